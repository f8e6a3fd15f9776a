/*
 * Lists the items in the cart with the same row layout as the placed-order item list. Prices and
 * quantities come from CartItem as numbers, so only the conversion rate has to be parsed from the
 * CurrencyInfo. That CurrencyInfo is rebuilt from the JSON in shared preferences on each bind. The
 * per-product discount is scaled by both the rate and the quantity to show the line's total
 * discount.
 */
package com.quameza.isshue.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quameza.isshue.ModelClasses.CartItem;
import com.quameza.isshue.ModelClasses.CurrencyInfo;
import com.quameza.isshue.R;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OrderItemsListAdapter extends RecyclerView.Adapter<OrderItemsListAdapter.ProductViewHolder> {
    private Context context;
    private ArrayList<CartItem> cartItems;

    public OrderItemsListAdapter(Context context, ArrayList<CartItem> cartItems) {
        this.context = context;
        this.cartItems = cartItems;
    }

    Listener mListener;
    public void setListener(Listener mListener)
    {
        this.mListener = mListener;
    }


    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent loses the root's XML layout parameters. Full width and
        // wrapped height are set here so the row spans the list.
        ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.raw_order_items, null, false);
        layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ProductViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        final CartItem cartItem = cartItems.get(position);
        // The currency is read from preferences on every bind, so the shown amounts follow the
        // currently stored currency whenever rows are rebound.
        CurrencyInfo info = new Gson().fromJson(Utils.getFromPrefs(context, "shared_preference_main", "default_currency"),CurrencyInfo.class);
        holder.productTitleTv.setText(cartItems.get(position).getCartItemProductName());
        holder.productVariantTv.setText(cartItems.get(position).getCartItemProductVariantName());
        // getCartItemTotalPrice is multiplied directly by the parsed rate. For example, a total of
        // 20 at rate "0.5" shows the icon followed by 10.0.
        holder.productPriceTv.setText(info.getCurrencyIcon()+String.valueOf(cartItems.get(position).getCartItemTotalPrice()*Float.parseFloat(info.getConvertionRate())));
        holder.quantityTV.setText(String.valueOf(cartItems.get(position).getCartItemProductQuantity()));

        // The discount is stored per product and is multiplied by the rate and then by the
        // quantity. For example, a discount of 2 at rate "1.5" for quantity 3 shows 9.0. A
        // non-numeric rate string throws NumberFormatException here.
        holder.productDiscountTv.setText(info.getCurrencyIcon()+String.valueOf(cartItems.get(position).getcartItemDiscountPerProduct()*Float.parseFloat(info.getConvertionRate()) * cartItems.get(position).getCartItemProductQuantity()));
        // The image path is appended to the fixed store base address. Unlike the category list,
        // this load sets no fit and no error image.
        Picasso.with(context).load("https://catalog.example/store_api/"+cartItems.get(position).getCartItemProductImage()).into(holder.productImageIv);

    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    /**
     * Caches the six views of one cart row, so findViewById runs only when a row is created.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView productVariantTv;
        private TextView productTitleTv;
        private TextView productDiscountTv;
        private ImageView productImageIv;
        private TextView productPriceTv;
        private TextView quantityTV;
        public ProductViewHolder(View itemView) {
            super(itemView);
            productVariantTv = itemView.findViewById(R.id.product_variant_tv);
            productTitleTv = itemView.findViewById(R.id.product_title_tv);
            productDiscountTv = itemView.findViewById(R.id.product_discount_tv);
            productImageIv = itemView.findViewById(R.id.product_image_iv);
            productPriceTv = itemView.findViewById(R.id.product_price_tv);
            quantityTV = itemView.findViewById(R.id.product_quantity_tv);
        }
    }
    public interface Listener
    {
        void onClick(int position);
    }
}
