// Stand-in for the TopOn (AnyThink) ads SDK: the banner view.
package com.anythink.banner.api;

/** Stand-in for TopOn's ATBannerView: the withdraw page only destroys one, and never makes one. */
public class ATBannerView {
    /**
     * Empty here, while TopOn's destroy frees the banner's loaded ad.
     */
    public void destroy() {
    }
}
