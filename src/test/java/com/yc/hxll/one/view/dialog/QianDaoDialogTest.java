/*
 * Drives the sign-in page opened from the Mine tab against a backend whose clock the tests move a
 * day at a time. signedDays builds a streak directly on the backend, and open() clicks through the
 * main activity and rebuilds the started page. The dialog helpers find the showing dialog that
 * holds a given view, since several dialogs may be open at once. The tests cover the calendar, the
 * video-sign day, the task-sign day with its task dialog, the day-7 red envelope with its WeChat
 * bind and payout polling, and the download requirement that hands off to the task tab.
 */
package com.yc.hxll.one.view.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.hxll.one.TestSupport;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.fragment.TaskFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.yc.hxll.one.TestSupport.idleUntil;
import static com.yc.hxll.one.TestSupport.login;
import static com.yc.hxll.one.TestSupport.startBackend;
import static com.yc.hxll.one.TestSupport.stepUntil;
import static com.yc.hxll.one.TestSupport.stopBackend;
import static com.yc.hxll.one.TestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in page from the Mine tab: calendar, video sign, task sign, red envelope, 40360. */
@RunWith(RobolectricTestRunner.class)
public class QianDaoDialogTest {

    private static final long DAY = 24L * 3600 * 1000;
    private BackendServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = startBackend();
        // The main activity is created before login and kept for the whole test, because open()
        // and the task-tab hand-off both need it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("wx_code_qiandao");
    }

    @After
    public void tearDown() {
        stopBackend(server);
        // Tests may zero the backend's withdraw delay, and it is written back as 5000 ms here
        // rather than restored from a saved value.
        State.withdrawDelayMs = 5000;
    }

    // ---- helpers ----

    private Map<String, Object> api(String method, String path, String... kv) {
        return TestSupport.call(server, AppConfig.userToken, method, path, kv);
    }

    /** Watches an ad of the type as far as the backend sees it (load and showed). */
    private String watch(int type) {
        // showed must carry the tid that load returned for the same ad type.
        String tid = String.valueOf(api("GET", "/api/v2/ads/action/load", "type", String.valueOf(type)).get("tid"));
        api("GET", "/api/v2/ads/action/showed", "type", String.valueOf(type), "tid", tid);
        return tid;
    }

    /** Signs n days in a row on the backend (doing each day's sign task), then moves to the next day. */
    private void signedDays(int n) {
        for (int d = 1; d <= n; d++) {
            // Days with d % 7 == 2 (2, 9, 16, and so on) record only a type-2 ad with no sign
            // call, while every other day records a type-5 ad and then signs; for example, n = 3
            // gives sign, type-2 ad, sign.
            if (d % 7 == 2) {
                watch(2);
            } else {
                watch(5);
                api("POST", "/api/v3/reward/sign");
            }
            // Advancing after each day leaves the backend on day n + 1, which is the day the page
            // is opened on.
            server.state().advanceClock(DAY);
        }
    }

    private int point() {
        return (Integer) api("GET", "/api/v2/user/info").get("point");
    }

    /** Opens the sign page from the Mine tab and waits until its calendar is loaded. */
    private QianDaoDialog open() {
        Application app = RuntimeEnvironment.getApplication();
        main.findViewById(R.id.tab_mine).performClick();
        // Waits for the Mine tab's entry view to appear before clicking it.
        idleUntil(() -> main.findViewById(R.id.qiandao_go) != null, 2000);
        // Drains every start recorded so far, so that the next getNextStartedActivity returns the
        // one made by the click below.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop earlier starts
        }
        main.findViewById(R.id.qiandao_go).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(QianDaoDialog.class.getName(), intent.getComponent().getClassName());
        QianDaoDialog page = Robolectric.buildActivity(QianDaoDialog.class, intent).setup().get();
        ViewGroup content = page.findViewById(R.id.content);
        // A calendar with at least one row means the page's sign data has arrived.
        assertTrue(idleUntil(() -> content.getChildCount() > 0, 5000));
        return page;
    }

    /** The showing dialog that holds a view with this id (other tabs may show dialogs of their own), or null. */
    private static Dialog shown(int id) {
        // Dialogs shown earlier may be dismissed or belong to other tabs, so each one is checked
        // for both showing and holding the view, and the first match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.getWindow().findViewById(id)).getText().toString();
    }

    private static boolean showing(int id) {
        return shown(id) != null;
    }

    /** The task dialog's sign button (its rows hold buttons of the same id). */
    private static View signButton() {
        // The button is taken as the sibling right after the rows container; for example, if the
        // rows sit at index 1, the child at index 2 is returned.
        ViewGroup rows = shown(R.id.content).getWindow().findViewById(R.id.content);
        ViewGroup box = (ViewGroup) rows.getParent();
        return box.getChildAt(box.indexOfChild(rows) + 1);
    }

    private static void click(int id) {
        // Throws a NullPointerException when no showing dialog holds the id, which fails the test
        // at the click.
        shown(id).getWindow().findViewById(id).performClick();
    }

    // ---- job 1: the page ----

    @Test
    public void pageShowsDaysCalendarBadgesRulesAndOnlyCloseLeaves() {
        // With three days signed, the page opens on day 4.
        signedDays(3);
        QianDaoDialog page = open();
        assertTrue(((TextView) page.findViewById(R.id.sign_day)).getText().toString().contains("已连续签到3天"));
        ViewGroup content = page.findViewById(R.id.content);
        assertEquals(3, content.getChildCount());
        ViewGroup last = (ViewGroup) content.getChildAt(2);
        assertEquals(5, last.getChildCount());
        assertEquals(View.VISIBLE, last.getChildAt(4).findViewById(R.id.qy).getVisibility());
        View day1 = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("已签", ((TextView) day1.findViewById(R.id.txt)).getText().toString());
        assertEquals(View.VISIBLE, day1.findViewById(R.id.jb).getVisibility());
        // Day 4 is child 3 of the first row and is marked as today, while days 1 to 3 before it
        // show as signed.
        View day4 = ((ViewGroup) content.getChildAt(0)).getChildAt(3);
        assertEquals("今天", ((TextView) day4.findViewById(R.id.txt)).getText().toString());
        // Badges are checked by view id on fixed days: sp on day 3, hb on day 5, wx on the second
        // day of row 1, and qy on the last day of the last row.
        assertEquals(View.VISIBLE, ((ViewGroup) content.getChildAt(0)).getChildAt(2).findViewById(R.id.sp).getVisibility());
        assertEquals("0.2元", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(4).findViewById(R.id.hb)).getText().toString());
        assertEquals(View.VISIBLE, ((ViewGroup) content.getChildAt(1)).getChildAt(1).findViewById(R.id.wx).getVisibility());

        page.findViewById(R.id.guize).performClick();
        assertTrue(text(shown(R.id.base_tips_message), R.id.base_tips_message).contains("连续签到365天"));
        // Back is ignored, while the close button finishes the page.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());
    }

    // ---- job 2: sign with a video ----

    @Test
    public void videoSignDayWatchesTheAdSignsAndClosesWithOk() {
        // One signed day makes today day 2, the type-2 day in signedDays' pattern, which the page
        // signs with a video.
        signedDays(1);
        int before = point();
        QianDaoDialog page = open();
        page.findViewById(R.id.qiandao).performClick();
        assertTrue(idleUntil(page::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Day 2's sign pays 120 coins.
        assertEquals(before + 120, point());
        // A GET on the sign path reports today's state, and true means the video sign was
        // recorded.
        assertEquals(true, api("GET", "/api/v3/reward/sign").get("state"));
    }

    // ---- job 3: sign with tasks ----

    @Test
    public void noTasksSignsAtOnceAndASecondSignIsRefused() {
        // With no days signed, today is day 1, which signs at once for 100 coins.
        int before = point();
        QianDaoDialog page = open();
        page.findViewById(R.id.qiandao).performClick();
        assertTrue(idleUntil(() -> showing(R.id.reward_title), 5000));
        assertEquals("签到成功", text(shown(R.id.reward_title), R.id.reward_title));
        assertEquals(before + 100, point());
        assertEquals(1, api("GET", "/api/v3/reward/sign").get("days"));
        click(R.id.reward_close);
        assertTrue(idleUntil(page::isFinishing, 2000));

        page = open();                                              // signed today: the button does nothing
        // Once the user has signed today, the point tip is hidden.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.point_tip).getVisibility());
        // Counting the shown dialogs proves that the second press opened none.
        int shownBefore = ShadowDialog.getShownDialogs().size();
        page.findViewById(R.id.qiandao).performClick();
        TestSupport.settle();
        assertEquals(shownBefore, ShadowDialog.getShownDialogs().size());
        assertEquals(before + 100, point());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void taskDialogSignsOnlyOnceTheVideoTaskIsDone() {
        // Two signed days make today day 3, whose sign needs one video task.
        signedDays(2);
        QianDaoDialog page = open();
        page.findViewById(R.id.qiandao).performClick();
        Dialog tasks = shown(R.id.content);
        assertEquals("(0/1)", text(tasks, R.id.tip));
        signButton().performClick();                                // not done: nothing happens
        TestSupport.settle();
        assertTrue(tasks.isShowing());
        assertEquals(false, api("GET", "/api/v3/reward/sign").get("state"));
        ViewGroup rows = tasks.getWindow().findViewById(R.id.content);
        rows.getChildAt(0).performClick();                          // id 1: the type-5 video
        // The task row closes its dialog as soon as it starts the video.
        assertFalse(tasks.isShowing());
        // The video's completion reaches the backend asynchronously, and task 0's progress
        // reaching 1 marks it done.
        assertTrue(idleUntil(() -> (Integer) ((List<Map<String, Object>>) api("GET", "/api/v3/reward/sign")
                .get("task")).get(0).get("progress") == 1, 5000));

        int before = point();
        // The page is reopened so the task dialog is rebuilt with the new progress of (1/1).
        page = open();
        page.findViewById(R.id.qiandao).performClick();
        assertEquals("(1/1)", text(shown(R.id.content), R.id.tip));
        signButton().performClick();
        assertTrue(idleUntil(() -> showing(R.id.reward_title), 5000));
        assertEquals("签到成功", text(shown(R.id.reward_title), R.id.reward_title));
        // Day 3's sign pays 140 coins.
        assertEquals(before + 140, point());
    }

    // ---- job 4: the red envelope ----

    /** Day 7 with a download task done today: the sign answers a red envelope. */
    private QianDaoDialog redEnvelopeDay() {
        // Six signed days leave today on day 7, and the type-5 ad plus the download made with a
        // type-11 ad's tid are today's tasks, done in advance.
        signedDays(6);
        watch(5);
        api("POST", "/api/v2/videodown/index", "id", "6", "ticket", watch(11));
        QianDaoDialog page = open();
        page.findViewById(R.id.qiandao).performClick();
        signButton().performClick();
        assertTrue(idleUntil(() -> showing(R.id.amount), 5000));
        // The envelope amount is shown with two decimals.
        assertEquals("0.50", text(shown(R.id.amount), R.id.amount));
        return page;
    }

    @Test
    public void redEnvelopeWithWeChatPaysAfterPolling() {
        State.withdrawDelayMs = 0;
        redEnvelopeDay();
        shown(R.id.amount).getWindow().findViewById(R.id.btn).performClick(); // not bound yet: the bind prompt
        shown(R.id.base_tips_message).getWindow().findViewById(R.id.base_tips_confirm).performClick();
        // Answers the bind request that the prompt started, with a code the backend binds.
        TestSupport.answerWeChat("wx_code_qiandao_bind");
        assertTrue(idleUntil(() -> "1".equals(String.valueOf(AppConfig.userInfo.get("has_wechat"))), 5000));
        shown(R.id.amount).getWindow().findViewById(R.id.btn).performClick();
        assertTrue(idleUntil(() -> showing(R.id.showmsg), 5000));
        assertEquals("预计10秒内到账，请留意您的微信钱包", text(shown(R.id.showmsg), R.id.tip));
        // Polling turns the tip into the paid text within the 10000 ms wait.
        assertTrue(idleUntil(() -> text(shown(R.id.showmsg), R.id.tip).startsWith("已打款"), 10000));
        assertEquals("0.50元已打款到微信，请查收", text(shown(R.id.showmsg), R.id.showmsg));
        assertEquals(3, api("GET", "/api/v2/cash/exchange/state").get("status"));
    }

    @Test
    public void aPollAnsweredAfterTheWithdrawDialogClosedIsDropped() {
        State.withdrawDelayMs = 0;
        // The user is bound on the backend directly and marked bound in the app's cached user
        // below, so the claim goes straight to the withdraw dialog.
        api("POST", "/api/v2/user/bind", "code", "wx_code_qiandao_bind");
        redEnvelopeDay();
        AppConfig.userInfo.put("has_wechat", 1);
        shown(R.id.amount).getWindow().findViewById(R.id.btn).performClick();
        assertTrue(idleUntil(() -> showing(R.id.showmsg), 5000));
        TestSupport.settle();
        // Counts the requests sent so far, and stepping until the count grows catches the first
        // poll in flight.
        long sent = TestSupport.sentRequests();
        stepUntil(() -> TestSupport.sentRequests() > sent);          // the first poll is on its way
        shown(R.id.showmsg).getWindow().findViewById(R.id.channel).performClick(); // the user closes the dialog
        // The poll's answer arrives after the close, and it must neither reopen the withdraw
        // dialog nor skip the sign summary.
        TestSupport.settle();
        assertEquals("签到成功", text(shown(R.id.reward_title), R.id.reward_title));
        assertFalse(showing(R.id.showmsg));
    }

    @Test
    public void redEnvelopeWithoutWeChatAsksToBindARefusedClaimKeepsItAndSkipShowsTheSummary() {
        QianDaoDialog page = redEnvelopeDay();
        Dialog envelope = shown(R.id.amount);
        envelope.getWindow().findViewById(R.id.btn).performClick();
        Dialog prompt = shown(R.id.base_tips_message);
        assertEquals("直接提现到您的微信钱包，请先绑定提现微信号", text(prompt, R.id.base_tips_message));
        prompt.getWindow().findViewById(R.id.base_tips_confirm).performClick();
        // Confirming starts a WeChat request, stores its bind state and closes the prompt.
        assertTrue(AppConfig.wxBindState.startsWith("xgsszy20250212_bind_"));
        assertFalse(prompt.isShowing());

        AppConfig.userInfo.put("has_wechat", 1);                    // the app thinks so, the backend does not
        envelope.getWindow().findViewById(R.id.btn).performClick();
        // The backend refuses the claim, so the toast asks the user to bind and the envelope stays
        // open, keeping the claim.
        assertTrue(idleUntil(() -> "请先绑定微信".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(envelope.isShowing());

        // Skipping the envelope still shows the sign summary, and closing that finishes the page
        // with RESULT_OK.
        envelope.getWindow().findViewById(R.id.channel).performClick();
        assertEquals("签到成功", text(shown(R.id.reward_title), R.id.reward_title));
        click(R.id.reward_close);
        assertTrue(idleUntil(page::isFinishing, 2000));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    // ---- job 5: 40360 ----

    @Test
    public void downloadRequirementOpensThatTaskOnTheTaskTab() {
        // Today is day 7 with the video task done but no download, so the sign is answered with
        // the download requirement.
        signedDays(6);
        watch(5);
        QianDaoDialog page = open();
        page.findViewById(R.id.qiandao).performClick();
        signButton().performClick();
        assertTrue(idleUntil(() -> showing(R.id.base_tips_message), 5000));
        assertEquals("签到任务", text(shown(R.id.base_tips_title), R.id.base_tips_title));
        click(R.id.base_tips_confirm);
        // Confirming finishes the page at once, and the task tab then shows the download task's
        // dialog.
        assertTrue(page.isFinishing());
        assertTrue(idleUntil(() -> visible(main, TaskFragment.class) != null && showing(R.id.jine), 5000));
        // The pending task id must read -1 again once the task tab has taken it over.
        assertEquals(-1, AppConfig.pendingTaskId);
    }
}
