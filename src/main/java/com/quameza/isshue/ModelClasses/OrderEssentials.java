package com.quameza.isshue.ModelClasses;

/**
 * Bundles the order, shipping and billing parts into one object. The fields are package-private
 * and have no annotations. The getters and setters return and replace the same references without
 * copying, and each field stays null until it is set.
 */
public class OrderEssentials {
    OrderInfo orderInfo;
    ShippingInfo shippingInfo;
    BillingInfo billingInfo;

    public BillingInfo getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(BillingInfo billingInfo) {
        this.billingInfo = billingInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public ShippingInfo getShippingInfo() {
        return shippingInfo;
    }

    public void setShippingInfo(ShippingInfo shippingInfo) {
        this.shippingInfo = shippingInfo;
    }
}
