/*
 * Holds process-wide state for the app. onCreate stores the application context and registers
 * lifecycle callbacks. These keep a list of created and not yet destroyed activities, plus a
 * pointer to the last one created, started or resumed. onCreate then initialises the ad SDK
 * holder. The static getters read this state from anywhere, and the context getters return null
 * before onCreate has run. The list is guarded by its own lock, and the current activity is
 * volatile so other threads read the latest value.
 */
package com.yc.hxll.one.view.custom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.yc.hxll.one.ad.TtAdManagerHolder;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the app context, tracks the open activities (the foreground one for
 * {@link #getActivity()}, all of them for {@link #finishActivities()}), starts the ad SDK and
 * reports reading/watching time with {@link #reportCost(Context, boolean)}.
 */
public class CustomApplication extends Application {

    private static Context appContext;
    /** The most recently started or resumed activity that is still alive. */
    private static volatile Activity currentActivity;
    /** Created and not yet destroyed activities, oldest first. */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    // Added under the list's lock, which every reader and writer of the list
                    // takes.
                    activities.add(activity);
                }
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                    if (currentActivity == activity) {
                        // When the current activity goes away, the newest remaining one by
                        // creation order takes its place, or null when none is left.
                        currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
                    }
                }
            }
        });
        // Runs after the callbacks are registered, with the application itself as context.
        TtAdManagerHolder.init(this);
    }

    /** The application context. */
    public static Context getAppContext() {
        return appContext;
    }

    /** The application context (same as {@link #getAppContext()}). */
    public static Context getContext() {
        return appContext;
    }

    /** The foreground activity: the one started or resumed last that is not destroyed. */
    public static Activity getActivity() {
        return currentActivity;
    }

    /** Finishes every open activity except MainActivity, which then comes to the front. */
    public void finishActivities() {
        List<Activity> open;
        synchronized (activities) {
            // Copied under the lock and walked outside it, so finishing activities and their
            // lifecycle callbacks can change the list without disturbing the loop.
            open = new ArrayList<>(activities);
        }
        for (Activity activity : open) {
            // MainActivity stays open, and activities already finishing are not finished again.
            if (!(activity instanceof MainActivity) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Reports reading/watching time to the server: {@code end} false opens a watch period (reading
     * starts or resumes), true closes it (the landing page is left, or a reward ad takes over).
     */
    public static void reportCost(Context context, boolean end) {
        // A null context falls back to the application context; if both are null (before onCreate)
        // nothing is sent.
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return;
        }
        new HttpRequest(ctx, null, "GET")
                .request("https://api.example/api/v2/video/cost?type=mini" + (end ? "&end=1" : ""), null);
    }
}
