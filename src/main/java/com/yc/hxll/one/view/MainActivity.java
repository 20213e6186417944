/*
 * Drives the home screen's fragments from one method, showTab, which every tab click and every
 * static entry point goes through. Fragments are found again by tag: "tab" plus the index for
 * bottom tabs and "news" plus the sub-tab for the news area. showTab uses these tag prefixes to
 * decide what to hide or remove. A static instance field lets other screens reach the live
 * activity, and calls made while none exists are dropped. Each real tab change also loads an
 * interstitial, while onResume preloads the ad managers.
 */
package com.yc.hxll.one.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.yc.hxll.one.ad.AdInterstitialManager;
import com.yc.hxll.one.ad.TtAdManagerHolder;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.fragment.MineFragment;
import com.yc.hxll.one.view.fragment.NewsFragment;
import com.yc.hxll.one.view.fragment.NewsSdkFragment;
import com.yc.hxll.one.view.fragment.NovelFragment;
import com.yc.hxll.one.view.fragment.SVideoFragment;
import com.yc.hxll.one.view.fragment.SVideoSdkFragment;
import com.yc.hxll.one.view.fragment.TaskFragment;
import com.yc.hxll.one.view.fragment.VideoFragment;
import com.zhyu.xiguass.R;

/**
 * The home screen: four bottom tabs (0 首页 video, 1 资讯 news area, 2 任务 tasks, 3 我的 mine).
 * The news area has three sub-tabs (0 news, 1 short video, 2 novel) and keeps one sub-tab fragment
 * at a time: a sub-tab switch replaces it, so the one left is destroyed and its landing-page
 * watcher stops. Other fragments are created the first time their tab is shown and then only shown
 * or hidden; a fragment shown again gets onResume, since the fragments refresh their data there.
 * Other screens switch tabs through the static
 * {@link #selectTab(int)}, {@link #openNewsTab(int)} and {@link #openTaskTab(int)}.
 */
public class MainActivity extends FragmentActivity {

    /** ads/action/load type of the interstitial shown on a bottom-tab switch. */
    private static final int TAB_SWITCH_AD_TYPE = 1;
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_news, R.id.tab_task, R.id.tab_mine};
    private static final int COLOR_SELECTED = Color.parseColor("#FFE2431B");
    private static final int COLOR_NORMAL = Color.parseColor("#FF666666");

    /** The live instance; null while none exists. */
    private static MainActivity instance;

    /**
     * This stays -1 until the first showTab, so the first tab shown counts as no change and loads
     * no ad.
     */
    private int currentTab = -1;
    /**
     * The sub-tab used whenever tab 1 is shown; openNewsTab sets it before switching, and it
     * persists across bottom-tab switches.
     */
    private int newsSub = 0;

    /** Shows the given bottom tab (0 home, 1 news, 2 tasks, 3 mine). */
    public static void selectTab(int tab) {
        // Out-of-range values are ignored rather than mapped to a default tab.
        if (tab < 0 || tab > 3) {
            return;
        }
        if (instance != null) {
            instance.showTab(tab);
        }
    }

    /** Shows the news tab with the given sub-tab (0 news, 1 short video, 2 novel). */
    public static void openNewsTab(int sub) {
        if (sub < 0 || sub > 2) {
            return;
        }
        if (instance != null) {
            instance.newsSub = sub;
            instance.showTab(1);
        }
    }

    /** Shows the task tab, which then opens the task with the given id. */
    public static void openTaskTab(int id) {
        // The id is stored in AppConfig before the switch, so it is already in place when the task
        // tab shows.
        AppConfig.pendingTaskId = id;
        selectTab(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The field is set before the first showTab so static calls made from then on reach this
        // instance.
        instance = this;
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> showTab(tab));
        }
        // Home is shown first; with currentTab still -1, this switch loads no interstitial.
        showTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TtAdManagerHolder.preload(this);
        AdInterstitialManager.getInstance().preloadAd();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only while it still points here, so a newer MainActivity that
        // registered itself is not lost.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Shows a bottom tab (and, on tab 1, the current news sub-tab); hides the others, and removes another news sub-tab. */
    private void showTab(int tab) {
        // No fragment work is done once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        boolean tabChanged = currentTab != -1 && currentTab != tab;
        // For example, tab 1 with newsSub 2 uses the tag "news2" and tab 3 uses "tab3". Each news
        // sub-tab has its own tag, so a new sub-tab finds no fragment and builds one.
        String tag = tab == 1 ? "news" + newsSub : "tab" + tab;
        FragmentManager fm = getSupportFragmentManager();
        Fragment target = fm.findFragmentByTag(tag);
        boolean created = target == null;
        FragmentTransaction ft = fm.beginTransaction();
        if (created) {
            target = newFragment(tab, newsSub);
            // News fragments go into the news container inside the news area; all others go into
            // the main container.
            ft.add(tab == 1 ? R.id.news_container : R.id.main_container, target, tag);
        }
        for (Fragment fragment : fm.getFragments()) {
            if (fragment == target || fragment == null || !isTabFragment(fragment)) {
                continue;
            }
            // On tab 1, every other news fragment is removed, not hidden, so only one sub-tab
            // fragment lives. On other tabs, news fragments are only hidden, so returning to tab 1
            // with the same sub-tab reuses the fragment.
            if (tab == 1 && fragment.getTag().startsWith("news")) {
                ft.remove(fragment);
            } else if (!fragment.isHidden()) {
                ft.hide(fragment);
            }
        }
        // A fragment just added is already visible and runs its own lifecycle. Only a reused
        // hidden fragment needs show() and the manual onResume below.
        boolean wasHidden = !created && target.isHidden();
        if (wasHidden) {
            ft.show(target);
        }
        // The transaction is committed now so that isHidden and isResumed below read the new
        // state. State loss is allowed so that a switch requested after onSaveInstanceState does
        // not throw.
        ft.commitNowAllowingStateLoss();
        currentTab = tab;
        // The news area, with its sub-tabs and container, is visible only on tab 1.
        findViewById(R.id.news_area).setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(i == tab ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // A fragment shown again refreshes itself as it does on resume.
        if (wasHidden && target.isResumed()) {
            target.onResume();
        }
        if (tabChanged) {
            // Only a switch between different tabs loads an ad; tapping the current tab, or
            // opening another news sub-tab while on tab 1, does not.
            AdInterstitialManager.getInstance().loadAd(this, TAB_SWITCH_AD_TYPE, null);
        }
    }

    private static boolean isTabFragment(Fragment fragment) {
        String tag = fragment.getTag();
        // Only fragments tagged by this class are hidden or removed; untagged fragments and other
        // tags are left alone.
        return tag != null && (tag.startsWith("tab") || tag.startsWith("news"));
    }

    private static Fragment newFragment(int tab, int sub) {
        switch (tab) {
            case 0:
                return new VideoFragment();
            case 1:
                if (sub == 0) {
                    // AppConfig.useNewsSdk chooses between the SDK-backed and the native news and
                    // short-video pages. It is read only when a fragment is created, so a change
                    // reaches new fragments only.
                    return AppConfig.useNewsSdk ? new NewsSdkFragment() : new NewsFragment();
                }
                if (sub == 1) {
                    return AppConfig.useNewsSdk ? new SVideoSdkFragment() : new SVideoFragment();
                }
                return new NovelFragment();
            case 2:
                return new TaskFragment();
            default:
                // Tab 3 and any other value get MineFragment; the callers pass only 0 to 3.
                return new MineFragment();
        }
    }
}
