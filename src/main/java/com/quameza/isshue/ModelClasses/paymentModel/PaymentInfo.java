/*
 * Gson model of one payment method entry from the server. It holds usedId, agent, status, shop id,
 * secret key, PayPal email and currency as strings, with getters only.
 */
package com.quameza.isshue.ModelClasses.paymentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentInfo {

    /**
     * Mapped from the JSON key "used_id", spelled exactly that way.
     */
    @SerializedName("used_id")
    @Expose
    private String usedId;
    @SerializedName("agent")
    @Expose
    private String agent;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("shop_id")
    @Expose
    private String shopId;
    @SerializedName("secret_key")
    @Expose
    private String secretKey;
    @SerializedName("paypal_email")
    @Expose
    private String paypalEmail;
    /**
     * Currency as raw text; nothing here parses or validates it.
     */
    @SerializedName("currency")
    @Expose
    private String currency;

    public String getUsedId() {
        return usedId;
    }

    public String getAgent() {
        return agent;
    }

    public String getStatus() {
        return status;
    }

    public String getShopId() {
        return shopId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getPaypalEmail() {
        return paypalEmail;
    }

    public String getCurrency() {
        return currency;
    }
}
