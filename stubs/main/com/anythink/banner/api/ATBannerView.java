// Stand-in for the TopOn (AnyThink) ads SDK: the banner view.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for TopOn's ATBannerView: a plain view saying it stands in for a banner ad; destroy() empties it. */
public class ATBannerView extends FrameLayout {
    public ATBannerView(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText("广告（替身）：TopOn 横幅");
        addView(text);
    }

    public void destroy() {
        removeAllViews();
    }
}
