/*
 * Lists wishlist items as full-width rows with a name, a thumbnail and a price converted using the
 * stored default currency. A card tap opens ProductDetailsActivity with a ProductInfo copied from
 * that row's item. A tap on the row's wishlist button removes the item on the server behind a
 * progress dialog. A confirmed removal reloads the user's whole wishlist into the list passed to
 * the constructor, then rewrites the count text, which is the only outside view this adapter
 * updates.
 */
package com.quameza.isshue.Adapters.WishListAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class WishlistListAdapter extends RecyclerView.Adapter<WishlistListAdapter.ProductViewHolder> {

    private Context context;
    private WishlistInfo wishlistInfo;
    /**
     * The caller's list itself; getProducts clears and refills this same object.
     */
    private ArrayList<WishlistInfo> wishlistInfos;
    /**
     * Replaced with a new dialog each time a view holder is created; the click handler and the
     * network callbacks use whichever is current.
     */
    SpotsDialog spotsDialog;
    /**
     * Count label owned by the screen, rewritten after each reload.
     */
    TextView product_count_tv;
    /**
     * Read from preferences once; getProducts builds its Retrofit client with it.
     */
    private String base_url;


    public WishlistListAdapter(Context context, ArrayList<WishlistInfo> wishlistInfos,TextView product_count_tv) {
        this.context = context;
        this.context = context;
        this.wishlistInfos = wishlistInfos;

        this.product_count_tv = product_count_tv;
        
        base_url = Utils.getFromPrefs(context,"shared_preference_main","base_url");
    }


    Listener mListener;
    public void setListener(Listener listener){
        this.mListener = listener;
    }

    @NonNull
    @Override
    public WishlistListAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Inflated with no parent, so layout params are set explicitly to make the row match the
        // list width and wrap its height.
        View v = LayoutInflater.from(context).inflate(R.layout.raw_product_listview_item_new,null,false);
        v.setLayoutParams( new RecyclerView.LayoutParams(MATCH_PARENT,WRAP_CONTENT));
        spotsDialog = new SpotsDialog(context, R.style.Custom);

        return new WishlistListAdapter.ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull WishlistListAdapter.ProductViewHolder productViewHolder, int position) {




        wishlistInfo = wishlistInfos.get(position);


        productViewHolder.productTitleTv.setText(wishlistInfo.getName());
        productViewHolder.productImageIv.setVisibility(View.VISIBLE);


        // Loads the thumbnail from a fixed server prefix plus the item's path, resized to fit the
        // view, with empty_image shown if loading fails.
        Picasso.with(context)
                .load("https://store.example/store_v3_api/" + wishlistInfo.getImageThumb())
                .fit()
                .error(R.drawable.empty_image)
                .into(productViewHolder.productImageIv);

        // Parsed on each bind from the JSON string saved under default_currency; the rate inside
        // it is stored as text.
        String resData = Utils.getFromPrefs(context, "shared_preference_main", "default_currency");
        Gson gson = new Gson();
        CurrencyInfo currencyInfo = gson.fromJson(resData, CurrencyInfo.class);
        double convertionRate = Double.parseDouble(currencyInfo.getConvertionRate());
        String symbol = currencyInfo.getCurrencyIcon();
        // The sale price is used only when onsale is exactly "1"; otherwise the regular price is
        // used. Example: onsale "1", sale price "8" and rate 0.25 give 2.0, and Math.round(200.0)
        // / 100.0 is 2.0, displayed as the symbol followed by "2.0".
        if (wishlistInfo.getOnsale() != null) {
            if (wishlistInfo.getOnsale().equals("1")) {
                // A missing or non-numeric price throws inside the try and is ignored, so no price
                // text is set on this bind.
                try {
                    double convertedPrice = Double.parseDouble(wishlistInfo.getOnsalePrice()) * convertionRate;
                    // Two-decimal rounding: multiply by 100, round half up, divide by 100.
                    double rounded = Math.round(convertedPrice * 100.0) / 100.0;
                    productViewHolder.productPriceTv.setText(symbol + String.valueOf(rounded));
                } catch (Exception e) {
                }

            } else {
                try {
                    double convertedPrice = Double.parseDouble(wishlistInfo.getPrice()) * convertionRate;
                    double rounded = Math.round(convertedPrice * 100.0) / 100.0;
                    productViewHolder.productPriceTv.setText(symbol + String.valueOf(rounded));

                } catch (Exception e) {

                }

            }
        } else {
            try {
                double convertedPrice = Double.parseDouble(wishlistInfo.getPrice()) * convertionRate;
                double rounded = Math.round(convertedPrice * 100.0) / 100.0;
                productViewHolder.productPriceTv.setText(symbol + String.valueOf(rounded));
            } catch (Exception e) {

            }

        }


        // The button keeps the icon from the row layout. A tap shows the dialog and removes the
        // item by its wishlist id.
        productViewHolder.wishlistIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spotsDialog.show();
                removeFromWishList(wishlistInfos.get(position).getWishlistId());


            }
        });

        productViewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // the item of this card, not the one bound last
                WishlistInfo wishlistInfo = wishlistInfos.get(position);

                // from_wishlist is sent as the string "true" alongside the item copied into a
                // ProductInfo under product_info.
                Intent intent=new Intent(context, ProductDetailsActivity.class);

                ProductInfo info=new ProductInfo();
                info.setId(wishlistInfo.getProductId());
                info.setName(wishlistInfo.getName());
                info.setImageLargeDetails(wishlistInfo.getImageLargeDetails());
                info.setImageThumb(wishlistInfo.getImageThumb());
                info.setCatId(wishlistInfo.getCatId());
                info.setOnsale(wishlistInfo.getOnsale());
                info.setPrice(wishlistInfo.getPrice());
                info.setOnsalePrice(wishlistInfo.getOnsalePrice());
                info.setVariants(wishlistInfo.getVariants());
                info.setModel(wishlistInfo.getModel());
                info.setPrice(wishlistInfo.getPrice());
                info.setDescription(wishlistInfo.getDescription());
                info.setProductDetails(wishlistInfo.getProductDetails());

                intent.putExtra("product_info",info);
                intent.putExtra("from_wishlist","true");
                context.startActivity(intent);
            }
        });


    }


    @Override
    public int getItemCount() {
        return wishlistInfos.size();
    }


    /**
     * Holds the row's views. The inflated root is cast to CardView, so the list item layout's root
     * has to be a CardView.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder{

        private TextView productTitleTv;
        private TextView productPriceTv;
        private ImageView productImageIv;
        private ImageView wishlistIv;
        CardView mCardView;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);

            wishlistIv = itemView.findViewById(R.id.wishlist_button_iv);
            productTitleTv = itemView.findViewById(R.id.product_title_tv);
            productImageIv = itemView.findViewById(R.id.product_image_iv);
            productPriceTv = itemView.findViewById(R.id.product_price_tv);
            mCardView=(CardView)itemView;
        }
    }
    public interface Listener{
        void onClick(int position);

    }

    /**
     * Asynchronous removal, with callbacks on the main thread as Retrofit does on Android. A body
     * whose first info entry reports status "true" hands off to getProducts, which then dismisses
     * the dialog. A null body, any other status, or a network failure dismisses it here with a
     * generic error toast.
     */
    private void removeFromWishList(String wishlist_id) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.getFromPrefs(context, "shared_preference_main","base_url"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        IssueAPI issueAPI = retrofit.create(IssueAPI.class);
        Call<Wishlist> call = issueAPI.removeWishlist(wishlist_id);

       call.enqueue(new Callback<Wishlist>() {
            @Override
            public void onResponse(Call<Wishlist> call, Response<Wishlist> response) {

                Wishlist wishlist = response.body();
                if (wishlist != null && wishlist.getWishlistInfo().get(0).getStatus().equals("true")) {

                    getProducts(Utils.getFromPrefs(context,"shared_preference_main","user_id"));

                } else {
                    spotsDialog.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<Wishlist> call, Throwable t) {

                spotsDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Reloads the full wishlist for the given user and replaces the list contents with it, so the
     * count shown reflects the server after each removal.
     */
    private void getProducts(String user_id) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        IssueAPI issueAPI = retrofit.create(IssueAPI.class);
        Call<Wishlist> call = issueAPI.getWishList(user_id);
        call.enqueue(new Callback<Wishlist>() {
            @Override
            public void onResponse(Call<Wishlist> call, Response<Wishlist> response) {

               Wishlist wishlist=response.body();
                // A missing body, for example from an unsuccessful HTTP status, keeps the old rows
                // and reports the generic error.
                if (wishlist == null) {
                    spotsDialog.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                wishlistInfos.clear();
                wishlistInfos.addAll(wishlist.getWishlistInfo());

                // A non-empty list whose first entry has a name counts as real items. Otherwise
                // the list is emptied, so a single nameless entry yields a count of 0.
                if(!wishlistInfos.isEmpty() && wishlistInfos.get(0).getName()!=null) {
                    product_count_tv.setText(context.getResources().getString(R.string.total_text)+" "+wishlistInfos.size()+" "+context.getResources().getString(R.string.products_are_on_wishlist));
                    notifyDataSetChanged();
                    // The success toast is shown only when rows remain.
                    Toast.makeText(context, context.getResources().getString(R.string.product_removed_from_wishlish_successfully), Toast.LENGTH_SHORT).show();
                } else {
                    wishlistInfos.clear();
                    product_count_tv.setText(context.getResources().getString(R.string.total_text)+" "+wishlistInfos.size()+" "+context.getResources().getString(R.string.products_are_on_wishlist));
                    notifyDataSetChanged();
                }

              // Both branches end here, closing the dialog opened by the delete tap.
              spotsDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Wishlist> call, Throwable t) {
                spotsDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
