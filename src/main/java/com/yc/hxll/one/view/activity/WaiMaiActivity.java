/*
 * Shows a fixed text page: the title 外卖, a back control that only finishes the activity, and the
 * notice 暂无外卖活动. It fetches nothing and keeps no state.
 */
package com.yc.hxll.one.view.activity;

import android.os.Bundle;

import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

/**
 * Task 17 "外卖": a plain page titled 外卖.
 */
public class WaiMaiActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_text);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        setText(R.id.page_title, "外卖");
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
        setText(R.id.page_text, "暂无外卖活动");
    }
}
