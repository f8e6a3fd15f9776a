/*
 * Gson model that pairs a product id with its tax_amount. The id is kept as a string as it
 * arrives.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaxInfo {

    @SerializedName("product_id")
    @Expose
    private String productId;
    /**
     * A boxed Double, so it is null when the key is missing, and unboxing it to a double then
     * throws NullPointerException.
     */
    @SerializedName("tax_amount")
    @Expose
    private Double taxAmount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(Double taxAmount) {
        this.taxAmount = taxAmount;
    }

}
