// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), with the shrunk method names the code calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b_2;

/**
 * Stand-in for SmartRefreshLayout: a FrameLayout around its content that asks for the next page. A load-more
 * starts when a pull up ends with the content at its bottom. It does not start while a load is running, after
 * "no more data", or without a listener. Pull-to-refresh is not offered (the code turns it off with G(false)).
 * D is taken to be setEnableAutoLoadMore, which the code turns off with D(false), so paging is on a pull up.
 */
public class SmartRefreshLayout extends FrameLayout implements j {
    private boolean loading;
    private boolean noMoreData;
    private b_2 loadMoreListener;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            boolean pulledUp = downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            boolean atBottom = content == null || !content.canScrollVertically(1);
            if (pulledUp && atBottom && !loading && !noMoreData && loadMoreListener != null) {
                loading = true;
                loadMoreListener.a(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** setEnableRefresh: the stand-in offers no pull-to-refresh, so there is nothing to turn on or off. */
    @Override
    public j G(boolean enabled) {
        return this;
    }

    /** setEnableAutoLoadMore: the code turns it off, and the stand-in pages on a pull up only. */
    @Override
    public j D(boolean enabled) {
        return this;
    }

    @Override
    public j B() {
        noMoreData = false;
        return this;
    }

    @Override
    public j l() {
        loading = false;
        return this;
    }

    @Override
    public j o() {
        loading = false;
        noMoreData = true;
        return this;
    }

    @Override
    public j n(int delayed, boolean success, boolean noMoreData) {
        loading = false;
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public j J(b_2 listener) {
        loadMoreListener = listener;
        return this;
    }
}
