/*
 * Creates and versions the local database file that CartDAO uses, and the only table it creates is
 * the cart table.
 */
package com.quameza.isshue.LocalDatabase;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "issuedatabase";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //1st time method is called
    @Override
    public void onCreate(SQLiteDatabase db) {
        try{
            // An SQL failure is only logged, which leaves the database without the cart table.
            db.execSQL(CartDAO.CREATE_CART_ITEMS_TABLE);
        } catch (SQLException e){
            Log.e("SQL ERROR", e.getMessage().toString());
        }


    }

    //Called when database version increases
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table discards every stored cart row on any version
        // increase.
        db.execSQL("drop table if exists " + CartDAO.CART_ITEMS_TABLE);
        onCreate(db);
    }
}
