/*
 * Gson wrapper for the "payment_info" array of PaymentInfo entries. The list stays null when the
 * key is missing.
 */
package com.quameza.isshue.ModelClasses.paymentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentTypeResponse {

    @SerializedName("payment_info")
    @Expose
    private List<PaymentInfo> paymentInfo = null;

    public List<PaymentInfo> getPaymentInfo() {
        return paymentInfo;
    }
}
