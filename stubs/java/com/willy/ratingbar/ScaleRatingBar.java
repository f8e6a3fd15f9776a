// Stand-in for SimpleRatingBar's ScaleRatingBar (com.willy.ratingbar): the same star rating bar, without animation.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
