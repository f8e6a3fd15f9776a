/*
 * Fills list cards from ProductInfo items and passes a product to a ProductCartInterface when its
 * cart button is tapped. Each bind sets the name and starts two Picasso loads into the same
 * ImageView, with a Lottie loader shown until the second one finishes. It sets the price in two
 * passes: an unrounded float value, then a rounded two-decimal value that replaces it. Tapping a
 * card starts ProductDetailsActivity with only the product extra. The base URL comes from shared
 * preferences once, at construction, and serves addToWishList, which reports its Retrofit result
 * in toasts and closes the dialog created in onCreateViewHolder.
 */
package com.quameza.isshue.Adapters.CategoryProductListAdapterNew;

import android.content.Context;
import android.content.Intent;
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
import com.quameza.isshue.ModelClasses.CurrencyInfo;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.ModelClasses.Wishlist;
import com.quameza.isshue.ModelClasses.WishlistInfo;
import com.quameza.isshue.ProductDetailsActivity;
import com.quameza.isshue.R;
import com.quameza.isshue.Utility.Utils;
import com.quameza.isshue.interfaces.ProductCartInterface;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProductListAdapterNew extends RecyclerView.Adapter<ProductListAdapterNew.ProductViewHolder> {

    private Context context;
    private ArrayList<ProductInfo> productInfos;
    private String base_url;
    Listener mListener;
    /**
     * Overwritten on each bind. The listeners read productInfos by position instead, so they stay
     * correct after later binds.
     */
    private ProductInfo productInfo;
    /**
     * Replaced on every holder creation, so the callbacks dismiss the latest instance.
     */
    SpotsDialog spotsDialog;
    /**
     * Receives the tapped product from the cart button.
     */
    ProductCartInterface productCartInterface;

    public ProductListAdapterNew(Context context, ArrayList<ProductInfo> productInfos, ProductCartInterface productCartInterface) {
        this.context = context;
        this.productInfos = productInfos;
        base_url = Utils.getFromPrefs(context, "shared_preference_main", "base_url");
        this.productCartInterface = productCartInterface;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same layout resource as ProductListAdapter. The root must be a CardView, and
        // the layout params are set by hand because no parent is given.
        CardView view = (CardView) LayoutInflater.from(context).inflate(R.layout.raw_product_listview_item, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        spotsDialog = new SpotsDialog(context, R.style.Custom);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        productInfo = productInfos.get(position);
        holder.productTitleTv.setText(productInfo.getName());


        // Loads the raw thumbnail path with a placeholder and an error icon. The request below
        // loads the same path joined to a fixed base, with fit, and its callback is what hides the
        // loader.
        Picasso.with(context).load(productInfo.getImageThumb()).error(android.R.drawable.stat_notify_error).placeholder(R.drawable.loading_icon).into(holder.productImageIv);
        // Shown on every bind because a recycled holder may have hidden it. Either callback hides
        // it again.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.productImageIv.setVisibility(View.VISIBLE);
        final LottieAnimationView progressView = holder.progressBar;
        Picasso.with(context).load("https://shop-api.example/store_v3_api/"+productInfo.getImageThumb())
                .fit().error(R.drawable.empty_image)
                .into(holder.productImageIv, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressView.setVisibility(View.GONE);
                    }
                });



        // Read and parsed on every bind. The stored currency must exist, because the rate parse
        // after the first try is outside any try.
        Gson gson = new Gson();
        String json = Utils.getFromPrefs(context, "shared_preference_main", "default_currency");
        CurrencyInfo info = gson.fromJson(json, CurrencyInfo.class);


        try
        {
            // First pass, in float and unrounded. The sale price is used only when onsale is "1",
            // so a price of 10 at rate 0.3456 shows 3.456. A parse error is swallowed.
            if(productInfo.getOnsale() != null)
            {
                if(productInfo.getOnsale().equals("1"))
                {
                    String finalPrice = String.valueOf(Float.parseFloat(productInfo.getOnsalePrice())*Float.parseFloat(info.getConvertionRate()));
                    holder.productPriceTv.setText(info.getCurrencyIcon()+finalPrice);
                } else
                {
                    String finalPrice = String.valueOf(Float.parseFloat(productInfo.getPrice())*Float.parseFloat(info.getConvertionRate()));
                    holder.productPriceTv.setText(info.getCurrencyIcon()+finalPrice);
                }

            } else
            {
                String fPrice = String.valueOf(Float.parseFloat(productInfo.getPrice())*Float.parseFloat(info.getConvertionRate()));
                holder.productPriceTv.setText(info.getCurrencyIcon()+fPrice);
            }
        }
        catch (Exception e)
        {}



        // The rounded price below replaces the text set above
        double currencyValue = Double.parseDouble(info.getConvertionRate());
        String currencyIcon = info.getCurrencyIcon();

        // Second pass in double over the same branches. If its parse fails, the text from the
        // first pass remains.
        try
        {
            if (productInfo.getOnsale() != null)
            {
                if (productInfo.getOnsale().equals("1"))
                {
                    double price = Double.parseDouble(productInfo.getOnsalePrice());
                    // Two-decimal rounding: 10 at rate 0.3456 gives 3.456; times 100 that is
                    // 345.6, which rounds to 346 and divides back to 3.46. Trailing zeros drop, so
                    // 2.50 shows 2.5.
                    price = Math.round(price*currencyValue*100.0)/100.0;
                    holder.productPriceTv.setText(currencyIcon + String.valueOf(price));
                }

                else
                {
                    double price = Double.parseDouble(productInfo.getPrice());
                    price = Math.round(price*currencyValue*100.0)/100.0;
                    holder.productPriceTv.setText(currencyIcon + String.valueOf(price));
                }
            }
            else
            {
                double price = Double.parseDouble(productInfo.getPrice());
                price = Math.round(price*currencyValue*100.0)/100.0;
                holder.productPriceTv.setText(currencyIcon + String.valueOf(price));
            }
        }
        catch (Exception e)
        {}




        // Looks up the product by the bound position at tap time and sends only the product_info
        // extra.
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("product_info", productInfos.get(position));
                context.startActivity(intent);
            }
        });


        // Cart taps forward the product to the interface supplied at construction.
        holder.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productCartInterface.cart(productInfos.get(position));
            }
        });

    }

    /**
     * Creates a new Retrofit client per call. The request runs asynchronously, and the result
     * comes through the callback. onResponse needs a non-null body with at least one WishlistInfo.
     * A status of "true" shows the added toast; otherwise the already-added toast appears.
     */
    private void addToWishList(String userId, String productId) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Call<Wishlist> call = retrofit.create(IssueAPI.class).setWishList(userId, productId);

        call.enqueue(new retrofit2.Callback<Wishlist>() {
            @Override
            public void onResponse(Call<Wishlist> call, Response<Wishlist> response) {
                Wishlist wishlist = response.body();
                List<WishlistInfo> wishlistInfo = wishlist.getWishlistInfo();


                if (wishlistInfo.get(0).getStatus().equals("true")) {
                    Toast.makeText(context, context.getResources().getString(R.string.product_added_successfully), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.product_already_added_to_wishlist), Toast.LENGTH_SHORT).show();
                }

                spotsDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Wishlist> call, Throwable throwable) {
                // Closes the dialog before reporting the failure.
                spotsDialog.dismiss();

                Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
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


    /**
     * Caches the card's child views once, when the holder is built.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        private TextView productTitleTv;
        private ImageView productImageIv;
        private LottieAnimationView progressBar;
        private TextView productPriceTv;
        private ImageView addCart;
        CardView mCardView;


        public ProductViewHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.loader);
            productTitleTv = view.findViewById(R.id.product_title_tv);
            productImageIv = view.findViewById(R.id.product_image_iv);
            productPriceTv = view.findViewById(R.id.product_price_tv);
            addCart = view.findViewById(R.id.add_to_cart_btn);
            // The card root is also the tap target.
            mCardView = (CardView) view;

        }
    }
}
