/*
 * Robolectric tests for the SDK-backed news area: AppConfig.useNewsSdk is switched on before
 * MainActivity is built, and the backend serves numbered content items. openNews keeps
 * MainActivity's controller in main, so tests can pause, resume, reach other tabs and read views.
 * openLanding turns a row tap into the AppActivity landing page that the content SDK starts; the
 * coin ring and the red envelope are checked on that page. Tests shorten State.ringSeconds and
 * State.feedPageLimit, and tearDown restores those and the AppConfig switches because all of them
 * are static.
 */
package com.yc.hxll.one.view.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.AppActivity;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.yc.hxll.one.TestSupport;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.fview.FloatingMagnetView;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.activity.bdnews.OnePicViewHolder;
import com.yc.hxll.one.view.activity.bdnews.RefreshAndLoadMoreView;
import com.yc.hxll.one.view.activity.bdnews.ThreePicsViewHolder;
import com.yc.hxll.one.view.activity.bdnews.VideoViewHolder;
import com.zhyu.xiguass.R;

import backend.BackendServer;
import backend.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;


import static com.yc.hxll.one.TestSupport.button;
import static com.yc.hxll.one.TestSupport.find;
import static com.yc.hxll.one.TestSupport.idleUntil;
import static com.yc.hxll.one.TestSupport.login;
import static com.yc.hxll.one.TestSupport.play;
import static com.yc.hxll.one.TestSupport.startBackend;
import static com.yc.hxll.one.TestSupport.stopBackend;
import static com.yc.hxll.one.TestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news area's Baidu pair: the news list or template, the landing page's coin ring, the short video. */
@RunWith(RobolectricTestRunner.class)
public class NewsSdkTest {

