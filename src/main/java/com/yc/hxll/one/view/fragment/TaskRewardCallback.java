package com.yc.hxll.one.view.fragment;

import android.util.ArrayMap;

import com.yc.hxll.one.http.HttpCallback;

/**
 * Passes the response to the task dialog for the row at position.
 */
class TaskRewardCallback extends HttpCallback {
	final TaskFragment	fragment;
	final int			position;

	TaskRewardCallback(TaskFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onSuccess(ArrayMap<String, Object> json) {
		fragment.showTaskDialog(position, json);
	}
}
