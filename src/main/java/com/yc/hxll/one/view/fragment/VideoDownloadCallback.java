/*
 * Runs after the server issues a ticket for a download-video task. It stores the ticket, registers
 * a package-added receiver once, and plays a reward ad from slot 30 for task 31 or slot 29
 * otherwise. When the reward is gathered it unregisters the receiver and checks the ad's package
 * name against TaskFragment.packageName. It then reports the elapsed time measured from
 * TaskFragment.startTime. The reply either shows the next install step or clears the shared static
 * task state and shows the reward. Every restart prompt re-clicks the task dialog's btn to begin
 * again.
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

class VideoDownloadCallback extends HttpCallback {
	final AlertDialog	dialog;
	final VideoTaskCallback	holder;
	final Window	window;

	VideoDownloadCallback(VideoTaskCallback holder, Window window,
			AlertDialog dialog) {
		this.holder = holder;
		this.window = window;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(ArrayMap<String, Object> json) {
		// The ticket is kept in a static field so it is sent along with the later report.
		TaskFragment.ticket = holder.fragment.toStr(json.get("ticket"));
		// Watch for the advertised app being installed while the ad plays
		if (holder.fragment.packageAddedReceiver == null) {
			holder.fragment.packageAddedReceiver = holder.fragment.new PackageAddedReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			holder.fragment.activity.registerReceiver(
					holder.fragment.packageAddedReceiver, filter);
		}
		TrialRewardController.getInstance().loadAd(holder.fragment.activity,
				holder.fragment.taskId == 31 ? 30 : 29, "", new TrialRewardController.RewardCallback() {
					@Override
					public void onRewardGathered(Map extraInfo) {
						// The receiver is removed as soon as the ad's reward arrives, and nulled
						// so the next task start registers it afresh.
						if (holder.fragment.packageAddedReceiver != null) {
							holder.fragment.activity.unregisterReceiver(
									holder.fragment.packageAddedReceiver);
							holder.fragment.packageAddedReceiver = null;
						}
						if (extraInfo != null) {
							String pkg = "";
							// Without a package_name key, pkg stays empty and the user is told the
							// ad had no app to download.
							if (extraInfo.containsKey("package_name")) {
								pkg = String.valueOf(extraInfo.get(
										"package_name"));
							}
							if (holder.fragment.isEmpty(pkg)) {
								holder.fragment.showTipDialog("提示", "检测到上条广告视频无APP可下载，请重新开始任务", "重新开始", true, new DialogAction() {
									@Override
									public void onConfirm() {
										window.findViewById(R.id.btn).performClick();
									}
								});
							} else {
								// An empty packageName means no matching install was recorded, so
								// the task has to restart.
								if (holder.fragment.isEmpty(
										TaskFragment.packageName)) {
									holder.fragment.showTipDialog("提示", "检测到您未安装广告视频内推荐APP，请重新开始任务", "重新开始", true, new DialogAction() {
										@Override
										public void onConfirm() {
											window.findViewById(R.id.btn).performClick();
										}
									});
								} else if (TaskFragment.packageName.equals(
										pkg)) {
									// Task 31 measures from startTime to now; other tasks use the
									// app's foreground time. For example, startTime 1000 and a
									// reading of 61000 give 60000.
									long elapsed = (holder.fragment.taskId == 31 ? System.currentTimeMillis() : holder.fragment.getForegroundTime(
											TaskFragment.packageName))
											- TaskFragment.startTime;
									TaskFragment.countTime = elapsed;
									HttpRequest request = new HttpRequest(
											holder.fragment.activity, new HttpCallback() {
										@Override
										public void onSuccess(
												ArrayMap<String, Object> json) {
											// The task dialog closes on any success. A "time" key
											// means more install steps remain, and its value is
											// passed to the step dialog.
											dialog.dismiss();
											if (json.containsKey("time")) {
												holder.fragment.showInstallStepDialog(
														holder.fragment.toInt(json.get(
																"time")));
											} else {
												// On final completion the step dialog is closed and
												// ticket, package and start time are reset, so the
												// next task starts clean.
												if (holder.fragment.step != null) {
													holder.fragment.step.dismiss();
													holder.fragment.step = null;
												}
												TaskFragment.startTime = 0;
												TaskFragment.ticket = "";
												TaskFragment.packageName = "";
												RewardDialog.getInstance().show(holder.fragment.activity, 0,
														holder.fragment.toInt(json.get("coin")), 0.0F,
														Float.parseFloat(holder.fragment.toStr(
																json.get("redbag"))), "", "完成任务",
														new RewardDialog.RewardDialogCallback() {
															@Override
															public void onClose() {
																holder.fragment.onResume();
															}
														});
											}
										}
									});
									// The elapsed time is followed by a random two-digit number and the user's uuid
									request.request("https://api.example/api/v3/videodown3/index?id="
											+ holder.fragment.taskId
											+ "&ticket=" + TaskFragment.ticket
											+ "&t=" + elapsed
											+ String.format("%02d",
											new Random().nextInt(99))
											+ AppConfig.userInfo.get(
											"uuid"), null);
								} else {
									// The wrong package is forgotten, so the next attempt must
									// detect a fresh install.
									TaskFragment.packageName = "";
									holder.fragment.showTipDialog("提示", "包名不一致，请务必下载广告视频内推荐APP", "重新开始", true, new DialogAction() {
										@Override
										public void onConfirm() {
											window.findViewById(R.id.btn).performClick();
										}
									});
								}
							}
						} else if (holder.fragment.isEmpty(
								TaskFragment.packageName)) {
							CommonUtils.showToast(holder.fragment.activity,
									"请按要求完成任务");
						} else {
							// Same measurement and report as the matching-package branch, used
							// when the ad supplies no package to compare.
							long elapsed = (holder.fragment.taskId == 31 ? System.currentTimeMillis() : holder.fragment.getForegroundTime(
									TaskFragment.packageName))
									- TaskFragment.startTime;
							TaskFragment.countTime = elapsed;
							HttpRequest request = new HttpRequest(
									holder.fragment.activity, new HttpCallback() {
								@Override
								public void onSuccess(
										ArrayMap<String, Object> json) {
									dialog.dismiss();
									if (json.containsKey("time")) {
										holder.fragment.showInstallStepDialog(
												holder.fragment.toInt(json.get(
														"time")));
									} else {
										if (holder.fragment.step != null) {
											holder.fragment.step.dismiss();
											holder.fragment.step = null;
										}
										TaskFragment.startTime = 0;
										TaskFragment.ticket = "";
										TaskFragment.packageName = "";
										// Here "redbag" is parsed from String.valueOf of the raw
										// value, while the matching branch uses toStr.
										RewardDialog.getInstance().show(holder.fragment.activity, 0,
												holder.fragment.toInt(json.get("coin")), 0.0F,
												Float.parseFloat(String.valueOf(
														json.get("redbag"))), "", "完成任务",
												new RewardDialog.RewardDialogCallback() {
													@Override
													public void onClose() {
														holder.fragment.onResume();
													}
												});
									}
								}
							});
							request.request("https://api.example/api/v3/videodown3/index?id="
											+ holder.fragment.taskId + "&ticket=" + TaskFragment.ticket + "&t=" + elapsed + String.format(
											"%02d",
											new Random().nextInt(99)) + AppConfig.userInfo.get(
											"uuid"),
									null);
						}
					}
				});
	}
}
