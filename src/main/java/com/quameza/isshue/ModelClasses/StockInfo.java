/*
 * Gson model for one stock entry. It keeps the "status" and "stock" values as raw strings, with no
 * parsing or checks.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StockInfo {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("stock")
    @Expose
    private String stock;

    public String getStatus() {
        return status;
    }

    public String getStock() {
        return stock;
    }
}
