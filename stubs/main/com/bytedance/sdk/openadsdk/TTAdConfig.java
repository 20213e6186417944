// Stand-in for the Pangle (CSJ) ads SDK: the SDK configuration built before TTAdSdk.init.
package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle's TTAdConfig. Only the app id matters to the stand-in: start fails without one. */
public final class TTAdConfig {
    final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    /** Builder for {@link TTAdConfig}; name, debug and mediation flags are accepted and change nothing here. */
    public static final class Builder {
        private String appId = "";

        public Builder appId(String appId) {
            this.appId = appId == null ? "" : appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
