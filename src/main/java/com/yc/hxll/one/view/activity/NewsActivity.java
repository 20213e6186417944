/*
 * Keeps WebActivity's page loading unchanged. super.onLoad runs first, and only then is page_title
 * set, so this title is the one that stays shown.
 */
package com.yc.hxll.one.view.activity;

import android.os.Bundle;

import com.yc.hxll.one.view.WebActivity;
import com.zhyu.xiguass.R;

/**
 * A news link opened from the news tab: the web page of the extra {@code ref}, titled "资讯".
 */
public class NewsActivity extends WebActivity {

    @Override
    protected void onLoad(Bundle bundle) {
        super.onLoad(bundle);
        setText(R.id.page_title, "资讯");
    }
}
