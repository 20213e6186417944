// Stand-in for the ByteDance content (DP / Pangrowth) SDK: the draw feed listener.
package com.bytedance.sdk.dp;

/** Stand-in for IDPDrawListener: told when the feed moves to another video. */
public abstract class IDPDrawListener {
    public void onDPPageChange(int position) {
    }
}
