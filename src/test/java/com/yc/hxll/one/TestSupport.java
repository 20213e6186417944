/*
 * Test helpers for Robolectric tests of the app against a local backend. They start and stop the
 * backend with app state reset, wait for the app's HTTP pool, drive the main looper until replies
 * are handled, and play the WeChat side of login. A lifecycle listener tracks every screen's state
 * so that stopBackend can pause, stop and destroy what a test left open before the server stops.
 * The waiting helpers differ in what they move: settle and idleUntil run due tasks without
 * advancing the looper clock, play advances it 50 ms a step, and stepUntil runs one task at a
 * time.
 */
package com.yc.hxll.one;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.bdnews.RefreshAndLoadMoreView;
import com.zhyu.xiguass.R;
import com.zhyu.xiguass.wxapi.WXEntryActivity;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper while the app's background work answers; starts the backend; plays WeChat's part. */
public final class TestSupport {

    /** The screens of this test's app not yet destroyed, with how far each has come: 1 created, 2 started, 3 resumed. */
    private static final Map<Activity, Integer> screens = new LinkedHashMap<>();
    /**
     * The application being watched; a different application instance gets a new registration and
     * a cleared map.
     */
    private static Application tracked;

    private TestSupport() {
    }

    /**
     * Starts the backend stand-in on the port of the api_host setting, logged out, with the app's flags cleared.
     * Its clock stands at 10:00 of a day, whatever the hour, so that no test meets the end of the backend's day.
     */
    public static BackendServer startBackend() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers once per application, since registering on every call would stack listeners on
        // the same instance.
        if (tracked != app) {
            tracked = app;
            screens.clear();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle state) {
                    screens.put(a, 1);
                }

                @Override
                public void onActivityStarted(Activity a) {
                    screens.put(a, 2);
                }

                @Override
                public void onActivityResumed(Activity a) {
                    screens.put(a, 3);
                }

                @Override
                public void onActivityPaused(Activity a) {
                    // Pausing drops a screen back to started and stopping drops it back to
                    // created, so the map always holds the latest state.
                    screens.put(a, 2);
                }

