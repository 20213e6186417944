/*
 * Lets a floating view be dragged by the finger and then pinned against the left or right edge of
 * its FrameLayout parent. A touch is tracked from its down point in screen coordinates, and once
 * it passes the system touch slop it becomes a drag that moves the view only through its
 * translation. On release or cancel, settle turns that translation into a top margin plus a side
 * gravity and reports the resting place to the listener. A touch that never became a drag becomes
 * a click instead.
 */
package com.yc.hxll.one.fview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The floating button: a FrameLayout holding the given layout. While touch is enabled it can be
 * dragged inside its container, settles at its side (left or right) when let go
 * and reports taps and moves to its {@link FloatWindowListener}.
 */
@SuppressLint("ViewConstructor")
public class FloatingMagnetView extends FrameLayout {

    /**
     * Distance in px a finger may travel before the touch counts as a drag; read once from
     * ViewConfiguration.
     */
    private final int touchSlop;
    private FloatWindowListener listener;
    private boolean touchEnabled = true;
    /** Gravity.LEFT or Gravity.RIGHT. */
    private int side = Gravity.RIGHT;
    /**
     * Screen coordinates of the last ACTION_DOWN; every slop check and drag translation is
     * measured from here.
     */
    private float downRawX;
    private float downRawY;
    /**
     * True from the move that passes the slop until settle runs; on release it chooses between
     * settling and clicking.
     */
    private boolean dragging;

    public FloatingMagnetView(Context context, int layoutId) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
    }

    void setListener(FloatWindowListener listener) {
        this.listener = listener;
    }

    void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        // Turning touch off mid-drag settles at once, so the view is not left stranded at its
        // translated spot.
        if (!enabled && dragging) {
            settle();
        }
    }

    void setSide(int side) {
        this.side = side;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        // Children get the down and small moves; the first move past the slop is taken from them,
        // and later events of the gesture go to onTouchEvent with dragging already true.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (beyondSlop(ev)) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                dragging = false;
                // Returning true on down is what delivers the rest of the gesture here when no
                // child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && beyondSlop(ev)) {
                    dragging = true;
                }
                if (dragging) {
                    // The translation is the finger's offset from the down point, so the view
                    // follows the finger while its layout position stays fixed.
                    setTranslationX(ev.getRawX() - downRawX);
                    setTranslationY(ev.getRawY() - downRawY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle();
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // When a listener is set the click reports true even if no OnClickListener handled the
        // base call.
        if (touchEnabled && listener != null) {
            listener.onClick(this);
            return true;
        }
        return handled;
    }

    private boolean beyondSlop(MotionEvent ev) {
        return Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop;
    }

    /** Ends a drag: keeps the new height, moves to the side and reports the place. */
    private void settle() {
        dragging = false;
        ViewGroup parent = (ViewGroup) getParent();
        // Without a parent or FrameLayout params there is no margin to keep, so the view only
        // snaps back to its layout position.
        if (parent == null || !(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            setTranslationX(0);
            setTranslationY(0);
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Current top edge inside the parent's padding, e.g. top 100 plus translation 250 with
        // padding 0 gives 350.
        int top = Math.round(getTop() + getTranslationY()) - parent.getPaddingTop();
        int maxTop = Math.max(0, parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom() - getHeight());
        // Clamped to 0..maxTop: with parent content height 1000 and view height 200, maxTop is
        // 800, so a drop at 900 rests at 800.
        int newTop = Math.max(0, Math.min(top, maxTop));
        // The side comes from setSide, not from where the finger let go.
        boolean right = (side & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        // Translation is cleared before the new margin applies, so the dragged distance is not
        // counted twice.
        setTranslationX(0);
        setTranslationY(0);
        lp.gravity = Gravity.TOP | (right ? Gravity.RIGHT : Gravity.LEFT);
        lp.topMargin = newTop;
        setLayoutParams(lp);
        int x = right ? parent.getWidth() - parent.getPaddingRight() - getWidth() - lp.rightMargin
                : parent.getPaddingLeft() + lp.leftMargin;
        if (listener != null) {
            listener.onMoved(x, newTop);
        }
    }
}
