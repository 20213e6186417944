// Stand-in for the Pangle (CSJ) ads SDK: the ad slot description (code id, orientation, user).
package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle's AdSlot. Only the code id changes what the stand-in shows. */
public final class AdSlot {
    private final String codeId;

    private AdSlot(Builder b) {
        codeId = b.codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    /** Builder for {@link AdSlot}. */
    public static final class Builder {
        private String codeId = "";

        public Builder setCodeId(String codeId) {
            this.codeId = codeId == null ? "" : codeId;
            return this;
        }

        /** Accepted and ignored: the stand-in's dialog has no orientation of its own. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        /** Accepted and ignored: the user id only matters for server-side reward checks, which the stand-in does not make. */
        public Builder setUserID(String userID) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
