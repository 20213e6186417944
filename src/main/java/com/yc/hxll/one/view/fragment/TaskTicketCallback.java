/*
 * Reads the "ticket" from a successful task request and passes it to TrialRewardController.loadAd
 * with ad type 9. When the ad's reward check fires, the fragment reloads its data and task list,
 * and then a RewardDialog shows the returned amounts.
 */
package com.yc.hxll.one.view.fragment;

import android.util.ArrayMap;

import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.view.dialog.RewardDialog;

/** 拿到任务凭证后播放广告，完成后弹出奖励 */
class TaskTicketCallback extends HttpCallback {
    final TaskFragment taskFragment;

    TaskTicketCallback(TaskFragment taskFragment) {
        this.taskFragment = taskFragment;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        TrialRewardController.getInstance().loadAd(taskFragment.context, 9, taskFragment.toStr(map.get("ticket")), new TrialRewardController.RewardCallback() {
            @Override
            public void onRewardCheck(ArrayMap<String, Object> data) {
                taskFragment.refreshData();
                taskFragment.loadTaskList();
                // String.valueOf on a missing "redbag" gives the text "null", and Float.parseFloat
                // then throws NumberFormatException, so the dialog never appears.
                RewardDialog.getInstance().show(taskFragment.context, 0, taskFragment.toInt(data.get("reward")), 0, Float.parseFloat(String.valueOf(data.get("redbag"))), "", "", new RewardDialog.RewardDialogCallback() {
                    @Override
                    public void onClose() {
                        // The fragment's resume logic runs again only after the user closes the
                        // dialog.
                        taskFragment.onResume();
                    }
                });
            }
        });
    }
}
