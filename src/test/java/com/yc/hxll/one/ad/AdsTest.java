/*
 * Drives the app's ad callers under Robolectric against a backend started for each test: the
 * sign-in video, tab-switch interstitials, direct loader calls and the Mine banner. Each test
 * triggers an ad path, waits for the ad dialog or view, then checks screen state and what the
 * backend recorded. adOnScreen and tapNextAd find, tap and close the ad dialog by its text prefix,
 * while call, points and reported read the backend's user info and report log. Tests change static
 * AppConfig and State fields, so tearDown puts them back before the next test runs.
 */
package com.yc.hxll.one.ad;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.yc.hxll.one.TestSupport;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.dialog.QianDaoDialog;
import com.zhyu.xiguass.R;

import backend.BackendServer;
import backend.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.yc.hxll.one.TestSupport.adButton;
import static com.yc.hxll.one.TestSupport.idleUntil;
import static com.yc.hxll.one.TestSupport.login;
import static com.yc.hxll.one.TestSupport.startBackend;
import static com.yc.hxll.one.TestSupport.stopBackend;
import static com.yc.hxll.one.TestSupport.stepUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ads from the app's own callers: rewarded videos, trial reward, tab-switch interstitials, the Mine banner. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Fresh backend for each test, started in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = startBackend();
    }

    @After
    public void tearDown() {
        stopBackend(server);
        // These statics outlive the test instance, so a test that changes the channel, enables
        // sign-by-video or zeroes the ad limit would leak into the next one; here they are set
        // back to 1, false and 300.
        AppConfig.channel = 1;
        State.signByVideo = false;
        State.dailyAdLimit = 300;
    }

    /** The text view of the stand-in ad dialog on screen, or null. */
    private static View adOnScreen() {
        // Only the latest dialog is checked, so an older dialog still showing beneath it never
        // counts.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        // The first adButton view must be a TextView whose text starts with the ad prefix; any
        // other dialog yields null, so the ordinary dialogs of a page are never taken for an ad.
        View first = adButton(d, 0);
        return first instanceof TextView && ((TextView) first).getText().toString().startsWith("广告（替身）") ? first : null;
    }

    /** Waits for the next stand-in ad, taps it, closes it as the user back from the ad would, and returns its text. */
    private static String tapNextAd() {
        // stepUntil returns once an ad shows, which the second adOnScreen call below relies on to
        // get a non-null view.
        stepUntil(() -> adOnScreen() != null);
        View ad = adOnScreen();
        ad.performClick();
        // The close control is taken as the last child of the ad text's parent; it is clicked
        // after the ad itself, and the text is read afterwards from the kept view reference.
        ViewGroup buttons = (ViewGroup) ad.getParent();
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        return ((TextView) ad).getText().toString();
    }

    private Map<String, Object> call(String method, String path, String... kv) {
        // Every call uses whatever AppConfig.userToken holds now, so the result depends on which
        // login ran last.
        return TestSupport.call(server, AppConfig.userToken, method, path, kv);
    }

    private int points() {
        // The point field is cast to Integer and unboxed, so a reply without it fails with a
        // NullPointerException rather than returning 0.
        return (Integer) call("GET", "/api/v2/user/info").get("point");
    }

    private boolean reported(String what, int channel) {
        // A report matches when it starts with the event name and contains the channel text
        // anywhere in it.
        for (String r : server.state().reports()) {
            if (r.startsWith(what) && r.contains("channel=" + channel)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aClickedRewardedVideoStartsATrialThatPaysAfterTheTrialTime() {
        login("wx_code_ads_trial");
        State.signByVideo = true;
        QianDaoDialog page = Robolectric.buildActivity(QianDaoDialog.class).setup().get();
        // sign_day gets text only after the page's data arrives, so waiting for it makes the click
        // below act on a loaded page.
        assertTrue(idleUntil(() -> ((TextView) page.findViewById(R.id.sign_day)).getText().length() > 0, 5000));
        page.findViewById(R.id.qiandao).performClick();
        tapNextAd();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The child count is taken before waiting, so the new float view is found at index before,
        // that is, appended after the existing children.
        int before = content.getChildCount();
        assertTrue("trial float view", idleUntil(() -> content.getChildCount() == before + 1, 5000));
        View floatView = content.getChildAt(before);
        assertEquals("新人试玩领红包", ((TextView) ((ViewGroup) floatView).getChildAt(1)).getText().toString());
        int points = points();

        // Moves the backend's clock instead of waiting in real time; the multiplication by 1000L
        // is done in long. Points are read before this, so the assert below sees only the trial
        // reward, for example 500 before giving 800 after.
        server.state().advanceClock(State.trialSeconds * 1000L);
        floatView.performClick();
        assertTrue(idleUntil(() -> floatView.getParent() == null, 5000));
        assertEquals("试玩奖励已到账", ShadowToast.getTextOfLatestToast());
        assertEquals(points + 300, points());
    }

    @Test
    public void aTabSwitchShowsAnInterstitialOnEachPathAndTheBackendRecordsShowAndClick() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("Pangle started by the app", idleUntil(TTAdSdk::isInitSuccess, 2000));
        // The three arrays are read by the same index: step 0 sets channel 3 and taps the task tab
        // expecting the first label, step 1 channel 2 on home, step 2 channel 1 on task again, so
        // every click is a real tab change.
        int[] channels = {3, 2, 1};
        String[] sdks = {"百度插屏", "全屏视频", "TopOn 插屏"};
        int[] tabs = {R.id.tab_task, R.id.tab_home, R.id.tab_task};
        for (int i = 0; i < 3; i++) {
            // Copied into a local the lambdas can capture, since the loop index and array are not
            // usable inside them directly.
            int channel = channels[i];
            AppConfig.channel = channel;
            main.findViewById(tabs[i]).performClick();
            assertTrue(tapNextAd().contains(sdks[i]));
            assertTrue(idleUntil(() -> reported("showed", channel) && reported("clicked", channel), 5000));
            // Waiting for the dialog to close keeps the next iteration's adOnScreen from finding
            // this ad.
            assertTrue(idleUntil(() -> adOnScreen() == null, 3000));
        }
    }

    @Test
    public void loadErrorsFollowTheManagersBranches() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One-element array so the anonymous callback can raise a counter the test reads.
        int[] failed = {0};
        AdInterstitialManager.AdCallback cb = new AdInterstitialManager.AdCallback() {
            @Override
            public void onAdFailed() {
                failed[0]++;
            }
        };
        // 40304 (no slot for the type): the message, then failure.
        AdInterstitialManager.getInstance().loadAd(main, 41, cb);
        assertTrue(idleUntil(() -> failed[0] == 1, 5000));
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());

        // Another code (40100, a token the backend does not know): the fallback slot still shows an ad.
        AppConfig.userToken = "stale";
        AdInterstitialManager.getInstance().loadAd(main, 1, cb);
        stepUntil(() -> adOnScreen() != null);
        // The ad is never tapped here; the wait below needs it to close by itself within 3 s after
        // the token is cleared.
        AppConfig.userToken = "";
        assertTrue(idleUntil(() -> adOnScreen() == null, 3000));

        // 40303 (today's loads used up): stops with no call and no ad.
        login("wx_code_ads_limit");
        State.dailyAdLimit = 0;
        // Report count is snapshotted so an unchanged count afterwards proves nothing was shown or
        // clicked.
        int reports = server.state().reports().size();
        AdInterstitialManager.getInstance().loadAd(main, 1, cb);
        TestSupport.settle();
        // Still 1: the daily-limit branch does not invoke onAdFailed.
        assertEquals(1, failed[0]);
        assertFalse(adOnScreen() != null);
        assertEquals(reports, server.state().reports().size());
    }

    @Test
    public void theMineTabShowsItsBanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        LinearLayout area = main.findViewById(R.id.ad);
        assertTrue(idleUntil(() -> area.getChildCount() == 1, 5000));
        TextView banner = (TextView) area.getChildAt(0);
        assertTrue(banner.getText().toString().startsWith("广告（替身）：横幅"));
        // Channel 1 is the value tearDown leaves, so the banner's reports carry it.
        assertTrue(idleUntil(() -> reported("showed", 1), 3000));
        banner.performClick();
        assertTrue(idleUntil(() -> reported("clicked", 1), 3000));
    }
}
