/*
 * Hosts a content feed from the Baidu content SDK and pays coins while the user reads or watches
 * items opened from it. Opening an item sets AppConfig.newsClicked; a 500 ms poll then finds the
 * item's activity and attaches a floating progress ring to it. requestVideoCoin fetches the task
 * state and a ticket, startProgress fills the ring over the server-given duration, and
 * requestCoinReward redeems the ticket and then restarts the cycle. The fields hold one session's
 * state; onExitLp clears it when the user leaves the item. A separate "fudai" pocket reward is
 * shown on the fragment itself and refreshed on each resume.
 */
package com.yc.hxll.one.view.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuChannelListManager;
import com.baidu.mobads.sdk.api.CpuChannelResponse;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.storage.PrefsStore;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.fview.FloatWindowListener;
import com.yc.hxll.one.fview.FloatingMagnetView;
import com.yc.hxll.one.fview.FloatWindowManager;
import com.yc.hxll.one.fview.util.DisplayUtils;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.custom.CircularProgressView;
import com.yc.hxll.one.view.custom.CustomApplication;
import com.yc.hxll.one.view.dialog.RewardDialog;
import com.zhyu.xiguass.R;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 百度内容联盟视频页，浏览内容时通过进度条领取金币
 */
public class SVideoSdkFragment extends BaseFragment {

    /**
     * Set in initView and never cleared here, so it stays null until the first view is built.
     */
    public static SVideoSdkFragment instance;

