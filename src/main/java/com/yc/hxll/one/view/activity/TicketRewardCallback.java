/*
 * Takes the server reply that grants a ticket, closes the waiting dialog and plays reward ad slot
 * 34 with that ticket. When the ad reports its reward check, the user data and page are refreshed
 * and a reward dialog shows the values. Closing that dialog calls the activity's onResume again.
 */
package com.yc.hxll.one.view.activity;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.view.dialog.RewardDialog;

class TicketRewardCallback extends HttpCallback {
    final TiXianNewActivity activity;
    final AlertDialog dialog;

    TicketRewardCallback(TiXianNewActivity activity, AlertDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> info) {
        dialog.dismiss();
        // The ticket from this reply is passed as the ad's third argument, in the place
        // AdDownloadCallback leaves empty.
        TrialRewardController.getInstance().loadAd(
                activity.mActivity, 34, activity.tostring(info.get("ticket")), new TrialRewardController.RewardCallback() {
                    @Override
                    public void onRewardCheck(ArrayMap<String, Object> info) {
                        // This info is the ad's reward-check map, which shadows the outer ticket
                        // reply.
                        activity.updateuser();
                        activity.refreshData();
                        // reward is parsed as an int and redbag as a float from its string form;
                        // the other numeric arguments are fixed at zero.
                        RewardDialog.getInstance().show(
                                activity.mActivity, 0,
                                activity.parseint(info.get("reward")), 0.0F,
                                Float.parseFloat(activity.tostring(info.get("redbag"))), "", "", new RewardDialog.RewardDialogCallback() {
                                    @Override
                                    public void onClose() {
                                        activity.onResume();
                                    }
                                });
                    }
                });
    }
}
