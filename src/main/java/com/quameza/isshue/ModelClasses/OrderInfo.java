/*
 * An order built in code from the cart. The constructor takes the user, details, shipping charge,
 * total, discount, status, paid value and cart items. The shipping and payment ids are set
 * afterwards through their own setters.
 */
package com.quameza.isshue.ModelClasses;

import java.util.ArrayList;

public class OrderInfo {

    private String userId;
    private String details;
    private String shippingCharge;
    private String totalAmount;
    private String discount;
    private String status;
    private String paid;
    private ArrayList<CartItem> cartItems;
    private String shippingId;
    private String paymentId;

    public OrderInfo(String userId, String details, String shippingCharge, String totalAmount, String discount, String status, String paid, ArrayList<CartItem> cartItems) {
        this.userId = userId;
        this.details = details;
        this.shippingCharge = shippingCharge;
        this.totalAmount = totalAmount;
        this.discount = discount;
        this.status = status;
        this.paid = paid;
        // The caller's list is stored by reference, so later changes to that list show here too.
        this.cartItems = cartItems;
    }

    public void setShippingId(String shippingId) {
        this.shippingId = shippingId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
