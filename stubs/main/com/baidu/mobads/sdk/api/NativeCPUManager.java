// Stand-in for the Baidu mobads SDK (content union): the native content list loader.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for Baidu's NativeCPUManager. loadAd(page, channel, ...) reports pageSize items on the main looper,
 * each computed from channel, page and position: by position they are news with three small pictures, news
 * with one picture, a video, or an ad (every other ad with a video). Opening an item shows its landing page
 * as an activity ({@link AppActivity}); "下一条" there is a jump and
 * "向上滑动" a scroll (onLpCustomEventCallBack act=jump / scroll); "不感兴趣" reports the
 * item's index among the items delivered since page 1 (onDisLikeAdClick); closing it is onExitLp.
 */
public class NativeCPUManager {
    private final CPUAdListener listener;
    private int pageSize = 10;
    /** The items delivered since the last load of page 1; a dislike names its index here. */
    private final List<IBasicCPUData> delivered = new ArrayList<>();

    /**
     * The context and app id are ignored here, so a null or empty id still loads items, unlike the
     * real manager, which requests its content under that app id.
     */
    public NativeCPUManager(Context context, String appId, CPUAdListener listener) {
        this.listener = listener;
    }

    /** Listener of the list loads and of the landing pages. */
    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> list);

        void onAdError(String message, int code);

        void onExitLp();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onDisLikeAdClick(int position, String reason);

        default void onLpCustomEventCallBack(HashMap<String, Object> data, DataPostBackListener sender) {
        }
    }

    /** Stand-in for the answer channel of a landing page event; the stand-in expects no answer. */
    public interface DataPostBackListener {
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Accepted and ignored: the items depend on channel, page and position only. */
    public void setRequestParameter(CPUAdRequest request) {
    }

    /** Accepted and ignored: the stand-in makes no network request. */
    public void setRequestTimeoutMillis(int millis) {
    }

    public void loadAd(int page, int channel, boolean showAd) {
        BaiduStandIn.MAIN.post(() -> {
            if (page < 1 || pageSize < 1) {
                listener.onAdError("bad page " + page + " or page size " + pageSize, 0);
                return;
            }
            List<IBasicCPUData> list = new ArrayList<>();
            for (int i = 0; i < pageSize; i++) {
                int position = (page - 1) * pageSize + i;
                list.add(new Item(channel, position, showAd));
            }
            if (page == 1) {
                delivered.clear();
            }
            delivered.addAll(list);
            listener.onAdLoaded(list);
        });
    }

    /** One item, computed from its channel and position. */
    private final class Item implements IBasicCPUData {
        private final int channel;
        private final int position;
        private final int kind;

        Item(int channel, int position, boolean showAd) {
            this.channel = channel;
            this.position = position;
            int k = position % 5;
            this.kind = k == 4 && !showAd ? 0 : k;
        }

        private String url(String name) {
            return "https://cpu.example/" + channel + "/" + position + "/" + name;
        }

        @Override
        public String getType() {
            return kind == 3 ? "video" : kind == 4 ? "ad" : "news";
        }

        @Override
        public String getTitle() {
            return (kind == 4 ? "广告（替身）" : "资讯（替身）") + "：频道 " + channel + " 第 " + (position + 1) + " 条";
        }

        @Override
        public List<String> getImageUrls() {
            return kind >= 2 ? Collections.singletonList(url("cover.jpg")) : Collections.emptyList();
        }

        @Override
        public List<String> getSmallImageUrls() {
            if (kind < 2) {
                return List.of(url("s1.jpg"), url("s2.jpg"), url("s3.jpg"));
            }
            return Collections.emptyList();
        }

        @Override
        public String getVUrl() {
            return kind == 3 || (kind == 4 && (position / 5) % 2 == 1) ? url("video.mp4") : "";
        }

        @Override
        public void handleClick(View view) {
            int[] jumps = {0};
            AppActivity.open(view.getContext(), "落地页（替身）：" + getTitle(), () -> {
                jumps[0]++;
                listener.onLpCustomEventCallBack(event("jump"), null);
                return "落地页（替身）：频道 " + channel + " 第 " + (position + 1) + " 条之后的第 " + jumps[0] + " 篇";
            }, () -> listener.onLpCustomEventCallBack(event("scroll"), null), () -> {
                int index = delivered.indexOf(this);
                if (index >= 0) {
                    delivered.remove(index);
                    listener.onDisLikeAdClick(index, "不感兴趣");
                }
            }, listener::onExitLp);
        }

        private HashMap<String, Object> event(String act) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("act", act);
            return data;
        }
    }
}
