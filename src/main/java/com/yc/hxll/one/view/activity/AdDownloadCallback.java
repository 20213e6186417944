/*
 * Handles the server reply that starts an install-an-app ad task. It stores the returned ticket in
 * TiXianNewActivity's static fields, makes sure a package-install receiver is registered on the
 * owning activity, and loads a reward ad. When the ad gathers its reward, the receiver is removed
 * and the advertised package is checked against TiXianNewActivity.installedPackage. If they match,
 * or if the ad gives no params but some install was recorded, the elapsed time is sent to the
 * server. The reply then either shows a wait time or clears the shared static task state and shows
 * a coin or withdrawal result.
 */
package com.yc.hxll.one.view.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.ArrayMap;
import android.view.Window;

import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.view.dialog.DialogAction;
import com.zhyu.xiguass.R;

import java.util.Map;
import java.util.Random;

class AdDownloadCallback extends HttpCallback {
        /**
         * Reached through its activity field for TiXianNewActivity state and helpers such as
         * strempty, showTipsDialog and getForegroundTime.
         */
        final DownloadTaskInfoCallback taskOwner;
        /**
         * The window whose btn view is clicked to restart the task from every retry dialog.
         */
        final Window window;

        AdDownloadCallback(DownloadTaskInfoCallback taskOwner, Window window) {
            super();
            this.taskOwner = taskOwner;
            this.window = window;
        }

