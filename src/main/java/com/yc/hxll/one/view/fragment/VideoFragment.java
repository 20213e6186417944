/*
 * Drives the video home tab. It hosts the `DPSdk` draw-video feed as a child fragment, a draggable
 * floating ring that times a reward, a bubble reward with its countdown, a red-packet rain and
 * several download-and-try tasks. Nearly every feature is a GET request to the reward server whose
 * reply sets visibility, timers and click handlers. `AppConfig.dialogShowing` acts as a lock so
 * that only one popup chain is open at a time. `onResume`, also called directly after dialogs
 * close, re-runs the chain `checkRegReward` → `checkSign` → `refreshRainState` →
 * `checkVdownDialog`, which picks the next popup. Install tracking for tasks 30 and 31 sits in
 * static fields shared with `ShiwanDialogCallback` and `PackageAddedReceiver`.
 */
package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.fview.FloatWindowListener;
import com.yc.hxll.one.fview.FloatWindowManager;
import com.yc.hxll.one.fview.FloatingMagnetView;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.storage.PrefsStore;
import com.yc.hxll.one.user.UserInfoLoader;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.DuoBaoActivity;
import com.yc.hxll.one.view.activity.TiXianNewActivity;
import com.yc.hxll.one.view.custom.CircularProgressView;
import com.yc.hxll.one.view.dialog.QianDaoDialog;
import com.yc.hxll.one.view.dialog.RewardDialog;
import com.zhyu.xiguass.R;

import java.util.Calendar;
import java.util.Map;
import java.util.Random;

/*
 * 视频版本首页
 * */

public class VideoFragment extends BaseFragment {
    /**
     * Lottie bubble view. It is hidden while the bubble countdown runs, and `refreshBubbleState`
     * swaps its click handler depending on whether the bubble can be claimed.
     */
    private LottieAnimationView taskAnimView;
    /**
     * `DPSdk` draw feed, which stays null until `initDrawWidget` succeeds, so every use is
     * null-checked. Dialogs pause it when they open and resume it on their close paths.
     */
    IDPWidget drawWidget;
    private TextView countDownText;
    /**
     * Countdown to the next rain, shown inside the rain reward dialog. It is cancelled when that
     * dialog is closed, when a new one opens, or on destroy.
     */
    private CountDownTimer rainTimer;
    /**
     * Rain waiting dialog. While it is non-null, `redBagTimer` also writes the remaining time into
     * it; both of its buttons null it again.
     */
    private AlertDialog yuDialog;
    /**
     * Countdown to the next rain on the home button. `startRedBagCountDown` does nothing while
     * this is set, and `refreshRainState` cancels it before each reply is applied.
     */
    private CountDownTimer redBagTimer;
    /**
     * Ring inside the floating view that times the pull reward. Its played time is saved in
     * `onPause` and restored in `onResume`.
     */
    private CircularProgressView progressView;

    /**
     * Countdown for trial state `st == 1`. Every `refreshShiwanState` reply replaces it, so only
     * one ever updates the button text.
     */
    private CountDownTimer shiwanTimer;
    /**
     * Builds the floating ring once in `initView`. `onStart` attaches it to the activity and
     * `onStop` detaches it.
     */
    private FloatWindowManager floatingHelper;
    private FloatingMagnetView floatingView;
    /**
     * The background is a `ClipDrawable` whose level, 0 to 10000, shows bubble countdown progress
     * while `progressCover` is shown over it.
     */
    private ImageView progressBack;
    private ImageView progressCover;
    /** 为 true 时不再启动拉活进度条 */
    private boolean pullProgressStarted = true;
    // 拉活进度条是否已走完，等待领取
    private boolean pullProgressDone = false;
    // 拉活奖励状态, -1：未初始化，0：达到上限
    private int pullStatus = -1;
    /**
     * Seconds the ring must run before the pull reward is due. It is taken from the ring replies
     * only when the key is present, and multiplied by 1000 when passed to the ring.
     */
    private int pullTarget = 0;
    /**
     * Coin badge on the ring, shown once the ring coin request succeeds and hidden again in
     * `loadPullRing` and `onResume`.
     */
    private ImageView coinIcon;
    /** 进度走完时有弹窗在显示，稍后再请求拉活奖励 */
    private boolean pendingRingReward = false;

    /** 页面是否处于暂停状态 */
    private boolean paused = false;
    /** 是否正在等待登录回来后直接请求注册奖励 */
    private boolean pendingLoginReturn = false;
    /**
     * Package-added receiver for tasks 30 and 31. It is package-visible so `ShiwanDialogCallback`
     * can unregister it, and every path that unregisters it also nulls it.
     */
    PackageAddedReceiver packageReceiver;
    /**
     * Bubble countdown, cancelled at the start of each `refreshBubbleState` so that two timers
     * never drive the same views.
     */
    private CountDownTimer bubbleTimer;


    /**
     * Package-added receiver for task 27, registered only after the server has accepted the ad
     * click. It unregisters itself on the first install, and `onAdClose` drops it otherwise.
     */
    private InstallBroadcastReceiver installReceiver;
    /**
     * True only after the click request of task 27 succeeded; `onAdClose` asks for the result only
     * when it is set, then clears it.
     */
    private boolean adClicked = false;
    /**
     * Package installed during task 27, used to name and launch the app in the pending dialogs. It
     * is emptied when the task pays out or is dropped.
     */
    private String targetPkg = "";
    /**
     * Ticket of the task 27 ad click. It stays empty until the click reply arrives and is cleared
     * right after the completion request is sent.
     */
    private String installTicket = "";
    /**
     * Set when `openTargetApp` launches the installed app; the next `onResume` clears it and calls
     * `requestTaskEnd` once.
     */
    private boolean pendingTaskEnd = false;
    /**
     * Ticket from the start request in `openTargetApp`. It is sent with the end request, and
     * `requestTaskEnd` reports nothing while it is empty.
     */
    private String taskTicket = "";
    /**
     * Current download task id, set in `startVideoTask`. A value of 31 switches timing to the wall
     * clock; other values use usage-stats foreground time.
     */
    int videoTaskType = 0;
    /**
     * Static, like the fields below, so the value is shared with `ShiwanDialogCallback` and the
     * receiver. It is sent with each progress check and emptied whenever the task ends or is given
     * up.
     */
    static String videoTicket = "";
    /**
     * Package that `PackageAddedReceiver` saw installed. `checkInstallReturn` uses it to measure
     * time and `showInstallWaitDialog` uses it to name and launch the app.
     */
    static String installPkgName = "";
    /**
     * Timing baseline in ms. For task 31 it is a wall-clock moment; for other tasks it is the
     * package's foreground total, so subtracting it from a later reading gives the time spent in
     * the app.
     */
    static long installStartTime = 0;
    /**
     * Task 31 only: the duration already counted on earlier visits. Each check adds the time since
     * `installStartTime` to it and stores the new sum.
     */
    static long accumulatedTime = 0;
    /**
     * Set when the user heads to the installed app, either from the wait dialog button or by
     * pausing on task 30 with that dialog open. The next `onResume` runs `checkInstallReturn` once
     * and clears it.
     */
    private static boolean waitingForReturn = false;

