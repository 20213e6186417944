package com.yc.hxll.one.view.activity;

import android.os.Bundle;

import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

/**
 * Settings (the Mine tab's 设置): a plain page titled 设置.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_text);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        setText(R.id.page_title, "设置");
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
    }
}
