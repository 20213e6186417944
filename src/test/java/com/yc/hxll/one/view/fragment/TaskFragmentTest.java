/*
 * Robolectric tests for MainActivity's task tab, run against a local backend whose state and clock
 * the tests drive through server.state() and TestSupport.call. openTab opens the tab and waits for
 * the backend's list. Row titles lead to each task's action, and the reward helpers read and close
 * the payout dialog. leaveAndReturn runs the activity through a background round trip; the tab
 * reloads its list on that trip, which is when claims, trial payouts and countdowns become
 * visible. The app's clock is moved with the main looper's idleFor, in step with the backend's
 * clock. CalendarProvider is registered under the calendar authority by the calendar tests, so
 * reminder inserts land in an in-memory SQLite database.
 */
package com.yc.hxll.one.view.fragment;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.hxll.one.TestSupport;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.storage.PrefsStore;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.CsjNewsActivity;
import com.yc.hxll.one.view.activity.DetailActivity;
import com.yc.hxll.one.view.activity.SettingPhoneActivity;
import com.yc.hxll.one.view.activity.VideoActivity;
import com.yc.hxll.one.view.activity.WaiMaiActivity;
import com.yc.hxll.one.view.activity.WebDouYinActivity;
import com.yc.hxll.one.view.activity.ZhuanPanActivity;
import com.yc.hxll.one.view.activity.bdnews.BdNewsListActivity;
import com.yc.hxll.one.view.dialog.QianDaoDialog;
import com.yc.hxll.one.view.dialog.ShareDialog;
import com.zhyu.xiguass.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static com.yc.hxll.one.TestSupport.adButton;
import static com.yc.hxll.one.TestSupport.idleUntil;
import static com.yc.hxll.one.TestSupport.installApp;
import static com.yc.hxll.one.TestSupport.login;
import static com.yc.hxll.one.TestSupport.startBackend;
import static com.yc.hxll.one.TestSupport.stopBackend;
import static com.yc.hxll.one.TestSupport.stepUntil;
import static com.yc.hxll.one.TestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task tab: its list, the per-task actions, the trial and download tasks, a task sent from elsewhere, the calendar. */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {

    /**
     * The backend for one test; setUp starts it and tearDown stops it.
     */
    private BackendServer server;
    /**
     * Kept so tests can drive the lifecycle and reach the activity's views and permission
     * requests.
     */
    private ActivityController<MainActivity> main;
    /**
     * The Robolectric application, used for started activities, broadcasts and the package
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = startBackend();
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    /**
     * Starts the app and opens the task tab; returns the tab once the backend's list is shown and the switch's
     * interstitial has played, so that the latest dialog is the one a row opens.
     */
    private TaskFragment openTab() {
        // Builds MainActivity, taps the task tab and settles the looper, so the backend's list and
        // the tab switch's interstitial have both run.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_task).performClick();
        TestSupport.settle();
        TaskFragment f = visible(main.get(), TaskFragment.class);
        // More than 20 rows is taken as the sign that the backend's list has been drawn.
        assertTrue(f != null && ((ViewGroup) f.findView(R.id.content)).getChildCount() > 20);
        return f;
    }

    /** The list row whose title is the given text. */
    private static View row(TaskFragment f, String title) {
        // text(item, R.id.title) is evaluated first for every row, so each row needs a title
        // TextView; the check-in row can also match through qiandao_title.
        ViewGroup content = f.findView(R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View item = content.getChildAt(i);
            if (title.equals(text(item, R.id.title)) || title.equals(text(item, R.id.qiandao_title))) {
                return item;
            }
        }
        // If no row matches, the test fails with the missing title in its message.
        throw new AssertionError("no row " + title);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Dialog latest() {
        // The most recently shown dialog, which may already have been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** Every text in the view tree. */
    private static String allText(View v) {
        // Walks the tree depth first, putting '|' before each child's text; views that are not
        // TextViews add nothing. For example, a group holding TextViews "a" and "b" gives "|a|b".
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append('|').append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Waits for the reward dialog, closes it and returns its coin line. */
    private static String rewardCoin() {
        // Waits up to 5000 ms for a showing dialog with a reward_coin view, reads that line, then
        // closes the dialog so the next latest() is not this one.
        assertTrue(idleUntil(() -> latest() != null && latest().isShowing()
                && latest().findViewById(R.id.reward_coin) != null, 5000));
        String coin = text(latest().getWindow().getDecorView(), R.id.reward_coin);
        latest().findViewById(R.id.reward_close).performClick();
        return coin;
    }

    private static void assertHeader(TaskFragment f, String coins) {
        // The header coin count updates asynchronously, so it is polled until it equals the
        // expected text.
        assertTrue("header " + coins, idleUntil(() -> coins.equals(text(f.getView(), R.id.jinbi)), 5000));
    }

    private static Intent added(String pkg) {
        // The same action and "package:" data uri that the system broadcasts when an app is
        // installed.
        return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
    }

    /** Leaves the app (another app in front) and comes back to it. */
    private void leaveAndReturn() {
        // Runs a full background round trip through pause, stop, restart, start and resume; the
        // tests rely on the tab redrawing from the backend during this trip.
        main.pause().stop().restart().start().resume();
    }

    @Test
    public void listShowsTasksAndAFinishedTaskIsClaimed() {
        // A fresh user has 0 coins. The list shows progress, per-task coin values and the check-in
        // button.
        login("wx_code_task1");
        TaskFragment f = openTab();
        assertHeader(f, "0");
        assertEquals("0/1万", text(row(f, "今日赚10000金币"), R.id.jindu_text));
        assertEquals("+300", text(row(f, "看视频赚钱"), R.id.jinbi_text));
        assertEquals(View.VISIBLE, row(f, "每日签到").findViewById(R.id.qiandao).getVisibility());
        // the backend's calendar POST makes task 3 claimable (st 1, no countdown)
        TestSupport.call(server, AppConfig.userToken, "POST", "/api/v2/calendar/index");
        // The return reloads the list, so task 3's claim button appears. The claim shows the
        // completion dialog, pays 200 coins and turns the row's button to its finished label.
        leaveAndReturn();
        assertTrue(idleUntil(() -> row(f, "开启签到提醒").findViewById(R.id.btn_lingqu).getVisibility() == View.VISIBLE, 5000));
        row(f, "开启签到提醒").performClick();
        assertTrue(idleUntil(() -> latest() != null && latest().findViewById(R.id.reward_title) != null, 5000));
        assertEquals("完成任务", text(latest().getWindow().getDecorView(), R.id.reward_title));
        assertEquals("+200金币", rewardCoin());
        assertHeader(f, "200");
        assertTrue(idleUntil(() -> "已完成".equals(text(row(f, "开启签到提醒"), R.id.btn)), 5000));
    }

    @Test
    public void wheelSpinsFromTheRowPayWhatTheyShowThenTheRowPays() {
        // Spins the wheel three times. For every spin that does not show the no-prize cell, the
        // test adds up the coin, amount and fragment lines the reward dialog shows, then compares
        // those sums with the backend's point, ticket and fragment totals.
        login("wx_code_wheel");
        TaskFragment f = openTab();
        row(f, "幸运转盘").performClick();
        ZhuanPanActivity page = Robolectric.buildActivity(ZhuanPanActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        TextView result = page.findViewById(R.id.page_text);
        int[] shown = new int[3];
        for (int i = 0; i < 3; i++) {
            // The result text is cleared first, so the format check reads this spin's result
            // rather than the previous one.
            result.setText("");
            page.findViewById(R.id.page_button).performClick();
            // The button is disabled while the wheel turns; play runs the animation until it is
            // enabled again, for up to 8000 ms.
            assertTrue(TestSupport.play(() -> page.findViewById(R.id.page_button).isEnabled(), 8000));
            assertTrue(result.getText().toString().matches("第[1-8]格：.+"));
            if (result.getText().toString().endsWith("谢谢参与")) {
                continue;
            }
            View reward = latest().getWindow().getDecorView();
            int[] ids = {R.id.reward_coin, R.id.reward_amount, R.id.reward_fragment};
            for (int k = 0; k < 3; k++) {
                View line = reward.findViewById(ids[k]);
                // Only visible lines count. Non-digits are stripped, so "+150金币" adds 150.
                shown[k] += line.getVisibility() == View.VISIBLE ? Integer.parseInt(text(reward, ids[k]).replaceAll("\\D", "")) : 0;
            }
            latest().findViewById(R.id.reward_close).performClick();
        }
        java.util.Map<String, Object> user = TestSupport.call(server, AppConfig.userToken, "GET", "/api/v2/user/info");
        assertEquals(shown[0], user.get("point"));
        assertEquals(shown[1], user.get("ticket"));
        assertEquals(shown[2], user.get("fragment"));
        page.finish();
        // Once the wheel page is finished and the app returns, the wheel row becomes claimable and
        // pays 300 more. The header is then the spun coins plus 300.
        leaveAndReturn();
        assertTrue(idleUntil(() -> row(f, "幸运转盘").findViewById(R.id.btn_lingqu).getVisibility() == View.VISIBLE, 5000));
        row(f, "幸运转盘").performClick();
        assertEquals("+300金币", rewardCoin());
        assertHeader(f, String.valueOf(shown[0] + 300));
    }

    @Test
    public void everyTaskOpensItsScreenToDoAndFinished() {
        login("wx_code_task2");
        TaskFragment f = openTab();
        // Each pair is a row title and the class its tap must start. Every intent is also built
        // into its activity, to show that the target sets up.
        Object[][] screens = {{"邀请好友", ShareDialog.class}, {"绑定手机", SettingPhoneActivity.class},
            {"幸运转盘", ZhuanPanActivity.class}, {"刷抖音", WebDouYinActivity.class}, {"外卖红包", WaiMaiActivity.class},
            {"看看赚", DetailActivity.class}, {"看视频", VideoActivity.class}, {"看百度资讯", BdNewsListActivity.class},
            {"看头条资讯", CsjNewsActivity.class}, {"每日签到", QianDaoDialog.class}};
        for (Object[] s : screens) {
            row(f, (String) s[0]).performClick();
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals(s[0] + "", ((Class<?>) s[1]).getName(), sent.getComponent().getClassName());
            Robolectric.buildActivity((Class<? extends Activity>) s[1], sent).setup();
        }
        // The same screen is started with an "act" extra of "kankan" for this row.
        row(f, "看看赚").performClick();
        assertEquals("kankan", shadowOf(app).getNextStartedActivity().getStringExtra("act"));
        // This row's url arrives from the backend asynchronously, so the test waits until a start
        // is queued; the url uses the alipays scheme.
        row(f, "支付宝红包").performClick();
        assertTrue(idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("alipays://"));
        // With checkActivities on, a start that nothing resolves throws, so the next row falls
        // back to its install toast. The check is turned off again right after.
        shadowOf(app).checkActivities(true); // no app for the url: the install prompt
        row(f, "美团红包").performClick();
        assertTrue(idleUntil(() -> "请先安装美团App".equals(ShadowToast.getTextOfLatestToast()), 5000));
        shadowOf(app).checkActivities(false);
        // These two rows switch MainActivity's tabs instead of starting an activity: one to the
        // web news fragment, the other to the video fragment.
        row(f, "阅读资讯").performClick();
        assertNotNull(visible(main.get(), NewsFragment.class));
        main.get().findViewById(R.id.tab_task).performClick();
        row(f, "今日赚10000金币").performClick();
        assertNotNull(visible(main.get(), VideoFragment.class));
        // finished rows (as cached in AppConfig.taskData) keep their own actions
        ArrayList<ArrayMap<String, Object>> items = new ArrayList<>();
        // Each cached task has st 2 and the title "done" plus its id, so row() can find it once
        // the tab redraws from AppConfig.taskData.
        for (int id : new int[] {10, 1, 4, 14, 21, 26}) {
            ArrayMap<String, Object> t = new ArrayMap<>();
            t.put("id", id);
            t.put("st", 2);
            t.put("title", "done" + id);
            items.add(t);
        }
        AppConfig.taskData = new ArrayMap<>();
        AppConfig.taskData.put("items", items);
        main.get().findViewById(R.id.tab_task).performClick();
        for (Object[] s : new Object[][] {{"done10", QianDaoDialog.class}, {"done1", ShareDialog.class},
            {"done4", ZhuanPanActivity.class}, {"done14", WebDouYinActivity.class}, {"done21", DetailActivity.class},
            {"done26", CsjNewsActivity.class}}) {
            row(f, (String) s[0]).performClick();
            assertEquals(((Class<?>) s[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void singleAdTaskAndTicketVideoPayAfterTheAd() {
        // Trial task 6's dialog shows +500. Its button pays 500, and the video task then pays 300,
        // so the header reads 800.
        login("wx_code_task3");
        TaskFragment f = openTab();
        row(f, "试玩任务6").performClick();
        assertTrue(idleUntil(() -> latest() != null && latest().findViewById(R.id.start_shiwan) != null, 5000));
        assertEquals("+500", text(latest().getWindow().getDecorView(), R.id.jine));
        latest().findViewById(R.id.btn).performClick();
        assertEquals("+500金币", rewardCoin());
        assertHeader(f, "500");
        row(f, "看视频赚钱").performClick();
        assertEquals("+300金币", rewardCoin());
        assertHeader(f, "800");
        // task 9 now cools down: its button counts down
        assertTrue(idleUntil(() -> text(row(f, "看视频赚钱"), R.id.btn).matches("\\d\\d:\\d\\d"), 5000));
    }

    /** Moves the backend's clock and the app's by the same seconds, answering what the app sends meanwhile. */
    private void wait(int seconds) {
        // Advances the backend's clock and lets the main looper run every task due within the same
        // seconds, then settles so replies to requests made meanwhile are handled.
        server.state().advanceClock(seconds * 1000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        TestSupport.settle();
    }

    @Test
    public void aCoolingTaskReloadsTheListOnceWhenItsCountdownEnds() {
        // After the claim, the video task counts down. Moving the backend 30 s ahead and returning
        // draws the row twice: from the cache with 60 s left, then from the backend with 30 s
        // left. wait(31) ends the newer countdown, which reloads the list once, and the button
        // returns to its watch label.
        login("wx_code_task9");
        TaskFragment f = openTab();
        row(f, "看视频赚钱").performClick();
        rewardCoin();
        assertTrue(idleUntil(() -> text(row(f, "看视频赚钱"), R.id.btn).matches("\\d\\d:\\d\\d"), 5000));
        server.state().advanceClock(30_000);
        leaveAndReturn(); // drawn again: from the cache (60 s to go), then from the backend (30 s)
        TestSupport.settle();
        wait(31);
        assertEquals("去观看", text(row(f, "看视频赚钱"), R.id.btn));
        // taskData is cleared and 30 more seconds pass. The older 60-second countdown must not
        // reload, and the test reads a still-null taskData as proof that no reload ran.
        AppConfig.taskData = null;
        wait(30); // the countdowns of the older drawings were cancelled
        assertNull(AppConfig.taskData);
        row(f, "看视频赚钱").performClick();
        rewardCoin();
        assertTrue(idleUntil(() -> text(row(f, "看视频赚钱"), R.id.btn).matches("\\d\\d:\\d\\d"), 5000));
        TestSupport.settle(); // the claim's other reloads land before the tab ends
        // After a second claim, the activity is destroyed. Clearing taskData and waiting past the
        // 60-second countdown checks that the tab's end cancelled it.
        main.pause().stop().destroy(); // the tab's end cancels its countdown
        AppConfig.taskData = null;
        wait(61);
        assertNull(AppConfig.taskData);
    }

    @Test
    public void tryAnAppPaysAtOnceAndAfterSixtySeconds() {
        login("wx_code_task4");
        TaskFragment f = openTab();
        row(f, "试玩任务27").performClick();
        assertTrue(idleUntil(() -> latest() != null && latest().findViewById(R.id.tixianquan) != null, 5000));
        Dialog task = latest();
        task.findViewById(R.id.btn).performClick();
        stepUntil(() -> latest() != task);
        Dialog ad = latest();
        adButton(ad, 1).performClick();
        assertTrue(idleUntil(() -> shadowOf(app).getRegisteredReceivers().stream().anyMatch(
                        w -> w.broadcastReceiver instanceof TaskFragment.InstallBroadcastReceiver), 5000));
        installApp("com.example.trial");
        app.sendBroadcast(added("com.example.trial"));
        TestSupport.settle();
        adButton(ad, 2).performClick();
        assertTrue(idleUntil(() -> latest() != ad && latest().findViewById(R.id.time) != null, 5000));
        assertEquals("已试玩0秒", text(latest().getWindow().getDecorView(), R.id.time));
        Dialog pending = latest();
        pending.findViewById(R.id.btn).performClick();
        assertEquals("com.example.trial", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(idleUntil(() -> !pending.isShowing(), 5000));
        // Moving the backend 61 s ahead and returning pays 3000. The header then reads 3300, since
        // the test expects 300 to have been paid at once.
        server.state().advanceClock(61_000);
        leaveAndReturn();
        assertEquals("+3000金币", rewardCoin());
        assertHeader(f, "3300");
    }

    @Test
    public void anAdClosedUnclickedLeavesTheTrialUndone() {
        // Closing the ad without a click leaves the trial undone: a toast asks the user to finish
        // the task, and the header stays at 0.
        login("wx_code_task5");
        TaskFragment f = openTab();
        row(f, "试玩任务27").performClick();
        assertTrue(idleUntil(() -> latest() != null && latest().findViewById(R.id.tixianquan) != null, 5000));
        latest().findViewById(R.id.btn).performClick();
        assertTrue(idleUntil(() -> "请按要求完成任务".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertHeader(f, "0");
    }

    /** Starts download task id: its dialog, then the start button; returns once the ad is about to play. */
    private void startDownload(TaskFragment f, int id) {
        // The previous latest dialog is remembered, so the wait can tell the task's new dialog
        // (the one with a tip view) apart from it.
        Dialog before = latest();
        row(f, "试玩任务" + id).performClick();
        assertTrue(idleUntil(() -> latest() != before && latest().findViewById(R.id.tip) != null, 5000));
        latest().findViewById(R.id.btn).performClick();
    }

    @Test
    public void downloadRegisterAndUseSixtySeconds() {
        login("wx_code_task6");
        TaskFragment f = openTab();
        // The package is installed first, and its added broadcast is delivered straight to
        // packageAddedReceiver once the tab has set it up.
        installApp("com.example.ad1000030");
        startDownload(f, 31);
        stepUntil(() -> f.packageAddedReceiver != null);
        // the advertised app is installed while the ad plays
        f.packageAddedReceiver.onReceive(app, added("com.example.ad1000030"));
        // The step dialog asks for 60 seconds of use.
        assertTrue(idleUntil(() -> f.step != null && f.step.isShowing(), 5000));
        assertTrue(text(f.step.getWindow().getDecorView(), R.id.step).contains("60秒"));
        // uninstalled meanwhile: the button opens nothing
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.ad1000030", "com.example.ad1000030.Main"));
        shadowOf(app.getPackageManager()).removePackage("com.example.ad1000030");
        // With the package removed, the button starts nothing. After a reinstall, it opens that
        // package.
        f.step.findViewById(R.id.btn).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        installApp("com.example.ad1000030");
        f.step.findViewById(R.id.btn).performClick();
        assertEquals("com.example.ad1000030", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // startTime is a static field, so moving it back 61000 ms stands for 61 seconds spent in
        // the other app. The return then pays 1500.
        TaskFragment.startTime -= 61_000; // 61 s in the other app
        leaveAndReturn();
        assertEquals("+1500金币", rewardCoin());
        assertHeader(f, "1500");
    }

    @Test
    public void downloadErrors_usageAccessAndWrongPackage() {
        login("wx_code_task7");
        TaskFragment f = openTab();
        // With usage-stats access set to ignored, download task 30 shows its permission dialog,
        // and the button opens the usage access settings.
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        startDownload(f, 30);
        assertTrue(idleUntil(() -> latest().findViewById(R.id.open_quanxian) != null, 5000));
        latest().findViewById(R.id.btn).performClick();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        startDownload(f, 31);
        stepUntil(() -> f.packageAddedReceiver != null);
        // An install of a different package makes the dialog report a package mismatch and resets
        // TaskFragment.packageName to "".
        f.packageAddedReceiver.onReceive(app, added("com.example.other"));
        assertTrue(idleUntil(() -> allText(latest().getWindow().getDecorView()).contains("包名不一致"), 5000));
        assertEquals("", TaskFragment.packageName);
    }

    @Test
    public void aTaskSentFromAnotherScreenOpensOnce() {
        login("wx_code_task8");
        // openTaskTab(11) opens task 11's dialog, which shows +600, and resets pendingTaskId to
        // -1. The same dialog is not opened again after a return.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.openTaskTab(11);
        assertTrue(idleUntil(() -> taskDialogs().size() == 1, 5000));
        assertEquals("+600", text(taskDialogs().get(0).getWindow().getDecorView(), R.id.jine));
        assertEquals(-1, AppConfig.pendingTaskId);
        leaveAndReturn();
        TestSupport.settle();
        assertEquals(1, taskDialogs().size());
    }

    private static java.util.List<Dialog> taskDialogs() {
        // getShownDialogs keeps every dialog shown during the test, including dismissed ones, so
        // the size counts how often a task dialog was ever opened.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.start_shiwan) != null).toList();
    }

    /** The device's calendar: calendars, events and reminders tables in memory. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * The in-memory database holding this provider's tables.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database. The tables start with only an id column
            // and gain columns as values arrive.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table calendars(_id integer primary key)");
            db.execSQL("create table events(_id integer primary key, title, dtstart)");
            db.execSQL("create table reminders(_id integer primary key)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            // The table is the first path segment, so the calendar's events uri maps to the
            // "events" table.
            String t = uri.getPathSegments().get(0);
            for (String k : v.keySet()) {
                try {
                    // Each value key is added as a column. The SQLException thrown for a column
                    // that already exists is swallowed.
                    db.execSQL("alter table " + t + " add column " + k);
                } catch (SQLException e) {
                    // already there
                }
            }
            // Returns the uri with the new row id appended; SQLiteDatabase.insert gives -1 when
            // the insert fails.
            return ContentUris.withAppendedId(uri, db.insert(t, null, v));
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Queries the table named by the first path segment with no grouping or having clause.
            return db.query(uri.getPathSegments().get(0), p, s, a, null, null, o);
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return db.delete(uri.getPathSegments().get(0), s, a);
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            // Updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private int events() {
        // Counts the rows in the events table; try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Opens the calendar task's dialog, taps "open" and answers the permission request. */
    private ShadowActivity.PermissionsRequest askCalendar(TaskFragment f) {
        // Taps the reminder row and then the dialog's open button. It returns the last permission
        // request the activity recorded, which can be an earlier one if this tap asked for
        // nothing.
        row(f, "开启签到提醒").performClick();
        assertTrue(idleUntil(() -> latest().findViewById(R.id.open) != null, 5000));
        latest().findViewById(R.id.open).performClick();
        return shadowOf(main.get()).getLastRequestedPermission();
    }

    @Test
    public void calendarRemindersAfterPermission() {
        // Registers the in-memory calendar before the app starts. The grant results are 0, which
        // is PERMISSION_GRANTED, and the app must then insert two events. After a return, the
        // reminder row becomes claimable.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        login("wx_code_task9");
        TaskFragment f = openTab();
        ShadowActivity.PermissionsRequest req = askCalendar(f);
        shadowOf(app).grantPermissions(req.requestedPermissions);
        main.get().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {0, 0});
        assertTrue(idleUntil(() -> events() == 2, 5000));
        leaveAndReturn();
        assertTrue(idleUntil(() -> row(f, "开启签到提醒").findViewById(R.id.btn_lingqu).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void calendarRefusedThenSettings() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        login("wx_code_task10");
        TaskFragment f = openTab();
        ShadowActivity.PermissionsRequest req = askCalendar(f);
        // Results of -1 (PERMISSION_DENIED) store "1" under calendarpre. The test then expects the
        // second ask to open the app's details settings instead of a request, and no events to be
        // written.
        main.get().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {-1, -1});
        assertEquals("1", PrefsStore.getInstance(app).getString("calendarpre"));
        askCalendar(f);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        TestSupport.settle();
        assertEquals(0, events());
        PrefsStore.getInstance(app).delete("calendarpre");
    }

    @Test
    public void loggedOutEveryTaskGoesToLogin() {
        // Logged out, every row of the list, whatever its task, must start WxLoginActivity.
        TaskFragment f = openTab();
        ViewGroup content = f.findView(R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            content.getChildAt(i).performClick();
            assertEquals(WxLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
