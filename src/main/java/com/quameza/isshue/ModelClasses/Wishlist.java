/*
 * Gson wrapper that maps the wishlist_info JSON array to a list of WishlistInfo entries. The list
 * stays null when the response lacks that key.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Wishlist {

    @SerializedName("wishlist_info")
    @Expose
    private List<WishlistInfo> wishlistInfo = null;

    public List<WishlistInfo> getWishlistInfo() {
        return wishlistInfo;
    }

    public void setWishlistInfo(List<WishlistInfo> wishlistInfo) {
        this.wishlistInfo = wishlistInfo;
    }

}
