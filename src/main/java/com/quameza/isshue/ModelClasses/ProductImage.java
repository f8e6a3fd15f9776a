/*
 * Gson wrapper for an image_info array of ImageInfo records; the list is null when the key is
 * missing.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductImage {

    @SerializedName("image_info")
    @Expose
    private List<ImageInfo> imageInfo = null;

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }
}
