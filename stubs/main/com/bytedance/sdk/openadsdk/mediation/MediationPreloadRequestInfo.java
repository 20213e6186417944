// Stand-in for the Pangle (CSJ) GroMore mediation SDK: the plain preload request.
package com.bytedance.sdk.openadsdk.mediation;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;

/** Stand-in for GroMore's MediationPreloadRequestInfo: ad type, slot and the code ids to preload. */
public class MediationPreloadRequestInfo implements IMediationPreloadRequestInfo {
    /**
     * The arguments are dropped in this stub, whereas GroMore's class keeps them for the preload.
     */
    public MediationPreloadRequestInfo(int adType, AdSlot adSlot, List<String> primeRitList) {
    }
}
