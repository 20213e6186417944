/*
 * Drives the earning-tasks tab. It fetches the task list and draws one row per task with its
 * reward, progress and button state. Each row is bound to the screen or flow that completes that
 * task. Trial tasks run across app switches: a dialog leads to an ad or a download, broadcast
 * receivers note the installed package, and onResume (which runs each time the user returns)
 * submits the elapsed time or finish ticket and shows either the reward or the step still left.
 * State for the task 30/31 trials is static so it outlives this fragment instance, while task 27
 * keeps its tickets in instance fields. Closing a reward dialog calls onResume again, so the
 * refresh, pending-task launch and submissions all run again from there.
 */
package com.yc.hxll.one.view.fragment;

import android.annotation.SuppressLint;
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.storage.PrefsStore;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.util.CalendarHelper;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.CsjNewsActivity;
import com.yc.hxll.one.view.activity.DetailActivity;
import com.yc.hxll.one.view.activity.SettingPhoneActivity;
import com.yc.hxll.one.view.activity.TiXianNewActivity;
import com.yc.hxll.one.view.activity.VideoActivity;
import com.yc.hxll.one.view.activity.WaiMaiActivity;
import com.yc.hxll.one.view.activity.WebDouYinActivity;
import com.yc.hxll.one.view.activity.ZhuanPanActivity;
import com.yc.hxll.one.view.activity.bdnews.BdNewsCustomListActivity;
import com.yc.hxll.one.view.activity.bdnews.BdNewsListActivity;
import com.yc.hxll.one.view.dialog.QianDaoDialog;
import com.yc.hxll.one.view.dialog.ShareDialog;
import com.yc.hxll.one.view.dialog.RewardDialog;
import com.zhyu.xiguass.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Keeps per-task state between leaving for another app and coming back; when built with a task id,
 * it opens that task's dialog as soon as the view is set up.
 */
@SuppressLint("ValidFragment")
public class TaskFragment extends BaseFragment{
    /**
     * Registered after the first task 27 ad click to catch the next package install. It is
     * unregistered on that install, when the reward is requested, or on destroy.
     */
    private InstallBroadcastReceiver installReceiver;
    /**
     * Records the package installed during a task 30/31 trial and its timing baseline; set to null
     * after it fires once.
     */
    PackageAddedReceiver packageAddedReceiver;
    /**
     * Set only after an ad click has been reported and a click ticket received; onRewardPrepare
     * pays out only while it is true and then clears it.
     */
    private boolean adClicked=false;
    /**
     * Package installed from the task 27 ad, used to launch it and to show its label; emptied once
     * a reward is paid or the unfinished dialog is closed.
     */
    private String backapp="";
    /**
     * Ticket from the task 27 click report; while it is non-empty, further ad clicks send no new
     * report.
     */
    private String clickTicket="";
    /**
     * Set once the installed task 27 app has been launched, so the next onResume calls
     * trytaskfinsh exactly once.
     */
    private boolean returnTrystart=false;
    /**
     * Ticket returned by the start report of a task 27 trial launch; trytaskfinsh does nothing
     * while it is empty.
     */
    private String trialTicket="";
    /**
     * Static, so a task 30/31 trial survives a new fragment instance; ticket, packageName and
     * startTime are cleared together when the trial is paid or abandoned.
     */
    static String ticket ="";
    static String packageName="";
    /**
     * For task 31, the wall-clock moment the app was launched; for other ids, the app's foreground
     * total in ms at install, used as a baseline.
     */
    static long startTime;
    /**
     * Milliseconds of task 31 trial time summed over earlier launches.
     */
    static long countTime;
    /**
     * Id last passed to startVideoTaskById; 31 selects wall-clock timing, any other id selects
     * usage-stats timing.
     */
    int taskId=0;
    /**
     * The single "one step left" dialog, kept so later time reports update its text instead of
     * stacking new dialogs; null when none is shown.
     */
    AlertDialog step;
    /** Countdowns of the rows now shown; a new render or the end of the tab cancels them. */
    private final List<CountDownTimer> countdowns =new ArrayList<>();
    /**
     * Task to open when the view is built; -1 means none.
     */
    private int openTaskId=-1;
    public TaskFragment(){

    }
    public TaskFragment(int openTaskId){
        this.openTaskId =openTaskId;
    }
    /**
     * Set when the user leaves to try the app. tryAppTime runs only while it is set and clears it
     * first, so one return sends one report.
     */
    private static boolean isopenapp =false;

