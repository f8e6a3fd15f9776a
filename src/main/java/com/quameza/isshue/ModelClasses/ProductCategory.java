/*
 * Gson wrapper for the category_info array of CategoryInfo, each entry carrying its own nested
 * subcategory lists.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductCategory {

    @SerializedName("category_info")
    @Expose
    private List<CategoryInfo> categoryInfo = null;

    public List<CategoryInfo> getCategoryInfo() {
        return categoryInfo;
    }
}
