/*
 * Callbacks fragments use to refresh wishlist, cart and badge.
 */
package com.quameza.isshue;

import android.content.Context;

public interface HomeActivityFragmentCommunication {
    void updateWishList();
    void updateCart();
    void updateCartMenu();
    Context getContext();
}
