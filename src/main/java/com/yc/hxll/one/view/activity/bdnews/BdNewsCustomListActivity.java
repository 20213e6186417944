/*
 * Shows Baidu's ready-made content feed in a full-page CpuAdView under the common page header.
 * onLoad sets the title and back button, and reveals the finished-task note when the caller asked
 * for it. It then makes sure a persistent user id exists, builds the request parameters, places
 * the view in the page container and only then asks it for data. Only load errors reach the user,
 * as a toast; the other SDK callbacks do nothing.
 */
package com.yc.hxll.one.view.activity.bdnews;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.yc.hxll.one.storage.PrefsStore;
import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

import java.util.Map;
import java.util.UUID;

/**
 * Task 24 with the custom list setting: the Baidu content SDK's ready-made news view (CpuAdView,
 * set up as NewsSdkFragment sets it up). The extra {@code isfinsh} true shows "任务已完成" above it.
 */
public class BdNewsCustomListActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_fragment);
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

        PrefsStore prefs = PrefsStore.getInstance(this);
        // On the first run a random UUID's 32 hex digits, dashes removed, are cut to the first 16
        // and stored under "outerId". Later launches, and BdNewsListActivity, which reads the same
        // key, then send the same user id.
        String outerId = prefs.getString("outerId");
        if (TextUtils.isEmpty(outerId)) {
            outerId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.putString("outerId", outerId);
        }
        CPUWebAdRequestParam param = new CPUWebAdRequestParam.Builder()
                .setLpFontSize(CpuLpFontSize.REGULAR)
                .setLpDarkMode(false)
                .setCustomUserId(outerId)
                .setSubChannelId("YOUR_SUB_CHANNEL_ID")
                .build();
        // Uses the list activity's channel constant, so both ways of showing the feed request the
        // same channel.
        CpuAdView cpuView = new CpuAdView(this, "YOUR_BAIDU_APP_ID", BdNewsListActivity.CHANNEL, param,
                new CpuAdView.CpuAdViewInternalStatusListener() {
                    @Override
                    public void loadDataError(String message) {
                        // The SDK's error message is shown as is; nothing retries.
                        showToast(message);
                    }

                    @Override
                    public void onContentImpression(String url) {
                    }

                    @Override
                    public void onContentClick() {
                    }

                    @Override
                    public void onAdImpression(String url) {
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onExitLp() {
                    }

                    @Override
                    public void onLpContentStatus(Map<String, Object> status) {
                    }
                });
        FrameLayout container = findViewById(R.id.page_container);
        container.addView(cpuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Data is requested only after the view is attached to the container.
        cpuView.requestData();
    }
}
