/*
 * Gson wrapper for the order_details array of OrderDetails lines; the list is null when the key is
 * missing.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderItemDetailsModel {

    @SerializedName("order_details")
    @Expose
    private List<OrderDetails> orderDetails = null;

    public List<OrderDetails> getOrderDetails() {
        return orderDetails;
    }
}
