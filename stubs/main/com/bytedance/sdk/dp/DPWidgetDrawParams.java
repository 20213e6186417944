// Stand-in for the ByteDance content (DP / Pangrowth) SDK: the parameters of the draw (short-video) feed.
package com.bytedance.sdk.dp;

import android.view.View;

/** Stand-in for DPWidgetDrawParams: a chained set of feed options. */
public final class DPWidgetDrawParams {
    int drawContentType;
    int drawChannelType;

    private DPWidgetDrawParams() {
    }

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    /** Accepted and ignored: the stand-in shows no ads in the feed. */
    public DPWidgetDrawParams adOffset(int adOffset) {
        return this;
    }

    public DPWidgetDrawParams drawContentType(int drawContentType) {
        this.drawContentType = drawContentType;
        return this;
    }

    public DPWidgetDrawParams drawChannelType(int drawChannelType) {
        this.drawChannelType = drawChannelType;
        return this;
    }

    /** Accepted and ignored: the stand-in shows no follow button. */
    public DPWidgetDrawParams hideFollow(boolean hideFollow) {
        return this;
    }

    /** Accepted and ignored: the stand-in shows no channel name. */
    public DPWidgetDrawParams hideChannelName(boolean hideChannelName) {
        return this;
    }

    /** Accepted and ignored: the stand-in shows no close button. */
    public DPWidgetDrawParams hideClose(boolean hideClose, View.OnClickListener closeListener) {
        return this;
    }

    /** Accepted and ignored: the app passes no listener. */
    public DPWidgetDrawParams listener(IDPDrawListener listener) {
        return this;
    }
}
