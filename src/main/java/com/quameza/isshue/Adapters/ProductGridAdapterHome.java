/*
 * Binds product cards for the home grid: name, thumbnail with a loading animation, a
 * currency-converted price, a star rating, a wishlist button and a tap that opens product details.
 * A wishlist tap by a signed-in user shows a shared progress dialog and sends an asynchronous
 * Retrofit request, and the request's callbacks dismiss that dialog. A signed-out user is asked to
 * sign in instead, and the pending wishlist action is saved to preferences before SignInActivity
 * starts. Prices are converted with the currency JSON read from shared preferences on every bind.
 */
package com.quameza.isshue.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.quameza.isshue.HomeActivityFragmentCommunication;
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

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProductGridAdapterHome extends RecyclerView.Adapter<ProductGridAdapterHome.ProductViewHolder> {

    Listener mListener;
    /**
     * One dialog for the whole adapter, replaced each time a holder is created. It is shown on a
     * wishlist tap and dismissed by every outcome of the request.
     */
    SpotsDialog spotsDialog;
    private Context context;
    private ArrayList<ProductInfo> productInfos;
    /**
     * Holds only the last bound item; handlers that run later read productInfos by position.
     */
    private ProductInfo productInfo;
    private CategoryInfo categoryInfo;
    private String base_url;

    public ProductGridAdapterHome(Context context, ArrayList<ProductInfo> productInfos, CategoryInfo categoryInfo) {
        this.context = context;
        this.productInfos = productInfos;
        this.categoryInfo = categoryInfo;
        // Read once at construction and used as the Retrofit base URL for wishlist requests.
        base_url = Utils.getFromPrefs(context, "shared_preference_main", "base_url");
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }


    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        spotsDialog = new SpotsDialog(context, R.style.Custom);
        CardView cardView = (CardView) LayoutInflater.from(context).inflate(R.layout.raw_product_gridview_item, null, false);

        // Inflating without a parent drops the layout root's own layout attributes, so width and
        // height are set here to fill the row width and wrap the content.
        cardView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        return new ProductViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {

        Gson gson = new Gson();
        CurrencyInfo currencyInfo = gson.fromJson(Utils.getFromPrefs(context, "shared_preference_main", "default_currency"), CurrencyInfo.class);
        Log.e("Currencyinfo",gson.toJson(categoryInfo));

        productInfo = productInfos.get(position);

        holder.productTitleTv.setText(productInfo.getName());
        // The loader is made visible on each bind because a recycled holder may have hidden it
        // after an earlier image load.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.productImageIv.setVisibility(View.VISIBLE);

        // Kept in a final local so the Picasso callback can hide this holder's loader whether the
        // image loads or fails.
        final LottieAnimationView progressView = holder.progressBar;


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

        // Parsed outside the try blocks, so the stored currency JSON must exist and carry a
        // numeric rate or binding throws.
        double conversionRate = Double.parseDouble(currencyInfo.getConvertionRate());

        String currencyIcon = currencyInfo.getCurrencyIcon();


        // A flag of exactly "1" chooses the sale price; a null or other flag chooses the regular
        // price, which is converted and rounded the same way.
        if (productInfo.getOnsale() != null) {
            if (productInfo.getOnsale().equals("1")) {

                // A parse failure is swallowed and leaves the price text unchanged.
                try {
                    double price = Double.parseDouble(productInfo.getOnsalePrice());
                    double convertedPrice = price * conversionRate;
                    // Example: price 5.125 at rate 2.0 gives 10.25, which times 100 is 1025 after
                    // rounding, so the text is the icon followed by "10.25".
                    double onSalePriceToDisplay = Math.round(convertedPrice * 100.0) / 100.0;
                    holder.productPriceTv.setText(currencyIcon + String.valueOf(onSalePriceToDisplay));
                } catch (Exception e) {
                }

            } else {

                try {
                    double price = Double.parseDouble(productInfo.getPrice());
                    double convertedPrice = price * conversionRate;
                    double priceToDisplay = Math.round(convertedPrice * 100.0) / 100.0;
                    holder.productPriceTv.setText(currencyIcon + String.valueOf(priceToDisplay));

                } catch (Exception e) {
                }

            }
        } else {


            try {
                double price = Double.parseDouble(productInfo.getPrice());
                double convertedPrice = price * conversionRate;
                double priceToDisplay = Math.round(convertedPrice * 100.0) / 100.0;
                holder.productPriceTv.setText(currencyIcon + String.valueOf(priceToDisplay));
            } catch (Exception e) {
            }

        }

        // A null or empty rating shows zero stars; any other value must be numeric text for
        // parseFloat.
        if (productInfo.getRating() != null && !productInfo.getRating().isEmpty()){
            Float rating = Float.parseFloat(productInfo.getRating());
            holder.ratingBar.setRating(rating);
        }else {
            holder.ratingBar.setRating(0);
        }

        holder.ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating) {
            }
        });

        holder.wishlistIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session check compares against the string "true". Only then is the user id
                // from preferences sent along with the product at the bound position.
                if (CheckSession.check(context).equals("true")) {
                    spotsDialog.show();
                    addToWishList(Utils.getFromPrefs(context, "shared_preference_main", "user_id"), productInfos.get(position).getId());
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    // LATER only closes the dialog. OK stores a redirect value of addtowishlist in
                    // preferences and opens SignInActivity with the product id as an extra.
                    alert.setTitle("Sign in required").setMessage("Looks like you haven't signed in. please sign in to continue").setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Utils.saveToPrefs(context, "shared_preference_main", "redirect", "addtowishlist");
                            context.startActivity(new Intent(context, SignInActivity.class).putExtra("product_id", productInfos.get(position).getId()));
                        }
                    });

                    alert.create().show();
                }
            }
        });

        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens details with the bound item, the category and a from value of 2.
                context.startActivity(new Intent(context, ProductDetailsActivity.class).putExtra("product_info", productInfos.get(position)).putExtra("cat_info", categoryInfo).putExtra("from", 2));
            }
        });
    }

    /**
     * Creates a Retrofit client per call on the stored base URL with a Gson converter and enqueues
     * the request, so results arrive in the callbacks below rather than here.
     */
    private void addToWishList(String userId, String productId) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(base_url).addConverterFactory(GsonConverterFactory.create()).build();
        final IssueAPI issueAPI = retrofit.create(IssueAPI.class);
        final Call<Wishlist> wishlistCall = issueAPI.setWishList(userId, productId);
        wishlistCall.enqueue(new retrofit2.Callback<Wishlist>() {
            @Override
            public void onResponse(Call<Wishlist> call, Response<Wishlist> response) {
                // A missing body or an empty info list ends early, dismissing the dialog and
                // showing a generic message.
                if (response.body() == null || response.body().getWishlistInfo().isEmpty()) {
                    spotsDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. please try again later.", Toast.LENGTH_SHORT).show();
                    return;
                }
                WishlistInfo wishlistInfo = response.body().getWishlistInfo().get(0);
                // Status "true" tells the host, which must implement
                // HomeActivityFragmentCommunication, to refresh its wishlist; otherwise the
                // server's error text is toasted.
                if (wishlistInfo.getStatus().equals("true")) {
                    ((HomeActivityFragmentCommunication) context).updateWishList();

                } else {
                    Toast.makeText(context, wishlistInfo.getError().toString(), Toast.LENGTH_SHORT).show();
                }
                spotsDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Wishlist> call, Throwable t) {
                // Network or conversion failures also dismiss the dialog before the generic
                // message.
                spotsDialog.dismiss();
                Toast.makeText(context, "Something went wrong. please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public int getItemCount() {
        return productInfos.size();
    }

    public interface Listener {
        void onClick(int position);
    }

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
            wishlistIv = view.findViewById(R.id.wishlist_button_iv);
            progressBar = view.findViewById(R.id.loader);
            productTitleTv = view.findViewById(R.id.product_title_tv);
            productImageIv = view.findViewById(R.id.product_image_iv);
            productPriceTv = view.findViewById(R.id.product_price_tv);
            ratingBar = view.findViewById(R.id.simpleRatingBar);
            // The inflated card is the holder's root view and the target of the details tap.
            mCardView = (CardView) view;

        }

    }
}
