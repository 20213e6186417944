/*
 * Lists one kind of user record, fetched once from the records endpoint with the act extra as the
 * query value. onLoad sets the title and adapter, then loadRecords fills the shared rows list.
 * Every outcome (success, failure or error) ends in showRows, which refreshes the list and toggles
 * the empty view. RecordAdapter reads the same rows list, so after showRows the list and the empty
 * view both reflect it.
 */
package com.yc.hxll.one.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's records of one kind, picked by the extra {@code act}: tixian (withdrawals), kankan
 * (watch task), suipian (fragments), jinbi (coins), hongbao (withdraw coupons) or yaoqing
 * (invitations). Rows show title, amount and time; an empty list shows "暂无记录".
 */
public class DetailActivity extends BaseActivity {

    /**
     * Filled only by loadRecords; the list is final, so the adapter's reference never goes stale.
     */
    private final List<ArrayMap<String, Object>> rows = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_list);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        String act = getIntent().getStringExtra("act");
        if (act == null) {
            // A missing act becomes "", which gives the title 记录 and is still sent as act=.
            act = "";
        }
        setText(R.id.page_title, titleOf(act));
        findViewById(R.id.page_back).setOnClickListener(v -> finish());

        adapter = new RecordAdapter();
        ListView list = findViewById(R.id.page_list);
        list.setAdapter(adapter);
        loadRecords(act);
    }

    private static String titleOf(String act) {
        switch (act) {
            case "tixian":
                return "提现记录";
            case "kankan":
                return "看看记录";
            case "suipian":
                return "碎片明细";
            case "jinbi":
                return "金币记录";
            case "hongbao":
                return "提现券明细";
            case "yaoqing":
                return "我的邀请";
            default:
                return "记录";
        }
    }

    private void loadRecords(String act) {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(ArrayMap<String, Object> data) {
                // Cleared first, so the list holds exactly the rows of this answer.
                rows.clear();
                Object list = data == null ? null : data.get("list");
                // Only a List under "list" is read, and only its ArrayMap entries are kept. A
                // missing or malformed list therefore simply shows the empty view.
                if (list instanceof List) {
                    for (Object row : (List<Object>) list) {
                        if (row instanceof ArrayMap) {
                            rows.add((ArrayMap<String, Object>) row);
                        }
                    }
                }
                showRows();
            }

            @Override
            public void onFailure(ArrayMap<String, Object> reply, Context context) {
                // The base handling runs first, then the view is still updated, so the empty text
                // appears instead of a blank page.
                super.onFailure(reply, context);
                showRows();
            }

            @Override
            public void onError() {
                // This override does not call the base onError; it only updates the view.
                showRows();
            }
        }, "GET").request("https://api.example/api/v2/user/records?act=" + act, null);
    }

    private void showRows() {
        adapter.notifyDataSetChanged();
        // The empty text follows rows, not the request result, so a failed load with no rows shows
        // 暂无记录.
        findViewById(R.id.page_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Rows of page_record_item: title, amount, time. */
    private class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public ArrayMap<String, Object> getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows carry no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Row views are reused through convertView; every call sets all three texts, so no
                // value from a recycled row is left behind.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.page_record_item, parent, false);
            }
            // tostring turns null into "" and 12.0 into "12", so a missing field stays blank and
            // whole amounts show without ".0".
            ArrayMap<String, Object> row = getItem(position);
            ((TextView) convertView.findViewById(R.id.page_item_title)).setText(tostring(row.get("title")));
            ((TextView) convertView.findViewById(R.id.page_item_amount)).setText(tostring(row.get("amount")));
            ((TextView) convertView.findViewById(R.id.page_item_time)).setText(tostring(row.get("time")));
            return convertView;
        }
    }
}
