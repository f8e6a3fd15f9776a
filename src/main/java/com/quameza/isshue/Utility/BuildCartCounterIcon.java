/*
 * Paints the cart icon and its count badge into a new density-scaled bitmap on each call and
 * returns it as a BitmapDrawable. Nothing is cached between calls.
 */
package com.quameza.isshue.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BuildCartCounterIcon {

    // The cart menu icon: a plain cart box with the item count in a red badge (no badge for an empty cart).
    public static Drawable buildCounterDrawable(int count, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // A 32dp square in pixels: at density 2.0 it is 64 px. The cast truncates, so density 1.33
        // gives 42.
        int size = (int) (32 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(size * 0.1f, size * 0.35f, size * 0.7f, size * 0.85f, paint);
        if (count > 0) {
            paint.setColor(Color.RED);
            // The badge is centred at 0.7, 0.3 of the size with radius 0.3. At 64 px that spans x
            // 25.6–64 and y 0–38.4, touching the top and right edges.
            canvas.drawCircle(size * 0.7f, size * 0.3f, size * 0.3f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(size * 0.35f);
            paint.setTextAlign(Paint.Align.CENTER);
            // The y value is the text baseline at 0.42 of the size, slightly below the circle's
            // centre, so centred digits sit near its middle.
            canvas.drawText(String.valueOf(count), size * 0.7f, size * 0.42f, paint);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
