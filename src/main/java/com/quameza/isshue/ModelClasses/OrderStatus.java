package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for the order_status key, whose array becomes a list of OrderStatusInfo. The getter
 * lacks a get prefix, and the field stays null when the key is absent.
 */
public class OrderStatus {

    @SerializedName("order_status")
    @Expose
    private List<OrderStatusInfo> orderStatusInfo = null;

    public List<OrderStatusInfo> orderStatusInfo() {
        return orderStatusInfo;
    }

    public void setOrderStatus(List<OrderStatusInfo> orderStatus) {
        this.orderStatusInfo = orderStatus;
    }

}