    /**
     * The backend for one test; setUp starts it and tearDown stops it.
     */
    private BackendServer server;
    /** The app's main screen; destroyed after each test so its fragments' landing-page watchers stop. */
    private ActivityController<MainActivity> main;
    /**
     * The Robolectric application, used to read the activities the SDK starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = startBackend();
        // Must be set before openNews builds MainActivity, so the news tab uses NewsSdkFragment.
        AppConfig.useNewsSdk = true;
        // Every media source reports a 300 ms duration and no preparation delay, so video players
        // in the landing pages can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void tearDown() {
        stopBackend(server);
        AppConfig.useNewsSdk = false;
        // The template test turns native news off, so the default of true is restored here.
        AppConfig.useNativeNews = true;
        // Restores the backend's ring length of 30 seconds and feed page limit of 3, which the
        // ring tests lower.
        State.ringSeconds = 30;
        State.feedPageLimit = 3;
    }

    /**
     * Like the web news test, but keeps the controller so tests can drive MainActivity's
     * lifecycle. It waits up to 3000 ms for the fragment of the given type to become visible.
     */
    private <T extends BaseFragment> T openNews(int sub, Class<T> type) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.openNewsTab(sub);
        assertTrue(idleUntil(() -> visible(main.get(), type) != null, 3000));
        return visible(main.get(), type);
    }

    private static String text(Activity page, int id) {
        // Casts the found view, so the id must name a TextView on the page.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps the row, then opens the landing page the content SDK started. */
    private ActivityController<AppActivity> openLanding(View row) {
        // The click makes the SDK start its landing page. The intent is read back, checked to
        // target AppActivity, and used to build and set up that activity.
        row.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row; that row's tag holds the
        // view holder chosen for the item at that position.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void nativeNewsPagesRefreshesSwitchesChannelAndDropsADislike() {
        NewsSdkFragment news = openNews(0, NewsSdkFragment.class);
        RefreshAndLoadMoreView refresh = news.findView(R.id.baidu_content);
        ListView list = refresh.getListView();
        // The first page holds 15 items, and the channel strip holds five entries.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 15, 5000));
        assertEquals(5, ((LinearLayout) news.findView(R.id.cates)).getChildCount());
        // The row kind follows the item: position 0 gets three pictures, position 2 one picture
        // and position 3 a video.
        assertTrue(row(list, 0).getTag() instanceof ThreePicsViewHolder);
        assertTrue(row(list, 2).getTag() instanceof OnePicViewHolder);
        assertTrue(row(list, 3).getTag() instanceof VideoViewHolder);
        String first = ((Object) list.getAdapter().getItem(0)).toString();

        // The landing page's dislike button removes that item from the feed once the page is
        // destroyed and the looper settles, so the count drops from 15 to 14.
        ActivityController<AppActivity> landing = openLanding(row(list, 1));
        button(landing.get().getWindow().getDecorView(), "不感兴趣").performClick();
        landing.destroy();
        TestSupport.settle();
        assertEquals(14, list.getAdapter().getCount());

        // A pull-to-refresh loads a fresh page of 15. The numbering continues past the items
        // already served, so the first title contains "第 16 条".
        TestSupport.pull(refresh);
        assertTrue(idleUntil(() -> !refresh.isRefreshing(), 3000));
        assertEquals(15, list.getAdapter().getCount());
        assertTrue(((com.baidu.mobads.sdk.api.IBasicCPUData) list.getAdapter().getItem(0)).getTitle().contains("第 16 条"));

        ((LinearLayout) news.findView(R.id.cates)).getChildAt(1).performClick();
        // Tapping the second channel reloads the list with channel 1001's items, starting from its
        // first item.
        assertTrue(idleUntil(() -> ((com.baidu.mobads.sdk.api.IBasicCPUData) list.getAdapter().getItem(0))
                .getTitle().contains("频道 1001 第 1 条"), 3000));

        // an item with two pictures (or none) gets the one-picture row
        IBasicCPUData twoPictures = (IBasicCPUData) Proxy.newProxyInstance(IBasicCPUData.class.getClassLoader(),
                new Class<?>[] {IBasicCPUData.class}, (proxy, method, args) -> method.getReturnType() == List.class
                        ? List.of("https://cpu.example/a.jpg", "https://cpu.example/b.jpg")
                        : method.getReturnType() == String.class ? "news" : null);
        ((NativeCPUManager.CPUAdListener) ReflectionHelpers.getField(news, "cpuListener")).onAdLoaded(List.of(twoPictures));
        // The proxy answers every List-returning getter with two image urls, every String getter
        // with "news" and everything else with null. It is delivered through the fragment's
        // private cpuListener field, and the row chooser must give this two-picture item the
        // one-picture layout at position 0.
        assertTrue(row(list, 0).getTag() instanceof OnePicViewHolder);
    }

    @Test
    public void aReturnToTheNewsTabKeepsTheLoadedRows() {
        // Loads the first page, selects the last row and fires an idle scroll state by hand
        // through the list's private scroll listener; Robolectric does not scroll, so this is what
        // triggers the next page (15 to 30 rows).
        login("wx_code_reload");
        NewsSdkFragment news = openNews(0, NewsSdkFragment.class);
        ListView list = ((RefreshAndLoadMoreView) news.findView(R.id.baidu_content)).getListView();
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 15, 5000));
        list.setSelection(14);
        TestSupport.settle();
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 30, 5000));
        // Switching to the home tab and back must keep all 30 rows instead of reloading the first
        // page.
        main.get().findViewById(R.id.tab_home).performClick();
        main.get().findViewById(R.id.tab_news).performClick();
        TestSupport.settle();
        assertEquals(30, list.getAdapter().getCount());
    }

    private static void tap(Activity page, String label, int times) {
        // Finds the button with the given label in the page's view tree on every pass and clicks
        // it, so a button that is rebuilt between taps is still found.
        for (int i = 0; i < times; i++) {
            button(page.getWindow().getDecorView(), label).performClick();
        }
    }

    private static void sleep(long ms) {
        try {
            // A real wall-clock sleep, used to let the shortened ring time pass. On interrupt, the
            // thread's interrupt flag is set again.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Opens a row's landing page and waits for the ring to be attached and configured. */
    private ActivityController<AppActivity> landingWithRing(ListView list, int position) {
        // The ring's target text reads as a count out of 5; the test waits until it is attached
        // and shows that format.
        ActivityController<AppActivity> landing = openLanding(row(list, position));
        Activity page = landing.get();
        assertTrue(idleUntil(() -> page.findViewById(R.id.hb_target) != null
                && text(page, R.id.hb_target).matches("\\d+/5"), 5000));
        return landing;
    }

    @Test
    public void landingRingPaysOnceAtTheLimitAndTheRedEnvelopePays() {
        // A 2-second ring and a page limit of 1 let the test reach both the payout and the limit
        // within one landing page.
        State.ringSeconds = 2;
        State.feedPageLimit = 1;
        login("wx_code_ring1");
        NewsSdkFragment news = openNews(0, NewsSdkFragment.class);
        ListView list = ((RefreshAndLoadMoreView) news.findView(R.id.baidu_content)).getListView();
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 15, 5000));
        ActivityController<AppActivity> landing = landingWithRing(list, 0);
        Activity page = landing.get();
        // The page first shows a suspension box. Once it is dismissed, the ring reports that the
        // time is not yet enough.
        assertEquals(View.VISIBLE, page.findViewById(R.id.suspension_box).getVisibility());
        page.findViewById(R.id.suspension_box_know).performClick();
        assertTrue(play(() -> "时间不足，请继续浏览".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // 2100 ms is just over the 2-second ring, so the next scroll can claim.
        sleep(2100);
        TestSupport.settle(); // the reloaded config lands before the scroll
        // The scroll claims the ring, which shows "金币+30". With a page limit of 1, the limit is
        // reached at once: the news tip and the noclick overlay both become visible.
        tap(page, "向上滑动", 1);
        assertTrue(play(() -> "金币+30".equals(text(page, R.id.bonus)), 5000));
        assertTrue(play(() -> page.findViewById(R.id.news_tip).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.VISIBLE, page.findViewById(R.id.noclick).getVisibility());
        // Five taps on the next-item button hide the tip.
        tap(page, "下一条", 5);
        assertEquals(View.GONE, page.findViewById(R.id.news_tip).getVisibility());
        // The first landing page is finished and destroyed before the second one is opened, so
        // only one ring watches the pages.
        page.finish();
        landing.destroy();
        TestSupport.settle();

        // The second landing page shows the red-envelope view. Tapping the floating magnet view
        // opens the envelope dialog, and opening it pays 200 coins.
        Activity second = landingWithRing(list, 1).get();
        assertEquals(View.VISIBLE, second.findViewById(R.id.cpv_hongbao).getVisibility());
        find(second.getWindow().getDecorView(), v -> v instanceof FloatingMagnetView)
                .performClick();
        android.app.Dialog envelope = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        envelope.findViewById(R.id.open).performClick();
        assertTrue(play(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.reward_coin) != null, 10000));
        assertEquals("+200金币", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.reward_coin)).getText().toString());
    }

    @Test
    public void sdkShortVideoRingPaysAfterAFailedClaimReloadsTheConfig() {
        // Opens sub-tab 0 before sub-tab 1, so both fragments exist when the landing page is
        // opened. The last check then shows that only one ring is attached.
        State.ringSeconds = 2;
        login("wx_code_sv1");
        openNews(0, NewsSdkFragment.class);
        MainActivity.openNewsTab(1);
        SVideoSdkFragment video = visible(main.get(), SVideoSdkFragment.class);
        // Waits for the SDK's CpuAdView, then picks the content entry for channel 1 by its title
        // prefix.
        assertTrue(idleUntil(() -> find(video.getView(), v -> v instanceof com.baidu.mobads.sdk.api.CpuAdView) != null, 5000));
        View content = find(video.getView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().startsWith("内容（替身）：频道 1"));
        ActivityController<AppActivity> landing = openLanding(content);
        Activity page = landing.get();
        // On the short-video path the ring starts at 0/5.
        assertTrue(idleUntil(() -> page.findViewById(R.id.hb_target) != null
                && "0/5".equals(text(page, R.id.hb_target)), 5000));
        // The first claim fails with the not-enough-time toast. After the sleep and a settle, the
        // reloaded config is in place, and the scroll then pays 30 coins.
        assertTrue(play(() -> "时间不足，请继续浏览".equals(ShadowToast.getTextOfLatestToast()), 5000));
        sleep(2100);
        TestSupport.settle(); // the reloaded config lands before the scroll
        tap(page, "向上滑动", 1);
        assertTrue(play(() -> "金币+30".equals(text(page, R.id.bonus)), 5000));
        List<View> rings = new ArrayList<>();
        // ArrayList.add returns true, so the predicate is always false: find walks the whole tree,
        // and every FloatingMagnetView ends up in rings.
        find(page.getWindow().getDecorView(), v -> v instanceof FloatingMagnetView && !rings.add(v));
        assertEquals("one ring after both sub-tabs were visited", 1, rings.size());
    }

    @Test
    public void sdkShortVideoShowsOneContentViewAfterALogin() {
        // Opened logged out, the short-video tab holds one content view. After a login, pause and
        // resume reload the channels, and the container must still hold exactly one view instead
        // of gaining a second.
        openNews(1, SVideoSdkFragment.class);
        SVideoSdkFragment video = visible(main.get(), SVideoSdkFragment.class);
        ViewGroup content = video.findView(R.id.baidu_content);
        assertTrue(idleUntil(() -> content.getChildCount() == 1, 5000));
        login("wx_code_sv2");
        main.pause().resume(); // back from the login page: the channels load again, logged in
        TestSupport.settle();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void templateNewsAndNovelShowTheirSdkViews() {
        // With native news off, the news fragment uses its template container; the test waits
        // until the last child there is a CpuAdView.
        AppConfig.useNativeNews = false;
        NewsSdkFragment news = openNews(0, NewsSdkFragment.class);
        ViewGroup template = news.findView(R.id.baidu_content_template);
        assertTrue(idleUntil(() -> template.getChildCount() > 0
                && template.getChildAt(template.getChildCount() - 1) instanceof com.baidu.mobads.sdk.api.CpuAdView, 5000));
        // Sub-tab 2 is the novel tab; its container must hold the novel entry's TextView.
        MainActivity.openNewsTab(2);
        NovelFragment novel = visible(main.get(), NovelFragment.class);
        ViewGroup books = novel.findView(R.id.novel_container);
        assertTrue(find(books, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("小说（替身）")) != null);
    }
}
