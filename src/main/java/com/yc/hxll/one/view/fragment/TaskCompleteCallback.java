/*
 * Completes a task once the reward ad is ready. It sends the task id with AppConfig.videoTicket to
 * the task endpoint, then clears the ticket. On success it closes the task dialog, reloads the
 * task list and shows the reward, and closing the reward resumes the fragment to refresh it.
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

class TaskCompleteCallback extends TrialRewardController.RewardCallback {
	final AlertDialog	dialog;
	final TaskFragment	fragment;
	final int			taskId;
	/**
	 * Guards against onRewardPrepare firing more than once for the same ad, which would submit the
	 * task twice.
	 */
	private boolean requested = false;

	TaskCompleteCallback(TaskFragment fragment, AlertDialog dialog,
			int taskId) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.taskId = taskId;
	}

	@Override
	public void onRewardPrepare() {
		if (!requested) {
			requested = true;
			// An empty ticket means the required step was not done, so a toast asks the user to
			// finish the task instead.
			if (!fragment.isEmpty(AppConfig.videoTicket)) {
				new HttpRequest(fragment.activity, new HttpCallback() {
					@Override
					public void onSuccess(ArrayMap<String, Object> json) {
						if (dialog != null) {
							dialog.dismiss();
						}
						fragment.loadTaskList();
						// The coin value goes through toInt, and "redbag" is parsed from its
						// string form as a float amount.
						RewardDialog.getInstance().show(fragment.activity, 0, fragment.toInt(json.get("coin")), 0.0F,
								Float.parseFloat(String.valueOf(json.get(
										"redbag"))), "", "完成任务",
								new RewardDialog.RewardDialogCallback() {
									@Override
									public void onClose() {
										fragment.onResume();
									}
								});
					}
				}).request("https://api.example/api/v2/videodown/index",
						"id=" + taskId + "&ticket="
								+ AppConfig.videoTicket);
				// The ticket is already part of the request string, so clearing it here does not
				// change that request; it keeps a later callback from reusing the ticket.
				AppConfig.videoTicket = "";
			} else {
				CommonUtils.showToast(fragment.activity, "请按要求完成任务");
			}
		}
	}
}
