/*
 * Hosts a news feed in a WebView, with channel tabs and a timed fudai button. loadChannels fetches
 * the channel list, loads the selected channel's URL and builds two synced pickers, a horizontal
 * tab row and a four-column grid; both are keyed by channel index and driven by selectedIndex. The
 * WebView client keeps links that match the current channel's pattern inside the feed and sends
 * other web links to NewsActivity or the login screen. refreshFudai sets the button from server
 * state, and both fudai dialogs check and set AppConfig.fudaiDialogShowing, so neither opens while
 * the flag is held.
 */
package com.yc.hxll.one.view.fragment;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.util.DownloadTask;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.NewsActivity;
import com.yc.hxll.one.view.dialog.RewardDialog;
import com.zhyu.xiguass.R;

import java.util.List;
import java.util.regex.Pattern;

public class NewsFragment extends BaseFragment {

    private WebView webView;
    /**
     * Filled by loadChannels. The tab listeners and shouldOverrideUrlLoading index it with
     * selectedIndex, so they rely on it being loaded first.
     */
    private List<ArrayMap<String, Object>> channels;
    /**
     * Index of the current channel. It is also the view tag in both pickers, which is how the
     * listeners find the previous and the new selection.
     */
    private int selectedIndex = 0;
    /**
     * Set only when a logged-in user triggers loadChannels, so onResume repeats a load that was
     * made while logged out once the user logs in.
     */
    private boolean channelsLoaded = false;
    /**
     * Every AnimationSet held here is cancelled in onDestroy.
     */
    private ArrayMap<String, AnimationSet> animations = new ArrayMap<>();

