/*
 * Tests the lottery page: the current draw, taking codes with coins or through a rewarded-video
 * ticket, error replies, log paging, the notice ticker, the rules link and the record screens.
 * Helpers shape backend state directly: earnCoins funds a user, draw takes codes for any user, and
 * other logs in further users so a draw has participants besides the test's own. open() always
 * reaches the page from the home tab and keeps its controller so tests can destroy the page;
 * reflection and the fields logAdapter, refreshLayout and page reach the page's inner state.
 * tearDown resets the static rule link and ad limit.
 */
package com.yc.hxll.one.view.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yc.hxll.one.TestSupport;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.BaseActivity;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WebActivity;
import com.yc.hxll.one.view.custom.VerticalTextview;
import com.yc.hxll.one.view.fragment.VideoFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

import static com.yc.hxll.one.TestSupport.idleUntil;
import static com.yc.hxll.one.TestSupport.login;
import static com.yc.hxll.one.TestSupport.startBackend;
import static com.yc.hxll.one.TestSupport.stopBackend;
import static com.yc.hxll.one.TestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DuoBaoActivityTest {

    private BackendServer server;
    /**
     * Set by open() to the latest page, so a test can destroy one page through it and open
     * another.
     */
    private ActivityController<DuoBaoActivity> controller;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = startBackend();
        // Every test starts logged in as this user, so AppConfig.userToken is its token.
        login("wx_code_duobao");
    }

    @After
    public void tearDown() {
        stopBackend(server);
        // ruleLink is static; without the reset a link from one test's draw would still be set
        // when the next test opens its rules.
        AppConfig.ruleLink = null;
        State.dailyAdLimit = 300;
    }

    /** Backend call with a user's token. */
    private Map<String, Object> call(String token, String method, String path, String... kv) {
        return TestSupport.call(server, token, method, path, kv);
    }

    /** Earns 200 coins a round through the news red envelope. */
    private void earnCoins(String token, int rounds) {
        for (int i = 0; i < rounds; i++) {
            // Each round reports a count and then claims the envelope; five rounds give 1000
            // coins, one draw's price.
            call(token, "GET", "/api/v2/news/count", "v", "5");
            call(token, "GET", "/api/v2/news/redenv");
        }
    }

    private int coins() {
        return (Integer) call(AppConfig.userToken, "GET", "/api/v2/user/info").get("point");
    }

    /** Takes n codes of the current draw for the user of token: one with coins, the others through redeemed tickets. */
    private void draw(String token, int n) {
        // Five rounds pay for exactly the one coin code.
        earnCoins(token, 5);
        String id = String.valueOf(call(token, "GET", "/api/v2/draw/index").get("id"));
        // type 0 pays with coins; type 1 below returns a ticket, which the check with type 31
        // redeems into a further code, so n = 3 gives one paid code and two ticket codes.
        call(token, "POST", "/api/v2/draw/index", "id", id, "type", "0");
        for (int i = 1; i < n; i++) {
            String ticket = (String) call(token, "POST", "/api/v2/draw/index", "id", id, "type", "1").get("ticket");
            call(token, "GET", "/api/v2/ads/reward/check", "type", "31", "ticket", ticket);
        }
    }

    /** Another user's token. */
    private String other(String code) {
        // Logs in without a token; each distinct code gives a separate user.
        return (String) call(null, "POST", "/api/v2/user/login", "code", code).get("token");
    }

    /** Opens the lottery as the user does: the home tab's 夺宝 entry. */
    private DuoBaoActivity open() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(idleUntil(() -> visible(main, VideoFragment.class) != null, 3000));
        // Discards intents queued by the start, so the next one read belongs to the duobao click.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        visible(main, VideoFragment.class).getView().findViewById(R.id.duobao).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DuoBaoActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(DuoBaoActivity.class, next).setup();
        DuoBaoActivity page = controller.get();
        // The page counts as ready only when the title has text and the log adapter exists;
        // counting and paging below need both.
        assertTrue(idleUntil(() -> text(page, R.id.duobao_title).length() > 0 && page.logAdapter != null, 5000));
        return page;
    }

    private static String text(DuoBaoActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int count(DuoBaoActivity page, int id) {
        RecyclerView.Adapter<?> a = ((RecyclerView) page.findViewById(id)).getAdapter();
        // A list with no adapter yet has had no data and counts as 0.
        return a == null ? 0 : a.getItemCount();
    }

    @Test
    public void showsTheCurrentDraw() {
        DuoBaoActivity page = open();
        assertTrue(text(page, R.id.duobao_title).contains("iPhone"));
        assertEquals("已有0人夺宝", text(page, R.id.duobao_number));
        assertEquals("本次需消耗1000枚金币", text(page, R.id.duobao_tv));
        // Three strip items; the first starts with the red background, and clicking the third
        // moves red to it and greys the first.
        assertEquals(3, count(page, R.id.recycler_heng));
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data).getVisibility());
        RecyclerView strip = page.findViewById(R.id.recycler_heng);
        assertEquals(R.drawable.radius_red_15, background(strip, 0));
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Lets the click's rebind run before backgrounds are read.
        TestSupport.settle();
        assertEquals(R.drawable.radius_grey_15, background(strip, 0));
        assertEquals(R.drawable.radius_red_15, background(strip, 2));
    }

    private static int background(RecyclerView strip, int position) {
        // Compares selection by the resource id each background was created from.
        return shadowOf(strip.findViewHolderForAdapterPosition(position).itemView.getBackground()).getCreatedFromResId();
    }

    @Test
    public void drawsWithCoinsThenWithAVideo() {
        earnCoins(AppConfig.userToken, 5);
        DuoBaoActivity page = open();
        // Coins are read after the page opens, so the drop of 1000 comes only from the draw.
        int before = coins();
        page.findViewById(R.id.duobao_liji).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.number) != null, 5000));
        assertEquals(before - 1000, coins());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = ((TextView) dialog.findViewById(R.id.number)).getText().toString();
        // The first code reads 90%, the second 93% and the code that ends a draw 99%.
        assertEquals("已超过90%用户", ((TextView) dialog.findViewById(R.id.exceed)).getText().toString());
        assertTrue(idleUntil(() -> count(page, R.id.recycler_duobao) == 1 && count(page, R.id.recycler_view) == 1, 5000));
        // Once the user holds a code the next one needs a video, so the footer no longer shows the
        // coin price.
        assertEquals("注：需观看广告视频", text(page, R.id.duobao_tv));
        // again from the dialog: a ticket, the video, the checked reward
        dialog.findViewById(R.id.desc).performClick();
        assertTrue(idleUntil(() -> count(page, R.id.recycler_duobao) == 2 && count(page, R.id.recycler_view) == 2, 8000));
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != dialog && second.isShowing());
        assertFalse(code.equals(((TextView) second.findViewById(R.id.number)).getText().toString()));
        assertEquals("已超过93%用户", ((TextView) second.findViewById(R.id.exceed)).getText().toString());
        // Coins are unchanged by the second code: the video path takes none.
        assertEquals(before - 1000, coins());
    }

    @Test
    public void tooFewCoinsGives40300AndReloadsTheDraw() {
        // Another user takes three codes first, so the page opens with three log lines.
        draw(other("wx_code_b"), 3);
        DuoBaoActivity page = open();
        assertEquals(3, count(page, R.id.recycler_view));
        // A third user draws after the page loaded, so the page's data is stale when the test
        // user, who has no coins, clicks; after the refusal the reload shows 2 people and 4 log
        // lines.
        draw(other("wx_code_c"), 1);
        page.findViewById(R.id.duobao_liji).performClick();
        assertTrue(idleUntil(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(idleUntil(() -> "已有2人夺宝".equals(text(page, R.id.duobao_number)), 5000));
        TestSupport.settle();
        assertEquals(4, count(page, R.id.recycler_view));
    }

    @Test
    public void aReusedTicketGivesNoCode() throws Exception {
        draw(AppConfig.userToken, 1);
        DuoBaoActivity page = open();
        // A ticket is fetched and redeemed before the page gets it, so the page's request uses a
        // spent ticket.
        String id = String.valueOf(call(AppConfig.userToken, "GET", "/api/v2/draw/index").get("id"));
        String ticket = (String) call(AppConfig.userToken, "POST", "/api/v2/draw/index", "id", id, "type", "1").get("ticket");
        call(AppConfig.userToken, "GET", "/api/v2/ads/reward/check", "type", "31", "ticket", ticket);
        // requestDrawCode is private and is reached by reflection; the page must show the
        // already-claimed toast and keep its single code.
        Method m = DuoBaoActivity.class.getDeclaredMethod("requestDrawCode", String.class);
        m.setAccessible(true);
        m.invoke(page, ticket);
        assertTrue(idleUntil(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, count(page, R.id.recycler_duobao));
    }

    @Test
    public void anEndedDrawOnlyShows() {
        // Nine codes beforehand, so the click takes the tenth and the page then holds ten codes.
        draw(AppConfig.userToken, 9);
        DuoBaoActivity page = open();
        page.findViewById(R.id.duobao_liji).performClick();
        assertTrue(idleUntil(() -> count(page, R.id.recycler_duobao) == 10, 8000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In the ended draw the dialog hides its again button, the footer text is empty and the
        // button is not clickable.
        assertEquals(View.GONE, dialog.findViewById(R.id.duobao).getVisibility());
        assertEquals("已超过99%用户", ((TextView) dialog.findViewById(R.id.exceed)).getText().toString());
        assertEquals("", text(page, R.id.duobao_tv));
        assertFalse(page.findViewById(R.id.duobao_liji).isClickable());
        dialog.findViewById(R.id.desc).performClick();
        // performClick still runs the listener on a non-clickable view; the page must only toast
        // and take no eleventh code.
        page.findViewById(R.id.duobao_liji).performClick();
        assertEquals("请稍等...", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertEquals(10, count(page, R.id.recycler_duobao));
    }

    /** Scrolls the log to its end and pulls up, as a finger would. */
    private static void pullUp(DuoBaoActivity page) {
        TestSupport.settle();
        // Scrolls the log's container to its end, then sends a down at y 400 and an up at y 100
        // within 50 ms, an upward pull of 300 px.
        page.refreshLayout.getChildAt(0).scrollTo(0, Integer.MAX_VALUE);
        long t = SystemClock.uptimeMillis();
        page.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        page.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void theLogLoadsPagesOfTenUntilTheLast() {
        // 10 + 10 + 5 = 25 lines in pages of ten: loads reach 10, 20 and 25, and a third pull past
        // the last page leaves page at 3 and the count at 25.
        draw(other("wx_code_b"), 10);
        draw(other("wx_code_c"), 10);
        draw(other("wx_code_d"), 5);
        DuoBaoActivity page = open();
        assertEquals(10, count(page, R.id.recycler_view));
        pullUp(page);
        assertTrue(idleUntil(() -> count(page, R.id.recycler_view) == 20, 5000));
        pullUp(page);
        assertTrue(idleUntil(() -> count(page, R.id.recycler_view) == 25, 5000));
        pullUp(page);
        TestSupport.settle();
        assertEquals(3, page.page);
        assertEquals(25, count(page, R.id.recycler_view));
        // a draw after paging: the log starts again at its first page
        earnCoins(AppConfig.userToken, 5);
        page.findViewById(R.id.duobao_liji).performClick();
        assertTrue(idleUntil(() -> result() != null, 5000));
        TestSupport.settle();
        // A new draw resets paging to 1 and reloads the first ten lines.
        assertEquals(1, page.page);
        assertEquals(10, count(page, R.id.recycler_view));
    }

    /** The result dialog on screen, or null. */
    private static Dialog result() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.number) != null ? d : null;
    }

    @Test
    public void aFailedVideoAndAPageClosedOverItsDialogLeaveTheDrawUsable() {
        earnCoins(AppConfig.userToken, 5);
        open().findViewById(R.id.duobao_liji).performClick();
        assertTrue(idleUntil(() -> result() != null, 5000));
        Dialog first = result();
        controller.pause().stop().destroy(); // the page goes with its result dialog open
        DuoBaoActivity page = open();
        State.dailyAdLimit = 0; // a ticket is issued, but no video plays
        page.findViewById(R.id.duobao_liji).performClick();
        // Lets the failed attempt finish before the limit is restored.
        TestSupport.settle();
        State.dailyAdLimit = 300;
        page.findViewById(R.id.duobao_liji).performClick(); // another ticket, and this video plays
        // Two codes are the earlier coin code plus this video code; the failed attempt added none.
        assertTrue(idleUntil(() -> count(page, R.id.recycler_duobao) == 2, 8000));
        // The result must be a new dialog, not the one left by the destroyed page.
        assertTrue(idleUntil(() -> result() != null && result() != first, 5000));
    }

    @Test
    public void noticesScrollAndStop() {
        // Another user's two codes give the ticker notices to show.
        draw(other("wx_code_b"), 2);
        DuoBaoActivity page = open();
        VerticalTextview ticker = page.findViewById(R.id.playtext);
        // The separator alone is one character, so length over 1 means a child holds text.
        assertTrue(idleUntil(() -> shown(ticker).length() > 1, 3000));
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 4; i++) { // each notice stays 3 s, then the next scrolls in
            seen.append(shown(ticker)).append('|');
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        }
        // Four 3-second steps pass enough notices to see both expected texts.
        assertTrue(seen.toString(), seen.indexOf("开奖") >= 0 && seen.indexOf("获得夺宝码 100002") >= 0);
        String now = shown(ticker);
        // After destroy, 6 s of idling (two notice periods) must leave the text unchanged, showing
        // the ticker stops with the page.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(now, shown(ticker));
    }

    /** The texts the ticker holds (Robolectric's ViewAnimator keeps its own current child, so both are read). */
    private static String shown(VerticalTextview ticker) {
        return ((TextView) ticker.getChildAt(0)).getText() + "|" + ((TextView) ticker.getChildAt(1)).getText();
    }

    @Test
    public void rulesOpenTheDrawsLinkOrSayThereAreNone() {
        server.stop(); // no draw arrives, so no rule link
        // Built directly with the backend stopped, so no draw arrives and the rule link stays
        // unset.
        DuoBaoActivity early = Robolectric.buildActivity(DuoBaoActivity.class).setup().get();
        early.findViewById(R.id.gz).performClick();
        assertTrue(idleUntil(() -> "暂无规则".equals(ShadowToast.getTextOfLatestToast()), 1000));
        // The field is replaced so tearDown stops this backend; the login is repeated against it.
        server = startBackend();
        login("wx_code_duobao");
        DuoBaoActivity page = open();
        page.findViewById(R.id.gz).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("夺宝规则", web.getStringExtra("title"));
        WebActivity rules = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // The rules page must load a link with the rule path and an id parameter.
        assertTrue(shadowOf((WebView) rules.findViewById(R.id.page_web)).getLastLoadedUrl().contains("/h5/rule?id="));
    }

    @Test
    public void theRecordsListAllAndMine() {
        // Three codes by another user and two by the test user: the all-records screen lists 5 and
        // the user's own screen 2.
        draw(other("wx_code_b"), 3);
        draw(AppConfig.userToken, 2);
        DuoBaoActivity page = open();
        page.findViewById(R.id.jl).performClick();
        Intent all = shadowOf(app).getNextStartedActivity();
        assertEquals(5, records(Robolectric.buildActivity(DuoBaoRecordActivity.class, all).setup().get(), "参与记录"));
        page.findViewById(R.id.my).performClick();
        Intent mine = shadowOf(app).getNextStartedActivity();
        assertEquals(2, records(Robolectric.buildActivity(DuoBaoMyActivity.class, mine).setup().get(), "我的记录"));
    }

    private static int records(BaseActivity screen, String title) {
        assertEquals(title, ((TextView) screen.findViewById(R.id.page_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.page_recycler);
        // The wait's result is ignored; if the list stays empty the count is 0 and the caller's
        // assert fails.
        idleUntil(() -> list.getAdapter().getItemCount() > 0, 5000);
        return list.getAdapter().getItemCount();
    }
}
