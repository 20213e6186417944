// Stand-in for the Baidu mobads SDK (content union): the loader of the content channel list.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's CpuChannelListManager. loadChannelList reports on the main looper: an error for an
 * empty app id, else the stand-in's three channels. Their ids are derived from the sub channel id, so
 * different sub channels see different channels.
 */
public class CpuChannelListManager {
    private final CpuChannelListListener listener;

    public CpuChannelListManager(Context context, CpuChannelListListener listener) {
        this.listener = listener;
    }

    /** Listener of {@link #loadChannelList}. */
    public interface CpuChannelListListener {
        void onChannelListLoaded(List<CpuChannelResponse> list);

        void onChannelListError(String message, int code);
    }

    public void loadChannelList(String appId, String subChannelId) {
        BaiduStandIn.MAIN.post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onChannelListError("appsid is empty", -1);
                return;
            }
            int base = 1000 + Math.floorMod(String.valueOf(subChannelId).hashCode(), 100) * 10;
            List<CpuChannelResponse> list = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                list.add(new CpuChannelResponse(base + i));
            }
            listener.onChannelListLoaded(list);
        });
    }
}
