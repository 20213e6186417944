/*
 * Runs the withdrawal page. onResume reloads the exchange list, and buildItems lays the items out
 * in three sections. selectItem and clearSelection keep one chosen item and its task panel in step
 * through view tags. The withdraw button runs a chain of checks before submitExchange posts the
 * request, and its success dialog polls the payment state for status 1. A separate download-task
 * flow records the installed app, and the next resume reports the time played. refreshData fills
 * shared counters that hasUnmetCondition and bindTaskView read, and selectedIndex indexes items
 * throughout.
 */
package com.yc.hxll.one.view.activity;

import android.app.AlertDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.ad.ScreenUtils;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.storage.PrefsStore;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.view.BaseActivity;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.custom.CustomApplication;
import com.yc.hxll.one.view.dialog.DialogAction;
import com.yc.hxll.one.view.dialog.QianDaoDialog;
import com.yc.hxll.one.view.dialog.RewardDialog;
import com.zhyu.xiguass.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TiXianNewActivity extends BaseActivity {
    /**
     * This is the position in items of the chosen item, or -1 when nothing is chosen. It is also
     * the integer tag of that item's view, which clearSelection uses to find it.
     */
    private int selectedIndex=-1;
    /**
     * The counters below are copied from the exchange reply by refreshData and stay 0 until the
     * first reply arrives. hasUnmetCondition compares them with an item's cond, and bindTaskView
     * shows them as progress.
     */
    private int newsTime=0;
    private int videoMiniTime=0;
    private int signInDays=0;
    private int signInStatus =0;
    private int keepDays   =0;
    /**
     * Left margin in px of the task panel's arrow. It is kept between selections so that a
     * reselection after a reload can reuse it without measuring again.
     */
    private int arrowOffset=0;
    private int downloadCount=0;
    private int todayPoint=0;
    private int ticketCount=0;
    /**
     * Stays true until a rebuild with no selection auto-selects item 0. submitExchange sets it
     * again after a locked item is exchanged.
     */
    private boolean firstLoad =true;
    boolean       isBindingWeChat=false;
    /**
     * Holds the items of the last exchange reply in server order. Positions here match the integer
     * view tags set in buildItems.
     */
    private List<ArrayMap<String, Object>> items=new ArrayList<>();
    private ATBannerView bannerView;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_tixian);
        setStatusBarFullTransparent(true);
        TextView topheight = findViewById(R.id.topheight);
        // The spacer's parent must be a RelativeLayout. Its height is set to the status bar height
        // so the content starts below the transparent bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topheight.getLayoutParams();
        params.height=getStatusBarHeight();
        topheight.setLayoutParams(params);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // Tapping the unlock popup hides it.
        findViewById(R.id.tixian_jiesuo_go).setOnClickListener(v -> findViewById(R.id.tixian_jiesuo).setVisibility(View.GONE));
        findViewById(R.id.mytixianquan).setOnClickListener(v ->
                showTipsDialog("什么是提现券？","提现券用于“活动提现”，可通过签到和做任务领取。","领提现券",true, new DialogAction() {
                    @Override
                    public void onConfirm() {
                        // performClick runs the back button's listener, which finishes this page,
                        // and then the main screen switches to tab 0.
                        findViewById(R.id.back).performClick();
                        MainActivity.selectTab(0);
                    }
                }));
        // The withdrawal history opens as DetailActivity with the extra act set to tixian.
        findViewById(R.id.tixian_jilu).setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, DetailActivity.class);
            intent.putExtra("act","tixian");
            startActivity(intent);
        });
        findViewById(R.id.tixian).setOnClickListener(v -> {
            // Checks run in a fixed order: WeChat bound, item chosen, enough points, task
            // condition met, daily tip, and only then the exchange request.
            if(AppConfig.userInfo==null) return;
            // has_wechat is read from the cached user map, not from the latest exchange reply.
            // WeChatBindDialogCallback receives this activity, since this inside the lambda is the
            // enclosing activity.
            if(parseint(AppConfig.userInfo.get("has_wechat"))!=1)
                showTipsDialog("提示", "直接提现到您的微信钱包，请先绑定提现微信号", "去绑定",false,new WeChatBindDialogCallback(this));
            else if(selectedIndex==-1)
                showToast("请先选择提现金额");
            else if(parseint(items.get(selectedIndex).get("jinbi"))> parseint(AppConfig.userInfo.get("point")))
                showToast("余额不足");
            else if(hasUnmetCondition()){
                // Items whose unmet condition is of the download type show no dialog here, so the
                // tap does nothing.
                if(!tostring(items.get(selectedIndex).get("cond_type")).equals("download"))
                    showTaskDialog(
                            tostring(items.get(selectedIndex).get("tip")).equals("最高")?"限时福利说明":"提现"+items.get(selectedIndex).get("jine")+"元说明",
                            tostring(items.get(selectedIndex).get("tixian_tip")),
                            tostring(items.get(selectedIndex).get("cond_type")));
            }
            else if(!strempty(tostring(items.get(selectedIndex).get("day_tixian_tip"))))
                showTipsDialog("提示", tostring(items.get(selectedIndex).get("day_tixian_tip")), "好的", true,null);
            else submitExchange();
        });
        findViewById(R.id.bindwx).setOnClickListener(v -> {
            if (CommonUtils.checkWeChatInstalled(mContext, false, "绑定失败，请先安装微信")) {
                // The flag lets onResume hide the loading indicator when the user returns from
                // WeChat.
                isBindingWeChat = true;
                CommonUtils.showLoading(mContext);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // random nine-digit state to match the auth callback
                AppConfig.wxBindState = "xgsszy20250212_bind_"+(new SecureRandom().nextInt(899999999) + 100000000);
                req.state = AppConfig.wxBindState;
                CommonUtils.getWxApi(mContext).sendReq(req);
            }
        });
        initDisplay();
    }
    private void initDisplay() {
        if(strempty("")) return;
        float density = mContext.getResources().getDisplayMetrics().density;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if(density<0||density==0){

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so the loading indicator is hidden only once per bind
        // attempt.
        if(isBindingWeChat) { isBindingWeChat=false;CommonUtils.hideLoading(); }
        // The cached user is drawn first, so the header is filled before any request returns.
        if(AppConfig.userInfo!=null) setProFile(AppConfig.userInfo);
        // This must run on resume because the wait dialog sends the user to another app. It does
        // nothing unless that app was opened from the dialog.
        submitTaskTime();
        updateuser();
        // The user and the exchange data are refreshed on every resume, so returning from a task
        // screen shows current progress.
        refreshData();
    }
    @Override
    protected void setProFile(ArrayMap<String, Object> M) {
        if(M==null)return;
        setText(R.id.money        , "≈"+AppConfig.userInfo.get("balance")+"元");
        // Balances of one million points or more are shown in units of 10,000 with "万+". For
        // example, 1,234,567 becomes "123万+".
        setText(R.id.jinbi        , parseint(M.get("point"))>=1000000?parseint(M.get("point"))/10000+"万+":tostring(M.get("point")));
        setText(R.id.tixianquan    , M.get("ticket"));
    }
    void refreshData(){
        // On success, every counter is overwritten, the item views are rebuilt and the caution tip
        // is updated. No onFailure is overridden here, so on failure the previous data stays on
        // screen.
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> M) {
                // The news and mini-video values are durations, which bindTaskView formats with
                // CommonUtils.formatTime.
                newsTime       =parseint(M.get("tixian_n_time"));
                videoMiniTime  =parseint(M.get("tixian_m_time"));
                signInDays     =parseint(M.get("sign_in_days"));
                signInStatus   =parseint(M.get("sign_in_status"));
                keepDays       =parseint(M.get("tixian_keep_day"));
                downloadCount  =parseint(M.get("tixian_download"));
                todayPoint     =parseint(M.get("today_point"));
                ticketCount    =parseint(M.get("ticket"));
                if(parseint(M.get("has_wechat"))==1) {
                    // Once the server reports WeChat as bound, the bind button gets a no-op
                    // listener so it cannot start another authorisation.
                    findViewById(R.id.bindwx).setOnClickListener(v -> {});
                    findViewById(R.id.go_wx).setVisibility(View.INVISIBLE);
                    setText(R.id.wx_username, "提现微信账号：" + M.get("nickname"));
                }
                items.clear();
                // The list is replaced on every load, but selectedIndex is kept, so after a reload
                // it refers to a position in the new list; past the new list's end it is cleared
                // while the old item views still stand.
                items.addAll((List<ArrayMap<String, Object>>) M.get("items"));
                if(selectedIndex>=items.size()) clearSelection();
                buildItems();
                // caref_tip fills the tip text and also decides whether its container shows. An
                // empty tip hides the whole block.
                setText(R.id.caref_tip, M.get("caref_tip"));
                findViewById(R.id.tixian_tip_view).setVisibility(strempty(M.get("caref_tip"))?View.GONE:View.VISIBLE);
            }
        }, "GET").request("https://api.host.example/api/v2/cash/exchange",null);
    }
    /**
     * A "cond" of 0 or less means the item has no requirement. An unknown cond_type also counts as
     * met.
     */
    private boolean hasUnmetCondition(){
        // This reads the item at selectedIndex, so a selection must exist. The withdraw handler
        // checks selectedIndex before it gets here.
        int condition = parseint(items.get(selectedIndex).get("cond"));
        if(condition<=0)return false;
        String type=tostring(items.get(selectedIndex).get("cond_type"));
        // Each type compares its own counter with cond. For example, type sign with cond 7 and
        // signInDays 5 is unmet (5 < 7), so the method returns true.
        return  type.equals("jinbi"     )&&todayPoint  <condition||
                type.equals("coupon"    )&&ticketCount <condition||
                type.equals("sign"      )&&signInDays  <condition||
                type.equals("news"      )&& newsTime   <condition||
                type.equals("download"  )&&downloadCount<condition||
                type.equals("video_mini")&& videoMiniTime<condition;
    }
    /**
     * This is the payment-status poll. It is cancelled when a poll succeeds, when the dialog is
     * closed, before a new poll starts and in onDestroy.
     */
    Timer stateTimer;
    int   stateCheckCount=0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the sign-in screen. A RESULT_OK from it is passed on, and this
        // activity closes.
        if(requestCode==1&&resultCode== RESULT_OK){
            setResult(RESULT_OK,new Intent());
            finish();
        }
    }
    private void buildItems(){
        LinearLayout hdlayout  =findViewById(R.id.hd_tx);
        LinearLayout cglayout  =findViewById(R.id.cg_tx);
        LinearLayout xzlayout  =findViewById(R.id.xz_tx);
        // All three section containers are emptied first, so every call rebuilds all rows, task
        // panels and tags from items.
        xzlayout.removeAllViews();
        hdlayout.removeAllViews();
        cglayout.removeAllViews();
        // Worked example: on a 1080 px wide screen at density 3, 64dp is 192 px, so each item is
        // (1080 - 192) / 3 = 296 px wide.
        int  spaceWidth   =diptopx(64),
                hdcount      =0,
                hdindex     =0,
                cgcount      =0,
                cgindex     =0,
                xzcount      =0,
                xzindex     =0,
                itemWidth   =(getWindowManager().getDefaultDisplay().getWidth()-spaceWidth)/3;
        // Becomes true once this rebuild has auto-selected an item, so the later iterations select
        // nothing more.
        boolean firstData   =false;
        for(int i=0;i<items.size();i++){
            ArrayMap<String, Object> item=items.get(i);
            final View              view=View.inflate(mContext, R.layout.item_tixian,null);
            // The integer tag is the item's position in items. clearSelection finds the view by
            // this tag, and the lock popup uses it to place itself.
            view.setTag(i);
            RelativeLayout jine_bg=view.findViewById(R.id.layout_jine);
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)jine_bg.getLayoutParams();
            // Items with tixian_pos 3 span the screen width minus 30dp instead of a third.
            params.width=parseint(item.get("tixian_pos"))!=3?itemWidth:getWindowManager().getDefaultDisplay().getWidth()-diptopx(30);
            jine_bg.setLayoutParams(params);
            setText(view ,R.id.money,item.get("jine")+"元");
            setText(view ,R.id.desc,item.get("tip"));
            // The zg_tag badge appears only on items whose tip is exactly 最高.
            view.findViewById(R.id.zg_tag ).setVisibility(tostring(item.get("tip")).equals("最高")?View.VISIBLE:View.GONE);
            // A locked item hides its description and badge and shows the lock icon in their
            // place.
            view.findViewById(R.id.desc   ).setVisibility(strempty(item.get("tip"))||(parseint(item.get("suo"))==1&&keepDays<7)?View.GONE:View.VISIBLE);
            view.findViewById(R.id.tixian_suo).setVisibility(parseint(item.get("suo"))==1&&keepDays<7?View.VISIBLE:View.GONE);
            // A non-empty day_tip shows the count label. Without one, the label keeps the
            // visibility the layout gives it.
            if(item.containsKey("day_tip")&&!strempty(item.get("day_tip"))){
                setText(view,R.id.has_count,item.get("day_tip"));
                view.findViewById(R.id.has_count).setVisibility(View.VISIBLE);
            }
            // badge is a drawable suffix: for example, badge 2 loads badge_2. Android's
            // getIdentifier returns 0 when no such drawable exists. Only badge 5 also shows the
            // remaining-count text built from num.
            if(parseint(item.get("badge"))>0) {
                ((ImageView)view.findViewById(R.id.badge)).setImageResource(
                        getResources().getIdentifier("badge_"+item.get("badge"), "drawable", getPackageName()));
                // Locked items hide the badge as well as the description.
                view.findViewById(R.id.badge    ).setVisibility(parseint(item.get("suo"))==1&&keepDays<7?View.GONE:View.VISIBLE);
                setText(view                      , R.id.badge_txt,"今日剩"+item.get("num")+"次");
                view.findViewById(R.id.badge_txt).setVisibility(parseint(item.get("badge"))==5?View.VISIBLE:View.GONE);
            }
            LinearLayout linearLayout=null;
            if(parseint(item.get("tixian_pos"))==1){
                // Activity items are laid out three per row. Each new row is followed by a hidden
                // task panel tagged "hd_task_<row>", and every item's amount view gets
                // "hd_view_<row>", so selectItem can find the panel under the item's row.
                if(hdcount%3==0){
                    linearLayout= new LinearLayout(mContext);
                    linearLayout.setTag("hd_"+hdindex);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    hdlayout.addView(linearLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The task panel is added to the section right after its row, so when shown it
                    // opens directly under that row.
                    View task=View.inflate(mContext, R.layout.item_tixian_task, null);
                    task.setVisibility(View.GONE);
                    task.setTag("hd_task_"+hdindex);
                    hdlayout.addView(task);
                    hdindex++;
                }else linearLayout=hdlayout.findViewWithTag("hd_"+(hdindex-1));
                // hdindex has already been advanced for this row, so hdindex-1 is the current row
                // number.
                jine_bg.setTag("hd_view_"+(hdindex-1));
                linearLayout .addView(view);
                hdcount++;
            }else if(parseint(item.get("tixian_pos"))==2){
                // Regular items use the same three-per-row scheme with the "cg_" tags.
                if(cgcount%3==0){
                    linearLayout=new LinearLayout(mContext);
                    linearLayout.setTag("cg_"+cgindex);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    cglayout.addView(linearLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    View task = View.inflate(mContext, R.layout.item_tixian_task, null);
                    task.setVisibility(View.GONE);
                    task.setTag("cg_task_" + cgindex);
                    cglayout.addView(task);
                    cgindex++;
                }else linearLayout=cglayout.findViewWithTag("cg_"+(cgindex-1));
                jine_bg.setTag("cg_view_"+(cgindex-1));
                linearLayout .addView(view);
                cgcount++;
            }else{
                // Items whose tixian_pos is neither 1 nor 2 each get their own row and task panel.
                linearLayout=new LinearLayout(mContext);
                linearLayout.setTag("xz_"+xzindex);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                xzlayout.addView(linearLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                View task=View.inflate(mContext, R.layout.item_tixian_task, null);
                task.setVisibility(View.GONE);
                task.setTag("xz_task_"+xzindex);
                xzlayout.addView(task);
                xzindex++;
                jine_bg.setTag("xz_view_"+(xzindex-1));
                linearLayout .addView(view);
                xzcount++;
            }
            // The section headers are updated inside the loop, so after the last item they reflect
            // the final counts. With an empty list the loop never runs, and the headers keep their
            // previous visibility.
            findViewById(R.id.huodong ).setVisibility(hdcount>0?View.VISIBLE:View.GONE);
            findViewById(R.id.changgui).setVisibility(cgcount>0?View.VISIBLE:View.GONE);
            findViewById(R.id.xiazai  ).setVisibility(xzcount>0?View.VISIBLE:View.GONE);
            view.setOnClickListener(v -> {
                // Any open unlock popup is hidden before the tap is handled, so at most one popup
                // shows.
                findViewById(R.id.tixian_jiesuo).setVisibility(View.GONE);
                // An item with suo == 1 stays locked until keepDays reaches 7. Tapping it clears
                // any selection and shows the unlock popup instead of selecting it.
                if(parseint(item.get("suo"))==1&&keepDays<7){
                    // Clearing first removes the highlight and the task panel of the item chosen
                    // before.
                    if(selectedIndex>-1) clearSelection();
                    RelativeLayout tixian_jiesuo=findViewById(R.id.tixian_jiesuo);
                    RelativeLayout.LayoutParams popupParams=(RelativeLayout.LayoutParams)tixian_jiesuo.getLayoutParams();
                    // The popup is placed from the overall item index, not from the item's index
                    // within its section. For index 0 it is 17dp from the left with the arrow at
                    // 25dp; otherwise it sits at the item's left minus 46dp with the arrow at
                    // 81dp.
                    popupParams.leftMargin=parseint(v.getTag())==0?diptopx(17):v.getLeft() - diptopx(46);
                    // The row offset is index/3 × 85dp − 21dp. For example, index 4 gives 1 × 85 −
                    // 21 = 64dp.
                    popupParams.topMargin=parseint(v.getTag())/3*diptopx(85)-diptopx(21);
                    tixian_jiesuo.setLayoutParams(popupParams);
                    ImageView   tixian_jiesuo_jiantou = findViewById(R.id.tixian_jiesuo_jiantou);
                    LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) tixian_jiesuo_jiantou.getLayoutParams();
                    arrowParams.leftMargin=diptopx(parseint(v.getTag())==0?25:81);
                    tixian_jiesuo_jiantou.setLayoutParams(arrowParams);
                    findViewById(R.id.tixian_jiesuo).setVisibility(View.VISIBLE);
                }else
                    selectItem(v, hdlayout, cglayout, xzlayout,tostring(item.get("cond_type")),false);
            });
            // On each rebuild at most one item is auto-selected: the previous selectedIndex if one
            // is kept, otherwise item 0, but only while firstLoad is true.
            if(!firstData){
                if(selectedIndex>-1){
                    if(i==(selectedIndex)){
                        firstData = true;
                        // Passing true keeps a remembered arrow offset and skips the toggle-off,
                        // so the kept index is selected again.
                        selectItem(view,hdlayout, cglayout, xzlayout,tostring(item.get("cond_type")),true);
                    }
                }else if(firstLoad&&i==0){
                    firstData = true;
                    firstLoad = false;
                    selectItem(view,hdlayout, cglayout, xzlayout,tostring(item.get("cond_type")),true);
                }
            }
        }
    }
    private void selectItem(View itemView,LinearLayout hdlayout,LinearLayout cglayout,LinearLayout xzlayout,String type,boolean isFirstLoad){
        // A remembered arrow offset survives only a reselection done by buildItems after a reload
        // (isFirstLoad) and only if it is already non-zero. A user tap always starts from 0 and
        // recomputes it.
        arrowOffset=isFirstLoad&&arrowOffset>0?arrowOffset:0;
        // The amount view's tag encodes the section and the row. For example, cg_view_2 gives
        // cgitem 2 and leaves hditem and xzitem at -1, so only one of the three blocks below runs.
        String   tagstr  =tostring(itemView.findViewById(R.id.layout_jine).getTag());
        int hditem=tagstr.contains("hd_view_")?parseint(tagstr.replace("hd_view_","")):-1;
        int cgitem=tagstr.contains("cg_view_")?parseint(tagstr.replace("cg_view_","")):-1;
        int xzitem=tagstr.contains("xz_view_")?parseint(tagstr.replace("xz_view_","")):-1;
        // oldIndex is saved because clearSelection resets selectedIndex to -1.
        int oldIndex=selectedIndex;
        if(selectedIndex>-1)    clearSelection();
        // Tapping the item that is already selected only deselects it, because clearSelection has
        // already run. The isFirstLoad path skips this toggle so a reload can reselect the same
        // index.
        if(!isFirstLoad&&parseint(itemView.getTag())==oldIndex) return;
        selectedIndex=parseint(itemView.getTag());
        itemView.findViewById(R.id.item_sel).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.layout_jine).setBackgroundResource(R.drawable.tixian_item_sel_border);
        // An item tagged 最高 shows -- instead of its cost. On the next line, the withdraw image
        // turns grey when the cost exceeds the cached point balance. The withdraw handler still
        // repeats that check on tap.
        setText(R.id.tixian_jinbi, (tostring(items.get(selectedIndex).get("tip")).equals("最高")?"--":items.get(selectedIndex).get("jinbi")));
        (( ImageView)findViewById(R.id.tixian)).setImageResource(parseint(items.get(selectedIndex).get("jinbi"))>parseint(AppConfig.userInfo.get("point"))?R.drawable.tixian_btn_hui:R.drawable.tixian_btn);
        // The point tip is shown at most once per install, tracked by the "hasshowpoint" pref. It
        // appears only when the item is affordable and the current points equal total_point.
        if(  parseint(items.get(selectedIndex).get("jinbi"))<=parseint(AppConfig.userInfo.get("point"))
            &&parseint(AppConfig.userInfo.get("point"))    ==parseint(AppConfig.userInfo.get("total_point"))
            && strempty(PrefsStore.getInstance(mContext).getString("hasshowpoint")))
        {   findViewById(R.id.point_tip).setVisibility(View.VISIBLE);PrefsStore.getInstance(mContext).putString("hasshowpoint","1");}
        // Only these six cond_types get a task panel. Any other type hides the panel of the item's
        // row.
        boolean isshowtask=
                type.equals("coupon"    )||type.equals("jinbi" )||
                type.equals("sign"      )||type.equals("news" )||
                type.equals("download"  )||type.equals("video_mini")     ;
        if(hditem>-1){
            View taskview       =hdlayout.findViewWithTag("hd_task_"+hditem);
            // measure(0,0) measures with UNSPECIFIED specs, so getMeasuredWidth has a value even
            // if the item has not been laid out yet.
            itemView.measure(0,0);
            ImageView jiantou    = taskview.findViewById(R.id.tixian_jiantou);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) jiantou.getLayoutParams();
            // The arrow is centred under the item: its left edge plus half its width minus 18dp.
            // Items in the download section use 24dp instead.
            arrowOffset=isFirstLoad&&arrowOffset>0?arrowOffset:itemView.getLeft() + itemView.getMeasuredWidth()/2 - diptopx(18);
            params.leftMargin=arrowOffset;
            jiantou.setLayoutParams(params);
            // The activity section shows the progress block show_pro, and the download section
            // below does the same. Both hide showdesc.
            if(isshowtask){
                bindTaskView(taskview,type);
                taskview.findViewById(R.id.show_pro ).setVisibility(View.VISIBLE);
                taskview.findViewById(R.id.showdesc ).setVisibility(View.GONE);
                taskview.setVisibility(View.VISIBLE);
            }else
                taskview.setVisibility(View.GONE);
        }
        if(cgitem>-1){
            View taskview       =cglayout.findViewWithTag("cg_task_"+cgitem);
            itemView.measure(0,0);
            ImageView jiantou    = taskview.findViewById(R.id.tixian_jiantou);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) jiantou.getLayoutParams();
            arrowOffset=isFirstLoad&&arrowOffset>0?arrowOffset:itemView.getLeft() + itemView.getMeasuredWidth()/2 - diptopx(18);
            params.leftMargin=arrowOffset;
            jiantou.setLayoutParams(params);
            if(isshowtask){
                bindTaskView(taskview,type);
                // The regular section shows qiandao instead of show_pro.
                taskview.findViewById(R.id.qiandao  ).setVisibility(View.VISIBLE);
                taskview.findViewById(R.id.showdesc ).setVisibility(View.GONE);
                taskview.setVisibility(View.VISIBLE);
            }else
                taskview.setVisibility(View.GONE);
        }
        if(xzitem>-1){
            View taskview       =xzlayout.findViewWithTag("xz_task_"+xzitem);
            itemView.measure(0,0);
            ImageView jiantou    = taskview.findViewById(R.id.tixian_jiantou);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) jiantou.getLayoutParams();
            arrowOffset=isFirstLoad&&arrowOffset>0?arrowOffset:itemView.getLeft() + itemView.getMeasuredWidth()/2 - diptopx(24);
            params.leftMargin=arrowOffset;
            jiantou.setLayoutParams(params);
            if(isshowtask){
                bindTaskView(taskview,type);
                taskview.findViewById(R.id.show_pro ).setVisibility(View.VISIBLE);
                taskview.findViewById(R.id.showdesc ).setVisibility(View.GONE);
                taskview.setVisibility(View.VISIBLE);
            }else
                taskview.setVisibility(View.GONE);
        }
    }
    private void clearSelection(){
        // This needs selectedIndex > -1 and an item view tagged with that index inside
        // tixian_view. Callers check the index before calling.
        findViewById(R.id.tixian_view).findViewWithTag(selectedIndex).findViewById(R.id. item_sel   ).setVisibility(View.GONE);
        findViewById(R.id.tixian_view).findViewWithTag(selectedIndex).findViewById(R.id.layout_jine).setBackgroundResource(R.drawable.tixian_item_border);
        // The old view's section tag tells which task panel to hide. The row number is parsed the
        // same way as in selectItem.
        String   oldtagstr=tostring(findViewById(R.id.tixian_view).findViewWithTag(selectedIndex).findViewById(R.id.layout_jine).getTag());
        int   hd=oldtagstr.contains("hd_view_")?parseint(oldtagstr.replace("hd_view_","")):-1;
        int   cg=oldtagstr.contains("cg_view_")?parseint(oldtagstr.replace("cg_view_","")):-1;
        int   xz=oldtagstr.contains("xz_view_")?parseint(oldtagstr.replace("xz_view_","")):-1;
        if(hd>-1) findViewById(R.id.hd_tx).findViewWithTag("hd_task_"+hd).setVisibility(View.GONE);
        if(cg>-1) findViewById(R.id.cg_tx).findViewWithTag("cg_task_"+cg).setVisibility(View.GONE);
        if(xz>-1) findViewById(R.id.xz_tx).findViewWithTag("xz_task_"+xz).setVisibility(View.GONE);
        // The cost label goes back to 0 and the button is greyed until another item is picked.
        setText(R.id.tixian_jinbi, 0);
        (( ImageView)findViewById(R.id.tixian)).setImageResource(R.drawable.tixian_btn_hui);
        selectedIndex=-1;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(bannerView != null) bannerView.destroy();
        // The poll timer is cancelled here so no request is scheduled after the activity is gone.
        if(stateTimer!=null) { stateTimer.cancel(); stateTimer=null; }
        // The receiver is unregistered here if no install arrived before the activity ended.
        // onReceive does the same after the first install, and both set the field to null, so it
        // is unregistered only once.
        if(packageReceiver!=null) { unregisterReceiver(packageReceiver); packageReceiver=null; }
    }
    private void bindTaskView(View taskview,String type){
        // This reads the item at selectedIndex, so selectItem must set the index before calling
        // it.
        ArrayMap<String, Object> item=items.get(selectedIndex);
        setText(taskview,R.id.title,"提现"+item.get("jine")+"元说明：");
        setText(taskview,R.id.tixian_task_tip,item.get("tixian_tip"));
        ((ImageView)taskview.findViewById(R.id.tixian_task_ischeck)).setImageResource(parseint(item.get("is_ok"))==1?R.drawable.check_ok:R.drawable.check_no);
        ProgressBar jindu=taskview.findViewById(R.id.jindu);
        // The bar's maximum is the item's "cond" value. ProgressBar clamps progress values above
        // it.
        jindu.setMax(parseint(item.get("cond")));
        // pro stays 0 for a type not handled below, so the bar and the count show 0.
        int pro=0;
        if(type.equals("jinbi")){
            pro =todayPoint;
            final TextView btn=taskview.findViewById(R.id.btn);
            if(todayPoint>=parseint(item.get("cond"))){
                // A finished task's button gets a no-op listener and the grey background.
                btn.setText("已完成");btn.setOnClickListener(v -> {});
                btn.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            }else {
                // MainActivity switches to tab 0, and then this page closes with RESULT_OK.
                btn.setText("去赚币");btn.setOnClickListener(v -> {
                    MainActivity.selectTab(0);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        }else if(type.equals("sign")){
            pro   =signInDays;
            final TextView btn=taskview.findViewById(R.id.btn);
            // Sign-in completion is judged by today's signInStatus, not by comparing signInDays
            // with cond.
            if(signInStatus ==1){
                btn.setText("今日已签");btn.setOnClickListener(v -> {});
                btn.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            }else {
                // Request code 1 ties into onActivityResult, which closes this page when the
                // sign-in screen returns RESULT_OK.
                btn.setText("去签到");btn.setOnClickListener(v ->
                        startActivityForResult(new Intent(mContext, QianDaoDialog.class),1));
                btn.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        }else if(type.equals("coupon")){
            // Unlike the other types, the coupon button never turns into 已完成, even once
            // ticketCount has reached cond.
            pro   =ticketCount;
            final TextView btn=taskview.findViewById(R.id.btn);
            // The coupon button asks for a ticket in a two-button prompt; the ticket's video (type
            // 34) pays the coupons (TicketRewardCallback).
            btn.setText("领提现券");btn.setOnClickListener(v ->
                    showTipsDialog("领提现券", tostring(item.get("tixian_tip")), "领提现券", false, new DialogAction() {
                        @Override
                        public void onNegative(AlertDialog dialog) { dialog.dismiss(); }
                        @Override
                        public void onPositive(AlertDialog dialog) {
                            // Only the positive button sends the ticket request. The open dialog
                            // is handed to TicketRewardCallback together with this activity.
                            new HttpRequest(mActivity, new TicketRewardCallback(TiXianNewActivity.this, dialog)).request("https://api.host.example/api/v3/zhuan2/video", "type=1");
                        }
                    }));
            btn.setBackgroundResource(R.drawable.tixian_task_btn);
        }else if(type.equals("video_mini")){
            pro   =videoMiniTime;
            final TextView btn=taskview.findViewById(R.id.btn);
            if(videoMiniTime >=parseint(item.get("cond"))){
                btn.setText("已完成");btn.setOnClickListener(v -> {});
                btn.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            }else {
                btn.setText("去刷刷");btn.setOnClickListener(v -> {
                    MainActivity.selectTab(0);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        }else if(type.equals("news")){
            pro   =newsTime;
            final TextView btn=taskview.findViewById(R.id.btn);
            if(newsTime>=parseint(item.get("cond"))){
                btn.setText("已完成");btn.setOnClickListener(v -> {});
                btn.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            }else {
                btn.setText("看资讯");btn.setOnClickListener(v -> {
                    MainActivity.selectTab(1);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                btn.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        }else if(type.equals("download")){
            pro   =downloadCount;
            final TextView btn=taskview.findViewById(R.id.btn);
            if(downloadCount>=parseint(item.get("cond"))){
                btn.setText("已完成");btn.setOnClickListener(v -> {});
                btn.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            }else {
                // Task id 30 selects the open-and-register wording in showWaitTime and the
                // foreground-time measurement in submitTaskTime.
                btn.setText("去完成");btn.setOnClickListener(v -> startDownloadTask(30));
                btn.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        }
        // Progress and target for news and video_mini are durations and are passed through
        // CommonUtils.formatTime. Other types show the raw count.
        setText(taskview,R.id.tixian_task_cur_pro,type.equals("news")||type.equals("video_mini")?CommonUtils.formatTime(pro) :pro);
        setText(taskview,R.id.tixian_task_target ,     "/"+(type.equals("news")||type.equals("video_mini")?CommonUtils.formatTime(parseint(item.get("cond")))  :item.get("cond")));
        // The bar fills in proportion to cond. For example, cond 600 with newsTime 150 fills a
        // quarter of it.
        jindu.setProgress(pro);
        taskview.setVisibility(View.VISIBLE);
    }
    private void showTaskDialog(String titlestr,String tipmsg,String type){
        // Each later check overrides the earlier ones. An unrecognised type keeps "好的", and its
        // confirm button does nothing beyond closing the dialog.
        String  btnname =type.equals("jinbi")?"去赚币":"好的";
        btnname         =type.equals("coupon")?"领提现券":btnname;
        btnname         =type.equals("sign")?"去签到":btnname;
        btnname         =type.equals("news")?"看资讯":btnname;
        btnname         =type.equals("video_mini")?"去刷刷":btnname;
        showTipsDialog(titlestr,tipmsg,btnname,true,new DialogAction() {
            @Override
            public void onConfirm() {
                // From this dialog video_mini opens tab 0 and jinbi/news open tab 1, then the
                // activity closes with RESULT_OK. Sign-in opens QianDaoDialog with request code
                // 1.
                if(type.equals("video_mini")){
                    MainActivity.selectTab(0);
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                if(type.equals("jinbi")||type.equals("news")){
                    MainActivity.selectTab(1);
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                if(type.equals("sign"))  startActivityForResult(new Intent(mContext, QianDaoDialog.class),1);
            }
        });
    }
    private void submitExchange(){
        // The loading indicator is hidden on every outcome: in onError, after every failure branch
        // and in onSuccess. A pos parameter is added to the body only for the 0.3 item: 98 for
        // download items and 99 otherwise. For example, a 0.3 news item sends
        // pos=99&gate=wechat&amount=0.3 followed by the common parameters.
        CommonUtils.showLoading(mContext);
        new HttpRequest(mContext, new HttpCallback() {
            @Override
            public void onError() {
                CommonUtils.hideLoading();
            }
            @Override
            public void onFailure(ArrayMap<String, Object> M, Context mContext) {
                // A reply without a code gets -1 and falls through to the default failure
                // handling.
                int code=M.containsKey("code")?parseint(M.get("code")):-1;
                // For 40354 the server's message is shown in the custom tips dialog, with no task
                // handling.
                if(code==40354)
                    showCustomTipsDialog("提示", tostring(M.get("message")));
                else if(code==40305){
                    try{
                        // Any exception thrown while reading the selected item is caught here, so
                        // execution still reaches hideLoading below.
                        if(!tostring(items.get(selectedIndex).get("cond_type")).equals("download")) {
                            String title="温馨提示";
                            if(M.containsKey("details")){
                                ArrayMap      details=(ArrayMap<String,Object>)M.get("details");
                                if(details.containsKey("title")) title=tostring(details.get("title"));
                            }
                            showTaskDialog(title, tostring(M.get("message")),
                                    tostring(items.get(selectedIndex).get("cond_type")));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else if(code==40360){
                    if(M.containsKey("details")){
                        ArrayMap  details=(ArrayMap<String,Object>)M.get("details");
                        String   title="温馨提示";
                        if(details.containsKey("title" )) title  =tostring(details.get("title" ));
                        if(   details.containsKey("vdown_id")) {
                            // The id is read into a final local, so the confirm handler stores the
                            // value as it was when this reply arrived.
                            final int down_id=parseint(details.get("vdown_id"));
                            showTipsDialog(title, tostring(M.get("message")), "去完成", true, new DialogAction(){
                                @Override
                                public void onConfirm(){
                                    // The download id is stored before switching to tab 2, and
                                    // then every tracked activity is finished.
                                    AppConfig.pendingTaskId=down_id;
                                    MainActivity.selectTab(2);
                                    setResult(RESULT_OK, new Intent());
                                    ((CustomApplication)getApplicationContext()).finishActivities();
                                }
                            });
                        }
                    }
                }else if(code==40306){
                    String title="温馨提示";
                    if(M.containsKey("details")){
                        ArrayMap      details=(ArrayMap<String,Object>)M.get("details");
                        if(details.containsKey("title")) title=tostring(details.get("title"));
                    }
                    showTipsDialog(title, tostring(M.get("message")), "好的", true,null);
                }else
                    super.onFailure(M,mContext);
                CommonUtils.hideLoading();
            }
            @Override
            public void onSuccess(ArrayMap<String, Object> M) {
                // The success dialog opens before the refresh and reads amount and status from the
                // reply.
                showSuccessDialog(tostring(M.get("amount")),parseint(M.get("status")));
                // After a locked item is exchanged the selection is reset and firstLoad is set
                // again, so the reload selects item 0 instead.
                if(parseint(items.get(selectedIndex).get("suo"))==1) {
                    selectedIndex=-1;
                    arrowOffset=0;
                    firstLoad =true;
                }
                updateuser();
                refreshData();
                CommonUtils.hideLoading();
            }
        }).request("https://api.host.example/api/v2/cash/exchange", (items.get(selectedIndex).get("jine").equals("0.3")?"pos="+(tostring(items.get(selectedIndex).get("cond_type")).equals("download")?"98":"99")+"&":"")+"gate=wechat&amount="+items.get(selectedIndex).get("jine")+"&"+CommonUtils.getCommonParams(mContext));
    }
    final void showSuccessDialog(String amount,int status){
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        Window window = dialog.getWindow();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when it is first shown.
        dialog.show();
        window.setContentView(R.layout.dialog_xianjin);
        dialog.setCancelable(false);
        setText(window,R.id.money   ,amount);
        setText(window,R.id.title   ,"提现申请成功");
        // An empty amount hides the money block and shows the icon instead.
        window.findViewById(R.id.ico).setVisibility(strempty(amount)?View.VISIBLE:View.GONE);
        window.findViewById(R.id.show_money).setVisibility(strempty(amount)?View.GONE:View.VISIBLE);
        RelativeLayout rel=window.findViewById(R.id.root);
        ViewGroup.LayoutParams params= rel.getLayoutParams();
        params.height=ScreenUtils.getScreenHeight(mContext);
        params.width= ScreenUtils.resolveWidth(mContext, ScreenUtils.getScreenWidth(mContext));
        rel.setLayoutParams(params);
        // Status 3 shows the paid state, status 1 shows the short-wait animation and starts
        // polling, and any other status shows the review state.
        if(status==3) {
            Glide.with(mActivity).load(R.drawable.dialog_xianjin_finish).into((ImageView) window.findViewById(R.id.step));
            setText(window,R.id.showmsg,"<font color='#FC0C0C'>"+amount+"元</font>已打款到微信，请查收");
            window.findViewById(R.id.showwx).setVisibility(View.VISIBLE);
            // The WeChat hint is hidden 3 s after the paid dialog opens. onTick is left empty.
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {
                    window.findViewById(R.id.showwx).setVisibility(View.INVISIBLE);
                }
            }.start();
        } else if(status==1)
            Glide.with(mActivity).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(R.drawable.dialog_xianjin_step_gif).into((ImageView) window.findViewById(R.id.step));
        else
            Glide.with(mActivity). load(R.drawable.dialog_xianjin_step_sh).into((ImageView) window.findViewById(R.id.step));
        // Status 1 shows the 10-second estimate with the label at 137dp. Other statuses show 1-3
        // working days at 125dp, and status 3 hides the label entirely.
        setText(window,R.id.time ,status==1?"预计需10秒":"预计需1-3个工作日");
        TextView  time  =window.findViewById(R.id.time);
        LinearLayout.LayoutParams timeParams=(LinearLayout.LayoutParams)time.getLayoutParams();
        timeParams.leftMargin=diptopx(status==1?137:125);
        time.setLayoutParams(timeParams);
        window.findViewById(R.id.time).setVisibility(status==3?View.GONE:View.VISIBLE);
        // Status 2 gets the review tip. Status 3, and any value other than 1 or 2, gets the paid
        // wording.
        setText(window,R.id.tip  ,
                status==1?"预计10秒内到账，请留意您的微信钱包":
                        status==2?"我们将在1-3个工作日内审核并打款，请留意您的微信钱包":
                                "已打款到您的微信钱包，请查看微信零钱明细");
        // Closing the dialog refreshes the page through onResume and stops any status poll.
        window.findViewById(R.id.channel).setOnClickListener(v -> {
            dialog.dismiss();
            onResume();
            if(stateTimer!=null) { stateTimer.cancel(); stateTimer=null; }
        });
        // 轮询查询提现状态 每6秒一次
        if(status==1){
            stateCheckCount = 0;
            // Any earlier timer is cancelled first, so at most one status poll runs at a time.
            if(stateTimer!=null) { stateTimer.cancel(); stateTimer=null; }
            stateTimer = new Timer();
            // Because of the 6000 ms delay, the first check happens 6 s after the dialog opens,
            // not immediately.
            stateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own thread, so the request is sent
                    // from the UI thread via runOnUiThread.
                    runOnUiThread(()-> new HttpRequest(mContext, new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> M) {
                            // Only a Boolean true under "success" ends polling. Any other reply,
                            // and every failure (onFailure is empty), leaves the timer running for
                            // the next tick.
                            if(M.containsKey("success")&&M.get("success") instanceof Boolean&&(Boolean) M.get("success")) {
                                dialog.dismiss();
                                    if (stateTimer != null) {
                                        stateTimer.cancel();
                                        stateTimer = null;
                                    }
                                    // This reopens the dialog with status 3, which shows the paid
                                    // state and starts no new poll, then refreshes the user and
                                    // the item list.
                                    showSuccessDialog(amount, 3);
                                    updateuser();
                                    refreshData();
                            }
                        }
                        @Override
                        public void onFailure(ArrayMap<String,Object> result, Context context) { }
                    }, "GET").request("https://api.host.example/api/v2/cash/exchange/state",null));
                }
            }, 6000, 6000);
        }
    }

    /** Download task (AdDownloadCallback): ticket of videodown3/start, installed package, start and played time. */
    static String ticket="";
    static String installedPackage="";
    static long   taskStartTime;
    static long   taskDuration;
    /**
     * Non-null while an install is awaited. onReceive and onDestroy both unregister it and set it
     * to null.
     */
    PackageAddedReceiver packageReceiver;
    /**
     * Id of the current download task. The values 30 and 31 change both the wording and how the
     * time played is measured.
     */
    int           taskId;
    /**
     * The single wait dialog. While it is open, showWaitTime only updates its text.
     */
    AlertDialog   taskDialog;
    /** Set when the wait dialog opens the installed app; the next resume submits the time played. */
    private boolean taskAppOpened=false;
    /** Set by TaskCountCallback through VideoTaskOwner. */
    boolean       taskComplete=false;

    /**
     * The type argument is not used. Only amount and status reach the success dialog.
     */
    final void showWithdrawResult(int type,String amount,int status){ showSuccessDialog(amount,status); }

    /** Starts a download task: its info opens the task dialog (DownloadTaskInfoCallback). */
    private void startDownloadTask(int id){
        taskId=id;
        // A GET with the task id. DownloadTaskInfoCallback receives this activity so the download
        // flow can continue from its reply.
        new HttpRequest(mActivity, new DownloadTaskInfoCallback(this), "GET").request("https://api.example/api/v3/videodown3/index?id="+taskId, null);
    }

    /** Foreground time of an app as the system's usage stats count it over the last month. */
    final long getForegroundTime(String pkg){
        Calendar calendar=Calendar.getInstance();
        long endTime=calendar.getTimeInMillis();
        // The usage window runs from one calendar month ago up to now.
        calendar.add(Calendar.MONTH, -1);
        UsageStatsManager statsManager=(UsageStatsManager)getSystemService(Context.USAGE_STATS_SERVICE);
        // Stats are aggregated per package name. A package with no entry in the map yields 0.
        Map<String, UsageStats> list=statsManager.queryAndAggregateUsageStats(calendar.getTimeInMillis(), endTime);
        UsageStats usageStats=list.get(pkg);
        return usageStats==null?0:usageStats.getTotalTimeInForeground();
    }

    /** Wait dialog: the app is installed, duration seconds of the 60 are already played. */
    final void showWaitTime(int duration){
        // This label is used when the installed package cannot be resolved, for example while
        // installedPackage is still empty.
        String name="刚才下载的APP";
        try{
            PackageManager pm=getPackageManager();
            name=pm.getApplicationLabel(pm.getApplicationInfo(installedPackage, PackageManager.GET_META_DATA)).toString();
        }catch(PackageManager.NameNotFoundException e){}
        // The remaining time is 60 minus duration: for example, duration 25 shows 35秒. Task 30
        // asks the user to open the app and register, and other tasks ask them to tap the button
        // below.
        String text=taskId==30?"1、打开<b>“"+name+"”</b>并注册<br/>2、完成注册后体验<font color='#f32626'>"+(60-duration)+"秒</font>"
                :"1、点击下方按钮打开<b>“"+name+"”</b><br/>2、完成注册后体验<font color='#f32626'>"+(60-duration)+"秒</font>";
        // An open dialog only gets new text, so repeated resumes never stack dialogs.
        if(taskDialog!=null){
            setText(taskDialog.getWindow(),R.id.step,text);
            return;
        }
        if(isFinishing()) return;
        taskDialog=new AlertDialog.Builder(mActivity).create();
        Window window=taskDialog.getWindow();
        taskDialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        taskDialog.setCancelable(false);
        setText(window,R.id.title,"还差一步◎即可领奖");
        setText(window,R.id.btn,"前往注册并体验");
        setText(window,R.id.channel,"放弃奖励");
        setText(window,R.id.step,text);
        window.findViewById(R.id.shiwan_step).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            // taskAppOpened makes the next onResume report the time played. For task 31 the start
            // time is reset to the launch moment; for other tasks the baseline recorded at install
            // stays.
            taskAppOpened=true;
            if(taskId==31) taskStartTime=System.currentTimeMillis();
            Intent intent=getPackageManager().getLaunchIntentForPackage(installedPackage);
            if(intent!=null) startActivity(intent);
        });
        // Giving up closes the dialog and clears the static task state: start time, ticket and
        // package.
        View.OnClickListener giveUp=v -> {
            taskDialog.dismiss();
            taskDialog=null;
            taskStartTime=0;
            ticket="";
            installedPackage="";
        };
        window.findViewById(R.id.channel).setOnClickListener(giveUp);
        window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
        window.findViewById(R.id.close).setOnClickListener(giveUp);
    }

    /** Coin reward of a download task that paid coins instead of a withdrawal. */
    final void showCoinReward(String coin,String redbag){
        // The reward dialog shows the coin count and the red-bag amount. Closing it calls onResume
        // directly, which reloads the user and the item list.
        RewardDialog.getInstance().show(mActivity, 0, parseint(coin), 0, Float.parseFloat(redbag), "", "完成任务", new RewardDialog.RewardDialogCallback() {
            @Override
            public void onClose() {
                onResume();
            }
        });
    }

    /** Back from the app opened by the wait dialog: the time played is submitted (videodown3 type 3). */
    private void submitTaskTime(){
        if(!taskAppOpened) return;
        // The flag is cleared first, so only the first resume after the app was opened sends a
        // report.
        taskAppOpened=false;
        // For task 31, t is the wall-clock time in ms since launch. Other tasks subtract the
        // foreground total recorded at install from the current one: for example, 95,000 ms now
        // minus 20,000 ms at install gives t = 75,000.
        long t=(taskId==31?System.currentTimeMillis():getForegroundTime(installedPackage))-taskStartTime;
        // The query carries the task id, the ticket and t. Two random digits and the user's uuid
        // are appended directly after t.
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> info) {
                // A reply with time means the task is not finished, and the wait dialog is updated
                // with the seconds already played. Otherwise the task has ended, its state is
                // cleared and the reward is shown.
                if(info.containsKey("time")){
                    showWaitTime(parseint(info.get("time")));
                }else{
                    if(taskDialog!=null){ taskDialog.dismiss(); taskDialog=null; }
                    taskStartTime=0;
                    ticket="";
                    installedPackage="";
                    // An amount of "0" means a coin reward. Any other amount is a withdrawal and
                    // opens the success dialog.
                    if(tostring(info.get("amount")).equals("0")) showCoinReward(tostring(info.get("coin")),tostring(info.get("redbag")));
                    else showWithdrawResult(7,tostring(info.get("amount")),parseint(info.get("status")));
                }
            }
        }).request("https://api.example/api/v3/videodown3/index?type=3&id="+taskId+"&ticket="+ticket+"&t="+t+String.format("%02d",new Random().nextInt(99))+AppConfig.userInfo.get("uuid"),null);
    }

    /** Records the app installed during the task's ad, and its start time. */
    class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())&&intent.getDataString()!=null){
                // getDataString is a package: URI, so the part after the colon is the package
                // name. For example, package:com.example.app gives com.example.app.
                installedPackage=intent.getDataString().split(":")[1];
                // Task 31 starts a wall-clock timer. Other tasks record the app's current
                // foreground total as the baseline for submitTaskTime.
                taskStartTime=taskId==31?System.currentTimeMillis():getForegroundTime(installedPackage);
                // Only the first install is recorded, because the receiver unregisters itself
                // here.
                if(packageReceiver!=null){
                    unregisterReceiver(packageReceiver);
                    packageReceiver=null;
                }
            }
        }
    }
}
