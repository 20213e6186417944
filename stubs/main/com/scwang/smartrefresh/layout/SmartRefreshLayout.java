// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), with the members the code calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout: a FrameLayout around its content that asks for the next page. A load-more
 * starts when a pull up ends with the content at its bottom. It does not start while a load is running, after
 * "no more data", or without a listener. Pull-to-refresh is not offered (the code turns it off with
 * setEnableRefresh(false)). Automatic load-more is off too (setEnableAutoLoadMore(false)), so paging is on a pull up.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean loading;
    private boolean noMoreData;
    private OnLoadMoreListener loadMoreListener;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the points where the finger went down and came up are compared here; SmartRefreshLayout
     * drags its footer along as the finger moves and starts loading once it is pulled far enough.
     */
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
                loadMoreListener.onLoadMore(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The stand-in offers no pull-to-refresh, so there is nothing to turn on or off. */
    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        return this;
    }

    /** The code turns it off, and the stand-in pages on a pull up only. */
    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    /**
     * The delay and success flag are ignored in this stub; SmartRefreshLayout finishes after the
     * delay in milliseconds and shows success or failure in its footer.
     */
    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        loading = false;
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }
}
