/*
 * Handles the server's reply to closing the red-envelope rain: it clears shared dialog flags,
 * resumes the fragment's widget, refreshes the rain state and dismisses the dialog.
 */
package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpCallback;

/** 关闭红包雨（close=1）的回调 */
class RainCloseCallback extends HttpCallback {
    final VideoFragment videoFragment;

    final AlertDialog dialog;

    RainCloseCallback(VideoFragment videoFragment, AlertDialog dialog) {
        this.videoFragment = videoFragment;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        // Both reward flags clear before the widget resumes and the rain state refreshes. The
        // refresh then sees nothing pending or showing.
        AppConfig.rainAutoShown = false;
        AppConfig.dialogShowing = false;
        // The widget may not exist, so it is resumed only when present.
        if (videoFragment.drawWidget != null) {
            videoFragment.drawWidget.resume();
        }
        videoFragment.refreshRainState();
        // Only a successful reply dismisses the dialog, and only after the refresh.
        dialog.dismiss();
    }
}
