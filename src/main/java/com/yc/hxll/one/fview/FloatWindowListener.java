package com.yc.hxll.one.fview;

/**
 * Told about taps on and drags of the floating button of a {@link FloatWindowManager}.
 */
public interface FloatWindowListener {

    /** The floating view was tapped (only while touch is enabled). */
    void onClick(FloatingMagnetView view);

    /**
     * A drag ended and the view settled at its side.
     *
     * @param x left edge of the view in its container, px
     * @param y top margin of the view in its container, px (callers store it as the next topMargin)
     */
    void onMoved(int x, int y);
}
