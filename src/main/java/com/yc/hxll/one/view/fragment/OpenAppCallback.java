/*
 * Handles a server reply carrying a link: it opens the "url" value with an ACTION_VIEW intent in a
 * new task. Any exception is caught and shown as a toast asking the user to install the app,
 * including the case where no installed app can open the link.
 */
package com.yc.hxll.one.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;

import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.util.CommonUtils;

class OpenAppCallback extends HttpCallback {
	final TaskFragment	fragment;

	OpenAppCallback(TaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(ArrayMap<String, Object> json) {
		try {
			String url = fragment.toStr(json.get("url"));
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
					url));
			// The new-task flag lets the link open in the target app's own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fragment.startActivity(intent);
		} catch (Exception e) {
			CommonUtils.showToast(fragment.activity, "请先安装美团App");
		}
	}
}
