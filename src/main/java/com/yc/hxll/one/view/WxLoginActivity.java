/*
 * Starts a WeChat login from a single button and keeps a weak reference to the open page, so
 * another class can close it later without keeping the activity alive. onLoad registers the page
 * and finishOpen closes and forgets it. onDestroy forgets it only if it is still the registered
 * page.
 */
package com.yc.hxll.one.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yc.hxll.one.util.CommonUtils;
import com.zhyu.xiguass.R;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;

/**
 * Login page: one button that asks WeChat for an auth code. The answer reaches WXEntryActivity,
 * which logs in and then closes this page through {@link #finishOpen()}.
 */
public class WxLoginActivity extends BaseActivity {

    /** The open login page, if any. */
    private static WeakReference<Activity> open;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_text);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        // The reference is weak so that a page that has gone can be collected even if finishOpen
        // is never called.
        open = new WeakReference<>(this);
        setText(R.id.page_title, "登录");
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
        setText(R.id.page_text, "使用微信账号登录");
        Button login = findViewById(R.id.page_button);
        login.setText("微信登录");
        login.setVisibility(Button.VISIBLE);
        login.setOnClickListener(v -> {
            // Without WeChat installed no request is sent; the helper gets 登录失败，请先安装微信 as the text
            // for that case.
            if (!CommonUtils.checkWeChatInstalled(mContext, false, "登录失败，请先安装微信")) {
                return;
            }
            CommonUtils.showLoading(mContext);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state is "login_" plus a nine-digit number: nextInt(899999999) gives 0 to
            // 899999998, so the sum runs from 100000000 to 999999998.
            req.state = "login_" + (new SecureRandom().nextInt(899999999) + 100000000);
            CommonUtils.getWxApi(mContext).sendReq(req);
        });
    }

    /** Closes the open login page, if any (after a successful login). */
    public static void finishOpen() {
        Activity page = open == null ? null : open.get();
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
        // The reference is cleared even when no page was open, so a later call does nothing.
        open = null;
    }

    @Override
    protected void onDestroy() {
        // Only its own entry is cleared, so a newer login page registered in the meantime stays
        // reachable.
        if (open != null && open.get() == this) {
            open = null;
        }
        super.onDestroy();
    }
}
