/*
 * Payment configuration read by Gson: a client id under paypal_client_id and a currency string,
 * both exposed only through getters.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaypalInfo {

    @SerializedName("paypal_client_id")
    @Expose
    private String paypalClientId;
    @SerializedName("currency")
    @Expose
    private String currency;

    public String getPaypalClientId() {
        return paypalClientId;
    }

    public String getCurrency() {
        return currency;
    }
}