                @Override
                public void onActivityStopped(Activity a) {
                    screens.put(a, 1);
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    screens.remove(a);
                }
            });
        }
        // AppConfig is static and outlives a test; these resets keep one test's login, tickets and
        // dialog flags from leaking into the next.
        AppConfig.isLogin = false;
        AppConfig.userInfo = null;
        AppConfig.userToken = "";
        AppConfig.pendingTaskId = -1;
        AppConfig.wxBindState = null;
        AppConfig.videoTicket = "";
        AppConfig.taskData = null;
        AppConfig.requesting = AppConfig.showingVideo = AppConfig.newsClicked = false;
        AppConfig.dialogShowing = AppConfig.rainAutoShown = AppConfig.resultDialogShowing = false;
        AppConfig.fudaiDialogShowing = AppConfig.fudaiShowing = AppConfig.luckyBagDialogShowing = false;
        // The port comes from the api_host resource so that the app's requests reach this server.
        BackendServer server = BackendServer.start(URI.create(app.getString(R.string.api_host)).getPort());
        ZonedDateTime now = ZonedDateTime.now();
        ZonedDateTime ten = now.with(LocalTime.of(10, 0));
        // Moves the backend clock to the next 10:00: at 14:30 the gap is 19.5 h (70,200,000 ms),
        // at 08:00 it is 2 h, and exactly 10:00 counts as passed, which moves a full day.
        server.state().advanceClock(Duration.between(now, ten.isAfter(now) ? ten : ten.plusDays(1)).toMillis());
        return server;
    }

    /**
     * Ends a test: lets the replies on their way be handled while its screens stand, closes the screens it left
     * open (which stops their timers), lets the requests that closing sent be answered too, then stops the backend;
     * so no request or reply of one test reaches the next one's backend or app.
     */
    public static void stopBackend(BackendServer server) {
        settle();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A copy, because the lifecycle callbacks change screens during the loop; reversed so the
        // newest screen closes first.
        List<Activity> open = new ArrayList<>(screens.keySet());
        Collections.reverse(open);
        for (Activity a : open) {
            if (screens.getOrDefault(a, 0) == 3) {
                // Pausing sets the entry to 2 through the callback, so the next check stops the
                // same screen; a screen that was only started goes straight to stop.
                instrumentation.callActivityOnPause(a);
            }
            if (screens.getOrDefault(a, 0) == 2) {
                instrumentation.callActivityOnStop(a);
            }
            // Destroying removes the entry; entries removed meanwhile are skipped.
            if (screens.containsKey(a)) {
                instrumentation.callActivityOnDestroy(a);
            }
        }
        // Closing screens stops their timers but may send final requests, and these are answered
        // before the server goes away.
        settle();
        server.stop();
    }

    /** The app's HTTP pool. */
    private static ThreadPoolExecutor http() {
        try {
            // Reads HttpRequest's private static EXECUTOR by reflection; if the field is renamed,
            // the test fails with an AssertionError.
            Field executor = HttpRequest.class.getDeclaredField("EXECUTOR");
            executor.setAccessible(true);
            return (ThreadPoolExecutor) executor.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** How many requests the app has sent so far. */
    public static long sentRequests() {
        // getTaskCount counts every task ever handed to the pool, so tests compare it before and
        // after an action.
        return http().getTaskCount();
    }

    /** Waits (10 s at most) until every request the app has sent is answered and its reply is on the main looper. */
    public static void awaitAnswers() {
        ThreadPoolExecutor http = http();
        // A reading of zero active threads counts only when the reading before it was also zero,
        // and any busy reading resets the count; after 10 s the loop ends quietly without failing.
        long end = System.currentTimeMillis() + 10000;
        // twice in a row: a request handed to an idle thread is not counted until that thread takes it
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; quiet = http.getActiveCount() == 0 ? quiet + 1 : 0) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper, without moving its clock, until the app's requests are answered and their replies handled. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        do {
            // idle runs everything due now; replies posted during awaitAnswers make the looper
            // busy again, so the loop repeats until a pass finds it idle or 10 s have passed.
            main.idle();
            awaitAnswers();
        } while (!main.isIdle() && System.currentTimeMillis() < end);
    }

    /** Idles the main looper until done is true or ms have passed; returns done. */
    public static boolean idleUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        // Sleeps between passes so that background HTTP threads can post their replies.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // A last pass, so work posted during the final sleep is handled before done is read.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The visible fragment of the given type in the activity, or null. */
    public static <T extends Fragment> T visible(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The first fragment in the manager's order that is shown and has its view; hidden or
            // view-less ones are passed over.
            if (type.isInstance(fragment) && fragment.isVisible() && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Registers a package com.tencent.mm, as if WeChat were installed. */
    public static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registering the package lets the app's WeChat-installed check succeed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * WeChat's part: takes the auth request the app sent to WeChat and answers it with the code
     * and the request's state through the app's entry activity.
     */
    public static void answerWeChat(String code) {
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Drains the started-activity queue up to the first intent aimed at the WeChat package,
        // discarding the others; the app must have sent one, since a null here fails at getExtras.
        while (sent != null && !"com.tencent.mm".equals(sent.getComponent() == null ? null : sent.getComponent().getPackageName())) {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Rebuilds the auth request from the intent's extras so that its state can be echoed back.
        SendAuth.Req req = new SendAuth.Req(sent.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        // Echoing the state lets WXEntryActivity match it to AppConfig.wxBindState or treat the
        // answer as a login.
        resp.state = req.state;
        // setup runs create, start and resume; the answer then goes straight to onResp, bypassing
        // handleIntent.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    /** Logs in through the login page and WeChat's answer; returns when the app is logged in. */
    public static void login(String code) {
        installWeChat();
        WxLoginActivity page = Robolectric.buildActivity(WxLoginActivity.class).setup().get();
        // Clicking the page button must send the auth request that answerWeChat then picks up.
        page.findViewById(R.id.page_button).performClick();
        answerWeChat(code);
        // Waits up to 5 s of real time for the login reply and fails the test after that.
        if (!idleUntil(() -> AppConfig.isLogin, 5000)) {
            throw new AssertionError("login did not complete");
        }
    }

    /** Runs the main looper one task at a time (for 10 s at most), so a test can act between two of the app's steps. */
    public static void stepUntil(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // When nothing is queued it sleeps briefly for background replies instead of spinning.
            if (looper.isIdle()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                // One task per step, so done is checked between any two tasks.
                looper.runOneTask();
            }
        }
        // Unlike settle, running out of the 10 s fails the test.
        if (!done.getAsBoolean()) {
            throw new AssertionError("step not reached");
        }
    }

    /** The stand-in ad's buttons: 1 "点击广告", 2 "关闭". */
    public static View adButton(Dialog ad, int i) {
        // Child 0 of the content view is the ad's root, and its children at 1 and 2 are the
        // buttons; another index may return another view or throw.
        return ((ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    /** Installs an app with a launcher page, as the device would after a download. */
    public static void installApp(String pkg) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(pm).installPackage(info);
        // A launcher activity named pkg + ".Main" with a MAIN/LAUNCHER filter, so that asking the
        // package manager for the package's launch activity finds one.
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
    }

    /** Idles the main looper, moving its clock 50 ms a step, until done is true or ms of real time have passed. */
    public static boolean play(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the looper clock 50 ms and runs whatever falls due, so delayed posts
            // fire; a 3000 ms delay takes 60 steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** A backend call of the user of token from outside the app (another device, a task done elsewhere). */
    public static Map<String, Object> call(BackendServer server, String token, String method, String path, String... kv) {
        Map<String, String> p = new HashMap<>();
        // kv holds names and values in turn and needs an even length; a repeated name keeps its
        // last value.
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        // Goes to the backend state directly, not over HTTP, with token naming the user.
        return server.state().handle(method, path, p, token);
    }

    /** A pull from the top of the list: its swipe layout starts refreshing and tells its listener, as the gesture does. */
    public static void pull(RefreshAndLoadMoreView view) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.getChildAt(0);
        // setRefreshing(true) shows the spinner but does not call the listener, so the private
        // mListener is read by reflection and called as a pull would.
        swipe.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view under root (root included) that matches. */
    public static View find(View root, Predicate<View> match) {
        // Depth-first with the parent before its children, so the first match in layout order
        // wins.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button under root with the given label. */
    public static View button(View root, String label) {
        // Matches only Buttons (and their subclasses) whose whole text equals the label; returns
        // null if there is none.
        return find(root, v -> v instanceof Button && label.equals(((Button) v).getText().toString()));
    }
}
