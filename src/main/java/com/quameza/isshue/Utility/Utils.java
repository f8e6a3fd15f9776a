/*
 * Holds the keys for the app's main SharedPreferences file, with helpers to write and read string
 * values from it. Other classes store the base URL, currency JSON, cart count and login session
 * through these keys.
 */
package com.quameza.isshue.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class Utils {
    public static final String SHARED_PREF_MAIN = "shared_preference_main";
    /**
     * A literal URL, unlike BASE_URL below, which is the preference key under which a URL is
     * saved.
     */
    public static final String BASE_url="https://store.example/shop_api/";
    public static final String BASE_URL = "base_url";
    public static final String CLIENT_ID = "client_id";
    public static final String REDIRECT = "redirect";
    public static final String LOGO = "logo";
    public static final String ISCONNECTED = "is_connected";
    public static final String STATUS_TRUE = "true";
    public static final String STATUS_FALSE = "false";
    public static final String CAT_ITEM_COUNT = "cat_item_count";
    public static final String CURRENCY = "Currency";
    public static final String LANGUAGE = "Language";
    public static final String USER_ID = "user_id";
    public static final String DEFAULT_CURRENCY = "default_currency";
    public static final String USER_LOGIN_SESSION = "user_login_session";


    /**
     * commit writes synchronously, so the value is on disk when this returns.
     */
    public static void saveToPrefs(Context context,String sharedPrefFile,String key, String value){
        SharedPreferences sharedPreferences=context.getSharedPreferences(sharedPrefFile,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(key,value);
        editor.commit();
    }
    /**
     * Returns "0" when the context is null, the key is missing, or the read throws. For example, a
     * non-string value stored under the key throws a ClassCastException, which is shown as a long
     * toast.
     */
    public static String getFromPrefs(Context context,String sharedPrefFile,String key)
    {
        String val="0";
        if (context!=null){
            SharedPreferences sharedPreferences=context.getSharedPreferences(sharedPrefFile,Context.MODE_PRIVATE);
            try {
                val = sharedPreferences.getString(key, "0");
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }

        return val;
    }
}
