/*
 * Loads the draw log in two chained requests: draw/index gives the current draw id and the user's
 * codes, and only its success starts draw/log for that id. Rows pass through shows() before they
 * enter records, which is how subclasses narrow the list. Every end state calls showRecords, which
 * refreshes the adapter and the empty view.
 */
package com.yc.hxll.one.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;

import com.yc.hxll.one.bean.DuobaoIndex;
import com.yc.hxll.one.bean.DuobaoList;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.util.EmptyUtils;
import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Participation log of the current draw ("参与记录"): every issued code, shown with
 * DuoBaoActivity's log rows. It reads the current draw from draw/index, then its log.
 */
public class DuoBaoRecordActivity extends BaseActivity {

    /** The user's own codes in the current draw (from draw/index). */
    protected List<Integer> myCodes = new ArrayList<>();
    /**
     * Shared with the adapter made in onLoad; the list is cleared and refilled in place, never
     * replaced.
     */
    private final List<DuobaoList.DataBeanX.DataBean> records = new ArrayList<>();
    private RecyclerView recycler;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_draw_log);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        setText(R.id.page_title, pageTitle());
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
        recycler = findViewById(R.id.page_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter from DuoBaoActivity holds this same list, so later changes show after
        // notifyDataSetChanged.
        recycler.setAdapter(new DuoBaoActivity.RecyclerViewAdapter(mActivity, records));
        loadDraw();
    }

    /** The page title. */
    protected String pageTitle() {
        return "参与记录";
    }

    /** Whether a log row belongs on this page: every row here. */
    protected boolean shows(DuobaoList.DataBeanX.DataBean row) {
        return true;
    }

    private void loadDraw() {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                // The reply map is copied into a fastjson JSONObject so that it can be bound to
                // the DuobaoIndex bean.
                JSONObject json = new JSONObject();
                json.putAll(map);
                DuobaoIndex index = json.toJavaObject(DuobaoIndex.class);
                // Without a "my" list the previous codes stay (empty by default), and then no row
                // passes DuoBaoMyActivity's filter.
                if (index != null && index.getMy() != null) {
                    myCodes = index.getMy();
                }
                // The draw id is read from the raw map; parseint turns a missing or unreadable id
                // into 0, which is still requested.
                loadLog(parseint(map.get("id")));
            }

            @Override
            public void onFailure(ArrayMap<String, Object> reply, Context context) {
                super.onFailure(reply, context);
                // When draw/index fails the log is never requested, and the page shows its empty
                // state.
                showRecords();
            }

            @Override
            public void onError() {
                showRecords();
            }
        }, "GET").request("https://api.backend.example/api/v2/draw/index", null);
    }

    private void loadLog(int drawId) {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                records.clear();
                // An empty reply map skips parsing and leaves records empty.
                if (!EmptyUtils.isEmpty(map)) {
                    JSONObject json = new JSONObject();
                    json.putAll(map);
                    DuobaoList list = json.toJavaObject(DuobaoList.class);
                    // Both data levels are checked, so a reply without rows counts as no records.
                    if (list != null && list.getData() != null && list.getData().getData() != null) {
                        for (DuobaoList.DataBeanX.DataBean row : list.getData().getData()) {
                            if (shows(row)) {
                                records.add(row);
                            }
                        }
                    }
                }
                showRecords();
            }

            @Override
            public void onFailure(ArrayMap<String, Object> reply, Context context) {
                super.onFailure(reply, context);
                showRecords();
            }

            @Override
            public void onError() {
                showRecords();
            }
        }, "GET").request("https://api.backend.example/api/v2/draw/log?id=" + drawId + "&page=1&per_page=50", null);
    }

    private void showRecords() {
        recycler.getAdapter().notifyDataSetChanged();
        // The empty view follows records alone, both after a success with no matching row and
        // after a failure.
        findViewById(R.id.page_empty).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
