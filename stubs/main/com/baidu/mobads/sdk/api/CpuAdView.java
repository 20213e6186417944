// Stand-in for the Baidu mobads SDK (content union): the ready-made content view (news or short video).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Baidu's CpuAdView: a plain view saying which item of which channel stands here. requestData()
 * shows the first item (an impression); every fifth item is an ad. A tap is a click: it opens the item's
 * landing page ({@link AppActivity}), where "下一条" is a jump and "向上滑动" a scroll (onLpContentStatus
 * act=jump / scroll); closing it is onExitLp and
 * moves the view on to the next item.
 */
public class CpuAdView extends FrameLayout {
    private final String appId;
    private final int channel;
    private final CpuAdViewInternalStatusListener listener;
    private final TextView text;
    private int position = -1;

    public CpuAdView(Context context, String appId, int channel, CPUWebAdRequestParam param,
                     CpuAdViewInternalStatusListener listener) {
        super(context);
        this.appId = appId == null ? "" : appId;
        this.channel = channel;
        this.listener = listener;
        text = new TextView(context);
        text.setText("内容（替身）：频道 " + channel);
        addView(text);
        text.setOnClickListener(v -> openItem());
    }

    /** Listener of the content view. */
    public interface CpuAdViewInternalStatusListener {
        void loadDataError(String message);

        void onContentImpression(String url);

        void onContentClick();

        void onAdImpression(String url);

        void onAdClick();

        void onExitLp();

        void onLpContentStatus(Map<String, Object> status);
    }

    public void requestData() {
        // Only an empty app id fails here, while Baidu's view loads its content over the network
        // and can fail for other reasons as well.
        if (appId.isEmpty()) {
            listener.loadDataError("appsid is empty");
            return;
        }
        position = -1;
        next();
    }

    private boolean isAd() {
        return position % 5 == 4;
    }

    private String url() {
        return "https://cpu.example/" + channel + "/" + position;
    }

    private String title() {
        return (isAd() ? "广告（替身）" : "内容（替身）") + "：频道 " + channel + " 第 " + (position + 1) + " 条";
    }

    private void next() {
        position++;
        text.setText(title());
        if (isAd()) {
            listener.onAdImpression(url());
        } else {
            listener.onContentImpression(url());
        }
    }

    private void openItem() {
        if (position < 0) {
            return;
        }
        if (isAd()) {
            listener.onAdClick();
        } else {
            listener.onContentClick();
        }
        int[] jumps = {0};
        AppActivity.open(getContext(), "落地页（替身）：" + title(), () -> {
            jumps[0]++;
            listener.onLpContentStatus(event("jump"));
            return "落地页（替身）：频道 " + channel + " 第 " + (position + 1) + " 条之后的第 " + jumps[0] + " 条";
        }, () -> listener.onLpContentStatus(event("scroll")), null, () -> {
            listener.onExitLp();
            next();
        });
    }

    private static Map<String, Object> event(String act) {
        Map<String, Object> status = new HashMap<>();
        status.put("act", act);
        return status;
    }
}
