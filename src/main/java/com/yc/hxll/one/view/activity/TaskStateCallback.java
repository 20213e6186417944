/*
 * Handles one reply while polling a withdrawal's state, whose timer is held in the owner
 * activity's stateTimer. It shows the result and closes the given dialog, then stops polling after
 * the second reply.
 */
package com.yc.hxll.one.view.activity;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.yc.hxll.one.http.HttpCallback;

class TaskStateCallback extends HttpCallback {
    final VerifyTaskOwner taskOwner;
    final int type;
    final String amount;
    final AlertDialog dialog;

    TaskStateCallback(VerifyTaskOwner taskOwner, final int type, final String amount, AlertDialog dialog) {
        super();
        this.taskOwner = taskOwner;
        this.type = type;
        this.amount = amount;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> info) {
        // The result is shown when state is 3, or on any reply after the first. Starting from a
        // count of 0, a first reply with any other state is ignored, and the second reply shows
        // whatever state it carries.
        if (taskOwner.activity.parseint(info.get("state")) == 3 || taskOwner.activity.stateCheckCount >= 1) {
            taskOwner.activity.showWithdrawResult(type, amount, taskOwner.activity.parseint(info.get("state")));
            dialog.dismiss();
        }
        taskOwner.activity.stateCheckCount++;
        // Once two replies have arrived, the timer is cancelled and nulled so no more polls run.
        if (taskOwner.activity.stateCheckCount >= 2) {
            if (taskOwner.activity.stateTimer != null) {
                taskOwner.activity.stateTimer.cancel();
                taskOwner.activity.stateTimer = null;
            }
        }
    }
}
