/*
 * Summary of one past order as read by Gson: id, date, details text, service charge, discount,
 * total, paid and due amounts, and status. Every value, the amounts included, is a string, so
 * callers must parse it before comparing or summing. It is Serializable, so a whole entry can go
 * in an Intent extra, and every member is a read-only getter.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderHistoryItems implements Serializable {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    /**
     * Kept exactly as the JSON supplies it; nothing here parses the date.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("details")
    @Expose
    private String details;
    @SerializedName("service_charge")
    @Expose
    private String serviceCharge;
    @SerializedName("total_discount")
    @Expose
    private String totalDiscount;
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;
    @SerializedName("paid_amount")
    @Expose
    private String paidAmount;
    @SerializedName("due_amount")
    @Expose
    private String dueAmount;
    @SerializedName("status")
    @Expose
    private String status;

    public String getOrderId() {
        return orderId;
    }

    public String getDate() {
        return date;
    }

    public String getDetails() {
        return details;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public String getTotalDiscount() {
        return totalDiscount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public String getStatus() {
        return status;
    }
}
