/*
 * Turns the backend's trial-reward answer into UI changes on the controller that sent the request.
 * An answer carrying coin means the trial is still running: it shows the float view, starts the
 * trial clock and fills the amount texts of any open dialog. An answer without coin ends the trial
 * with a toast and a reset of the controller's trial state.
 */
package com.yc.hxll.one.ad;

import android.app.Activity;
import android.util.ArrayMap;
import android.widget.TextView;

import com.yc.hxll.one.http.HttpCallback;
import com.zhyu.xiguass.R;

import java.util.Map;

/**
 * Handles the reply to a TrialRequest. params must carry "icon_url" for the float
 * view.
 */
class TrialRequestCallback extends HttpCallback {
    /**
     * Gives access to the controller, which owns the float view, the trial clock and the trial
     * params.
     */
    final TrialRewardController.TrialRequest parent;
    final Activity activity;
    /**
     * Raw map of the ad's extra info, and a missing icon_url reaches the float view as the text
     * "null".
     */
    final Map params;

    TrialRequestCallback(TrialRewardController.TrialRequest parent, Activity activity, Map params) {
        this.parent = parent;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        // 返回中带 coin 时更新悬浮窗和弹窗金额
        if (data.containsKey("coin")) {
            // Only an "amount" of exactly "0" marks a new user; a missing amount reads "null" and
            // counts as an existing user.
            boolean newUser = String.valueOf(data.get("amount")).equals("0");
            // Runs on every coin answer, but startSession starts the clock only the first time,
            // because it returns while sessionStart is set.
            parent.controller.showFloatView(activity, newUser, String.valueOf(params.get("icon_url")));
            parent.controller.startSession(activity);

            // Dialog text is updated only when a dialog exists; the float view and the session
            // start regardless.
            if (TrialRewardController.dialogView != null) {
                // Example: an amount of "0" puts coin and redbag into the new-user texts, and any
                // other amount is copied into all three amount texts.
                if (newUser) {
                    ((TextView) TrialRewardController.dialogView.findViewById(R.id.jine)).setText(data.get("coin") + "");
                    ((TextView) TrialRewardController.dialogView.findViewById(R.id.tixianquan)).setText(data.get("redbag") + "");
                } else {
                    ((TextView) TrialRewardController.dialogView.findViewById(R.id.jine)).setText(data.get("amount") + "");
                    ((TextView) TrialRewardController.dialogView.findViewById(R.id.jine_new)).setText(data.get("amount") + "");
                    ((TextView) TrialRewardController.dialogView.findViewById(R.id.jine_second)).setText(data.get("amount") + "");
                }
            }
        } else {
            // A reply without "coin" shows a toast and refreshes state.
            TrialRewardController.showRewardToast(TrialRewardController.appContext);
            // Clearing trialParams here also stops later float-view taps from sending requests, so
            // the next rewarded ad starts a fresh trial.
            parent.controller.refreshState();
        }
    }
}
