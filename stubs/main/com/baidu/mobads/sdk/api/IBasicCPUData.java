// Stand-in for the Baidu mobads SDK (content union): one item of the native content list.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

/** Stand-in for Baidu's IBasicCPUData: a news, video or ad item. */
public interface IBasicCPUData {
    /** "news", "video" or "ad". */
    String getType();

    String getTitle();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    /** The video address; "" for an item without video. */
    String getVUrl();

    /** Opens the item's landing page. */
    void handleClick(View view);
}
