package com.yc.hxll.one.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;

import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

/**
 * Settings: the app version and, when logged in, a "退出登录" button that clears the login.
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
        setText(R.id.page_text, "当前版本：" + versionName());

        Button logout = findViewById(R.id.page_button);
        logout.setText("退出登录");
        logout.setVisibility(AppConfig.isLogin ? Button.VISIBLE : Button.GONE);
        logout.setOnClickListener(v -> {
            AppConfig.isLogin = false;
            AppConfig.userInfo = null;
            AppConfig.userToken = "";
            logout.setVisibility(Button.GONE);
            showToast("已退出登录");
        });
    }

    private String versionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
