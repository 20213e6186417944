/*
 * Runs a full-screen daily check-in page. On load it fetches the sign-in state, builds a grid of
 * daily reward cells and wires the check-in button. When the user has not yet signed, that button
 * plays a reward ad, signs at once, or opens a task list that signs only when every task is done.
 * A successful sign shows a reward dialog, or a red-packet dialog whose claim may first need
 * WeChat binding and then opens a withdrawal-status dialog. A pending withdrawal is polled by a
 * shared timer field, which is cancelled when the status changes, the dialog closes or the page is
 * destroyed.
 */
package com.yc.hxll.one.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yc.hxll.one.ad.ScreenUtils;
import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.view.BaseActivity;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.custom.CustomApplication;
import com.zhyu.xiguass.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Finishing paths that follow an ad reward or a completed sign set RESULT_OK first. Closing
 * through the close button finishes without setting a result.
 */
public class QianDaoDialog extends BaseActivity {

    /**
     * Kept as a field so the click handlers inside the task rows can dismiss the dialog that
     * contains them.
     */
    private AlertDialog taskDialog;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.dialog_qiandao_page);
        setStatusBarFullTransparent(false);
        // Semi-transparent black backdrop at alpha 0x99. It is hidden once a sign succeeds, so
        // only the reward dialogs remain visible.
        findViewById(R.id.bg).setBackgroundColor(Color.parseColor("#99000000"));
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        findViewById(R.id.close).setOnClickListener(v -> finish());
        findViewById(R.id.guize).setOnClickListener(v -> {
            // The rule text uses <br/> markup to separate its three numbered points.
            showTipsDialog("规则说明","1.连续签到365天，领1000元现金红包，可提现；<br/>"+
                    "2.连续签到还能获得几个小红包，拆开直接到账您的微信钱包，部分被风控命中的用户会直接存入余额；<br/>"+
                    "3.需完成页面指定的小任务才能成功签到，禁止通过作弊等手段签到，一经发现则冻结收入并拉黑处理。","好的",true,null);
        });
        // The page stays mostly empty until this request returns and fills the day grid and the
        // button state.
        loadSignInfo();
    }

    private void loadSignInfo(){
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String,Object> obj) {
                // The returned day count is embedded inside a font tag, so the text is set as
                // markup.
                setText(R.id.sign_day,"已连续签到<font color='#E2431B'>"+obj.get("days")+"</font>天,继续努力~");
                // Any value other than the text true, ignoring case, counts as not yet signed
                // today, which shows the active button and the red dot.
                boolean state = Boolean.parseBoolean(tostring(obj.get("state")));
                if(state){
                    Glide.with(mActivity).load(R.drawable.dialog_qiandao_page_qiandao_hui).into((ImageView) findViewById(R.id.qiandao));
                    findViewById(R.id.point_tip).setVisibility(View.INVISIBLE);
                }else{
                    Glide.with(mActivity).load(R.drawable.dialog_qiandao_page_qiandao).into((ImageView) findViewById(R.id.qiandao));
                    findViewById(R.id.point_tip).setVisibility(View.VISIBLE);
                }
                // The listener is attached in both states, but it only acts when state is false,
                // so a greyed button ignores taps.
                findViewById(R.id.qiandao).setOnClickListener(v -> {
                    if(!state){
                        // A missing adv key counts as 0, which sends the tap down the task path
                        // instead of the ad path.
                        int adv = obj.containsKey("adv")?parseint(obj.get("adv")):0;
                        if(adv==1){
                            // Ad type 2 signs through the ad. Only onSuccess closes the page with
                            // RESULT_OK; onError leaves the page open with nothing changed.
                            TrialRewardController.getInstance().loadAd(mContext, 2, "", new TrialRewardController.RewardListener() {
                                @Override
                                public void onSuccess() {
                                    setResult(Activity.RESULT_OK,new Intent());
                                    finish();
                                }

                                @Override
                                public void onError(int code, String message) {

                                }
                            });
                        }else{
                             int task_total = parseint(obj.get("task_total"));
                            // With no tasks configured, the sign request is sent directly and no
                            // task dialog is created, so the null dialog argument means there is
                            // nothing to dismiss.
                            if(task_total==0){
                                requestSign(null);
                                return;
                            }
                            int task_progress = parseint(obj.get("task_progress"));
                            // The progress and total are passed separately, so the dialog compares
                            // them itself to decide whether its button may sign.
                            showTaskDialog((ArrayList<ArrayMap<String, Object>>) obj.get("task"),task_total,task_progress);
                        }
                    }
                });
                ArrayList<ArrayMap<String,Object>> data = (ArrayList<ArrayMap<String,Object>>) obj.get("items");
                LinearLayout content = findViewById(R.id.content);
                // Clearing first keeps repeated loads from stacking duplicate rows.
                content.removeAllViews();
                // Cells are packed five per horizontal row. For example, 7 items give row layout_0
                // holding items 0 to 4 and row layout_1 holding items 5 and 6, plus the extra
                // final cell.
                for(int i=0;i<data.size();i++){
                    View view = View.inflate(mActivity,R.layout.item_dialog_qiandao_show,null);
                    String day = tostring(data.get(i).get("days"));
                    boolean status = Boolean.parseBoolean(tostring(data.get(i).get("status")));
                    if(status){
                        setText(view,R.id.txt,"<font color='#999999'>已签</font>");
                    }else{
                        // A day equal to the today label is shown bare, and any other value gets
                        // the ordinal prefix; for example, day 3 becomes the prefix followed by 3.
                        setText(view,R.id.txt,"<font color='#323233'>"+(day.equals("今天")?"":"第")+day+"</font>");
                    }
                    // Only the first matching reward kind is shown, checked in order: wx amount,
                    // fragment, coin, then re amount. The wx and re values must be numeric text
                    // for parseFloat.
                    if (Float.parseFloat(tostring(data.get(i).get("wx")))>0) {
                        view.findViewById(R.id.wx).setBackgroundResource(Boolean.parseBoolean(tostring(data.get(i).get("status")))?R.drawable.dialog_qiandao_page_wx_hui:R.drawable.dialog_qiandao_page_wx);
                        ((TextView)view.findViewById(R.id.wx_txt)).setTextColor(Color.parseColor(Boolean.parseBoolean(tostring(data.get(i).get("status")))?"#999999":"#02B557"));
                        ((TextView)view.findViewById(R.id.wx_txt_tag)).setTextColor(Color.parseColor(Boolean.parseBoolean(tostring(data.get(i).get("status")))?"#999999":"#02B557"));
                        setText(view,R.id.wx_txt,data.get(i).get("wx"));
                        view.findViewById(R.id.wx).setVisibility(View.VISIBLE);
                    }else if(Boolean.parseBoolean(tostring(data.get(i).get("fragment")))){
                        ((ImageView)view.findViewById(R.id.sp)).setImageResource(Boolean.parseBoolean(tostring(data.get(i).get("status")))?R.drawable.dialog_qiandao_page_sp_hui:R.drawable.dialog_qiandao_page_sp);
                        view.findViewById(R.id.sp).setVisibility(View.VISIBLE);
                    }else if(Boolean.parseBoolean(tostring(data.get(i).get("coin")))){
                        ((ImageView)view.findViewById(R.id.jb)).setImageResource(Boolean.parseBoolean(tostring(data.get(i).get("status")))?R.drawable.dialog_qiandao_page_jb_hui:R.drawable.dialog_qiandao_page_jb);
                        view.findViewById(R.id.jb).setVisibility(View.VISIBLE);
                    }else if(Float.parseFloat(tostring(data.get(i).get("re")))>0) {
                        view.findViewById(R.id.hb).setBackgroundResource(Boolean.parseBoolean(tostring(data.get(i).get("status")))?R.drawable.dialog_qiandao_page_hb_hui:R.drawable.dialog_qiandao_page_hb);
                        // A claimed day shows only the grey packet with no text; an unclaimed day
                        // shows the amount followed by the currency unit.
                        setText(view,R.id.hb,Boolean.parseBoolean(tostring(data.get(i).get("status")))?"":(data.get(i).get("re")+"元"));
                        view.findViewById(R.id.hb).setVisibility(View.VISIBLE);
                    }
                    LinearLayout layout;
                    // The first item of each group of five creates a new row and tags it with the
                    // row index, so the next four items can find that same row by tag.
                    if(i%5==0){
                        layout = new LinearLayout(mContext);
                        layout.setTag("layout_"+i/5);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        content.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }else{
                        layout = content.findViewWithTag("layout_"+i/5);
                    }
                    layout.addView(view);
                    // After the last item, one more cell marking day 365 is appended to the same
                    // row. A row can therefore hold six cells, for example when there are exactly
                    // 5 items.
                    if(i==data.size()-1){
                        View lastDayView = View.inflate(mActivity,R.layout.item_dialog_qiandao_show,null);
                        lastDayView.findViewById(R.id.qy).setVisibility(View.VISIBLE);
                        setText(lastDayView,R.id.txt,"<font color='#323233'>第365天</font>");
                        layout.addView(lastDayView);
                    }
                }

            }
        },"GET").request("https://api.example/api/v3/reward/sign", null);
    }

    /**
     * The back key is consumed without calling super, so the page closes only through the close
     * button or the code paths that call finish.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Set just before the WeChat authorization request is sent. When the page resumes after that,
     * onResume clears the flag and hides the loading indicator that was shown for the binding
     * step.
     */
    boolean waitingWeChatBind = false;
    @Override
    public void onResume() {
        super.onResume();
        if(waitingWeChatBind){
            waitingWeChatBind = false;
            CommonUtils.hideLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No withdraw status poll outlives the page.
        if(pollTimer != null){
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Builds a non-cancelable dialog listing the sign-in tasks, where each row shows its progress
     * and routes an unfinished task to the matching action.
     */
    private void showTaskDialog(ArrayList<ArrayMap<String,Object>> task,int task_total,int task_progress){
        try{
            // Skips building the dialog when the activity is already closing, because it needs a
            // live window to show.
            if(isFinishing()){
                return;
            }
            taskDialog = new AlertDialog.Builder(mActivity).create();
            Window mWindow = taskDialog.getWindow();
            // show() is called before setContentView on the window, since showing an AlertDialog
            // installs its default layout and would replace earlier content.
            taskDialog.show();
            mWindow.setContentView(R.layout.dialog_qiandao);
            taskDialog.setCancelable(false);
            setText(mWindow,R.id.tip,"("+task_progress+"/"+task_total+")");
            setText(mWindow,R.id.btn,task_total==task_progress?"立即签到":"完成上述任务并签到");
            ((TextView)mWindow.findViewById(R.id.btn)).setTextColor(Color.parseColor(task_total==task_progress?"#ffffff":"#666666"));
            mWindow.findViewById(R.id.btn).setBackgroundResource(task_total==task_progress?R.drawable.dialog_qiandao_btn:R.drawable.dialog_qiandao_frame_btn);
            // The button signs only when progress equals the total; otherwise the tap does nothing
            // and the grey frame style shows it is inactive.
            mWindow.findViewById(R.id.btn).setOnClickListener(v->{
                if(task_total==task_progress){
                    requestSign(taskDialog);
                }
            });
            // Dismisses only the task dialog; the check-in page stays open.
            mWindow.findViewById(R.id.channel).setOnClickListener(v->{
                taskDialog.dismiss();
            });
            LinearLayout content = mWindow.findViewById(R.id.content);
            content.removeAllViews();
            for(int i=0;i<task.size();i++){
                ArrayMap<String,Object> entity = task.get(i);
                View view = View.inflate(mActivity,R.layout.item_qiandao_task,null);
                int num = parseint(entity.get("num"));
                int progress = parseint(entity.get("progress"));
                int id = parseint(entity.get("id"));
                setText(view,R.id.title,entity.get("name"));
                setText(view,R.id.desc,entity.get("note"));
                // The progress text turns red as soon as at least one step is done, and stays grey
                // at zero.
                setText(view,R.id.jindu,"<font color='"+(progress>0?"#f93232":"#999999")+"'>已完成"+progress+"/"+num+"</font>");
                // Finished rows get no click listener, so only unfinished tasks respond to taps.
                if(progress>=num){
                    setText(view,R.id.btn,"已完成");
                    view.findViewById(R.id.btn).setBackgroundResource(R.drawable.dialog_qiandao_list_btn_hui);
                }else{
                    setText(view,R.id.btn,"去完成");
                    view.findViewById(R.id.btn).setBackgroundResource(R.drawable.dialog_qiandao_list_btn);
                    view.setOnClickListener(v->{
                        // Task id 1 plays ad type 5 with no listener, and id 4 opens the share
                        // page; both close the task dialog. Any other id closes the whole page
                        // with no transition animation.
                        switch (id){
                            case 1:
                                TrialRewardController.getInstance().loadAd(mContext, 5, "", null);
                                taskDialog.dismiss();
                                break;
                            case 4:
                                startActivity(ShareDialog.class);
                                taskDialog.dismiss();
                                break;
                            default:
                                finish();
                                overridePendingTransition(0,0);
                                break;
                        }
                    });
                }
                // Each task row has a fixed height of 60 dp, converted to pixels for this device.
                content.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(mActivity,60)));
            }
        }catch (Exception e){
            // A failure while building the dialog is only printed, so the dialog may stay on
            // screen partly filled.
            e.printStackTrace();
        }
    }

    //请求签到
    private void requestSign(AlertDialog dialog){
        // Sends the sign request. dialog is the task dialog to close on success, or null when
        // signing without tasks.
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onError(ArrayMap<String, Object> obj, Context mContext) {
                // A reply without a code is treated as -1, which falls through to the default
                // error handling.
                int code = obj.containsKey("code")?parseint(obj.get("code")):-1;
                // Code 40360 is handled here instead of by the default handler. A prompt appears
                // only when details contains vdown_id; otherwise nothing is shown.
                if(code==40360){
                    if(obj.containsKey("details")){
                        ArrayMap<String,Object> object = (ArrayMap<String,Object>) obj.get("details");
                        String title = object.containsKey("title")?tostring(object.get("title")):"温馨提示";
                        if(object.containsKey("vdown_id")){
                            int vdown_id = parseint(object.get("vdown_id"));
                            showTipsDialog(title, tostring(obj.get("message")), "去完成", true, new DialogAction() {
                                @Override
                                public void onConfirm() {
                                    // Stores the task id for a later screen, switches the main
                                    // screen to tab 2, and closes all activities held by the
                                    // application.
                                    AppConfig.pendingTaskId = vdown_id;
                                    MainActivity.selectTab(2);
                                    setResult(Activity.RESULT_OK,new Intent());
                                    ((CustomApplication)getApplicationContext()).finishActivities();
                                }
                            });
                        }
                    }
                }else{
                    super.onError(obj, mContext);
                }
            }

            @Override
            public void onSuccess(ArrayMap<String,Object> obj) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                // Hides the dark backdrop so only the result dialogs appear over the page.
                findViewById(R.id.bg).setVisibility(View.GONE);
                // Both rid and amount_re must be present to offer a red packet; otherwise the
                // plain reward dialog is shown straight away.
                if(obj.containsKey("rid")&&obj.containsKey("amount_re")){
                    showRedPacketDialog(tostring(obj.get("amount_re")),parseint(obj.get("rid")),obj);
                }else{
                    RewardDialog.getInstance().show(mContext, parseint(obj.get("double")), parseint(obj.get("coin")), Float.parseFloat(tostring(obj.get("fragment"))),Float.parseFloat(tostring(obj.get("amount"))), tostring(obj.get("ticket")),"签到成功", new RewardDialog.RewardDialogCallback() {
                        @Override
                        public void onClose() {
                            // Reuses the close button's listener, so closing the reward dialog
                            // finishes the page without setting a result.
                            findViewById(R.id.close).performClick();
                        }
                    });
                }
            }
        }).request("https://api.example/api/v3/reward/sign",null);
    }

    //显示红包弹窗
    private void showRedPacketDialog(String amount,int rid,ArrayMap<String, Object> obj){
        // Shows the claimable red-packet amount. Claiming continues in receiveRedEnvelope;
        // skipping falls back to the same reward dialog as a sign without a packet.
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        Window mWindow = dialog.getWindow();
        // As in the task dialog, the custom layout is set only after show() so it is not replaced.
        dialog.show();
        mWindow.setContentView(R.layout.dialog_qiandao_hongbao_show);
        mWindow.setDimAmount(0.8f);
        dialog.setCancelable(false);
        setText(mWindow,R.id.amount,amount);
        mWindow.findViewById(R.id.btn).setOnClickListener(v -> {
            // The red-packet dialog is passed along so it is dismissed only after the claim
            // request succeeds.
            receiveRedEnvelope(rid,dialog,obj);
        });
        mWindow.findViewById(R.id.channel).setOnClickListener(v -> {
            dialog.dismiss();
            // Closing this reward dialog finishes the page with RESULT_OK, unlike the close-button
            // path.
            RewardDialog.getInstance().show(mContext, parseint(obj.get("double")), parseint(obj.get("coin")), Float.parseFloat(tostring(obj.get("fragment"))),Float.parseFloat(tostring(obj.get("amount"))), tostring(obj.get("ticket")),"签到成功", new RewardDialog.RewardDialogCallback() {
                @Override
                public void onClose() {
                    setResult(Activity.RESULT_OK,new Intent());
                    finish();
                }
            });
        });
    }

    /**
     * Shared between the dialog shown here and onDestroy. At most one poll runs at a time, because
     * starting a new poll cancels the previous one.
     */
    Timer pollTimer;
    int pollCount = 0;
    /**
     * Shows the withdrawal result for status 1 (pending), 2 (under review) or 3 (paid). Any status
     * other than 1 or 3 uses the review image.
     */
    final void showWithdrawDialog(final String amount, int status, ArrayMap<String, Object> obj){
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        Window mWindow = dialog.getWindow();
        dialog.show();
        mWindow.setContentView(R.layout.dialog_xianjin);
        dialog.setCancelable(false);
        // An empty amount gives the application-success title with an icon instead of an amount.
        // The poll passes an empty amount for status 2.
        if(strempty(amount)){
            setText(mWindow, R.id.title, "提现申请成功");
            mWindow.findViewById(R.id.ico).setVisibility(View.VISIBLE);
            mWindow.findViewById(R.id.show_money).setVisibility(View.GONE);
        }else{
            setText(mWindow, R.id.title, "恭喜获得签到红包");
            mWindow.findViewById(R.id.ico).setVisibility(View.GONE);
            mWindow.findViewById(R.id.show_money).setVisibility(View.VISIBLE);
            setText(mWindow, R.id.money, amount);
        }
        RelativeLayout mRoot = mWindow.findViewById(R.id.root);
        ViewGroup.LayoutParams lp = mRoot.getLayoutParams();
        // The root view is stretched to the full screen height and to the screen width converted
        // from dp, so the dialog covers the whole screen.
        lp.height = ScreenUtils.getScreenHeight(mContext);
        lp.width = ScreenUtils.dip2px(mContext, ScreenUtils.getScreenWidthDp(mContext));
        mRoot.setLayoutParams(lp);
        if(status == 3){
            Glide.with(mActivity).load(R.drawable.dialog_xianjin_finish).into((ImageView)mWindow.findViewById(R.id.step));
            setText(mWindow,R.id.showmsg,"<font color='#FC0C0C'>"+amount+"元</font>已打款到微信，请查收");
            mWindow.findViewById(R.id.showwx).setVisibility(View.VISIBLE);
            // For a paid order, the WeChat notice is shown for 3 seconds and then hidden; ticks do
            // nothing.
            new CountDownTimer(3000L,1000L){
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    mWindow.findViewById(R.id.showwx).setVisibility(View.INVISIBLE);
                }
            }.start();
        }else if(status == 1)
            Glide.with(mActivity).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(R.drawable.dialog_xianjin_step_gif).into((ImageView)mWindow.findViewById(R.id.step));
        else
            Glide.with(mActivity).load(R.drawable.dialog_xianjin_step_sh).into((ImageView)mWindow.findViewById(R.id.step));
        // Status 1 shows the short time estimate, and any other status shows the working-day
        // estimate.
        setText(mWindow, R.id.time,status==1?"预计需10秒":"预计需1-3个工作日");
        TextView mTime = mWindow.findViewById(R.id.time);
        LinearLayout.LayoutParams mTimeLp = (LinearLayout.LayoutParams) mTime.getLayoutParams();
        // The left margin is 137 dp for status 1 and 125 dp otherwise, so the label lines up with
        // a different point on the step image.
        mTimeLp.leftMargin = diptopx(status == 1 ? 137 : 125);
        mTime.setLayoutParams(mTimeLp);
        // The time label is hidden once the order is paid.
        mWindow.findViewById(R.id.time).setVisibility(status==3?View.GONE:View.VISIBLE);
        setText(mWindow, R.id.tip, status == 1 ? "预计10秒内到账，请留意您的微信钱包" : status == 2 ? "我们将在1-3个工作日内审核并打款，请留意您的微信钱包" : "已打款到您的微信钱包，请查看微信零钱明细");
        mWindow.findViewById(R.id.channel).setOnClickListener(v->{
            dialog.dismiss();
            // Cancelling here stops further polls. A reply already in flight is also ignored,
            // because the poll callback checks for a null timer.
            if(pollTimer!=null){
                pollTimer.cancel();
                pollTimer = null;
            }
            RewardDialog.getInstance().show(mContext, parseint(obj.get("double")), parseint(obj.get("coin")), Float.parseFloat(tostring(obj.get("fragment"))),Float.parseFloat(tostring(obj.get("amount"))), tostring(obj.get("ticket")),"签到成功", new RewardDialog.RewardDialogCallback() {
                @Override
                public void onClose() {
                    setResult(Activity.RESULT_OK,new Intent());
                    finish();
                }
            });
        });
        /**
         * 当订单状态为待处理时开启轮询，直到处理完成才结束
         */
        if(status == 1) {
            pollCount = 0;
            // Any earlier timer is cancelled before a new one is created, so a re-shown pending
            // dialog never leaves two polls running.
            if(pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            pollTimer = new Timer();
            // The first poll runs 6 seconds after the dialog opens, then every 6 seconds until
            // cancelled.
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on a background thread, so the request is created on the UI
                    // thread, where its callback can touch the dialog.
                    runOnUiThread(()-> new HttpRequest(mContext, new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String,Object> data) {
                            int status = parseint(data.get("status"));
                            // Once the order leaves the pending state, polling stops and this
                            // dialog is replaced by one for the new status. Status 2 passes an
                            // empty amount, so that dialog shows the application-success title;
                            // status 3 keeps the amount. A reply that arrives after polling was
                            // stopped (the dialog closed, or an earlier reply) is dropped.
                            if(status != 1 && pollTimer != null) {
                                pollTimer.cancel();
                                pollTimer = null;
                                dialog.dismiss();
                                showWithdrawDialog(status == 2 ? "" : amount, status,obj);
                            }
                        }
                    },"GET").request("https://api.example/api/v2/cash/exchange/state", null));
                }
            }, 6000L, 6000L);
        }
    }

    /**
     * 领取红包
     */
    private void receiveRedEnvelope(int rid, AlertDialog dialog,ArrayMap<String, Object> obj) {
        // Without cached user info the claim silently does nothing and the red-packet dialog stays
        // open.
        ArrayMap<String, Object> userinfo = AppConfig.userInfo;
        if(userinfo==null){
            return;
        }
        // Any has_wechat value other than 1 counts as not bound, and the claim is replaced by a
        // prompt to bind WeChat.
        if(parseint(userinfo.get("has_wechat"))!=1){
            showTipsDialog("提示", "直接提现到您的微信钱包，请先绑定提现微信号", "去绑定", false, new DialogAction() {
                @Override
                public void onNegative(AlertDialog dialog) {
                    dialog.dismiss();
                }
                @Override
                public void onPositive(AlertDialog dialog) {
                    // Stops here when WeChat is not installed; the check itself shows the failure
                    // text.
                    if(!CommonUtils.checkWeChatInstalled(mContext,false,"绑定失败，请先安装微信")){
                        return;
                    }
                    // The flag and loading indicator are set before leaving for WeChat, so
                    // onResume can clear the indicator when the user returns.
                    waitingWeChatBind = true;
                    CommonUtils.showLoading(mContext);
                    // nextInt(899999999) + 100000000 gives a value from 100000000 to 999999998, so
                    // the suffix always has nine digits. The same string is stored in
                    // AppConfig.wxBindState and sent as req.state.
                    AppConfig.wxBindState = ("xgsszy20250212_bind_" + (new SecureRandom().nextInt(899999999) + 100000000));
                    SendAuth.Req req = new SendAuth.Req();
                    // Requests the user-info scope through the WeChat SDK authorization request.
                    req.scope = "snsapi_userinfo";
                    req.state = AppConfig.wxBindState;
                    CommonUtils.getWxApi(mContext).sendReq(req);
                    dialog.dismiss();
                }
            });
            return;
        }
        // The loading indicator is hidden on every outcome: server error, network failure and
        // success.
        CommonUtils.showLoading(mContext);
        // Claims the packet by rid together with the common parameters. The success reply supplies
        // the amount and status for the withdrawal dialog.
        new HttpRequest(mContext, new HttpCallback() {
            @Override
            public void onError(ArrayMap<String, Object> obj, Context mContext) {
                super.onError(obj, mContext);
                CommonUtils.hideLoading();
            }

            @Override
            public void onFailure() {
                CommonUtils.hideLoading();
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                CommonUtils.hideLoading();
                // The red-packet dialog is closed only after a successful claim, so after an error
                // the user can tap claim again.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The original sign reply is passed on so the withdrawal dialog can later show the
                // same reward details when it is closed.
                showWithdrawDialog(tostring(result.get("amount")),parseint(result.get("status")),obj);
            }
        }).request("https://api.example/api/v2/reward/sign/red_envelope/done", "id=" + rid + "&" + CommonUtils.getCommonParams(mContext));
    }

}
