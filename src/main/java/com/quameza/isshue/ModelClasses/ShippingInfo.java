/*
 * Takes the same ten constructor values as BillingInfo and passes them straight to super in the
 * same order, adding nothing.
 */
package com.quameza.isshue.ModelClasses;

public class ShippingInfo extends BillingInfo {

    public ShippingInfo(String userId, String name, String address, String phone, String email, String city, String state, String country, String zip, String company) {
        super(userId, name, address, phone, email, city, state, country, zip, company);
    }
}
