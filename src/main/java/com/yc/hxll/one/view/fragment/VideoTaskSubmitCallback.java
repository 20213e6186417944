/*
 * After a request succeeds with a ticket, stores it in VideoFragment's static state, registers a
 * package-added receiver if none exists, and plays a reward ad. When the ad reports its reward,
 * the receiver is removed and the ad's package name from extraInfo is checked against
 * VideoFragment.installPkgName. If they match, or extraInfo is null but some package was recorded,
 * the elapsed time from installStartTime is sent with the ticket. The reply then either opens a
 * wait dialog or clears the shared state and shows the reward. Other outcomes show a tip dialog
 * whose confirm clicks R.id.btn to restart, or a toast.
 */
package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;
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
import com.yc.hxll.one.view.dialog.RewardDialog;
import com.zhyu.xiguass.R;

import java.util.Map;
import java.util.Random;

/** 视频下载任务：监听安装、播放广告并校验包名后领取奖励 */
class VideoTaskSubmitCallback extends HttpCallback {
    /**
     * The holder is used only to reach its videoFragment, whose static and instance state this
     * callback reads and resets.
     */
    final ShiwanDialogCallback videoFragmentHolder;
    /**
     * Window of the task dialog; its R.id.btn is clicked from code to restart the task from the
     * tip dialogs.
     */
    final Window window;
    /**
     * Dismissed when the final claim succeeds, whether the reply carries a wait time or a reward.
     */
    final AlertDialog dialog;

