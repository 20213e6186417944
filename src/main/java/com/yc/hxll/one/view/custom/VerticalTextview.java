/*
 * Cycles a list of strings through a TextSwitcher on the main thread. A self-reposting Runnable
 * advances a wrapping index, sets that text and schedules itself again after the still time, while
 * the switcher's in and out animations make each change scroll upward. The two TextViews the
 * switcher swaps between are built by makeView and restyled together by setTextStyle, so a style
 * set at any time reaches both. startAutoScroll and stopAutoScroll own the single pending
 * callback, and setAnimTime installs the scroll animations.
 */
package com.yc.hxll.one.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line notice ticker: shows the texts of a list one after another, each scrolling up into
 * place, staying {@link #setTextStillTime(long)} and then giving way to the next.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Main-looper handler, so the cycling runs on the UI thread whichever thread starts it; next
     * is its only callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> texts = new ArrayList<>();
    private float textSize = 12f;
    private int padding;
    private int textColor = Color.BLACK;
    private long stillTime = 3000;
    /**
     * -1 means nothing of the current list has been shown yet, so the first tick lands on index 0.
     */
    private int index = -1;
    private boolean scrolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Ends the chain when stopped or when the list is empty; an emptied list stops the
            // reposting, so startAutoScroll is needed again after a new list arrives.
            if (!scrolling || texts.isEmpty()) {
                return;
            }
            // Wraps around: with three texts the index runs -1, 0, 1, 2, 0, and so on.
            index = (index + 1) % texts.size();
            setText(texts.get(index));
            // Reposts itself after the still time, which setTextStillTime keeps at 1 ms or more.
            handler.postDelayed(this, stillTime);
        }
    };

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView for the two children the switcher alternates between; the
        // style fields already hold their defaults here, so both start at 12 sp and black.
        setFactory(this);
    }

    /** The texts to cycle through. */
    public void setTextList(List<String> list) {
        texts.clear();
        if (list != null) {
            texts.addAll(list);
        }
        // Back to -1 so the next tick shows the new list's first text; a running chain simply
        // carries on with the new list.
        index = -1;
    }

    /**
     * Text look of the ticker.
     *
     * @param size    text size in sp
     * @param padding padding around the text in px
     * @param color   text color
     */
    public void setTextStyle(float size, int padding, int color) {
        this.textSize = size;
        this.padding = padding;
        this.textColor = color;
        // The fields are set first because style reads them; restyling the existing children
        // covers the views makeView built before this call.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                style((TextView) child);
            }
        }
    }

    /** How long each text stays, in ms. */
    public void setTextStillTime(long ms) {
        // Clamped so that 0 or a negative value becomes 1 ms.
        stillTime = Math.max(1, ms);
    }

    /** Length of the scroll from one text to the next, in ms. */
    public void setAnimTime(long ms) {
        // In starts one own height below (y 1f) and slides into place; out slides from place to
        // one height above (-1f), so the text moves upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ms);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(ms);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** Shows the first text now and the next ones in turn. */
    public void startAutoScroll() {
        // Clearing first keeps a single chain, since two starts would otherwise post two runnables
        // and double the pace. A restart continues after the current index unless setTextList has
        // reset it.
        stopAutoScroll();
        scrolling = true;
        next.run();
    }

    /** Stops the cycling; the current text stays. */
    public void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(next);
    }

    @Override
    public View makeView() {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        style(view);
        return view;
    }

    private void style(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setTextColor(textColor);
        view.setPadding(padding, padding, padding, padding);
    }
}
