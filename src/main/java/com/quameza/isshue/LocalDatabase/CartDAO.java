/*
 * Keeps cart lines in a local SQLite table and converts between table rows and CartItem objects.
 * DatabaseHelper creates the table from CREATE_CART_ITEMS_TABLE. Each public operation here gets a
 * writable database from that helper, runs one statement and closes the database again before
 * returning, so callers need no particular call order. Writes go through putContentValues, which
 * maps each CartItem getter to its column. Reads map columns back to setters by column name. Rows
 * are keyed by cart_item_id, and several rows may share one product id.
 */
package com.quameza.isshue.LocalDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quameza.isshue.ModelClasses.CartItem;

import java.util.ArrayList;

public class CartDAO {

    /**
     * Shared helper that open() asks for the database on every call, so every method of this
     * instance works on the one database file named in DatabaseHelper.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Reassigned by open() and closed by close(); after a method that ends with close() returns,
     * this reference points at a closed database until open() runs again.
     */
    public SQLiteDatabase db;
    public Context context;

    public CartDAO(Context context) {
        databaseHelper = new DatabaseHelper(context);
        this.context = context;
        // Opening right away makes the helper create the database file, and run
        // DatabaseHelper.onCreate, the first time any CartDAO is built.
        open();
    }


    //Database Table Name
    public static final String CART_ITEMS_TABLE = "cart_item_table";

//Table colums for Cart Item List Table
    public static final String COLUMN_CART_ITEM_ID = "cart_item_id";
    public static final String COLUMN_CART_ITEM_PRODUCT_ID = "cart_item_product_id";
    public static final String COLUMN_CART_ITEM_PRODUCT_NAME = "cart_item_product_name";
    public static final String COLUMN_CART_ITEM_PRODUCT_PRICE = "cart_item_product_price";
    public static final String COLUMN_CART_ITEM_PRODUCT_IMAGE = "cart_item_product_image";
    public static final String COLUMN_CART_ITEM_PRODUCT_VARIANT_ID = "cart_item_variant_id";
    public static final String COLUMN_CART_ITEM_PRODUCT_VARIANT_NAME = "cart_item_variant_name";
    public static final String COLUMN_CART_ITEM_PRODUCT_QUANTITY = "cart_item_product_quantity";
    public static final String COLUMN_CART_ITEM_TOTAL_PRICE = "cart_item_total_price";
    public static final String COLUMN_CART_ITEM_TOTAL_DISCOUNT = "cart_item_total_discount";

    //Creating the Table Query
    public static final String CREATE_CART_ITEMS_TABLE = "create table " + CART_ITEMS_TABLE + "( "
            + COLUMN_CART_ITEM_ID + " integer primary key AUTOINCREMENT, "
            + COLUMN_CART_ITEM_PRODUCT_ID + " text, "
            + COLUMN_CART_ITEM_PRODUCT_NAME + " text, "
            + COLUMN_CART_ITEM_PRODUCT_PRICE + " real, "
            + COLUMN_CART_ITEM_PRODUCT_IMAGE + " text, "
            + COLUMN_CART_ITEM_PRODUCT_VARIANT_ID + " text, "
            + COLUMN_CART_ITEM_PRODUCT_VARIANT_NAME + " text, "
            + COLUMN_CART_ITEM_PRODUCT_QUANTITY + " integer, "
            + COLUMN_CART_ITEM_TOTAL_DISCOUNT + " real, "
            + COLUMN_CART_ITEM_TOTAL_PRICE + " real);";


    public void open(){

        db = databaseHelper.getWritableDatabase();
    }

    public void close(){
        db.close();
    }


    public long insert_cart_item(CartItem item){
        open();
        long result;
        ContentValues contentValues = new ContentValues();

        putContentValues(contentValues, item);
        // Passing cart_item_id as the null-column hack lets SQLite insert a row even when the
        // values are empty. Returns the new row id, or -1 when SQLite reports an error. If the
        // item's id is null, the generated id is used, e.g. 1 for the first row of a new table.
        result = db.insert(CART_ITEMS_TABLE, COLUMN_CART_ITEM_ID, contentValues);
        close();
        return  result;
    }

