// Stand-in for the Baidu mobads SDK: the express interstitial ad.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Baidu's ExpressInterstitialAd. load() reports on the main looper (loaded, cached; no ad for
 * an empty ad place id). show() opens, on the main looper, a dialog in place of the ad: exposed at once, a tap is a click, and the dialog closes on its own right after
 * (onAdClose). An ad is shown once.
 */
public class ExpressInterstitialAd {
    private final String adPlaceId;
    private volatile boolean ready;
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
            if (listener != null) {
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** ECPM level derived from the ad place id. */
    public String getECPMLevel() {
        return String.valueOf(1 + Math.floorMod(adPlaceId.hashCode(), 9));
    }

    public void show(Activity activity) {
        BaiduStandIn.MAIN.post(() -> {
            ExpressInterstitialListener l = listener;
            if (!ready || activity == null || activity.isFinishing()) {
                if (l != null) {
                    l.onADExposureFailed();
                }
                return;
            }
            ready = false;
            Dialog dialog = BaiduStandIn.show(activity, "广告（替身）：百度插屏 " + adPlaceId, () -> {
                if (l != null) {
                    l.onAdClick();
                }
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