    /**
     * Three server states pick the button's text and action. Status 0 means it cannot be opened
     * until tomorrow. A positive interval shows a countdown; interval is multiplied by 1000 before
     * formatTime, so 90 is passed as 90000. Any other response arms the open dialog.
     */
    private void refreshFudai() {
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                if (toInt(response.get("status")) == 0) {
                    setViewText(R.id.fudai_state, "明天再领");
                    findView(R.id.fudai).setOnClickListener(v -> {
                        CommonUtils.showToast(activity, "明天再领");
                    });
                } else if (toInt(response.get("interval")) > 0) {
                    setViewText(R.id.fudai_state, "看资讯 "+CommonUtils.formatTime(toInt(response.get("interval")) * 1000));
                    findView(R.id.fudai).setOnClickListener(v -> {
                        // The tip dialog reuses the interval from this same response, so the time
                        // it shows is the fetched value and does not count down.
                        showFudaiTipDialog(CommonUtils.formatTime(toInt(response.get("interval")) * 1000));
                    });
                } else {
                    findView(R.id.fudai).setOnClickListener(v -> {
                        showOpenFudaiDialog();
                    });
                    setViewText(R.id.fudai_state, "点击开启福袋");
                }
                // The button stays hidden until a response arrives and is revealed in all three
                // branches.
                findView(R.id.fudai).setVisibility(View.VISIBLE);
            }
        },"GET")
                .request("https://api.app.example/api/v2/reward/pocket", null);
    }

    private void loadChannels(){
        // The flag is set before the request goes out, so onResume will not call this again for a
        // logged-in user, whatever the request's outcome.
        if(AppConfig.isLogin){
            channelsLoaded = true;
        }
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                // The channel list is read from result when that key exists and from list
                // otherwise; the unchecked cast requires a list of maps.
                channels = (List<ArrayMap<String, Object>>) (!response.containsKey("result") ? response.get("list") : response.get("result"));
                // The feed starts on selectedIndex, which keeps its value across reloads, so a
                // reload after login reopens the same channel.
                webView.loadUrl(toStr(channels.get(selectedIndex).get("url"))+"&preferscolortheme=light");
                // 加载分类
                LinearLayout cates = findView(R.id.cates);
                // Both containers are emptied first so that a second load does not duplicate tabs
                // or grid rows.
                cates.removeAllViews();
                LinearLayout allCates = findView(R.id.allcates);
                allCates.removeAllViews();
                // Grid cell width is the screen width minus 60dp, split four ways. On a 1080px
                // screen where dp2px maps 60dp to 180px, that gives 900/4 = 225px per cell before
                // the 6dp margins.
                int gridWidth = activity.getWindowManager().getDefaultDisplay().getWidth()-CommonUtils.dp2px(activity, 60);
                int widthPer = gridWidth/4;
                int lindex = 0;
                for (int i = 0; i < channels.size(); i ++){
                    // 分类横向列表
                    View v = View.inflate(activity, R.layout.item_news_cate, null);
                    TextView name = v.findViewById(R.id.name);
                    name.setText(toStr(channels.get(i).get("title")));
                    name.setTypeface(null, i == selectedIndex ? Typeface.BOLD : Typeface.NORMAL);
                    name.setTextColor(Color.parseColor(i == selectedIndex ? "#323232" : "#707070"));
                    v.findViewById(R.id.tag).setVisibility(i == selectedIndex ? View.VISIBLE : View.INVISIBLE);
                    // The tag is the channel index and matches the grid cell's tag, so either
                    // picker can look up the other's view for the same channel.
                    v.setTag(i);
                    // The old selection is cleared in both pickers before selectedIndex changes,
                    // because those tag lookups use the old index; doing it after the change would
                    // restyle only the new channel.
                    v.setOnClickListener(tab -> {
                        // 取消上一个选中
                        cates.findViewWithTag(selectedIndex).findViewById(R.id.tag).setVisibility(View.INVISIBLE);
                        ((TextView) cates.findViewWithTag(selectedIndex).findViewById(R.id.name)).setTypeface(null, Typeface.NORMAL);
                        ((TextView) cates.findViewWithTag(selectedIndex).findViewById(R.id.name)).setTextColor(Color.parseColor("#707070"));
                        allCates.findViewWithTag(selectedIndex).setBackgroundResource(R.drawable.home_open_cates_item);
                        ((TextView) allCates.findViewWithTag(selectedIndex)).setTextColor(Color.parseColor("#313538"));
                        // 选中新的
                        selectedIndex = toInt(tab.getTag());
                        tab.findViewById(R.id.tag).setVisibility(View.VISIBLE);
                        ((TextView) tab.findViewById(R.id.name)).setTypeface(null, Typeface.BOLD);
                        ((TextView) tab.findViewById(R.id.name)).setTextColor(Color.parseColor("#323232"));
                        allCates.findViewWithTag(selectedIndex).setBackgroundResource(R.drawable.home_open_cates_item_sel);
                        ((TextView) allCates.findViewWithTag(selectedIndex)).setTextColor(Color.parseColor("#ffffff"));
                        // 点击后跳转
                        webView.loadUrl(toStr(channels.get(selectedIndex).get("url"))+"&preferscolortheme=light");
                    });
                    cates.addView(v);
                    // 全部分类
                    if (i % 4 == 0) {
                        LinearLayout layout = new LinearLayout(activity);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.setTag("layout" + (lindex++));
                        allCates.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    LinearLayout layout = allCates.findViewWithTag("layout" + (lindex - 1));
                    TextView gridItem = new TextView(activity);
                    gridItem.setText(toStr(channels.get(i).get("title")));
                    gridItem.setTextSize(14);
                    gridItem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    gridItem.setTextColor(Color.parseColor(i == selectedIndex?"#ffffff":"#313538"));
                    gridItem.setBackgroundResource(i == selectedIndex? R.drawable.home_open_cates_item_sel : R.drawable.home_open_cates_item);
                    gridItem.setGravity(Gravity.CENTER);
                    gridItem.setTag(i);
                    // A grid tap scrolls the tab row so the matching tab is visible, reuses that
                    // tab's click handler to select and load the channel, and then closes the
                    // grid.
                    gridItem.setOnClickListener(cell -> {
                        View view = cates.findViewWithTag(cell.getTag());
                        HorizontalScrollView horizontalScrollView = findView(R.id.classtype);
                        // If the tab's right edge is past the visible right edge, the row scrolls
                        // right by the overshoot plus one tab width. For example, a visible width
                        // of 1000, scrollX 0, right edge 1200 and tab width 150 give a scroll of
                        // 350.
                        if (horizontalScrollView.getWidth()+horizontalScrollView.getScrollX() < view.getRight()){
                            horizontalScrollView.smoothScrollBy(view.getRight() - (horizontalScrollView.getWidth()+horizontalScrollView.getScrollX()) + view.getWidth(), 0);
                        }
                        // If the tab starts left of the visible area, the row scrolls left by the
                        // gap plus one tab width: scrollX 500, left edge 300 and width 150 give
                        // -350.
                        if (horizontalScrollView.getScrollX() > view.getLeft()){
                            horizontalScrollView.smoothScrollBy(view.getLeft() - horizontalScrollView.getScrollX() - view.getWidth(), 0);
                        }
                        cates.findViewWithTag(cell.getTag()).performClick();
                        findView(R.id.showallcates).setVisibility(View.GONE);
                    });
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPer, CommonUtils.dp2px(activity, 43));
                    params.leftMargin = CommonUtils.dp2px(activity, 6);
                    params.rightMargin = CommonUtils.dp2px(activity, 6);
                    params.topMargin = CommonUtils.dp2px(activity, 6);
                    params.bottomMargin = CommonUtils.dp2px(activity, 6);
                    layout.addView(gridItem, params);
                }
            }
        }, "GET")
                .request("https://api.app.example/api/v2/news/channels/android?catid=0", null);
    }

    /**
     * The failure paths release fudaiDialogShowing. On success, closing the reward dialog releases it and
     * reruns onResume, which refreshes the fudai state.
     */
    private void claimPocketReward() {
        // This uses the same endpoint as refreshFudai. The response's coin and coupon values
        // become the amounts shown in the reward dialog.
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onError() {
                AppConfig.fudaiDialogShowing = false;
            }

            @Override
            public void onFailure(ArrayMap<String, Object> response, Context context) {
                super.onFailure(response, context);
                AppConfig.fudaiDialogShowing = false;
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                RewardDialog.getInstance().show(activity, 0, toInt(response.get("coin")), 0f, toInt(response.get("coupon")), "", "开启福袋",
                        new RewardDialog.RewardDialogCallback() {
                            @Override
                            public void onClose() {
                                AppConfig.fudaiDialogShowing = false;
                                onResume();
                            }
                        });
            }
        }).request("https://api.app.example/api/v2/reward/pocket", null);
    }

    /**
     * Returns without showing anything when the host is finishing or the shared flag is already
     * held. Otherwise it takes the flag, and claimPocketReward's callbacks later release it.
     */
    private void showOpenFudaiDialog() {
        try {
            if (activity.isFinishing()) {
                return;
            }
            if (AppConfig.fudaiDialogShowing) {
                return;
            }
            AppConfig.fudaiDialogShowing = true;
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            Window window = dialog.getWindow();
            // 需先 show() 再设置窗口内容
            dialog.show();
            window.setContentView(R.layout.dialog_fudai);
            // Because the dialog cannot be cancelled, it stays up until the animation ends.
            dialog.setCancelable(false);
            LottieAnimationView lottie = window.findViewById(R.id.lottie);
            lottie.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The claim starts only when the animation finishes, and the dialog closes
                    // right after; the flag stays held until the claim's callbacks run.
                    claimPocketReward();
                    dialog.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same guard and flag as the open dialog. Since the dialog cannot be cancelled, the
     * ok and channel buttons are the only ways out, and each one both dismisses it and releases
     * the flag.
     */
    private void showFudaiTipDialog(String time) {
        try {
            if (activity.isFinishing()) {
                return;
            }
            if (AppConfig.fudaiDialogShowing) {
                return;
            }
            AppConfig.fudaiDialogShowing = true;
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            Window window = dialog.getWindow();
            // 需先 show() 再设置窗口内容
            dialog.show();
            window.setContentView(R.layout.dialog_fudai_tip);
            dialog.setCancelable(false);
            setWindowText(window, R.id.time, time);
            window.findViewById(R.id.ok).setOnClickListener(v -> {
                dialog.dismiss();
                AppConfig.fudaiDialogShowing = false;
            });
            window.findViewById(R.id.channel).setOnClickListener(v -> {
                dialog.dismiss();
                AppConfig.fudaiDialogShowing = false;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View root) {
        setImmersive(true);
        TextView topheight = findView(R.id.topheight);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topheight.getLayoutParams();
        params.height = getStatusBarHeight();
        topheight.setLayoutParams(params);
        webView = findView(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        initWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links get the suffix, so the pattern check and any forwarded URL include it.
                // Other schemes are handed on as they came.
                if(url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")){
                    url = url+"&preferscolortheme=light";
                    // The current channel's pattern decides the route. A matching URL stays in
                    // this WebView; any other URL opens NewsActivity for a logged-in user, or the
                    // login screen otherwise, and the event is consumed.
                    if (Pattern.compile(toStr(channels.get(selectedIndex).get("pattern")))
                            .matcher(url).find()) {
                        // Below Android O, a matching URL is reloaded here with the suffix and the
                        // event is consumed. From O on, it falls through to the superclass result.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            String finalUrl = url;
                            activity.runOnUiThread(()->{
                                webView.loadUrl(finalUrl);
                            });
                            return true;
                        }
                    }else{
                        if (AppConfig.isLogin) {
                            Intent intent = new Intent(activity, NewsActivity.class);
                            intent.putExtra("ref", url);
                            startActivity(intent);
                        } else {
                            startActivity(WxLoginActivity.class);
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }else{
                    // A non-web scheme opens in an app that resolves it, if one exists. True is
                    // returned on every path of this branch, so the WebView never loads such a URL
                    // itself.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        // startActivity needs the fragment to be attached, so isAdded is checked
                        // before the resolver query.
                        if (isAdded() && activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        });

        // 分类切换
        findView(R.id.sp).setOnClickListener(v -> MainActivity.openNewsTab(1));
        findView(R.id.xs).setOnClickListener(v -> MainActivity.openNewsTab(2));
        // The all button and the overlay both toggle the overlay and then set the icon to match
        // its new visibility; tapping the open overlay closes it.
        findView(R.id.all).setOnClickListener(v -> {
            findView(R.id.showallcates).setVisibility(findView(R.id.showallcates).getVisibility() == View.VISIBLE? View.GONE : View.VISIBLE);
            (((ImageView) findView(R.id.all))).setImageResource(findView(R.id.showallcates).getVisibility() == View.VISIBLE? R.drawable.home_cates_all_close : R.drawable.home_cates_all);
        });
        findView(R.id.showallcates).setOnClickListener(v -> {
            findView(R.id.showallcates).setVisibility(findView(R.id.showallcates).getVisibility() == View.VISIBLE? View.GONE : View.VISIBLE);
            (((ImageView) findView(R.id.all))).setImageResource(findView(R.id.showallcates).getVisibility() == View.VISIBLE? R.drawable.home_cates_all_close : R.drawable.home_cates_all);
        });
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                new DownloadTask(activity, String.valueOf(System.currentTimeMillis()), url, null, false));
        // Channels load here whatever the login state, and onResume loads them again after a
        // login.
        loadChannels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void updateUserInfo(ArrayMap<String, Object> userInfo) {
        try {
            if (userInfo == null) {
                setViewText(R.id.fudai_state, "看资讯 开福袋");
                findView(R.id.fudai).setVisibility(View.VISIBLE);
                findView(R.id.fudai).setOnClickListener(v -> {
                    startActivity(WxLoginActivity.class);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (animations.size() > 0) {
                for (String key : animations.keySet()) {
                    AnimationSet animationSet = animations.get(key);
                    if (animationSet != null) {
                        animationSet.cancel();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 检查用户登录状态
        updateUserInfo(AppConfig.userInfo);
        refreshData();
        // The fudai state is fetched only for a logged-in user. The logged-out button was already
        // set by updateUserInfo just above.
        if(AppConfig.isLogin){
            refreshFudai();
        }
        if(AppConfig.isLogin && !channelsLoaded){
            loadChannels();
        }
    }
}
