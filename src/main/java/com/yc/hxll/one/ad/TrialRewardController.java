/*
 * Runs one rewarded video from slot request to outcome. loadAd asks the backend for a slot and
 * then either calls play or fails. play's Pangle listener tracks click and reward per ad, and on
 * close it tells the callback, may start a trial follow-up, and then settles the outcome directly
 * or through checkReward. fail is the single exit for errors, so every failure gives the same
 * callback order. The trial state (trialParams, sessionStart, floatView) is shared between
 * TrialRequest, TrialRequestCallback and the float view's tap handler, and lives on this one
 * instance.
 */
package com.yc.hxll.one.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.util.CommonUtils;

import java.util.Map;

/**
 * Singleton that plays a rewarded video for a task: it asks the backend for a slot
 * (ads/action/load), loads and shows the video through Pangle, reports show and click, and hands
 * the ad's events to a {@link RewardCallback} in the ad's order. A task ticket given to
 * {@link #loadAd} is checked by the backend after the ad; without one, the ad's own id (tid) is
 * kept in {@link AppConfig#videoTicket} for the task that submits it. It also runs the trial-play
 * follow-up of {@link TrialRequest} for ads that advertise an app with an icon.
 */
public class TrialRewardController {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile TrialRewardController instance;

    /** Dialog whose amount texts TrialRequestCallback fills; null while none is shown. */
    public static View dialogView;
    /** Application context of the last load, for toasts after the page is gone. */
    public static Context appContext;

    /** Fallback slot when the backend answers with an unknown error (the rewarded slot TtAdManagerHolder preloads). */
    private static final String FALLBACK_CODE_ID = "103367729";

    /**
     * Extra info of the running trial: TrialRequest.request sets it and refreshState clears it,
     * and while it is null, float-view taps and startSession do nothing.
     */
    private Map trialParams;
    /**
     * Wall-clock start of the trial in ms, and 0 means not started.
     */
    private long sessionStart;
    /**
     * The single float view on screen, and showFloatView removes any earlier one before adding a
     * new one.
     */
    private View floatView;

