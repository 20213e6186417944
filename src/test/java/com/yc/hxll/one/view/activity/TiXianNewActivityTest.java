/*
 * Exercises the withdraw page end to end against a per-test backend, logged in as one WeChat user.
 * Helpers set up backend state from outside the page (earn, call); open() then builds the
 * activity, and loaded() waits until both the item views and the reloaded user match the backend,
 * which every test needs before clicking. The dialog helpers read whichever dialog ShadowDialog
 * saw last. Tests that shorten the backend's withdraw delay or trial time change static State
 * fields, and tearDown restores those from the values captured when the test instance was made.
 */
package com.yc.hxll.one.view.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yc.hxll.one.TestSupport;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.fragment.MineFragment;
import com.zhyu.xiguass.R;
import com.zhyu.xiguass.wxapi.WXEntryActivity;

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

import java.util.Map;

import static com.yc.hxll.one.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The withdraw page: figures, items, checks, refusals, result polling, bind, coupon and download tasks. */
@RunWith(RobolectricTestRunner.class)
public class TiXianNewActivityTest {

    /**
     * One day in milliseconds, fed to the backend clock to cross daily limits.
     */
    private static final long DAY = 86400000L;
    private BackendServer server;
    /**
     * These values are captured per test instance, since JUnit builds a new instance for each
     * test, and tearDown writes them back so a changed static does not carry into later tests.
     */
    private final long delay = State.withdrawDelayMs;
    private final int trial = State.trialSeconds;

    @Before
    public void setUp() {
        server = TestSupport.startBackend();
        TestSupport.login("wx_code_i9");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(server);
        State.withdrawDelayMs = delay;
        State.trialSeconds = trial;
    }

    /** A backend call of the logged-in user from outside the page (another device, a task elsewhere). */
    private Map<String, Object> call(String method, String path, String... kv) {
        return TestSupport.call(server, AppConfig.userToken, method, path, kv);
    }

    /** Download tasks 30 and 31 done elsewhere: 3500 coins, 18 coupons, two downloads today. */
    private void earn() {
        for (String id : new String[] {"30", "31"}) {
            // Each download needs a ticket from start before index accepts it.
            String ticket = (String) call("GET", "/api/v3/videodown3/start", "id", id).get("ticket");
            call("POST", "/api/v3/videodown3/index", "id", id, "ticket", ticket, "t", "6000000xx");
        }
    }

    private TiXianNewActivity open() {
        TiXianNewActivity page = Robolectric.buildActivity(TiXianNewActivity.class).setup().get();
        loaded(page);
        return page;
    }

    /** The items are shown and the user has been reloaded (WeChat bound or not, as the backend has it). */
    private void loaded(TiXianNewActivity page) {
        // The backend's value is read once, before waiting, and is the target that the app's
        // reloaded user must reach.
        Object wechat = call("GET", "/api/v2/user/info").get("has_wechat");
        // Tag 6 is the highest item index these tests click, so its view being present means the
        // items are built; has_wechat goes through String.valueOf on both sides, so the comparison
        // holds whatever type each map stores.
        assertTrue("items shown", idleUntil(() -> page.findViewById(R.id.tixian_view).findViewWithTag(6) != null
                && AppConfig.userInfo != null && String.valueOf(wechat).equals(String.valueOf(AppConfig.userInfo.get("has_wechat"))), 5000));
    }

    private static View item(TiXianNewActivity page, int index) {
        // Items are found by their integer tag under the item container, and index 0 is the one
        // chosen on load.
        return page.findViewById(R.id.tixian_view).findViewWithTag(index);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        // Returns the most recent dialog Robolectric saw, which may already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    private static String tips() {
        // Yields an empty string when there is no dialog or the dialog has no tips message, so
        // idleUntil predicates that compare with equals can poll before the dialog appears.
        View message = dialog() == null ? null : dialog().getWindow().findViewById(R.id.base_tips_message);
        return message == null ? "" : ((TextView) message).getText().toString();
    }

    private static void confirm() {
        // Presses the confirm button of the latest dialog, and throws if no dialog has been shown
        // yet.
        dialog().getWindow().findViewById(R.id.base_tips_confirm).performClick();
    }