    /**
     * 返回APP的赚米
     */
    private void trytaskfinsh(){
        // Reports the end of a task 27 trial using the start ticket. A reply without budget_coin
        // means the reward is paid. A reply with budget_coin means the trial fell short, and the
        // pending reward is shown again with the time so far.
        if(isEmpty(trialTicket)){
            return;
        }
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                if (!map.containsKey("budget_coin")) {
                    backapp="";
                    // redbag is parsed as a float from its string form; closing the reward reruns
                    // onResume to refresh the tab.
                    RewardDialog.getInstance().show(activity, 0, toInt(map.get("coin")), 0, Float.parseFloat(String.valueOf(map.get("redbag"))),"", "完成任务", new RewardDialog.RewardDialogCallback() {
                        @Override
                        public void onClose() {
                            onResume();
                        }
                    });
                }else{
                    showUnfinishedRewardDialog(toInt(map.get("budget_coin")),toInt(map.get("budget_coupon")),toInt(map.get("time")));
                }
            }
        }).request("https://api.taskapp.example/api/v2/videodown2/end","id=27"+"&ticket="+trialTicket);
    }
    /**
     * 提交试玩APP观看时间
     */
    private void tryAppTime(){
        // Nothing to report unless the user left through the trial flow or, for task 30, left
        // while the step dialog was open.
        if (!isopenapp){
            return;
        }
        // Cleared before the request, so a second onResume before the reply does not send a second
        // report.
        isopenapp =false;

        long time;
        // 31号任务按打开后的时长累计，其余任务按系统统计的前台使用时长计算
        if(taskId ==31){
            time = System.currentTimeMillis() -startTime + countTime;
            countTime =time;
        }else{
            // Usage total now minus the total captured at install. For example, 95000 − 20000 =
            // 75000 ms of foreground use since the install.
            time = getForegroundTime(packageName) - startTime;
        }

        // The t parameter is the elapsed ms followed directly, with no separator, by a zero-padded
        // random number from 00 to 98 and then the user's uuid.
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                // A "time" key means the trial is not done yet; the step dialog then asks for 60
                // minus that many seconds.
                if (map.containsKey("time")){
                    showInstallStepDialog(toInt(map.get("time")));
                }else{
                    // Paid: close the step dialog and clear the shared state so a later return
                    // reports nothing stale.
                    if(step !=null) {
                        step.dismiss();
                        step =null;
                    }
                    startTime =0;
                    ticket ="";
                    packageName ="";
                    RewardDialog.getInstance().show(activity, 0, toInt(map.get("coin")), 0, Float.parseFloat(String.valueOf(map.get("redbag"))),"", "完成任务", new RewardDialog.RewardDialogCallback() {
                        @Override
                        public void onClose() {
                            onResume();
                        }
                    });
                }
            }
        }).request("https://api.taskapp.example/api/v3/videodown3/index?id="+taskId+"&ticket="+ticket+"&t="+time+String.format("%02d",new Random().nextInt(99))+ AppConfig.userInfo.get("uuid"),null);
    }

    /**
     * 显示任务的弹出
     * @param taskType
     */

    final  void showTaskDialog(int taskType, ArrayMap<String, Object> map){
        // Shows reward and requirements for ad tasks 6, 11 and 13 from the server map. Its button
        // loads a trial ad, and completion is handed to TaskCompleteCallback along with this
        // dialog and the task type.
        try {
            // A dialog cannot be shown on a finishing activity.
            if(activity.isFinishing()){
                return;
            }
            AlertDialog dialog=new AlertDialog.Builder(activity).create();
            Window window=dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_shiwan);
            dialog.setCancelable(false);
            setWindowText(window,R.id.jine,"+"+map.get("coin"));
            setWindowText(window,R.id.tixianquan,"+"+map.get("redbag"));
            setWindowText(window, R.id.step_title,"任务要求");
            setWindowText(window, R.id.content,"点击下面按钮观看完整视频，并下载视频里面的APP试玩60秒，如果视频里不是APP则点进去体验60秒。");
            window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
            window.findViewById(R.id.btn).setOnClickListener((v) ->{
                // Ad code by task: 11 gives 16, 13 gives 20, and any other id, such as 6, gives
                // 11.
                TrialRewardController.getInstance().loadAd(activity ,taskType ==11?16:(taskType ==13?20:11), "", new TaskCompleteCallback(this, dialog, taskType));
            });
            window.findViewById(R.id.close).setOnClickListener((v) -> {
                dialog.dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取前台应用时间
     * @param applicationid
     * @return
     */
    final long getForegroundTime(String applicationid){
        // Returns the package's aggregated foreground time in ms over the last month up to now, or
        // 0 if it has no entry. Needs usage access; see hasUsageStatsPermission.
        Calendar calendar =Calendar.getInstance();
        long endTime =calendar.getTimeInMillis();

        UsageStatsManager statsManager =(UsageStatsManager)activity.getSystemService(Context.USAGE_STATS_SERVICE);

        // The query window runs from one calendar month back until now.
        calendar.add(Calendar.MONTH, -1);
        long startTime =calendar.getTimeInMillis();
        Map<String,UsageStats>statsByPackage =statsManager.queryAndAggregateUsageStats(startTime,endTime);

        long totalTimeInForeground =0;
        // The aggregate map is keyed by package, so at most one entry matches.
        for (String key : statsByPackage.keySet()){
            if(key.equals(applicationid)){
                UsageStats usageStats =statsByPackage.get(key);
                if(null !=usageStats){
                    totalTimeInForeground =usageStats.getTotalTimeInForeground();
                }
            }
        }

        return totalTimeInForeground;
    }


    /**
     * 加载任务列表
     */
    final void loadTaskList(){
        // Caches the reply in AppConfig.taskData so onResume can draw the list at once before the
        // next fetch returns. Logged-in users send POST, others GET.
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                AppConfig.taskData = map;
                renderTaskList(map);
            }
        }, AppConfig.isLogin ?"POST":"GET").request("https://api.taskapp.example/api/v3/zhuan2/index",null);
    }

    final boolean hasUsageStatsPermission(){
        AppOpsManager appOps =(AppOpsManager)activity.getSystemService(Context.APP_OPS_SERVICE);
        // Above KITKAT, AppOps is asked about the usage-stats op for this uid and package; older
        // API levels count as allowed.
        int mode =Build.VERSION.SDK_INT >Build.VERSION_CODES.KITKAT ? appOps.checkOpNoThrow("android:get_usage_stats",android.os.Process.myUid(),activity.getPackageName()):AppOpsManager.MODE_ALLOWED;
        return mode ==AppOpsManager.MODE_ALLOWED;
    }

    @Override
    protected void initView(View view) {
        setLightStatusBar(true);
        // Sizes the top spacer to the status bar height so content starts below it.
        TextView top =findView(R.id.topheight);
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)top.getLayoutParams();
        linearParams.height=getStatusBarHeight();
        top.setLayoutParams(linearParams);

        // Both withdraw entries need login; the second one opens the withdraw screen with
        // act=hongbao.
        findView(R.id.tixian_go).setOnClickListener((v) -> {
            startActivity(AppConfig.isLogin ? TiXianNewActivity.class : WxLoginActivity.class);
        });
        findView(R.id.tixian_go_hongbao).setOnClickListener((v) -> {
            if(AppConfig.isLogin){
                Intent intent =new Intent(activity, TiXianNewActivity.class);
                intent.putExtra("act","hongbao");
                startActivity(intent);
            }else{
                startActivity(WxLoginActivity.class);
            }
        });

        // Opens the task given to the constructor. Task 27 uses its own dialog, 30 and 31 use the
        // timed trial, and other ids fetch their reward info and then call showTaskDialog.
        // onResume repeats this dispatch for AppConfig.pendingTaskId.
        if (openTaskId >-1) {
            if (openTaskId ==27) {
                showVideoAdTask();
            } else if (openTaskId ==30) {
                startVideoTaskById(30);
            } else if(openTaskId==31) {
                startVideoTaskById(31);
            }else{
                new HttpRequest(activity, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> map) {
                        showTaskDialog(openTaskId, map);
                    }
                },"GET").request("https://api.taskapp.example/api/v2/videodown/index?id="+openTaskId, null);
            }
        }
    }

    private void bindFinishedTaskAction(int taskType, View listItem){
        // Binds taps on rows whose status is not 0, 1 or 3, so a finished task's screen can be
        // reopened; ids with no case get no click action.
        switch(taskType) {
            case 1:
                listItem.setOnClickListener((v) -> {
                    this.startActivity(new Intent(this.activity, ShareDialog.class));
                });
                break;
            case 4:
                listItem.setOnClickListener((v) -> {
                    this.startActivity(new Intent(this.activity, ZhuanPanActivity.class));
                });
                break;
            case 7:
                listItem.setOnClickListener((v) -> {
                    MainActivity.openNewsTab(1);
                });
                break;
            case 8:
                listItem.setOnClickListener((v) -> {
                    MainActivity.openNewsTab(0);
                });
                break;
            case 14:
                listItem.setOnClickListener((v) -> {
                    this.startActivity(WebDouYinActivity.class);
                });
                break;
            case 16:
                listItem.setOnClickListener((v) -> {
                    new HttpRequest(activity, new PaymentAppLaunchHandler(this), "GET").request("https://api.taskapp.example/api/v2/zhuan/aliaaa", null);
                });
                break;
            case 18:
                listItem.setOnClickListener((v) -> {
                    new HttpRequest(activity, new OpenAppCallback(this), "GET").request("https://api.taskapp.example/api/v2/zhuan/mt", null);
                });
                break;
            case 21:
                listItem.setOnClickListener((v) -> {
                    Intent intent =new Intent(this.activity, DetailActivity.class);
                    intent.putExtra("act","kankan");
                    this.startActivity(intent);
                });
                break;
            case 22:
                listItem.setOnClickListener((v) -> {
                    Intent intent =new Intent(this.activity, VideoActivity.class);
                    intent.putExtra("isfinsh",true);
                    this.startActivity(intent);
                });
                break;
            case 23:
            case 35:
            case 36:
            case 37:
                listItem.setOnClickListener((v) -> {
                    MainActivity.selectTab(0);
                });
                break;
            case 24:
                listItem.setOnClickListener((v) -> {
                    Intent intent =new Intent(this.activity, AppConfig.useCustomBdNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class);
                    intent.putExtra("isfinsh",true);
                    this.startActivity(intent);
                });
                break;
            case 25:
                listItem.setOnClickListener((v) -> {
                    this.onTask25Click();
                });
                break;
            case 26:
                listItem.setOnClickListener((v) -> {
                    this.startActivity(CsjNewsActivity.class);
                });
                break;
        }

    }



    /**
     * Binds the tap action for a row whose status is 0, chosen by task id. Types 6, 11 and 13
     * fetch reward info first and pass it to TaskRewardCallback; type 9 requests a video ticket
     * through TaskTicketCallback.
     */
    private void bindTaskAction(int taskType, View listItem){
        // Logged out, every row leads to login whatever its type.
        if (!AppConfig.isLogin){
            listItem.setOnClickListener((v) -> {
                startActivity(WxLoginActivity.class);
            });
            return;
        }
        if (taskType ==7){
            listItem.setOnClickListener((v)->{
                MainActivity.openNewsTab(1);
            });
        } else if (taskType ==8){
            listItem.setOnClickListener((v)->{
                MainActivity.openNewsTab(0);
            });
        }else if (taskType ==14){
            listItem.setOnClickListener((v)->{
                startActivity(WebDouYinActivity.class);
            });
        }else if (taskType ==17){
            listItem.setOnClickListener((v)->{
                startActivity(WaiMaiActivity.class);
            });
        }else if (taskType ==35||taskType ==36||taskType ==37||taskType ==23){
            listItem.setOnClickListener((v)->{
                MainActivity.selectTab(0);
            });
        }else if (taskType ==6||taskType ==11||taskType ==13) {
            listItem.setOnClickListener((v)->{
                new HttpRequest(activity, new TaskRewardCallback(this, taskType), "GET").request("https://api.taskapp.example/api/v2/videodown/index?id="+taskType, null);
            });
        }else if (taskType ==4){
            listItem.setOnClickListener((v)->{
                startActivity(new Intent(activity, ZhuanPanActivity.class));
            });
        }else if (taskType ==1){
            listItem.setOnClickListener((v)->{
                startActivity(new Intent(activity, ShareDialog.class));
            });
        }else if (taskType ==2){
            listItem.setOnClickListener((v)->{
                startActivity(new Intent(activity, SettingPhoneActivity.class));
            });
        }else if (taskType ==3){
            listItem.setOnClickListener((v)->{
                showCalendarDialog();
            });
        }else if (taskType ==5){
            listItem.setOnClickListener((v)->{

            });
        }else if (taskType ==15){
            listItem.setOnClickListener((v)->{
                onTask15Click();
            });
        }else if (taskType ==27){
            listItem.setOnClickListener((v)->{
                showVideoAdTask();
            });
        }else if (taskType ==30){
            listItem.setOnClickListener((v)->{
                startVideoTaskById(30);
            });
        }else if (taskType ==31){
            listItem.setOnClickListener((v)->{
                startVideoTaskById(31);
            });
        }else if (taskType ==22){
            listItem.setOnClickListener((v)->{
                Intent intent =new Intent(activity, VideoActivity.class);
                intent.putExtra("isfinsh",false);
                startActivity(intent);
            });
        }else if (taskType ==16){
            listItem.setOnClickListener((v)->{
                new HttpRequest(activity, new AlipayLaunchHandler(this), "GET").request("https://api.taskapp.example/api/v2/zhuan/aliaaa", null);
            });
        }else if (taskType ==18){
            listItem.setOnClickListener((v)->{
                new HttpRequest(activity, new MeituanLaunchHandler(this), "GET").request("https://api.taskapp.example/api/v2/zhuan/mt", null);
            });
        }else if(taskType ==21){
            listItem.setOnClickListener((v)->{
                Intent intent =new Intent(activity, DetailActivity.class);
                intent.putExtra("act","kankan");
                startActivity(intent);
            });
        }else if(taskType ==24){
            listItem.setOnClickListener((v)->{
                Intent intent =new Intent(activity, AppConfig.useCustomBdNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class);
                intent.putExtra("isfinsh",false);
                startActivity(intent);
            });
        }else if(taskType ==25){
            listItem.setOnClickListener((v)->{
                onTask25Click();
            });
        }else if(taskType ==26){
            listItem.setOnClickListener((v)->{
                startActivity(CsjNewsActivity.class);
            });
        }else if (taskType ==9){
            listItem.setOnClickListener((v)->{
                new HttpRequest(activity, new TaskTicketCallback(this)).request("https://api.taskapp.example/api/v3/zhuan2/video", "type=1");
            });
        }
    }

    private void onTask25Click(){

    }

    private void onTask15Click(){

    }

    /**
     * The first tap requests both calendar permissions with request code 1. Once "calendarpre" is
     * stored after a never-ask-again denial, the tap opens this app's settings with request code
     * 0, handled in onActivityResult. Below M only a toast is shown.
     */
    private void showCalendarDialog(){
        try {
            if(activity.isFinishing()){
                return;
            }
            AlertDialog dialog=new AlertDialog.Builder(activity).create();
            Window window=dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_calendar);
            dialog.setCancelable(false);
            window.findViewById(R.id.open).setOnClickListener((v) ->{
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
                    if (isEmpty(PrefsStore.getInstance(activity).getString("calendarpre"))){
                        requestPermissions(new String[]{"android.permission.READ_CALENDAR","android.permission.WRITE_CALENDAR"},1);
                    }else if (isAdded()){
                        Intent intent =new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        startActivityForResult(intent, 0);
                    }
                    dialog.dismiss();
                }else{
                    CommonUtils.showToast(activity, "您当前安卓版本较低，无法添加");
                }
            });
            window.findViewById(R.id.channel).setOnClickListener((v) ->{
                dialog.dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the "one step left" text from the app's label (or a default if the package is not
     * found). For example, a duration of 45 shows 15 seconds still needed. Task 30 wording asks to
     * open and register; others ask to tap the button.
     */
    final  void showInstallStepDialog(int duration) {
        String name="刚才下载的APP";
        try{
            PackageManager pm =activity.getPackageManager();
            ApplicationInfo info =pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            name =pm.getApplicationLabel(info).toString();
        }catch(PackageManager.NameNotFoundException e){}
        String text;
        if(taskId ==30){
            text ="1、打开<b>“"+name+"”</b>并注册<br/>2、完成注册后体验<font color='#f32626'>"+(60-duration)+"秒</font>";
        }else{
            text ="1、点击下方按钮打开<b>“"+name+"”</b><br/>2、完成注册后体验<font color='#f32626'>"+(60-duration)+"秒</font>";
        }
        // An existing step dialog only gets its text updated.
        if (this.step !=null) {
            Window window =this.step.getWindow();
            setWindowText(window, R.id.step,text);
        } else if (!activity.isFinishing()) {
            this.step =(new AlertDialog.Builder(this.activity)).create();
            Window window =this.step.getWindow();
            this.step.show();
            window.setContentView(R.layout.dialog_shiwan);
            this.step.setCancelable(false);
            setWindowText(window, R.id.title, "还差一步◎即可领奖");
            setWindowText(window, R.id.btn,"前往注册并体验");
            setWindowText(window, R.id.channel,"放弃奖励");
            setWindowText(window, R.id.step, text);
            window.findViewById(R.id.shiwan_step).setVisibility(View.VISIBLE);
            window.findViewById(R.id.btn).setOnClickListener((v) ->{
                // Leaving counts as opening the app. For task 31 the wall-clock start is reset
                // here, while countTime keeps the earlier trips.
                isopenapp = true;
                if(taskId ==31){
                    startTime =System.currentTimeMillis();
                }
                Intent intent =activity.getPackageManager().getLaunchIntentForPackage(packageName);
                // With no launch intent nothing opens, but isopenapp stays set, so the next resume
                // still reports.
                if (intent !=null) startActivity(intent);
            });
            // Giving up clears the shared trial state, so later returns report nothing.
            window.findViewById(R.id.channel).setOnClickListener((v) ->{
                this.step.dismiss();
                this.step =null;
                startTime =0;
                ticket ="";
                packageName ="";
            });
            window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
            window.findViewById(R.id.close).setOnClickListener((v) ->{
                this.step.dismiss();
                this.step =null;
                startTime =0;
                ticket ="";
                packageName ="";
            });
        }

    }

    @Override
    protected int getLayoutId(){
        return R.layout.fragment_task;
    }

    public class InstallBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
          // The data string has the form "package:<name>", so the part after the colon is the
          // package name.
          String appPackageName = intent.getDataString().split(":")[1];
          if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
              // Only the first install after the ad click counts; the download is reported and the
              // receiver unregisters itself.
              backapp = appPackageName;
              new HttpRequest(activity,null, "GET").request("https://api.taskapp.example/api/v2/videodown2/down?id=27", null);
              if(installReceiver !=null){
                  activity.unregisterReceiver(installReceiver);
                  installReceiver =null;
              }
          }
        }
    }
    class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appPackageName = intent.getDataString().split(":")[1];
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
               packageName = appPackageName;
                // Baseline for tryAppTime: the current time for task 31, the app's current
                // foreground total otherwise.
                startTime = taskId ==31 ? System.currentTimeMillis() : getForegroundTime(packageName);
                if(packageAddedReceiver !=null){
                    activity.unregisterReceiver(packageAddedReceiver);
                    packageAddedReceiver =null;
                }
            }
        }
    }

    /**
     * 更新头部个人信息
     */
    @Override
    protected void updateUserInfo(ArrayMap<String, Object> map){
        try {
            if (map != null) {
                // At one million points or more, integer division by 10000 is shown, e.g. 1234567
                // becomes "123万+"; smaller values are shown as they are.
                setViewText(R.id.jinbi,toInt(map.get("point")) >= 1000000 ? toInt(map.get("point")) / 10000 + "万+" : toStr(map.get("point")));
                setViewText(R.id.hongbao,map.get("cash_balance"));
            }else{
                setViewText(R.id.jinbi,"-");
                setViewText(R.id.hongbao,"-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean hasCalendarPermission(){
        // Both read and write calendar access must be granted.
        return ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.activity, "android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the settings screen opened from showCalendarDialog; permission is
        // checked again because the user may not have granted it there.
        if (requestCode == 0 && hasCalendarPermission()) {
            syncCalendarEvents();
            new HttpRequest(activity,null)
                .request("https://api.taskapp.example/api/v2/calendar/index", null);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (!hasCalendarPermission()) {
                // After a denial, no rationale means "don't ask again", so a marker is stored and
                // the next tap opens settings instead of asking.
                boolean showRationale =shouldShowRequestPermissionRationale(permissions[0]);
                if (!showRationale) {
                    // 用户已拒绝且不再询问，之后改为跳转应用设置页
                    PrefsStore.getInstance(activity).putString("calendarpre", "1");
                }
            }else{
                syncCalendarEvents();
                new HttpRequest(activity,null)
                    .request("https://api.taskapp.example/api/v2/calendar/index", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Syncs server events into the calendar. An event with is_del 1 is deleted by title; an event
     * with no match by title is added; otherwise it is added again only if its reminder is later
     * than the existing event time. Server times are in seconds and multiplied by 1000.
     */
    private void syncCalendarEvents() {
        if (AppConfig.isLogin && hasCalendarPermission() && Build.VERSION.SDK_INT >=Build.VERSION_CODES.M) {
            new HttpRequest(activity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> map) {
                    List<ArrayMap<String, Object>> data = (List<ArrayMap<String, Object>>) map.get("data");
                    for (int i = 0; i < data.size(); i++) {
                        if (toInt(data.get(i).get("is_del"))==1) {
                            CalendarHelper.deleteEvent(activity, toStr(data.get(i).get("title")));
                        }else{
                            long eventTime =CalendarHelper.findEventTime(activity, toStr(data.get(i).get("title")));
                            if (eventTime ==0) {
                                CalendarHelper.addEvent(activity, toStr(data.get(i).get("title")), toStr(data.get(i).get("description")), Long.parseLong(toStr(data.get(i).get("remindertime"))) * 1000, Long.parseLong(toStr(data.get(i).get("enddate"))) * 1000, toInt(data.get(i).get("previousdate")), toInt(data.get(i).get("is_repeat")));

                            } else {
                                long reminderTime =Long.parseLong(toStr(data.get(i).get("remindertime")))*1000;
                                if (toInt(data.get(i).get("is_repeat"))==1){
                                    // For repeating events the existing time is moved 13 days
                                    // ahead (1123200000 ms, within int range). So with an existing
                                    // event on day 0, a reminder on day 10 adds nothing, while one
                                    // on day 14 is added.
                                    eventTime =eventTime +1000*60*60*24*13;
                                }
                                if (reminderTime > eventTime) {
                                    CalendarHelper.addEvent(activity, toStr(data.get(i).get("title")), toStr(data.get(i).get("description")), Long.parseLong(toStr(data.get(i).get("remindertime"))) * 1000, Long.parseLong(toStr(data.get(i).get("enddate"))) * 1000, toInt(data.get(i).get("previousdate")), toInt(data.get(i).get("is_repeat")));
                                }
                            }
                        }
                    }
                }
            }, "GET").request("https://api.taskapp.example/api/v2/calendar/index", null);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // For task 30 with the step dialog open, any leave counts as opening the trial app, so the
        // next onResume sends the time.
        if (step != null && taskId ==30) {
            isopenapp = true;
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops row countdowns and drops any receiver still registered.
        for (CountDownTimer timer : countdowns) timer.cancel();
        if(installReceiver !=null){
            activity.unregisterReceiver(installReceiver);
            installReceiver =null;
        }
        if(packageAddedReceiver !=null){
            activity.unregisterReceiver(packageAddedReceiver);
            packageAddedReceiver =null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws the cached user info and task list first, then fetches fresh data.
        if (AppConfig.userInfo != null) {
            updateUserInfo(AppConfig.userInfo);
        }
        if (AppConfig.taskData != null) {
            renderTaskList(AppConfig.taskData);
        }
        refreshData();
        loadTaskList();
        // The pending id is consumed and reset to -1 so it opens only once; the dispatch matches
        // initView.
        int pendingTask =AppConfig.pendingTaskId;
        if (pendingTask >-1) {
            openTaskId =pendingTask;
            AppConfig.pendingTaskId =-1;
            if (pendingTask ==27) {
                showVideoAdTask();
            } else if (pendingTask ==30) {
                startVideoTaskById(30);
            } else if (pendingTask ==31) {
                startVideoTaskById(31);
            } else {
                new HttpRequest(activity, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> map) {
                        showTaskDialog(openTaskId, map);
                    }
                },"GET").request("https://api.taskapp.example/api/v2/videodown/index?id="+openTaskId, null);
            }
        }
        // Finishes a task 27 trial after returning from launchTargetApp.
        if (returnTrystart) {
            returnTrystart =false;
            trytaskfinsh();
        }
        // Reports task 30/31 trial time when the user is back from the trial app.
        tryAppTime();
    }

    /**
     * position is the row's index in the full list, sign-in row included. The last row gets bottom
     * corners, index 1 gets top corners, and other rows are plain white. The last-row check runs
     * first, so in a two-row list index 1 gets bottom corners.
     */
    private void push(int taskId, ArrayMap<String, Object> task, LinearLayout listContainer, int position, int status, int taskCount) {
        View listItem = View.inflate(this.activity, R.layout.item_task, null);
        if (position == taskCount - 1) {
            listItem.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_bottom_10);
            listItem.findViewById(R.id.line).setVisibility(View.GONE);
        } else if (position == 1) {
            listItem.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_top_10);
            listItem.findViewById(R.id.line).setVisibility(View.VISIBLE);
        } else {
            listItem.findViewById(R.id.task).setBackgroundColor(Color.parseColor("#ffffff"));
            listItem.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }

        setViewText(listItem, R.id.title, task.get("title"));
        setViewText(listItem, R.id.desc, task.get("desc"));

        try {
            // An integer redbag shows "+n" and is visible only when above 0; a non-integer value
            // such as "1.5" is shown raw and is visible when non-empty.
            int redbagInt =Integer.parseInt(toStr(task.get("redbag")));
            setViewText(listItem, R.id.tixianquan_text, "+" + redbagInt);
            listItem.findViewById(R.id.tixianquan).setVisibility(redbagInt > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            setViewText(listItem, R.id.tixianquan_text,task.get("redbag"));
            listItem.findViewById(R.id.tixianquan).setVisibility(!isEmpty(task.get("redbag")) ? View.VISIBLE : View.GONE);
        }

        // Both markers appear only when high equals 1; otherwise they are INVISIBLE and keep their
        // space.
        listItem.findViewById(R.id.zg_jinbi).setVisibility(task.containsKey("high") && toInt(task.get("high")) ==1 ? View.VISIBLE : View.INVISIBLE);
        listItem.findViewById(R.id.zg_quan).setVisibility(task.containsKey("high") && toInt(task.get("high")) ==1 ? View.VISIBLE : View.INVISIBLE);

        try {
            int jinbiInt =Integer.parseInt(toStr(task.get("jinbi")));
            setViewText(listItem, R.id.jinbi_text, "+" + jinbiInt);
            listItem.findViewById(R.id.jinbi).setVisibility(jinbiInt >0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            setViewText(listItem, R.id.jinbi_text, task.get("jinbi"));
            listItem.findViewById(R.id.jinbi).setVisibility(!isEmpty(task.get("jinbi")) ? View.VISIBLE : View.GONE);
        }

        // rate has the form "done$total"; for example "3$10" shows 3/10 with the 3 in red and sets
        // the bar to max 10, progress 3. For task 23 both numbers go through
        // CommonUtils.formatNumber.
        if (!isEmpty(task.get("rate"))&&toStr(task.get("rate")).contains("$")){
            String[] rateParts =toStr(task.get("rate")).split("\\$");
            setViewText(listItem,R.id.jindu_text,taskId ==23?"<font color='#F6221D'>"+ CommonUtils.formatNumber(toInt(rateParts[0]))+"</font>/"+CommonUtils.formatNumber(toInt(rateParts[1])):"<font color='#F6221D'>"+rateParts[0]+"</font>/"+rateParts[1]);
            ProgressBar pro =listItem.findViewById(R.id.jindu_pro);
            pro.setMax(toInt(rateParts[1]));
            pro.setProgress(toInt(rateParts[0]));
            listItem.findViewById(R.id.jindu).setVisibility(View.VISIBLE);
        }
        String text =toStr(task.get("text"));
        // Status 0 is open. Status 1 is cooling down while time is above 0 and claimable once it
        // is not. Any other status shown here is finished.
        if (status ==0) {
            setViewText(listItem, R.id.btn, text);
            listItem.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_lv);
            listItem.findViewById(R.id.btn).setVisibility(View.VISIBLE);
            listItem.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
            bindTaskAction(taskId, listItem);
        } else if (status ==1) {
            int seconds =toInt(task.get("time"));
            if(seconds >0) {
                // For example, time 30 counts down 30 s in 1 s ticks, passing remaining ms plus
                // 1000 to formatTime. onFinish reloads the list, which redraws the rows and
                // cancels this timer.
                CountDownTimer timer =new CountDownTimer(1000L * seconds, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        setViewText(listItem, R.id.btn, CommonUtils.formatTime((int)(millisUntilFinished + 1000L)));
                    }

                    @Override
                    public void onFinish() {
                        loadTaskList();
                    }
                };
                timer.start();
                // Tracked so the next render or onDestroy can cancel it.
                countdowns.add(timer);
                listItem.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                listItem.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                listItem.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
            }else{
                // When claimable, a tap anywhere on the row claims the reward.
                listItem.setOnClickListener((v) -> {
                    completeTask(taskId);
                });
                listItem.findViewById(R.id.btn_lingqu).setVisibility(View.VISIBLE);
                listItem.findViewById(R.id.btn).setVisibility(View.GONE);
            }
        } else {
            bindFinishedTaskAction(taskId, listItem);
            setViewText(listItem, R.id.btn, text);
            listItem.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
            listItem.findViewById(R.id.btn).setVisibility(View.VISIBLE);
            listItem.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
        }

        listItem.findViewById(R.id.task).setVisibility(View.VISIBLE);
        listContainer.addView(listItem);
    }
    /**
     * Skips status 3 rows. Id 10 is drawn as the sign-in row, which opens QianDaoDialog or login.
     * All other rows go through push with their index in the full list. A malformed reply is
     * caught and printed.
     */
    private void renderTaskList(ArrayMap<String, Object> data) {
        try {
            ArrayList<ArrayMap<String, Object>> list = (ArrayList<ArrayMap<String, Object>>)data.get("items");
            LinearLayout content =findView(R.id.content);
            content.removeAllViews();
            // Old timers are cancelled before new rows are added; otherwise they would keep
            // writing into removed rows and keep reloading the list.
            for (CountDownTimer timer : countdowns) timer.cancel();
            countdowns.clear();

            for(int i = 0; i < list.size(); ++i) {
                ArrayMap<String, Object> taskItem =list.get(i);
                int status = toInt(taskItem.get("st"));
                int taskId= toInt(taskItem.get("id"));
                if (status != 3){
                if(taskId ==10){
                  View task =View.inflate(this.activity, R.layout.item_task, null);
                  setViewText(task, R.id.qiandao_title, taskItem.get("title"));
                  setViewText(task, R.id.qiandao_desc,taskItem.get("desc"));
                  task.setOnClickListener((v) -> {
                     startActivity(AppConfig.isLogin ? QianDaoDialog.class : WxLoginActivity.class);
                  });
                  ((ImageView)task.findViewById(R.id.qiandao_btn)).setImageResource(status ==0 ? R.drawable.task_qiandao : R.drawable.task_qiandao_finish);
                  task.findViewById(R.id.qiandao).setVisibility(View.VISIBLE);
                  content.addView(task);
                }else{
                  push(taskId, taskItem, content, i, status, list.size());
                }
            }
          }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Claims a cooled-down task, refreshes user data and the list, then shows the reward with the
     * server's double flag and ticket; closing it reruns onResume.
     */
    private void completeTask(int taskId) {
        (new HttpRequest(this.activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                refreshData();
                loadTaskList();
                RewardDialog.getInstance().show(activity, toInt(map.get("double")), toInt(map.get("coin")), 0, Float.parseFloat(String.valueOf(map.get("redbag"))),toStr(map.get("ticket")), "完成任务", new RewardDialog.RewardDialogCallback() {
                    @Override
                    public void onClose() {
                        onResume();
                    }
                });
            }
        })).request("https://api.taskapp.example/api/v3/zhuan2/done", "id="+taskId);
    }
    /**
     * Explains how to grant usage access and opens the system usage-access settings, which
     * getForegroundTime depends on for tasks other than 31.
     */
    final  void showUsageAccessDialog(){
        if(activity.isFinishing()){
            return;
        }
        AlertDialog dialog=new AlertDialog.Builder(activity).create();
        Window window=dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);
        setWindowText(window, R.id.title, "开启系统权限");
        setWindowText(window,R.id.btn,"立即开启");
        setWindowText(window,R.id.open_quanxian, "1、在列表中找到<b>“"+ getString( R.string.app_name )+"”</b><br/>2、开启<b>允许查看使用情况</b>访问权限<br/>3、返回本APP完成任务");
        window.findViewById(R.id.open_quanxian).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener((v) ->{
            startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
            dialog.dismiss();
        });
        window.findViewById(R.id.channel).setOnClickListener((v) ->{
            dialog.dismiss();
        });
        window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
        window.findViewById(R.id.close).setOnClickListener((v) ->{
            dialog.dismiss();
        });
    }
    /**
     * 显示试玩视频任务弹窗
     */
    private void showVideoAdTask(){
        // Fetches coin and coupon for task 27 and shows its intro dialog; the button starts the ad
        // flow with that dialog.
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                AlertDialog dialog =(new AlertDialog.Builder(activity)).create();
                Window window =dialog.getWindow();
                dialog.show();
                window.setContentView(R.layout.dialog_video_shiwan);
                dialog.setCancelable(false);
                setWindowText(window, R.id.jine, "+" + map.get("coin"));
                setWindowText(window, R.id.tixianquan, "+" + map.get("coupon"));
                window.findViewById(R.id.btn).setOnClickListener((v) -> {
                   startVideoTask(dialog);
                });
                window.findViewById(R.id.channel).setOnClickListener((v) -> {
                    dialog.dismiss();
                });
                window.findViewById(R.id.close).setOnClickListener((v) -> {
                    dialog.dismiss();
                });
            }
        }, "GET").request("https://api.taskapp.example/api/v2/videodown2/index?id=27", null);
    }

    /**
     * Resets the per-attempt state so a click or install from an earlier attempt does not carry
     * over, then loads the ad with code 25.
     */
    private void startVideoTask(AlertDialog dialog){
        adClicked=false;
        clickTicket="";
        backapp="";
        TrialRewardController.getInstance().loadAd(activity, 25, "", new TrialRewardController.RewardCallback() {
            @Override
            public void onAdClicked() {
                // Only the first click of an attempt is reported.
                if(isEmpty(clickTicket)){
                    new HttpRequest(activity, new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> map) {
                            clickTicket = toStr(map.get("ticket"));
                            adClicked=true;
                            // The install receiver is registered only after the click ticket
                            // arrives.
                            if(installReceiver==null) {
                                installReceiver = new InstallBroadcastReceiver();
                                IntentFilter filter = new IntentFilter();
                                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                                filter.addDataScheme("package");
                                activity.registerReceiver(installReceiver, filter);
                            }
                        }
                    }, "GET").request("https://api.taskapp.example/api/v2/videodown2/click?id=27", null);
                }
            }

            @Override
            public void onRewardPrepare() {
                // Paid only if the ad was clicked; the install receiver is no longer needed at
                // this point.
                if(adClicked){
                    adClicked =false;
                    if(installReceiver !=null){
                        activity.unregisterReceiver(installReceiver);
                        installReceiver =null;
                    }
                    new HttpRequest(activity, new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> map) {
                            dialog.dismiss();
                            // No budget_coin means the reward is paid now; otherwise the earned
                            // part and the budget left are shown, pending a trial of the installed
                            // app.
                            if (!map.containsKey("budget_coin")) {
                                backapp ="";
                                RewardDialog.getInstance().show(activity, 0, toInt(map.get("coin")), 0, toInt(map.get("coupon")),"", "完成任务", new RewardDialog.RewardDialogCallback() {
                                    @Override
                                    public void onClose() {
                                        onResume();
                                    }
                                });
                            } else {
                                showRewardPendingDialog(toInt(map.get("coin")), toInt(map.get("coupon")), toInt(map.get("budget_coin")), toInt(map.get("budget_coupon")), toInt(map.get("time")));
                            }

                        }
                    }).request("https://api.taskapp.example/api/v2/videodown2/index", "id=27"+"&ticket="+clickTicket);
                    // Cleared right after sending, before the reply, so the next attempt needs a
                    // new click.
                    clickTicket ="";
                }else{
                    CommonUtils.showToast(activity, "请按要求完成任务");
                }
            }
        });
        // Sends a GET to the task 27 info endpoint without a callback, so the reply is ignored.
        new HttpRequest(activity,null, "GET").request("https://api.taskapp.example/api/v2/videodown2/index?id=27", null);
    }
    /**
     * Falls back to a default label when the package is not installed.
     */
    public String getAppLabel(String packageName){
        PackageManager pm =activity.getPackageManager();
        String name ="刚才下载的APP";
        try{
            ApplicationInfo info =pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            name =pm.getApplicationLabel(info).toString();
        } catch(PackageManager.NameNotFoundException e){
        }
        return name;
    }

    /**
     * 下载成功弹窗
     * @param jin
     * @param quan
     * @param budget_jin
     * @param budget_quan
     * @param time
     */
    private void showRewardPendingDialog(int jin, int quan, int budget_jin, int budget_quan, int time){
        // Shows what was earned and the budget still to earn. Its button launches the installed
        // app; closing it shows the unfinished dialog with the same budget and time.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog dialog =(new AlertDialog.Builder(activity)).create();
        Window window =dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);
        setWindowText(window, R.id.jinbi, "+" + jin);
        setWindowText(window, R.id.tixianquan, "+" + quan);
        setWindowText(window, R.id.jinbi_tag, "金币:" + budget_jin);
        setWindowText(window, R.id.tixianquan_tag, "提现券:" + budget_quan);
        setWindowText(window, R.id.time, "已试玩" + time + "秒");
        setWindowText(window, R.id.desc, "<b>领取说明：</b>安装“<b><font color='#1B4CCD'>" + getAppLabel(backapp) + "</font></b>”再<b>点击下方按钮打开试玩60秒</b>以上，即可获得该奖励");
        window.findViewById(R.id.btn).setOnClickListener((v) -> {
            launchTargetApp(dialog);
        });
        window.findViewById(R.id.close).setOnClickListener((v) -> {
            dialog.dismiss();
            showUnfinishedRewardDialog(budget_jin, budget_quan, time);
        });
    }

    /**
     * Launches backapp. If starting it throws, a toast is shown and neither returnTrystart nor the
     * ticket is set. Otherwise the return is flagged and a start ticket is fetched; the dialog
     * closes only when that ticket arrives.
     */
    private void launchTargetApp(final AlertDialog dialog) {
        try {
            startActivity(activity.getPackageManager().getLaunchIntentForPackage(backapp));
            returnTrystart =true;
            new HttpRequest(activity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> map2) {
                    trialTicket =toStr(map2.get("ticket"));
                    dialog.dismiss();
                }
            }, "GET").request("https://api.taskapp.example/api/v2/videodown2/start?id=27", null);
        } catch (Exception e) {
            CommonUtils.showToast(activity,"找不到该APP，请勿卸载");
        }
    }

    /**
     * 未全部完成时显示弹窗
     * @param budget_jin
     * @param budget_quan
     * @param time
     */
    private void showUnfinishedRewardDialog(int budget_jin, int budget_quan, int time){
        // Reuses the pending layout with the earned-value row hidden. Closing it empties backapp,
        // so later dialogs show the default label.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog dialog =(new AlertDialog.Builder(activity)).create();
        Window window =dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);
        window.findViewById(R.id.jl_value).setVisibility(View.GONE);
        window.findViewById(R.id.line_tag_img).setVisibility(View.GONE);
        setWindowText(window, R.id.title, "待领奖励");
        setWindowText(window, R.id.jinbi_tag, "金币:" + budget_jin);
        setWindowText(window, R.id.tixianquan_tag, "提现券:" + budget_quan);
        setWindowText(window, R.id.time, "已试玩" + time + "秒");
        setWindowText(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(backapp) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");
        window.findViewById(R.id.btn).setOnClickListener((v) -> {
            launchTargetApp(dialog);
        });
        window.findViewById(R.id.close).setOnClickListener((v) -> {
            dialog.dismiss();
            backapp="";
        });
    }

    /**
     * taskId is set before the request, so the callback and the install receiver use the right
     * timing mode.
     */
    private void startVideoTaskById(int taskId) {
        this.taskId = taskId;
        new HttpRequest(activity, new VideoTaskCallback(this), "GET").request("https://api.taskapp.example/api/v3/videodown3/index?id=" + taskId, null);
    }

}
