/*
 * Converts between screen pixels and dp using the display metrics of the given context's
 * resources, and turns non-positive layout widths into the screen width.
 */
package com.yc.hxll.one.ad;

import android.content.Context;

/**
 * Screen size helpers used to stretch dialog roots over the whole screen.
 */
public class ScreenUtils {

    /** Screen height in px. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen width in px. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen width in dp. */
    public static float getScreenWidthDp(Context context) {
        // Example: 1080 px wide at density 3.0 gives 360.0 dp.
        return getScreenWidth(context) / context.getResources().getDisplayMetrics().density;
    }

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A layout width in px: a positive size stays as it is; MATCH_PARENT, WRAP_CONTENT or 0
     * become the screen width.
     */
    public static int resolveWidth(Context context, int width) {
        // Example: -1 (MATCH_PARENT) on a 1080 px screen returns 1080, and 300 returns 300.
        return width > 0 ? width : getScreenWidth(context);
    }
}
