/*
 * Reuses the native news list page unchanged and only renames its title to 资讯.
 */
package com.yc.hxll.one.view.activity;

import android.os.Bundle;

import com.yc.hxll.one.view.activity.bdnews.BdNewsListActivity;
import com.zhyu.xiguass.R;

/**
 * Task 26, news reading, titled "资讯". The ByteDance content SDK stand-in offers no news widget
 * (only the short-video feed), so this page shows the app's native news list (BdNewsListActivity).
 */
public class CsjNewsActivity extends BdNewsListActivity {

    @Override
    protected void onLoad(Bundle bundle) {
        super.onLoad(bundle);
        // This runs after super.onLoad, so this title replaces the one set by the parent.
        setText(R.id.page_title, "资讯");
    }
}
