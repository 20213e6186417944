/*
 * Launches the "url" from a successful response with an ACTION_VIEW intent, so the user lands in
 * the target app. Any exception on the way shows a toast asking them to install that app.
 */
package com.yc.hxll.one.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;

import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.util.CommonUtils;

/** 唤起支付宝请求成功回调 */
class PaymentAppLaunchHandler extends HttpCallback {
    final TaskFragment taskFragment;

    PaymentAppLaunchHandler(TaskFragment taskFragment) {
        this.taskFragment = taskFragment;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        try {
            // toStr turns the raw map value into the string that Uri.parse needs; a missing key
            // still reaches the try block and its catch.
            Uri uri = Uri.parse(taskFragment.toStr(map.get("url")));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            taskFragment.startActivity(intent);
        } catch (Exception e) {
            CommonUtils.showToast(taskFragment.context, "请先安装支付宝App");
        }
    }
}
