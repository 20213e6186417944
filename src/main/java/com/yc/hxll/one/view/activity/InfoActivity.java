/*
 * Fills a read-only profile page from the global AppConfig.userInfo map, which onLoad reads once
 * after setting the title and back button. Each field comes from one key of that map. With no map,
 * only the nickname changes, to 未登录. The avatar is loaded through Glide with a circular crop.
 * Nothing refreshes the page afterwards, so it shows userInfo as it was when the page opened.
 */
package com.yc.hxll.one.view.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.BaseActivity;
import com.zhyu.xiguass.R;

/**
 * The user's own info from AppConfig.userInfo: avatar, nickname, uuid, coins, withdraw coupons
 * and fragments.
 */
public class InfoActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_info);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        setText(R.id.page_title, "个人信息");
        findViewById(R.id.page_back).setOnClickListener(v -> finish());

        ArrayMap<String, Object> user = AppConfig.userInfo;
        // A null map means nobody is logged in. Returning here leaves the avatar and the balance
        // fields as the layout defines them.
        if (user == null) {
            setText(R.id.page_nickname, "未登录");
            return;
        }
        String avatar = tostring(user.get("avatar"));
        if (!strempty(avatar)) {
            ImageView avatarView = findViewById(R.id.page_avatar);
            Glide.with(mActivity).load(avatar).apply(new RequestOptions().transform(new CircleCrop())).into(avatarView);
        }
        // The labels are fixed per key: point is shown as 金币, ticket as 提现券 and fragment as 碎片.
        setText(R.id.page_nickname, tostring(user.get("nickname")));
        setText(R.id.page_uuid, "ID：" + tostring(user.get("uuid")));
        setText(R.id.page_coins, "金币：" + tostring(user.get("point")));
        setText(R.id.page_coupons, "提现券：" + tostring(user.get("ticket")));
        setText(R.id.page_fragments, "碎片：" + tostring(user.get("fragment")));
    }
}
