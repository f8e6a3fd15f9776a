/*
 * Shows each payment option as a row with its agent name and a radio group, and makes the rows act
 * as one single-choice list. Because every row has a separate group, the adapter remembers the
 * last checked button across rows and unchecks it when another row is chosen. It then reports the
 * chosen PaymentInfo to the hosting CheckoutActivity.
 */
package com.quameza.isshue.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quameza.isshue.CheckoutActivity;
import com.quameza.isshue.ModelClasses.paymentModel.PaymentInfo;
import com.quameza.isshue.R;

import java.util.ArrayList;

public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.ProductViewHolder> {


    /**
     * Shared by all rows and null until the first choice; holds the button last reported as
     * checked, whichever row it sits in.
     */
    private RadioButton lastCheckedRB = null;
    private ArrayList<PaymentInfo> paymentInfo;
    private Context context;


    public PaymentListAdapter(Context context, ArrayList<PaymentInfo> paymentInfo) {
        this.context = context;
        this.paymentInfo = paymentInfo;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout itemLayoutView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_payment_item, null, false);

        // create ViewHolder
        return new ProductViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {


        holder.paymentMethodName.setText(paymentInfo.get(position).getAgent());

        // A new listener replaces the old one on each bind, so a recycled holder reports the item
        // at its current position rather than the one it showed before.
        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked button is looked up inside this row's group only. The context must
                // be a CheckoutActivity, since the choice is reported by casting it.
                RadioButton checkedRadioButton = group.findViewById(checkedId);

                // Each item has its own group, so the previously checked button is cleared by hand
                if(lastCheckedRB != null && lastCheckedRB != checkedRadioButton){
                    lastCheckedRB.setChecked(false);

                }
                ((CheckoutActivity)context).selectedPaymentMethod(paymentInfo.get(position));
                lastCheckedRB = checkedRadioButton;

            }
        });




    }

    @Override
    public int getItemCount() {
        return paymentInfo.size();
    }

    public interface Listener {
        void onClick(int position);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView paymentMethodName;
        RadioGroup radioGroup;

        public ProductViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            paymentMethodName = itemLayoutView.findViewById(R.id.payment_method_name);
            radioGroup = itemLayoutView.findViewById(R.id.payment_method_rb);


        }

    }


}
