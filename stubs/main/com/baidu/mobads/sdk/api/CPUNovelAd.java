// Stand-in for the Baidu mobads SDK (content union): the novel (reading) channel.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Baidu's CPUNovelAd. getNovelView() is a plain view listing three books picked from the custom
 * user id, and an ad line (impression when the view is attached, a tap is a click). destory() reports the
 * reading time since the view was handed over. Without a set-up novel module there is no view (null).
 */
public class CPUNovelAd {
    private final Context context;
    private final String customUserId;
    private final CpuNovelListener listener;
    private long shownAt = -1;

    /**
     * The app id is ignored here, whereas Baidu's CPUNovelAd uses it to request content for that
     * app.
     */
    public CPUNovelAd(Context context, String appId, CPUWebAdRequestParam param, CpuNovelListener listener) {
        this.context = context;
        this.customUserId = param == null ? "" : param.customUserId;
        this.listener = listener;
    }

    /** Listener of the novel channel. */
    public interface CpuNovelListener {
        void onAdImpression();

        void onReadTime(long millis);

        void onAdClick();
    }

    public View getNovelView() {
        if (!NovelSDKConfig.isInitNovelSDK() || context == null) {
            return null;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int first = Math.floorMod(customUserId.hashCode(), 1000);
        for (int i = 0; i < 3; i++) {
            TextView book = new TextView(context);
            book.setText("小说（替身）：第 " + (first + i + 1) + " 号书");
            root.addView(book);
        }
        TextView ad = new TextView(context);
        ad.setText("广告（替身）：小说频道");
        ad.setOnClickListener(v -> listener.onAdClick());
        ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        root.addView(ad);
        shownAt = SystemClock.elapsedRealtime();
        return root;
    }

    public void destory() {
        if (shownAt >= 0) {
            listener.onReadTime(SystemClock.elapsedRealtime() - shownAt);
            shownAt = -1;
        }
    }
}
