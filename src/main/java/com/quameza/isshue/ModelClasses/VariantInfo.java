/*
 * Product variant whose id and name are read from JSON. It also carries radiobuttonId, an int with
 * no @SerializedName or @Expose that is filled through its setter.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VariantInfo {

    @SerializedName("variant_id")
    @Expose
    private String variantId;
    @SerializedName("variant_name")
    @Expose
    private String variantName;
    /**
     * Stays 0 until setRadiobuttonId is called.
     */
    private int radiobuttonId;

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public String getVariantName() {
        return variantName;
    }

    public void setVariantName(String variantName) {
        this.variantName = variantName;
    }

    public int getRadiobuttonId() {
        return radiobuttonId;
    }

    public void setRadiobuttonId(int radiobuttonId) {
        this.radiobuttonId = radiobuttonId;
    }
}
