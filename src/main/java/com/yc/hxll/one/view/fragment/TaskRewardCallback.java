package com.yc.hxll.one.view.fragment;

import android.util.ArrayMap;

import com.yc.hxll.one.http.HttpCallback;

/**
 * Passes the response to the task dialog for the task type.
 */
class TaskRewardCallback extends HttpCallback {
	final TaskFragment	fragment;
	final int			taskType;

	TaskRewardCallback(TaskFragment fragment, int taskType) {
		this.fragment = fragment;
		this.taskType = taskType;
	}

	@Override
	public void onSuccess(ArrayMap<String, Object> json) {
		fragment.showTaskDialog(taskType, json);
	}
}
