// Stand-in for the ByteDance content (DP / Pangrowth) SDK: the SDK configuration.
package com.bytedance.sdk.dp;

/** Stand-in for DPSdkConfig: carries the listener that init reports to. */
public final class DPSdkConfig {
    final InitListener initListener;

    private DPSdkConfig(InitListener initListener) {
        this.initListener = initListener;
    }

    /** Told once whether init succeeded. */
    public interface InitListener {
        void onInitComplete(boolean success);
    }

    /** Builder for {@link DPSdkConfig}; the debug and AppLog flags are accepted and change nothing here. */
    public static final class Builder {
        private InitListener initListener;

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder needInitAppLog(boolean needInitAppLog) {
            return this;
        }

        public Builder initListener(InitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public DPSdkConfig build() {
            return new DPSdkConfig(initListener);
        }
    }
}
