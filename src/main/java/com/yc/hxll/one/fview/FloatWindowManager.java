/*
 * Keeps the configuration in fields until createView copies it into a new FloatingMagnetView,
 * which happens only once. Later calls to setTouchEnabled and setListener also reach the existing
 * view, but changes to layout, size, side or layout params do not. show() and build() create the
 * view with the application context, and attach() creates it with the activity. attach() moves the
 * single view between activities' content views, and detach() removes it only from the given
 * activity.
 */
package com.yc.hxll.one.fview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.yc.hxll.one.view.custom.CustomApplication;

/**
 * Builds the floating button ({@link FloatingMagnetView}) from a layout and puts it into an
 * activity's content view. Configure it (layout, size, side, touch, layout params, listener), then
 * create the view with {@link #show()} / {@link #build()} (or by attaching) and
 * {@link #attach(Activity)} / {@link #detach(Activity)} it.
 */
public class FloatWindowManager {

    private int layoutId;
    private int width;
    private int height;
    /**
     * Defaults to the right side.
     */
    private int side = Gravity.RIGHT;
    private boolean touchEnabled = true;
    private FrameLayout.LayoutParams layoutParams;
    private FloatWindowListener listener;
    /**
     * Created once and kept across attach and detach, so its state follows it from page to page.
     */
    private FloatingMagnetView view;

    /** The layout the floating view holds. */
    public void setLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Minimum width and height of the floating view, px. */
    public void setSize(int px) {
        setWidth(px);
        setHeight(px);
    }

    /** Minimum width of the floating view, px. */
    public void setWidth(int px) {
        width = px;
    }

    /** Minimum height of the floating view, px. */
    public void setHeight(int px) {
        height = px;
    }

    /** The side the view settles at after a drag: Gravity.LEFT or Gravity.RIGHT. */
    public void setGravity(int gravity) {
        side = gravity;
    }

    /** Same as {@link #setGravity(int)} (3 is Gravity.LEFT, 5 Gravity.RIGHT). */
    public void setMode(int mode) {
        setGravity(mode);
    }

    /** Turns dragging and tapping the view on or off. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        // Also applied to a view that already exists.
        if (view != null) {
            view.setTouchEnabled(enabled);
        }
    }

    /** Place of the view in the activity's content FrameLayout (gravity, margins). */
    public void setLayoutParams(FrameLayout.LayoutParams params) {
        layoutParams = params;
    }

    /** Told about taps and drags. */
    public void setListener(FloatWindowListener listener) {
        this.listener = listener;
        if (view != null) {
            view.setListener(listener);
        }
    }

    /** Creates the view, if not yet; attaching puts it on screen. */
    public void show() {
        // Creation uses the application context, so a view made here is not built with any
        // activity's context.
        createView(CustomApplication.getAppContext());
    }

    /** Same as {@link #show()}. */
    public void build() {
        show();
    }

    /** Puts the view (created now if needed) into the activity's content view. */
    public void attach(Activity activity) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        // Does nothing if the view already exists, so the settings of the first creation stay.
        createView(activity);
        addTo(getContainer(activity));
    }

    /** Takes the view out of the activity's content view. */
    public void detach(Activity activity) {
        if (view == null || activity == null) {
            return;
        }
        ViewGroup container = getContainer(activity);
        // Removes nothing if the view sits in another activity's container.
        if (container != null && view.getParent() == container) {
            container.removeView(view);
        }
    }

    /** The activity's content view (android.R.id.content). */
    public ViewGroup getContainer(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The floating view; null until show, build or attach created it. */
    public FloatingMagnetView getView() {
        return view;
    }

    private void createView(Context context) {
        // Settings are copied only at first creation.
        if (view != null) {
            return;
        }
        view = new FloatingMagnetView(context, layoutId);
        view.setSide(side);
        view.setTouchEnabled(touchEnabled);
        view.setListener(listener);
        // A width or height of 0 or less keeps the view's own minimum.
        if (width > 0) {
            view.setMinimumWidth(width);
        }
        if (height > 0) {
            view.setMinimumHeight(height);
        }
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }
    }

    private void addTo(ViewGroup container) {
        // Already in this container: nothing is done, so the view is never added twice.
        if (container == null || view.getParent() == container) {
            return;
        }
        // A view can have only one parent, so it is taken from the old activity first; addView
        // would otherwise throw.
        ViewParent old = view.getParent();
        if (old instanceof ViewGroup) {
            ((ViewGroup) old).removeView(view);
        }
        // Without configured params the view wraps its content, with no gravity or margins.
        FrameLayout.LayoutParams params = layoutParams != null ? layoutParams
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(view, params);
    }
}
