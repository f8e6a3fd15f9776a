/*
 * Carries ten address and contact strings, set only through the constructor in the order userId,
 * name, address, phone, email, city, state, country, zip, company. No getters or setters are
 * declared, and ShippingInfo reuses this shape.
 */
package com.quameza.isshue.ModelClasses;

public class BillingInfo {

    private String userId;
    private String name;
    private String address;
    private String phone;
    private String email;
    private String city;
    private String state;
    private String country;
    private String zip;
    private String company;

    public BillingInfo(String userId, String name, String address, String phone, String email, String city, String state, String country, String zip, String company) {
        this.userId = userId;
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.city = city;
        this.state = state;
        this.country = country;
        this.zip = zip;
        this.company = company;
    }
}
