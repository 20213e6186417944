/*
 * Hosts a news tab that fetches channels from the server, shows them as a scrolling tab strip and
 * a four-column grid, and loads the selected channel's content. The content goes either into a
 * ListView through NativeCPUManager or into a CpuAdView, as AppConfig.useNativeNews decides. After
 * an item is opened, a 500 ms timer finds the landing-page activity, attaches a draggable floating
 * progress ring to it, and loads the reading-reward config. Landing-page "jump" and "scroll"
 * events start the ring, and each full turn claims coins with the current ticket, until the
 * per-visit or daily limit blocks it. Leaving the landing page resets that per-visit state and
 * reports the counted jumps, while a separate lucky-bag button runs its own dialogs behind the
 * global AppConfig.luckyBagDialogShowing guard.
 */
package com.yc.hxll.one.view.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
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
import com.yc.hxll.one.fview.FloatWindowManager;
import com.yc.hxll.one.fview.FloatingMagnetView;
import com.yc.hxll.one.fview.util.DisplayUtils;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.bdnews.AbstractViewHolder;
import com.yc.hxll.one.view.activity.bdnews.OnePicViewHolder;
import com.yc.hxll.one.view.activity.bdnews.RefreshAndLoadMoreView;
import com.yc.hxll.one.view.activity.bdnews.ThreePicsViewHolder;
import com.yc.hxll.one.view.activity.bdnews.VideoViewHolder;
import com.yc.hxll.one.view.custom.CircularProgressView;
import com.yc.hxll.one.view.custom.CustomApplication;
import com.yc.hxll.one.view.dialog.RewardDialog;
import com.zhyu.xiguass.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Stores itself in the static instance field when its view is built. The status field is also
 * static, so its value is shared by every instance of this fragment, and onExitLp resets it for
 * all of them.
 */
public class NewsSdkFragment extends BaseFragment {
    /**
     * Pull-to-refresh wrapper and its inner ListView. Only initNewsList sets them, so they stay
     * null when AppConfig.useNativeNews is false.
     */
    private RefreshAndLoadMoreView refreshView;
    private ListView listView;
    /**
     * Channel list from the server, read for each entry's "title" and numeric "channel" keys. It
     * stays null until the channels request succeeds, and loadNews indexes it with selectedIndex.
     */
    private List<ArrayMap<String, Object>> channels;
    /**
     * Position in channels of the highlighted tab. The same number is the view tag used to find
     * that tab in the strip and its cell in the grid.
     */
    private int selectedIndex = 0;
    /**
     * Becomes true only when channels are loaded while logged in. That way onResume loads them
     * once more after a login.
     */
    private boolean channelsLoaded = false;
    public static NewsSdkFragment instance;
    private FloatWindowManager floatManager;
    private FloatingMagnetView floatView;
    private View suspensionView;                                                                  // 引导提示视图
    /**
     * Landing-page activity that the floating ring is attached to. startActivityWatcher sets it on
     * the timer thread and onExitLp clears it. While it is null, most coin methods return at once.
     */
    Activity activity;
    private Timer checkTimer;                                                                    // 检测Activity变化的定时器
    private static int status = -1;                                                              // 状态。1：今日已达上限，2：不显示进度数量
    private int countdownSeconds = 0;                                                            // 进度条转满一圈的时长（秒）
    private String ticket = "";                                                                  // 领取金币的唯一标识凭证
    private boolean progressPaused = true;                                                       // 进度条是否已暂停
    private boolean coinRequesting = false;                                                      // 是否正在请求金币
    private int redType = 1;                                                                     // 悬浮按钮类型。1：金币；其他：红包
    private int watchCount = 0;                                                                  // 累计已领取金币的次数
    private int watchLimit = 0;                                                                  // 每次能观看的最大篇数
    private String todayCoin = "0";                                                              // 今日已得金币
    private String todayTotal = "0";                                                             // 今日共可得金币
    private int pendingCount = 0;                                                                // 待上报的跳转次数
    private boolean activityBound = false;                                                       // 已绑定落地页
    private MediaPlayer coinSound = new MediaPlayer();                                           // 金币音效
    /**
     * Page number of the last native load. onAdLoaded treats page 1 as a fresh list and clears
     * items before adding.
     */
    private int page = 1;
    private AlertDialog jinbiDialog;                                                             // 观看金币弹框，数据变化时同步更新

    /**
     * Native content manager and the builder whose parameters it sends. Both are created in
     * initNewsList and reused by every loadNews call.
     */
    private NativeCPUManager cpuManager;
    private CPUAdRequest.Builder requestBuilder;
    /**
     * Rows shown by the adapter. onAdLoaded appends to it or replaces it, and onDisLikeAdClick
     * removes from it.
     */
    private List<IBasicCPUData> items = new ArrayList<>();

