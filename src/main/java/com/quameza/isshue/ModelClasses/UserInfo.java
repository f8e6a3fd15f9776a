/*
 * Gson model of one user's profile as the server sends it. Every field is a string mapped from its
 * snake_case JSON key, and the class has getters only. Because it is Serializable, a whole profile
 * can travel in an intent extra, as the tests do with the "user_info" extra when they open the
 * profile editor.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    /**
     * Mapped from the JSON key "address_1"; the Java name drops the underscore.
     */
    @SerializedName("address_1")
    @Expose
    private String address1;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("zip")
    @Expose
    private String zip;
    /**
     * Server-supplied status text, kept as a string with no parsing.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress1() {
        return address1;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getZip() {
        return zip;
    }

    public String getStatus() {
        return status;
    }
}
