// Stand-in for the Pangle (CSJ) GroMore mediation SDK: one slot to preload.
package com.bytedance.sdk.openadsdk.mediation;

/** Stand-in for GroMore's IMediationPreloadRequestInfo; the app only passes it on. */
public interface IMediationPreloadRequestInfo {
}
