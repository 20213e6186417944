// Stand-in for the Baidu mobads SDK (content union): the request parameters of the native content list.
package com.baidu.mobads.sdk.api;

/**
 * Stand-in for Baidu's CPUAdRequest. The stand-in's items depend on channel, page and position only, so the
 * options are accepted and kept nowhere.
 */
public final class CPUAdRequest {
    private CPUAdRequest() {
    }

    /** Builder for {@link CPUAdRequest}. */
    public static final class Builder {
        public Builder setDownloadAppConfirmPolicy(int policy) {
            return this;
        }

        public Builder setCustomUserId(String customUserId) {
            return this;
        }

        public Builder setLpDarkMode(boolean darkMode) {
            return this;
        }

        public Builder setSubChannelId(String subChannelId) {
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest();
        }
    }
}