    /**
     * Returns the fragment whose initView ran most recently, or null if none has run yet.
     */
    public static NewsSdkFragment getInstance() {
        if (instance != null) {
            return instance;
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initView(View view) {
        // Set before anything else so that getInstance sees this fragment while the rest of setup
        // runs.
        instance = this;
        setImmersive(true);

        // Sets the spacer's height to the status bar height, so content below the immersive bar
        // starts just under it.
        TextView topheight = findView(R.id.topheight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)topheight.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        topheight.setLayoutParams(layoutParams);

        findView(R.id.sp).setOnClickListener(v -> {
            MainActivity.openNewsTab(1);
        });
        findView(R.id.xs).setOnClickListener(v -> {
            MainActivity.openNewsTab(2);
        });
        // The arrow button and the expanded panel both toggle the panel. The arrow icon then
        // follows the new visibility: the close icon while the panel is shown, the plain icon
        // while it is hidden.
        findView(R.id.all).setOnClickListener(v -> {
            findView(R.id.showallcates).setVisibility(findView(R.id.showallcates).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            ((ImageView) findView(R.id.all)).setImageResource(findView(R.id.showallcates).getVisibility() == View.VISIBLE ? R.drawable.home_cates_all_close : R.drawable.home_cates_all);
        });
        findView(R.id.showallcates).setOnClickListener(v -> {
            findView(R.id.showallcates).setVisibility(findView(R.id.showallcates).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            ((ImageView) findView(R.id.all)).setImageResource(findView(R.id.showallcates).getVisibility() == View.VISIBLE ? R.drawable.home_cates_all_close : R.drawable.home_cates_all);
        });
        // Requests channels at once, even for a logged-out user, then prepares the coin sound and
        // starts polling for a landing page.
        loadChannels();
        initCoinSound();
        startActivityWatcher();
    }

    @Override
    protected void updateUserInfo(ArrayMap<String, Object> user) {
        // Handles only the logged-out case: the bag button shows a prompt and opens login. For a
        // logged-in user, loadLuckyBag sets the button's text and click.
        try {
            if (user == null) {
                setViewText(R.id.fudai_state, "看资讯 开福袋");
                findView(R.id.fudai).setVisibility(View.VISIBLE);
                findView(R.id.fudai).setOnClickListener(view -> startActivity(WxLoginActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Cancels every stored animation set, stops the watcher timer so it no longer binds
            // landing pages, and frees the media player. All of this sits in one try block, so an
            // exception skips the remaining steps.
            if (animations.size() > 0) {
                for (String key : animations.keySet()) {
                    AnimationSet ani = animations.get(key);
                    if (ani != null) {
                        ani.cancel();
                    }
                }
            }
            if (checkTimer != null) {
                checkTimer.cancel();
                checkTimer = null;
            }
            if (coinSound != null) {
                coinSound.stop();
                coinSound.release();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume refreshes the user view and data. When logged in, it queries the lucky bag
        // again and reloads channels if they were last loaded while logged out. The reward dialogs
        // call this method directly on close to run the same refresh.
        updateUserInfo(AppConfig.userInfo);

        refreshData();

        if (AppConfig.isLogin) {
            loadLuckyBag();
        }
        if (AppConfig.isLogin && !channelsLoaded) {
            loadChannels();
        }
    }

    // 领取福袋
    private void loadLuckyBag() {
        // 查询福袋状态
        new HttpRequest(getActivity(), new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Status 0 means no bag is left today. Any other status with a positive interval
                // shows a countdown tip, and an interval of zero or less makes the bag openable.
                if (toInt(data.get("status")) == 0) {  // 今日无福袋
                    setViewText(R.id.fudai_state, "明天再领");
                    findView(R.id.fudai).setOnClickListener(view -> {
                        CommonUtils.showToast(getActivity(), "明天再领");
                    });
                }
                else {  // 倒计时中
                    if (toInt(data.get("interval")) > 0) {
                        // The interval is in seconds and formatTime takes milliseconds, so 90
                        // becomes 90000. The click handler formats the same response value again,
                        // so the tip shows the time from this request, not a live countdown.
                        setViewText(R.id.fudai_state, "看资讯 " + CommonUtils.formatTime(toInt(data.get("interval")) * 1000));
                        findView(R.id.fudai).setOnClickListener(view -> {
                            showLuckyBagTip(CommonUtils.formatTime(toInt(data.get("interval")) * 1000));
                        });
                    }
                    else {
                        findView(R.id.fudai).setOnClickListener(view -> {
                            showLuckyBagDialog();
                        });
                        setViewText(R.id.fudai_state, "点击开启福袋");
                    }
                }
                // The button is made visible only after a successful response, whichever branch
                // set its text.
                findView(R.id.fudai).setVisibility(View.VISIBLE);
            }
        }, "GET").request("https://api.example/api/v2/reward/pocket", null);
    }

    // 开启福袋
    private void showLuckyBagDialog() {
        try {
            // AppConfig.luckyBagDialogShowing lets only one bag dialog show at a time. It is set
            // here and cleared only by openLuckyBag's callbacks, so taps during opening do
            // nothing.
            if (getActivity().isFinishing()) {
                return;
            }
            if (AppConfig.luckyBagDialogShowing) {  // 已经弹出了对话框
                return;
            }
            AppConfig.luckyBagDialogShowing = true;
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            Window window = dialog.getWindow();
            dialog.show();
            // The layout is set on the window after show(), replacing the dialog's default
            // content. The dialog cannot be cancelled, so it closes only when the Lottie animation
            // ends.
            window.setContentView(R.layout.dialog_fudai);
            dialog.setCancelable(false);

            LottieAnimationView lav = window.findViewById(R.id.lottie);
            lav.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The reward request starts before the dialog is dismissed, and the guard
                    // stays set until that request finishes.
                    openLuckyBag();
                    dialog.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 计时中
    private void showLuckyBagTip(String time) {
        try {
            if (getActivity().isFinishing()) {
                return;
            }
            if (AppConfig.luckyBagDialogShowing) {  // 已经弹出了对话框
                return;
            }
            // This dialog uses the same guard. It makes no request, so each of its two buttons
            // both dismisses it and clears the guard.
            AppConfig.luckyBagDialogShowing = true;
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_fudai_tip);
            dialog.setCancelable(false);

            setWindowText(window, com.kwad.sdk.R.id.time, time);

            window.findViewById(R.id.ok).setOnClickListener(view -> {
                dialog.dismiss();
                AppConfig.luckyBagDialogShowing = false;
            });
            window.findViewById(R.id.channel).setOnClickListener(view -> {
                dialog.dismiss();
                AppConfig.luckyBagDialogShowing = false;
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 获取福袋红包
    private void openLuckyBag() {
        new HttpRequest(getActivity(), new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Shows the coin and coupon amounts from the response. Closing the reward clears
                // the guard and reruns onResume, so the bag button shows the new state.
                RewardDialog.getInstance().show(getActivity(), 0, toInt(data.get("coin")), 0, toInt(data.get("coupon")), "", "开启福袋", new RewardDialog.RewardDialogCallback() {
                    @Override
                    public void onClose() {
                        AppConfig.luckyBagDialogShowing = false;
                        onResume();
                    }
                });
            }

            @Override
            public void onFailure() {
                // Failure and error also clear the guard, so a later tap can try again.
                AppConfig.luckyBagDialogShowing = false;
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context ctx) {
                super.onError(data, ctx);
                AppConfig.luckyBagDialogShowing = false;
            }
        }).request("https://api.example/api/v2/reward/pocket", null);
    }

    // 顶部分类
    private void loadChannels() {
        // Marks channels as loaded only for a logged-in user. A load made while logged out is
        // repeated by onResume after login.
        if (AppConfig.isLogin) {
            channelsLoaded = true;
        }
        // In native mode the ListView and manager are built before the request, because the
        // callback calls loadNews, which uses them. Each call builds them again.
        if (AppConfig.useNativeNews) {
            initNewsList();
        }
        new HttpRequest(getActivity(), new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> json) {
                if (!isAdded()) {  // a news sub-tab switch removed this fragment before the reply
                    return;
                }
                // Content for the current selection loads first. The tab strip and grid are then
                // cleared and rebuilt, so repeated loads never duplicate tabs.
                channels = (List<ArrayMap<String, Object>>) json.get("list");
                if (AppConfig.useNativeNews) {
                    loadNews(page);
                }
                else {
                    loadNewsTemplate(toInt(channels.get(selectedIndex).get("channel")));
                }

                // 标题
                final LinearLayout showclasstypes = findView(R.id.cates);
                showclasstypes.removeAllViews();
                // 顶部展开全部分类
                final LinearLayout showallcates = findView(R.id.allcates);
                showallcates.removeAllViews();
                // Splits the screen width, minus 60 dp, into four cells. Example: 1080 px wide at
                // 3 px per dp gives (1080 - 180) / 4 = 225 px per cell.
                int cellWidth = (getActivity().getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dp2px(getActivity(), 60)) / 4;
                int row = 0;
                // Each channel gets two views with the same integer tag i: a tab in the strip and
                // a cell in the grid. The click handlers find each other's views through that
                // shared tag.
                for (int i = 0; i < channels.size(); i++) {
                    View item = View.inflate(getActivity(), R.layout.item_news_cate, null);
                    TextView title = item.findViewById(R.id.name);
                    title.setText(toStr(channels.get(i).get("title")));
                    title.setTypeface(null, selectedIndex == i ? Typeface.BOLD : Typeface.NORMAL);
                    title.setTextColor(Color.parseColor(selectedIndex == i ? "#323232" : "#707070"));
                    item.findViewById(R.id.tag).setVisibility(selectedIndex == i ? View.VISIBLE : View.INVISIBLE);
                    item.setTag(i);
                    // Removes the highlight from the old tab and grid cell, found through
                    // selectedIndex, before changing it. It then highlights the clicked pair and
                    // loads page 1 of the new channel. If the order were reversed, the old views
                    // could no longer be found.
                    item.setOnClickListener(view -> {
                        showclasstypes.findViewWithTag(selectedIndex).findViewById(R.id.tag).setVisibility(View.INVISIBLE);
                        ((TextView) showclasstypes.findViewWithTag(selectedIndex).findViewById(R.id.name)).setTypeface(null, Typeface.NORMAL);
                        ((TextView) showclasstypes.findViewWithTag(selectedIndex).findViewById(R.id.name)).setTextColor(Color.parseColor("#707070"));
                        showallcates.findViewWithTag(selectedIndex).setBackgroundResource(R.drawable.home_open_cates_item);
                        ((TextView) showallcates.findViewWithTag(selectedIndex)).setTextColor(Color.parseColor("#313538"));

                        selectedIndex = toInt(view.getTag());
                        view.findViewById(R.id.tag).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.name)).setTypeface(null, Typeface.BOLD);
                        ((TextView) view.findViewById(R.id.name)).setTextColor(Color.parseColor("#323232"));
                        showallcates.findViewWithTag(selectedIndex).setBackgroundResource(R.drawable.home_open_cates_item_sel);
                        ((TextView) showallcates.findViewWithTag(selectedIndex)).setTextColor(Color.parseColor("#ffffff"));

                        // 查询分类下的新闻
                        page = 1;
                        if (AppConfig.useNativeNews) {
                            loadNews(page);
                        }
                        else {
                            loadNewsTemplate(toInt(channels.get(selectedIndex).get("channel")));
                        }
                    });
                    showclasstypes.addView(item);

                    // 展开分类需要换行
                    LinearLayout rowLayout;
                    // Every fourth channel opens a new row tagged "layout" plus its row number,
                    // and the next three join the latest row. Example: six channels give row
                    // layout0 for indexes 0 to 3 and layout1 for indexes 4 and 5.
                    if (i % 4 == 0) {
                        rowLayout = new LinearLayout(getActivity());
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        rowLayout.setTag("layout" + row);
                        showallcates.addView(rowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        row++;
                    }
                    else {
                        rowLayout = showallcates.findViewWithTag("layout" + (row - 1));
                    }

                    TextView gridItem = new TextView(getActivity());
                    gridItem.setText(toStr(channels.get(i).get("title")));
                    gridItem.setTextSize(14);
                    gridItem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    gridItem.setTextColor(Color.parseColor(selectedIndex == i ? "#ffffff" : "#313538"));
                    gridItem.setBackgroundResource(selectedIndex == i ? R.drawable.home_open_cates_item_sel : R.drawable.home_open_cates_item);
                    gridItem.setGravity(Gravity.CENTER);
                    gridItem.setTag(i);
                    // Scrolls the strip so the matching tab comes into view. Example: strip width
                    // 1000, scrollX 200, tab right edge 1300 and width 150. Since 1200 < 1300, it
                    // scrolls by 1300 - 1200 + 150 = 250.
                    gridItem.setOnClickListener(view -> {
                        View target = showclasstypes.findViewWithTag(view.getTag());
                        HorizontalScrollView classview = findView(R.id.classtype);
                        if (classview.getWidth() + classview.getScrollX() < target.getRight()) {
                            classview.smoothScrollBy(target.getRight() - (classview.getWidth() + classview.getScrollX()) + target.getWidth(), 0);
                        }
                        if (classview.getScrollX() > target.getLeft()) {
                            classview.smoothScrollBy(target.getLeft() - classview.getScrollX() - target.getWidth(), 0);
                        }
                        // performClick reuses the tab's handler, so selection and loading always
                        // go through one path before the panel closes.
                        showclasstypes.findViewWithTag(view.getTag()).performClick();
                        findView(R.id.showallcates).setVisibility(View.GONE);
                    });
                    // Each grid cell is cellWidth wide, 43 dp tall, and has a 6 dp margin on every
                    // side.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellWidth, CommonUtils.dp2px(getActivity(), 43));
                    lp.leftMargin = CommonUtils.dp2px(getActivity(), 6);
                    lp.rightMargin = CommonUtils.dp2px(getActivity(), 6);
                    lp.topMargin = CommonUtils.dp2px(getActivity(), 6);
                    lp.bottomMargin = CommonUtils.dp2px(getActivity(), 6);
                    rowLayout.addView(gridItem, lp);
                }
            }
        }, "GET").request("https://api.example/api/v2/news/channels/android?catid=2", null);
    }

    // 音频
    private void initCoinSound() {
        try {
            // Uses the descriptor's offset and length so the player reads only this entry from the
            // packaged assets. On failure the player stays unprepared, and the catch only logs.
            AssetFileDescriptor afd = getActivity().getAssets().openFd("jinbi.wav");
            coinSound.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            coinSound.prepare();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 百度新闻
    @SuppressLint("ResourceAsColor")
    private void initNewsList() {
        // 新闻
        refreshView = findView(R.id.baidu_content);
        // Both pull-to-refresh and load-more ask for the next page number. onAdLoaded still clears
        // the list when the view reports that it is refreshing.
        refreshView.setLoadAndRefreshListener(new RefreshAndLoadMoreView.LoadRefreshListener() {
            @Override
            public void onLoadMore() {
                loadNews(++page);
            }

            @Override
            public void onRefresh() {
                loadNews(++page);
            }
        });
        listView = refreshView.getListView();
        listView.setCacheColorHint(Color.WHITE);
        listView.setFadingEdgeLength(0);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.tipcolor)));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);

        requestBuilder = new CPUAdRequest.Builder();
        // The manager is created with cpuListener, so every page result and landing-page event for
        // this list arrives at that listener.
        cpuManager = new NativeCPUManager(getActivity(), "YOUR_BAIDU_APP_ID", cpuListener);
    }
    private void loadNews(int page) {
        // Parameters are rebuilt on every call. outerId is made once from the first 16 of the 32
        // hex digits of a random UUID without dashes, saved in prefs, and sent as the user id on
        // every later call.
        requestBuilder.setDownloadAppConfirmPolicy(1);
        PrefsStore appSettings = PrefsStore.getInstance(getActivity());
        String outerId = appSettings.getString("outerId"); // 取出本地穿透id
        if (TextUtils.isEmpty(outerId)) {
            outerId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            appSettings.putString("outerId", outerId); // 存入本地穿透id
        }
        requestBuilder.setCustomUserId(outerId);
        requestBuilder.setLpDarkMode(false);
        requestBuilder.setSubChannelId("YOUR_SUB_CHANNEL_ID");
        // Requests 15 items of the selected channel with a 5000 ms timeout. The page argument
        // hides the field of the same name, and every caller passes the field's current value.
        cpuManager.setPageSize(15);
        cpuManager.setRequestParameter(requestBuilder.build());
        cpuManager.setRequestTimeoutMillis(5000);
        cpuManager.loadAd(page, toInt(channels.get(selectedIndex).get("channel")), true);
    }

    /**
     * Adapter over items with three row layouts. The view type decides both the layout that is
     * inflated and the holder class read back from a recycled row's tag.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        LayoutInflater inflater;

        @Override
        public int getItemViewType(int position) {
            // getType is called with equals, so every item must have a non-null type.
            IBasicCPUData item = getItem(position);
            String type = item.getType();
            List<String> largeImages = item.getImageUrls();
            List<String> images = item.getSmallImageUrls();
            // This maps each item to a layout. Videos, and ads with a video URL, go to 1; items
            // with at least 3 images (small or large) go to 0; items with exactly 1 image go to 2.
            // Any other shape, such as 2 images or none, also goes to 2, whose row shows the first
            // image or none.
            if(type.equals("video") || (type.equals("ad") && !TextUtils.isEmpty(item.getVUrl()))) {
                return 1;
            } else if ((images != null && images.size() >= 3) || (largeImages != null && largeImages.size() >= 3)) {
                return 0;
            } else if ((images != null && images.size() == 1) || (largeImages != null && largeImages.size() == 1)) {
                return 2;
            } else {
                return 2;
            }
        }

        @Override
        public IBasicCPUData getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three type values that getItemViewType returns and the cases in
            // getView, because ListView recycles rows per type.
            return 3;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When the host activity is gone, the recycled row is returned unchanged, and that row
            // may be null.
            if(getActivity() == null || getActivity().isFinishing()) {
                return convertView;
            }
            if(inflater == null) {
                inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            int type = getItemViewType(position);
            AbstractViewHolder vh;
            IBasicCPUData item = getItem(position);
            // A new row is inflated and its holder stored as the tag. A recycled row already holds
            // a holder of the matching class, because ListView reuses only rows of the same view
            // type.
            if (convertView == null) {
                switch (type) {
                    case 0:
                        convertView = inflater.inflate(R.layout.bd_news_item_threepics, parent, false);
                        vh = new ThreePicsViewHolder(convertView);
                        convertView.setTag(vh);
                        break;
                    case 1:
                        convertView = inflater.inflate(R.layout.bd_news_item_video2, parent, false);
                        vh = new VideoViewHolder(convertView);
                        convertView.setTag(vh);
                        break;
                    case 2:
                        convertView = inflater.inflate(R.layout.bd_news_item_onepic, parent, false);
                        vh = new OnePicViewHolder(convertView);
                        convertView.setTag(vh);
                        break;
                    default:
                        throw new IllegalStateException("数据与布局不匹配");
                }
            } else {
                switch (type) {
                    case 0:
                        vh = (ThreePicsViewHolder) convertView.getTag();
                        break;
                    case 1:
                        vh = (VideoViewHolder) convertView.getTag();
                        break;
                    case 2:
                        vh = (OnePicViewHolder) convertView.getTag();
                        break;
                    default:
                        throw new IllegalStateException("数据与布局不匹配");
                }
            }
            // Each bind also resets the style and replaces the click listener, so a recycled
            // holder never keeps the previous item's listener.
            vh.bind(item, position);
            vh.setStyle(-1, AppConfig.newsItemStyle);
            vh.setItemActionListener(new AbstractViewHolder.ItemActionListener() {
                @Override
                public void onItemClick() {
                    // Marks that a news item was opened. The watcher binds a landing page only
                    // while this flag is set, and it is started here when no page is bound and no
                    // timer exists.
                    AppConfig.newsClicked = true;

                    if (activity == null) {
                        startActivityWatcher();
                    }
                }
            });
            return convertView;
        }
    };

    private final NativeCPUManager.CPUAdListener cpuListener = new NativeCPUManager.CPUAdListener() {
        @Override
        public void onAdLoaded(List<IBasicCPUData> list) {
            // A first page or a pull-to-refresh replaces the list. The jump to the top is posted
            // so it runs after the adapter has applied the change.
            if(page == 1 || refreshView.isRefreshing()){
                items.clear();
                listView.post(() -> {
                    listView.setSelection(0);
                });
            }
            if(list != null && list.size() > 0) {
                // With hideNewsVideos set, only items of type "video" are dropped. Ads that carry
                // a video URL stay in the list and use the video row.
                if (AppConfig.hideNewsVideos) {
                    for (IBasicCPUData item : list) {
                        if (!item.getType().equals("video")) {
                            items.add(item);
                        }
                    }
                }
                else {
                    items.addAll(list);
                }
                // The adapter is notified only when something was added. An empty or null page
                // still ends the loading and refresh state below.
                adapter.notifyDataSetChanged();
            }
            CommonUtils.hideLoading();
            refreshView.finishRefresh();
            refreshView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdError(String message, int code) {
            // On error the list keeps its current rows and only the spinners stop.
            CommonUtils.hideLoading();
            refreshView.finishRefresh();
        }

        // 退出落地页
        @Override
        public void onExitLp() {
            // Cleanup runs only after a tracked open. It resets every per-visit value and the
            // ring, then unbinds the activity so the watcher can bind the next landing page.
            if (AppConfig.newsClicked) {
                AppConfig.newsClicked = false;

                CustomApplication.reportCost(getActivity(), true);

                // 清理
                countdownSeconds = 0;
                ticket = "";
                progressPaused = true;
                coinRequesting = false;
                status = -1;
                redType = 1;
                watchCount = 0;
                watchLimit = 0;
                todayCoin = "0";
                todayTotal = "0";
                activityBound = false;
                if (activity != null) {
                    CircularProgressView cpv = activity.findViewById(R.id.cpv);
                    cpv.reset();
                }
                activity = null;

                // 上报跳转次数
                if (AppConfig.isLogin && pendingCount > 0) {
                    new HttpRequest(getActivity(), new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> rs) {
                            pendingCount = 0;
                        }
                    }, "GET").request("https://api.example/api/v2/news/count?v=" + pendingCount, null);
                }
            }
        }

        @Override
        public void onVideoDownloadSuccess() {
        }

        @Override
        public void onVideoDownloadFailed() {
        }

        // A "jump" before any page is bound starts the watcher. Once a page is bound, a jump is
        // counted for a logged-in user and then restarts the ring. A "scroll" only tries to
        // restart the ring.
        public void onLpCustomEventCallBack(HashMap<String, Object> data, NativeCPUManager.DataPostBackListener sender) {
            if (toStr(data.get("act")).equals("jump")) {
                if (activity == null) {
                    // 尚未绑定落地页时，启动检测
                    startActivityWatcher();
                }
                else {
                    if (AppConfig.isLogin) {
                        pendingCount++;
                    }
                    // Reaching the per-visit limit blocks the ring until the next jump. Example:
                    // with watchLimit 3 and watchCount 3, this jump sets the count to 0, hides the
                    // tip and overlay, and the ring can run again.
                    if (watchLimit > 0) {
                        if (watchCount >= watchLimit) {  // 观看数量达到上限
                            watchCount = 0;
                            activity.findViewById(R.id.news_tip).setVisibility(View.GONE);
                            activity.findViewById(R.id.noclick).setVisibility(View.GONE);
                        }
                    }

                    startProgress();
                }
            }
            else if (toStr(data.get("act")).equals("scroll")) {
                startProgress();
            }
        }

        @Override
        public void onDisLikeAdClick(int i, String s) {
            // Removes the entry at the index the callback reports and redraws the list.
            items.remove(i);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Animation sets stored by key; onDestroy cancels each one that is present.
     */
    private ArrayMap<String, AnimationSet> animations = new ArrayMap<>();

    /**
     * Template mode: a CpuAdView for one channel replaces whatever the container held, so
     * switching channels discards the previous view. It creates outerId the same way as loadNews,
     * so both modes send the same user id.
     */
    private void loadNewsTemplate(int channel) {
        // 构造cpuWebAdRequestParam参数
        PrefsStore appSettings = PrefsStore.getInstance(getActivity());
        String outerId = appSettings.getString("outerId"); // 取出本地穿透id
        if (TextUtils.isEmpty(outerId)) {
            outerId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            appSettings.putString("outerId", outerId); // 存入本地穿透id
        }
        final CPUWebAdRequestParam cpuWebAdRequestParam = new CPUWebAdRequestParam.Builder()
                .setLpFontSize(CpuLpFontSize.REGULAR)   // 设置详情页正文文字大小
                .setLpDarkMode(false)                    // 设置详情页是否夜间模式
                .setCustomUserId(outerId)                 // 渠道回传的用户id
                .setSubChannelId("YOUR_SUB_CHANNEL_ID")   // 渠道子包id
                .build();

        CpuAdView cpuAdView = new CpuAdView(getActivity(), "YOUR_BAIDU_APP_ID", channel, cpuWebAdRequestParam, new CpuAdView.CpuAdViewInternalStatusListener() {
            @Override
            public void loadDataError(String s) {

            }

            @Override
            public void onContentImpression(String s) {

            }

            @Override
            public void onContentClick() {
                // Content clicks and ad clicks both set newsClicked, which the watcher requires
                // before it binds the landing page.
                AppConfig.newsClicked = true;
            }

            @Override
            public void onAdImpression(String s) {

            }

            @Override
            public void onAdClick() {
                AppConfig.newsClicked = true;
            }

            // 退出落地页
            @Override
            public void onExitLp() {
                // Runs the same cleanup and jump report as the native listener's onExitLp, so a
                // change to one must also be made in the other.
                if (AppConfig.newsClicked) {
                    AppConfig.newsClicked = false;

                    CustomApplication.reportCost(getActivity(), true);

                    // 清理
                    countdownSeconds = 0;
                    ticket = "";
                    progressPaused = true;
                    coinRequesting = false;
                    status = -1;
                    redType = 1;
                    watchCount = 0;
                    watchLimit = 0;
                    todayCoin = "0";
                    todayTotal = "0";
                    activityBound = false;
                    if (activity != null) {
                        CircularProgressView cpv = activity.findViewById(R.id.cpv);
                        cpv.reset();
                    }
                    activity = null;

                    // 上报跳转次数
                    if (AppConfig.isLogin && pendingCount > 0) {
                        new HttpRequest(getActivity(), new HttpCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> rs) {
                                pendingCount = 0;
                            }
                        }, "GET").request("https://api.example/api/v2/news/count?v=" + pendingCount, null);
                    }
                }
            }

            @Override
            public void onLpContentStatus(Map<String, Object> map) {
                // Unlike the native listener, a "jump" before a page is bound does nothing here,
                // and the watcher started in initView must bind the page.
                if (toStr(map.get("act")).equals("jump")) {
                    if (activity != null) {
                        if (AppConfig.isLogin) {
                            pendingCount++;
                        }
                        if (watchLimit > 0) {
                            if (watchCount >= watchLimit) {  // 观看数量达到上限
                                watchCount = 0;
                                activity.findViewById(R.id.news_tip).setVisibility(View.GONE);
                                activity.findViewById(R.id.noclick).setVisibility(View.GONE);
                            }
                        }

                        startProgress();
                    }
                }
                else if (toStr(map.get("act")).equals("scroll")) {
                    startProgress();
                }
            }
        });
        // Data is requested before the view is attached, and the loading spinner is hidden at once
        // instead of waiting for a result.
        cpuAdView.requestData();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout)findView(R.id.baidu_content_template)).removeAllViews();
        ((RelativeLayout)findView(R.id.baidu_content_template)).addView(cpuAdView, layoutParams);
        findView(R.id.baidu_content_template).setVisibility(View.VISIBLE);
        CommonUtils.hideLoading();
    }

    // 获取金币
    private void requestCoin() {
        // Runs from the ring's finish callback with coinRequesting already true. It sends the
        // ticket that the last config or coin response stored.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (activity != null && !activity.isFinishing()) {
                    // watchCount counts only successful claims. coinRequesting clears at once, but
                    // progressPaused stays true until the two-second delay ends, so the ring
                    // cannot restart while the bonus shows.
                    watchCount++;
                    coinRequesting = false;
                    todayCoin = toStr(data.get("today_news_coin"));
                    todayTotal = toStr(data.get("today_news_total"));
                    // The coin dialog is updated only while it is open; otherwise the new totals
                    // are used the next time it is shown.
                    if (jinbiDialog != null && jinbiDialog.isShowing()) {
                        setWindowText(jinbiDialog.getWindow(), R.id.count, todayTotal);
                        setWindowText(jinbiDialog.getWindow(), R.id.jiangli, "+" + todayCoin);
                    }
                    setActivityText(activity, R.id.bonus, "金币+" + data.get("reward"));

                    // 播放音效
                    if (!coinSound.isPlaying()) {
                        coinSound.start();
                    }

                    // 显示特效
                    showBonusAnimation();

                    // 延时
                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (activity != null && !activity.isFinishing()) {
                                activity.findViewById(R.id.bonus).setVisibility(View.INVISIBLE);
                                // The response changes the ring state only now, after the bonus
                                // text has been shown.
                                updateFloatState(data);

                                progressPaused = false;
                                CircularProgressView cpv = activity.findViewById(R.id.cpv);
                                cpv.setProgress(0);

                                // When a claim brings watchCount up to watchLimit, the tip and a
                                // blocking overlay appear, unless status is 1. Example: with
                                // watchLimit 3, the third claim sets watchCount to 3 and shows the
                                // overlay.
                                if (status != 1) {
                                    if (watchLimit > 0) {
                                        if (watchCount >= watchLimit) {  // 已达观看上限
                                            activity.findViewById(R.id.news_tip).setVisibility(View.VISIBLE);
                                            activity.findViewById(R.id.noclick).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }.start();
                }
            }

            @Override
            public void onFailure() {
                // On failure or error the ring is unlocked and the config is reloaded without
                // starting the ring, so time and ticket can be refreshed before the next jump or
                // scroll.
                coinRequesting = false;
                progressPaused = false;
                loadCoinConfig(false);
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context ctx) {
                super.onError(data, ctx);
                coinRequesting = false;
                progressPaused = false;
                loadCoinConfig(false);
            }
        }, "GET").request("https://api.example/api/v2/news/coin?ticket=" + ticket, null, "10000");
    }

