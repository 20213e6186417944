/*
 * Fills the page container with the content SDK's vertical video widget. The widget is shown at
 * once if the SDK is already initialised, otherwise from the init listener once it succeeds.
 * showFeed builds the widget at most once, and onDestroy releases it.
 */
package com.yc.hxll.one.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

/**
 * Task 22, short videos: the ByteDance content SDK's video feed (started as VideoFragment starts
 * it). The extra {@code isfinsh} true shows "任务已完成" above the feed.
 */
public class VideoActivity extends BaseActivity {

    private IDPWidget drawWidget;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_fragment);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        setText(R.id.page_title, "短视频");
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
        // The finished banner depends only on the launching intent; without the extra it stays
        // hidden.
        if (getIntent().getBooleanExtra("isfinsh", false)) {
            TextView status = findViewById(R.id.page_text);
            status.setText("任务已完成");
            status.setVisibility(TextView.VISIBLE);
        }

        if (DPSdk.isInitSuccess()) {
            showFeed();
        } else {
            // Initialisation is asynchronous; on failure the listener does nothing, so the page
            // keeps its title and shows no feed.
            DPSdk.init(this, "SDK_Setting_YOUR_APP_ID.json", new DPSdkConfig.Builder()
                    .debug(false)
                    .needInitAppLog(false)
                    .initListener(success -> {
                        if (success) {
                            showFeed();
                        }
                    })
                    .build());
        }
    }

    private void showFeed() {
        // The listener can fire after the page has closed or after a feed already exists; both
        // cases return, so no second widget is built.
        if (isFinishing() || isDestroyed() || drawWidget != null) {
            return;
        }
        drawWidget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()
                .adOffset(0)
                .drawContentType(1)
                .drawChannelType(2)
                .hideFollow(true)
                .hideChannelName(true)
                .hideClose(true, null)
                .listener(null));
        // State loss is allowed because the fragment may be attached from an asynchronous callback
        // after the activity's state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.page_container, drawWidget.getFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Null when the SDK never initialised, so there is nothing to release.
        if (drawWidget != null) {
            drawWidget.destroy();
        }
        super.onDestroy();
    }
}
