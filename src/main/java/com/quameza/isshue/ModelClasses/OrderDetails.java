/*
 * One line of an order from the order_details array: product name, variant, total price, quantity,
 * discount and image path, every value a string. The getters use underscore names while the fields
 * are camelCase. The JSON keys come only from the SerializedName annotations, so they must match
 * the response exactly, for example varient_name.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDetails {

    @SerializedName("product_name")
    @Expose
    private String productName;
    @SerializedName("varient_name")
    @Expose
    private String varientName;
    @SerializedName("total_price")
    @Expose
    private String totalPrice;
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("discount")
    @Expose
    private String discount;
    @SerializedName("product_image")
    @Expose
    private String productImage;

    public String getProduct_name() {
        return productName;
    }

    public String getVarient_name() {
        return varientName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getDiscount() {
        return discount;
    }

    public String getProduct_image() {
        return productImage;
    }
}
