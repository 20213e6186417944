// Stand-in for the Pangle (CSJ) GroMore mediation SDK: the network and ECPM of a shown ad.
package com.bytedance.sdk.openadsdk.mediation;

/**
 * Stand-in for GroMore's MediationAdEcpmInfo. The stand-in fills every slot itself, so the network is
 * "pangle"; the ECPM (in cents, as a string) is derived from the code id.
 */
public final class MediationAdEcpmInfo {
    private final String ecpm;

    MediationAdEcpmInfo(String codeId) {
        this.ecpm = String.valueOf(100 + Math.floorMod(codeId.hashCode(), 900));
    }

    public String getEcpm() {
        return ecpm;
    }

    public String getSdkName() {
        return "pangle";
    }
}
