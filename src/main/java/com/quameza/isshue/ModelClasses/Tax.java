/*
 * Gson wrapper for the "tax_info" array. The list stays null if the response lacks that key.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tax {

    @SerializedName("tax_info")
    @Expose
    private List<TaxInfo> taxInfo = null;

    public List<TaxInfo> getTaxInfo() {
        return taxInfo;
    }
}
