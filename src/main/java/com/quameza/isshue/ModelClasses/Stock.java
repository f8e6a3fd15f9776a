/*
 * Gson wrapper for a "stock_info" JSON array. getStockInfo returns that list, or null when the
 * reply has no such key.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Stock {

    @SerializedName("stock_info")
    @Expose
    private List<StockInfo> stockInfo = null;

    public List<StockInfo> getStockInfo() {
        return stockInfo;
    }
}
