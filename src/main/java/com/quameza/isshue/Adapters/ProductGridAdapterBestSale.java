/*
 * Binds product cards for a best-sale grid: name, thumbnail, a price converted to the user's
 * default currency, a tap that opens product details, and an add-to-cart button handed to the
 * caller's ProductCartInterface. Each bind reads the currency JSON from shared preferences and
 * picks the sale or regular price. The base URL, read once at construction, is used by the
 * Retrofit wishlist request.
 */
package com.quameza.isshue.Adapters;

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

import com.quameza.isshue.HomeActivityFragmentCommunication;
import com.quameza.isshue.IssueAPI;
import com.quameza.isshue.ModelClasses.CategoryInfo;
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

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProductGridAdapterBestSale extends RecyclerView.Adapter<ProductGridAdapterBestSale.ProductViewHolder> {


    Listener mListener;
    private Context context;
    private ArrayList<ProductInfo> productInfos;
    /**
     * Overwritten on every bind, so it only holds the last bound item; the click handlers read the
     * list by position instead.
     */
    private ProductInfo productInfo;
    private CategoryInfo categoryInfo;
    private String base_url;

    ProductCartInterface productCartInterface;

    public ProductGridAdapterBestSale(Context context, ArrayList<ProductInfo> productInfos, CategoryInfo categoryInfo, ProductCartInterface productCartInterface) {
        this.context = context;
        this.productInfos = productInfos;
        this.categoryInfo = categoryInfo;
        this.productCartInterface = productCartInterface;
        // Read once here, so later changes to this preference are not seen by this adapter.
        base_url = Utils.getFromPrefs(context, "shared_preference_main", "base_url");
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }


    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        CardView cardView = (CardView) LayoutInflater.from(context).inflate(R.layout.raw_product_gridview_item_best_sale_new, null, false);

        return new ProductViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {

        productInfo = productInfos.get(position);

        holder.productTitleTv.setText(productInfo.getName());
        holder.productImageIv.setVisibility(View.VISIBLE);

        // The thumbnail path is appended to a fixed host; fit() scales the image to the view's
        // measured size, and a failed load shows the empty_image drawable.
        Picasso.with(context).load("https://shop.example/api_v3/" + productInfo.getImageThumb()).fit().error(R.drawable.empty_image).into(holder.productImageIv, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {

            }
        });

        Gson gson = new Gson();
        // Parsed outside any try block, so the preferences must hold currency JSON with a numeric
        // conversion rate or binding throws.
        CurrencyInfo currencyInfo = gson.fromJson(Utils.getFromPrefs(context, "shared_preference_main", "default_currency"), CurrencyInfo.class);

        double conversionRate = Double.parseDouble(currencyInfo.getConvertionRate());

        String currencyIcon = currencyInfo.getCurrencyIcon();


        // A sale flag of exactly "1" selects the sale price; any other value, or a null flag,
        // selects the regular price.
        if (productInfo.getOnsale() != null) {
            if (productInfo.getOnsale().equals("1")) {

                // A price that fails to parse is swallowed and leaves the price text unchanged
                // from whatever the holder showed before.
                try {
                    double price = Double.parseDouble(productInfo.getOnsalePrice());
                    double convertedPrice = price * conversionRate;
                    // Rounds to two decimals: 19.999 at rate 1.0 gives 1999.9, which rounds to
                    // 2000 and then 20.0, shown as the icon followed by "20.0" because
                    // String.valueOf keeps one trailing zero.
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


        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the item at the bound position, the category and a from value of 2 as
                // extras to ProductDetailsActivity.
                context.startActivity(new Intent(context, ProductDetailsActivity.class).putExtra("product_info", productInfos.get(position)).putExtra("cat_info", categoryInfo).putExtra("from", 2));
            }
        });

        holder.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cart handling is left to the interface supplied to the constructor.
                productCartInterface.cart(productInfos.get(position));
            }
        });
    }

    /**
     * Builds a Retrofit client on the stored base URL for each call and sends the user and product
     * ids asynchronously. On status "true" the host, which must implement
     * HomeActivityFragmentCommunication, refreshes its wishlist; otherwise the server's error is
     * toasted.
     */
    private void addToWishList(String userId, String productId) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(base_url).addConverterFactory(GsonConverterFactory.create()).build();
        final IssueAPI issueAPI = retrofit.create(IssueAPI.class);
        final Call<Wishlist> wishlistCall = issueAPI.setWishList(userId, productId);
        wishlistCall.enqueue(new retrofit2.Callback<Wishlist>() {
            @Override
            public void onResponse(Call<Wishlist> call, Response<Wishlist> response) {
                // Only the first entry of the returned wishlist info is read.
                WishlistInfo wishlistInfo = response.body().getWishlistInfo().get(0);
                if (wishlistInfo.getStatus().equals("true")) {
                    ((HomeActivityFragmentCommunication) context).updateWishList();

                } else {
                    Toast.makeText(context, wishlistInfo.getError().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Wishlist> call, Throwable t) {
                // Network or conversion failures show a generic message.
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
        private TextView productTitleTv;
        private ImageView productImageIv;
        private TextView productPriceTv;
        private ImageView addCart;
        CardView mCardView;

        public ProductViewHolder(View view) {
            super(view);
            addCart = view.findViewById(R.id.add_to_cart_btn);
            productTitleTv = view.findViewById(R.id.product_title_tv);
            productImageIv = view.findViewById(R.id.product_image_iv);
            productPriceTv = view.findViewById(R.id.product_price_tv);
            // The card itself is the item root, so the holder keeps it for the tap handler.
            mCardView = (CardView) view;
        }

    }
}
