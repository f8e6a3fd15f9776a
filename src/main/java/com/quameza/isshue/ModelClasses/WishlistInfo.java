/*
 * Wishlist entry that inherits every ProductInfo field. It adds the wishlist row's id, the product
 * id, a status and an error string, all as Gson-mapped strings.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WishlistInfo extends ProductInfo {

    @SerializedName("wishlist_id")
    @Expose
    private String wishlistId;
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Error text the server may attach to this entry; null when the key is absent.
     */
    @SerializedName("error")
    @Expose
    private String error;

    public String getWishlistId() {
        return wishlistId;
    }

    public String getProductId() {
        return productId;
    }

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
