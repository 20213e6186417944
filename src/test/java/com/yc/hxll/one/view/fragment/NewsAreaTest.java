/*
 * Robolectric tests that drive the web-based news area of MainActivity against a local backend,
 * which is started before each test and stopped after it. Each test opens a sub-tab through
 * MainActivity.openNewsTab and waits for the matching fragment to become visible. It then checks
 * what the WebView loads, how the WebView's client and download listener route links and
 * downloads, and how the lucky bag moves between its ready, countdown and tomorrow states. Some
 * tests change static switches on backend.State and AppConfig, so tearDown puts them back before
 * the next test runs.
 */
package com.yc.hxll.one.view.fragment;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.NewsActivity;
import com.yc.hxll.one.view.activity.SVideoActivity;
import com.zhyu.xiguass.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.yc.hxll.one.TestSupport.idleUntil;
import static com.yc.hxll.one.TestSupport.login;
import static com.yc.hxll.one.TestSupport.play;
import static com.yc.hxll.one.TestSupport.startBackend;
import static com.yc.hxll.one.TestSupport.stopBackend;
import static com.yc.hxll.one.TestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news area's WebView pair (news, short video), its lucky bag, and the novel sub-tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsAreaTest {

    /**
     * The backend for one test; setUp starts it and tearDown stops it.
     */
    private BackendServer server;
    /**
     * The Robolectric application, used to read started activities and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = startBackend();
    }

    @After
    public void tearDown() {
        stopBackend(server);
        // The bag test sets pocketCap to 0, and the field is static, so it is reset to 10 here to
        // keep that change from leaking into later tests.
        backend.State.pocketCap = 10;
        // The switch is static and makes the news tab show NewsSdkFragment instead of
        // NewsFragment, so it is turned off again after each test.
        AppConfig.useNewsSdk = false;
    }

    /**
     * Builds and fully sets up MainActivity, then opens the news tab's sub-tab (index 0 is news
     * and 1 is short video in these tests). It waits up to 3000 ms for a visible fragment of the
     * given type and returns it; the assertion fails if none appears.
     */
    private <T extends BaseFragment> T openNews(int sub, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.openNewsTab(sub);
        assertTrue(idleUntil(() -> visible(main, type) != null, 3000));
        return visible(main, type);
    }

    /** Runs the main looper with its clock moving (animations) until done or ms have passed. */
    private static String text(BaseFragment fragment, int id) {
        // Casts the found view, so the id must name a TextView in the fragment.
        return ((TextView) fragment.findView(id)).getText().toString();
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call gives the next unread
        // start and returns null when there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void webNewsShowsChannelsAndRoutesLinks() {
        login("wx_code_news1");
        NewsFragment news = openNews(0, NewsFragment.class);
        LinearLayout strip = news.findView(R.id.cates);
        LinearLayout grid = news.findView(R.id.allcates);
        // The channel list loads asynchronously: the strip ends up with four channel views while
        // the all-channels grid holds a single row.
        assertTrue(idleUntil(() -> strip.getChildCount() == 4, 5000));
        assertEquals(1, grid.getChildCount());
        WebView web = news.findView(R.id.webview);
        // The first page is channel 0 with the light theme parameter appended.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/news?cid=0&preferscolortheme=light"));
        // Opening the all-channels panel and tapping the third child of its first row switches the
        // page to cid=2.
        news.findView(R.id.all).performClick();
        ((LinearLayout) grid.getChildAt(0)).getChildAt(2).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/news?cid=2&preferscolortheme=light"));

        // Keeps only the backend origin by cutting everything from "/h5/" on, so a same-origin
        // link can be built below.
        String base = shadowOf(web).getLastLoadedUrl().replaceAll("/h5/.*", "");
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the backend's own origin stays in the WebView (false). A foreign https link is
        // taken over (true) and opens NewsActivity, which appends the theme parameter with "&"
        // because the url already has a query.
        assertFalse(client.shouldOverrideUrlLoading(web, base + "/h5/news?cid=2&item=1"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/a?b=1"));
        Intent page = nextStarted();
        assertEquals(NewsActivity.class.getName(), page.getComponent().getClassName());
        NewsActivity shown = Robolectric.buildActivity(NewsActivity.class, page).setup().get();
        assertEquals("https://other.example/a?b=1&preferscolortheme=light",
                shadowOf((WebView) shown.findViewById(R.id.page_web)).getLastLoadedUrl());

        // Registers a handler activity with an ACTION_VIEW filter for the weixin scheme, so the
        // package manager can resolve the url and the client hands it to that app.
        android.content.ComponentName handler = new android.content.ComponentName("com.tencent.mm", "com.tencent.mm.Open");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("weixin");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/x"));
        assertEquals("weixin://dl/x", nextStarted().getDataString());

        // The user agent, disposition and mimetype are empty and the length is 1. Exactly one
        // DownloadManager request is expected, carrying the url and a title made of digits
        // followed by ".apk".
        shadowOf(web).getDownloadListener().onDownloadStart("https://dl.example/app.apk", "", "", "", 1);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("https://dl.example/app.apk", request.getUri().toString());
        assertTrue(request.getTitle().toString().matches("\\d+\\.apk"));
    }

    @Test
    public void webShortVideoSendsOtherLinksToItsPageAndLoggedOutToLogin() {
        // No login here: the first foreign link must send the user to WxLoginActivity.
        SVideoFragment video = openNews(1, SVideoFragment.class);
        WebView web = video.findView(R.id.webview);
        // The first page load is asynchronous, so the test waits until a url has been loaded.
        assertTrue(idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/video?cid=0&preferscolortheme=light"));
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/v?id=3"));
        assertEquals(WxLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After logging in, the same foreign link opens SVideoActivity instead of the login page.
        login("wx_code_video1");
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/v?id=3"));
        Intent page = nextStarted();
        assertEquals(SVideoActivity.class.getName(), page.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(SVideoActivity.class, page).setup().get());
    }

    @Test
    public void bagOpensWithItsAnimationThenCountsDown() {
        login("wx_code_bag1");
        NewsFragment news = openNews(0, NewsFragment.class);
        // Waits until the bag shows its ready-to-open label.
        assertTrue(idleUntil(() -> "点击开启福袋".equals(text(news, R.id.fudai_state)), 5000));
        // Counts the dialogs shown so far, so the two quick taps below can be shown to open only
        // one dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        news.findView(R.id.fudai).performClick();
        news.findView(R.id.fudai).performClick();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // play advances the clock so the opening animation runs, for up to 10000 ms, until the
        // reward view exists.
        assertTrue(play(() -> ShadowDialog.getLatestDialog().findViewById(R.id.reward_coin) != null, 10000));
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("+150金币", ((TextView) reward.findViewById(R.id.reward_coin)).getText().toString());
        reward.findViewById(R.id.reward_close).performClick();
        // After the reward is closed, the bag counts down, with minutes of 02 or 03. A tap now
        // shows a tip dialog whose time field has the same format.
        assertTrue(idleUntil(() -> text(news, R.id.fudai_state).matches("看资讯 0[23]:\\d\\d"), 5000));
        news.findView(R.id.fudai).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(((TextView) tip.findViewById(R.id.time)).getText().toString().matches("0[23]:\\d\\d"));
    }

    @Test
    public void bagOpenedTodayWaitsForTomorrowAndLoggedOutLeadsToLogin() {
        // Selects NewsSdkFragment. Logged out, a tap on the bag goes to the login page.
        AppConfig.useNewsSdk = true;
        NewsSdkFragment news = openNews(0, NewsSdkFragment.class);
        news.findView(R.id.fudai).performClick();
        assertEquals(WxLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With pocketCap at 0, the backend treats today's bag as used. onResume is called by hand
        // so the fragment reloads the bag state after the login.
        backend.State.pocketCap = 0;
        login("wx_code_bag2");
        news.onResume();
        assertTrue(idleUntil(() -> "明天再领".equals(text(news, R.id.fudai_state)), 5000));
        news.findView(R.id.fudai).performClick();
        // In the used state, a tap only shows a toast carrying the same label.
        assertEquals("明天再领", ShadowToast.getTextOfLatestToast());
    }
}
