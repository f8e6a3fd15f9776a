// Stand-in for SimpleRatingBar's BaseRatingBar (com.willy.ratingbar): a star rating bar built on RatingBar.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The library's class extends LinearLayout; inherited RatingBar methods are stub-only.
 */
public class BaseRatingBar extends RatingBar {

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (fromUser) {
                listener.onRatingChange(this, rating);
            }
        });
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }
}
