package com.yc.hxll.one.view.fragment;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.http.HttpRequest;
import com.yc.hxll.one.util.DownloadTask;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.SVideoActivity;
import com.yc.hxll.one.view.dialog.RewardDialog;
import com.zhyu.xiguass.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A short-video tab built on a WebView plus a lucky-bag ("fudai") button. loadChannels fetches the
 * channel list and stores the first channel's URL pattern; shouldOverrideUrlLoading then uses that
 * pattern so links leaving the channel open in SVideoActivity, or in the login screen for
 * logged-out users. onResume refreshes the fudai button from the pocket endpoint: claimed today,
 * counting down, or ready. Opening a ready bag plays an animation dialog, then claimPocketReward
 * shows a RewardDialog. All these dialogs share AppConfig.dialogShowing, and closing the reward
 * calls onResume again to refresh the button.
 */
public class SVideoFragment extends BaseFragment {
	/**
	 * Set from the first channel's "pattern" field once loadChannels succeeds.
	 */
	private String  urlPattern = "";
	/**
	 * Set to true only by a load made while logged in, so a load done before login is repeated on
	 * the next resume after login.
	 */
	private boolean channelLoaded = false;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_svideo;
	}
	
	@Override
	public void initView(View view) {
		setImmersive(true);
		TextView topheight = findView(R.id.topheight);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)topheight.getLayoutParams();
		lp.height = getStatusBarHeight();
		topheight.setLayoutParams(lp);
		findView(R.id.zx).setOnClickListener(v -> {
			MainActivity.openNewsTab(0);
		});
		findView(R.id.xs).setOnClickListener(v -> {
			MainActivity.openNewsTab(2);
		});

		webView = findView(R.id.webview);
		webView.setVisibility(View.VISIBLE);
		initWebView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Web links get the light-theme flag before the pattern match, so it sees the final
				// URL. Other schemes are handed on as they came.
				if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
					url = url + "&preferscolortheme=light";
					// Links outside the channel pattern open in the player page, or ask for login first
					Pattern pattern = Pattern.compile(urlPattern);
					Matcher matcher = pattern.matcher(url);
					if (!matcher.find()) {
						if (AppConfig.isLogin) {
							Intent intent = new Intent(activity, SVideoActivity.class);
							intent.putExtra("ref", url);
							startActivity(intent);
						} else {
							startActivity(WxLoginActivity.class);
						}
						return true;
					}
				} else {
					// Other schemes are handed to an installed app, if there is one
					try {
						Uri    uri    = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						if (SVideoFragment.this.isAdded() && activity.getPackageManager()
								.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				// Below Android O the URL is loaded into this same WebView by hand and true is
				// returned. From O onward the default return lets the WebView load it itself.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					String finalUrl = url;
					activity.runOnUiThread(() -> webView.loadUrl(finalUrl));
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling makes any page with a certificate error fail to load instead of
				// proceeding.
				handler.cancel();
			}
		});
		webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
			// Each download is named by the current time in milliseconds, so two downloads started
			// in different milliseconds get different names.
			new DownloadTask(activity, String.valueOf(
					System.currentTimeMillis()), url, null, false);
		});
		// Channels load once when the view is built, whatever the login state; onResume reloads
		// them after login.
		loadChannels();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The user info is refreshed and the fudai status is only fetched for logged-in users;
		// logged-out users get the login prompt from updateUserInfo.
		updateUserInfo(AppConfig.userInfo);
		refreshData();
		if (AppConfig.isLogin) {
			loadFudaiStatus();
		}
		if (AppConfig.isLogin && !channelLoaded) {
			loadChannels();
		}
	}

	@Override
	protected void updateUserInfo(ArrayMap<String, Object> jsonObject) {
		// Only the logged-out case (null info) is handled: the button shows its default text and
		// leads to login.
		if (jsonObject == null) {
			try {
				setViewText(R.id.fudai_state, "看资讯 开福袋");
				findView(R.id.fudai).setVisibility(View.VISIBLE);
				findView(R.id.fudai).setOnClickListener(v -> startActivity(WxLoginActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private WebView	 webView;

	private void loadChannels() {
		if (AppConfig.isLogin) {
			channelLoaded = true;
		}
		new HttpRequest(activity, new HttpCallback() {
			@Override
			public void onSuccess(ArrayMap<String, Object> result) {
				// Only the first entry of "list" is used, for both the intercept pattern and the
				// start page.
				List<ArrayMap<String, Object>> channels = (List<ArrayMap<String, Object>>)result.get("list");
				urlPattern = toStr(channels.get(0).get("pattern"));
				// The start page gets the same light-theme flag that intercepted links receive.
				webView.loadUrl(toStr(channels.get(0).get("url"))
						+ "&preferscolortheme=light");
			}
		}, "GET").request("https://api.example/api/v2/video/channels/android?catid=0", null);
	}

	private void loadFudaiStatus() {
		new HttpRequest(activity, new HttpCallback() {
			@Override
			public void onSuccess(ArrayMap<String, Object> json) {
				// A status of 0 means today's bag is used up: the button text and tap both say to
				// come back tomorrow.
				if (toInt(json.get("status")) == 0) {
					setViewText(R.id.fudai_state, "明天再领");
					findView(R.id.fudai).setOnClickListener(v -> {
						CommonUtils.showToast(activity, "明天再领");
					});
				} else {
					// "interval" is in seconds and is multiplied by 1000 before formatting; for
					// example, 90 is formatted as 90000 ms. Tapping then shows the wait in the tip
					// dialog.
					if (toInt(json.get("interval")) > 0) {
						setViewText(R.id.fudai_state,
								"看资讯 " + CommonUtils.formatTime(
										toInt(json.get("interval")) * 1000));
						findView(R.id.fudai).setOnClickListener(v -> {
							showFudaiTipDialog(CommonUtils.formatTime(toInt(json.get(
									"interval")) * 1000));
						});
					} else {
						findView(R.id.fudai).setOnClickListener(v -> {
							showFudaiDialog();
						});
						setViewText(R.id.fudai_state, "点击开启福袋");
					}
				}
				// The button is made visible only after one of the three states has set its text
				// and click action.
				findView(R.id.fudai).setVisibility(View.VISIBLE);
			}
		}, "GET").request("https://api.example/api/v2/reward/pocket", null);
	}

	/**
	 * Plays the bag-opening animation in a non-cancelable dialog, then claims the reward when the
	 * animation ends.
	 */
	private void showFudaiDialog() {
		try {
			// A finishing activity cannot host a new dialog, so nothing is shown then.
			if (activity.isFinishing()) {
				return;
			}
			// AppConfig.dialogShowing is a global flag so only one of these dialogs is open at a
			// time. It is reset when the tip dialog closes, the reward closes, or the claim errors or fails.
			if (AppConfig.dialogShowing) {
				return;
			}
			AppConfig.dialogShowing = true;
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			Window      window = dialog.getWindow();
			// The content view is set after show(), so the custom layout replaces the one
			// AlertDialog installs when shown.
			dialog.show();
			window.setContentView(R.layout.dialog_fudai);
			// With cancel disabled, the dialog only closes through the animation's end.
			dialog.setCancelable(false);
			LottieAnimationView lottie = window.findViewById(R.id.lottie);
			lottie.addAnimatorListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// The claim is sent before dismissing. dialogShowing is left true here and is
					// cleared only by the claim's callbacks.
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the user how long until the bag opens. Both buttons only close the dialog and clear
	 * the shared flag.
	 */
	private void showFudaiTipDialog(String time) {
		try {
			if (activity.isFinishing()) {
				return;
			}
			if (AppConfig.dialogShowing) {
				return;
			}
			AppConfig.dialogShowing = true;
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			Window      window = dialog.getWindow();
			dialog.show();
			window.setContentView(R.layout.dialog_fudai_tip);
			dialog.setCancelable(false);
			// The formatted wait time goes into the dialog's time view, and the ok button is
			// relabelled to keep watching.
			setWindowText(window, com.kwad.sdk.R.id.time, time);
			setWindowText(window, R.id.ok, "继续看视频");
			window.findViewById(R.id.ok).setOnClickListener(v -> {
				dialog.dismiss();
				AppConfig.dialogShowing = false;
			});
			window.findViewById(R.id.channel).setOnClickListener(v -> {
				dialog.dismiss();
				AppConfig.dialogShowing = false;
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Claims the bag from the same pocket endpoint used for the status, but without the GET
	 * argument passed there. Error, failure and reward close each clear dialogShowing so another
	 * dialog can open.
	 */
	private void claimPocketReward() {
		new HttpRequest(activity, new HttpCallback() {
			@Override
			public void onError() {
				AppConfig.dialogShowing = false;
			}

			@Override
			public void onFailure(ArrayMap<String, Object> json, Context c) {
				super.onFailure(json, c);
				AppConfig.dialogShowing = false;
			}

			@Override
			public void onSuccess(ArrayMap<String, Object> json) {
				// Coin and coupon counts come from the response and are shown with the fudai
				// title.
				RewardDialog.getInstance().show(activity, 0, toInt(json.get("coin")), 0.0F, toInt(json.get("coupon")), "",
						"开启福袋", new RewardDialog.RewardDialogCallback() {
							@Override
							public void onClose() {
								AppConfig.dialogShowing = false;
								// Calling onResume after close reloads the fudai status, so the
								// button moves to its claimed state.
								onResume();
							}
						});
			}
		}).request("https://api.example/api/v2/reward/pocket", null);
	}
}
