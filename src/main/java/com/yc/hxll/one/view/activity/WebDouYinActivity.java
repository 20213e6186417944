/*
 * Shows a static page titled 抖音 with the notice 暂无抖音内容 in the shared text layout. The back control
 * only finishes the activity, and nothing is fetched or stored.
 */
package com.yc.hxll.one.view.activity;

import android.os.Bundle;

import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

/**
 * Task 14 "抖音": a plain page titled 抖音.
 */
public class WebDouYinActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_text);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        setText(R.id.page_title, "抖音");
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
        setText(R.id.page_text, "暂无抖音内容");
    }
}
