/*
 * Robolectric tests drive the video tab of MainActivity against an in-process fake backend,
 * covering its header, feed, bubble, rain, new-user packet, pull ring, trial and download tasks.
 * setUp starts the backend, brings up the content SDK and turns the pull ring off; tearDown
 * restores the static State knobs that tests change. Each test seeds the backend through call()
 * before launch() or launchOnTheClock(), then moves the main looper's fake clock with advance() or
 * the polling helpers and finds dialogs through shown() and dialogWith(). The backend has its own
 * clock, moved through server.state().advanceClock(), which runs apart from the looper. Rewards
 * are checked against point(), which reads the backend, not the screen.
 */
package com.yc.hxll.one.view.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.yc.hxll.one.TestSupport;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.DuoBaoActivity;
import com.yc.hxll.one.view.activity.TiXianNewActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static com.yc.hxll.one.TestSupport.adButton;
import static com.yc.hxll.one.TestSupport.idleUntil;
import static com.yc.hxll.one.TestSupport.installApp;
import static com.yc.hxll.one.TestSupport.stepUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video home tab (tab 0) as the app joins it: header, feed, bubble, rain, new-user packet, pull ring. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    /**
     * The fake backend for one test; call() needs it, so setUp starts it before any login or
     * request.
     */
    private BackendServer server;
    /**
     * Held so tests can run pause, resume, stop and restart on the same activity; both launch()
     * and launchOnTheClock() reassign it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Assigned as a side effect while waiting for the fragment to become visible, so it is null
     * until launch() or launchOnTheClock() has found it.
     */
    private VideoFragment tab;

    @Before
    public void setUp() {
        server = TestSupport.startBackend();
        // the content SDK has started, as after the app's first start: the feed comes up with the tab
        DPSdk.init(RuntimeEnvironment.getApplication(), "SDK_Setting_YOUR_APP_ID.json", null);
        // The result is not asserted, so a slow SDK start lets setUp continue rather than fail
        // here.
        idleUntil(DPSdk::isInitSuccess, 1000);
        // unless its frames are paused, Robolectric runs the pull ring apart from the test's clock: only the ring's tests have one
        State.ringCap = 0;
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(server);
        // The State fields are static and outlive a test, so each one a test may change is reset
        // here; ringCap goes back to 20 even though setUp lowers it again for the next test.
        State.ringSeconds = 30;
        State.ringCap = 20;
        State.rainRounds = 8;
        State.rainInterval = 600;
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume to visible, so the tab's
        // resume work has been queued by the time it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The predicate stores the visible VideoFragment in tab; if none is visible within 3000
        // the assertion fails the test.
        assertTrue(idleUntil(() -> (tab = TestSupport.visible(controller.get(), VideoFragment.class)) != null, 3000));
        return controller.get();
    }

    /** Logs in a user who has taken the new-user packet and signed today, so the tab goes on to its rewards. */
    private void loginSigned() {
        TestSupport.login("wx_code_video");
        // call() sends AppConfig.userToken, so these two requests act for whatever user that token
        // holds once login has run.
        call("POST", "/api/v2/reward/reg");
        call("POST", "/api/v3/reward/sign");
    }

    private Map<String, Object> call(String method, String path, String... kv) {
        // kv is passed through as alternating keys and values, as in "id", "27".
        return TestSupport.call(server, AppConfig.userToken, method, path, kv);
    }

    private int point() {
        // A missing "point" makes the cast yield null, and unboxing it to int then throws.
        return (Integer) call("GET", "/api/v2/user/info").get("point");
    }

    /**
     * Lets the fake clock run (timers, the ring) 100 ms a step; the requests of a step are answered before the next,
     * so a reply lands within a step of the clock however slow the machine. Waiting for a dialog or the header moves
     * the clock too.
     */
    private static void advance(long ms) {
        // The loop rounds up to whole steps: advance(250) idles at t = 0, 100 and 200, so 300 ms
        // pass in all; advance(0) does nothing.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The step's requests are answered before the next idle, so a reply is never more than
            // one step behind the clock.
            TestSupport.awaitAnswers();
        }
    }

    private static Dialog dialogWith(int id) {
        // Each poll idles the looper 50 ms, so a dialog shown by a timer can come up while we
        // wait; the test fails with the id in its message after 5000.
        assertTrue("dialog with " + id, idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shown(id) != null;
        }, 5000));
        // The dialog is looked up again rather than carried out of the lambda.
        return shown(id);
    }

    /** The newest showing dialog that holds a view of the given id, or null. */
    private static Dialog shown(int id) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The list also keeps dialogs that are no longer showing, so the scan goes from newest to
        // oldest and filters on isShowing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static String text(Dialog d, int id) {
        // Throws if the id is missing from the dialog or is not a TextView.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private String header() {
        return ((TextView) tab.findView(R.id.jinbi)).getText().toString();
    }

    private void assertHeaderShows(int point) {
        assertTrue("header " + point + " but " + header(), idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return header().equals(String.valueOf(point));
        }, 5000));
    }

    private static String nextStarted() {
        // Each call takes one intent off the application's queue, so the drain loops below, which
        // call it until null, empty that queue.
        android.content.Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null both for an empty queue and for an intent without a component.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void headerShowsTheUserAndTheEntriesNeedLogin() {
        launch();
        // Before login the header shows "-" instead of a point count.
        assertEquals("-", header());
        int[] entries = {R.id.qiandao_go, R.id.tixian_go, R.id.tixian_go_hongbao, R.id.duobao};
        for (int id : entries) {
            // nextStarted() takes one intent for each click, so each entry is checked against the
            // intent its own click started.
            tab.findView(id).performClick();
            assertEquals(WxLoginActivity.class.getName(), nextStarted());
        }
        loginSigned();
        // The pause and resume make the tab fetch the now logged-in user.
        controller.pause().resume();
        assertHeaderShows(point());
        // The two withdrawal entries lead to the same page, and QianDaoDialog is started as an
        // activity by intent.
        String[] pages = {QianDaoDialog.class.getName(), TiXianNewActivity.class.getName(),
                TiXianNewActivity.class.getName(), DuoBaoActivity.class.getName()};
        // Clears intents the resume queued, so the clicks below are checked against their own
        // intents.
        while (nextStarted() != null) {
            // the sign-in prompt or other pages the resume opened
        }
        for (int i = 0; i < entries.length; i++) {
            tab.findView(entries[i]).performClick();
            assertEquals(pages[i], nextStarted());
        }
        ArrayMap<String, Object> rich = new ArrayMap<>();
        rich.put("point", 1234567);
        // Large values are shortened: 1234567 shows as "123万+", not as digits.
        tab.updateUserInfo(rich);
        assertEquals("123万+", header());
    }

    private String feed() {
        // Reads the first TextView under the feed container, or "" when it has none, so the
        // contains checks below simply fail.
        TextView t = findText(controller.get().findViewById(R.id.feed_content));
        return t == null ? "" : t.getText().toString();
    }

    private static TextView findText(View v) {
        // Depth-first search, so the first TextView found, subclasses included, wins.
        if (v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void feedPlaysInsideTheTabAndPausesWithItsDialogsAndTheTab() {
        MainActivity activity = launch();
        // A logged-out launch shows the dialog holding R.id.open, and the feed stays paused while
        // it is up.
        Dialog reg = dialogWith(R.id.open);
        assertTrue(feed(), feed().contains("已暂停"));
        // Tapping channel takes that dialog away and the feed plays again.
        reg.findViewById(R.id.channel).performClick();
        assertTrue(feed(), feed().contains("播放中"));
        // Switching away from the tab pauses the feed, and switching back resumes it.
        activity.findViewById(R.id.tab_task).performClick();
        assertTrue(feed(), feed().contains("已暂停"));
        activity.findViewById(R.id.tab_home).performClick();
        assertTrue(feed(), feed().contains("播放中")); // until the tab's next dialog pauses it again
    }

    @Test
    public void bubbleIsClaimedThroughAVideoAndThenCountsDown() {
        loginSigned();
        launch();
        int before = point();
        // Waiting for the header first means the tab has the user's state before the bubble is
        // tapped.
        assertHeaderShows(before);
        Dialog bubble = openBubble();
        // The backend offers 100 for the bubble, and the header must grow by exactly that once the
        // reward dialog is closed.
        assertEquals("100", text(bubble, R.id.tv_jinbi));
        bubble.findViewById(R.id.iv_lingqu).performClick();
        Dialog reward = dialogWith(R.id.reward_coin);
        assertEquals("+100金币", text(reward, R.id.reward_coin));
        reward.findViewById(R.id.reward_close).performClick();
        assertHeaderShows(before + 100);
        // One more second of the fake clock lets the bubble's countdown view appear.
        advance(1000);
        assertEquals(View.VISIBLE, tab.findView(R.id.tv_qipao_count_down).getVisibility());
    }

    /** Taps the bubble until its dialog shows (a tap does nothing before the bubble's state has come). */
    private Dialog openBubble() {
        // Up to 50 taps, each followed by a short wait; dialogWith then asserts that the dialog
        // did show.
        for (int i = 0; i < 50 && shown(R.id.iv_lingqu) == null; i++) {
            tab.findView(R.id.iv_task).performClick();
            idleUntil(() -> shown(R.id.iv_lingqu) != null, 100);
        }
        return dialogWith(R.id.iv_lingqu);
    }

    @Test
    public void aBubbleClaimedTwiceIsRefusedByTheBackend() {
        loginSigned();
        launch();
        int before = point();
        Dialog bubble = openBubble();
        bubble.findViewById(R.id.iv_lingqu).performClick();
        // The second tap hits the same dialog; the backend refuses it, shown by the toast, and the
        // points grow by 100 only once.
        bubble.findViewById(R.id.iv_lingqu).performClick();
        assertTrue(idleUntil(() -> "请稍后再来".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(before + 100, point());
    }

    @Test
    public void rainOpensWithAndWithoutAVideoAndCountsDownToTheNextRound() {
        // rainInterval 0 lets the second round come at once; the 2500 advance lets the tab's timer
        // show the rain dialog.
        State.rainInterval = 0;
        loginSigned();
        launch();
        int before = point();
        advance(2500);
        Dialog rain = dialogWith(R.id.open);
        rain.findViewById(R.id.open).performClick();
        Dialog open = dialogWith(R.id.myjinbi);
        // Trace: the first round pays 200 (header before+200), and the second round, claimed after
        // channel, pays 400 with o_jl shown, so the header ends at before+200+400 = before+600.
        assertEquals("200", text(open, R.id.jl));
        assertHeaderShows(before + 200);
        open.findViewById(R.id.channel).performClick();
        advance(2500);
        rain = dialogWith(R.id.open);
        rain.findViewById(R.id.open).performClick();
        open = dialogWith(R.id.myjinbi);
        assertEquals("400", text(open, R.id.jl));
        assertEquals(View.VISIBLE, open.findViewById(R.id.o_jl).getVisibility());
        assertHeaderShows(before + 600);
    }

    @Test
    public void rainClosedWithoutClaimGivesTheNextCountdownOrTomorrow() {
        // With two rounds, closing the first unclaimed leaves a countdown, and closing the last
        // leaves "明天再领".
        State.rainRounds = 2;
        loginSigned();
        launch();
        advance(2500);
        dialogWith(R.id.open).findViewById(R.id.channel).performClick();
        // The dialog with R.id.close follows the closed rain dialog and stays open until the
        // backend clock has moved.
        Dialog task = dialogWith(R.id.close);
        advance(1500);
        TextView hb = tab.findView(R.id.hb_text);
        // The countdown text must start with minutes:seconds, as in "9:58".
        assertTrue(hb.getText().toString(), hb.getText().toString().matches("\\d+:\\d+.*"));
        // The backend clock is moved before the task dialog closes, so the next round is due when
        // the tab asks again.
        server.state().advanceClock(600_000);
        task.findViewById(R.id.close).performClick();
        advance(2500);
        dialogWith(R.id.open).findViewById(R.id.channel).performClick();
        assertTrue(idleUntil(() -> "明天再领".equals(hb.getText().toString()), 5000));
    }

    @Test
    public void newUserPacketGoesToLoginThenIsClaimedOnReturnAndTheSignPromptFollows() {
        launch();
        Dialog reg = dialogWith(R.id.open);
        // Logged out, opening the packet leads to login; after the resume the claim dialog shows
        // 1.88, and the header's hongbao field shows the same.
        reg.findViewById(R.id.open).performClick();
        assertEquals(WxLoginActivity.class.getName(), nextStarted());
        TestSupport.login("wx_code_newcomer");
        controller.pause().resume();
        Dialog open = dialogWith(R.id.go);
        assertEquals("1.88", text(open, R.id.jl));
        assertTrue(idleUntil(() -> "1.88".equals(((TextView) tab.findView(R.id.hongbao)).getText().toString()), 5000));
        open.findViewById(R.id.channel).performClick();
        // A one-element array lets the lambda latch true: nextStarted() takes intents one at a
        // time, and other pages may be queued before the sign page.
        boolean[] signPage = {false};
        assertTrue(idleUntil(() -> signPage[0] |= QianDaoDialog.class.getName().equals(nextStarted()), 5000));
    }

    @Test
    public void closingTheSignPageTheResumeOpenedLetsTheRainEntryWork() {
        // With no rain rounds the entry should read "明天再领" at once.
        State.rainRounds = 0;
        TestSupport.login("wx_code_unsigned");
        call("POST", "/api/v2/reward/reg"); // the new-user packet is taken; today is not signed
        MainActivity activity = launch();
        android.content.Intent[] started = {null};
        assertTrue(idleUntil(() -> {
            // This reads the activity's own for-result queue, and intents for other pages are
            // dropped until the sign page is found.
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && QianDaoDialog.class.getName().equals(next.intent.getComponent().getClassName())) {
                started[0] = next.intent;
            }
            return started[0] != null;
        }, 5000));
        android.content.Intent sign = started[0];
        controller.pause();
        // The sign page is built from the captured intent; its result code is then handed back
        // through receiveResult while the tab is paused, as when a real page returns.
        QianDaoDialog page = Robolectric.buildActivity(QianDaoDialog.class, sign).setup().get();
        page.findViewById(R.id.close).performClick();
        shadowOf(activity).receiveResult(sign, shadowOf(page).getResultCode(), null);
        controller.resume();
        TextView hb = tab.findView(R.id.hb_text);
        assertTrue(idleUntil(() -> "明天再领".equals(hb.getText().toString()), 5000));
        tab.findView(R.id.hongbaoyu).performClick();
        assertEquals("明天再领", ShadowToast.getTextOfLatestToast());
        // Empty the queue so the check below only sees what the second resume starts.
        while (nextStarted() != null) {
            // the pages started so far
        }
        controller.pause().resume(); // the same day: the page does not open again by itself
        // settle() lets the resume's requests finish before the queue is inspected.
        TestSupport.settle();
        for (String next = nextStarted(); next != null; next = nextStarted()) {
            assertFalse(next, next.equals(QianDaoDialog.class.getName()));
        }
    }

    @Test
    public void pullRingFillsThenPaysThroughAVideo() {
        State.ringCap = 20;
        // The ring's seconds count on the looper clock, which only moves in advance() steps.
        State.ringSeconds = 10; // in the test's clock, which moves 100 ms a step: the resume chain settles first
        State.rainRounds = 0;
        loginSigned();
        // The ring's frames now advance only with the test's clock.
        launchOnTheClock();
        int before = point();
        Dialog ring = ringDialog();
        ring.findViewById(R.id.open).performClick();
        Dialog reward = dialogWith(R.id.reward_coin);
        assertEquals("+60金币", text(reward, R.id.reward_coin));
        reward.findViewById(R.id.reward_close).performClick();
        assertHeaderShows(before + 60);
        // Claiming closes the ring dialog, and the next ring dialog holds an image in R.id.hb_bg.
        assertFalse(ring.isShowing());
        Dialog next = ringDialog(); // the ring runs again for the next claim
        assertTrue(((android.widget.ImageView) next.findViewById(R.id.hb_bg)).getDrawable() != null);
    }

    @Test
    public void pullRingStandsStillWhileThePageIsPaused() {
        State.ringCap = 20;
        // A 3 s ring: 1 s before the pause, none during the 5 s pause, 1 s after the resume, so 2
        // s are used and one is left; the extra 1.5 s fill it.
        State.ringSeconds = 3;
        State.rainRounds = 0;
        loginSigned();
        launchOnTheClock();
        advance(1000);
        controller.pause();
        advance(5000);
        controller.resume();
        advance(1000);
        assertTrue(shown(R.id.open) == null); // about a second of the ring is left
        advance(1500);
        assertTrue(shown(R.id.open) != null);
    }

    /** Starts the page with the ring's frames on the test's clock; the day's task dialog has been offered already. */
    private void launchOnTheClock() {
        call("GET", "/api/v3/videodown/dialog");
        // Set before the activity is built, so no frame of the ring runs off the test's clock.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 50 steps of 100 ms for the tab, without failing if it never shows.
        for (int i = 0; i < 50 && (tab = TestSupport.visible(controller.get(), VideoFragment.class)) == null; i++) {
            advance(100);
        }
    }

    /** The ring's dialog once the ring is full (a ring of 10 s in the test's clock). */
    private static Dialog ringDialog() {
        // 150 steps of 100 ms give 15 s on the test's clock, more than a 10 s ring needs.
        for (int i = 0; i < 150 && shown(R.id.open) == null; i++) {
            advance(100);
        }
        return dialogWith(R.id.open);
    }

    @Test
    public void watchTimeIsReportedBetweenResumeAndPause() {
        loginSigned();
        launch();
        // settle() first, so the resume's requests are done before the backend clock moves 5000;
        // the pause must then report at least that much watch time.
        TestSupport.settle();
        server.state().advanceClock(5000);
        controller.pause();
        assertTrue(idleUntil(() -> (Integer) call("GET", "/api/v2/cash/exchange").get("tixian_m_time") >= 5000, 5000));
    }

    @Test
    public void trialStateButtonOpensTheTaskTabWithItsTask() {
        loginSigned();
        MainActivity activity = launch();
        View button = tab.findView(R.id.shiwan);
        // The button is shown only once the tab has its state from the backend.
        assertTrue(idleUntil(() -> button.getVisibility() == View.VISIBLE, 5000));
        button.performClick();
        assertTrue(idleUntil(() -> TestSupport.visible(activity, TaskFragment.class) != null, 3000));
    }

    @Test
    public void trialOfferedOnResumeWithoutAnInstallPaysNothing() {
        State.rainRounds = 0;
        loginSigned();
        launch();
        int before = point();
        // The offer comes on resume; tapping it without any install draws the toast and pays
        // nothing.
        Dialog offer = dialogWith(R.id.btn);
        offer.findViewById(R.id.btn).performClick();
        assertTrue(idleUntil(() -> "请按要求完成任务".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(before, point());
    }

    @Test
    public void trialOfAnAppPaysAPartAtOnceAndTheRestAfterSixtySecondsOfUse() {
        State.rainRounds = 0;
        loginSigned();
        launch();
        int before = point();
        Dialog offer = dialogWith(R.id.btn);
        offer.findViewById(R.id.btn).performClick();
        // Waits until a dialog newer than the offer exists, and takes it as the ad.
        stepUntil(() -> ShadowDialog.getLatestDialog() != offer);
        Dialog ad = ShadowDialog.getLatestDialog();
        adButton(ad, 1).performClick(); // the user taps the ad: a click ticket and the install receiver
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The broadcast is sent only after the install receiver is registered, otherwise it would
        // reach no receiver.
        assertTrue(idleUntil(() -> shadowOf(app).getRegisteredReceivers().stream().anyMatch(
                w -> w.broadcastReceiver instanceof VideoFragment.InstallBroadcastReceiver), 5000));
        installApp("com.example.trial");
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_PACKAGE_ADDED,
                android.net.Uri.parse("package:com.example.trial")));
        TestSupport.settle();
        adButton(ad, 2).performClick();
        // At once the pending dialog shows 0 s played, and 300 has already been paid.
        Dialog pending = dialogWith(R.id.jinbi_tag);
        assertEquals("已试玩0秒", text(pending, R.id.time));
        assertEquals(before + 300, point());
        pending.findViewById(R.id.btn).performClick();
        assertTrue(idleUntil(() -> !pending.isShowing(), 5000));
        server.state().advanceClock(30_000); // back too soon: the time is kept and the reward waits
        // A full stop and restart takes the resume path as when the user comes back from another
        // app.
        controller.pause().stop().restart().start().resume();
        Dialog waiting = dialogWith(R.id.jinbi_tag);
        assertEquals("已试玩30秒", text(waiting, R.id.time));
        waiting.findViewById(R.id.btn).performClick();
        assertTrue(idleUntil(() -> !waiting.isShowing(), 5000));
        // 30 s + 31 s = 61 s, over sixty, so this return pays 3000 and the total reaches
        // before+3300.
        server.state().advanceClock(31_000);
        controller.pause().stop().restart().start().resume();
        assertEquals("+3000金币", text(dialogWith(R.id.reward_coin), R.id.reward_coin));
        assertEquals(before + 3300, point());
    }

    @Test
    public void downloadTaskChecksTheInstalledPackageAndPaysAfterSixtySeconds() {
        State.rainRounds = 0;
        loginSigned();
        // today's trial (27) and task 30 are done, and the wait after them has passed: the tab offers task 31
        call("GET", "/api/v2/videodown2/click", "id", "27");
        call("GET", "/api/v2/videodown2/down", "id", "27");
        // The start ticket goes to the end call, and the 61000 advance between them puts more than
        // sixty seconds of backend time in the gap.
        String start = (String) call("GET", "/api/v2/videodown2/start", "id", "27").get("ticket");
        server.state().advanceClock(61_000);
        call("POST", "/api/v2/videodown2/end", "id", "27", "ticket", start);
        String t30 = (String) call("GET", "/api/v3/videodown3/start", "id", "30").get("ticket");
        call("POST", "/api/v3/videodown3/index", "id", "30", "ticket", t30, "t", "6100000u");
        server.state().advanceClock(61_000);
        int before = point();
        // Installed before launch, so the package is already present when the task is checked.
        installApp("com.example.ad1000030");
        launch();
        Dialog task = dialogWith(R.id.start_shiwan);
        assertEquals("+1500", text(task, R.id.jine));
        android.app.Application app = RuntimeEnvironment.getApplication();
        task.findViewById(R.id.btn).performClick();
        // packageReceiver is set after the tap, so the test steps until it exists and then calls
        // onReceive directly.
        stepUntil(() -> tab.packageReceiver != null);
        tab.packageReceiver.onReceive(app, new android.content.Intent(android.content.Intent.ACTION_PACKAGE_ADDED,
                android.net.Uri.parse("package:com.example.other")));
        // A package other than the task's brings up the mismatch tip.
        Dialog tip = dialogWith(R.id.base_tips_message);
        assertEquals("包名不一致，请务必下载广告视频内推荐APP", text(tip, R.id.base_tips_message));
        tip.findViewById(R.id.base_tips_confirm).performClick(); // 重新开始
        // Waits again, so a receiver exists before the matching package is delivered.
        stepUntil(() -> tab.packageReceiver != null);
        tab.packageReceiver.onReceive(app, new android.content.Intent(android.content.Intent.ACTION_PACKAGE_ADDED,
                android.net.Uri.parse("package:com.example.ad1000030")));
        assertTrue(idleUntil(() -> tab.installWaitDialog != null && tab.installWaitDialog.isShowing(), 5000));
        Dialog wait = tab.installWaitDialog; // under 60 s: one step left
        // Under sixty seconds the wait dialog still shows a step counted in seconds.
        assertTrue(text(wait, R.id.step).contains("秒"));
        wait.findViewById(R.id.btn).performClick();
        // Tapping the wait dialog's button starts the installed package.
        assertEquals("com.example.ad1000030", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // The time in the other app is taken from this static start time, not from the backend
        // clock, so it is moved back instead.
        VideoFragment.installStartTime -= 61_000; // 61 s in the other app
        controller.pause().stop().restart().start().resume();
        assertEquals("+1500金币", text(dialogWith(R.id.reward_coin), R.id.reward_coin));
        assertEquals(before + 1500, point());
    }
}
