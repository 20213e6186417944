// Stand-in for the ByteDance content (DP / Pangrowth) SDK: the static entry point.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for DPSdk. init succeeds when it is given a settings file name and reports on the main looper,
 * as the real SDK does after its own start-up.
 */
public final class DPSdk {
    private static boolean initSuccess;

    private DPSdk() {
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * Only the name is checked here; the real SDK reads its settings from that file.
     */
    public static void init(Context context, String settingsFile, DPSdkConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = context != null && settingsFile != null && !settingsFile.isEmpty();
            if (config != null && config.initListener != null) {
                config.initListener.onInitComplete(initSuccess);
            }
        });
    }

    public static IDPWidgetFactory factory() {
        return DPDrawFragment::create;
    }
}
