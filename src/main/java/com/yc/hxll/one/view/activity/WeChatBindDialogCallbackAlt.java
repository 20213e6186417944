/*
 * Drives a WeChat-binding prompt. Cancel just dismisses it, and confirm sends a WeChat
 * authorization request after marking the activity as binding and showing a loading indicator.
 */
package com.yc.hxll.one.view.activity;

import android.app.AlertDialog;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.view.dialog.DialogAction;

import java.security.SecureRandom;

class WeChatBindDialogCallbackAlt extends DialogAction {
    final TiXianNewActivity activity;

    WeChatBindDialogCallbackAlt(TiXianNewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onNegative(AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositive(AlertDialog dialog) {
        // With WeChat absent, nothing is marked or sent, and the prompt stays open.
        if (!CommonUtils.checkWeChatInstalled(activity.mContext, false, "绑定失败，请先安装微信")) {
            return;
        }
        // 绑定微信
        activity.isBindingWeChat = true;
        CommonUtils.showLoading(activity.mContext);
        // Adding 100000000 to nextInt(899999999) keeps the random part between 100000000 and
        // 999999998, always nine digits. The result is stored globally in AppConfig.wxBindState
        // and used as the request's state.
        AppConfig.wxBindState = "xgsszy20250212_bind_" + (new SecureRandom().nextInt(899999999) + 100000000);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The request carries the same string that is stored globally, since WeChat echoes the
        // state back in its authorization reply.
        req.state = AppConfig.wxBindState;
        CommonUtils.getWxApi(activity.mContext).sendReq(req);
        // Dismissal comes last, so an early return above leaves the prompt visible.
        dialog.dismiss();
    }

}
