/*
 * A delivery option read from JSON: id, name and charge_amount. The charge is kept as a string and
 * must be parsed before any arithmetic.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleviryInfo {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("charge_amount")
    @Expose
    private String chargeAmount;
    /**
     * Has no mapping annotation and is only written, through setRadiobuttonId; it is 0 until then.
     */
    private int radiobuttonId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public void setRadiobuttonId(int radiobuttonId) {
        this.radiobuttonId = radiobuttonId;
    }
}
