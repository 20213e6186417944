// Stand-in for the Pangle (CSJ) ads SDK: the loader of full-screen, rewarded video and express banner ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Pangle's TTAdNative. A load reports on the main looper, as the real SDK does after its
 * network round trip: the ad first, then "cached". With no context there is nothing to show on, so the
 * load fails.
 */
public final class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Listener of {@link #loadFullScreenVideoAd}. */
    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    /** Listener of {@link #loadRewardVideoAd}. */
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** Listener of {@link #loadBannerExpressAd}. */
    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /** Loads one express banner ad of the slot's code id. */
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        AdStandIn.runOnMain(() -> {
            if (context == null) {
                listener.onError(40001, "context is null");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            ads.add(new TTNativeExpressAd(context, adSlot.getCodeId()));
            listener.onNativeExpressAdLoad(ads);
        }, true);
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        AdStandIn.runOnMain(() -> {
            if (context == null) {
                listener.onError(40001, "context is null");
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(adSlot.getCodeId());
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        }, true);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        AdStandIn.runOnMain(() -> {
            if (context == null) {
                listener.onError(40001, "context is null");
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(adSlot.getCodeId());
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
        }, true);
    }
}
