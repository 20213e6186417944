// Stand-in for the Pangle (CSJ) ads SDK: a loaded full-screen video ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.sdk.openadsdk.mediation.MediationBaseManager;

/**
 * Stand-in for Pangle's TTFullScreenVideoAd. show() opens a dialog in place of the video, which "plays" at
 * once: onAdShow, onVideoComplete, then the dialog closes on the main looper and onAdClose follows. A tap
 * on the ad is onAdVideoBarClick.
 */
public final class TTFullScreenVideoAd {
    private final String codeId;
    private final MediationBaseManager mediationManager;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
        this.mediationManager = new MediationBaseManager(codeId);
    }

    /** Listener of the shown ad. */
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        /**
         * Never called here, as the shown ad cannot be skipped; the real ad calls it when the user
         * skips the video.
         */
        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void showFullScreenVideoAd(Activity activity) {
        AdStandIn.runOnMain(() -> {
            FullScreenVideoAdInteractionListener l = listener;
            Dialog dialog = AdStandIn.show(activity, "全屏视频 " + codeId,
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
            }
            AdStandIn.closeLater(dialog);
        }, false);
    }
}
