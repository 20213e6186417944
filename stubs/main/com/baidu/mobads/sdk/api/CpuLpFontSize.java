// Stand-in for the Baidu mobads SDK (content union): the landing page font size.
package com.baidu.mobads.sdk.api;

/** Stand-in for Baidu's CpuLpFontSize. */
public enum CpuLpFontSize {
    REGULAR
}
