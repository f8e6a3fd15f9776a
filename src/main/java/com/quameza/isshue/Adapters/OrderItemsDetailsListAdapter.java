/*
 * Lists the items of a placed order: name, variant, quantity, converted price, converted total
 * discount and a product image fetched with Picasso. Each bind rebuilds a CurrencyInfo from the
 * JSON stored under default_currency in shared preferences. The string amounts from each
 * OrderDetails are then parsed and scaled by that currency's conversion rate.
 */
package com.quameza.isshue.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quameza.isshue.ModelClasses.CurrencyInfo;
import com.quameza.isshue.ModelClasses.OrderDetails;
import com.quameza.isshue.R;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OrderItemsDetailsListAdapter extends RecyclerView.Adapter<OrderItemsDetailsListAdapter.ProductViewHolder> {
    private Context context;
    private ArrayList<OrderDetails> orderDetails;

    public OrderItemsDetailsListAdapter(Context context, ArrayList<OrderDetails> orderDetails) {
        this.context = context;
        this.orderDetails = orderDetails;
    }

    Listener mListener;
    public void setListener(Listener mListener)
    {
        this.mListener = mListener;
    }


    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated without a parent, which drops the root's XML layout parameters.
        // They are set here so each row fills the list's width and wraps its height.
        ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.raw_order_items, null, false);
        layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ProductViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        final OrderDetails orderDetail = orderDetails.get(position);
        // The currency is read and parsed again on each bind rather than cached, so a currency
        // change appears when rows are rebound.
        CurrencyInfo info = new Gson().fromJson(Utils.getFromPrefs(context, "shared_preference_main", "default_currency"),CurrencyInfo.class);
        holder.productTitleTv.setText(orderDetails.get(position).getProduct_name());
        holder.productVariantTv.setText(orderDetails.get(position).getVarient_name());
        // The total price is parsed from its string and multiplied by the rate, and String.valueOf
        // turns the float into text. For example, "12" at rate "1" shows the icon followed by
        // 12.0.
        holder.productPriceTv.setText(info.getCurrencyIcon()+String.valueOf(Float.parseFloat(orderDetails.get(position).getTotalPrice())*Float.parseFloat(info.getConvertionRate())));
        holder.quantityTV.setText(String.valueOf(orderDetails.get(position).getQuantity()));

        // The stored discount is per unit, so it is converted first and then multiplied by the
        // quantity. For example, a unit discount of "2" at rate "1.5" with quantity "3" gives 3.0
        // × 3 = 9.0. The quantity string must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        float unitDiscount = Float.parseFloat(orderDetails.get(position).getDiscount()) * Float.parseFloat(info.getConvertionRate());
        int quantity = Integer.parseInt(orderDetails.get(position).getQuantity());
        float totalDisocunt = unitDiscount * quantity;
        holder.productDiscountTv.setText(info.getCurrencyIcon()+String.valueOf(totalDisocunt));
        // The product image path is appended to the fixed store base address, and Picasso loads it
        // asynchronously into the row's image view.
        Picasso.with(context).load("https://catalog.example/store_api/"+orderDetails.get(position).getProduct_image()).into(holder.productImageIv);
        // Writes the raw image path to the log at the highest severity level each time a row is
        // bound.
        Log.wtf("iamgeLink",orderDetails.get(position).getProduct_image());

    }

    @Override
    public int getItemCount() {
        return orderDetails.size();
    }

    /**
     * Caches the six views of one item row, so lookups happen once per created row.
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
