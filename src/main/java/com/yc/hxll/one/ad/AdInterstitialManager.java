/*
 * Shows one interstitial-style ad per loadAd call. It asks the server for a placement id and tid,
 * then takes one of three SDK paths: ExpressInterstitialAd when the response's channel is 3, a
 * TTAdNative full-screen video when AppConfig.channel is 2, and ATInterstitial otherwise. The
 * singleton keeps the last context, type, listener, codeId and tid in fields, so every SDK
 * callback and every show or click report reads what the latest loadAd stored. Each loadAd path
 * shows the ad as soon as it is ready, casting the stored context to Activity. preloadAd and the
 * close handler load ATInterstitial ads in the background, and the reloading flag stops those
 * loads from showing anything.
 */
package com.yc.hxll.one.ad;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.storage.PrefsStore;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.user.UserInfoLoader;
import com.yc.hxll.one.view.custom.CustomApplication;

import java.util.Timer;
import java.util.TimerTask;

public class AdInterstitialManager {
    private static volatile AdInterstitialManager instance = null;
    /**
     * Placement id handed to whichever SDK loads next. It comes from the server's aid or a fixed
     * fallback, and is set to empty by the non-channel-2 fallback and by preloadAd.
     */
    private String codeId = "";
    private int adType = 0;
    /**
     * Server-issued tid, echoed in every show and click report. It stays "0" until a load response
     * sets it, then keeps the last value, even across failed requests.
     */
    private String tid = "0";
    /**
     * Polls an express ad for readiness. It is created only in onADLoaded and cancelled when it
     * shows the ad, when it gives up, or when cancelTimer runs.
     */
    private Timer timer;
    private ATInterstitial interstitialAd;
    private ExpressInterstitialAd expressAd;
    private Context context;
    /**
     * Callback from the latest loadAd. Every SDK path sends close and failure events here, not to
     * the callback passed to loadInterstitialAd.
     */
    private AdCallback listener;
    /**
     * When true, a finished ATInterstitial load is not forwarded to onAdLoaded, so background
     * loads from preloadAd and the close handler never show an ad. showInterstitial clears it
     * before a load that should show.
     */
    private boolean reloading = false;
    /**
     * Milliseconds the readiness poll has waited so far, counted in 500 ms steps.
     */
    private long elapsedMs = 0L;

    /**
     * Double-checked locking; the volatile field makes other threads see a fully built instance.
     */
    public static AdInterstitialManager getInstance() {
        if (instance == null) {
            synchronized (AdInterstitialManager.class) {
                if (instance == null) {
                    instance = new AdInterstitialManager();
                }
            }
        }

        return instance;
    }


