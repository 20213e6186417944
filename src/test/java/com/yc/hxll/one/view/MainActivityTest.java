/*
 * Launches MainActivity as the launcher would and checks that each bottom tab, and the two inner
 * tabs opened through MainActivity.openNewsTab, puts the expected fragment on screen. A backend is
 * started and stopped around each test.
 */
package com.yc.hxll.one.view;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.yc.hxll.one.view.fragment.MineFragment;
import com.yc.hxll.one.view.fragment.NewsFragment;
import com.yc.hxll.one.view.fragment.NovelFragment;
import com.yc.hxll.one.view.fragment.SVideoFragment;
import com.yc.hxll.one.view.fragment.TaskFragment;
import com.yc.hxll.one.view.fragment.VideoFragment;
import com.zhyu.xiguass.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.yc.hxll.one.TestSupport.idleUntil;
import static com.yc.hxll.one.TestSupport.startBackend;
import static com.yc.hxll.one.TestSupport.stopBackend;
import static com.yc.hxll.one.TestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = startBackend();
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    private MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launch intent must resolve to MainActivity, so the test fails if the
        // launcher entry names another activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void assertShown(MainActivity activity, Class<? extends Fragment> type) {
        // Tab changes settle asynchronously, so each check polls for up to 2 s; the message names
        // the fragment that did not show.
        assertTrue(type.getSimpleName() + " shown", idleUntil(() -> visible(activity, type) != null, 2000));
    }

    @Test
    public void startsFromTheManifestAndWalksEveryTab() {
        MainActivity activity = launch();
        assertShown(activity, VideoFragment.class);
        activity.findViewById(R.id.tab_news).performClick();
        assertShown(activity, NewsFragment.class);
        // openNewsTab is static and takes only an index; 1 must show SVideoFragment and 2
        // NovelFragment.
        MainActivity.openNewsTab(1);
        assertShown(activity, SVideoFragment.class);
        MainActivity.openNewsTab(2);
        assertShown(activity, NovelFragment.class);
        activity.findViewById(R.id.tab_task).performClick();
        assertShown(activity, TaskFragment.class);
        activity.findViewById(R.id.tab_mine).performClick();
        assertShown(activity, MineFragment.class);
        // Home last must bring the first fragment back, not leave the Mine tab's.
        activity.findViewById(R.id.tab_home).performClick();
        assertShown(activity, VideoFragment.class);
    }
}
