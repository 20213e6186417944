/*
 * Handles one page of the participation log. It appends the rows to the activity's records,
 * creates the list adapter on the first page and only notifies it on later pages. It then tells
 * the refresh layout whether more pages remain, and registers the pull-up listener that asks for
 * the next page.
 */
package com.yc.hxll.one.view.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.ArrayMap;

import com.yc.hxll.one.bean.DuobaoList;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.util.EmptyUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * Also holds the draw id, so the next page is requested for the same draw.
 */
class LogCallback extends HttpCallback {
    final DuoBaoActivity activity;

    LogCallback(DuoBaoActivity activity, int drawId) {
        this.activity = activity;
        this.drawId = drawId;
    }

    final int drawId;

    @Override
    public void onError() {
        // On an error or a failure, the load-more state is closed so the footer does not stay
        // busy, and page is left as it was.
        this.activity.refreshLayout.finishLoadMore();
    }

    @Override
    public void onFailure(ArrayMap<String, Object> map, Context context) {
        this.activity.refreshLayout.finishLoadMore();
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        if (!EmptyUtils.isEmpty(map)) {
            JSONObject json = new JSONObject();
            json.putAll(map);
            this.activity.duobaoList = json.toJavaObject(DuobaoList.class);
            if (!EmptyUtils.isEmpty(activity.duobaoList)) {
                // Rows are appended, never replaced, so each page adds to the ones before it.
                for(int i = 0; i < this.activity.duobaoList.getData().getData().size(); ++i) {
                    this.activity.records.add(this.activity.duobaoList.getData().getData().get(i));
                }

                // The adapter is bound once to the records list itself, so later pages only need a
                // notify.
                if (this.activity.logAdapter == null) {
                    LinearLayoutManager manager = new LinearLayoutManager(this.activity.mActivity);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    this.activity.logRecycler.setLayoutManager(manager);
                    this.activity.logAdapter = new DuoBaoActivity.RecyclerViewAdapter(this.activity.mActivity, this.activity.records);
                    this.activity.logRecycler.setAdapter(this.activity.logAdapter);
                } else {
                    this.activity.logAdapter.notifyDataSetChanged();
                }

                // A short page ends paging. For example, 7 rows with perPage 10 means there are no
                // more pages, while exactly 10 rows leave paging open.
                if (this.activity.duobaoList.getData().getData().size() < this.activity.perPage) {
                    this.activity.refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    this.activity.refreshLayout.finishLoadMore(0, true, false);
                }

                // Registered again after each reply with this callback, so the next pull-up uses
                // this draw id.
                this.activity.refreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));
            }

        }
    }
}