    /**
     * Created eagerly and prepared once in loadCoinSound; released in onDestroy.
     */
    private MediaPlayer coinSound = new MediaPlayer();
    /**
     * The content page's activity captured by the poll in scheduleActivityCheck; null whenever no
     * item is open, and most methods bail out on null.
     */
    Activity activity;
    private View suspensionView;
    private FloatingMagnetView magnetView;
    private FloatWindowManager floatingManager;
    /**
     * Polling timer; the non-null check in scheduleActivityCheck keeps a second timer from being
     * created.
     */
    private Timer timer;
    /**
     * True once the channel list was requested while logged in, so onResume does not request it
     * again.
     */
    private boolean channelLoaded = false;
    /**
     * Seconds for one full ring, from the "time" field; startProgress multiplies it by 1000 for
     * milliseconds.
     */
    private int duration = 0;
    /**
     * Ticket from the last task-state reply, sent back when claiming the coin reward.
     */
    private String ticket = "";
    /**
     * Starts true so no ring runs before the first task-state reply; set true when a ring starts
     * and false when a reply allows the next one.
     */
    private boolean progressStopped = true;
    /**
     * Guards against a second reward request while one is still in flight.
     */
    private boolean coinRequesting = false;
    /**
     * Server task status; -1 means no reply yet, 1 blocks the ring, and 2 hides the count badge.
     */
    private int taskStatus = -1;
    /**
     * 1 selects the coin task; any other value selects the red envelope task in updateTaskUi and
     * the float's click handler.
     */
    private int rewardType = 1;
    /**
     * Set when the red envelope ad is opened; it blocks startProgress until onExitLp clears it.
     */
    boolean hongbaoOpening = false;
    /**
     * Alternates between 0 and 1 after each reward, so the ring restarts on its own only every
     * other time.
     */
    private int tickCounter = 0;
    /**
     * Items opened while logged in; it is reported in onExitLp and zeroed only when that report
     * succeeds.
     */
    private int videoCount = 0;
    /**
     * Rewards earned since the limit was last reset; compared with singleLimit.
     */
    private int watchedCount = 0;
    /**
     * Rewards allowed before the user must open another item; 0 means no limit, because every
     * check also requires it to be above 0.
     */
    private int singleLimit = 0;
    private String todayCoin = "0";
    private String todayTotal = "0";
    /**
     * Kept in a field so reward replies can update the counts while the dialog is open.
     */
    private AlertDialog jinbiDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_svideo;
    }

    @Override
    public void initView(View rootView) {
        // Sets up the view, then starts the channel load, the sound preparation and the activity
        // poll. The order between these three carries no dependency.
        setImmersive(true);

        instance = this;

        TextView topView = findView(R.id.topheight);
        // Sizes the spacer view to the status bar height so the content starts below it in
        // immersive mode.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        topView.setLayoutParams(layoutParams);

        findView(R.id.zx).setOnClickListener(view -> MainActivity.openNewsTab(0));
        findView(R.id.xs).setOnClickListener(view -> MainActivity.openNewsTab(2));

        loadChannelList();
        loadCoinSound();
        scheduleActivityCheck();
    }

    /**
     * Requests the channel list and builds the feed from the first channel; an empty or failed
     * list leaves the feed unbuilt.
     */
    private void loadChannelList() {
        // Only a logged-in load counts, so a load made while logged out is repeated by onResume
        // after login.
        if (AppConfig.isLogin) {
            channelLoaded = true;
        }
        new CpuChannelListManager(getActivity(), new CpuChannelListManager.CpuChannelListListener() {
            @Override
            public void onChannelListLoaded(List<CpuChannelResponse> list) {
                if (!isAdded()) {  // a news sub-tab switch removed this fragment before the reply
                    return;
                }
                if (list != null && list.size() > 0) {
                    loadCpuAd(list.get(0).getChannelId());
                }
            }

            @Override
            public void onChannelListError(String s, int i) {
            }
        }).loadChannelList("YOUR_BAIDU_APP_ID", "YOUR_SUB_CHANNEL_ID");
    }

    /**
     * Prepares the coin sound from the jinbi.wav asset. Any failure is only logged, leaving the
     * player unprepared.
     */
    private void loadCoinSound() {
        try {
            AssetFileDescriptor afd = getActivity().getAssets().openFd("jinbi.wav");
            coinSound.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            coinSound.prepare();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns early if a timer already exists or an activity is already captured, so at most one
     * poll runs at a time.
     */
    private void scheduleActivityCheck() {
        if (timer != null || activity != null) {
            return;
        }
        // TimerTask runs on the timer's own thread, so all view work below is posted back with
        // runOnUiThread.
        timer = new Timer();
        timer.schedule(new TimerTask() {//轮询当前页面，进入内容页后添加浮窗
            @Override
            public void run() {
                Activity cpuActivity = CustomApplication.getActivity();
                // Attaches only when the top activity's class name contains "AppActivity", no
                // float is attached yet, and the user has opened an item from the feed.
                if (cpuActivity.getLocalClassName().contains("AppActivity") && !started && AppConfig.newsClicked) {
                    // Set on the timer thread before posting, so later ticks skip this block even
                    // if the UI work has not run yet.
                    started = true;
                    activity = cpuActivity;
                    // Order matters here. The manager must exist before attach and
                    // addSuspensionView use it. requestVideoCoin goes last because its response
                    // touches suspensionView and floatingManager.
                    cpuActivity.runOnUiThread(() -> {
                        initFloatingView(cpuActivity);
                        getFloatingManager().attach(cpuActivity);
                        addSuspensionView(cpuActivity);
                        requestVideoCoin();
                    });
                }
            }
        }, 500, 500);
    }

    /**
     * True while a float is attached to the content activity; onExitLp resets it so the next item
     * attaches again.
     */
    private boolean started = false;

    @Override
    protected void updateUserInfo(ArrayMap<String, Object> data) {
        if (data == null) {
            try {
                setViewText(R.id.fudai_state, "看资讯 开福袋");
                findView(R.id.fudai).setVisibility(View.VISIBLE);
                findView(R.id.fudai).setOnClickListener(view -> startActivity(WxLoginActivity.class));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the poll so it no longer touches this fragment after destroy.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (coinSound != null) {
            coinSound.stop();
            coinSound.release();
        }
    }

    /**
     * Fetches the pocket state and sets the label and click action of the fudai entry for one of
     * three cases.
     */
    private void refreshFudai() {
        new HttpRequest(getActivity(), new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                // Status 0 means the pocket was already claimed today, so tapping only shows the
                // "come back tomorrow" toast.
                if (toInt(map.get("status")) == 0) {
                    setViewText(R.id.fudai_state, "明天再领");
                    findView(R.id.fudai).setOnClickListener(view -> {
                        CommonUtils.showToast(getActivity(), "明天再领");
                    });
                } else if (toInt(map.get("interval")) > 0) {
                    setViewText(R.id.fudai_state, "看资讯 " + CommonUtils.formatTime(toInt(map.get("interval")) * 1000));
                    findView(R.id.fudai).setOnClickListener(view -> {
                        showFudaiTipDialog(CommonUtils.formatTime(toInt(map.get("interval")) * 1000));
                    });
                } else {
                    findView(R.id.fudai).setOnClickListener(view -> {
                        showFudaiDialog();
                    });
                    setViewText(R.id.fudai_state, "点击开启福袋");
                }
                // Shown in all three cases, once the reply has set the label.
                findView(R.id.fudai).setVisibility(View.VISIBLE);
            }
        }, "GET").request("https://api.example/api/v2/reward/pocket", null);
    }

    /**
     * 加载百度内容联盟频道内容
     */
    private void loadCpuAd(int channelId) {
        // The custom user id is made once and stored, so the same id goes to the SDK on every
        // launch.
        PrefsStore settings = PrefsStore.getInstance(getActivity());
        String outerId = settings.getString("outerId");

        if (TextUtils.isEmpty(outerId)) {
            // A UUID without dashes is 32 hex characters; the first 16 are kept.
            outerId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            settings.putString("outerId", outerId);
        }

        // 构造广告请求参数
        CPUWebAdRequestParam adRequest = new CPUWebAdRequestParam.Builder()
                .setLpFontSize(CpuLpFontSize.REGULAR) // 设置详情页字体大小
                .setLpDarkMode(false) // 设置详情页夜间模式
                .setCustomUserId(outerId) // 自定义账号id
                .setSubChannelId("YOUR_SUB_CHANNEL_ID") // 设置子渠道id
                .build();

        CpuAdView cpuAdView = new CpuAdView(getActivity(), "YOUR_BAIDU_APP_ID", channelId,
                adRequest, new CpuAdView.CpuAdViewInternalStatusListener() {
            @Override
            public void onAdImpression(String url) {

            }

            @Override
            public void onAdClick() {
                AppConfig.newsClicked = true;
            }

            @Override
            public void onContentClick() {
                AppConfig.newsClicked = true;
            }

            @Override
            public void onContentImpression(String url) {

            }

            @Override
            public void onExitLp() {
                if (!AppConfig.newsClicked) {
                    return;
                }
                AppConfig.newsClicked = false;

                CustomApplication.reportCost(getActivity(), true);

                duration = 0;
                ticket = "";
                progressStopped = true;
                coinRequesting = false;
                taskStatus = -1;
                rewardType = 1;
                hongbaoOpening = false;
                tickCounter = 0;
                watchedCount = 0;
                singleLimit = 0;
                todayCoin = "0";
                todayTotal = "0";
                // Cleared together with activity so the poll can capture the next item's activity.
                started = false;
                if (activity != null) {
                    ((CircularProgressView) activity.findViewById(R.id.cpv)).reset();
                }
                // Nulling the activity stops any pending reply or countdown from touching the old
                // page, since they all check it first.
                activity = null;
                // videoCount is not reset with the other fields, so a failed report carries the
                // count over to the next exit.
                if (AppConfig.isLogin && videoCount > 0) {
                    new HttpRequest(getActivity(), new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> map) {
                            videoCount = 0;
                        }
                    }, "GET").request("https://api.example/api/v2/video/count?v=" + videoCount, null);
                }
            }

            @Override
            public void onLpContentStatus(Map<String, Object> status) {
                if (toStr(status.get("act")).equals("jump")) {
                    // Ignored until the poll has captured the page.
                    if (activity == null) {
                        return;
                    }

                    if (AppConfig.isLogin) {
                        videoCount++;
                    }
                    // Opening another item clears the limit and hides the "open another item"
                    // overlays, so the ring can run again.
                    if (singleLimit > 0 && watchedCount >= singleLimit) {
                        watchedCount = 0;
                        activity.findViewById(R.id.news_tip).setVisibility(View.GONE);
                        activity.findViewById(R.id.noclick).setVisibility(View.GONE);
                    }
                    startProgress();
                } else if (toStr(status.get("act")).equals("scroll")) {
                    startProgress();
                }
            }

            @Override
            public void loadDataError(String error) {
            }
        });
        // Requests the feed data, then puts the view into the container, replacing any earlier
        // feed.
        cpuAdView.requestData();

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout layout = findView(R.id.baidu_content);
        layout.removeAllViews();
        layout.addView(cpuAdView, contentParams);
        findView(R.id.baidu_content).setVisibility(View.VISIBLE);
        CommonUtils.hideLoading();
    }

    /**
     * Returns the instance set in initView, which is null before the first initView.
     */
    public static SVideoSdkFragment getInstance() {
        if (instance != null) {
            return instance;
        }
        return null;
    }


    /**
     * Starts one ring fill, but only when logged in, when no ring is running, when the task is not
     * done, when no red envelope is opening, when the item limit is not reached, and when a live
     * page with a ring view is present.
     */
    final void startProgress() {
        if (!AppConfig.isLogin
                || progressStopped
                || taskStatus == 1 || hongbaoOpening
                || (singleLimit > 0 && watchedCount >= singleLimit)
                || (activity == null) || (activity.isFinishing()) || activity.findViewById(R.id.cpv) == null) {
            return;
        }

        // Marks a ring as running, so scroll events during the fill are ignored until a reply sets
        // the flag false again.
        progressStopped = true;
        CircularProgressView cpv = activity.findViewById(R.id.cpv);
        cpv.setProgress(0);
        // Fills to 100 over duration seconds; a time of 30 gives 30000 ms.
        cpv.start(100, duration * 1000, new CircularProgressView.OnProgressFinishListener() {
            @Override
            public void onFinish() {
                // coinRequesting keeps a second finish callback from sending another reward request
                // before the first one has returned.
                if (!coinRequesting) {
                    coinRequesting = true;
                    // Checks the fragment's host activity, not the content page, before sending
                    // the reward request.
                    if (!getActivity().isFinishing()) {
                        requestCoinReward();
                    }
                }
            }
        });

    }


    /**
     * Plays the bonus slide-in on the content page; clearAnimation first lets a new animation
     * restart from the beginning.
     */
    private void playBonusAnimation() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View bonusView = activity.findViewById(R.id.bonus);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.bonus_in);
        bonusView.clearAnimation();
        bonusView.startAnimation(animation);
        bonusView.setVisibility(View.VISIBLE);
    }

    /**
     * Redeems the current ticket for coins. On success it shows the reward, and after two seconds
     * it applies the new task state and may restart the ring.
     */
    private void requestCoinReward() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onError() {
                // On error or failure both flags are cleared and the task state is fetched again,
                // which brings a fresh ticket and starts a new ring.
                coinRequesting = false;
                progressStopped = false;
                requestVideoCoin();
            }

            @Override
            public void onFailure(ArrayMap<String, Object> reply, Context context) {
                super.onFailure(reply, context);

                coinRequesting = false;
                progressStopped = false;
                requestVideoCoin();
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                watchedCount++;
                coinRequesting = false;
                todayCoin = toStr(data.get("today_video_coin"));
                todayTotal = toStr(data.get("today_video_total"));
                if (jinbiDialog != null && jinbiDialog.isShowing()) {
                    setWindowText(jinbiDialog.getWindow(), R.id.count, todayTotal);
                    setWindowText(jinbiDialog.getWindow(), R.id.jiangli, "+" + todayCoin);
                }
                setActivityText(activity, R.id.bonus, "金币+" + data.get("reward"));
                // Skips the sound if the previous one is still playing, rather than restarting it.
                if (!coinSound.isPlaying()) {
                    coinSound.start();
                }
                playBonusAnimation();
                // A 2000 ms countdown with 1000 ms ticks; only onFinish does work, after the bonus
                // has been visible for two seconds.
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        activity.findViewById(R.id.bonus).setVisibility(View.INVISIBLE);
                        // Applies the reward reply as the new task state, so its time and ticket
                        // drive the next ring.
                        updateTaskUi(data);
                        progressStopped = false;
                        ((CircularProgressView) activity.findViewById(R.id.cpv)).setProgress(0);
                        // Restarts on its own only when the counter is 0. For example, after the
                        // first reward the counter goes from 0 to 1 and the ring restarts; after
                        // the second it goes back to 0 and waits for a scroll or a new item.
                        if (tickCounter == 0) {
                            tickCounter++;
                            startProgress();
                        } else {
                            tickCounter = 0;
                        }
                        // When the limit is reached and the task is not done, overlays ask the
                        // user to open another item; the next "jump" hides them.
                        if (taskStatus != 1 && singleLimit > 0 && watchedCount >= singleLimit) {
                            activity.findViewById(R.id.news_tip).setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.noclick).setVisibility(View.VISIBLE);
                        }
                    }
                }.start();
            }
        }, "GET").request("https://api.example/api/v2/video/coin?ticket=" + ticket, null);
    }

    /**
     * Fetches the task state for the page. It sets the limit, totals and ticket, allows a ring and
     * starts it, and then sets up the first-time guide on the suspension view.
     */
    public void requestVideoCoin() {
        if (!AppConfig.isLogin || activity == null || activity.isFinishing()) {
            return;
        }

        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A missing single_num means no per-item limit.
                singleLimit = map.containsKey("single_num") ? toInt(map.get("single_num")) : 0;
                todayCoin = toStr(map.get("today_video_coin"));
                todayTotal = toStr(map.get("today_video_total"));
                if (jinbiDialog != null && jinbiDialog.isShowing()) {
                    setWindowText(jinbiDialog.getWindow(), R.id.count, todayTotal);
                    setWindowText(jinbiDialog.getWindow(), R.id.jiangli, "+" + todayCoin);
                }
                updateTaskUi(map);
                progressStopped = false;
                // The ring view may not exist on the page yet, so it is reset only when found.
                if (activity.findViewById(R.id.cpv) != null) {
                    ((CircularProgressView) activity.findViewById(R.id.cpv)).setProgress(0);
                }
                startProgress();
                if (suspensionView != null) {
                    setViewText(suspensionView, R.id.suspension_box_text, map.get("tip"));
                }
                // Until the guide has been dismissed once, the guide box and its backdrop are
                // shown and dragging the float is disabled; afterwards dragging is enabled.
                if (CommonUtils.isEmpty(PrefsStore.getInstance(activity).getString("weblook_is_first"))) {
                    if (suspensionView != null) {
                        suspensionView.findViewById(R.id.suspension_box).setVisibility(View.VISIBLE);
                        suspensionView.findViewById(R.id.suspension_bg).setVisibility(View.VISIBLE);
                    }
                    if (floatingManager != null) {
                        floatingManager.setTouchEnabled(false);
                    }
                } else {
                    if (floatingManager != null) {
                        floatingManager.setTouchEnabled(true);
                    }
                }
            }
        }, "GET").request("https://api.example/api/v2/video/coin", null);
    }

    /**
     * Claims the pocket reward. Every outcome ends with fudaiShowing cleared, either at once on
     * error or failure, or when the reward dialog closes.
     */
    private void claimPocketReward() {
        new HttpRequest(getActivity(), new HttpCallback() {
            @Override
            public void onError() {
                AppConfig.fudaiShowing = false;
            }

            @Override
            public void onFailure(ArrayMap<String, Object> reply, Context context) {
                super.onFailure(reply, context);
                AppConfig.fudaiShowing = false;
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                RewardDialog.getInstance().show(getActivity(), 0, toInt(map.get("coin")), 0f, toInt(map.get("coupon")), "", "开启福袋", new RewardDialog.RewardDialogCallback() {
                    @Override
                    public void onClose() {
                        AppConfig.fudaiShowing = false;
                        // Calls onResume directly so refreshFudai runs again and the entry shows
                        // the new pocket state.
                        onResume();
                    }
                });
            }
        }).request("https://api.example/api/v2/reward/pocket", null);
    }

    /**
     * Claims the red envelope task reward. The dialog passed in may be null and is dismissed only
     * on success.
     */
    final void requestRedEnvelope(AlertDialog hongbaoDialog) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                if (hongbaoDialog != null) {
                    hongbaoDialog.dismiss();
                }
                updateTaskUi(map);
                RewardDialog.getInstance().show(activity, 0, toInt(map.get("reward")), 0f, toInt(map.get("coupon")), "", "", new RewardDialog.RewardDialogCallback() {
                    @Override
                    public void onClose() {
                        // Set back to true because showHongbaoDialog cleared it when the red
                        // envelope dialog opened.
                        AppConfig.newsClicked = true;
                        onResume();
                    }
                });
                // Records the first claim, so updateTaskUi hides point_tip from then on.
                PrefsStore.getInstance(activity).putString("point_tip_first", "1");
            }
        }, "GET").request("https://api.example/api/v2/video/redenv", null);
    }

    /**
     * Shows the pocket dialog. Its animation's end claims the reward and closes the dialog, so the
     * claim happens only after the animation finishes.
     */
    private void showFudaiDialog() {
        try {
            if (getActivity().isFinishing()) {
                return;
            }
            // fudaiShowing is a shared flag that keeps a second fudai dialog from opening. It is
            // cleared when the claim errors or fails, when its reward closes, and when the tip dialog is closed.
            if (AppConfig.fudaiShowing) {
                return;
            }
            AppConfig.fudaiShowing = true;

            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            Window window = dialog.getWindow();
            // The content is set after show() because AlertDialog installs its own layout when
            // first shown, and this call replaces it.
            dialog.show();
            window.setContentView(R.layout.dialog_fudai);
            dialog.setCancelable(false);

            LottieAnimationView lottie = window.findViewById(R.id.lottie);
            lottie.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    claimPocketReward();
                    dialog.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offers the red envelope. "open" loads a rewarded ad and "channel" closes the dialog and
     * returns to the item.
     */
    private void showHongbaoDialog() {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_hongbao);
            dialog.setCancelable(false);
            // Cleared while the dialog is up; the "channel" button and a closed reward dialog set
            // it again.
            AppConfig.newsClicked = false;
            ((ImageView) window.findViewById(R.id.hb_bg)).setImageResource(R.drawable.dialog_hongbao_sp);
            window.findViewById(R.id.open).setOnClickListener(v -> {
                // Blocks startProgress while the ad is loading or showing.
                hongbaoOpening = true;
                CustomApplication.reportCost(getActivity(), true);
                // The dialog goes with the callback so it can be closed later; 7 is passed as
                // given.
                TrialRewardController.getInstance().loadAd(activity, 7, "", new SVideoSdkDialogCallback(SVideoSdkFragment.this, dialog));
            });
            window.findViewById(R.id.channel).setOnClickListener(v -> {
                dialog.dismiss();
                AppConfig.newsClicked = true;
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the coin task rules and today's totals; the dialog stays in jinbiDialog so reward
     * replies can refresh its counts while it is open.
     */
    private void showJinbiDialog() {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            jinbiDialog = new AlertDialog.Builder(activity).create();
            Window window = jinbiDialog.getWindow();
            jinbiDialog.show();
            jinbiDialog.setContentView(R.layout.dialog_news_jinbi);
            jinbiDialog.setCancelable(false);
            setWindowText(window, com.kwad.sdk.R.id.title, "刷视频领金币");
            setWindowText(window, R.id.count, todayTotal);
            setWindowText(window, R.id.jiangli, "+" + todayCoin);
            setWindowText(window, com.kwad.sdk.R.id.message, "1.点击进入任意资讯或视频，<font color='#323232'>进度条即可转动</font>；<br/>2.当进度条转满一圈时，可自动领取奖励；<br/>3.当进度条停止转动时，<font color='#323232'>向上滑动页面或换一篇可继续转动。</font>");
            window.findViewById(R.id.channel).setOnClickListener(v -> {
                if (jinbiDialog != null) {
                    jinbiDialog.dismiss();
                }
            });
            window.findViewById(R.id.ok).setOnClickListener(v -> {
                if (jinbiDialog != null) {
                    jinbiDialog.dismiss();
                }
            });

            // A linear interpolator keeps the halo turning at an even speed instead of easing at
            // each turn.
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
            animation.setInterpolator(new LinearInterpolator());//匀速动画
            window.findViewById(R.id.guanghuan).startAnimation(animation);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows how long is left before the pocket opens. It shares the fudaiShowing guard with
     * showFudaiDialog, and both of its buttons clear the guard.
     */
    private void showFudaiTipDialog(String time) {
        try {
            if (getActivity().isFinishing()) {
                return;
            }
            if (AppConfig.fudaiShowing) {
                return;
            }
            AppConfig.fudaiShowing = true;

            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_fudai_tip);
            dialog.setCancelable(false);
            setWindowText(window, com.kwad.sdk.R.id.time, time);

            setWindowText(window, R.id.ok, "继续看视频");

            window.findViewById(R.id.ok).setOnClickListener(view -> {
                dialog.dismiss();
                AppConfig.fudaiShowing = false;
            });

            window.findViewById(R.id.channel).setOnClickListener(view -> {
                dialog.dismiss();
                AppConfig.fudaiShowing = false;
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies a task-state reply to the float's views and fields; does nothing when no page is
     * captured.
     */
    private void updateTaskUi(ArrayMap<String, Object> data) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Type 1 shows the coin icon; any other type shows the red envelope icon and, before the
        // first claim, the point tip.
        rewardType = toInt(data.get("type"));
        if (rewardType == 1) {
            activity.findViewById(R.id.cpv_hongbao).setVisibility(View.GONE);
            activity.findViewById(R.id.cpv_jinbi).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.point_tip).setVisibility(View.INVISIBLE);
        } else {
            activity.findViewById(R.id.cpv_hongbao).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.cpv_jinbi).setVisibility(View.GONE);
            activity.findViewById(R.id.point_tip).setVisibility(CommonUtils.isEmpty(PrefsStore.getInstance(activity).getString("point_tip_first")) ? View.VISIBLE : View.INVISIBLE);
        }
        taskStatus = toInt(data.get("status"));
        // Status 1 means today's task is done: the badge hides, the label reads "come back
        // tomorrow", and the coin icon turns grey; startProgress then refuses to run.
        if (taskStatus == 1) {
            activity.findViewById(R.id.hb_count).setVisibility(View.INVISIBLE);
            ((TextView) activity.findViewById(R.id.tomorrow_get)).setText("明天再领");
            activity.findViewById(R.id.tomorrow_get).setBackgroundColor(Color.TRANSPARENT);
            activity.findViewById(R.id.tomorrow_get).setBackgroundResource(R.drawable.video_news_box);
            ((ImageView) activity.findViewById(R.id.cpv_jinbi)).setImageResource(R.drawable.jindu_jinbi_hui);
        } else {
            // Duration and ticket change only when the reply carries them, so a reply without them
            // keeps the last values.
            if (data.containsKey("time")) {
                duration = toInt(data.get("time"));
            }
            if (data.containsKey("ticket")) {
                ticket = toStr(data.get("ticket"));
            }
            if (taskStatus == 2) {
                activity.findViewById(R.id.hb_count).setVisibility(View.INVISIBLE);
            } else {
                // Shows progress as count/target; for example count 3 and target 5 give "3/5".
                setActivityText(activity, R.id.hb_target, data.get("count") + "/" + data.get("target"));
                activity.findViewById(R.id.hb_count).setVisibility(View.VISIBLE);
            }
            ((TextView) activity.findViewById(R.id.tomorrow_get)).setText("");
            activity.findViewById(R.id.tomorrow_get).setBackgroundColor(Color.parseColor("#00000000"));
            activity.findViewById(R.id.tomorrow_get).setBackgroundResource(0);
            ((ImageView) activity.findViewById(R.id.cpv_jinbi)).setImageResource(R.drawable.jindu_jinbi);
        }
    }

    /**
     * Adds the guide overlay into the float manager's container and wires the float's handlers.
     * floatingManager must already exist, so initFloatingView and attach run first.
     */
    public void addSuspensionView(Activity activity) {
        try {
            if (activity.isFinishing()) {
                return;
            }
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            suspensionView = inflater.inflate(R.layout.bd_suspension, null, false);
            floatingManager.getContainer(activity).addView(suspensionView);

            LinearLayout boxView = suspensionView.findViewById(R.id.suspension_box);
            RelativeLayout.LayoutParams boxParams = (RelativeLayout.LayoutParams) boxView.getLayoutParams();
            // Centres the 115 dp guide box vertically; on a 2000 px screen at 3x density, 115 dp
            // is 345 px, so the margin is (2000 - 345) / 2 = 827.
            boxParams.topMargin = (DisplayUtils.getScreenHeight(activity) - CommonUtils.dp2px(activity, 115)) / 2;
            boxView.setLayoutParams(boxParams);
            // Tapping anywhere on the guide also tries to start the ring.
            suspensionView.findViewById(R.id.suspension_bg).setOnClickListener(v -> startProgress());
            suspensionView.findViewById(R.id.suspension_box).setOnClickListener(v -> startProgress());
            suspensionView.findViewById(R.id.suspension_box_text).setOnClickListener(v -> startProgress());
            // Dismissing the guide stores weblook_is_first, so requestVideoCoin will not show it
            // again, and it enables dragging.
            suspensionView.findViewById(R.id.suspension_box_know).setOnClickListener(v -> {
                startProgress();
                suspensionView.findViewById(R.id.suspension_box).setVisibility(View.GONE);
                suspensionView.findViewById(R.id.suspension_bg).setVisibility(View.GONE);
                PrefsStore.getInstance(activity).putString("weblook_is_first", "1");
                floatingManager.setTouchEnabled(true);
            });

            floatingManager.show();
            floatingManager.setListener(new FloatWindowListener() {
                @Override
                public void onClick(FloatingMagnetView view) {
                    if (!AppConfig.isLogin) {
                        startActivity(WxLoginActivity.class);
                    } else {
                        if (rewardType != 1) {
                            showHongbaoDialog();
                        } else {
                            showJinbiDialog();
                        }
                    }
                }

                @Override
                public void onMoved(int x, int y) {
                    PrefsStore.getInstance(activity).putString("video_fview_top", toStr(y));
                }
            });

            magnetView = floatingManager.getView();
            // The empty listeners make these overlays clickable, so taps on them are consumed
            // instead of reaching the views below.
            magnetView.findViewById(R.id.news_tip).setOnClickListener(view -> {

            });
            magnetView.findViewById(R.id.noclick).setOnClickListener(view -> {

            });
            magnetView.findViewById(R.id.tomorrow_get).setOnClickListener(view -> {
                if (!AppConfig.isLogin) {
                    startActivity(WxLoginActivity.class);
                }
            });
            // Logged-out users see a login prompt on the float in place of the task label.
            if (!AppConfig.isLogin) {
                ((TextView) magnetView.findViewById(R.id.tomorrow_get)).setText("登录领金币");
                magnetView.findViewById(R.id.tomorrow_get).setVisibility(View.VISIBLE);
                magnetView.findViewById(R.id.tomorrow_get).setBackgroundColor(Color.TRANSPARENT);
                magnetView.findViewById(R.id.tomorrow_get).setBackgroundResource(R.drawable.video_news_box);
            }
            // Both GIFs are cached as decoded resources on disk, so they are not decoded again on
            // each attach.
            Glide.with(activity)
                    .asGif()
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .load(R.drawable.jindu_hongbao_gif)
                    .into((ImageView) magnetView.findViewById(R.id.cpv_hongbao));
            Glide.with(activity)
                    .asGif()
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .load(R.drawable.video_dialog_tip)
                    .into((ImageView) magnetView.findViewById(R.id.news_tip));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public FloatWindowManager getFloatingManager() {
        return floatingManager;
    }

    /**
     * Configures a new float manager for the given page: 48 dp, on the right, dragging disabled
     * until requestVideoCoin or the guide enables it.
     */
    public void initFloatingView(Activity activity) {
        try {
            if (activity.isFinishing()) {
                return;
            }
            floatingManager = new FloatWindowManager();
            floatingManager.setLayout(R.layout.pull_zixun_jindu);
            floatingManager.setSize(CommonUtils.dp2px(getActivity(), 48));
            floatingManager.setGravity(Gravity.RIGHT);
            floatingManager.setTouchEnabled(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            String topMargin = PrefsStore.getInstance(activity).getString("video_fview_top");
            // The first time, the float sits 27 dp above the vertical centre of a 126 dp area; on
            // a 2000 px screen at 3x density that is (2000 - 378) / 2 - 81 = 730. The value is
            // stored so later pages reuse it until a drag overwrites it.
            if (CommonUtils.isEmpty(topMargin)) {
                params.topMargin = (DisplayUtils.getScreenHeight(activity) - CommonUtils.dp2px(getActivity(), 126)) / 2 - CommonUtils.dp2px(getActivity(), 27);
                PrefsStore.getInstance(activity).putString("video_fview_top", toStr(params.topMargin));
            } else {
                params.topMargin = toInt(topMargin);
            }
            floatingManager.setLayoutParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateUserInfo(AppConfig.userInfo);

        refreshData();

        if (AppConfig.isLogin) {
            refreshFudai();
        }

        if (AppConfig.isLogin && !channelLoaded) {
            loadChannelList();
        }
    }

}
