/*
 * Small static helpers used across screens for text checks, formatting, toasts, dialogs and
 * request fields. Two of them keep state for the whole process: one lazily created WeChat API
 * object and the loading dialog now showing. getCommonParams reads the user record and channel
 * from AppConfig, so it reflects whatever is loaded when it is called.
 */
package com.yc.hxll.one.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.hxll.one.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Static helpers shared by the screens: text checks and formatting, toasts, the loading
 * indicator, the WeChat API and the common request parameters.
 */
public class CommonUtils {
    /** WeChat app id (placeholder; the real id is registered with WeChat). */
    public static final String WX_APP_ID = "wx_app_id_placeholder";

    /**
     * Created once by getWxApi and shared for the life of the process.
     */
    private static IWXAPI wxApi;
    /**
     * The dialog showLoading last put up; hideLoading clears it, so at most one is tracked at a
     * time.
     */
    private static ProgressDialog loading;

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Whether WeChat is installed. When it is not, {@code msg} is shown as a toast unless
     * {@code silent} is true.
     */
    public static boolean checkWeChatInstalled(Context context, boolean silent, String msg) {
        boolean installed = getWxApi(context).isWXAppInstalled();
        if (!installed && !silent) {
            showToast(context, msg);
        }
        return installed;
    }

    /** The app's WeChat API, created and registered once. */
    public static synchronized IWXAPI getWxApi(Context context) {
        if (wxApi == null) {
            // The application context keeps this static object from holding on to an Activity.
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, false);
            wxApi.registerApp(WX_APP_ID);
        }
        return wxApi;
    }

    /** Shows a small non-cancelable loading dialog over the given Activity. */
    @SuppressWarnings("deprecation")
    public static void showLoading(Context context) {
        // Any earlier dialog is dismissed first, so repeated calls do not stack dialogs.
        hideLoading();
        // A dialog needs an Activity window; any other context or a finishing Activity gets no
        // dialog.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loading = dialog;
    }

    /** Dismisses the loading dialog, if any. */
    public static void hideLoading() {
        if (loading != null) {
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (RuntimeException e) {
                // the window's Activity is already gone
            }
            // Cleared even when dismiss threw, so the next call starts fresh.
            loading = null;
        }
    }

    /** Form fragment appended to money-moving POST bodies: uuid, channel and client version. */
    public static String getCommonParams(Context context) {
        // Without a loaded user record the uuid is sent empty.
        Object uuid = AppConfig.userInfo == null ? null : AppConfig.userInfo.get("uuid");
        return "uuid=" + encode(uuid == null ? "" : uuid.toString())
                + "&channel=" + encode(String.valueOf(AppConfig.channel))
                + "&version=1";
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest px: 10 dp at density 2.75 is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(int ms) {
        // Negative input counts as 0; e.g. 3725000 ms is 3725 s, so h 1, m 2, s 5 and "1:02:05",
        // while 65000 ms gives "01:05".
        int total = Math.max(ms, 0) / 1000;
        int h = total / 3600;
        int m = total % 3600 / 60;
        int s = total % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A count for display: plain below 10000, else in units of 万 with one decimal ("1.5万"). */
    public static String formatNumber(int n) {
        // For example 15000 gives "1.5万", 20000 gives "2.0" trimmed to "2万", and 99999 rounds up
        // to "10万".
        if (Math.abs(n) < 10000) {
            return String.valueOf(n);
        }
        String s = String.format(Locale.US, "%.1f", n / 10000.0);
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s + "万";
    }

    /** Shows {@code msg} as a short toast; nothing for an empty message. */
    public static void showToast(Context context, String msg) {
        if (context == null || isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private static String encode(String value) {
        try {
            // Every value is percent-encoded, so & or = inside a uuid cannot split the form.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
