/*
 * One image record from JSON, pairing a product_id with an image path string; each stays null if
 * its key is absent.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageInfo {

    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("image")
    @Expose
    private String image;

    public String getProductId() {
        return productId;
    }

    public String getImage() {
        return image;
    }
}