    // 获取配置
    public void loadCoinConfig(boolean startCounting) {
        // Does nothing for a logged-out user or when no page is bound. On success it sets
        // watchLimit, which is 0 when single_num is missing and turns off the per-visit limit. It
        // also updates the totals and the ring, unlocks the ring, and starts it if startCounting
        // is true.
        if (AppConfig.isLogin) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            new HttpRequest(activity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    if (activity != null && !activity.isFinishing()) {
                        watchLimit = data.containsKey("single_num") ? toInt(data.get("single_num")) : 0;
                        todayCoin = toStr(data.get("today_news_coin"));
                        todayTotal = toStr(data.get("today_news_total"));
                        if (jinbiDialog != null && jinbiDialog.isShowing()) {
                            setWindowText(jinbiDialog.getWindow(), R.id.count, todayTotal);
                            setWindowText(jinbiDialog.getWindow(), R.id.jiangli, "+" + todayCoin);
                        }

                        updateFloatState(data);
                        progressPaused = false;
                        if (activity.findViewById(R.id.cpv) != null) {
                            CircularProgressView cpv = activity.findViewById(R.id.cpv);
                            cpv.setProgress(0);
                        }

                        // 引导提示
                        if (suspensionView != null) {
                            setViewText(suspensionView, R.id.suspension_box_text, data.get("tip"));
                        }
                        // The guide overlay shows until "weblook_is_first" is saved, and the
                        // floating ball ignores touches meanwhile. After that, each config load
                        // turns touches back on.
                        if (CommonUtils.isEmpty(PrefsStore.getInstance(activity).getString("weblook_is_first"))) {
                            // 显示引导提示
                            if (suspensionView != null) {
                                suspensionView.findViewById(R.id.suspension_box).setVisibility(View.VISIBLE);
                                suspensionView.findViewById(R.id.suspension_bg).setVisibility(View.VISIBLE);
                            }
                            if (floatManager != null) {
                                floatManager.setTouchEnabled(false);
                            }
                        }
                        else {  // 悬浮球
                            if (floatManager != null) {
                                floatManager.setTouchEnabled(true);
                            }
                        }

                        if (startCounting) {
                            startProgress();
                        }

                    }
                }
            }, "GET").request("https://api.example/api/v2/news/coin", null);
        }
    }

    // 刷新悬浮按钮状态
    private void updateFloatState(ArrayMap<String, Object> data) {
        // Applies a config or coin response to the floating ring: its icon, its counter, and the
        // time and ticket for the next turn.
        if (activity != null && !activity.isFinishing()) {
            redType = toInt(data.get("type"));
            // Type 1 shows the coin icon and hides the tip dot. Any other type shows the
            // red-envelope GIF and the tip dot, until "point_tip_first" has been saved.
            if (toInt(data.get("type")) == 1) {
                activity.findViewById(R.id.cpv_hongbao).setVisibility(View.GONE);
                activity.findViewById(R.id.cpv_jinbi).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.point_tip).setVisibility(View.INVISIBLE);
            }
            else {
                activity.findViewById(R.id.cpv_hongbao).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.cpv_jinbi).setVisibility(View.GONE);
                activity.findViewById(R.id.point_tip).setVisibility(CommonUtils.isEmpty(PrefsStore.getInstance(activity).getString("point_tip_first")) ? View.VISIBLE : View.INVISIBLE);
            }
            status = toInt(data.get("status"));
            // Status 1 hides the counter, shows the "come back tomorrow" label and greys the coin
            // icon. startProgress and the limit overlay both check this status.
            if (status == 1) {  // 今日可领的已领完
                activity.findViewById(R.id.hb_count).setVisibility(View.INVISIBLE);
                ((TextView) activity.findViewById(R.id.tomorrow_get)).setText("明天再领");
                activity.findViewById(R.id.tomorrow_get).setBackgroundColor(Color.parseColor("#00000000"));
                activity.findViewById(R.id.tomorrow_get).setBackgroundResource(R.drawable.video_news_box);
                ((ImageView) activity.findViewById(R.id.cpv_jinbi)).setImageResource(R.drawable.jindu_jinbi_hui);
            }
            else {
                // Time and ticket are replaced only when the response contains them, so a response
                // without them keeps the earlier values.
                if (data.containsKey("time")) {
                    countdownSeconds = toInt(data.get("time"));  // 进度条时长
                }
                if (data.containsKey("ticket")) {
                    ticket = toStr(data.get("ticket"));
                }
                if (status == 2) {
                    activity.findViewById(R.id.hb_count).setVisibility(View.INVISIBLE);
                }
                else {
                    // Shows progress as count/target taken from the response, for example "2/5".
                    // Status 2 hides this counter instead.
                    setActivityText(activity, R.id.hb_target, (data.get("count") + "/" + data.get("target")));
                    activity.findViewById(R.id.hb_count).setVisibility(View.VISIBLE);
                }
                ((TextView) activity.findViewById(R.id.tomorrow_get)).setText("");
                activity.findViewById(R.id.tomorrow_get).setBackgroundColor(Color.parseColor("#00000000"));
                activity.findViewById(R.id.tomorrow_get).setBackgroundResource(0);
                ((ImageView) activity.findViewById(R.id.cpv_jinbi)).setImageResource(R.drawable.jindu_jinbi);
            }
        }
    }

    // 启动环形进度条
    private void startProgress() {
        // The ring starts only when all of these hold: the user is logged in, the ring is not
        // running, status is not 1, any per-visit limit is not reached, and a bound page has the
        // ring view.
        if (AppConfig.isLogin && !progressPaused && status != 1) {  // 未暂停，且今日未达上限
            if (watchLimit > 0) {
                if (watchCount >= watchLimit) {  // 观看数量达到上限
                    return;
                }
            }
            if (activity == null || activity.isFinishing() || activity.findViewById(R.id.cpv) == null) {
                return;
            }
            // progressPaused is set before the ring starts, so repeated jump and scroll events do
            // not restart a ring that is already running.
            progressPaused = true;
            CircularProgressView cpv = activity.findViewById(R.id.cpv);
            cpv.setProgress(0);
            // Runs from 0 to 100 over countdownSeconds times 1000 ms. Example: 15 seconds gives
            // 15000 ms.
            cpv.start(100, countdownSeconds * 1000, new CircularProgressView.OnProgressFinishListener() {
                @Override
                public void onFinish() {
                    // coinRequesting makes sure a finished turn sends only one claim, even if the
                    // finish callback fires again before the reply arrives.
                    if (!coinRequesting) {
                        coinRequesting = true;
                        if (!getActivity().isFinishing()) {
                            requestCoin();
                        }
                    }
                }
            });
        }
    }

    // 领取红包奖励
    final void requestRedEnvelope(AlertDialog dialog) {
        // Closes the dialog it was given and applies the response to the ring. When the reward
        // dialog closes, it sets newsClicked back to true and reruns onResume.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                updateFloatState(data);
                RewardDialog.getInstance().show(activity, 0, toInt(data.get("reward")), 0, toInt(data.get("coupon")), "", "", new RewardDialog.RewardDialogCallback() {
                    @Override
                    public void onClose() {
                        AppConfig.newsClicked = true;
                        onResume();
                    }
                });
                // Saving "point_tip_first" keeps the red-envelope tip dot hidden in every later
                // updateFloatState call.
                PrefsStore.getInstance(activity).putString("point_tip_first", "1");
            }
        }, "GET").request("https://api.example/api/v2/news/redenv", null);
    }

    // 检测是否进入了落地页，绑定悬浮进度条
    private void startActivityWatcher() {
        // Only one timer exists at a time. It polls every 500 ms after a 500 ms delay on a
        // background thread, and only onDestroy stops it.
        if (checkTimer != null) {
            return;
        }
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Activity ac = CustomApplication.getActivity();
                // Binds when the current activity's class name contains "AppActivity", no page is
                // bound and a news open is pending. activityBound is set on the timer thread
                // before the UI work, so the next tick does not bind the same page again.
                if (ac.getLocalClassName().contains("AppActivity") && !activityBound && AppConfig.newsClicked) {
                    activityBound = true;
                    activity = ac;

                    // UI work runs on the UI thread in this order: build the float manager, attach
                    // it, add the guide to its container, then load the config and start the ring.
                    // initSuspension needs the manager that initFloatWindow builds.
                    ac.runOnUiThread(() -> {
                        initFloatWindow(ac);
                        getFloatManager().attach(ac);

                        initSuspension(ac);
                        loadCoinConfig(true);
                    });
                }
            }
        }, 500, 500);
    }

    // 初始化悬浮进度条
    public void initFloatWindow(Activity ac) {
        try {
            if (ac.isFinishing()) {
                return;
            }
            // Builds a 48 dp floating view on the right edge. Touch starts disabled, and
            // loadCoinConfig or dismissing the guide turns it on.
            floatManager = new FloatWindowManager();
            floatManager.setLayout(R.layout.pull_zixun_jindu);
            floatManager.setSize(CommonUtils.dp2px(getActivity(), 48));
            floatManager.setGravity(Gravity.RIGHT);
            floatManager.setTouchEnabled(false);  // 先禁止拖动和点击

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            // The first placement centres a 126 dp tall area and raises it 27 dp, then saves the
            // result. Example: height 2000 px at 3 px per dp gives (2000 - 378) / 2 - 81 = 730.
            String top = PrefsStore.getInstance(ac).getString("news_fview_top");
            if (CommonUtils.isEmpty(top)) {
                layoutParams.topMargin = (DisplayUtils.getScreenHeight(ac) - CommonUtils.dp2px(getActivity(), 126)) / 2 - CommonUtils.dp2px(getActivity(), 27);
                PrefsStore.getInstance(ac).putString("news_fview_top", toStr(layoutParams.topMargin));
            }
            else {
                layoutParams.topMargin = toInt(top);
            }
            floatManager.setLayoutParams(layoutParams);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initSuspension(Activity ac) {
        try {
            if (ac.isFinishing()) {
                return;
            }

            // 添加引导提示视图
            LayoutInflater inflater = (LayoutInflater)ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Adds the guide into the float manager's container for this activity, so
            // initFloatWindow must have built the manager first.
            suspensionView = inflater.inflate(R.layout.bd_suspension, null, false);
            floatManager.getContainer(ac).addView(suspensionView);

            // 调整弹框高度
            LinearLayout box = suspensionView.findViewById(R.id.suspension_box);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)box.getLayoutParams();
            // Centres the guide box vertically as if it were 115 dp tall. Example: (2000 - 345) /
            // 2 = 827 px with integer division.
            layoutParams.topMargin = (DisplayUtils.getScreenHeight(ac) - CommonUtils.dp2px(ac, 115)) / 2;
            box.setLayoutParams(layoutParams);

            // 弹框按钮
            suspensionView.findViewById(R.id.suspension_bg).setOnClickListener(view -> {
                startProgress();    // 开始进度
            });
            suspensionView.findViewById(R.id.suspension_box).setOnClickListener(view -> {
                startProgress();    // 开始进度
            });
            suspensionView.findViewById(R.id.suspension_box_text).setOnClickListener(view -> {
                startProgress();    // 开始进度
            });
            suspensionView.findViewById(R.id.suspension_box_know).setOnClickListener(view -> {
                startProgress();    // 开始进度
                suspensionView.findViewById(R.id.suspension_box).setVisibility(View.GONE);
                suspensionView.findViewById(R.id.suspension_bg).setVisibility(View.GONE);
                PrefsStore.getInstance(ac).putString("weblook_is_first", "1");
                floatManager.setTouchEnabled(true);  // 再次启动拖动和点击
            });

            // 点击事件
            floatManager.show();
            // A tap asks a logged-out user to log in. Otherwise it opens the red-envelope dialog
            // when redType is not 1, or the coin dialog when it is.
            floatManager.setListener(new FloatWindowListener() {
                @Override
                public void onClick(FloatingMagnetView view) {
                    if (!AppConfig.isLogin) {
                        startActivity(WxLoginActivity.class);
                    }
                    else {
                        if (redType != 1) {
                            showRedEnvelopeDialog();
                        }
                        else {
                            showCoinDialog();
                        }
                    }
                }

                @Override
                public void onMoved(int x, int y) {
                    // Saves the new y as the top margin, so the next attach puts the ball back at
                    // this height.
                    PrefsStore.getInstance(ac).putString("news_fview_top", toStr(y));
                }
            });

            // 按钮状态
            floatView = floatManager.getView();
            // The empty listeners make these views clickable, so taps on the limit tip and the
            // overlay are used up and do not reach the ring.
            floatView.findViewById(R.id.news_tip).setOnClickListener(view -> {});
            floatView.findViewById(R.id.noclick).setOnClickListener(view -> {});
            floatView.findViewById(R.id.tomorrow_get).setOnClickListener(view -> {
                if (!AppConfig.isLogin) {
                    startActivity(WxLoginActivity.class);
                }
            });
            // A logged-out user sees a login prompt on the ring, and tapping it opens login.
            if (!AppConfig.isLogin) {
                ((TextView) floatView.findViewById(R.id.tomorrow_get)).setText("登录领金币");
                floatView.findViewById(R.id.tomorrow_get).setVisibility(View.VISIBLE);
                floatView.findViewById(R.id.tomorrow_get).setBackgroundColor(Color.parseColor("#00000000"));
                floatView.findViewById(R.id.tomorrow_get).setBackgroundResource(R.drawable.video_news_box);
            }

            // Both GIFs are loaded through Glide with the resource cache strategy, so decoded
            // frames are reused when the ring is attached again.
            Glide.with(ac).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(R.drawable.jindu_hongbao_gif).into((ImageView) floatView.findViewById(R.id.cpv_hongbao));
            Glide.with(ac).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(R.drawable.news_tip).into((ImageView) floatView.findViewById(R.id.news_tip));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null until initFloatWindow builds a manager, and also when that method returned
     * early for a finishing activity.
     */
    public FloatWindowManager getFloatManager() {
        return floatManager;
    }

    // 观看金币对话框
    private void showCoinDialog() {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Kept in jinbiDialog so coin and config responses can update its totals while it is
            // open. Either button dismisses it and clears the field.
            jinbiDialog = new AlertDialog.Builder(activity).create();
            Window window = jinbiDialog.getWindow();
            jinbiDialog.show();
            jinbiDialog.setContentView(R.layout.dialog_news_jinbi);
            jinbiDialog.setCancelable(false);
            setWindowText(window, com.kwad.sdk.R.id.title, "看资讯领金币");
            setWindowText(window, R.id.count, todayTotal);
            setWindowText(window, R.id.jiangli, "+" + todayCoin);
            setWindowText(window, com.kwad.sdk.R.id.message, "1.点击进入任意资讯或视频，<font color='#323232'>进度条即可转动</font>；<br/>2.当进度条转满一圈时，可自动领取奖励；<br/>3.当进度条停止转动时，<font color='#323232'>向上滑动页面或换一篇可继续转动。</font>");

            window.findViewById(R.id.channel).setOnClickListener(view -> {
                if (jinbiDialog != null) {
                    jinbiDialog.dismiss();
                    jinbiDialog = null;
                }
            });
            window.findViewById(R.id.ok).setOnClickListener(view -> {
                if (jinbiDialog != null) {
                    jinbiDialog.dismiss();
                    jinbiDialog = null;
                }
            });

            // A linear interpolator keeps the halo spinning at a constant speed.
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate);  // 旋转动画
            animation.setInterpolator(new LinearInterpolator());  // 设置插值器
            window.findViewById(R.id.guanghuan).startAnimation(animation);  // 开始动画
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 显示观看金币特效
    private void showBonusAnimation() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // clearAnimation runs first so every new claim restarts the entrance animation from the
        // beginning. requestCoin hides the view again after two seconds.
        View targetLayout = activity.findViewById(R.id.bonus);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.bonus_in);
        targetLayout.clearAnimation();
        targetLayout.startAnimation(animation);
        targetLayout.setVisibility(View.VISIBLE);
    }

    // 领取红包
    private void showRedEnvelopeDialog() {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Red-envelope prompt for the floating ball. It cannot be cancelled, so only its two
            // buttons act on it.
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_hongbao);
            dialog.setCancelable(false);

            // While this flag is false, onExitLp skips its cleanup and the watcher does not bind
            // pages. Both the cancel button and the reward dialog's close set it back to true.
            AppConfig.newsClicked = false;
            ((ImageView) window.findViewById(R.id.hb_bg)).setImageResource(R.drawable.dialog_hongbao_zx);
            // Records the cost and then loads a reward ad. The callback gets this fragment and the
            // dialog, so the dialog can be closed later.
            window.findViewById(R.id.open).setOnClickListener(view -> {
                CustomApplication.reportCost(getActivity(), true);
                TrialRewardController.getInstance().loadAd(activity, 6, "", new NewsSdkDialogCallback(this, dialog));
            });
            window.findViewById(R.id.channel).setOnClickListener(view -> {
                dialog.dismiss();
                AppConfig.newsClicked = true;
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
