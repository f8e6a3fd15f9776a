/*
 * Shows short toasts with a red or green tinted background and white text.
 */
package com.quameza.isshue.Utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.R;

public class CustomToast {
    /**
     * Only the static helper is used; the class is never instantiated.
     */
    private CustomToast() {
    }

    /**
     * Shows a short toast with a red background for "red" and a green one otherwise.
     */
    public static void showToast(Context context, String msg, String color) {
        // The application context keeps the toast from holding a reference to an activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        if (color.equals("red")){
            // SRC_IN recolors the toast's background while keeping its shape.
            toast.getView().getBackground().setColorFilter(context.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);

        }
        else {
            toast.getView().getBackground().setColorFilter(context.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);

        }


        // The platform message text view is made white so it stays readable on either background.
        TextView v = toast.getView().findViewById(android.R.id.message);

        v.setTextColor(Color.WHITE);
        toast.show();
    }


}
