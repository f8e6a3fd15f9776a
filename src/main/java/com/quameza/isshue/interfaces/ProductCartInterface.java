/*
 * Callback through which a view passes one ProductInfo to its listener for cart handling.
 */
package com.quameza.isshue.interfaces;

import com.quameza.isshue.ModelClasses.ProductInfo;

public interface ProductCartInterface {
    void cart(ProductInfo productInfo);
}
