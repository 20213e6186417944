/*
 * Share page built on the common text-page layout. Its button checks for WeChat, builds a web-page
 * message whose link carries the logged-in user's uuid, and hands it to the app's WeChat API for a
 * chat with a friend.
 */
package com.yc.hxll.one.view.dialog;

import android.os.Bundle;
import android.widget.Button;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

/**
 * Share page (an Activity): "分享给微信好友" sends a web page link about the app to a WeChat
 * friend.
 */
public class ShareDialog extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_text);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        setText(R.id.page_title, "分享");
        findViewById(R.id.page_back).setOnClickListener(v -> finish());
        setText(R.id.page_text, "把" + getString(R.string.app_name) + "分享给微信好友");

        Button share = findViewById(R.id.page_button);
        share.setText("分享给微信好友");
        share.setVisibility(Button.VISIBLE);
        share.setOnClickListener(v -> {
            // Stops here when WeChat is not installed; the failure text is passed to the check.
            if (!CommonUtils.checkWeChatInstalled(mContext, false, "分享失败，请先安装微信")) {
                return;
            }
            // Logged out or without a uuid, the link gets an empty uuid value rather than the text
            // "null".
            Object uuid = AppConfig.userInfo == null ? null : AppConfig.userInfo.get("uuid");
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = "https://app.example/share?uuid=" + (uuid == null ? "" : uuid);
            WXMediaMessage message = new WXMediaMessage(page);
            message.title = getString(R.string.app_name);
            message.description = "看视频、读资讯，领金币";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Time-based transaction id so that each send can be told apart when WeChat answers.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            // WXSceneSession targets a chat with a friend, not the moments feed or favorites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            CommonUtils.getWxApi(mContext).sendReq(req);
        });
    }
}