        @Override
        public void onSuccess(ArrayMap<String, Object> info) {
            // Kept static so the completion request built later in the reward callback can send it
            // back; it is cleared only once the server returns a final result.
            TiXianNewActivity.ticket = taskOwner.activity.tostring(info.get("ticket"));
            // The null check stops a repeated start from registering the receiver a second time;
            // the field is nulled after unregistering, so the next start registers again.
            if (taskOwner.activity.packageReceiver == null) {
                taskOwner.activity.packageReceiver = taskOwner.activity.new PackageAddedReceiver();
                IntentFilter filter = new IntentFilter();
                // 设置action，监听的是安装广播
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                // 设置data的格式
                filter.addDataScheme("package");
                taskOwner.activity.mActivity.registerReceiver(taskOwner.activity.packageReceiver, filter);
            }
            // Ad slot 30 is used when taskId is 31, and slot 29 otherwise.
            TrialRewardController.getInstance().loadAd(taskOwner.activity.mActivity, taskOwner.activity.taskId == 31 ? 30 : 29, "", new TrialRewardController.RewardCallback() {
                @Override
                public void onRewardGathered(Map params) {
                    // Unregistering comes first, so install broadcasts that arrive after the
                    // reward is gathered no longer reach the receiver, whichever branch follows.
                    if (taskOwner.activity.packageReceiver != null) {
                        taskOwner.activity.mActivity.unregisterReceiver(taskOwner.activity.packageReceiver);
                        taskOwner.activity.packageReceiver = null;
                    }
                    if (params != null) {
                        // A missing package_name key gives an empty name, which is handled like an
                        // ad with nothing to download.
                        String pkg = params.containsKey("package_name") ? String.valueOf(params.get("package_name")) : "";
                        if (taskOwner.activity.strempty(pkg)) {
                            taskOwner.activity.showTipsDialog("提示", "检测到上条广告视频无APP可下载，请重新开始任务", "重新开始", true, new DialogAction() {
                                @Override
                                public void onConfirm() {
                                    // Clicking btn reruns whatever handler starts the task, so
                                    // every retry dialog restarts the flow the same way.
                                    window.findViewById(R.id.btn).performClick();
                                }
                            });
                        } else {
                            // The ad named a package, but no install has been recorded in
                            // installedPackage.
                            if (taskOwner.activity.strempty(TiXianNewActivity.installedPackage)) {
                                taskOwner.activity.showTipsDialog("提示", "检测到您未安装广告视频内推荐APP，请重新开始任务", "重新开始", true, new DialogAction() {
                                    @Override
                                    public void onConfirm() {
                                        window.findViewById(R.id.btn).performClick();
                                    }
                                });
                            } else {
                                if (!TiXianNewActivity.installedPackage.equals(pkg)) {
                                    // Clearing the recorded package means the next attempt must
                                    // record a fresh install before it can pass this check.
                                    TiXianNewActivity.installedPackage = "";
                                    taskOwner.activity.showTipsDialog("提示", "包名不一致，请务必下载广告视频内推荐APP", "重新开始", true, new DialogAction() {
                                        @Override
                                        public void onConfirm() {
                                            window.findViewById(R.id.btn).performClick();
                                        }
                                    });
                                } else {
                                    // For task 31 the end time is the current time; for other
                                    // tasks it is the foreground time reported for the installed
                                    // package. For example, a taskStartTime of 1000 and an end of
                                    // 46000 give t = 45000, which is also stored in taskDuration.
                                    long t = (taskOwner.activity.taskId == 31 ? System.currentTimeMillis() : taskOwner.activity.getForegroundTime(TiXianNewActivity.installedPackage)) - TiXianNewActivity.taskStartTime;
                                    TiXianNewActivity.taskDuration = t;
                                    new HttpRequest(taskOwner.activity.mActivity, new HttpCallback() {
                                        @Override
                                        public void onSuccess(ArrayMap<String, Object> info) {
                                            // A time key means the server is not paying out yet,
                                            // so the task state is kept and only the wait time is
                                            // shown.
                                            if (info.containsKey("time")) {
                                                taskOwner.activity.showWaitTime(taskOwner.activity.parseint(info.get("time")));
                                            } else {
                                                if (taskOwner.activity.taskDialog != null) {
                                                    taskOwner.activity.taskDialog.dismiss();
                                                    taskOwner.activity.taskDialog = null;
                                                }
                                                // Resetting the start time, ticket and package ends
                                                // the task, so a stale ticket or install cannot be
                                                // reused by the next run.
                                                TiXianNewActivity.taskStartTime = 0;
                                                TiXianNewActivity.ticket = "";
                                                TiXianNewActivity.installedPackage = "";
                                                // An amount of "0" leads to the coin and redbag
                                                // reward. Any other text leads to withdrawal result
                                                // type 7 with the parsed status; this includes
                                                // "null", which String.valueOf returns when the key
                                                // is absent.
                                                if (String.valueOf(info.get("amount")).equals("0")) {
                                                    taskOwner.activity.showCoinReward(String.valueOf(info.get("coin")), String.valueOf(info.get("redbag")));
                                                } else {
                                                    taskOwner.activity.showWithdrawResult(7, String.valueOf(info.get("amount")), Integer.parseInt(String.valueOf(info.get("status"))));
                                                }
                                            }
                                        }
                                    // the elapsed task time is sent with two random digits appended
                                    }).request("https://api.example/api/v3/videodown3/index?type=3&id=" + taskOwner.activity.taskId + "&ticket=" + TiXianNewActivity.ticket + "&t=" + t + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
                                }
                            }
                        }
                    } else {
                        // When the ad returns no params, the only check is that some install was
                        // recorded; without one, a toast is shown and nothing is sent.
                        if (taskOwner.activity.strempty(TiXianNewActivity.installedPackage)) {
                            CommonUtils.showToast(taskOwner.activity.mActivity, "请按要求完成任务");
                        } else {
                            // Uses the same duration rule and the same server handling as the
                            // matched-package branch.
                            long t = (taskOwner.activity.taskId == 31 ? System.currentTimeMillis() : taskOwner.activity.getForegroundTime(TiXianNewActivity.installedPackage)) - TiXianNewActivity.taskStartTime;
                            TiXianNewActivity.taskDuration = t;
                            // The two random digits come from nextInt(99), which gives 0 to 98,
                            // padded by %02d. For example, t = 45000 and a draw of 7 give 4500007,
                            // and the uuid follows directly with no separator.
                            new HttpRequest(taskOwner.activity.mActivity, new HttpCallback() {
                                @Override
                                public void onSuccess(ArrayMap<String, Object> info) {
                                    if (info.containsKey("time")) {
                                        taskOwner.activity.showWaitTime(taskOwner.activity.parseint(info.get("time")));
                                    } else {
                                        if (taskOwner.activity.taskDialog != null) {
                                            taskOwner.activity.taskDialog.dismiss();
                                            taskOwner.activity.taskDialog = null;
                                        }
                                        TiXianNewActivity.taskStartTime = 0;
                                        TiXianNewActivity.ticket = "";
                                        TiXianNewActivity.installedPackage = "";
                                        if (String.valueOf(info.get("amount")).equals("0")) {
                                            taskOwner.activity.showCoinReward(String.valueOf(info.get("coin")), String.valueOf(info.get("redbag")));
                                        } else {
                                            taskOwner.activity.showWithdrawResult(7, String.valueOf(info.get("amount")), Integer.parseInt(String.valueOf(info.get("status"))));
                                        }
                                    }
                                }
                            }).request("https://api.example/api/v3/videodown3/index?type=3&id=" + taskOwner.activity.taskId + "&ticket=" + TiXianNewActivity.ticket + "&t=" + t + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
                        }
                    }
                }
            });
        }
    }
