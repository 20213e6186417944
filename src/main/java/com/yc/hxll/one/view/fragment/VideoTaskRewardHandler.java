/*
 * Claims a video task reward on the first onRewardPrepare call. The claim sends the task id and
 * AppConfig.videoTicket, then dismisses the given dialog and shows a RewardDialog with the
 * returned coin and redbag. Any later onRewardPrepare calls do nothing.
 */
package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.view.dialog.RewardDialog;

/** 领取任务奖励回调，只请求一次 */
class VideoTaskRewardHandler extends TrialRewardController.RewardCallback {
    final VideoFragment videoFragment;
    final AlertDialog dialog;
    final int taskId;
    /**
     * Guards onRewardPrepare so each handler instance sends at most one claim, even if the
     * callback fires again.
     */
    private boolean requested = false;

    VideoTaskRewardHandler(VideoFragment videoFragment, AlertDialog dialog, int taskId) {
        this.videoFragment = videoFragment;
        this.dialog = dialog;
        this.taskId = taskId;
    }

    @Override
    public void onRewardPrepare() {
        if (!requested) {
            requested = true;
            // With no ticket, no request is sent and the user is told to finish the task. The flag
            // stays set, so this instance never retries.
            if (!CommonUtils.isEmpty(AppConfig.videoTicket)) {
                new HttpRequest(videoFragment.context, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> map) {
                        if (dialog != null) dialog.dismiss();

                        RewardDialog.getInstance().show(videoFragment.context, 0, videoFragment.toInt(map.get("coin")), 0, Float.parseFloat(String.valueOf(map.get("redbag"))), "", "完成任务", new RewardDialog.RewardDialogCallback() {
                            @Override
                            public void onClose() {
                                // drawWidget is resumed only when it exists, and then the
                                // fragment's resume logic runs.
                                if (videoFragment.drawWidget != null) {
                                    videoFragment.drawWidget.resume();
                                }
                                videoFragment.onResume();
                            }
                        });
                    }
                }).request("https://api.example/api/v2/videodown/index", "id=" + taskId + "&ticket=" + AppConfig.videoTicket);
                // The shared ticket is cleared once the request is issued, so another claim needs
                // a newly stored ticket.
                AppConfig.videoTicket = "";
            } else {
                CommonUtils.showToast(videoFragment.context, "请按要求完成任务");
            }
        }
    }
}
