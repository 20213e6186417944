// Stand-in for the TopOn (AnyThink) ads SDK: the error a failed load or play reports.
package com.anythink.core.api;

/** Stand-in for TopOn's AdError. */
public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "code[ " + code + " ],desc[ " + desc + " ]";
    }
}
