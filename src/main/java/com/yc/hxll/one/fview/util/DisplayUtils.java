/*
 * Reads the screen height in px from the context's display metrics.
 */
package com.yc.hxll.one.fview.util;

import android.content.Context;

/**
 * Display size helper for placing the floating button.
 */
public class DisplayUtils {

    /** Screen height in px. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
