/*
 * Lists past orders as cards showing id, date, details, delivery charge, discount, total, paid and
 * due amounts, plus an image for the order status. Each bind reads the chosen currency from shared
 * preferences as JSON and turns it into a CurrencyInfo with Gson. Every money value arrives as a
 * string and is multiplied by that currency's conversion rate before the currency icon is put in
 * front. Tapping the details image opens OrderItemDetails with the whole order attached, and
 * tapping the status image shows a short toast naming the status.
 */
package com.quameza.isshue.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.ModelClasses.CurrencyInfo;
import com.quameza.isshue.ModelClasses.OrderHistoryItems;
import com.quameza.isshue.OrderItemDetails;
import com.quameza.isshue.R;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OderHistoryListAdapter extends RecyclerView.Adapter<OderHistoryListAdapter.ProductViewHolder> {
    private Context context;
    private OrderHistoryItems orderHistoryItems;
    private ArrayList<OrderHistoryItems> orderHistoryItemsArrayList;

    public OderHistoryListAdapter(Context context, ArrayList<OrderHistoryItems> orderHistoryItemsArrayList) {
        this.context = context;
        this.orderHistoryItemsArrayList = orderHistoryItemsArrayList;
    }


    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so the root's XML layout parameters are dropped.
        // The next line sets full width and content height so each card still spans the list.
        CardView layout =  (CardView) LayoutInflater.from(context).inflate(R.layout.raw_order_history_item, null, false);
        layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ProductViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        // This is read again on every bind, so a currency change in preferences shows up the next
        // time rows are bound. The stored value must be JSON for a CurrencyInfo. If the stored
        // string is null, Gson returns null and the money lines below cannot be filled.
        CurrencyInfo info = new Gson().fromJson(Utils.getFromPrefs(context, "shared_preference_main", "default_currency"),CurrencyInfo.class);
        final OrderHistoryItems orderHistoryItems = orderHistoryItemsArrayList.get(position);
        holder.orderIdTv.setText(context.getResources().getString(R.string.order_id)+" "+orderHistoryItemsArrayList.get(position).getOrderId());
        holder.orderDetailsTv.setText(orderHistoryItemsArrayList.get(position).getDetails());
        holder.orderDateTv.setText(context.getResources().getString(R.string.date)+" "+orderHistoryItemsArrayList.get(position).getDate());

        // The charge string and the rate string are both parsed with Float.parseFloat, and the
        // product is appended after the icon as Java float text. For example, a charge of "5" at
        // rate "1.5" shows the icon followed by 7.5, and "5" at rate "1" shows 5.0. A non-numeric
        // string throws NumberFormatException.
        holder.orderDeliveryChargeTv.setText(info.getCurrencyIcon()+Float.parseFloat(orderHistoryItemsArrayList.get(position).getServiceCharge())*Float.parseFloat(info.getConvertionRate()));
        holder.orderDiscountTv.setText(info.getCurrencyIcon()+Float.parseFloat(orderHistoryItemsArrayList.get(position).getTotalDiscount())*Float.parseFloat(info.getConvertionRate()));
        holder.orderTotalBillTv.setText(info.getCurrencyIcon()+Float.parseFloat(orderHistoryItemsArrayList.get(position).getTotalAmount())*Float.parseFloat(info.getConvertionRate()));


        // The paid and due lines put a label and a space in front of the icon and the converted
        // amount, converted the same way as the charge above.
        holder.orderPaidTv.setText(context.getResources().getString(R.string.paid_dollar)+" "+info.getCurrencyIcon()+Float.parseFloat(orderHistoryItemsArrayList.get(position).getPaidAmount())*Float.parseFloat(info.getConvertionRate()));
        holder.orderDueTv.setText(context.getResources().getString(R.string.due_dollar)+" "+info.getCurrencyIcon()+Float.parseFloat(orderHistoryItemsArrayList.get(position).getDueAmount())*Float.parseFloat(info.getConvertionRate()));
        holder.orderDetailsTvTitle.setText(context.getResources().getString(R.string.order_details));
        holder.orderDeliveryChargeTvTitle.setText(context.getResources().getString(R.string.delivery_charge));
        holder.orderTotalBillTvTitle.setText(context.getResources().getString(R.string.total_bill));
        holder.orderDiscountTvTitle.setText(context.getResources().getString(R.string.discount));

        // Status strings are compared exactly, so case matters. Each of the six known values sets
        // its own fixed background colour and icon, and any other value leaves the image view
        // untouched.
        if(orderHistoryItems.getStatus().equals("Shipped")){
            holder.orderDeliveryStatusIv.setBackgroundColor(Color.parseColor("#0064e8"));
            holder.orderDeliveryStatusIv.setImageResource(R.mipmap.shipped_icon);
        }else  if(orderHistoryItems.getStatus().equals("Cancel")){
            holder.orderDeliveryStatusIv.setBackgroundColor(Color.parseColor("#f44242"));
            holder.orderDeliveryStatusIv.setImageResource(R.mipmap.cancelled_icon);
        }else  if(orderHistoryItems.getStatus().equals("Pending")){
            holder.orderDeliveryStatusIv.setBackgroundColor(Color.parseColor("#0180c4"));
            holder.orderDeliveryStatusIv.setImageResource(R.mipmap.pending_icon);
        }else  if(orderHistoryItems.getStatus().equals("Complete")){
            holder.orderDeliveryStatusIv.setBackgroundColor(Color.parseColor("#17b203"));
            holder.orderDeliveryStatusIv.setImageResource(R.mipmap.completed_icon);
        }else  if(orderHistoryItems.getStatus().equals("Processing")){
            holder.orderDeliveryStatusIv.setBackgroundColor(Color.parseColor("#6141f4"));
            holder.orderDeliveryStatusIv.setImageResource(R.mipmap.processing_icon);
        }else  if(orderHistoryItems.getStatus().equals("Return")){
            holder.orderDeliveryStatusIv.setBackgroundColor(Color.parseColor("#e2cb1d"));
            holder.orderDeliveryStatusIv.setImageResource(R.mipmap.retured_icon);
        }


        // orderHistoryItems is the final local copy of this row's item, so each click opens the
        // order that was bound here.
        holder.orderDetailsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order object goes into the intent under the key order_info. putExtra with an
                // object requires OrderHistoryItems to be Serializable or Parcelable.
                context.startActivity(new Intent(context, OrderItemDetails.class).putExtra("order_info",orderHistoryItems));
            }
        });

        holder.orderDeliveryStatusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This uses the same six status strings as the icon choice above, so a new status
                // has to be added to both chains. A status outside these six shows no toast.
                if(orderHistoryItems.getStatus().equals("Shipped")){
                    Toast.makeText(context,context.getResources().getString(R.string.your_order_is_shipped),Toast.LENGTH_SHORT).show();
                }else if(orderHistoryItems.getStatus().equals("Cancel")){
                    Toast.makeText(context,context.getResources().getString(R.string.your_order_is_cancelled),Toast.LENGTH_SHORT).show();
                }else if(orderHistoryItems.getStatus().equals("Pending")){
                    Toast.makeText(context,context.getResources().getString(R.string.your_order_is_pending),Toast.LENGTH_SHORT).show();
                }else if(orderHistoryItems.getStatus().equals("Complete")){
                    Toast.makeText(context,context.getResources().getString(R.string.your_order_is_delivered),Toast.LENGTH_SHORT).show();
                }else if(orderHistoryItems.getStatus().equals("Processing")){
                    Toast.makeText(context,context.getResources().getString(R.string.your_order_is_processing),Toast.LENGTH_SHORT).show();
                }else if(orderHistoryItems.getStatus().equals("Return")){
                    Toast.makeText(context,context.getResources().getString(R.string.your_order_is_return),Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return orderHistoryItemsArrayList.size();
    }

    /**
     * Holds the view lookups for one order card, so findViewById runs once per created card rather
     * than on every bind.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView orderIdTv;
        private TextView orderDateTv;
        private TextView orderDeliveryChargeTv;
        private TextView orderDetailsTv;
        private TextView orderDiscountTv;
        private TextView orderTotalBillTv;
        private TextView orderPaidTv;
        private TextView orderDueTv;
        private ImageView orderDetailsIv,orderDeliveryStatusIv;


        /**
         * These titles are filled from string resources on every bind instead of being taken from
         * the layout.
         */
        private TextView orderDeliveryChargeTvTitle;
        private TextView orderDetailsTvTitle;
        private TextView orderDiscountTvTitle;
        private TextView orderTotalBillTvTitle;


        /**
         * This is the card root itself. The cast in the constructor relies on onCreateViewHolder
         * always passing a CardView.
         */
        CardView mCardView;


        public ProductViewHolder(View itemView) {
            super(itemView);

            orderIdTv = itemView.findViewById(R.id.order_id_tv);
            orderDateTv = itemView.findViewById(R.id.order_date_tv);
            orderDeliveryChargeTv = itemView.findViewById(R.id.deliver_charge_tv);
            orderDetailsTv = itemView.findViewById(R.id.order_details_tv);
            orderDiscountTv = itemView.findViewById(R.id.discount_tv);
            orderTotalBillTv = itemView.findViewById(R.id.total_bill_tv);

            orderPaidTv = itemView.findViewById(R.id.paid_tv);
            orderDueTv = itemView.findViewById(R.id.due_tv);
            orderDetailsIv = itemView.findViewById(R.id.order_details_iv);
            orderDeliveryStatusIv = itemView.findViewById(R.id.delivery_status_iv);

            orderDeliveryChargeTvTitle = itemView.findViewById(R.id.service_charge_title);
            orderDetailsTvTitle = itemView.findViewById(R.id.order_details_title);
            orderDiscountTvTitle = itemView.findViewById(R.id.discount_title);
            orderTotalBillTvTitle = itemView.findViewById(R.id.total_bill_title);

            mCardView = (CardView) itemView;
        }
    }


    public interface Listener
    {
        void onClick(int position);
    }

}
