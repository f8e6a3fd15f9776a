/*
 * Gson wrapper that maps the variant_info JSON array to a list of VariantInfo entries. The list
 * stays null when the response lacks that key.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Variant {

    @SerializedName("variant_info")
    @Expose
    private List<VariantInfo> variantInfo = null;

    public List<VariantInfo> getVariantInfo() {
        return variantInfo;
    }

    public void setVariantInfo(List<VariantInfo> variantInfo) {
        this.variantInfo = variantInfo;
    }

}
