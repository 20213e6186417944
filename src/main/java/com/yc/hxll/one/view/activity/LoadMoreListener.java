/*
 * Pages the participation log: each pull-up raises the activity's page by one and requests that
 * page for the draw id kept in the callback.
 */
package com.yc.hxll.one.view.activity;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

class LoadMoreListener implements OnLoadMoreListener {
    final LogCallback logCallback;

    LoadMoreListener(LogCallback logCallback) {
        this.logCallback = logCallback;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        ++this.logCallback.activity.page;
        this.logCallback.activity.loadLog(this.logCallback.drawId);
    }
}
