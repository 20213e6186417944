// Stand-in for the Pangle (CSJ) GroMore mediation SDK: the SDK-wide mediation manager (preload).
package com.bytedance.sdk.openadsdk.mediation;

import android.app.Activity;

import java.util.List;

/** Stand-in for GroMore's IMediationManager. The stand-in fills every load at once, so preloading has nothing to do. */
public final class IMediationManager {
    /**
     * This stub does nothing with the requests; GroMore's preload fetches the listed slots ahead
     * of time.
     */
    public void preload(Activity activity, List<IMediationPreloadRequestInfo> requestInfos, int parallelNum, int requestIntervalS) {
    }
}
