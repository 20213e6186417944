/*
 * Wraps a ListView in a SwipeRefreshLayout and turns two gestures into listener calls. A pull from
 * the top calls onRefresh, and a scroll that stops with the last row visible calls onLoadMore. The
 * loadingMore flag and the swipe's refreshing state keep at most one load running. Both are
 * cleared only by finishRefresh, which the owner must call when any load ends, successful or not,
 * or load-more stays blocked.
 */
package com.yc.hxll.one.view.activity.bdnews;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView that refreshes on a pull from the top and asks for more when
 * scrolled to its end. The owner calls {@link #finishRefresh()} when a load has ended.
 */
public class RefreshAndLoadMoreView extends FrameLayout {

    /** What the owner does on a refresh or a load-more. */
    public interface LoadRefreshListener {
        void onLoadMore();

        void onRefresh();
    }

    private final SwipeRefreshLayout swipe;
    private final ListView listView;
    private LoadRefreshListener listener;
    private boolean loadingMore;

    public RefreshAndLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        swipe.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        swipe.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh();
            } else {
                // With no listener, nothing will ever call finishRefresh, so the spinner is
                // stopped at once.
                swipe.setRefreshing(false);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling comes to rest, not on every scroll step, so one
                // fling to the bottom asks once.
                if (scrollState == SCROLL_STATE_IDLE && atEnd()) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setLoadAndRefreshListener(LoadRefreshListener listener) {
        this.listener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    /** True from a pull until {@link #finishRefresh()}. */
    public boolean isRefreshing() {
        return swipe.isRefreshing();
    }

    /** Ends the running refresh or load-more. */
    public void finishRefresh() {
        swipe.setRefreshing(false);
        loadingMore = false;
    }

    private boolean atEnd() {
        int count = listView.getCount();
        // For example, with 20 rows and row 19 visible this is true; an empty list never counts as
        // at its end.
        return count > 0 && listView.getLastVisiblePosition() >= count - 1;
    }

    private void loadMore() {
        // A load-more is skipped while another is pending or a refresh is running, and when nobody
        // listens.
        if (loadingMore || swipe.isRefreshing() || listener == null) {
            return;
        }
        loadingMore = true;
        listener.onLoadMore();
    }
}
