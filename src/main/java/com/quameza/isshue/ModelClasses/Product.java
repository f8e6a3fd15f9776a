/*
 * Gson wrapper for a product_info array of ProductInfo. BestSale reuses this mapping, and the list
 * is null when the key is absent.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {

    @SerializedName("product_info")
    @Expose
    private List<ProductInfo> productInfo = null;

    public List<ProductInfo> getProductInfo() {
        return productInfo;
    }
}
