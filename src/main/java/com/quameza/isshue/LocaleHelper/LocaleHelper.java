/*
 * Applies a chosen language to a Context before use, returning a context whose resources carry
 * that locale.
 */
package com.quameza.isshue.LocaleHelper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LocaleHelper {

    public static Context onAttach(Context context, String language) {
        return setLocale(context, language);
    }

    // "0" is what Utils.getFromPrefs answers when no language was chosen: the device's language stays.
    public static Context setLocale(Context context, String language) {
        // A null language also leaves the context unchanged.
        if (language == null || language.equals("0")) {
            return context;
        }
        Locale locale = new Locale(language);
        // Also changes the JVM-wide default Locale, which affects locale-dependent formatting
        // across the process.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // From API 17 a new context carrying the locale is returned and the original's resources
        // stay unchanged; older versions update the resources in place and return the same
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.createConfigurationContext(configuration);
        }
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context;
    }
}