    @Test
    public void minePageOpensTheWithdrawPageWithFiguresItemsAndTaskPanels() {
        earn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        assertTrue(idleUntil(() -> TestSupport.visible(main, MineFragment.class) != null, 2000));
        main.findViewById(R.id.dangqianyue).performClick();
        // The Mine tab's balance view starts the withdraw page, and the recorded intent is rebuilt
        // so the page runs exactly as it would when started from there.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TiXianNewActivity.class.getName(), started.getComponent().getClassName());
        TiXianNewActivity page = Robolectric.buildActivity(TiXianNewActivity.class, started).setup().get();
        loaded(page);
        assertTrue(idleUntil(() -> "3500".equals(text(page.getWindow().getDecorView(), R.id.jinbi)), 3000));
        assertEquals("18", text(page.findViewById(R.id.tixian_view).getRootView(), R.id.tixianquan));
        // The 5-yuan item costs 50000 coins, which gives 10000 coins per yuan, so 3500 coins come
        // to 0.35 yuan.
        assertEquals("≈0.35元", text(page.findViewById(R.id.tixian_view).getRootView(), R.id.money));
        // sections: one activity item, four regular ones three to a row, the download section
        assertEquals(View.VISIBLE, page.findViewById(R.id.huodong).getVisibility());
        // Rows are tagged cg_0 and cg_1, so the four regular items split as 3 + 1.
        assertEquals(3, ((android.view.ViewGroup) page.findViewById(R.id.cg_tx).findViewWithTag("cg_0")).getChildCount());
        assertEquals(1, ((android.view.ViewGroup) page.findViewById(R.id.cg_tx).findViewWithTag("cg_1")).getChildCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.xiazai).getVisibility());
        // item 0 (0.3 yuan, sign 1 day) is chosen on load: its panel shows 0 of 1 and the sign button
        View signPanel = page.findViewById(R.id.hd_tx).findViewWithTag("hd_task_0");
        assertEquals(View.VISIBLE, signPanel.getVisibility());
        assertEquals("0", text(signPanel, R.id.tixian_task_cur_pro));
        assertEquals("/1", text(signPanel, R.id.tixian_task_target));
        assertEquals("去签到", text(signPanel, R.id.btn));
        // the 0.5 yuan item: today's 3500 coins meet its 3000
        item(page, 1).performClick();
        View coinPanel = page.findViewById(R.id.cg_tx).findViewWithTag("cg_task_0");
        // Choosing another item hides the first item's sign panel and shows the chosen item's coin
        // panel.
        assertEquals(View.GONE, signPanel.getVisibility());
        assertEquals("3500", text(coinPanel, R.id.tixian_task_cur_pro));
        assertEquals("已完成", text(coinPanel, R.id.btn));
        // the locked 10 yuan item shows the unlock tip instead of being chosen
        item(page, 4).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tixian_jiesuo).getVisibility());
        assertEquals("0", text(page.getWindow().getDecorView(), R.id.tixian_jinbi));
    }

    @Test
    public void withdrawalMovesCoinsOutPollsUntilPaidAndIsRecorded() {
        // With a zero delay, the payout can be reported within the test's polling window.
        State.withdrawDelayMs = 0;
        // The user is bound and signed beforehand, so the exchange passes the WeChat and sign
        // checks.
        call("POST", "/api/v2/user/bind", "code", "wx_code_bind");
        earn();
        call("POST", "/api/v3/reward/sign");
        TiXianNewActivity page = open();
        // The balance is 3500 from the downloads plus 100 from the sign.
        assertTrue(idleUntil(() -> "3600".equals(text(page.getWindow().getDecorView(), R.id.jinbi)), 3000));
        page.findViewById(R.id.tixian).performClick();
        assertTrue(idleUntil(() -> dialog() != null && dialog().getWindow().findViewById(R.id.showmsg) != null, 3000));
        assertEquals("预计10秒内到账，请留意您的微信钱包", text(dialog().getWindow().getDecorView(), R.id.tip));
        assertTrue("paid after polling", idleUntil(() -> text(dialog().getWindow().getDecorView(), R.id.showmsg)
                .contains("已打款到微信"), 10000));
        // The 0.3-yuan item chosen on load costs 3000 coins, so 3600 - 3000 = 600.
        assertTrue(idleUntil(() -> "600".equals(text(page.getWindow().getDecorView(), R.id.jinbi)), 3000));
        page.findViewById(R.id.tixian_jilu).performClick();
        Intent records = shadowOf(page).getNextStartedActivity();
        // The records page is the shared detail list, opened in its withdraw mode.
        assertEquals("tixian", records.getStringExtra("act"));
        DetailActivity list = Robolectric.buildActivity(DetailActivity.class, records).setup().get();
        // Exactly one record is expected: the withdrawal just made.
        assertTrue(idleUntil(() -> ((android.widget.ListView) list.findViewById(R.id.page_list)).getCount() == 1, 3000));
    }

    @Test
    public void checksRunInOrderBeforeAnyExchange() {
        call("POST", "/api/v2/user/bind", "code", "wx_code_bind");
        earn();
        TiXianNewActivity page = open();
        item(page, 0).performClick(); // the chosen item again: deselected
        // The first check is that an amount must be chosen.
        page.findViewById(R.id.tixian).performClick();
        assertEquals("请先选择提现金额", ShadowToast.getTextOfLatestToast());
        item(page, 3).performClick(); // 5 yuan: 50000 coins
        // The second check is the balance: 50000 coins are needed against the 3500 held.
        page.findViewById(R.id.tixian).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        item(page, 0).performClick(); // affordable, but not signed yet
        // The third check is the item's sign condition, shown as a dialog whose confirm leads to
        // signing.
        page.findViewById(R.id.tixian).performClick();
        assertEquals("签到1天可提现", tips());
        assertEquals("去签到", text(dialog().getWindow().getDecorView(), R.id.base_tips_confirm));
        // The balance is unchanged, so none of the three refusals reached an exchange.
        assertEquals(3500, call("GET", "/api/v2/user/info").get("point"));
    }

    @Test
    public void onceOnlyAndDailyRefusalsShowTheirDialogs() {
        call("POST", "/api/v2/user/bind", "code", "wx_code_bind");
        earn();
        call("POST", "/api/v3/reward/sign");
        TiXianNewActivity page = open();
        // The page's loaded data still shows item 0 as available, so the refusal that follows
        // comes from the backend's answer.
        call("POST", "/api/v2/cash/exchange", "pos", "99", "amount", "0.3"); // elsewhere, after the page loaded
        page.findViewById(R.id.tixian).performClick();
        assertTrue(idleUntil(() -> "该档位仅可提现一次，请选择其他档位".equals(tips()), 3000));
        confirm();
        // A day later, the downloads are repeated and another exchange is made elsewhere before
        // item 6 is tried.
        server.state().advanceClock(DAY);
        earn();
        call("POST", "/api/v2/cash/exchange", "pos", "98", "amount", "0.3");
        item(page, 6).performClick();
        page.findViewById(R.id.tixian).performClick();
        assertTrue(idleUntil(() -> "今日该档位已提现，请明天再来".equals(tips()), 3000));
        // The daily refusal's dialog only acknowledges the message, unlike the sign dialog, whose
        // confirm leads to signing.
        assertEquals("好的", text(dialog().getWindow().getDecorView(), R.id.base_tips_confirm));
    }

    @Test
    public void unmetConditionsOfTheBackendShowTheTaskAndLeadToTheTaskTab() {
        call("POST", "/api/v2/user/bind", "code", "wx_code_bind");
        earn();
        call("POST", "/api/v3/reward/sign");
        // The main activity is built before the page, so the task tab exists to take over when the
        // page closes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TiXianNewActivity page = open();
        // The page was loaded while the conditions were met, so the refusals below come from the
        // backend, not from the page's own checks.
        server.state().advanceClock(2 * DAY); // the streak and the day's downloads are gone
        page.findViewById(R.id.tixian).performClick();
        assertTrue(idleUntil(() -> "签到1天可提现".equals(tips()), 3000)); // 40305
        assertEquals("去签到", text(dialog().getWindow().getDecorView(), R.id.base_tips_confirm));
        dialog().dismiss();
        item(page, 6).performClick();
        page.findViewById(R.id.tixian).performClick();
        assertTrue(idleUntil(() -> "完成1个试玩任务可提现".equals(tips()), 3000)); // 40360
        confirm(); // the task tab takes over and opens task 27, the page closes
        assertTrue(idleUntil(() -> TestSupport.visible(main, com.yc.hxll.one.view.fragment.TaskFragment.class) != null, 3000));
        // The pending task id must read -1 again once the task tab has acted on it.
        assertEquals(-1, AppConfig.pendingTaskId);
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindPromptBindsWeChatAndThePageShowsTheAccount() {
        // The controller is kept so the page can be paused and resumed around the trip to WeChat.
        org.robolectric.android.controller.ActivityController<TiXianNewActivity> c =
                Robolectric.buildActivity(TiXianNewActivity.class).setup();
        TiXianNewActivity page = c.get();
        loaded(page);
        page.findViewById(R.id.tixian).performClick();
        // This test skips earn and bind, so no WeChat account is bound and the first press shows
        // the bind prompt.
        assertEquals("直接提现到您的微信钱包，请先绑定提现微信号", tips());
        confirm();
        assertTrue(page.isBindingWeChat);
        // Pausing mirrors the app going to the background while WeChat handles the request.
        c.pause();
        // An answer to an older bind request: refused, nothing is bound.
        SendAuth.Resp stale = new SendAuth.Resp();
        stale.code = "wx_code_bind";
        // This state differs from the one stored in wxBindState for the current request.
        stale.state = "xgsszy20250212_bind_100000000";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(stale);
        assertEquals("绑定已过期", ShadowToast.getTextOfLatestToast());
        // The answer carries the current request's state, so this bind is accepted and the user is
        // reloaded.
        TestSupport.answerWeChat("wx_code_bind");
        assertTrue(idleUntil(() -> AppConfig.userInfo != null && "1".equals(String.valueOf(AppConfig.userInfo.get("has_wechat"))), 3000));
        // The stored bind state is cleared once the bind has been answered.
        assertNull(AppConfig.wxBindState);
        c.resume();
        // Resuming after the bind reloads the account and shows its WeChat name, and the bind link
        // is hidden.
        assertTrue(idleUntil(() -> text(page.getWindow().getDecorView(), R.id.wx_username).contains("用户"), 3000));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.go_wx).getVisibility());
        assertEquals(1, call("GET", "/api/v2/user/info").get("has_wechat"));
    }

    @Test
    public void couponTaskPlaysTheTicketVideoAndPaysCoupons() {
        earn();
        TiXianNewActivity page = open();
        // Item 3's first coin panel holds the coupon task.
        item(page, 3).performClick();
        page.findViewById(R.id.cg_tx).findViewWithTag("cg_task_0").findViewById(R.id.btn).performClick();
        // Confirming the dialog that the task button opened starts the ticket video.
        confirm();
        assertTrue(idleUntil(() -> dialog().getWindow().findViewById(R.id.reward_coin) != null, 5000));
        assertEquals("+300金币", text(dialog().getWindow().getDecorView(), R.id.reward_coin));
        // The count is 18 coupons from earn plus 1 from the task.
        assertTrue(idleUntil(() -> "19".equals(text(page.getWindow().getDecorView(), R.id.tixianquan)), 3000));
    }

    @Test
    public void downloadTaskChecksThePackageWaitsAndPays() {
        // There is no earn here, so the user starts at 0 coins and the 2000 at the end comes from
        // this task alone.
        TiXianNewActivity page = open();
        item(page, 6).performClick();
        page.findViewById(R.id.xz_tx).findViewWithTag("xz_task_1").findViewById(R.id.btn).performClick();
        assertTrue(idleUntil(() -> dialog().getWindow().findViewById(R.id.start_shiwan) != null, 3000));
        Dialog task = dialog();
        assertEquals("+2000", text(task.getWindow().getDecorView(), R.id.jine));
        // A package other than the advertised one is refused with a mismatch tip.
        install(page, task, "com.other.app");
        assertTrue(idleUntil(() -> "包名不一致，请务必下载广告视频内推荐APP".equals(tips()), 3000));
        dialog().dismiss();
        // The advertised package leads on to the wait step.
        install(page, task, "com.example.ad1000029");
        assertTrue(idleUntil(() -> page.taskDialog != null, 3000)); // the wait step: 0 of 60 s played
        // With zero required seconds, the trial counts as played without waiting.
        State.trialSeconds = 0;
        page.taskDialog.getWindow().findViewById(R.id.btn).performClick();
        // onResume is called by hand, as if the user had come back from the trial app.
        page.onResume();
        assertTrue(idleUntil(() -> dialog().getWindow().findViewById(R.id.reward_coin) != null, 3000));
        assertEquals("+2000金币", text(dialog().getWindow().getDecorView(), R.id.reward_coin));
        assertEquals(2000, call("GET", "/api/v2/user/info").get("point"));
    }

    /** Starts the task's video and installs a package while it plays. */
    private static void install(TiXianNewActivity page, Dialog task, String pkg) {
        task.getWindow().findViewById(R.id.btn).performClick();
        // Steps until the page has registered its package receiver, because a broadcast sent
        // earlier would reach no receiver.
        TestSupport.stepUntil(() -> page.packageReceiver != null); // one task at a time: the ad must not end first
        Application app = RuntimeEnvironment.getApplication();
        // The package: URI carries the installed package name, which is checked against the
        // advertised one.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }
}
