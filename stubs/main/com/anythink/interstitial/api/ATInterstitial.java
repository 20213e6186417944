// Stand-in for the TopOn (AnyThink) ads SDK: the interstitial ad.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Stand-in for TopOn's ATInterstitial. load() reports on the main looper; the ad is then ready until shown.
 * show() opens a dialog in place of the ad, which plays at once (show, video start, video end) and closes
 * on the main looper right after (close). A tap on it is a click.
 */
public class ATInterstitial {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId == null ? "" : placementId;
    }

    /** Accepted and ignored: the stand-in keeps no scenario statistics. */
    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Never goes to a network: with a context this always loads, while TopOn's load can fail
        // for lack of a fill.
        MAIN.post(() -> {
            if (context == null) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(new AdError());
                }
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        ATInterstitialListener l = listener;
        if (!ready || activity == null || activity.isFinishing()) {
            if (l != null) {
                l.onInterstitialAdVideoError(new AdError());
            }
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("广告（替身）：TopOn 插屏 " + placementId);
        text.setOnClickListener(v -> {
            if (l != null) {
                l.onInterstitialAdClicked(info);
            }
        });
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(text);
        root.addView(close);
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            if (l != null) {
                l.onInterstitialAdClose(info);
            }
        });
        dialog.show();
        if (l != null) {
            l.onInterstitialAdShow(info);
            l.onInterstitialAdVideoStart(info);
            l.onInterstitialAdVideoEnd(info);
        }
        MAIN.post(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }
}
