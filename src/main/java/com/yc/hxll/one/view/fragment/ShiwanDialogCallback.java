/*
 * Handles the reply to a request that opens download task `videoTaskType` (30 or 31 in this code),
 * showing the task dialog on success and releasing the shared dialog lock otherwise. On failure or
 * error it clears `AppConfig.dialogShowing` and calls the fragment's `onResume`, which re-runs the
 * home-page popup chain. On success it builds a non-cancelable dialog. Its start button asks the
 * server to start the task, handing this dialog to `VideoTaskSubmitCallback`. Its close button
 * resets the install-tracking state that lives in `VideoFragment`'s static fields.
 */
package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;

import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.zhyu.xiguass.R;

class ShiwanDialogCallback extends HttpCallback {

    /**
     * Every field, helper and static this callback touches belongs to this fragment; the callback
     * holds no state of its own.
     */
    final VideoFragment videoFragment;
    ShiwanDialogCallback(VideoFragment fragment) {
        videoFragment = fragment;
    }

    @Override
    public void onFailure() {
        AppConfig.dialogShowing = false;
        videoFragment.onResume();
    }

    @Override
    public void onError(ArrayMap<String, Object> data, Context ctx) {
        super.onError(data, ctx);
        AppConfig.dialogShowing = false;
        videoFragment.onResume();
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        AlertDialog d = new AlertDialog.Builder(videoFragment.activity).create();
        Window w = d.getWindow();
        d.show();
        w.setContentView(R.layout.dialog_shiwan);
        d.setCancelable(false);
        videoFragment.setWindowText(w, R.id.jine, "+" + data.get("coin"));
        videoFragment.setWindowText(w, R.id.tixianquan, "+" + data.get("redbag"));
        videoFragment.setWindowText(w, R.id.content, "点击下方按钮观看完整广告视频，再下载视频内推荐的APP并注册体验60秒以上，最后回到本页领取奖励。");
        videoFragment.setWindowText(w, R.id.tip, "<font color='#FC0C0C'>注：</font>若无APP下载请重新开始任务");
        w.findViewById(R.id.tip).setVisibility(View.VISIBLE);
        w.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
        // Task 31 is timed by the wall clock, so it can start at once. Other tasks are timed by
        // `UsageStatsManager` foreground totals, so they first need usage access, or the user is
        // sent to the permission dialog.
        w.findViewById(R.id.btn).setOnClickListener(v -> {
            // 请求接口
            if (videoFragment.videoTaskType == 31 || videoFragment.hasUsageStatsPermission()) {
                HttpRequest req = new HttpRequest(videoFragment.activity, new VideoTaskSubmitCallback(this, w, d), "GET");
                req.request("https://api.rewardvideo.example/api/v3/videodown3/start?id=" + videoFragment.videoTaskType, null);
            } else {
                videoFragment.showPermissionDialog();
            }
        });
        w.findViewById(R.id.close).setOnClickListener(v -> {
            d.dismiss();
            // The receiver unregisters itself after the first install it sees, so it may already
            // be null here; nulling it keeps `onDestroy` from unregistering it again.
            if (videoFragment.packageReceiver != null) {
                videoFragment.activity.unregisterReceiver(videoFragment.packageReceiver);
                videoFragment.packageReceiver = null;
            }
            VideoFragment.installStartTime = 0;
            VideoFragment.videoTicket = "";
            VideoFragment.installPkgName = "";
            AppConfig.dialogShowing = false;
            videoFragment.onResume();
        });



    }
}
