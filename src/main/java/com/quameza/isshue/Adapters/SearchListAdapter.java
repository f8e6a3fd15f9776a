/*
 * Binds search results to product cards, showing each product's name, thumbnail and price
 * converted into the stored default currency. A card tap opens the details screen for that
 * product. The cart button hands the product to the ProductCartInterface supplied by the caller,
 * which decides what adding to the cart does. A private helper sends a Retrofit wishlist request
 * and reports the outcome with toasts.
 */
package com.quameza.isshue.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.IssueAPI;
import com.quameza.isshue.ModelClasses.CurrencyInfo;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.ModelClasses.Wishlist;
import com.quameza.isshue.ModelClasses.WishlistInfo;
import com.quameza.isshue.ProductDetailsActivity;
import com.quameza.isshue.R;
import com.quameza.isshue.Utility.Utils;
import com.quameza.isshue.interfaces.ProductCartInterface;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ProductViewHolder> {
    private Context context;
    private ArrayList<ProductInfo> productInfos;
    /**
     * Overwritten on every bind; the click listeners read productInfos by position rather than
     * this field.
     */
    private ProductInfo productInfo;
    /**
     * Caller-supplied receiver for products whose cart button is tapped.
     */
    ProductCartInterface productCartInterface;

    public interface Listener {
        void onClick(int position);
    }

    public SearchListAdapter(Context context, ArrayList<ProductInfo> productInfos,ProductCartInterface productCartInterface) {
        this.context = context;
        this.productInfos = productInfos;
        this.productCartInterface = productCartInterface;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params below supply full width and wrapped
        // height.
        View view = LayoutInflater.from(context).inflate(R.layout.raw_product_gridview_item_best_sale_new, null, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        productInfo = productInfos.get(position);
        holder.productTitleTv.setText(productInfo.getName());
        Log.d("asdas", "onBindViewHolder: "+productInfo.getImageThumb());
        // The first request shows loading_icon while loading and the platform error icon on
        // failure. The second request, into the same ImageView, uses fit() and empty_image;
        // Picasso cancels an earlier request when a new one targets the same view, so the second
        // request's settings decide the final image.
        Picasso.with(context).load("https://shop.example/api_v3/" + productInfo.getImageThumb()).error(android.R.drawable.stat_notify_error)
                .placeholder(R.drawable.loading_icon)
                .into(holder.productImageIv);
        holder.productImageIv.setVisibility(View.VISIBLE);
        Picasso.with(context).load("https://shop.example/api_v3/"
                + productInfo.getImageThumb()).fit().error(R.drawable.empty_image)
                .into(holder.productImageIv, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });

        Gson gson = new Gson();
        // The default currency comes from shared preferences as JSON; its rate scales the price
        // and its icon is put in front.
        String json = Utils.getFromPrefs(context, "shared_preference_main", "default_currency");
        CurrencyInfo defCurrency = gson.fromJson(json, CurrencyInfo.class);
        double conv_rate = Double.parseDouble(defCurrency.getConvertionRate());
        String currency_icon = defCurrency.getCurrencyIcon();


        // The onsale flag must equal "1" to show the sale price; null or any other value uses the
        // regular price, and a parse failure leaves the text untouched.
        if (productInfo.getOnsale() != null) {
            if (productInfo.getOnsale().equals("1")) {
                try {
                    double onsale_price = Double.parseDouble(productInfo.getOnsalePrice());
                    // Two-decimal rounding after conversion: 3.333 at rate 3 gives 9.999, times
                    // 100 is 999.9, rounded to 1000, back to 10.0.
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


        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens details only when the list is not empty; the product goes with origin code
                // 1 and, unlike the category grid, no category extra.
                if (productInfos.size() > 0) {
                    Intent i = new Intent(context, ProductDetailsActivity.class);
                    i.putExtra("product_info", productInfos.get(position));
                    i.putExtra("from", 1);
                    context.startActivity(i);
                }
            }
        });

        holder.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the product at the bound position to the caller's cart handler.
                productCartInterface.cart(productInfos.get(position));
            }
        });

    }

    //add product in user wishlist
    private void addToWishList(String user_id, final String product_id) {

        // A new client is built on each call, with the base URL read from preferences at that
        // moment.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.getFromPrefs(context, "shared_preference_main", "base_url"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //Creating the ApiInterface instance using retrofit object
        IssueAPI apiInterface = retrofit.create(IssueAPI.class);
        Call<Wishlist> call = apiInterface.setWishList(user_id, product_id);

        call.enqueue(new Callback<Wishlist>() {
            @Override
            public void onResponse(Call<Wishlist> call, Response<Wishlist> response) {
                // Reads the first entry's status: "true" shows the added message, and any other
                // value shows the already-added message.
                List<WishlistInfo> wishlistInfos = response.body().getWishlistInfo();

                if (wishlistInfos.get(0).getStatus().equals("true")) {

                    Toast.makeText(context, context.getResources().getString(R.string.product_added_successfully), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.product_already_added_to_wishlist), Toast.LENGTH_SHORT).show();
                }
            }

            // Request failure only shows the generic error toast.
            @Override
            public void onFailure(Call<Wishlist> call, Throwable t) {
                //displaying the error message
                Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public int getItemCount() {
        return productInfos.size();
    }

    /**
     * addToCart and addCart both resolve add_to_cart_btn, so they refer to the same view; the
     * click handler is attached through addCart.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView wishlistIv;
        private TextView productTitleTv;
        private ImageView productImageIv;
        private TextView productPriceTv;
        private ImageView addToCart;
        CardView mCardView;
        private ImageView addCart;


        public ProductViewHolder(View view) {
            super(view);
            wishlistIv = view.findViewById(R.id.wishlist_button_iv);
            productTitleTv = view.findViewById(R.id.product_title_tv);
            productImageIv = view.findViewById(R.id.product_image_iv);
            productPriceTv = view.findViewById(R.id.product_price_tv);
            addToCart = view.findViewById(R.id.add_to_cart_btn);
            addCart = view.findViewById(R.id.add_to_cart_btn);
            // The inflated root must be a CardView or this cast throws.
            mCardView = (CardView) view;
        }
    }
}
