// Stand-in for the Baidu mobads SDK: the express interstitial ad.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Baidu's ExpressInterstitialAd. load() reports on the main looper (loaded, cached; no ad for
 * an empty ad place id). show() may be called from any thread; on the main looper it opens a dialog in
 * place of the ad: exposed at once, a tap is a click, and the dialog closes on its own right after
 * (onAdClose). An ad is shown once.
 */
public class ExpressInterstitialAd {
    private final String adPlaceId;
    private volatile boolean ready;
    private volatile boolean loaded;
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId == null ? "" : adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        BaiduStandIn.MAIN.post(() -> {
            if (adPlaceId.isEmpty()) {
                if (listener != null) {
                    listener.onNoAd(-1, "ad place id is empty");
                }
                return;
            }
            ready = true;
            loaded = true;
            if (listener != null) {
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** ECPM level derived from the ad place id; null before a load succeeded. */
    public String getECPMLevel() {
        return !loaded ? null : String.valueOf(1 + Math.floorMod(adPlaceId.hashCode(), 9));
    }

    public void show(Activity activity) {
        BaiduStandIn.runOnMain(() -> {
            ExpressInterstitialListener l = listener;
            if (!ready || activity == null || activity.isFinishing()) {
                if (l != null) {
                    l.onADExposureFailed();
                }
                return;
            }
            ready = false;
            Dialog dialog = BaiduStandIn.show(activity, "广告（替身）：百度插屏 " + adPlaceId, "点击广告", () -> {
                if (l != null) {
                    l.onAdClick();
                }
                return null;
            }, () -> {
                if (l != null) {
                    l.onAdClose();
                }
            });
            if (l != null) {
                l.onADExposed();
            }
            BaiduStandIn.MAIN.post(() -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
        });
    }
}
