package com.yc.hxll.one.config;

import android.util.ArrayMap;

/**
 * Process-wide state and settings shared by the screens. Public static fields only.
 */
public class AppConfig {
    /** Distribution channel (setting); channel 2 turns off the interstitial preload. */
    public static int channel = 1;
    /** Master switch for the ad SDK start (setting). */
    public static boolean enabled = true;

    /** The logged-in user's record (uuid, nickname, point, balance, ...); null until loaded. */
    public static ArrayMap<String, Object> userInfo;
    /** True once a login or a user load succeeded. */
    public static boolean isLogin;
    /** Bearer token from the login answer; "" when logged out. */
    public static String userToken = "";

    /** Guards the one interstitial preload per process. */
    public static boolean requesting;
    /** True while a full-screen video plays. */
    public static boolean showingVideo;
    /** Task id the task tab opens on its next resume; -1 for none. */
    public static int pendingTaskId = -1;
    /** The WeChat auth state sent with the last bind request. */
    public static String wxBindState;
    /** Ticket of the last rewarded video, used by the task that started it. */
    public static String videoTicket = "";

    /** Home dialog lock (also the fudai lock of SVideoFragment). */
    public static boolean dialogShowing;
    /** Fudai dialog lock of NewsFragment. */
    public static boolean fudaiDialogShowing;
    /** Fudai dialog lock of SVideoSdkFragment. */
    public static boolean fudaiShowing;
    /** Fudai dialog lock of NewsSdkFragment. */
    public static boolean luckyBagDialogShowing;
    /** Draw result dialog lock. */
    public static boolean resultDialogShowing;
    /** True once the red-envelope rain dialog was shown by itself. */
    public static boolean rainAutoShown;
    /** True after a news item was opened (shared by the two SDK fragments). */
    public static boolean newsClicked;

    /** Last task list answer (cache). */
    public static ArrayMap<String, Object> taskData;
    /** Rule page link of the draw. */
    public static String ruleLink;

    /** Setting: use the custom Baidu news list. */
    public static boolean useCustomBdNews = false;
    /** Setting: show the native news list. */
    public static boolean useNativeNews = true;
    /** Setting: hide video items in the news list. */
    public static boolean hideNewsVideos = false;
    /** Setting: news item style passed to the view holders. */
    public static int newsItemStyle = 0;
    /** Setting: true = SDK news pair (NewsSdkFragment/SVideoSdkFragment), false = WebView pair. */
    public static boolean useNewsSdk = false;
}