    /**
     * Any poll left from an earlier load is stopped and the wait counter reset first, so an old
     * poll does not keep running against the new expressAd field.
     */
    private void loadExpressAd() {
        elapsedMs = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        expressAd = new ExpressInterstitialAd(context, codeId);
        expressAd.setLoadListener(new ExpressInterstitialListener() {

            @Override
            public void onADLoaded() {
                // 每 500ms 检查一次广告是否就绪，超过 3 秒放弃
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The poll ticks at 0, 500, 1000 ms and so on, and each not-ready tick
                        // adds 500. After not-ready checks at 0 through 2500 ms, elapsedMs reaches
                        // 3000, and the tick at 3000 ms stops the timer without showing.
                        if (elapsedMs >= 3000) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        } else {
                            if (expressAd == null || !expressAd.isReady()) {
                                elapsedMs += 500;
                                return;
                            }

                            // Runs on the Timer's own thread. The stored context must be an
                            // Activity, or this cast throws.
                            expressAd.show((Activity) context);
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                }, 0, 500);
            }

            @Override
            public void onNoAd(int code, String message) {
                // No fill, load failure and exposure failure all reach the caller as onAdFailed.
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdCacheFailed() {
            }

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onADExposureFailed() {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onADExposed() {
                if (listener != null) {
                    listener.onAdExposed();
                }

                // 上报展示
                String ecpmLevel = expressAd.getECPMLevel() != null ? expressAd.getECPMLevel() : "";
                // A null ECPM level is sent as an empty ecpm parameter. The caller gets
                // onAdExposed before this report goes out.
                new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/showed?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ecpmLevel + "&tid=" + tid, null);
            }

            @Override
            public void onAdClick() {
                // 上报点击
                String ecpmLevel = expressAd.getECPMLevel() != null ? expressAd.getECPMLevel() : "";
                new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/clicked?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ecpmLevel + "&tid=" + tid, null);
            }

            @Override
            public void onLpClosed() {

            }
        });

        expressAd.load();
    }

    /**
     * Loads a TTAdNative full-screen video for codeId and shows it straight from the load
     * callback, with no readiness wait. AppConfig.showingVideo is reset to false before the
     * request.
     */
    private void loadFullScreenVideoAd() {
        AppConfig.showingVideo = false;//初始化全局变量
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setOrientation(1).build();
        TtAdManagerHolder.getAdManager().createAdNative(context).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // 上报展示
                        // ECPM and SDK name come from the mediation manager's show-time ECPM.
                        new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/showed?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ad.getMediationManager().getShowEcpm().getEcpm() + "&tid=" + tid + "&platformname=" + ad.getMediationManager().getShowEcpm().getSdkName(), null);

                        // 存在绑定标记时，记录本次展示的平台、ECPM 和时间
                        try {
                            // The marker is deleted before the record is written, so only the
                            // first show after the marker is set gets recorded. An exception here
                            // is only printed, and the show report above has already been sent.
                            if (!CommonUtils.isEmpty(PrefsStore.getInstance(context).getString("BaiduCustomerInterstitialBindding"))) {
                                PrefsStore.getInstance(context).delete("BaiduCustomerInterstitialBindding");
                                PrefsStore.getInstance(context).putString("BaiduCustomerInterstitial", ad.getMediationManager().getShowEcpm().getSdkName() + "|" + ad.getMediationManager().getShowEcpm().getEcpm() + "|" + System.currentTimeMillis());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // 上报点击
                        new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/clicked?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ad.getMediationManager().getShowEcpm().getEcpm() + "&tid=" + tid + "&platformname=" + ad.getMediationManager().getShowEcpm().getSdkName(), null);
                    }

                    @Override
                    public void onAdClose() {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // The interaction listener is attached before show so that onAdShow and click
                // events reach it.
                ad.showFullScreenVideoAd((Activity) context);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }

        });
    }


    /**
     * Shows the current ATInterstitial if it is loaded. Otherwise it builds and loads a new one
     * and shows it from onAdLoaded, clearing reloading first so that load is forwarded.
     */
    private void showInterstitial() {
        ATInterstitial.entryAdScenario(codeId, "");
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            ATInterstitial.entryAdScenario(codeId, "");
            interstitialAd.show((Activity) context);
        } else {
            reloading = false;
            loadInterstitialAd(new AdCallback() {
                @Override
                public void onAdLoaded() {
                    ATInterstitial.entryAdScenario(codeId, "");
                    interstitialAd.show((Activity) context);
                }
            });
        }
    }

    /**
     * Stores context, type and listener in the singleton before the request, so every later
     * callback and report uses them. The server response then chooses the SDK path.
     */
    public void loadAd(Context context, int type, AdCallback listener) {
        this.context = context;
        this.adType = type;
        this.listener = listener;

        HttpRequest httpRequest = new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // A missing or empty aid fails the call for the listener instead of trying a
                // fallback placement.
                if (!data.containsKey("aid") || CommonUtils.isEmpty(String.valueOf(data.get("aid")))) {
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                    return;
                }

                tid = String.valueOf(data.get("tid"));
                codeId = String.valueOf(data.get("aid"));
                // The response's channel field, not AppConfig.channel, selects the express path.
                // For example, channel 3 in the response with AppConfig.channel 2 still goes to
                // loadExpressAd.
                if (data.containsKey("channel") && Integer.parseInt(String.valueOf(data.get("channel"))) == 3) {
                    loadExpressAd();
                } else {
                    if (AppConfig.channel == 2) {
                        loadFullScreenVideoAd();
                    } else {
                        showInterstitial();
                    }
                }
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context context) {
                // A missing code becomes -1 and takes the default fallback branch.
                int code = data.containsKey("code") ? Integer.parseInt(String.valueOf(data.get("code"))) : -1;
                switch (code) {
                    // 40303 ends the request without any callback to the listener.
                    case 40303:
                        break;

                    case 40304:
                        // 40304 runs HttpCallback's default error handling and then reports
                        // failure.
                        super.onError(data, context);
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                        break;

                    default:
                        // Any other error still tries to show an ad. Channel 2 uses a fixed
                        // full-screen code id, and the rest load ATInterstitial with an empty
                        // codeId.
                        if (AppConfig.channel == 2) {
                            codeId = "103368757";
                            loadFullScreenVideoAd();
                        } else {
                            codeId = "";
                            showInterstitial();
                        }
                        break;
                }
            }
        }, "GET");

        httpRequest.request("https://api.example/api/v2/ads/action/load?minor=2&class=10001&channel=" + AppConfig.channel + "&type=" + type, null);
    }

    /**
     * Builds a fresh ATInterstitial for the current codeId on the application context, replaces
     * the field and starts loading. Only load success goes to the given callback; failures and
     * closes go to the manager's own listener field.
     */
    public void loadInterstitialAd(AdCallback listener) {
        interstitialAd = new ATInterstitial(CustomApplication.getAppContext(), codeId);
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                // A null callback, as preloadAd passes, leaves the loaded ad cached for the next
                // showInterstitial.
                if (!reloading && listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                if (AdInterstitialManager.this.listener != null) {
                    AdInterstitialManager.this.listener.onAdFailed();
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                // 上报点击
                // platformname here carries the network placement id.
                new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/clicked?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + atAdInfo.getEcpm() + "&tid=" + tid + "&platformname=" + atAdInfo.getNetworkPlacementId(), null);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                // 上报展示
                new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/showed?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + atAdInfo.getEcpm() + "&tid=" + tid + "&platformname=" + atAdInfo.getNetworkPlacementId(), null);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                if (AdInterstitialManager.this.listener != null) {
                    AdInterstitialManager.this.listener.onAdClosed();
                }

                // After a close, the next ad loads with reloading set, so it sits ready for the
                // next showInterstitial instead of showing at once.
                if (interstitialAd != null && !interstitialAd.isAdReady()) {
                    reloading = true;
                    interstitialAd.load();
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if (AdInterstitialManager.this.listener != null) {
                    AdInterstitialManager.this.listener.onAdFailed();
                }
            }
        });
        interstitialAd.load();
    }

    /**
     * Starts a background ATInterstitial load for builds whose channel is not 2, and only once a
     * user token exists. Setting AppConfig.requesting makes later calls no-ops until something
     * else clears it.
     */
    public void preloadAd() {
        if (AppConfig.channel == 2) {
            return;
        }

        if (AppConfig.requesting || CommonUtils.isEmpty(AppConfig.userToken)) {
            return;
        }

        AppConfig.requesting = true;
        codeId = "";
        // Together with the null callback, this keeps the finished load from showing. The flag
        // stays true until showInterstitial clears it.
        reloading = true;

        // Without user info, the user is loaded first, and the ad load follows only a successful
        // user load.
        if (AppConfig.userInfo != null) {
            loadInterstitialAd(null);
        } else {
            UserInfoLoader userInfoLoader = new UserInfoLoader(CustomApplication.getAppContext(), new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    loadInterstitialAd(null);
                }
            });
            userInfoLoader.update();
        }
    }

    /**
     * Stops a pending express-ad readiness poll so it can no longer show the ad later.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * No-op base so callers override only what they need. onAdFailed covers load, no-fill,
     * exposure and video errors from every SDK.
     */
    public static class AdCallback {
        public void onAdLoaded() {
        }

        public void onAdClosed() {
        }

        public void onAdFailed() {
        }

        public void onAdExposed() {
        }
    }
}
