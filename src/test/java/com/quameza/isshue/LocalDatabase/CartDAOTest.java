/*
 * A single Robolectric test that runs CartDAO against the application's local database: it inserts
 * two items, looks them up by product id, updates one row, deletes it twice, and finally clears
 * the table.
 */
package com.quameza.isshue.LocalDatabase;

import com.quameza.isshue.ModelClasses.CartItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CartDAOTest {

    private static CartItem item(String productId, String variantId, int quantity, float price) {
        // The row's total is price times quantity, so item("9", "3", 2, 4f) stores a total of 8f.
        CartItem item = new CartItem(null, productId, variantId, quantity, 0);
        item.setCartItemProductName("Product " + productId);
        item.setCartItemProductPrice(price);
        item.setCartItemTotalPrice(price * quantity);
        return item;
    }

    @Test
    public void insertLookUpUpdateAndDelete() {
        CartDAO cartDAO = new CartDAO(RuntimeEnvironment.getApplication());
        cartDAO.insert_cart_item(item("7", "2", 1, 10f));
        cartDAO.insert_cart_item(item("9", "3", 2, 4f));
        assertEquals(2, cartDAO.getCartItems().size());
        // checkCartItem returns the product id when that product has a row and null when it has
        // none.
        assertEquals("7", cartDAO.checkCartItem("7"));
        assertNull(cartDAO.checkCartItem("8"));

        // The row read back carries the id that both updateCartItem and delete_cartItem_id need.
        CartItem row = cartDAO.getCartItemQuantityByID("7").get(0);
        row.setCartItemProductQuantity(3);
        row.setCartItemTotalPrice(30f);
        assertTrue(cartDAO.updateCartItem(row, row.getCartItemId()));
        ArrayList<CartItem> rows = cartDAO.getCartItemQuantityByID("7");
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).getCartItemProductQuantity());
        assertEquals(30f, rows.get(0).getCartItemTotalPrice(), 0.001f);

        // The first delete reports true; the second reports false because the row is already gone.
        assertTrue(cartDAO.delete_cartItem_id(row.getCartItemId()));
        assertFalse(cartDAO.delete_cartItem_id(row.getCartItemId()));
        // Only product 9's row remains after the delete.
        assertEquals("9", cartDAO.getCartItems().get(0).getCartItemProductId());

        cartDAO.deleteAllCartItems();
        assertTrue(cartDAO.getCartItems().isEmpty());
    }
}