    /**
     * The one "one step left" dialog. Later progress replies only rewrite its step text rather
     * than open a second dialog.
     */
    AlertDialog installWaitDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    /**
     * Wires the header shortcuts, starts the feed SDK and builds the floating ring. Any exception
     * is only logged, so the rest of the page stays unwired after a failure.
     */
    @Override
    public void initView(View v) {
        try {
            setImmersive(true);
            taskAnimView = v.findViewById(R.id.iv_task);
            countDownText = v.findViewById(R.id.tv_qipao_count_down);
            progressBack = v.findViewById(R.id.iv_back_jindu);
            progressCover = v.findViewById(R.id.iv_cover_jindu);

            // Only logged-out users get a login handler here; for logged-in users the bubble
            // handler comes from `refreshBubbleState`.
            if (!AppConfig.isLogin) {
                taskAnimView.setOnClickListener(v1 -> {
                    startActivity(WxLoginActivity.class);
                });
            }
            // Each shortcut sends logged-out users to the login screen instead of the target page.
            findView(R.id.qiandao_go).setOnClickListener(v1 -> {
                startActivity(AppConfig.isLogin ? QianDaoDialog.class : WxLoginActivity.class);
            });
            findView(R.id.tixian_go).setOnClickListener(v1 -> {
                startActivity(AppConfig.isLogin ? TiXianNewActivity.class : WxLoginActivity.class);
            });
            findView(R.id.tixian_go_hongbao).setOnClickListener(v1 -> {
                if (AppConfig.isLogin) {
                    Intent intent = new Intent(activity, TiXianNewActivity.class);
                    intent.putExtra("act", "hongbao");
                    startActivity(intent);
                    return;
                }
                startActivity(WxLoginActivity.class);
            });
            findView(R.id.duobao).setOnClickListener(v1 -> {
                startActivity(AppConfig.isLogin ? DuoBaoActivity.class : WxLoginActivity.class);
            });
            FrameLayout feedContent = (FrameLayout) findView(R.id.feed_content);
            initDpSdk();
            floatingHelper = new FloatWindowManager();
            floatingHelper.setLayout(R.layout.pull_video_jindu);
            floatingHelper.setWidth(CommonUtils.dp2px(activity, 48));
            floatingHelper.setHeight(CommonUtils.dp2px(activity, 50));
            floatingHelper.setMode(Gravity.LEFT);
            // 记忆控件位置
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            // The ring's top margin is stored in prefs as a string. The first run stores the 500dp
            // default, so later runs always read a saved value.
            String fViewTop = PrefsStore.getInstance(activity).getString("video_fview_top");
            if (!CommonUtils.isEmpty(fViewTop)) {
                layoutParams.topMargin = toInt(fViewTop);
            } else {
                layoutParams.topMargin = CommonUtils.dp2px(activity, 500);
                PrefsStore.getInstance(activity).putString("video_fview_top", toStr(layoutParams.topMargin));
            }
            floatingHelper.setLayoutParams(layoutParams);
            floatingHelper.build();
            floatingHelper.setListener(new FloatWindowListener() {
                @Override
                public void onClick(FloatingMagnetView floatingView) {
                    // Status 0 means today's cap is reached. Otherwise a tap opens the dialog only
                    // once the ring has finished; the amounts passed are blank because that dialog
                    // does not display them.
                    if (pullStatus == 0) {
                        CommonUtils.showToast(activity, "明天再领");
                    } else if (pullProgressDone) {
                        showPullVideoDialog("", "", "");
                    }
                }

                @Override
                public void onMoved(int x, int y) {
                    // Saving every move lets the next `initView` put the ring back where the user
                    // left it.
                    PrefsStore.getInstance(activity).putString("video_fview_top", toStr(y));
                }
            });

            floatingView = floatingHelper.getView();
            progressView = floatingView.findViewById(R.id.cpv);
            // Kept invisible until `loadPullRing` gets a reply, so logged-out users never see the
            // ring.
            floatingView.setVisibility(View.INVISIBLE);
            coinIcon = floatingView.findViewById(R.id.iv_lingjb);
            loadPullRing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null map means logged out: both counters show dashes, and the rain and trial buttons are
     * hidden and given empty click handlers. Points of 1,000,000 or more are shown in units of ten
     * thousand using integer division, so 1,234,567 shows as "123万+".
     */
    @Override
    protected void updateUserInfo(ArrayMap<String, Object> userInfo) {
        try {
            if (userInfo != null) {
                setViewText(R.id.jinbi, toInt(userInfo.get("point")) >= 1000000
                        ? (toInt(userInfo.get("point")) / 10000) + "万+"
                        : toStr(userInfo.get("point"))
                );
                setViewText(R.id.hongbao, userInfo.get("cash_balance"));
            } else {
                setViewText(R.id.hongbao, "-");
                setViewText(R.id.jinbi, "-");
                findView(R.id.hongbaoyu).setVisibility(View.INVISIBLE);
                findView(R.id.shiwan).setOnClickListener(v -> {
                });
                findView(R.id.shiwan).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the feed at once when the SDK is already initialised, otherwise from the init
     * listener. The listener calls `initDrawWidget` whatever `success` is, and any exception there
     * is caught and logged.
     */
    private void initDpSdk() {
        if (DPSdk.isInitSuccess()) {
            initDrawWidget();
        } else {
            if (!CommonUtils.isEmpty("SDK_Setting_YOUR_APP_ID.json")) {
                DPSdkConfig.Builder builder = new DPSdkConfig.Builder()
                        .debug(false)
                        .needInitAppLog(false)
                        .initListener(success -> {
                            Log.i("testInit", success + "222");

                            initDrawWidget();
                        });
                DPSdk.init(activity, "SDK_Setting_YOUR_APP_ID.json", builder.build());
            }
        }
    }

    /**
     * Creates the draw feed and puts its fragment into `feed_content`. `commitAllowingStateLoss`
     * lets this run from the SDK callback even after the activity has saved its state.
     */
    private void initDrawWidget() {
        try {
            drawWidget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()
                    .adOffset(0)
                    .drawContentType(1)
                    .drawChannelType(2)
                    .hideFollow(true)
                    .hideChannelName(true) // 隐藏频道管理
                    .hideClose(true, null)
                    .listener(null));
            Fragment drawFragment = drawWidget.getFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.feed_content, drawFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The feed is a child fragment added through the SDK, so this class forwards hidden changes,
     * pause, resume and the visible hint to it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (drawWidget != null && drawWidget.getFragment() != null) {
            drawWidget.getFragment().onHiddenChanged(hidden);
        }
    }

    /**
     * Saves the ring's played time so `onResume` can continue from there. It marks the page paused
     * so the rain will not pop up on its own. On task 30, leaving while the wait dialog is open
     * counts as going to the installed app.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (drawWidget != null && drawWidget.getFragment() != null) {
            drawWidget.getFragment().onPause();
        }
        if (progressView != null) {
            pullElapsed = progressView.getCurrentPlayTime();
            progressView.pause();
        }
        if (installWaitDialog != null && videoTaskType == 30) {
            waitingForReturn = true;
        }

        // Reports the end of a viewing session; no callback is given, so the reply is ignored.
        HttpRequest httpRequest = new HttpRequest(activity, null, "GET");
        httpRequest.request("https://api.rewardvideo.example/api/v2/video/cost?type=mini&end=1",null);


    }

    /**
     * Also called directly after many dialogs close, to redo the whole refresh. `checkRegReward`
     * starts the popup chain only if no dialog holds `AppConfig.dialogShowing`.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Covers a login that happened after `initView` ran while logged out.
        if (AppConfig.isLogin && !pullRingLoaded) {
            loadPullRing();
        }

        updateUserInfo(AppConfig.userInfo);
        refreshData();
        paused = false;
        // If a login started from the registration dialog did not complete, the pending direct
        // claim is dropped.
        if (pendingLoginReturn && !AppConfig.isLogin) {
            pendingLoginReturn = false;
        }
        checkRegReward();
        if (drawWidget != null && drawWidget.getFragment() != null) {
            drawWidget.getFragment().onResume();
        }
        // `pullElapsed` is zeroed after use, so a direct `onResume` call with no pause before it
        // passes 0.
        if (progressView != null) {
            coinIcon.setVisibility(View.GONE);
            progressView.resume(pullElapsed);
            pullElapsed = 0;
        }
        if (AppConfig.isLogin) refreshBubbleState();

        refreshShiwanState();
        // `pendingTaskEnd` was set by `openTargetApp`, so this resume is the return from the
        // launched app.
        if (pendingTaskEnd) {
            pendingTaskEnd = false;
            requestTaskEnd();
        }
        checkInstallReturn();

        // Reports the start of a viewing session; the reply is ignored.
        HttpRequest httpRequest = new HttpRequest(activity, null, "GET");
        httpRequest.request("https://api.rewardvideo.example/api/v2/video/cost?type=mini",null);

    }


    /**
     * Runs at most once per trip out, then reports the measured time. Task 31 measures wall-clock
     * time since `installStartTime` plus earlier visits; other tasks measure the growth of the
     * package's foreground total since install. Example for task 31: with `accumulatedTime` at
     * 20000 and the user away 15000 ms, duration becomes 35000, which is also stored as the new
     * `accumulatedTime`.
     */
    private void checkInstallReturn() {
        if (!waitingForReturn) {
            return;
        }
        waitingForReturn = false;
        long duration;
        boolean isAd = videoTaskType == 31;
        if (isAd) {
            duration = System.currentTimeMillis() - installStartTime + accumulatedTime;
            accumulatedTime = duration;
        } else {
            duration = getForegroundTime(installPkgName) - installStartTime;
        }
        // A reply with "time" means the task is unfinished, so the wait dialog shows 60 minus that
        // value in seconds. Without it the task is complete: tracking is reset and the reward
        // dialog shown.
        HttpRequest req = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (data.containsKey("time")) {
                    int time = toInt(data.get("time"));
                    showInstallWaitDialog(time);
                } else {
                    if (installWaitDialog != null) {
                        installWaitDialog.dismiss();
                        installWaitDialog = null;
                    }
                    installStartTime = 0;
                    videoTicket = "";
                    installPkgName = "";
                    RewardDialog.getInstance().show(activity, 0,
                            toInt(data.get("coin")), 0f,
                            Float.parseFloat(String.valueOf(data.get("redbag"))),
                            "", "完成任务", new RewardDialog.RewardDialogCallback() {
                                @Override
                                public void onClose() {
                                    if (drawWidget != null) {
                                        drawWidget.resume();
                                    }
                                    onResume();
                                }
                            });
                }
            }
        });
        // The "t" value is the duration, then two random digits from `%02d` (00 to 98), then the
        // user's uuid, all joined as text. Duration 35000 with random 7 gives "3500007" followed
        // by the uuid. It reads `AppConfig.userInfo`, so a logged-in user is assumed.
        req.request("https://api.rewardvideo.example/api/v3/videodown3/index?id=" + videoTaskType + "&ticket=" + videoTicket + "&t=" + duration + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
    }


    /**
     * The floating ring is attached to the activity only between `onStart` and `onStop`.
     */
    @Override
    public void onStart() {
        super.onStart();
        floatingHelper.attach(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        floatingHelper.detach(activity);
    }

    /**
     * Cancels every timer and unregisters any receiver still held, so none of them calls back into
     * a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (drawWidget != null) {
            drawWidget.destroy();
        }
        if (redBagTimer != null) {
            redBagTimer.cancel();
            redBagTimer = null;
        }
        if (rainTimer != null) {
            rainTimer.cancel();
            rainTimer = null;
        }
        if (shiwanTimer != null) {
            shiwanTimer.cancel();
            shiwanTimer = null;
        }
        if (installReceiver != null) {
            activity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        if (packageReceiver != null) {
            activity.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }

        if (bubbleTimer != null) {
            bubbleTimer.cancel();
            bubbleTimer = null;
        }
    }

    /**
     * Holds the lock while it asks for the sign-in state. State 1 opens the sign-in screen with
     * request code 1, and `onActivityResult` releases the lock on return. Any other state releases
     * it at once and moves the chain on to `refreshRainState`.
     */
    private void checkSign() {
        AppConfig.dialogShowing = true;
        HttpRequest req = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onFailure() {
                AppConfig.dialogShowing = false;
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context ctx) {
                super.onError(data, ctx);
                AppConfig.dialogShowing = false;
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (toInt(data.get("state")) == 1) {
                    startActivityForResult(new Intent(activity, QianDaoDialog.class), 1);
                } else {
                    AppConfig.dialogShowing = false;
                    refreshRainState();
                }
            }
        }, "GET");
        req.request("https://api.rewardvideo.example/api/v3/reward/sign/state", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the sign-in screen opened by `checkSign`; the result itself is not
        // read.
        if (requestCode == 1) {
            AppConfig.dialogShowing = false;
        }
    }

    // 气泡奖励状态
    private void refreshBubbleState() {
        // Resets to the "ready" look before asking. Status 1 with interval 0 makes the bubble
        // claimable now, and status 1 with a positive interval starts a countdown. Any other
        // status leaves an empty click handler and no timer.
        if (bubbleTimer != null) {
            bubbleTimer.cancel();
            bubbleTimer = null;
        }
        countDownText.setVisibility(View.GONE);
        progressBack.setVisibility(View.GONE);
        progressCover.setVisibility(View.GONE);
        taskAnimView.setVisibility(View.VISIBLE);
        HttpRequest req = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (toInt(data.get("status")) == 1 && toInt(data.get("interval")) == 0) {
                    countDownText.setVisibility(View.GONE);
                    progressBack.setVisibility(View.GONE);
                    progressCover.setVisibility(View.GONE);
                    taskAnimView.setVisibility(View.VISIBLE);
                    taskAnimView.setOnClickListener(v -> {
                        showQipaoReward(toStr(data.get("coin")), toStr(data.get("redbag")));
                    });
                } else {
                    taskAnimView.setOnClickListener(v -> {
                    });
                    if (toInt(data.get("status")) == 1) {
                        int interval = toInt(data.get("interval"));
                        // One tick per second over `interval` seconds. The interval cannot be 0
                        // here, because status 1 with interval 0 took the first branch, so the
                        // progress division below never divides by zero.
                        bubbleTimer = new CountDownTimer(toInt(data.get("interval")) * 1000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Whole seconds by truncation: 4500 ms left shows "4s".
                                int left = (int) (millisUntilFinished / 1000L);
                                countDownText.setVisibility(View.VISIBLE);
                                countDownText.setText("倒计时" + left + "s");
                                progressBack.setVisibility(View.VISIBLE);
                                progressCover.setVisibility(View.VISIBLE);
                                taskAnimView.setVisibility(View.GONE);
                                // Posted to the view so the level is set on the UI thread. With
                                // interval 10 and 4 s left, progress is 0.6 and the level is 6000
                                // of 10000.
                                taskAnimView.post(() -> {
                                    float progress = (float) (interval - left) / interval;
                                    Log.i("testProgress", "progress=" + progress);
                                    ((ClipDrawable) progressBack.getBackground()).setLevel((int) (progress * 10000.0F));
                                });
                            }

                            @Override
                            public void onFinish() {
                                countDownText.setVisibility(View.GONE);
                                progressBack.setVisibility(View.GONE);
                                progressCover.setVisibility(View.GONE);
                                taskAnimView.setVisibility(View.VISIBLE);
                                taskAnimView.setOnClickListener(v -> {
                                    showQipaoReward(toStr(data.get("coin")), toStr(data.get("redbag")));
                                });
                                // Asks the server again instead of reusing the old reply, so the
                                // claim handler set just above may be replaced.
                                refreshBubbleState();
                            }
                        }.start();
                    }
                }
            }
        }, "GET");
        req.request("https://api.rewardvideo.example/api/v2/reward/bubble", null);
    }

    /**
     * Entry point of the popup chain, which returns at once while any dialog holds the lock. With
     * `has_reg_reward` 1 it claims directly when the user has just logged in from the registration
     * dialog, and otherwise shows that dialog. Any other value hands the lock on to `checkSign`.
     */
    public void checkRegReward() {
        if (AppConfig.dialogShowing) {
            return;
        }
        AppConfig.dialogShowing = true;
        HttpRequest req = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onFailure() {
                AppConfig.dialogShowing = false;
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context ctx) {
                super.onError(data, ctx);
                AppConfig.dialogShowing = false;
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (toInt(data.get("has_reg_reward")) == 1) {
                    if (pendingLoginReturn && AppConfig.isLogin) {
                        requestRegReward();
                    } else {
                        showRegDialog();
                    }
                } else {
                    checkSign();
                }
            }
        }, "GET");
        req.request("https://api.rewardvideo.example/api/v2/reward/reg", null);
    }

    /**
     * Claims the registration reward and refreshes the data. On success the lock stays held until
     * a button of the red-packet dialog releases it or moves the chain on.
     */
    private void requestRegReward() {
        HttpRequest req = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onFailure() {
                AppConfig.dialogShowing = false;
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context ctx) {
                super.onError(data, ctx);
                AppConfig.dialogShowing = false;
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                showRedBagDialog(toStr(map.get("coin")), toStr(map.get("message")));
                refreshData();
            }
        });
        req.request("https://api.rewardvideo.example/api/v2/reward/reg", null);
    }

    /**
     * Both buttons close this step. "go" releases the lock and opens the withdrawal page on its
     * red-packet tab. "channel" resumes the feed and moves the chain on to `checkSign`, which
     * keeps the lock.
     */
    private void showRedBagDialog(String coin, String message) {
        try {
            // Returns before building a dialog on an activity that is finishing.
            if (activity.isFinishing()) return;
            AlertDialog d = new AlertDialog.Builder(activity).create();
            Window w = d.getWindow();
            // `setContentView` comes after `show()` so the custom layout replaces the alert's own
            // content view.
            d.show();
            w.setContentView(R.layout.dialog_hongbao_open);
            d.setCancelable(false);
            setWindowText(w, R.id.jl, coin);
            setWindowText(w, R.id.desc, message);
            w.findViewById(R.id.desc).setVisibility(View.VISIBLE);
            setWindowText(w, R.id.jl_tag, "元");
            w.findViewById(R.id.go).setOnClickListener(v -> {
                d.dismiss();
                AppConfig.dialogShowing = false;
                Intent intent = new Intent(activity, TiXianNewActivity.class);
                intent.putExtra("act", "hongbao");
                startActivity(intent);
            });
            w.findViewById(R.id.channel).setOnClickListener(v -> {
                if (drawWidget != null) drawWidget.resume();
                d.dismiss();
                checkSign();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the feed while the packet is offered. Logged-in users claim at once. Logged-out users
     * are sent to login with `pendingLoginReturn` set and the lock released, so the `onResume` on
     * return reaches `checkRegReward` and claims directly.
     */
    private void showRegDialog() {
        try {
            if (activity.isFinishing()) return;
            if (drawWidget != null) {
                drawWidget.pause();
            }
            AlertDialog d = new AlertDialog.Builder(activity).create();
            Window w = d.getWindow();
            d.show();
            w.setContentView(R.layout.dialog_hongbao);
            d.setCancelable(false);
            ((ImageView) w.findViewById(R.id.hb_bg)).setImageResource(AppConfig.isLogin
                    ? R.drawable.dialog_hongbao_new : R.drawable.dialog_hongbao_new_nologin);
            w.findViewById(R.id.open).setOnClickListener(v -> {
                if (AppConfig.isLogin) {
                    requestRegReward();
                    d.dismiss();
                } else {
                    pendingLoginReturn = true;
                    startActivity(WxLoginActivity.class);
                    d.dismiss();
                    AppConfig.dialogShowing = false;
                }
            });
            w.findViewById(R.id.channel).setOnClickListener(v -> {
                if (drawWidget != null) drawWidget.resume();
                d.dismiss();
                checkSign();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (drawWidget != null && drawWidget.getFragment() != null) {
            drawWidget.getFragment().setUserVisibleHint(isVisibleToUser);
        }
    }

    // 拉活金币
    private void loadPullRing() {
        // Needs a login, and setting `pullRingLoaded` keeps `onResume` from loading twice. Target
        // and status change only when their keys are present, so missing keys keep the old values.
        // Status 0 greys the packet and leaves the ring stopped; any other status clears the
        // started flag and restarts it.
        if (!AppConfig.isLogin) return;
        pullRingLoaded = true;
        coinIcon.setVisibility(View.GONE);
        HttpRequest req = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (data.containsKey("target")) {
                    pullTarget = toInt(data.get("target"));
                }
                if (data.containsKey("status")) {
                    pullStatus = toInt(data.get("status"));
                }
                ImageView hb = floatingView.findViewById(R.id.cpv_hongbao);
                hb.setImageResource(pullStatus == 0 ? R.drawable.pull_video_cpv_hongbao_hui : R.drawable.pull_video_cpv_hongbao);
                if (pullStatus != 0) {
                    pullProgressStarted = false;
                    startPullProgress();
                }
                // The first-use tip stays visible until the ring dialog is first opened, which
                // writes this pref.
                if (CommonUtils.isEmpty(PrefsStore.getInstance(activity).getString("pull_video_tip_first"))) {
                    floatingView.findViewById(R.id.pull_video_tip).setVisibility(View.VISIBLE);
                }
                floatingView.setVisibility(View.VISIBLE);
            }
        }, "GET");
        req.request("https://api.rewardvideo.example/api/v2/reward/ring", null);
    }

    /** 拉活状态是否已加载 */
    private boolean pullRingLoaded = false;

    /** 暂停时记录的已播放时间 */
    private long pullElapsed = 0;

    /**
     * Does nothing unless the user is logged in, the ring is not started and the cap is not
     * reached; callers clear `pullProgressStarted` to ask for a restart. With a target of 30 the
     * ring runs for 30000 ms from progress 0.
     */
    private void startPullProgress() {
        if (!AppConfig.isLogin || pullProgressStarted || pullStatus == 0) return;

        pullProgressStarted = true;
        progressView.setProgress(0);
        progressView.start(100, pullTarget * 1000,
                new CircularProgressView.OnProgressFinishListener() {
                    @Override
                    public void onFinish() {
                        // `pullProgressDone` blocks a second finish and is cleared only when the
                        // reward is claimed. If another dialog holds the lock, the claim is
                        // deferred through `pendingRingReward`, which `checkVdownDialog` takes up
                        // once no task popup is due.
                        if (!pullProgressDone) {
                            pullProgressDone = true;
                            if (!activity.isFinishing()) {
                                if (AppConfig.dialogShowing) {
                                    pendingRingReward = true;
                                } else {
                                    requestRingCoin();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the amounts and opens the ring dialog; on failure or error the dialog still opens,
     * with fixed amounts.
     */
    private void requestRingCoin() {
        HttpRequest req = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onFailure() {
                showPullVideoDialog("3000", "200", "-");
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context ctx) {
                showPullVideoDialog("3000", "200", "-");
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // The coin badge appears only on a successful reply, marking the reward as ready.
                coinIcon.setVisibility(View.VISIBLE);
                showPullVideoDialog(toStr(data.get("coin")), toStr(data.get("redbag")), toStr(data.get("single_coin")));
            }
        }, "GET");
        req.request("https://api.rewardvideo.example/api/v2/reward/ring/coin", null);
    }

    // 领取拉活奖励
    final void requestRingReward(AlertDialog d, int ring) {
        // Posts "ring=" with the given value. On success it clears `pullProgressDone`, updates
        // target and status and shows the reward. Closing the reward dialog resumes the feed,
        // releases the lock, re-runs `onResume` and restarts the ring unless the new status is 0.
        HttpRequest req = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                pullProgressDone = false;
                d.dismiss();
                if (data.containsKey("target")) {
                    pullTarget = toInt(data.get("target"));
                }
                if (data.containsKey("status")) {
                    pullStatus = toInt(data.get("status"));
                }
                ImageView hb = floatingView.findViewById(R.id.cpv_hongbao);
                hb.setImageResource(pullStatus == 0 ? R.drawable.pull_video_cpv_hongbao_hui : R.drawable.pull_video_cpv_hongbao);
                RewardDialog.getInstance().show(activity, 0,
                        toInt(data.get("coin")), 0f,
                        Float.parseFloat(String.valueOf(data.get("redbag"))),
                        "", "", new RewardDialog.RewardDialogCallback() {
                            @Override
                            public void onClose() {
                                if (drawWidget != null) {
                                    drawWidget.resume();
                                }
                                AppConfig.dialogShowing = false;
                                onResume();
                                if (pullStatus != 0) {
                                    pullProgressStarted = false;
                                    startPullProgress();
                                }
                            }
                        });
            }
        });
        req.request("https://api.rewardvideo.example/api/v2/reward/ring", "ring=" + ring);
    }

    /** 拉活视频 */
    private void showPullVideoDialog(String coin, String quan, String singleCoin) {
        // Returns without showing while another dialog holds the lock; the ring stays done, so a
        // later tap on it tries again.
        if (activity.isFinishing()) return;
        if (AppConfig.dialogShowing) {
            return;
        }
        AppConfig.dialogShowing = true;
        if (drawWidget != null) {
            drawWidget.pause();
        }
        // 隐藏引导
        if (CommonUtils.isEmpty(PrefsStore.getInstance(activity).getString("pull_video_tip_first"))) {
            // Opening this dialog once marks the tip as seen for good and hides it.
            PrefsStore.getInstance(activity).putString("pull_video_tip_first", "1");
            floatingView.findViewById(R.id.pull_video_tip).setVisibility(View.GONE);
        }
        AlertDialog d = new AlertDialog.Builder(activity).create();
        Window w = d.getWindow();
        d.show();
        w.setContentView(R.layout.dialog_hongbao);
        d.setCancelable(false);

        ((ImageView) w.findViewById(R.id.hb_bg)).setImageResource(R.drawable.dialog_hongbao_zhuanquan);
        w.findViewById(R.id.open).setOnClickListener(v -> {
            // Loads a rewarded ad, and `RingRewardAdCallback` gets this fragment and the dialog to
            // finish the claim.
            TrialRewardController.getInstance().loadAd(activity, 26, "", new RingRewardAdCallback(this, d));
        });
        // Leaving gives up only this attempt: `pullProgressDone` stays true, so the full ring can
        // still be tapped to reopen the dialog.
        w.findViewById(R.id.channel).setOnClickListener(v -> {
            if (drawWidget != null) {
                drawWidget.resume();
            }
            d.dismiss();
            AppConfig.dialogShowing = false;
        });
    }

    // 定义 InstallBroadcastReceiver 类
    public class InstallBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string has the form "package:<name>", so the text after the colon is the
            // package name.
            String packageName = intent.getDataString().split(":")[1]; // 提取包名
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                targetPkg = packageName;

                HttpRequest httpRequest = new HttpRequest(activity, null, "GET");
                // Reports the task 27 install, ignoring the reply. The receiver then unregisters
                // itself so that only the first install counts.
                httpRequest.request("https://api.rewardvideo.example/api/v2/videodown2/down?id=27", null);
                // 解绑广播接收器
                if (installReceiver != null) {
                    activity.unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
            }
        }
    }


    /**
     * `st` 0 offers the task and opens the task tab with the returned id. `st` 1 shows a countdown
     * until the reward can be claimed, and `st` 2 means today's limit is reached. Any other value
     * hides the button and leaves it inert.
     */
    private void refreshShiwanState() {
        if (!AppConfig.isLogin) {
            return;
        }
        HttpRequest r = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                int id = toInt(data.get("id"));
                int st = toInt(data.get("st"));
                RelativeLayout ivShiwan = findView(R.id.shiwan);
                setViewText(R.id.shiwan_text, data.get("text"));
                // Cancels the old countdown before applying a new reply, so two timers never write
                // `shiwan_text`.
                if (shiwanTimer != null) {
                    shiwanTimer.cancel();
                    shiwanTimer = null;
                }
                ImageView ivShiwanImg = findView(R.id.shiwan_img);
                RequestOptions gifOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                if (st == 0) {
                    Glide.with(activity).asGif()
                            .apply(gifOptions)
                            .load(R.drawable.home_shiwan_state)
                            .into(ivShiwanImg);
                    ivShiwan.setOnClickListener(v -> {
                        // 前往任务tab
                        MainActivity.openTaskTab(id);
                    });
                    ivShiwan.setVisibility(View.VISIBLE);
                } else if (st == 1) {
                    Glide.with(activity).asGif()
                            .apply(gifOptions)
                            .load(R.drawable.home_shiwan_state)
                            .into(ivShiwanImg);
                    int time = toInt(data.get("time"));
                    ivShiwan.setOnClickListener(v -> {
                        CommonUtils.showToast(activity, "倒计时结束再领");
                    });
                    ivShiwan.setVisibility(View.VISIBLE);
                    shiwanTimer = new CountDownTimer(time * 1000L, 1000L) {
                        @Override
                        public void onTick(long v) {
                            // 1000 ms is added before formatting, so the text rounds up and never
                            // shows zero while time remains.
                            setViewText(R.id.shiwan_text, CommonUtils.formatTime((int) (v + 1000)));
                        }

                        @Override
                        public void onFinish() {
                            // Asks again when the countdown ends, so the button moves on to its
                            // next state.
                            refreshShiwanState();
                        }
                    }.start();
                } else if (st == 2) {
                    Glide.with(activity).asGif()
                            .apply(gifOptions)
                            .load(R.drawable.home_shiwan_state_hui)
                            .into(ivShiwanImg);
                    ivShiwan.setOnClickListener(v -> {
                        CommonUtils.showToast(activity, "明天再领");
                    });
                    ivShiwan.setVisibility(View.VISIBLE);
                } else {
                    ivShiwan.setOnClickListener(v -> {
                    });
                    ivShiwan.setVisibility(View.INVISIBLE);
                }
            }
        }, "GET");
        r.request("https://api.rewardvideo.example/api/v3/videodown/state", null);
    }

    /**
     * Takes the lock and records the task id that `ShiwanDialogCallback` and
     * `PackageAddedReceiver` read, then asks for the task amounts. That callback releases the lock
     * on failure or on close.
     */
    private void startVideoTask(int taskId) {
        AppConfig.dialogShowing = true;
        videoTaskType = taskId;
        HttpRequest req = new HttpRequest(activity, new ShiwanDialogCallback(this), "GET");
        req.request("https://api.rewardvideo.example/api/v3/videodown3/index?id=" + videoTaskType, null);

    }

    /**
     * Last step of the popup chain. `vdown_id` 27, 30 and 31 have their own flows, and any other
     * positive id gets the generic trial dialog. When no task is pending, a ring reward deferred
     * by `startPullProgress` is claimed now.
     */
    private void checkVdownDialog() {
        if (!AppConfig.isLogin) {
            return;
        }
        HttpRequest req = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                int vid = toInt(data.get("vdown_id"));
                if (vid > 0) {
                    if (vid == 27) {
                        showVideoShiwan();
                    } else if (vid == 30) {
                        startVideoTask(30);
                    } else if (vid == 31) {
                        startVideoTask(31);
                    } else {


                        // The lock is taken before the request, and `onFailure` and `onError`
                        // release it and re-run `onResume`.
                        AppConfig.dialogShowing = true;
                        HttpRequest req = new HttpRequest(activity, new HttpCallback() {
                            @Override
                            public void onFailure() {
                                AppConfig.dialogShowing = false;
                                onResume();
                            }


                            @Override
                            public void onError(ArrayMap<String, Object> data, Context ctx) {
                                super.onError(data, ctx);
                                AppConfig.dialogShowing = false;
                                onResume();
                            }

                            @Override
                            public void onSuccess(ArrayMap<String, Object> data) {
                                showTaskDialog(vid, data);
                            }
                        }, "GET");
                        req.request("https://api.rewardvideo.example/api/v2/videodown/index?id=" + vid, null);

                    }
                } else {
                    if (pendingRingReward) {
                        pendingRingReward = false;
                        requestRingCoin();
                    }
                }
            }
        }, "GET");
        req.request("https://api.rewardvideo.example/api/v3/videodown/dialog", null);
    }

    // 视频任务 试玩 + 下压包
    private void showTaskDialog(int taskId, ArrayMap<String, Object> data) {
        try {
            if (activity.isFinishing()) return;
            AlertDialog d = new AlertDialog.Builder(activity).create();
            Window w = d.getWindow();
            d.show();
            w.setContentView(R.layout.dialog_shiwan);
            d.setCancelable(false);
            setWindowText(w, R.id.jine, "+" + data.get("coin"));
            setWindowText(w, R.id.tixianquan, "+" + data.get("redbag"));
            setWindowText(w, R.id.step_title, "任务要求");
            setWindowText(w, R.id.content, "点击下面按钮观看完整视频，并下载视频里面的APP试玩60秒，如果视频里不是APP则点进去体验60秒。");
            w.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
            w.findViewById(R.id.btn).setOnClickListener(v -> {

                // The ad slot depends on the task id: 11 maps to 16, 13 maps to 20, and any other
                // id keeps 11.
                int adType = 11;
                if (taskId == 11) {
                    adType = 16;
                } else if (taskId == 13) {
                    adType = 20;
                }
                // 加载激励视频
                TrialRewardController.getInstance().loadAd(activity, adType, "", new VideoTaskRewardHandler(this, d, taskId));

            });
            // Closing gives up the task, releases the lock and re-runs the refresh chain.
            w.findViewById(R.id.close).setOnClickListener(v -> {
                d.dismiss();
                AppConfig.dialogShowing = false;
                onResume();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 领取气泡奖励
    final void bubbleReward(AlertDialog d) {
        // Claims the bubble reward; `d` may be null and is then not dismissed. Closing the reward
        // dialog re-runs `onResume`, which reloads the bubble state.
        HttpRequest r = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (d != null) {
                    d.dismiss();
                }
                RewardDialog.getInstance().show(activity, 0,
                        toInt(data.get("coin")), 0f,
                        Float.parseFloat(String.valueOf(data.get("redbag"))),
                        "", "", new RewardDialog.RewardDialogCallback() {
                            @Override
                            public void onClose() {
                                if (drawWidget != null) {
                                    drawWidget.resume();
                                }
                                onResume();
                            }
                        });
            }
        });
        r.request("https://api.rewardvideo.example/api/v2/reward/bubble", null);
    }

    // 视频任务 试玩
    private void showVideoShiwan() {
        // Entry point of task 27. It takes the lock, fetches the amounts and shows the intro
        // dialog. Both dismiss buttons release the lock and re-run `onResume`; the start button
        // runs `startShiwanTask`.
        AppConfig.dialogShowing = true;
        HttpRequest req = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onFailure() {
                AppConfig.dialogShowing = false;
                onResume();
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context ctx) {
                super.onError(data, ctx);
                AppConfig.dialogShowing = false;
                onResume();
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                AlertDialog d = new AlertDialog.Builder(activity).create();
                Window w = d.getWindow();
                d.show();
                w.setContentView(R.layout.dialog_video_shiwan);
                d.setCancelable(false);
                setWindowText(w, R.id.jine, "+" + data.get("coin"));
                setWindowText(w, R.id.tixianquan, "+" + data.get("redbag"));
                w.findViewById(R.id.btn).setOnClickListener(v -> startShiwanTask(d));
                w.findViewById(R.id.channel).setOnClickListener(v -> {
                    d.dismiss();
                    AppConfig.dialogShowing = false;
                    onResume();
                });
                w.findViewById(R.id.close).setOnClickListener(v -> {
                    d.dismiss();
                    AppConfig.dialogShowing = false;
                    onResume();
                });
            }
        }, "GET");
        req.request("https://api.rewardvideo.example/api/v2/videodown2/index?id=27", null);
    }


    // 视频任务 待领取
    private void showPendingReward(int budgetCoin, int budgetCoupon, int time) {
        // Shown when the time spent in the app was too short. It lists the amounts still pending
        // and the seconds already played, and its button launches the app again for another try.
        if (activity.isFinishing()) return;
        AlertDialog d = new AlertDialog.Builder(activity).create();
        Window w = d.getWindow();
        d.show();
        w.setContentView(R.layout.dialog_video_shiwan_two);
        d.setCancelable(false);
        w.findViewById(R.id.jl_value).setVisibility(View.GONE);
        w.findViewById(R.id.line_tag_img).setVisibility(View.GONE);
        setWindowText(w, R.id.title, "待领奖励");
        setWindowText(w, R.id.jinbi_tag, "金币:" + budgetCoin);
        setWindowText(w, R.id.tixianquan_tag, "提现券:" + budgetCoupon);
        setWindowText(w, R.id.time, "已试玩" + time + "秒");
        setWindowText(w, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(targetPkg) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");
        w.findViewById(R.id.btn).setOnClickListener(v -> {
            // 打开下载的APP
            openTargetApp(d);
        });
        // Closing drops the pending task by emptying `targetPkg`, then releases the lock.
        w.findViewById(R.id.close).setOnClickListener(v -> {
            d.dismiss();
            targetPkg = "";
            AppConfig.dialogShowing = false;
            onResume();
        });
    }

    /**
     * Falls back to a generic label when the package is not installed; an empty `targetPkg` falls
     * back the same way.
     */
    public String getAppLabel(String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "刚才下载的APP";
    }


    /**
     * Launches the installed app, sets `pendingTaskEnd` so the next `onResume` asks for the
     * result, and fetches the start ticket. The dialog closes only when that ticket arrives. If
     * launching throws, a toast is shown and `pendingTaskEnd` stays unset.
     */
    private void openTargetApp(AlertDialog d) {
        try {
            Intent i = activity.getPackageManager().getLaunchIntentForPackage(targetPkg);
            startActivity(i);
            pendingTaskEnd = true;
            HttpRequest r = new HttpRequest(activity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    taskTicket = toStr(data.get("ticket"));
                    d.dismiss();
                }
            }, "GET");
            r.request("https://api.rewardvideo.example/api/v2/videodown2/start?id=27", null);
        } catch (Exception e) {
            CommonUtils.showToast(activity, "找不到该APP，请勿卸载");
        }
    }

    /**
     * With no ticket there is nothing to report, so it only releases a lock that is still held. A
     * reply with `budget_coin` means the time fell short and the pending dialog reopens; otherwise
     * the reward is shown.
     */
    private void requestTaskEnd() {
        if (CommonUtils.isEmpty(taskTicket)) {
            if (AppConfig.dialogShowing) {
                AppConfig.dialogShowing = false;
                onResume();
            }
            return;
        }
        HttpRequest req = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onFailure() {
                AppConfig.dialogShowing = false;
                onResume();
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context ctx) {
                super.onError(data, ctx);
                AppConfig.dialogShowing = false;
                onResume();
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (data.containsKey("budget_coin")) {
                    showPendingReward(toInt(data.get("budget_coin")),
                            toInt(data.get("budget_coupon")),
                            toInt(data.get("time")));
                } else {
                    targetPkg = "";
                    RewardDialog.getInstance().show(activity, 0,
                            toInt(data.get("coin")), 0f,
                            Float.parseFloat(String.valueOf(data.get("redbag"))),
                            "", "完成任务", new RewardDialog.RewardDialogCallback() {
                                @Override
                                public void onClose() {
                                    if (drawWidget != null) {
                                        drawWidget.resume();
                                    }
                                    onResume();
                                }
                            });
                }
            }
        });

        // Posts task 27 with the ticket obtained in `openTargetApp`.
        req.request("https://api.rewardvideo.example/api/v2/videodown2/end", "id=27&ticket=" + taskTicket);

    }

    /**
     * Records the installed package and the timing baseline: the wall clock for task 31, and the
     * package's foreground total for other tasks. It unregisters itself after the first install.
     */
    class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取应用的包名
            String packageName = intent.getDataString().split(":")[1];
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                installPkgName = packageName;
                installStartTime = videoTaskType == 31 ? System.currentTimeMillis() : getForegroundTime(installPkgName);
                if (packageReceiver != null) {
                    activity.unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
            }
        }
    }

    /**
     * Checks the usage-stats app-op for this app's uid. Above KitKat it asks `AppOpsManager`, and
     * older releases count as allowed. Only `MODE_ALLOWED` passes, so `MODE_DEFAULT` counts as not
     * granted.
     */
    final boolean hasUsageStatsPermission() {
        AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        int mode = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                ? appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), activity.getPackageName())
                : AppOpsManager.MODE_ALLOWED;
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Explains how to grant usage access and opens the system usage-access list. The start button
     * in `ShiwanDialogCallback` checks again the next time it is pressed.
     */
    final void showPermissionDialog() {
        if (activity.isFinishing()) return;
        AlertDialog d = new AlertDialog.Builder(activity).create();
        Window w = d.getWindow();
        d.show();
        w.setContentView(R.layout.dialog_shiwan);
        d.setCancelable(false);
        setWindowText(w, R.id.title, "开启系统权限");
        setWindowText(w, R.id.btn, "立即开启");
        setWindowText(w, R.id.open_quanxian, "1、在列表中找到<b>“" + getString(R.string.app_name) + "”</b><br/>2、开启<b>允许查看使用情况</b>访问权限<br/>3、返回本APP完成任务");
        w.findViewById(R.id.open_quanxian).setVisibility(View.VISIBLE);
        w.findViewById(R.id.btn).setOnClickListener(v -> {
            // 跳转到应用使用情况权限页面
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivity(intent);
            d.dismiss();
        });
        w.findViewById(R.id.channel).setOnClickListener(v -> d.dismiss());
        w.findViewById(R.id.channel).setVisibility(View.VISIBLE);
        w.findViewById(R.id.close).setOnClickListener(v -> d.dismiss());
    }

    /**
     * Aggregates usage over the last calendar month and returns the package's total foreground
     * time in ms. It returns 0 when the package has no entry or its entry is null.
     */
    final long getForegroundTime(String packageName) {
        // 计算从当前时间到1个月前的时间范围
        Calendar cale = Calendar.getInstance();
        long endTime = cale.getTimeInMillis();
        cale.add(Calendar.MONTH, -1);
        long startTime = cale.getTimeInMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, UsageStats> usageStatsMap = usageStatsManager.queryAndAggregateUsageStats(startTime, endTime);
        for (String pkgName : usageStatsMap.keySet()) {
            if (pkgName.equals(packageName)) {
                UsageStats usageStats = usageStatsMap.get(pkgName);
                if (usageStats != null) {
                    long totalTimeInForeground = usageStats.getTotalTimeInForeground(); // 统计时间段内应用在前台的总时长，单位毫秒
                    return totalTimeInForeground;
                }
            }
        }
        return 0;
    }

    // 视频任务2 下载回来后
    final void showInstallWaitDialog(int time) {
        // Falls back to a generic name when the package cannot be found.
        String title = "刚才下载的APP";
        try {
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(installPkgName, PackageManager.GET_META_DATA);
            title = packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The task needs 60 s, so a reply time of 45 shows 15 s left; a time above 60 would show a
        // negative number. Task 30's text tells the user to open the app themselves.
        int remainingSeconds = 60 - time;
        String content;
        if (videoTaskType == 30) {
            content = "1、打开<b>“" + title + "”</b>并注册<br/>2、完成注册后体验<font color='#f32626'>" + remainingSeconds + "秒</font>";
        } else {
            content = "1、点击下方按钮打开<b>“" + title + "”</b><br/>2、完成注册后体验<font color='#f32626'>" + remainingSeconds + "秒</font>";
        }
        // Later replies only rewrite the step text of the existing dialog.
        if (installWaitDialog != null) {
            Window w = installWaitDialog.getWindow();
            setWindowText(w, R.id.step, content);
        } else {
            if (activity.isFinishing()) return;
            installWaitDialog = new AlertDialog.Builder(activity).create();
            Window w = installWaitDialog.getWindow();
            installWaitDialog.show();
            w.setContentView(R.layout.dialog_shiwan);
            installWaitDialog.setCancelable(false);
            setWindowText(w, R.id.title, "还差一步◎即可领奖");
            setWindowText(w, R.id.btn, "前往注册并体验");
            setWindowText(w, R.id.channel, "放弃奖励");
            setWindowText(w, R.id.step, content);
            w.findViewById(R.id.shiwan_step).setVisibility(View.VISIBLE);
            // Marks the trip out so `checkInstallReturn` runs on return. Task 31 restarts its
            // clock here, because its time is summed visit by visit in `accumulatedTime`.
            w.findViewById(R.id.btn).setOnClickListener(v -> {
                waitingForReturn = true;
                if (videoTaskType == 31) {
                    installStartTime = System.currentTimeMillis();
                }
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(installPkgName);
                if (intent != null) {
                    startActivity(intent);
                }
            });
            // Giving up and closing both reset all install tracking, release the lock and refresh
            // the page.
            w.findViewById(R.id.channel).setOnClickListener(v -> {
                installWaitDialog.dismiss();
                installWaitDialog = null;
                installStartTime = 0;
                videoTicket = "";
                installPkgName = "";
                AppConfig.dialogShowing = false;
                onResume();
            });
            w.findViewById(R.id.channel).setVisibility(View.VISIBLE);
            w.findViewById(R.id.close).setOnClickListener(v -> {
                installWaitDialog.dismiss();
                installWaitDialog = null;
                installStartTime = 0;
                videoTicket = "";
                installPkgName = "";
                AppConfig.dialogShowing = false;
                onResume();
            });
        }
    }

    // 视频任务2 试玩下压包
    private void startShiwanTask(AlertDialog d) {
        // Resets task 27 state, then plays ad slot 25. The first click is recorded with the
        // server, which returns a ticket and arms the install receiver. Closing the ad after a
        // recorded click asks for the result; otherwise only a toast is shown.
        adClicked = false;
        installTicket = "";
        targetPkg = "";
        TrialRewardController.getInstance().loadAd(activity, 25, "", new TrialRewardController.RewardCallback() {
            @Override
            public void onAdClicked() {
                // Skips the request once a ticket exists, so later clicks in the same ad do not
                // ask for a new one.
                if (CommonUtils.isEmpty(installTicket)) {
                    HttpRequest req = new HttpRequest(activity, new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> data) {
                            installTicket = toStr(data.get("ticket"));
                            adClicked = true;
                            if (installReceiver == null) {
                                // 注册广播
                                installReceiver = new InstallBroadcastReceiver();
                                IntentFilter filter = new IntentFilter();
                                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                                filter.addDataScheme("package");
                                activity.registerReceiver(installReceiver, filter);
                            }
                        }
                    }, "GET");
                    req.request("https://api.rewardvideo.example/api/v2/videodown2/click?id=27", null);
                }
            }

            @Override
            public void onAdClose() {
                // 检查apk是否安装
                if (adClicked) {
                    adClicked = false;
                    // The receiver is dropped on close whether or not an install was seen.
                    if (installReceiver != null) {
                        activity.unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                    // 发起完成任务请求
                    HttpRequest req = new HttpRequest(activity, new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> data) {
                            d.dismiss();
                            // `budget_coin` means the trial is still too short, so `showShiwanTwo`
                            // shows what was earned and what is still pending.
                            if (data.containsKey("budget_coin")) {
                                showShiwanTwo(toInt(data.get("coin")),
                                        toInt(data.get("coupon")),
                                        toInt(data.get("budget_coin")),
                                        toInt(data.get("budget_coupon")),
                                        toInt(data.get("time")));
                            } else {
                                targetPkg = "";
                                RewardDialog.getInstance().show(activity, 0,
                                        toInt(data.get("coin")), 0f,
                                        toInt(data.get("coupon")),
                                        "", "完成任务", new RewardDialog.RewardDialogCallback() {
                                            @Override
                                            public void onClose() {
                                                if (drawWidget != null) {
                                                    drawWidget.resume();
                                                }
                                                onResume();
                                            }
                                        });
                            }
                        }
                    });
                    req.request("https://api.rewardvideo.example/api/v2/videodown2/index", "id=27&ticket=" + installTicket);
                    // Cleared right after sending, so the next ad click records a new ticket.
                    installTicket = "";
                } else {
                    CommonUtils.showToast(activity, "请按要求完成任务");
                }
            }
        });
        // Sent alongside the ad load; no callback is given, so the reply is ignored.
        new HttpRequest(activity, null, "GET").request("https://api.rewardvideo.example/api/v2/videodown2/index?id=27", null);
    }

    // 视频任务2 试玩下压包 待领取
    private void showShiwanTwo(int coin, int coupon, int budgetCoin, int budgetCoupon, int time) {
        // Closing does not end the task; it falls back to `showPendingReward` with the same budget
        // and time.
        if (activity.isFinishing()) return;
        AlertDialog d = new AlertDialog.Builder(activity).create();
        Window w = d.getWindow();
        d.show();
        w.setContentView(R.layout.dialog_video_shiwan_two);
        d.setCancelable(false);
        setWindowText(w, R.id.jinbi, "+" + coin);
        setWindowText(w, R.id.tixianquan, "+" + coupon);
        setWindowText(w, R.id.jinbi_tag, "金币:" + budgetCoin);
        setWindowText(w, R.id.tixianquan_tag, "提现券:" + budgetCoupon);
        setWindowText(w, R.id.time, "已试玩" + time + "秒");
        setWindowText(w, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(targetPkg) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");
        w.findViewById(R.id.btn).setOnClickListener(v -> {
            openTargetApp(d);
        });
        w.findViewById(R.id.close).setOnClickListener(v -> {
            d.dismiss();
            showPendingReward(budgetCoin, budgetCoupon, time);
        });
    }

    // 气泡广告
    private void showQipaoReward(String coin, String quan) {
        // The close button only dismisses and leaves the lock alone. Claiming plays an ad whose
        // `BubbleRewardAdCallback` gets this dialog so it can close it.
        AlertDialog d = new AlertDialog.Builder(activity).create();
        Window w = d.getWindow();
        d.show();
        w.setContentView(R.layout.dialog_qipao_reward);
        d.setCancelable(false);

        TextView hbTv = w.findViewById(R.id.tv_hb);
        hbTv.setText(quan);
        TextView jinbiTv = w.findViewById(R.id.tv_jinbi);
        jinbiTv.setText(coin);
        w.findViewById(R.id.close).setOnClickListener(v -> {
            d.dismiss();
        });
        w.findViewById(R.id.iv_lingqu).setOnClickListener(view -> {
            TrialRewardController.getInstance().loadAd(activity, 23, "", new BubbleRewardAdCallback(this, d));
        });
    }

    /**
     * Skipped while logged out or while another dialog holds the lock. `red_e` 1 means a rain
     * packet is ready. Otherwise it shows the countdown to the next rain, or the daily-limit text
     * when none remain, and moves the chain on to `checkVdownDialog`.
     */
    final void refreshRainState() {
        if (!AppConfig.isLogin || AppConfig.dialogShowing) {
            return;
        }
        HttpRequest r = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {

                if (redBagTimer != null) {
                    redBagTimer.cancel();
                    redBagTimer = null;
                }
                TextView tv = findView(R.id.hb_text);
                if (toInt(data.get("red_e")) == 1) {
                    tv.setText("可领取");
                    findView(R.id.hongbaoyu).setOnClickListener(v -> {
                    });
                    // Auto-shows only if the page is active, no dialog is open and it has not
                    // already auto-shown; `rainAutoShown` stays set until a rain reward dialog is
                    // closed.
                    if (!paused && !AppConfig.dialogShowing && !AppConfig.rainAutoShown) {
                        AppConfig.rainAutoShown = true;
                        AppConfig.dialogShowing = true;
                        if (drawWidget != null) drawWidget.pause();
                        Glide.with(activity).asGif()
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .load(R.drawable.hby)
                                .into((ImageView) findView(R.id.hby_img));
                        findView(R.id.hby).setVisibility(View.VISIBLE);
                        // Plays the rain animation for 2000 ms, with nothing done per tick, then
                        // hides it and opens the packet dialog.
                        new CountDownTimer(2000, 1000) {
                            @Override
                            public void onTick(long v) {

                            }

                            @Override
                            public void onFinish() {
                                findView(R.id.hby).setVisibility(View.GONE);
                                showHongbaoDialog(
                                        toInt(data.get("red_e_show_ad")) == 1,
                                        "今日剩" + data.get("red_e_count") + "个红包",
                                        toInt(data.get("red_e_vdown"))
                                );
                            }
                        }.start();

                    }
                } else {
                    // `red_e_count` above 0 means more rain will come, so the countdown starts and
                    // a tap shows the waiting tip.
                    if (toInt(data.get("red_e_count")) > 0) {
                        startRedBagCountDown(toInt(data.get("red_e_time")));
                        findView(R.id.hongbaoyu).setOnClickListener(v -> {
                            showHongbaoYu(toStr(data.get("red_e_care_tip")));
                        });
                    } else {
                        tv.setText("明天再领");
                        findView(R.id.hongbaoyu).setOnClickListener(v -> {
                            CommonUtils.showToast(activity, "明天再领");
                        });
                    }
                    checkVdownDialog();
                }
            }
        }, "GET");
        r.request("https://api.rewardvideo.example/api/v2/reward/rain", null);
    }

    /**
     * Does nothing while a countdown already exists. On finish it restarts the popup chain through
     * `checkRegReward`, so the now-ready rain is picked up by `refreshRainState`.
     */
    private void startRedBagCountDown(int time) {
        if (redBagTimer == null) {
            redBagTimer = new CountDownTimer(time * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 1000 ms is added so the time rounds up, and it is mirrored into the waiting
                    // dialog while that dialog is open.
                    setViewText(R.id.hb_text, CommonUtils.formatTime((int) (millisUntilFinished + 1000)));
                    if (yuDialog != null) {
                        setWindowText(yuDialog.getWindow(), R.id.time, CommonUtils.formatTime((int) (millisUntilFinished + 1000)));
                    }
                }

                @Override
                public void onFinish() {
                    if (redBagTimer != null) {
                        redBagTimer.cancel();
                        redBagTimer = null;
                    }
                    setViewText(R.id.hb_text, "");
                    checkRegReward();
                }
            }.start();
        }
    }

    /**
     * Holds the lock and pauses the feed while the tip shows. Both buttons release the lock,
     * resume the feed, null `yuDialog` and query the rain again.
     */
    private void showHongbaoYu(String tip) {
        try {
            if (activity.isFinishing()) return;
            AppConfig.dialogShowing = true;
            if (drawWidget != null) drawWidget.pause();
            yuDialog = new AlertDialog.Builder(activity).create();
            Window w = yuDialog.getWindow();
            yuDialog.show();
            w.setContentView(R.layout.dialog_hongbaoyu);
            yuDialog.setCancelable(false);
            setWindowText(w, R.id.tip, tip);
            w.findViewById(R.id.btn).setOnClickListener(v -> {
                AppConfig.dialogShowing = false;
                if (drawWidget != null) drawWidget.resume();
                if (yuDialog != null) {
                    yuDialog.dismiss();
                    yuDialog = null;
                }
                refreshRainState();
            });
            w.findViewById(R.id.channel).setOnClickListener(v -> {
                AppConfig.dialogShowing = false;
                if (drawWidget != null) drawWidget.resume();
                if (yuDialog != null) {
                    yuDialog.dismiss();
                    yuDialog = null;
                }
                refreshRainState();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * `hasVideo` decides whether opening plays ad slot 3 before the claim or claims at once.
     * "channel" posts close=1 and leaves the rest to `RainCloseCallback`.
     */
    private void showHongbaoDialog(boolean hasVideo, String countTip, int vdownId) {
        try {
            if (activity.isFinishing()) return;
            AlertDialog d = new AlertDialog.Builder(activity).create();
            Window w = d.getWindow();
            d.show();
            w.setContentView(R.layout.dialog_hongbao);
            d.setCancelable(false);
            setWindowText(w, R.id.desc, countTip);
            w.findViewById(R.id.desc).setVisibility(View.VISIBLE);
            ((ImageView) w.findViewById(R.id.hb_bg)).setImageResource(R.drawable.dialog_hongbao_hby);
            w.findViewById(R.id.open).setOnClickListener(v -> {

                if (hasVideo) {
                    TrialRewardController.getInstance().loadAd(activity, 3, "", new RainRewardAdCallback(this, d));
                } else {
                    rewardRain(d);
                }
            });
            w.findViewById(R.id.channel).setOnClickListener(v -> {
                HttpRequest r = new HttpRequest(activity, new RainCloseCallback(this, d));
                r.request("https://api.rewardvideo.example/api/v2/reward/rain", "close=1");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims the rain reward and shows the result dialog, including the time to the next rain. The
     * packet dialog is dismissed only after the result dialog has opened; `rainDialog` may be
     * null.
     */
    final void rewardRain(AlertDialog rainDialog) {
        HttpRequest r = new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                showRainReward(
                        toInt(data.get("coin")),
                        toInt(data.get("coin_original")),
                        Float.parseFloat(String.valueOf(data.get("redbag"))),
                        toInt(data.get("red_e_time"))
                );
                if (rainDialog != null) {
                    rainDialog.dismiss();
                }
            }
        });
        r.request("https://api.rewardvideo.example/api/v2/reward/rain", null);
    }

    /**
     * Cancels any earlier next-rain countdown first. A `coin_original` that differs from `coin` is
     * shown as the original amount with a tip, and the redbag block appears only for values above
     * 0. Closing resets `rainAutoShown` and the lock so the next ready rain can auto-show.
     */
    private void showRainReward(int coin, int originalCoin, float quan, int time) {
        try {
            if (activity.isFinishing()) return;
            if (rainTimer != null) {
                rainTimer.cancel();
                rainTimer = null;
            }
            AlertDialog d = new AlertDialog.Builder(activity).create();
            Window w = d.getWindow();
            d.show();
            w.setContentView(R.layout.dialog_hongbaoyu_open);
            d.setCancelable(false);
            if (coin > 0 || originalCoin > 0) {
                if (coin != originalCoin) {
                    setWindowText(w, R.id.o_jl, originalCoin + "");
                    w.findViewById(R.id.o_jl).setVisibility(View.VISIBLE);
                    w.findViewById(R.id.ts_tips).setVisibility(View.VISIBLE);
                }
                setWindowText(w, R.id.jl, coin + "");
                w.findViewById(R.id.jinbi).setVisibility(View.VISIBLE);
            }
            if (quan > 0) {
                setWindowText(w, R.id.txq, quan + "");
                w.findViewById(R.id.tixianquan).setVisibility(View.VISIBLE);
            }
            setWindowText(w, R.id.jl, coin + "");
            w.findViewById(R.id.channel).setOnClickListener(v -> {
                if (rainTimer != null) {
                    rainTimer.cancel();
                    rainTimer = null;
                }
                if (drawWidget != null) drawWidget.resume();
                d.dismiss();
                AppConfig.rainAutoShown = false;
                AppConfig.dialogShowing = false;
                refreshRainState();
            });
            // A fresh user-info load fills both header counters and the balance line in this
            // dialog.
            new UserInfoLoader(activity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> info) {
                    updateUserInfo(info);
                    setWindowText(w, R.id.myjinbi, info.get("point") + "≈" + info.get("balance") + "元");
                }
            }).update();
            // Counts down to the next rain inside this dialog only; the home button has its own
            // `redBagTimer`.
            rainTimer = new CountDownTimer(time * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    setWindowText(w, R.id.time, CommonUtils.formatTime((int) (millisUntilFinished + 1000)));
                }

                @Override
                public void onFinish() {
                    if (rainTimer != null) {
                        rainTimer.cancel();
                        rainTimer = null;
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
