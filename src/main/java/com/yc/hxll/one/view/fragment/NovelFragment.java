/*
 * Shows a novel reader supplied by an ad SDK inside a container on this tab. The view is built in
 * initView, and the SDK object is kept in novelAd until onDestroy releases it. initView first pads
 * the top spacer to the status bar height and wires two buttons that switch to other news tabs,
 * then calls initNovel. initNovel sets up the SDK only if it is not yet set up, then creates the
 * ad with a random user id and attaches its view.
 */
package com.yc.hxll.one.view.fragment;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.CPUNovelAd;
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.NovelSDKConfig;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.custom.CustomApplication;
import com.zhyu.xiguass.R;

import java.util.UUID;

public class NovelFragment extends BaseFragment {
	private FrameLayout		novelContainer;
	private CPUNovelAd		novelAd;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_novel;
	}

	@Override
	protected void initView(View view) {
		setImmersive(true);
		TextView topheight = findView(R.id.topheight);
		// The spacer takes the status bar height so content starts below the status bar while the
		// screen is immersive.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)topheight.getLayoutParams();
		lp.height = getStatusBarHeight();
		topheight.setLayoutParams(lp);
		novelContainer = view.findViewById(R.id.novel_container);
		novelContainer.setVisibility(View.VISIBLE);
		// The two buttons pass index 1 and index 0 to MainActivity.openNewsTab; this tab is
		// reached by index 2 from the video tab.
		findView(R.id.sp).setOnClickListener(v -> MainActivity.openNewsTab(1));
		findView(R.id.zx).setOnClickListener(v -> MainActivity.openNewsTab(0));
		initNovel();
	}

	private void initNovel() {
		// A UUID string without dashes has 32 hex digits and only the first 16 are kept; a new id
		// is made each time the view is built.
		String   customUserId  = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		boolean  sdkInited = NovelSDKConfig.isInitNovelSDK();
		Log.e("debug", "111111111111111111111111111111   " + sdkInited);
		Log.e("debug", "111111111111111111111111111111-------" + customUserId);
		// Attaching only when isInitNovelSDK is false means recreating the fragment does not
		// initialise the SDK a second time.
		if (!sdkInited) {
			NovelSDKConfig.attachBaseContext(CustomApplication.getContext(), "YOUR_BAIDU_APP_ID",
					getString(com.qq.e.R.string.app_name));
			Log.e("debug", "2222222222222222222222222222");
		}
		Log.e("debug", "33333333333333333333   " + NovelSDKConfig.isInitNovelSDK());
		CPUWebAdRequestParam requestParam = new CPUWebAdRequestParam.Builder().setCustomUserId(customUserId).setSubChannelId("")
				.build();
		novelAd = new CPUNovelAd(
				activity, "YOUR_BAIDU_APP_ID",
				requestParam, new CPUNovelAd.CpuNovelListener() {
			@Override
			public void onAdImpression() {
				Log.e("debug", "onAdImpression: ");
			}

			@Override
			public void onReadTime(long l) {
				Log.e("debug", ":  = " + l);
			}

			@Override
			public void onAdClick() {
				Log.e("debug", "onAdClick: ");
			}
		});
		// getNovelView may return null, in which case the container stays empty.
		View view = novelAd.getNovelView();
		if (view != null) {
			novelContainer.addView(view);
		}
	}

	@Override
	public void onDestroy() {
		// novelAd is still null if the fragment is destroyed before initView ran, hence the check.
		if (novelAd != null) {
			novelAd.destory();
		}
		super.onDestroy();
	}
}
