// Stand-in for the Pangle (CSJ) ads SDK: a loaded rewarded video ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Pangle's TTRewardVideoAd. show() opens a dialog in place of the video, which "plays" at once:
 * onAdShow, onVideoComplete and onRewardArrived(true, 0, extras); then the dialog closes on the main looper
 * and onAdClose follows. A tap on the ad is onAdVideoBarClick.
 */
public final class TTRewardVideoAd {
    private final String codeId;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    /** Listener of the shown ad. */
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The advertised app: its package name and icon address come from the code id's digits; both null for an
     * empty code id.
     */
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        String digits = codeId.replaceAll("\\D", "");
        info.put("package_name", codeId.isEmpty() ? null : "com.example.ad" + digits);
        info.put("icon_url", codeId.isEmpty() ? null : "https://ad.example/icon/" + digits + ".png");
        return info;
    }

    public void showRewardVideoAd(Activity activity) {
        AdStandIn.runOnMain(() -> {
            RewardAdInteractionListener l = listener;
            if (activity == null || activity.isFinishing()) {
                if (l != null) {
                    l.onVideoError();
                }
                return;
            }
            Dialog dialog = AdStandIn.show(activity, "激励视频 " + codeId,
                    () -> {
                        if (l != null) {
                            l.onAdVideoBarClick();
                        }
                    },
                    () -> {
                        if (l != null) {
                            l.onAdClose();
                        }
                    });
            if (l != null) {
                l.onAdShow();
                l.onVideoComplete();
                l.onRewardArrived(true, 0, new Bundle());
            }
            AdStandIn.closeLater(dialog);
        }, false);
    }
}
