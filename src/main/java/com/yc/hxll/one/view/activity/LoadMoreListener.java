package com.yc.hxll.one.view.activity;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b_2;

class LoadMoreListener implements b_2 {
    final LogCallback logCallback;

    LoadMoreListener(LogCallback logCallback) {
        this.logCallback = logCallback;
    }

    @Override
    public void a(@NonNull j refreshLayout) {
        // Advances the page before requesting, so page 1 is followed by a request for page 2.
        ++this.logCallback.activity.page;
        this.logCallback.activity.loadLog(this.logCallback.drawId);
    }
}
