// Stand-in for the Pangle (CSJ) ads SDK: the static entry point (init, start, managers).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;

/** Stand-in for Pangle's TTAdSdk: init stores the config, start reports success on the main looper. */
public final class TTAdSdk {
    private static TTAdConfig config;
    private static boolean initSuccess;
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static final IMediationManager MEDIATION_MANAGER = new IMediationManager();

    private TTAdSdk() {
    }

    /** Callback of {@link #start}. */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        // The context is ignored and nothing is set up here; the config is only kept for start to
        // check, unlike the real init.
        config = adConfig;
    }

    /** Succeeds when init was given a config with an app id, as the real SDK needs one. */
    public static void start(Callback callback) {
        AdStandIn.runOnMain(() -> {
            if (config == null || config.appId.isEmpty()) {
                initSuccess = false;
                if (callback != null) {
                    callback.fail(4000, config == null ? "init not called" : "app id is empty");
                }
            } else {
                initSuccess = true;
                if (callback != null) {
                    callback.success();
                }
            }
        }, true);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static IMediationManager getMediationManager() {
        return MEDIATION_MANAGER;
    }
}
