// Stand-in for the Baidu mobads SDK (content union): the novel module's set-up.
package com.baidu.mobads.sdk.api;

import android.content.Context;

/** Stand-in for Baidu's NovelSDKConfig: the novel module counts as set up once attached with an app id. */
public final class NovelSDKConfig {
    private static boolean initNovelSDK;

    private NovelSDKConfig() {
    }

    public static boolean isInitNovelSDK() {
        return initNovelSDK;
    }

    public static void attachBaseContext(Context context, String appId, String appName) {
        initNovelSDK = context != null && appId != null && !appId.isEmpty();
    }
}
