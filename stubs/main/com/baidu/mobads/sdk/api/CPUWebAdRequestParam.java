// Stand-in for the Baidu mobads SDK (content union): the parameters of the content views (news, video, novel).
package com.baidu.mobads.sdk.api;

/** Stand-in for Baidu's CPUWebAdRequestParam: only the custom user id changes what the stand-in shows. */
public final class CPUWebAdRequestParam {
    final String customUserId;

    private CPUWebAdRequestParam(String customUserId) {
        this.customUserId = customUserId;
    }

    /** Builder for {@link CPUWebAdRequestParam}; font size, dark mode and sub channel are accepted and ignored. */
    public static final class Builder {
        private String customUserId = "";

        public Builder setLpFontSize(CpuLpFontSize size) {
            return this;
        }

        public Builder setLpDarkMode(boolean darkMode) {
            return this;
        }

        public Builder setCustomUserId(String customUserId) {
            this.customUserId = customUserId == null ? "" : customUserId;
            return this;
        }

        public Builder setSubChannelId(String subChannelId) {
            return this;
        }

        public CPUWebAdRequestParam build() {
            return new CPUWebAdRequestParam(customUserId);
        }
    }
}