    /**
     * Copies all ten CartItem fields, the id included, into the given values. Floats go to the
     * real columns and the quantity to the integer column. The per-product discount is stored in
     * the column named total discount.
     */
    private void putContentValues(ContentValues contentValues, CartItem item){
        contentValues.put(COLUMN_CART_ITEM_ID, item.getCartItemId());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_ID, item.getCartItemProductId());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_NAME, item.getCartItemProductName());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_PRICE, item.getCartItemProductPrice());
        contentValues.put(COLUMN_CART_ITEM_TOTAL_DISCOUNT    , item.getcartItemDiscountPerProduct());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_IMAGE, item.getCartItemProductImage());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_VARIANT_ID, item.getCartItemProductVariantId());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_VARIANT_NAME, item.getCartItemProductVariantName());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_QUANTITY, item.getCartItemProductQuantity());
        contentValues.put(COLUMN_CART_ITEM_TOTAL_PRICE, item.getCartItemTotalPrice());

    }

    public ArrayList<CartItem> getCartItems(){
        open();
        ArrayList<CartItem> cartItems = new ArrayList<>();

        // No ORDER BY, so rows come back in whatever order SQLite returns them.
        String selectQuery = "SELECT * FROM " + CART_ITEMS_TABLE + " ";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // The loop runs getCount() times and advances with moveToNext() after each row; an empty
        // table skips it and returns an empty list.
        cursor.moveToFirst();
        if(cursor != null && cursor.getCount() > 0){
            for (int i = 0; i < cursor.getCount(); i++) {
                CartItem cartItem = new CartItem();
                // The integer id is read back as text, e.g. 7 becomes "7", which is the form
                // delete_cartItem_id and updateCartItem take as their id argument.
                cartItem.setCartItemId(cursor.getString(cursor.getColumnIndex(COLUMN_CART_ITEM_ID)));
                cartItem.setCartItemProductId(cursor.getString(cursor.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_ID)));
                cartItem.setCartItemProductName(cursor.getString(cursor.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_NAME)));
                cartItem.setCartItemProductPrice(cursor.getFloat(cursor.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_PRICE)));
                cartItem.setcartItemDiscountPerProduct(cursor.getFloat(cursor.getColumnIndex(COLUMN_CART_ITEM_TOTAL_DISCOUNT)));
                cartItem.setCartItemProductImage(cursor.getString(cursor.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_IMAGE)));
                cartItem.setCartItemProductVariantId(cursor.getString(cursor.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_VARIANT_ID)));
                cartItem.setCartItemProductVariantName(cursor.getString(cursor.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_VARIANT_NAME)));
                cartItem.setCartItemProductQuantity(cursor.getInt(cursor.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_QUANTITY)));
                cartItem.setCartItemTotalPrice(cursor.getFloat(cursor.getColumnIndex(COLUMN_CART_ITEM_TOTAL_PRICE)));

                cartItems.add(cartItem);

                cursor.moveToNext();
            }
        }
        cursor.close();
        close();
        return cartItems;
    }

    /**
     * Returns true when at least one row was removed; an id that matches no row returns false.
     */
    public boolean delete_cartItem_id(String cartItemId){
        open();
        int val = db.delete(CART_ITEMS_TABLE, COLUMN_CART_ITEM_ID + " = ?", new String[]{cartItemId});
        close();
        return val > 0;
    }

    private void putContentValuesHistory(ContentValues contentValues, CartItem item) {
        contentValues.put(COLUMN_CART_ITEM_ID, item.getCartItemId());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_ID, item.getCartItemProductId());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_NAME, item.getCartItemProductName());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_PRICE, item.getCartItemProductPrice());
        contentValues.put(COLUMN_CART_ITEM_TOTAL_DISCOUNT, item.getcartItemDiscountPerProduct());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_IMAGE, item.getCartItemProductImage());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_VARIANT_ID, item.getCartItemProductVariantId());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_VARIANT_NAME, item.getCartItemProductVariantName());
        contentValues.put(COLUMN_CART_ITEM_PRODUCT_QUANTITY, item.getCartItemProductQuantity());
        contentValues.put(COLUMN_CART_ITEM_TOTAL_PRICE, item.getCartItemTotalPrice());
    }

    public void deleteAllCartItems(){
        open();
        // Empties the table but keeps it. The AUTOINCREMENT counter is not reset, so the next
        // generated id continues from the highest one used before.
        db.execSQL("delete from " + CART_ITEMS_TABLE);
        close();
    }

    /**
     * The values include the id column, so the matched row's id is set to item.getCartItemId().
     * Passing an item whose id equals cartItemId keeps the id as it was. Returns true when a row
     * matched.
     */
    public boolean updateCartItem(CartItem item, String cartItemId){
        ContentValues contentValues = new ContentValues();
        putContentValues(contentValues, item);
        open();
        int val = db.update(CART_ITEMS_TABLE, contentValues, COLUMN_CART_ITEM_ID + " = ?", new String[]{cartItemId});
        close();
        return val > 0;
    }

    /**
     * Works as a membership test. It returns the product id when at least one row holds it and
     * null otherwise. It uses its own local database reference rather than the db field.
     */
    public String checkCartItem(String productId) {
        String selectQuery = "SELECT " + COLUMN_CART_ITEM_PRODUCT_ID + " FROM " +
                CART_ITEMS_TABLE + " WHERE " +
                COLUMN_CART_ITEM_PRODUCT_ID + "=?";

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // String.valueOf turns a null productId into the text "null", so the query then looks for
        // that literal value instead of failing.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(productId)});

        String productID = null;
        if (cursor.moveToFirst()) {
            productID = cursor.getString(cursor.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_ID));
        }
        cursor.close();
        db.close();
        return productID;
    }

    /**
     * Despite reading only by product id, it returns complete items for every matching row, e.g.
     * two variants of one product give two entries. It returns an empty list when nothing matches.
     */
    public ArrayList<CartItem> getCartItemQuantityByID(String productid) {
        open();
        ArrayList<CartItem> quantityListByID = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + CART_ITEMS_TABLE + " WHERE " + COLUMN_CART_ITEM_PRODUCT_ID + "=?";
        Cursor cursorQuantityProductById = db.rawQuery(selectQuery, new String[]{String.valueOf(productid)});
        // moveToFirst() guards the do-while loop, so the body runs only when at least one row
        // exists.
        if (cursorQuantityProductById.moveToFirst()) {
            do {
                CartItem cartItem = new CartItem();
                cartItem.setCartItemId(cursorQuantityProductById.getString(cursorQuantityProductById.getColumnIndex(COLUMN_CART_ITEM_ID)));
                cartItem.setCartItemProductId(cursorQuantityProductById.getString(cursorQuantityProductById.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_ID)));
                cartItem.setCartItemProductName(cursorQuantityProductById.getString(cursorQuantityProductById.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_NAME)));
                cartItem.setCartItemProductPrice(cursorQuantityProductById.getFloat(cursorQuantityProductById.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_PRICE)));
                cartItem.setcartItemDiscountPerProduct(cursorQuantityProductById.getFloat(cursorQuantityProductById.getColumnIndex(COLUMN_CART_ITEM_TOTAL_DISCOUNT)));
                cartItem.setCartItemProductImage(cursorQuantityProductById.getString(cursorQuantityProductById.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_IMAGE)));
                cartItem.setCartItemProductVariantId(cursorQuantityProductById.getString(cursorQuantityProductById.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_VARIANT_ID)));
                cartItem.setCartItemProductVariantName(cursorQuantityProductById.getString(cursorQuantityProductById.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_VARIANT_NAME)));
                cartItem.setCartItemProductQuantity(cursorQuantityProductById.getInt(cursorQuantityProductById.getColumnIndex(COLUMN_CART_ITEM_PRODUCT_QUANTITY)));
                cartItem.setCartItemTotalPrice(cursorQuantityProductById.getFloat(cursorQuantityProductById.getColumnIndex(COLUMN_CART_ITEM_TOTAL_PRICE)));
                quantityListByID.add(cartItem);
            } while (cursorQuantityProductById.moveToNext());
        }
        cursorQuantityProductById.close();
        close();
        return quantityListByID;
    }

}