    public static TrialRewardController getInstance() {
        // The check is repeated inside the lock so two threads racing here still create only one
        // instance.
        if (instance == null) {
            synchronized (TrialRewardController.class) {
                if (instance == null) {
                    instance = new TrialRewardController();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the backend for a slot of the given ad type and plays it. cb may be null. Any earlier
     * video ticket is cleared, so a task only sees the ticket of an ad that paid out.
     */
    public void loadAd(Context context, int type, String ticket, RewardCallback cb) {
        // The application context outlives the page, so the trial toast can still be shown after
        // the activity is gone.
        appContext = context.getApplicationContext();
        // Cleared before the request, so a ticket from an earlier ad cannot be submitted if this
        // one never pays out.
        AppConfig.videoTicket = "";
        // A null ticket becomes "", so the later isEmpty checks choose the no-ticket path.
        final String taskTicket = ticket == null ? "" : ticket;
        new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // A reply without aid ends as a failure with code -1 and plays nothing.
                if (!data.containsKey("aid") || CommonUtils.isEmpty(String.valueOf(data.get("aid")))) {
                    fail(cb, -1, "暂无广告");
                    return;
                }
                // aid is used as the Pangle code id and tid as the id in reports; a missing tid
                // turns into the text "null".
                play(context, type, taskTicket, String.valueOf(data.get("aid")), String.valueOf(data.get("tid")), cb);
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context ctx) {
                // Same codes as AdInterstitialManager.loadAd: 40303 stops quietly, 40304 shows the
                // message; any other error still plays the fallback slot.
                int code = data.containsKey("code") ? Integer.parseInt(String.valueOf(data.get("code"))) : -1;
                // A reply without code maps to -1 and falls to the default branch, so it still
                // plays the fallback slot.
                switch (code) {
                    case 40303:
                        fail(cb, code, String.valueOf(data.get("message")));
                        break;
                    case 40304:
                        // The base handler runs before the callback hears of the failure.
                        super.onError(data, ctx);
                        fail(cb, code, String.valueOf(data.get("message")));
                        break;
                    default:
                        // The fallback slot is played with an empty tid, so its reports carry no
                        // id, and without a task ticket the stored videoTicket ends up "".
                        play(context, type, taskTicket, FALLBACK_CODE_ID, "", cb);
                        break;
                }
            }

            @Override
            public void onFailure() {
                fail(cb, -1, "网络异常");
            }
        }, "GET").request("https://api.example/api/v2/ads/action/load?minor=2&class=10001&channel=" + AppConfig.channel + "&type=" + type, null);
    }

    /** Loads the slot through Pangle and shows it on the page. */
    private void play(Context context, int type, String ticket, String codeId, String tid, RewardCallback cb) {
        // Pangle shows the video on an activity, so an application or service context fails here
        // with code -1.
        if (!(context instanceof Activity)) {
            fail(cb, -1, "无法展示广告");
            return;
        }
        Activity activity = (Activity) context;
        String uuid = AppConfig.userInfo != null ? String.valueOf(AppConfig.userInfo.get("uuid")) : "";
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setOrientation(1).setUserID(uuid).build();
        // Each load creates its own listener, so the rewarded and clicked flags belong to one ad.
        TtAdManagerHolder.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // No fill or a load error ends through fail, and the video is never shown.
                fail(cb, code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // Guards against a second reward callback from the same ad.
                    private boolean rewarded = false;
                    private boolean clicked = false;

                    @Override
                    public void onAdShow() {
                        report(activity, "showed", type, tid);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        report(activity, "clicked", type, tid);
                        clicked = true;
                        if (cb != null) {
                            cb.onAdClicked();
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // Only the first valid reward counts, and an invalid one leaves rewarded
                        // false, so closing then reports -2.
                        if (!isRewardValid || rewarded) {
                            return;
                        }
                        rewarded = true;
                        // The submitting task sends this back: its own ticket, else this ad's id.
                        AppConfig.videoTicket = CommonUtils.isEmpty(ticket) ? tid : ticket;
                        if (cb != null) {
                            cb.onRewardGathered(ad.getMediaExtraInfo());
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // Close and prepare always come first, before any trial follow-up or
                        // outcome.
                        if (cb != null) {
                            cb.onAdClose();
                            cb.onRewardPrepare();
                        }
                        // The trial follow-up needs both a click and a paid reward.
                        if (clicked && rewarded) {
                            Map extra = ad.getMediaExtraInfo();
                            // A null icon_url is read as "", so ads without an icon start no
                            // trial.
                            if (extra != null && !CommonUtils.isEmpty(String.valueOf(extra.get("icon_url") == null ? "" : extra.get("icon_url")))) {
                                new TrialRequest(TrialRewardController.this).request(activity, extra);
                            }
                        }
                        // Outcome order: not rewarded gives onError(-2); rewarded without a ticket
                        // gives onSuccess at once; rewarded with a ticket waits for the backend
                        // check.
                        if (!rewarded) {
                            if (cb instanceof RewardListener) {
                                ((RewardListener) cb).onError(-2, "未完整观看视频");
                            }
                        } else if (CommonUtils.isEmpty(ticket)) {
                            if (cb instanceof RewardListener) {
                                ((RewardListener) cb).onSuccess();
                            }
                        } else {
                            checkReward(activity, type, ticket, cb);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        // Play errors go through fail, so the callback gets onAdFailed and, for a
                        // listener, onError(-1).
                        fail(cb, -1, "视频播放失败");
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // The listener is set before showing so the first show event is reported.
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /** Backend check of a task ticket after the ad; its result reaches onRewardCheck. */
    private void checkReward(Context context, int type, String ticket, RewardCallback cb) {
        // On success the check data reaches onRewardCheck before a listener gets onSuccess.
        new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (cb != null) {
                    cb.onRewardCheck(data);
                }
                if (cb instanceof RewardListener) {
                    ((RewardListener) cb).onSuccess();
                }
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context ctx) {
                super.onError(data, ctx);
                // A reply without code fails with -1, after the base handler has seen the reply.
                fail(cb, data.containsKey("code") ? Integer.parseInt(String.valueOf(data.get("code"))) : -1, String.valueOf(data.get("message")));
            }

            @Override
            public void onFailure() {
                fail(cb, -1, "网络异常");
            }
        }, "GET").request("https://api.example/api/v2/ads/reward/check?type=" + type + "&ticket=" + ticket, null);
    }

    /** Show and click reports, as AdInterstitialManager sends them (no callback). */
    static void report(Context context, String action, int type, String tid) {
        // Sent with no callback, so the caller never learns whether the report arrived.
        new HttpRequest(context, null, "GET").request("https://api.example/api/v2/ads/action/" + action + "?class=10001&channel=" + AppConfig.channel + "&type=" + type + "&tid=" + tid, null);
    }

    /**
     * Example: code 40303 gives onAdFailed() and then, for a RewardListener, onError(40303,
     * message); a null cb is ignored.
     */
    private static void fail(RewardCallback cb, int code, String message) {
        if (cb == null) {
            return;
        }
        cb.onAdFailed();
        if (cb instanceof RewardListener) {
            ((RewardListener) cb).onError(code, message);
        }
    }

    /** Toast after a trial reward was paid. */
    public static void showRewardToast(Context context) {
        // A null context, e.g. before any load set appContext, shows nothing.
        if (context != null) {
            CommonUtils.showToast(context, "试玩奖励已到账");
        }
    }

    /**
     * Floating icon of the advertised app over the page; a tap asks the backend again with the
     * time played so far.
     */
    void showFloatView(Activity activity, boolean newUser, String iconUrl) {
        // Removed first so at most one float view exists.
        removeFloatView();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Without a content view nothing is shown, and floatView stays null from the removal
        // above.
        if (content == null) {
            return;
        }
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(activity);
        // The icon is a square of 48 dp converted to px.
        int size = CommonUtils.dp2px(activity, 48);
        box.addView(icon, new LinearLayout.LayoutParams(size, size));
        Glide.with(activity).load(iconUrl).into(icon);
        TextView label = new TextView(activity);
        label.setText(newUser ? "新人试玩领红包" : "试玩领奖励");
        box.addView(label);
        // A tap resends the stored params, so the backend gets the time played since startSession.
        box.setOnClickListener(v -> {
            if (trialParams != null) {
                new TrialRequest(this).request(activity, trialParams);
            }
        });
        // Pinned to the right edge, vertically centred, over the page content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        content.addView(box, lp);
        floatView = box;
    }

    /** Starts the trial clock (once per trial) and opens the advertised app when it is installed. */
    void startSession(Activity activity) {
        // Starts once per trial, and only after a TrialRequest has stored the params.
        if (sessionStart > 0 || trialParams == null) {
            return;
        }
        sessionStart = System.currentTimeMillis();
        Object pkg = trialParams.get("package_name");
        // If the app is not installed there is no launch intent and nothing opens, but the clock
        // has already started.
        Intent intent = pkg == null ? null : activity.getPackageManager().getLaunchIntentForPackage(String.valueOf(pkg));
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /** Ends the trial after its reward: the float view goes and the state is reset. */
    void refreshState() {
        // Clearing sessionStart lets the next trial restart the clock.
        removeFloatView();
        trialParams = null;
        sessionStart = 0;
    }

    private void removeFloatView() {
        // Removed only from a ViewGroup parent, and the field is cleared in either case.
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    /**
     * Trial-play request for an app advertised by a rewarded video: the backend answers with the
     * pending reward (coin) while the trial runs, and without coin once it has paid.
     */
    static class TrialRequest {
        /**
         * The instance whose trial state this request reads and writes.
         */
        final TrialRewardController controller;

        TrialRequest(TrialRewardController controller) {
            this.controller = controller;
        }

        /** params is the ad's extra info (package_name, icon_url). */
        void request(Activity activity, Map params) {
            // Stored before the request so the reply's startSession and later float-view taps see
            // these params.
            controller.trialParams = params;
            // Example: started at 1000 ms and now 61000 ms sends t=60000, and before the clock
            // starts it sends 0.
            long played = controller.sessionStart > 0 ? System.currentTimeMillis() - controller.sessionStart : 0;
            // The reply goes to TrialRequestCallback with the same params, which supply the icon
            // for the float view.
            new HttpRequest(activity, new TrialRequestCallback(this, activity, params), "GET")
                    .request("https://api.example/api/v2/trial/reward?package_name=" + params.get("package_name") + "&t=" + played, null);
        }
    }

    /** Hooks of one ad, all empty; callers override what they need. */
    public static class RewardCallback {
        /** Backend check of the task ticket: draw_code, reward, redbag. */
        public void onRewardCheck(ArrayMap<String, Object> data) {
        }

        /** The ad is done (closed), rewarded or not. */
        public void onRewardPrepare() {
        }

        /** No slot, no fill, load or play error, or a failed ticket check. */
        public void onAdFailed() {
        }

        /** The reward arrived; the ad's extra info (package_name of the advertised app), or null. */
        public void onRewardGathered(Map extraInfo) {
        }

        /**
         * Called on a video-bar click, after the click report is sent.
         */
        public void onAdClicked() {
        }

        /**
         * Called on close, before onRewardPrepare.
         */
        public void onAdClose() {
        }
    }

    /** Callback that only wants the outcome: reward (onSuccess) or failure (onError). */
    public static class RewardListener extends RewardCallback {
        /**
         * Called after a paid ad without a ticket, or after a successful ticket check.
         */
        public void onSuccess() {
        }

        /**
         * Codes seen here: -2 for an ad not fully watched, -1 for local or network failures, and
         * otherwise the Pangle or backend code.
         */
        public void onError(int code, String message) {
        }
    }
}
