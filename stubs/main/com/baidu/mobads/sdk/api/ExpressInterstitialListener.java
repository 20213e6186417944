// Stand-in for the Baidu mobads SDK: the listener of the express interstitial ad.
package com.baidu.mobads.sdk.api;

/** Stand-in for Baidu's ExpressInterstitialListener. */
public interface ExpressInterstitialListener {
    void onADLoaded();

    void onNoAd(int code, String message);

    void onAdCacheFailed();

    void onAdCacheSuccess();

    void onAdClose();

    void onAdFailed(int code, String message);

    void onADExposureFailed();

    void onADExposed();

    void onAdClick();

    void onLpClosed();
}
