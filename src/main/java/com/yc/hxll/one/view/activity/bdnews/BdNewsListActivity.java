/*
 * Shows the Baidu content feed as a paged native list in a pull-to-refresh ListView. A refresh
 * asks for page 1 and a scroll to the end asks for page + 1. loadNews records the page and
 * requests it through the NativeCPUManager. Its listener either replaces the items (page 1) or
 * appends them, skipping videos when the app config hides them, and then ends the loading
 * indicator. The adapter sorts each item into one of three row kinds and reuses rows of the same
 * kind through the holder kept in each row's tag.
 */
package com.yc.hxll.one.view.activity.bdnews;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.storage.PrefsStore;
import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Task 24, news reading: the Baidu content list built as NewsSdkFragment builds its native list
 * (NativeCPUManager pages into a RefreshAndLoadMoreView, rows by the bdnews view holders). The
 * extra {@code isfinsh} true shows "任务已完成" above the list.
 */
public class BdNewsListActivity extends BaseActivity {

    /** Baidu's recommended-news channel. */
    static final int CHANNEL = 1022;

    /**
     * The adapter's backing list; only the SDK listener callbacks change it.
     */
    private final List<IBasicCPUData> items = new ArrayList<>();
    private RefreshAndLoadMoreView refreshView;
    private NativeCPUManager cpuManager;
    /**
     * Page of the latest request; onAdLoaded reads it to choose between replacing and appending.
     */
    private int page = 1;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_bd_news);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        setText(R.id.page_title, "热点资讯");
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
        if (getIntent().getBooleanExtra("isfinsh", false)) {
            TextView status = findViewById(R.id.page_text);
            status.setText("任务已完成");
            status.setVisibility(View.VISIBLE);
        }

        refreshView = findViewById(R.id.page_refresh);
        refreshView.setLoadAndRefreshListener(new RefreshAndLoadMoreView.LoadRefreshListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one requested, e.g. page 3 once pages 1 and 2
                // are loaded.
                loadNews(page + 1);
            }

            @Override
            public void onRefresh() {
                loadNews(1);
            }
        });
        ListView listView = refreshView.getListView();
        listView.setAdapter(adapter);

        // Must exist before the first loadNews, which uses it on every request.
        cpuManager = new NativeCPUManager(this, "YOUR_BAIDU_APP_ID", cpuListener);
        loadNews(1);
    }

    private void loadNews(int page) {
        // Stored before the request, so the load callback sees the page it answers.
        this.page = page;
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setDownloadAppConfirmPolicy(1);
        // The same stored user id as NewsSdkFragment's list.
        PrefsStore prefs = PrefsStore.getInstance(this);
        // Same stored "outerId" user id as the custom list activity; it is created here if it is
        // missing.
        String outerId = prefs.getString("outerId");
        if (TextUtils.isEmpty(outerId)) {
            outerId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.putString("outerId", outerId);
        }
        builder.setCustomUserId(outerId);
        builder.setLpDarkMode(false);
        builder.setSubChannelId("YOUR_SUB_CHANNEL_ID");
        // Page size and the 5000 ms timeout are set again before every request, together with the
        // fresh request parameters.
        cpuManager.setPageSize(15);
        cpuManager.setRequestParameter(builder.build());
        cpuManager.setRequestTimeoutMillis(5000);
        cpuManager.loadAd(page, CHANNEL, true);
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getItemViewType(int position) {
            // As NewsSdkFragment: 1 video (or an ad with a video), 0 three pictures, 2 otherwise.
            IBasicCPUData item = getItem(position);
            List<String> small = item.getSmallImageUrls();
            List<String> large = item.getImageUrls();
            if ("video".equals(item.getType()) || ("ad".equals(item.getType()) && !TextUtils.isEmpty(item.getVUrl()))) {
                return 1;
            } else if ((small != null && small.size() >= 3) || (large != null && large.size() >= 3)) {
                return 0;
            }
            return 2;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IBasicCPUData getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView only hands back a convertView of the same type, so the tag below always
            // holds the holder class that matches this type.
            int type = getItemViewType(position);
            AbstractViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(BdNewsListActivity.this);
                if (type == 0) {
                    convertView = inflater.inflate(R.layout.bd_news_item_threepics, parent, false);
                    holder = new ThreePicsViewHolder(convertView);
                } else if (type == 1) {
                    convertView = inflater.inflate(R.layout.bd_news_item_video2, parent, false);
                    holder = new VideoViewHolder(convertView);
                } else {
                    convertView = inflater.inflate(R.layout.bd_news_item_onepic, parent, false);
                    holder = new OnePicViewHolder(convertView);
                }
                // The holder is kept on the row so later reuse skips inflation and view building.
                convertView.setTag(holder);
            } else {
                holder = (AbstractViewHolder) convertView.getTag();
            }
            // Bound again on every call, because a reused row may have shown a different item.
            holder.bind(getItem(position), position);
            // Reapplied on every bind, so a changed AppConfig.newsItemStyle shows as rows are
            // redrawn; e.g. style 2 gives a 20sp title.
            holder.setStyle(Color.WHITE, AppConfig.newsItemStyle);
            return convertView;
        }
    };

    private final NativeCPUManager.CPUAdListener cpuListener = new NativeCPUManager.CPUAdListener() {
        @Override
        public void onAdLoaded(List<IBasicCPUData> list) {
            // Page 1 means a refresh or the first load, so the old items are dropped.
            if (page == 1) {
                items.clear();
            }
            if (list != null) {
                for (IBasicCPUData item : list) {
                    // A video item is skipped only when hideNewsVideos is true; all other items
                    // are always kept.
                    if (!AppConfig.hideNewsVideos || !"video".equals(item.getType())) {
                        items.add(item);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // Also clears the view's load-more flag, so the next scroll to the end can load again.
            refreshView.finishRefresh();
        }

        @Override
        public void onAdError(String message, int code) {
            // On error the items stay as they were and only the indicator stops.
            refreshView.finishRefresh();
        }

        @Override
        public void onExitLp() {
        }

        @Override
        public void onVideoDownloadSuccess() {
        }

        @Override
        public void onVideoDownloadFailed() {
        }

        @Override
        public void onDisLikeAdClick(int position, String reason) {
            // The position is used directly as an index into items.
            items.remove(position);
            adapter.notifyDataSetChanged();
        }
    };
}
