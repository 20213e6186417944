/*
 * Entry page the WeChat SDK delivers results to. Each intent goes to the app's WeChat API, which
 * calls back onReq or onResp. onResp sorts successful auth answers by their state into bind,
 * expired bind or login; bind and login each end in an HTTP POST whose EntryCallback hides the
 * loader and finishes the page whatever the outcome. A bind replaces AppConfig.userInfo, and a
 * login sets token, user and the login flag, then calls WxLoginActivity.finishOpen.
 */
package com.zhyu.xiguass.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.view.WxLoginActivity;

/**
 * Receives WeChat's answers. An auth code with the current bind state binds WeChat to the
 * logged-in user; a stale bind state is dropped; any other auth code logs in. Every answer hides
 * the loading indicator, and this page finishes once its work is done.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** Prefix of every bind state (see the bind callers). */
    private static final String BIND_PREFIX = "xgsszy20250212_bind_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.getWxApi(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the page is reused.
        setIntent(intent);
        CommonUtils.getWxApi(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the page just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        CommonUtils.hideLoading();
        // Share answers, cancels and denials all end here without a request.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        SendAuth.Resp auth = (SendAuth.Resp) resp;
        // A null state becomes empty, which matches neither a bind state nor the prefix, so it is
        // treated as a login.
        String state = auth.state == null ? "" : auth.state;
        // Checked before the prefix, so a prefixed state that is not the current one is taken to
        // belong to an earlier bind request.
        if (state.equals(AppConfig.wxBindState)) {
            // One answer per bind request: the state is spent now.
            AppConfig.wxBindState = null;
            bind(auth.code);
        } else if (state.startsWith(BIND_PREFIX)) {
            CommonUtils.showToast(this, "绑定已过期");
            finish();
        } else {
            login(auth.code);
        }
    }

    /** Binds WeChat to the logged-in user (the request carries the user's token). */
    private void bind(String code) {
        new HttpRequest(this, new EntryCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                AppConfig.userInfo = data;
                done();
            }
        }, "POST").request("https://api.example/api/v2/user/bind", "code=" + code);
    }

    /** Logs in with the code and closes the login page. */
    private void login(String code) {
        new HttpRequest(this, new EntryCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(ArrayMap<String, Object> data) {
                Object token = data.get("token");
                // A missing token is stored as empty rather than null.
                AppConfig.userToken = token == null ? "" : token.toString();
                AppConfig.userInfo = (ArrayMap<String, Object>) data.get("user");
                // Set after token and user, so code waiting on isLogin finds both already filled.
                AppConfig.isLogin = true;
                WxLoginActivity.finishOpen();
                done();
            }
        }, "POST").request("https://api.example/api/v2/user/login", "code=" + code);
    }

    /** Hides the loading indicator and finishes on any answer; the base shows an error's message. */
    private class EntryCallback extends HttpCallback {
        @Override
        public void onError(ArrayMap<String, Object> reply, Context context) {
            // super runs first, so the base's error handling happens before the page closes.
            super.onError(reply, context);
            done();
        }

        @Override
        public void onFailure() {
            done();
        }

        void done() {
            CommonUtils.hideLoading();
            finish();
        }
    }
}
