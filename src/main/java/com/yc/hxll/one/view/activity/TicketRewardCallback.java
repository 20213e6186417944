package com.yc.hxll.one.view.activity;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.view.dialog.RewardDialog;

class TicketRewardCallback extends HttpCallback {
    final TiXianNewActivity taskOwner;
    final AlertDialog dialog;

    TicketRewardCallback(TiXianNewActivity activity, AlertDialog xd) {
        super();
        taskOwner = activity;
        dialog = xd;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> info) {
        dialog.dismiss();
        TrialRewardController.getInstance().loadAd(
                taskOwner.mActivity, 34, taskOwner.tostring(info.get("ticket")), new TrialRewardController.RewardCallback() {
                    @Override
                    public void onRewardCheck(ArrayMap<String, Object> info) {
                        taskOwner.updateuser();
                        taskOwner.refreshData();
                        RewardDialog.getInstance().show(
                                taskOwner.mActivity, 0,
                                taskOwner.parseint(info.get("reward")), 0.0F,
                                Float.parseFloat(taskOwner.tostring(info.get("redbag"))), "", "", new RewardDialog.RewardDialogCallback() {
                                    @Override
                                    public void onClose() {
                                        taskOwner.onResume();
                                    }
                                });
                    }
                });
    }
}
