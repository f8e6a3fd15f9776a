/*
 * Gson wrapper for a currency_info array of CurrencyInfo; the list is null when that key is
 * missing.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Currency {

    @SerializedName("currency_info")
    @Expose
    private List<CurrencyInfo> currencyInfo = null;

    public List<CurrencyInfo> getCurrencyInfo() {
        return currencyInfo;
    }
}
