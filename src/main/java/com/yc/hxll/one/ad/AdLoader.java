/*
 * Shows one ad on a page. showAd stores the page's ad area and asks the backend for a slot, and
 * the reply handler writes tid and codeId before it starts one of the two load methods. Both loads
 * check the shared destroyed flag and the activity before asking Pangle, and check again when the
 * ad arrives, because destroy() can run while a request is in flight. The full-screen path plays
 * the video at once. The banner path keeps the ad in bannerAd so destroy() can release it, and
 * moves its rendered view into the stored container.
 */
package com.yc.hxll.one.ad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpRequest;

import java.util.List;

/**
 * Page ad of the "mine" tab: asks the backend for a slot (ads/action/load, answered through
 * FallbackAdCallback, which writes tid and codeId here) and shows it through Pangle, as a
 * full-screen video on channel 2 and otherwise as an express banner in the page's ad area.
 */
public class AdLoader {
    /** Ad type of this page's slot in ads/action/load. */
    private static final int AD_TYPE = 1;

    /**
     * Used for the backend request, for Pangle's ad native and for reports, and its isFinishing()
     * state gates every load.
     */
    private final Activity activity;
    /** Slot answer of the backend: the request id echoed in reports, and the SDK code id. */
    String tid = "";
    /**
     * Empty until the slot reply writes it, and each load reads the value it holds at that moment.
     */
    String codeId = "";
    /**
     * Set by showAd and cleared by destroy, so a render that finishes late finds null and adds
     * nothing.
     */
    private LinearLayout container;
    /**
     * Only the banner path sets this; it is held so destroy() can release the SDK ad.
     */
    private TTNativeExpressAd bannerAd;
    /**
     * One-way flag: nothing resets it, so a loader stays silent after destroy() even if showAd is
     * called again.
     */
    private boolean destroyed = false;

    public AdLoader(Activity activity) {
        this.activity = activity;
    }

    /** Requests the page's slot; container is the page's ad area. */
    public void showAd(LinearLayout container) {
        // Stored before the request so the banner's render callback has a target when it fires.
        this.container = container;
        // The reply handler gets this loader so it can fill tid and codeId here and start a load.
        new HttpRequest(activity, new FallbackAdCallback(this), "GET")
                .request("https://api.example/api/v2/ads/action/load?minor=2&class=10001&channel=" + AppConfig.channel + "&type=" + AD_TYPE, null);
    }

    /** Stops showing: an ad still loading is not shown, and the ad area is emptied. */
    public void destroy() {
        // Raised first, so any SDK callback that arrives later returns early.
        destroyed = true;
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    /** Full-screen video of codeId (channel 2). */
    void loadFullScreenVideoAd() {
        // Skips the request when the page is gone or the loader was destroyed before the slot
        // reply came.
        if (destroyed || activity.isFinishing()) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setOrientation(1).build();
        TtAdManagerHolder.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Checked again because the video can finish loading after the page closed.
                if (destroyed || activity.isFinishing()) {
                    return;
                }
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Reports carry tid as the reply wrote it; if no reply wrote it, the
                        // report goes out with an empty tid.
                        TrialRewardController.report(activity, "showed", AD_TYPE, tid);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TrialRewardController.report(activity, "clicked", AD_TYPE, tid);
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    /** Mediation ad of codeId, rendered as an express banner into the page's ad area. */
    void loadBannerExpressAd() {
        if (destroyed || activity.isFinishing()) {
            return;
        }
        // A missing uuid key gives the text "null" through String.valueOf; with no user record
        // loaded it is "".
        String uuid = AppConfig.userInfo != null ? String.valueOf(AppConfig.userInfo.get("uuid")) : "";
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setOrientation(1).setUserID(uuid).build();
        TtAdManagerHolder.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty fill shows nothing, and only the first ad of the list is used.
                if (destroyed || ads == null || ads.isEmpty()) {
                    return;
                }
                // Kept in the field so destroy() can release it even before rendering ends.
                bannerAd = ads.get(0);
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        TrialRewardController.report(activity, "clicked", AD_TYPE, tid);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        TrialRewardController.report(activity, "showed", AD_TYPE, tid);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Rendering is asynchronous, so the view is added only if the page still
                        // wants it.
                        if (!destroyed && container != null) {
                            // Emptied first so a second render replaces the old view instead of
                            // stacking next to it.
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });
                // The view reaches the page only through onRenderSuccess after this call.
                bannerAd.render();
            }
        });
    }

}
