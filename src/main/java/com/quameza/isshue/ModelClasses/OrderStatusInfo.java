/*
 * Status reply for one order: the status string and the order_id it refers to, both read-only once
 * Gson fills them.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderStatusInfo {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("order_id")
    @Expose
    private String orderId;

    public String getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }
}
