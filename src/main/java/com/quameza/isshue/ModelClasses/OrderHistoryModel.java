package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for the order_info key, whose array becomes a list of OrderHistoryItems. Gson fills
 * the field directly, so the odd getter name and the setOrderInfo name do not affect the mapping.
 */
public class OrderHistoryModel{

    @SerializedName("order_info")
    @Expose
    private List<OrderHistoryItems> orderHistoryItemsList = null;

    public List<OrderHistoryItems> getorderhistoryitems() {
        return orderHistoryItemsList;
    }

    public void setOrderInfo(List<OrderHistoryItems> orderInfo) {
        this.orderHistoryItemsList = orderInfo;
    }

}
