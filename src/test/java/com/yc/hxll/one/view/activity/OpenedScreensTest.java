/*
 * Drives two screens against a local backend started fresh for each test: the wheel page, whose
 * spin the backend refuses, and the news list, which must drop a disliked item and replace rather
 * than append on refresh. Both tests build the activity through Robolectric and poll the UI with
 * the support helpers until the asynchronous loads have finished.
 */
package com.yc.hxll.one.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.AppActivity;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.yc.hxll.one.TestSupport;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.view.activity.bdnews.BdNewsListActivity;
import com.yc.hxll.one.view.activity.bdnews.RefreshAndLoadMoreView;
import com.zhyu.xiguass.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static com.yc.hxll.one.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the screens with a job of their own, the wheel and the Baidu news list. */
@RunWith(RobolectricTestRunner.class)
public class OpenedScreensTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(server);
    }

    @Test
    public void aRefusedSpinShowsItsMessageAndTheWheelStandsStill() {
        TestSupport.login("wx_code_wheel_refused");
        // Three spins are made directly on the backend before the page opens, which leaves the
        // page's own spin to be the refused one.
        for (int i = 0; i < 3; i++) {
            TestSupport.call(server, AppConfig.userToken, "POST", "/api/v2/zhuan/spin");
        }
        ZhuanPanActivity page = Robolectric.buildActivity(ZhuanPanActivity.class).setup().get();
        page.findViewById(R.id.page_button).performClick();
        // The button is enabled again once the refused spin has been handled, so the test waits up
        // to 8000 ms for that before checking the results.
        assertTrue(TestSupport.play(() -> page.findViewById(R.id.page_button).isEnabled(), 8000));
        assertEquals("今日次数已用完", ShadowToast.getTextOfLatestToast());
        // A rotation of 0 and an empty result text show that the refusal started no animation and
        // awarded nothing.
        assertEquals(0f, page.findViewById(R.id.page_wheel).getRotation(), 0f);
        assertEquals("", ((TextView) page.findViewById(R.id.page_text)).getText().toString());
    }

    @Test
    public void theBaiduNewsListShowsTheContentPagesAndItsExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BdNewsListActivity.class);
        // With this extra set to true, the header shows the finished-task text that is checked
        // below.
        intent.putExtra("isfinsh", true);
        BdNewsListActivity page = Robolectric.buildActivity(BdNewsListActivity.class, intent).setup().get();
        assertEquals("任务已完成", ((TextView) page.findViewById(R.id.page_text)).getText().toString());
        RefreshAndLoadMoreView refresh = page.findViewById(R.id.page_refresh);
        ListView list = refresh.getListView();
        // The first content page holds 15 items, and the check on item 0 ties them to channel
        // 1022, page 1.
        assertTrue(idleUntil(() -> list.getCount() == 15, 3000));
        assertTrue(((IBasicCPUData) list.getItemAtPosition(0)).getTitle().contains("频道 1022 第 1 条"));

        // An item disliked on its landing page leaves the list.
        IBasicCPUData second = (IBasicCPUData) list.getItemAtPosition(1);
        // Clicking the row starts the landing activity, which is then built from the recorded
        // intent so that its dislike button can be pressed.
        list.getAdapter().getView(1, null, list).performClick();
        Intent lp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity landing = Robolectric.buildActivity(AppActivity.class, lp).setup().get();
        TestSupport.button(landing.getWindow().getDecorView(), "不感兴趣").performClick();
        assertEquals(14, list.getCount());
        // The check uses identity rather than equality because the row that moved up into position
        // 1 must be a different object.
        assertFalse(second == list.getItemAtPosition(1));

        // A refresh loads page 1 again in place of the list, not after it.
        TestSupport.pull(refresh);
        assertTrue(idleUntil(() -> !refresh.isRefreshing(), 3000));
        // The count is 15, not 14 + 15 = 29, which shows that the refreshed page replaced the
        // shortened list.
        assertEquals(15, list.getCount());
    }
}
