/*
 * Handles the server's ad-load response for an AdLoader. A usable aid and its tid are copied into
 * the owner, which then loads a full-screen video when AppConfig.channel is 2 and a banner express
 * ad otherwise. Errors other than 40303 and 40304 fall back to a fixed full-screen code id or an
 * empty banner code id.
 */
package com.yc.hxll.one.ad;

import android.content.Context;
import android.util.ArrayMap;

import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.util.CommonUtils;

class FallbackAdCallback extends HttpCallback {
    final AdLoader owner;

    FallbackAdCallback(AdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        // A missing or empty aid returns without loading or notifying anyone.
        if (!data.containsKey("aid") || CommonUtils.isEmpty(String.valueOf(data.get("aid")))) {
            return;
        }

        owner.tid = String.valueOf(data.get("tid"));
        owner.codeId = String.valueOf(data.get("aid"));

        if (AppConfig.channel == 2) {
            owner.loadFullScreenVideoAd();
        } else {
            owner.loadBannerExpressAd();
        }
    }

    @Override
    public void onError(ArrayMap<String, Object> data, Context context) {
        int code = data.containsKey("code") ? Integer.parseInt(String.valueOf(data.get("code"))) : -1;
        switch (code) {
            case 40303:
                break;

            case 40304:
                // 40304 gets only HttpCallback's default error handling, and nothing is loaded.
                super.onError(data, context);
                break;

            default:
                if (AppConfig.channel == 2) {
                    owner.codeId = "103368016";
                    owner.loadFullScreenVideoAd();
                } else {
                    owner.codeId = "";
                    owner.loadBannerExpressAd();
                }
                break;
        }
    }
}
