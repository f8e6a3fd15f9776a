/*
 * Returns the stored login-session preference value, or "0" when nothing is saved.
 */
package com.quameza.isshue.Utility;

import android.content.Context;

public class CheckSession {
    public static String check(Context context){
        return Utils.getFromPrefs(context,Utils.SHARED_PREF_MAIN,Utils.USER_LOGIN_SESSION);


    }
}
