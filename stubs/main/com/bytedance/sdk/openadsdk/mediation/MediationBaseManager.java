// Stand-in for the Pangle (CSJ) GroMore mediation SDK: the per-ad mediation manager of a loaded ad.
package com.bytedance.sdk.openadsdk.mediation;

/** Stand-in for GroMore's per-ad mediation manager: tells which network filled the ad and at what ECPM. */
public final class MediationBaseManager {
    private final MediationAdEcpmInfo showEcpm;

    public MediationBaseManager(String codeId) {
        this.showEcpm = new MediationAdEcpmInfo(codeId);
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }
}
