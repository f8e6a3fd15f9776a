package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for the paypal_info key, whose array becomes a list of PaypalInfo entries. The
 * field stays null when the JSON lacks that key.
 */
public class Paypal {

    @SerializedName("paypal_info")
    @Expose
    private List<PaypalInfo> paypalInfo = null;

    public List<PaypalInfo> getPaypalInfo() {
        return paypalInfo;
    }

    public void setPaypalInfo(List<PaypalInfo> paypalInfo) {
        this.paypalInfo = paypalInfo;
    }

}
