/*
 * Shows the intro dialog for the timed trial tasks 30 and 31 once their info request returns,
 * using the owning fragment's helpers and state. Starting needs usage access, except for task 31,
 * which is timed by wall clock. Close abandons the trial.
 */
package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;

import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.zhyu.xiguass.R;

/**
 * 视频任务回调
 */
class VideoTaskCallback extends HttpCallback {
    final TaskFragment fragment;

    VideoTaskCallback(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        // A dialog cannot be shown on a finishing activity.
        if (fragment.activity.isFinishing()) {
            return;
        }

        AlertDialog dialog =(new AlertDialog.Builder(fragment.activity)).create();
        Window window =dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);
        fragment.setWindowText(window, R.id.jine, "+" + map.get("coin"));
        fragment.setWindowText(window, R.id.tixianquan, "+" + map.get("redbag"));
        fragment.setWindowText(window, R.id.content, "点击下方按钮观看完整广告视频，再下载视频内推荐的APP并注册体验60秒以上，最后回到本页领取奖励。");
        fragment.setWindowText(window, R.id.tip, "<font color='#FC0C0C'>注：</font>若无APP下载请重新开始任务");
        window.findViewById(R.id.tip).setVisibility(View.VISIBLE);
        window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener((v) -> {
            // Without usage access, the guide dialog is shown instead of starting; the start reply
            // goes to VideoDownloadCallback with this window and dialog.
            if (fragment.taskId ==31||fragment.hasUsageStatsPermission()) {
                new HttpRequest(fragment.activity, new VideoDownloadCallback(this, window, dialog), "GET").request("https://api.taskapp.example/api/v3/videodown3/start?id="+fragment.taskId, null);
            } else {
                fragment.showUsageAccessDialog();
            }
        });
        window.findViewById(R.id.close).setOnClickListener((v) -> {
            dialog.dismiss();
            // Abandoning unregisters the install receiver and clears the fragment's static trial
            // state, so no stale time is reported later.
            if(fragment.packageAddedReceiver!=null){
                fragment.activity.unregisterReceiver(fragment.packageAddedReceiver);
                fragment.packageAddedReceiver =null;
            }
            TaskFragment.startTime =0;
            TaskFragment.ticket ="";
            TaskFragment.packageName ="";
        });
    }
}