    VideoTaskSubmitCallback(ShiwanDialogCallback videoFragmentHolder, Window window, AlertDialog dialog) {
        this.videoFragmentHolder = videoFragmentHolder;
        this.window = window;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        // A static field, so the ticket is shared across fragment instances until a completed
        // claim clears it.
        VideoFragment.videoTicket = videoFragmentHolder.videoFragment.toStr(map.get("ticket"));
        // Registering only when no receiver exists avoids stacking duplicate receivers if the task
        // is restarted before the ad finishes.
        if (videoFragmentHolder.videoFragment.packageReceiver == null) {
            videoFragmentHolder.videoFragment.packageReceiver = videoFragmentHolder.videoFragment.new PackageAddedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so without this scheme the
            // filter would match none of them.
            filter.addDataScheme("package");
            videoFragmentHolder.videoFragment.context.registerReceiver(videoFragmentHolder.videoFragment.packageReceiver,filter);
        }

        // Task type 31 plays ad type 30, and every other task type plays 29. An empty string is
        // passed as the ticket.
        TrialRewardController.getInstance().loadAd(videoFragmentHolder.videoFragment.context, videoFragmentHolder.videoFragment.videoTaskType == 31 ? 30 : 29, "", new TrialRewardController.RewardCallback() {
            @Override
            public void onRewardGathered(Map extraInfo) {
                // Nulling the field after unregistering lets the next successful request register
                // a fresh receiver instead of skipping it.
                if (videoFragmentHolder.videoFragment.packageReceiver != null) {
                    videoFragmentHolder.videoFragment.context.unregisterReceiver(videoFragmentHolder.videoFragment.packageReceiver);
                    videoFragmentHolder.videoFragment.packageReceiver = null;
                }

                if (extraInfo != null) {
                    String pkg = "";
                    // Without "package_name" the string stays empty, and the first check below
                    // treats the ad as offering no app.
                    if (extraInfo.containsKey("package_name")) {
                        pkg = String.valueOf(extraInfo.get("package_name"));
                    }

                    // The checks run in order: the ad had no package, then nothing was installed,
                    // then the names are compared. Each failure offers a restart.
                    if (videoFragmentHolder.videoFragment.isEmpty(pkg)) {
                        videoFragmentHolder.videoFragment.showTipDialog("提示", "检测到上条广告视频无APP可下载，请重新开始任务", "重新开始", true, new DialogAction() {
                            @Override
                            public void onConfirm() {
                                // Clicking the task button again reruns its handler, which starts
                                // the task flow over.
                                window.findViewById(R.id.btn).performClick();
                            }
                        });
                    } else if (videoFragmentHolder.videoFragment.isEmpty(VideoFragment.installPkgName)) {
                        videoFragmentHolder.videoFragment.showTipDialog("提示", "检测到您未安装广告视频内推荐APP，请重新开始任务", "重新开始", true, new DialogAction() {
                            @Override
                            public void onConfirm() {
                                window.findViewById(R.id.btn).performClick();
                            }
                        });
                    } else {
                        if (VideoFragment.installPkgName.equals(pkg)) {
                            long fgTime;
                            // For task type 31 the end point is the current time; otherwise it is
                            // the installed app's foreground time. Example: installStartTime 1000
                            // and fgTime 61000 give accumulatedTime 60000.
                            if (videoFragmentHolder.videoFragment.videoTaskType == 31) {
                                fgTime = System.currentTimeMillis();
                            } else {
                                fgTime = videoFragmentHolder.videoFragment.getForegroundTime(VideoFragment.installPkgName);
                            }
                            // If installStartTime is still 0, accumulatedTime equals fgTime
                            // itself.
                            VideoFragment.accumulatedTime = fgTime - VideoFragment.installStartTime;

                            // The t parameter joins accumulatedTime, a zero-padded random number
                            // from 00 to 98, and the user's uuid with no separators. For example,
                            // 60000, 7 and uuid u1 give "6000007u1".
                            new HttpRequest(videoFragmentHolder.videoFragment.context, new HttpCallback() {
                                @Override
                                public void onSuccess(ArrayMap<String, Object> map) {
                                    dialog.dismiss();

                                    // A reply with "time" opens the install wait dialog with that
                                    // value and leaves the ticket, package and start time
                                    // untouched. Only a reply without it completes the task.
                                    if (map.containsKey("time")) {
                                        videoFragmentHolder.videoFragment.showInstallWaitDialog(videoFragmentHolder.videoFragment.toInt(map.get("time")));
                                    } else {
                                        if (videoFragmentHolder.videoFragment.installWaitDialog != null) {
                                            videoFragmentHolder.videoFragment.installWaitDialog.dismiss();
                                            videoFragmentHolder.videoFragment.installWaitDialog = null;
                                        }

                                        // Resetting these statics ends the attempt, so the next
                                        // task starts without a stale ticket, package or start
                                        // time.
                                        VideoFragment.installStartTime = 0;
                                        VideoFragment.videoTicket = "";
                                        VideoFragment.installPkgName = "";

                                        RewardDialog.getInstance().show(videoFragmentHolder.videoFragment.context, 0, videoFragmentHolder.videoFragment.toInt(map.get("coin")), 0, Float.parseFloat(videoFragmentHolder.videoFragment.toStr(map.get("redbag"))), "", "完成任务", new RewardDialog.RewardDialogCallback() {
                                            @Override
                                            public void onClose() {
                                                // On this path closing the reward dialog only reruns
                                                // onResume; drawWidget is not resumed here.
                                                videoFragmentHolder.videoFragment.onResume();
                                            }
                                        });
                                    }
                                }
                            }).request("https://api.example/api/v3/videodown3/index?id=" + videoFragmentHolder.videoFragment.videoTaskType + "&ticket=" + VideoFragment.videoTicket + "&t=" + VideoFragment.accumulatedTime + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
                        } else {
                            // A mismatch clears the recorded package so a stale install cannot
                            // satisfy the next attempt. The ticket and start time are kept.
                            VideoFragment.installPkgName = "";
                            videoFragmentHolder.videoFragment.showTipDialog("提示", "包名不一致，请务必下载广告视频内推荐APP", "重新开始", true, new DialogAction() {
                                @Override
                                public void onConfirm() {
                                    window.findViewById(R.id.btn).performClick();
                                }
                            });
                        }
                    }
                } else {
                    // With no extraInfo there is nothing to compare, so any recorded install is
                    // accepted. If none was recorded, only a toast appears and the task dialog
                    // stays open.
                    if (CommonUtils.isEmpty(VideoFragment.installPkgName)) {
                        CommonUtils.showToast(videoFragmentHolder.videoFragment.context, "请按要求完成任务");
                    } else {
                        long fgTime;
                        if (videoFragmentHolder.videoFragment.videoTaskType == 31) {
                            fgTime = System.currentTimeMillis();
                        } else {
                            fgTime = videoFragmentHolder.videoFragment.getForegroundTime(VideoFragment.installPkgName);
                        }
                        // Same timing rule as the matched-package branch: current time for type
                        // 31, foreground time otherwise, minus installStartTime.
                        VideoFragment.accumulatedTime = fgTime - VideoFragment.installStartTime;

                        // Same claim as in the matched branch, with the same t parameter built
                        // from time, random digits and uuid.
                        new HttpRequest(videoFragmentHolder.videoFragment.context, new HttpCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> map) {
                                dialog.dismiss();

                                if (map.containsKey("time")) {
                                    videoFragmentHolder.videoFragment.showInstallWaitDialog(videoFragmentHolder.videoFragment.toInt(map.get("time")));
                                } else {
                                    if (videoFragmentHolder.videoFragment.installWaitDialog != null) {
                                        videoFragmentHolder.videoFragment.installWaitDialog.dismiss();
                                        videoFragmentHolder.videoFragment.installWaitDialog = null;
                                    }

                                    VideoFragment.installStartTime = 0;
                                    VideoFragment.videoTicket = "";
                                    VideoFragment.installPkgName = "";

                                    RewardDialog.getInstance().show(videoFragmentHolder.videoFragment.context, 0, videoFragmentHolder.videoFragment.toInt(map.get("coin")), 0, Float.parseFloat(String.valueOf(map.get("redbag"))), "", "完成任务", new RewardDialog.RewardDialogCallback() {
                                        @Override
                                        public void onClose() {
                                            // Unlike the matched-package path, closing here also
                                            // resumes drawWidget when present, before onResume.
                                            if (videoFragmentHolder.videoFragment.drawWidget != null) {
                                                videoFragmentHolder.videoFragment.drawWidget.resume();
                                            }
                                            videoFragmentHolder.videoFragment.onResume();
                                        }
                                    });
                                }
                            }
                        }).request("https://api.example/api/v3/videodown3/index?id=" + videoFragmentHolder.videoFragment.videoTaskType + "&ticket=" + VideoFragment.videoTicket + "&t=" + VideoFragment.accumulatedTime + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
                    }
                }
            }
        });
    }
}
