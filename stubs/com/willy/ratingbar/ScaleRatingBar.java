/*
 * Stand-in for the star rating widget of the same name, which no registry here serves: a plain
 * tappable RatingBar of whole stars, with the getRating and setRating the app calls.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ScaleRatingBar extends RatingBar {

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStepSize(1f);
    }
}
