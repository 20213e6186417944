// Stand-in for the Baidu mobads SDK (content union): one channel of the channel list.
package com.baidu.mobads.sdk.api;

/** Stand-in for Baidu's CpuChannelResponse. */
public final class CpuChannelResponse {
    private final int channelId;

    CpuChannelResponse(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }
}
