/*
 * Covers login from the Mine tab, the tab's entries and the settings logout, under Robolectric
 * with a backend started for each test. Tests make real clicks, then read the next started intent
 * from the shadow application and, where the screen matters, build that activity from the intent.
 * TestSupport.installWeChat and answerWeChat supply the login client and its reply code; the
 * backend accepts or refuses the code, which decides AppConfig.isLogin, userToken and userInfo.
 * Because every start is queued, tests drain the queue after the main activity starts so next()
 * returns the intent of the click just made.
 */
package com.yc.hxll.one.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.hxll.one.TestSupport;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.activity.DetailActivity;
import com.yc.hxll.one.view.activity.InfoActivity;
import com.yc.hxll.one.view.activity.SettingActivity;
import com.yc.hxll.one.view.activity.TiXianNewActivity;
import com.yc.hxll.one.view.dialog.QianDaoDialog;
import com.yc.hxll.one.view.fragment.MineFragment;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.yc.hxll.one.TestSupport.idleUntil;
import static com.yc.hxll.one.TestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: WeChat login, the Mine tab and its entries, the WeChat bind, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginMineTest {

    private BackendServer server;
    /**
     * Its shadow holds the queue of started activities that next() reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(server);
    }

    private Intent next() {
        // Pops one intent from the shadow's queue per call and returns null once empty, which the
        // drain loops use to stop.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A second overload because Activity and View each declare findViewById without sharing a
     * type.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The Mine tab of the started app. */
    private MineFragment openMine(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.tab_mine).performClick();
        // The tab switch settles asynchronously, so this polls for up to 3 s; the second visible
        // call then returns the same fragment.
        assertTrue(idleUntil(() -> visible(main.get(), MineFragment.class) != null, 3000));
        return visible(main.get(), MineFragment.class);
    }

    @Test
    public void loggedOutMineLogsInThroughWeChatAndShowsTheBackendsUser() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MineFragment mine = openMine(main);
        assertEquals("未登录", text(mine.getView(), R.id.username));
        assertEquals("-", text(mine.getView(), R.id.uid));
        // Discards intents queued while the activity started, so the first next() below belongs to
        // the userinfo click.
        while (next() != null) {
            // drop what the start opened
        }

        mine.getView().findViewById(R.id.userinfo).performClick();
        Intent login = next();
        assertEquals(WxLoginActivity.class.getName(), login.getComponent().getClassName());
        TestSupport.installWeChat();
        WxLoginActivity page = Robolectric.buildActivity(WxLoginActivity.class, login).setup().get();
        page.findViewById(R.id.page_button).performClick();
        // The reply code is given after the click, finishing the login the page began; the backend
        // accepts this code, while the code in aRefusedCodeShowsTheMessageAndStaysLoggedOut is
        // refused.
        TestSupport.answerWeChat("wx_code_mine");
        assertTrue(idleUntil(() -> AppConfig.isLogin, 5000));
        assertTrue("the login page closes", page.isFinishing());

        // The fragment is not rebuilt; pausing and resuming the activity is the step after which
        // it shows the new user, and idleUntil waits for that refresh.
        main.pause().resume();
        String nickname = (String) AppConfig.userInfo.get("nickname");
        assertTrue(idleUntil(() -> nickname.equals(text(mine.getView(), R.id.username)), 3000));
        assertEquals(AppConfig.userInfo.get("uuid"), text(mine.getView(), R.id.uid));
        // A newly logged-in user shows a money text of "0".
        assertEquals("0", text(mine.getView(), R.id.money));
    }

    @Test
    public void withoutWeChatTheMessageShowsAndNothingIsSent() {
        // installWeChat is not called here, so the click meets no client: a toast shows, nothing
        // starts, no dialog opens and the page stays.
        WxLoginActivity page = Robolectric.buildActivity(WxLoginActivity.class).setup().get();
        page.findViewById(R.id.page_button).performClick();
        assertEquals("登录失败，请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aRefusedCodeShowsTheMessageAndStaysLoggedOut() {
        TestSupport.installWeChat();
        WxLoginActivity page = Robolectric.buildActivity(WxLoginActivity.class).setup().get();
        page.findViewById(R.id.page_button).performClick();
        TestSupport.answerWeChat("forged");
        assertTrue(idleUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(AppConfig.isLogin);
        // A refused code leaves the token as the empty string.
        assertEquals("", AppConfig.userToken);
        assertFalse(page.isFinishing());
    }

    @Test
    public void eachMineEntryOpensItsScreenWithWhatItsExtrasAsk() {
        TestSupport.login("wx_code_entries");
        // A history line of kind hongbao: the new-user red envelope.
        server.state().handle("POST", "/api/v2/reward/reg", new java.util.HashMap<>(), AppConfig.userToken);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = openMine(main).getView();
        while (next() != null) {
            // drop what the start opened
        }

        root.findViewById(R.id.userinfo).performClick();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next()).setup().get();
        assertEquals(AppConfig.userInfo.get("nickname"), text(info, R.id.page_nickname));

        // Parallel arrays: each click must start DetailActivity with the act extra of the same
        // index; two entries share suipian.
        int[] ids = {R.id.mysuipian, R.id.jinbijilu, R.id.tixianquanmx, R.id.wodesuipian, R.id.wodeyaoqing};
        String[] acts = {"suipian", "jinbi", "hongbao", "suipian", "yaoqing"};
        for (int i = 0; i < ids.length; i++) {
            root.findViewById(ids[i]).performClick();
            Intent intent = next();
            assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(acts[i], intent.getStringExtra("act"));
        }
        // Clicked again because the loop already consumed the first intent for this entry; this
        // one is built into a screen.
        root.findViewById(R.id.tixianquanmx).performClick();
        DetailActivity coupons = Robolectric.buildActivity(DetailActivity.class, next()).setup().get();
        ListView list = coupons.findViewById(R.id.page_list);
        assertTrue(idleUntil(() -> list.getCount() == 1, 5000));
        // List items are ArrayMap rows, and the one line added above carries this title.
        assertEquals("新人红包", ((ArrayMap<?, ?>) list.getItemAtPosition(0)).get("title"));

        root.findViewById(R.id.mytixianquan).performClick();
        assertEquals(TiXianNewActivity.class.getName(), next().getComponent().getClassName());
        root.findViewById(R.id.dangqianyue).performClick();
        assertEquals(TiXianNewActivity.class.getName(), next().getComponent().getClassName());
        root.findViewById(R.id.qiandao_go).performClick();
        assertEquals(QianDaoDialog.class.getName(), next().getComponent().getClassName());
        root.findViewById(R.id.zaixiankefu).performClick();
        Intent service = next();
        assertEquals("在线客服", service.getStringExtra("title"));
        // The ref link must hold openid made of the app_name string followed directly by the
        // user's uuid, for example a name X and uuid 123 give openid=X123.
        assertTrue(service.getStringExtra("ref").contains("openid=" + app.getString(R.string.app_name) + AppConfig.userInfo.get("uuid")));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, service).setup().get();
        assertEquals("在线客服", text(web, R.id.page_title));
    }

    @Test
    public void settingsLogoutLeavesTheMineTabLoggedOutAndLoginAgainWorks() {
        TestSupport.login("wx_code_logout");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MineFragment mine = openMine(main);
        String nickname = (String) AppConfig.userInfo.get("nickname");
        assertTrue(idleUntil(() -> nickname.equals(text(mine.getView(), R.id.username)), 3000));
        while (next() != null) {
            // drop what the start opened
        }

        mine.getView().findViewById(R.id.setting).performClick();
        // The main activity is paused while Settings is open, so resume below can refresh the tab
        // to the logged-out state.
        main.pause();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next()).setup().get();
        setting.findViewById(R.id.page_button).performClick();
        // Logging out finishes the settings page.
        assertTrue(setting.isFinishing());
        main.resume();
        assertEquals("未登录", text(mine.getView(), R.id.username));
        mine.getView().findViewById(R.id.userinfo).performClick();
        assertEquals(WxLoginActivity.class.getName(), next().getComponent().getClassName());
        // A settings page opened while logged out hides its logout button.
        assertEquals(View.GONE, Robolectric.buildActivity(SettingActivity.class).setup().get()
                .findViewById(R.id.page_button).getVisibility());

        // The same code logs in again, and the assert compares with the nickname read before
        // logout.
        TestSupport.login("wx_code_logout");
        main.pause().resume();
        assertTrue(idleUntil(() -> nickname.equals(text(mine.getView(), R.id.username)), 3000));
    }
}
