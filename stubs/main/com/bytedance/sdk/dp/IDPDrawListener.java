// Stand-in for the ByteDance content (DP / Pangrowth) SDK: the draw feed listener.
package com.bytedance.sdk.dp;

/** Stand-in for IDPDrawListener: the app passes none, so it has no hooks here. */
public abstract class IDPDrawListener {
}
