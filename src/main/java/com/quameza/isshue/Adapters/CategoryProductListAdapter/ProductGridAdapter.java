/*
 * Binds a list of products to grid cards in a RecyclerView, showing each one's name, thumbnail,
 * converted price and star rating. On each bind, the price conversion reads the default currency
 * from shared preferences, where it is stored as JSON. The base URL for API calls is read once in
 * the constructor. Tapping a card opens the product details screen with the product and its
 * category. Tapping the wishlist button either sends an asynchronous Retrofit request, with a
 * spinner dialog shown until the reply, or asks the user to sign in first.
 */
package com.quameza.isshue.Adapters.CategoryProductListAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.quameza.isshue.IssueAPI;
import com.quameza.isshue.ModelClasses.CategoryInfo;
import com.quameza.isshue.ModelClasses.CurrencyInfo;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.ModelClasses.Wishlist;
import com.quameza.isshue.ModelClasses.WishlistInfo;
import com.quameza.isshue.ProductDetailsActivity;
import com.quameza.isshue.R;
import com.quameza.isshue.SignInActivity;
import com.quameza.isshue.Utility.CheckSession;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProductGridAdapter extends RecyclerView.Adapter<ProductGridAdapter.ProductViewHolder> {

    private Context context;
    private ArrayList<ProductInfo> productInfos;
    /**
     * Holds the item of the latest onBindViewHolder call; the click listeners look the product up
     * in productInfos by position instead, so a later bind overwriting this field does not change
     * what they use.
     */
    private ProductInfo productInfo;
    /**
     * Server root for the Retrofit wishlist client, read once from shared preferences when the
     * adapter is built.
     */
    private String base_url;
    /**
     * Loading dialog shown while a wishlist request is in flight; every onCreateViewHolder call
     * replaces it, so show and dismiss act on the most recently created dialog.
     */
    SpotsDialog spotsDialog;

    private CategoryInfo categoryInfo;

    Listener mListener;

    public interface Listener {
        void onClick(int position);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }
    /**
     * The list is kept as passed in, and categoryInfo is forwarded to the details screen whenever
     * a card is tapped.
     */
    public ProductGridAdapter(Context context, ArrayList<ProductInfo> productInfos, CategoryInfo categoryInfo) {
        this.context = context;
        this.productInfos = productInfos;
        this.categoryInfo = categoryInfo;
        base_url = Utils.getFromPrefs(context, "shared_preference_main", "base_url");
    }

    @Override
    public ProductGridAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        spotsDialog = new SpotsDialog(context, R.style.Custom);

        // Inflating with no parent means the XML root's layout params are not applied, so the next
        // lines set full width and wrapped height by hand.
        View view = LayoutInflater.from(context).inflate(R.layout.raw_product_gridview_item, null, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new ProductGridAdapter.ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductGridAdapter.ProductViewHolder holder, int position) {

        productInfo = productInfos.get(position);
        holder.productTitleTv.setText(productInfo.getName());
        // The loader is made visible again on every bind because a recycled holder may have hidden
        // it after an earlier image finished.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.productImageIv.setVisibility(View.VISIBLE);
        final LottieAnimationView progressView = holder.progressBar;

        // The thumbnail path is appended to a fixed host prefix and fit() scales the image to the
        // view; both callbacks hide the loader, so it stops whether the image loads or falls back
        // to empty_image.
        Picasso.with(context).load("https://shop.example/api_v3/" + productInfo.getImageThumb()).fit().error(R.drawable.empty_image).into(holder.productImageIv, new Callback() {
            @Override
            public void onSuccess() {
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressView.setVisibility(View.GONE);
            }
        });

        Gson gson = new Gson();
        // The default currency is stored as a JSON string; its conversion rate multiplies the base
        // price and its icon is placed in front of the result.
        String json = Utils.getFromPrefs(context, "shared_preference_main", "default_currency");
        CurrencyInfo defCurrency = gson.fromJson(json, CurrencyInfo.class);
        double conv_rate = Double.parseDouble(defCurrency.getConvertionRate());
        String currency_icon = defCurrency.getCurrencyIcon();

        // The sale price is used only when the onsale flag is exactly "1"; a null flag or any
        // other value falls back to the regular price, and a parse failure is caught, leaving the
        // price text unchanged.
        if (productInfo.getOnsale() != null) {
            if (productInfo.getOnsale().equals("1")) {
                try {
                    double onsale_price = Double.parseDouble(productInfo.getOnsalePrice());
                    // Rounds to two decimals after conversion: 9.99 at rate 1.1 gives 10.989,
                    // times 100 is 1098.9, rounded to 1099, divided back to 10.99. String.valueOf
                    // adds no trailing zero, so 12.5 at rate 1.2 shows as 15.0.
                    onsale_price = Math.round(onsale_price * conv_rate * 100.0) / 100.0;
                    holder.productPriceTv.setText(currency_icon + String.valueOf(onsale_price));
                } catch (Exception e) {

                }
            } else {
                try {
                    double price = Double.parseDouble(productInfo.getPrice());
                    price = Math.round(price * conv_rate * 100.0) / 100.0;
                    holder.productPriceTv.setText(currency_icon + String.valueOf(price));
                } catch (Exception e) {

                }

            }
        } else {
            try {
                double price = Double.parseDouble(productInfo.getPrice());
                price = Math.round(price * conv_rate * 100.0) / 100.0;
                holder.productPriceTv.setText(currency_icon + String.valueOf(price));
            } catch (Exception e) {

            }
        }



        // The rating arrives as a string; null or empty shows zero stars, otherwise a value such
        // as "4.5" becomes 4.5f.
        if (productInfo.getRating() != null && !productInfo.getRating().isEmpty()) {
            float afterconversion = Float.parseFloat(productInfo.getRating());
            holder.ratingBar.setRating(afterconversion);

        }else {
            holder.ratingBar.setRating(0f);
        }


        holder.ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar baseRatingBar, float rating) {

            }
        });

        holder.wishlistIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CheckSession returns a string, so the user counts as signed in only when it
                // equals "true".
                if (CheckSession.check(context).equals("true")) {

                    spotsDialog.show();

                    // Sends the stored user id and the product id of this row; the spinner shown
                    // just above is closed by addToWishList's callbacks.
                    addToWishList(Utils.getFromPrefs(context, "shared_preference_main", "user_id"), productInfos.get(position).getId());

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(context.getResources().getString(R.string.sign_in_required))
                            .setMessage(context.getResources().getString(R.string.please_sign_in_to_continue))
                            .setNegativeButton(context.getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Stores a redirect marker and passes the product id so both
                                    // are available to the sign-in screen when the user chooses to
                                    // sign in.
                                    Utils.saveToPrefs(context, "shared_preference_main", "redirect", "addtowishlist");
                                    context.startActivity(new Intent(context, SignInActivity.class).putExtra("product_id", productInfos.get(position).getId()));
                                }
                            });

                    //Creating dialog box
                    AlertDialog dialog = builder.create();

                    dialog.show();

                }
            }
        });

        // A card tap opens the details screen with the product, its category and the origin code
        // 5.
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ProductDetailsActivity.class);
                i.putExtra("product_info", productInfos.get(position));
                i.putExtra("cat_info", categoryInfo);
                i.putExtra("from", 5);
                context.startActivity(i);
            }
        });

    }

    //add product in user wishlist
    private void addToWishList(String user_id, final String product_id) {

        // Builds a new Retrofit client for each call against the stored base URL, with Gson
        // turning the JSON reply into a Wishlist.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //Creating the ApiInterface instance using retrofit object
        IssueAPI apiInterface = retrofit.create(IssueAPI.class);
        Call<Wishlist> call = apiInterface.setWishList(user_id, product_id);

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can dismiss the dialog and show toasts.
        call.enqueue(new retrofit2.Callback<Wishlist>() {
            @Override
            public void onResponse(Call<Wishlist> call, Response<Wishlist> response) {
                // A missing body or an empty info list counts as failure, closing the spinner and
                // returning before any entry is read.
                if (response.body() == null || response.body().getWishlistInfo().isEmpty()) {
                    spotsDialog.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                List<WishlistInfo> wishlistInfos = response.body().getWishlistInfo();

                // Only the first entry's status is checked: "true" means newly added, and anything
                // else is reported as already in the wishlist.
                if (wishlistInfos.get(0).getStatus().equals("true")) {

                    Toast.makeText(context, context.getResources().getString(R.string.product_added_successfully), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.product_already_added_to_wishlist), Toast.LENGTH_SHORT).show();
                }

                spotsDialog.dismiss();
            }

            // Network or conversion failure closes the spinner and shows the generic error toast.
            @Override
            public void onFailure(Call<Wishlist> call, Throwable t) {
                //displaying the error message
                spotsDialog.dismiss();

                Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });

    }
    @Override
    public int getItemCount() {
        return productInfos.size();
    }

    /**
     * Looks up the card's child views once per inflated card, so binds do not repeat findViewById.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        private ImageView wishlistIv;
        private LottieAnimationView progressBar;
        private TextView productTitleTv;
        private ImageView productImageIv;
        private TextView productPriceTv;
        ScaleRatingBar ratingBar;
        CardView mCardView;

        public ProductViewHolder(View view) {
            super(view);

            wishlistIv =  view.findViewById(R.id.wishlist_button_iv);
            progressBar =  view.findViewById(R.id.loader);
            productTitleTv =  view.findViewById(R.id.product_title_tv);
            productImageIv =  view.findViewById(R.id.product_image_iv);
            productPriceTv =  view.findViewById(R.id.product_price_tv);
            ratingBar = view.findViewById(R.id.simpleRatingBar);
            // The inflated root must be a CardView, otherwise this cast throws.
            mCardView = (CardView) view;
        }
    }

}
