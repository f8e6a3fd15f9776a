/*
 * Shows wishlist items as grid cards in a RecyclerView. Each card has the item's name, a
 * thumbnail, and a price converted with the currency saved in shared preferences. Tapping a card
 * opens ProductDetailsActivity with a ProductInfo built from that item. Tapping the delete icon
 * shows a progress dialog and asks the server to remove the item. After a confirmed removal the
 * adapter reloads the whole wishlist for the stored user id, refills the caller's list in place,
 * and updates the count text, empty view and orientation icon the caller passed in.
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
import android.widget.LinearLayout;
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

public class WishlistGridAdapter extends RecyclerView.Adapter<WishlistGridAdapter.ProductViewHolder> {

    private Context context;
    /**
     * Reassigned on every bind to the item being bound; the click handlers read from wishlistInfos
     * by position instead.
     */
    private WishlistInfo wishlistInfo;
    /**
     * The caller's own list object; getProducts clears and refills it, so the caller sees the
     * reloaded items too.
     */
    private ArrayList<WishlistInfo> wishlistInfos;
    /**
     * Created in onCreateViewHolder, shown on a delete tap and dismissed on each result path of
     * the removal and reload calls.
     */
    SpotsDialog spotsDialog;
    /**
     * Read once at construction and used as the Retrofit base URL by getProducts.
     */
    private String base_url;
    /**
     * Screen views owned by the caller that getProducts updates after a reload: the count label,
     * the layout shown when nothing is left, and an icon hidden when the list becomes empty.
     */
    TextView product_count_tv;
    LinearLayout empty_view;
    ImageView orientationChangeIv;


    /**
     * base_url must already be stored under shared_preference_main, because Retrofit's builder
     * rejects a null base URL when getProducts runs.
     */
    public WishlistGridAdapter(Context context, ArrayList<WishlistInfo> wishlistInfos,TextView product_count_tv, LinearLayout empty_view, ImageView orientationChangeIv) {
        this.context = context;

        this.wishlistInfos = wishlistInfos;

        base_url = Utils.getFromPrefs(context,"shared_preference_main","base_url");
        this.product_count_tv = product_count_tv;

        this.empty_view = empty_view;
        this.orientationChangeIv = orientationChangeIv;
    }


    Listener mListener;
    public void setListener(Listener listener){
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Inflated without a parent, so the next line sets layout params by hand to make each card
        // fill its column width and wrap its content height.
        View v = LayoutInflater.from(context).inflate(R.layout.raw_product_gridview_item_new,null,false);
        v.setLayoutParams( new RecyclerView.LayoutParams(MATCH_PARENT,WRAP_CONTENT));
        // The field holds only the most recently created dialog, and every delete tap and network
        // callback shows or dismisses that one.
        spotsDialog = new SpotsDialog(context, R.style.Custom);


        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder productGridviewHolder, int position) {

        wishlistInfo = wishlistInfos.get(position);

        productGridviewHolder.productTitleTv.setText(wishlistInfo.getName());


        productGridviewHolder.productImageIv.setVisibility(View.VISIBLE);
        // The thumbnail path is appended to a fixed server prefix. fit() scales the image to the
        // ImageView, and a failed load shows empty_image.
        Picasso.with(context)
                .load("https://store.example/store_v3_api/" + wishlistInfo.getImageThumb())
                .fit()
                .error(R.drawable.empty_image)
                .into(productGridviewHolder.productImageIv);

        // The default currency is stored as JSON text and parsed on every bind. Its conversion
        // rate is also a string, so it is parsed to a double before use.
        String resData = Utils.getFromPrefs(context, "shared_preference_main", "default_currency");
        Gson gson = new Gson();
        CurrencyInfo currencyInfo = gson.fromJson(resData, CurrencyInfo.class);
        double convertionRate = Double.parseDouble(currencyInfo.getConvertionRate());
        String symbol = currencyInfo.getCurrencyIcon();

        // A non-null onsale equal to "1" selects the sale price; any other value, or null, falls
        // back to the regular price. Example: price "12.5" with rate 3.0 gives 37.5, and
        // Math.round(3750.0) / 100.0 is 37.5, shown as the symbol followed by "37.5" because
        // String.valueOf adds no trailing zero.
        if (wishlistInfo.getOnsale() != null) {

            if (wishlistInfo.getOnsale().equals("1")) {
                // A null or non-numeric price makes parseDouble throw; the exception is swallowed
                // and the price text is left unchanged.
                try {
                    double convertedPrice = Double.parseDouble(wishlistInfo.getOnsalePrice()) * convertionRate;
                    // Rounds to two decimals by scaling to hundredths, rounding half up to a long
                    // and scaling back.
                    double rounded = Math.round(convertedPrice * 100.0) / 100.0;
                    productGridviewHolder.productPriceTv.setText(symbol + String.valueOf(rounded));

                } catch (Exception e) {}

            } else {
                try {
                    double convertedPrice = Double.parseDouble(wishlistInfo.getPrice()) * convertionRate;
                    double rounded = Math.round(convertedPrice * 100.0) / 100.0;
                    productGridviewHolder.productPriceTv.setText(symbol + String.valueOf(rounded));
                } catch (Exception e) {

                }

            }
        } else {
            try {
                double convertedPrice = Double.parseDouble(wishlistInfo.getPrice()) * convertionRate;
                double rounded = Math.round(convertedPrice * 100.0) / 100.0;
                productGridviewHolder.productPriceTv.setText(symbol + String.valueOf(rounded));
            } catch (Exception e) {

            }

        }



        // On this screen the wishlist button always shows the delete icon, because a tap on it
        // only removes the item.
        productGridviewHolder.wishlistIv.setImageResource(R.drawable.delete_icon);
        productGridviewHolder.wishlistIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays up until removeFromWishList or the reload in getProducts
                // dismisses it on one of their result paths.
                spotsDialog.show();
                // Sends the server-side wishlist id of the item, not its product id.
                removeFromWishList(wishlistInfos.get(position).getWishlistId());


            }
        });

       productGridviewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The details screen receives the item's fields copied into a ProductInfo under
               // product_info, with the id taken from getProductId and from_wishlist sent as the
               // string "true".
               Intent intent=new Intent(context, ProductDetailsActivity.class);

               ProductInfo info=new ProductInfo();
               info.setId(wishlistInfos.get(position).getProductId());
               info.setName(wishlistInfos.get(position).getName());
               info.setImageLargeDetails(wishlistInfos.get(position).getImageLargeDetails());
               info.setImageThumb(wishlistInfos.get(position).getImageThumb());
               info.setCatId(wishlistInfos.get(position).getCatId());
               info.setOnsale(wishlistInfos.get(position).getOnsale());
               info.setPrice(wishlistInfos.get(position).getPrice());
               info.setOnsalePrice(wishlistInfos.get(position).getOnsalePrice());
               info.setVariants(wishlistInfos.get(position).getVariants());
               info.setModel(wishlistInfos.get(position).getModel());
               info.setPrice(wishlistInfos.get(position).getPrice());
               info.setDescription(wishlistInfos.get(position).getDescription());
               info.setProductDetails(wishlistInfos.get(position).getProductDetails());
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
    * Caches the four child views of one card. The inflated root itself is cast to CardView, so the
    * grid item layout's root must stay a CardView.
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
     * Sends the removal request asynchronously, and Retrofit delivers the callbacks on the Android
     * main thread, so they can touch views. Only a body whose first info entry has status "true"
     * leads to a reload; that path leaves the dialog open for getProducts to dismiss. Every other
     * outcome dismisses it here and shows the generic error toast.
     */
    private void removeFromWishList(String wishlist_id) {

        // Reads the base URL from preferences again instead of using the field; both come from the
        // same key.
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
     * Fetches the user's whole wishlist after a removal and replaces the list contents rather than
     * dropping one row, so the shown count follows the server's answer.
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
                // A null body, as Retrofit returns for a non-2xx response, counts as a failure and
                // leaves the current list untouched.
                if (wishlist == null) {
                    spotsDialog.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clearing and refilling the same ArrayList keeps the reference shared with the
                // caller pointing at the new data.
                wishlistInfos.clear();
                wishlistInfos.addAll(wishlist.getWishlistInfo());

                // An empty list, or a first entry with no name, counts as an empty wishlist. For
                // example, a single entry with a null name goes to the else branch, which clears
                // the list so the label shows the total text, 0, then the wishlist phrase.
                if(!wishlistInfos.isEmpty() && wishlistInfos.get(0).getName()!=null) {
                    orientationChangeIv.setVisibility(View.VISIBLE);
                    product_count_tv.setText(context.getResources().getString(R.string.total_text)+" "+wishlistInfos.size()+" "+context.getResources().getString(R.string.products_are_on_wishlist));
                    notifyDataSetChanged();
                    // The success toast appears only when items remain; removing the last item
                    // shows the empty view instead, without this toast.
                    Toast.makeText(context, context.getResources().getString(R.string.product_removed_from_wishlish_successfully), Toast.LENGTH_SHORT).show();
                } else {
                    empty_view.setVisibility(View.VISIBLE);
                    orientationChangeIv.setVisibility(View.GONE);
                    wishlistInfos.clear();
                    product_count_tv.setText(context.getResources().getString(R.string.total_text)+" "+wishlistInfos.size()+" "+context.getResources().getString(R.string.products_are_on_wishlist));
                    notifyDataSetChanged();
                }

              // Both branches reach this, so the dialog opened by the delete tap closes once the
              // list has been redrawn.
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
