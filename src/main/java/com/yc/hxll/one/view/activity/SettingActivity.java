/*
 * Reuses the shared page_text layout as a settings page: the title and back button are always set,
 * and a logout button appears only if AppConfig.isLogin is true when the page loads. Logging out
 * resets the three global login fields together and finishes the page, so screens resumed
 * afterwards see no user.
 */
package com.yc.hxll.one.view.activity;

import android.os.Bundle;
import android.view.View;

import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

/**
 * Settings (the Mine tab's 设置): while logged in, 退出登录 clears the user as UserInfoLoader does on
 * 40100 and closes the page.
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
        if (AppConfig.isLogin) {
            setText(R.id.page_button, "退出登录");
            findViewById(R.id.page_button).setVisibility(View.VISIBLE);
            findViewById(R.id.page_button).setOnClickListener(v -> {
                // All three fields are cleared together. InfoActivity and the withdrawal page
                // check userInfo for null, so clearing it makes them treat the user as logged out.
                AppConfig.isLogin = false;
                AppConfig.userInfo = null;
                AppConfig.userToken = "";
                finish();
            });
        }
    }
}
