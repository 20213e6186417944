/*
 * Fetches the current user's record with the stored token and keeps the login fields of AppConfig
 * in step with the reply.
 */
package com.yc.hxll.one.user;

import android.content.Context;
import android.util.ArrayMap;

import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;

/**
 * Loads the logged-in user's record into {@link AppConfig#userInfo} and hands it to a callback.
 * Without a token nothing is sent and the callback is not called.
 */
public class UserInfoLoader {
    private final Context context;
    private final HttpCallback callback;

    public UserInfoLoader(Context context, HttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Requests the user record (GET user/info). */
    public void update() {
        // An empty or null token sends nothing and leaves AppConfig unchanged.
        if (AppConfig.userToken == null || AppConfig.userToken.isEmpty()) {
            return;
        }
        // Network failures reach this inner callback's base no-reply hooks, so the caller's
        // callback is not told of them.
        new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // The data map is stored and the user marked logged in before the caller's hook
                // runs.
                AppConfig.userInfo = data;
                AppConfig.isLogin = true;
                callback.onSuccess(data);
            }

            @Override
            public void onError(ArrayMap<String, Object> reply, Context ctx) {
                Object code = reply.get("code");
                // Only code 40100 clears the login flag, the record and the token; other codes
                // leave them as they are.
                if (code instanceof Number && ((Number) code).intValue() == 40100) {
                    AppConfig.isLogin = false;
                    AppConfig.userInfo = null;
                    AppConfig.userToken = "";
                }
                // Every business error is passed on; with the base hooks it ends as a toast of the
                // reply's message.
                callback.onError(reply, ctx);
            }
        }, "GET").request("https://api.example/api/v2/user/info", null);
    }
}
