// Stand-in for the TopOn (AnyThink) ads SDK: the facts of a shown ad.
package com.anythink.core.api;

/** Stand-in for TopOn's ATAdInfo: the stand-in fills every placement itself, at an ECPM derived from its id. */
public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId == null ? "" : placementId;
    }

    public double getEcpm() {
        // Always 1.00 to 9.99 here, derived from the placement id's hash, whereas TopOn reports
        // the actual network's eCPM.
        return (100 + Math.floorMod(placementId.hashCode(), 900)) / 100.0;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }
}
