/*
 * Holds one cart line, and CartDAO writes it to and reads it from the cart table column by column.
 * It is Serializable, so its ten fields can go through Java serialization. Prices and the discount
 * are floats, and the quantity is an int. The class never computes cartItemTotalPrice from the
 * price and quantity; whoever fills it must set that total.
 */
package com.quameza.isshue.ModelClasses;

import java.io.Serializable;

public class CartItem implements Serializable {
    private String cartItemId;
    private String cartItemProductId;
    private String cartItemProductName;
    private String cartItemProductImage;
    private String cartItemProductVariantId;
    private String cartItemProductVariantName;
    private int cartItemProductQuantity;
    private float cartItemTotalPrice;
    /**
     * Unit price of the product, stored by CartDAO in the product price column.
     */
    private float cartItemProductPrice;
    /**
     * Stored by CartDAO in the column named cart_item_total_discount, so the stored value is per
     * product, not a total.
     */
    private float cartItemDiscountPerProduct;

    public float getCartItemProductPrice() {
        return cartItemProductPrice;
    }

    public void setCartItemProductPrice(float cartItemProductPrice) {
        this.cartItemProductPrice = cartItemProductPrice;
    }



    /**
     * Copies all ten fields from the given item. The strings are shared references, which is
     * harmless because String is immutable, and changing a field of the copy later does not affect
     * the source.
     */
    public CartItem(CartItem cartItem) {
        this.cartItemId = cartItem.getCartItemId();
        this.cartItemProductId = cartItem.getCartItemProductId();
        this.cartItemProductImage = cartItem.getCartItemProductImage();
        this.cartItemProductPrice = cartItem.getCartItemProductPrice();
        this.cartItemProductVariantId = cartItem.getCartItemProductVariantId();
        this.cartItemProductVariantName = cartItem.getCartItemProductVariantName();
        this.cartItemProductQuantity = cartItem.getCartItemProductQuantity();
        this.cartItemTotalPrice = cartItem.getCartItemTotalPrice();
        this.cartItemDiscountPerProduct = cartItem.getcartItemDiscountPerProduct();
        this.cartItemProductName = cartItem.getCartItemProductName();
    }

    public float getcartItemDiscountPerProduct() {
        return cartItemDiscountPerProduct;
    }

    public void setcartItemDiscountPerProduct(float cartItemDiscountPerProduct) {
        this.cartItemDiscountPerProduct = cartItemDiscountPerProduct;
    }

    public String getCartItemProductName() {
        return cartItemProductName;
    }

    public void setCartItemProductName(String cartItemProductName) {
        this.cartItemProductName = cartItemProductName;
    }

    /**
     * Needed by CartDAO, which creates an empty item and fills every field through setters.
     */
    public CartItem() {

    }

    /**
     * Sets only five fields; the name, image, unit price, discount and variant name stay null or
     * 0. The int totalPrice is widened to float, e.g. 250 becomes 250.0f.
     */
    public CartItem(String cartItemId, String cartItemProductId, String cartItemProductVariantId, int cartItemProductQuantity, int totalPrice) {
        this.cartItemId = cartItemId;
        this.cartItemProductId = cartItemProductId;
        this.cartItemProductVariantId = cartItemProductVariantId;
        this.cartItemProductQuantity = cartItemProductQuantity;
        this.cartItemTotalPrice = totalPrice;
    }

    public String getCartItemId() {
        return cartItemId;
    }

    public void setCartItemId(String cartItemId) {
        this.cartItemId = cartItemId;
    }

    public String getCartItemProductId() {
        return cartItemProductId;
    }

    public void setCartItemProductId(String cartItemProductId) {
        this.cartItemProductId = cartItemProductId;
    }

    public String getCartItemProductImage() {
        return cartItemProductImage;
    }

    public void setCartItemProductImage(String cartItemProductImage) {
        this.cartItemProductImage = cartItemProductImage;
    }

    public String getCartItemProductVariantName() {
        return cartItemProductVariantName;
    }

    public void setCartItemProductVariantName(String cartItemProductVariantName) {
        this.cartItemProductVariantName = cartItemProductVariantName;
    }

    public String getCartItemProductVariantId() {
        return cartItemProductVariantId;
    }

    public void setCartItemProductVariantId(String cartItemProductVariantId) {
        this.cartItemProductVariantId = cartItemProductVariantId;
    }

    public int getCartItemProductQuantity() {
        return cartItemProductQuantity;
    }

    public void setCartItemProductQuantity(int cartItemProductQuantity) {
        this.cartItemProductQuantity = cartItemProductQuantity;
    }

    public float getCartItemTotalPrice() {
        return cartItemTotalPrice;
    }

    public void setCartItemTotalPrice(float cartItemTotalPrice) {
        this.cartItemTotalPrice = cartItemTotalPrice;
    }


}
