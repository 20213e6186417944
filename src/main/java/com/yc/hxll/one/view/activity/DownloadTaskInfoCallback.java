/*
 * Turns the download task's info reply into the task dialog and wires its two buttons. The start
 * button sends a ticket request, whose answer goes to AdDownloadCallback together with this
 * callback and the dialog window. The close button dismisses the dialog and resets the task state
 * shared through TiXianNewActivity: its package receiver and its static start time, ticket and
 * installed-package fields.
 */
package com.yc.hxll.one.view.activity;

import android.app.AlertDialog;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;

import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.zhyu.xiguass.R;

/**
 * Answer of a download task's info (videodown3/index) on the withdraw page: shows the task dialog,
 * whose button asks for the task ticket (videodown3/start) and hands it to AdDownloadCallback.
 */
class DownloadTaskInfoCallback extends HttpCallback {
    final TiXianNewActivity activity;

    DownloadTaskInfoCallback(TiXianNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> info) {
        // The reply can come after the page has started closing; then no dialog is opened.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity.mActivity).create();
        Window window = dialog.getWindow();
        // The dialog is shown before setContentView, so dialog_shiwan replaces the dialog's own
        // content.
        dialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);
        // The amounts get a plus sign; for example, coin 100 shows "+100".
        activity.setText(window, R.id.jine, "+" + info.get("coin"));
        activity.setText(window, R.id.tixianquan, "+" + info.get("redbag"));
        activity.setText(window, R.id.content, "点击下方按钮观看完整广告视频，再下载视频内推荐的APP并注册体验60秒以上，最后回到本页领取奖励。");
        // setText renders HTML, so the font tag colors only the 注： prefix.
        activity.setText(window, R.id.tip, "<font color='#FC0C0C'>注：</font>若无APP下载请重新开始任务");
        window.findViewById(R.id.tip).setVisibility(View.VISIBLE);
        window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener(v ->
                new HttpRequest(activity.mActivity, new AdDownloadCallback(this, window), "GET")
                        .request("https://api.example/api/v3/videodown3/start?id=" + activity.taskId, null));
        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            if (activity.packageReceiver != null) {
                // The receiver is unregistered once and then set to null, so a second close does
                // not unregister it again.
                activity.unregisterReceiver(activity.packageReceiver);
                activity.packageReceiver = null;
            }
            // The start time, ticket and package are cleared along with the dialog, so none of
            // these values carry over to the next start.
            TiXianNewActivity.taskStartTime = 0;
            TiXianNewActivity.ticket = "";
            TiXianNewActivity.installedPackage = "";
        });
    }
}
