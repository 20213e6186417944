/*
 * Turns the shared page_text layout into an instruction screen: it sets the title, the back button
 * and the instruction text, then makes the layout's button visible as 去设置. The page checks nothing
 * when the user comes back from settings.
 */
package com.yc.hxll.one.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

/**
 * Task 2 "set phone": says what to do and opens the system settings.
 */
public class SettingPhoneActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_text);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        setText(R.id.page_title, "设置手机");
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
        setText(R.id.page_text, "打开手机的系统设置，按任务要求完成手机设置后返回本页面");

        Button open = findViewById(R.id.page_button);
        open.setText("去设置");
        open.setVisibility(Button.VISIBLE);
        // The generic system settings intent is fired, not a specific settings screen.
        open.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_SETTINGS)));
    }
}
