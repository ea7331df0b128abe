/*
 * Sets the slide transition for a screen change. context must be an Activity, and each call
 * belongs right after the startActivity or finish that it animates.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Context;

import com.app.zebrarobotics.R;

/**
 * Slide transitions for opening and closing a screen.
 */
public class AnimUtils {

    public static void activityenterAnim(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void activityexitAnim(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
