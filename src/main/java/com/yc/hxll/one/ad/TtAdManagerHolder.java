/*
 * Starts the TTAdSdk once with mediation enabled, hands out its TTAdManager, and preloads two
 * mediation ad slots for the current user. preload reads the uuid from AppConfig.userInfo, or
 * loads user info first. It preloads only when that uuid differs from the last one seen, so the
 * static uuid field is the state shared between calls. Every failure while preloading is caught
 * and printed.
 */
package com.yc.hxll.one.ad;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.qq.e.R;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.user.UserInfoLoader;
import com.yc.hxll.one.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲 SDK 的初始化与广告预加载
 */
public class TtAdManagerHolder {

  /**
   * Set right after start is called, before its callback reports success or fail, so a failed
   * start is not retried by later init calls.
   */
  private static boolean sInit;
  /**
   * Blocks overlapping user-info loads while one is in flight.
   */
  private static boolean requesting;
  /**
   * Uuid of the last preload; a different uuid triggers a new one.
   */
  private static String uuid = "";

  static String getUuid() {
    return uuid;
  }

  private static TTAdConfig buildConfig(Context context) {
    return new TTAdConfig.Builder()
        .appId("YOUR_PANGLE_APP_ID")
        .appName(context.getString(R.string.app_name))
        .debug(false)
        .useMediation(true)
        .build();
  }

  /**
   * Only the first call initializes; later calls return at once, whatever context they pass.
   */
  private static void initSdk(Context context) {
    if (!sInit) {
      TTAdSdk.init(context, buildConfig(context));
      TTAdSdk.start(new TTAdSdk.Callback() {
        @Override
        public void success() {
          Log.i("TTAdManagerHolder", "success: " + TTAdSdk.isInitSuccess());
        }

        @Override
        public void fail(int code, String msg) {
          Log.i("TTAdManagerHolder", "fail:  code = " + code + " msg = " + msg);
        }
      });
      sInit = true;
    }
  }

  public static TTAdManager getAdManager() {
    return TTAdSdk.getAdManager();
  }

  public static void init(Context context) {
    initSdk(context);
  }

  /**
   * Preloads mediation slots when the user uuid changes. Once a user is loaded, every call
   * compares the uuid. Before that, one call loads the user, and requesting holds the others back
   * until that load succeeds or ads are disabled.
   */
  public static void preload(Activity activity) {
    try {
      // Disabled ads also clear requesting, so a later call with ads enabled can start a user
      // load.
      if (!AppConfig.enabled) {
        requesting = false;
        return;
      }

      if (AppConfig.userInfo != null) {
        if (!uuid.equals(String.valueOf(AppConfig.userInfo.get("uuid")))) {
          uuid = String.valueOf(AppConfig.userInfo.get("uuid"));
          preloadMediation(activity, uuid);
        }
      } else if (!requesting) {
        requesting = true;
        UserInfoLoader userInfoLoader = new UserInfoLoader(activity, new HttpCallback() {
          @Override
          public void onSuccess(ArrayMap<String, Object> data) {
            requesting = false;
            String newUuid = String.valueOf(data.get("uuid"));
            // A user load that returns the uuid already preloaded for does nothing more.
            if (getUuid().equals(newUuid)) {
              return;
            }

            uuid = String.valueOf(data.get("uuid"));
            preloadMediation(activity, getUuid());
          }
        });
        userInfoLoader.update();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only the type-7 slot carries the user's uuid. The type-8 slot uses the same code id that
   * AdInterstitialManager falls back to on channel 2, and both requests go to the mediation
   * manager in one call.
   */
  private static void preloadMediation(Activity activity, String uuid) {
    try {
      List<IMediationPreloadRequestInfo> requestInfos = new ArrayList<>();

      // 预加载带用户 ID 的广告位（类型 7）
      AdSlot rewardSlot = new AdSlot.Builder()
          .setCodeId("103367729")
          .setOrientation(1)
          .setUserID(uuid)
          .build();
      List<String> rewardCodeIds = new ArrayList<>();
      rewardCodeIds.add("103367729");
      requestInfos.add(new MediationPreloadRequestInfo(7, rewardSlot, rewardCodeIds));

      // 预加载插屏使用的全屏视频广告位（类型 8）
      AdSlot fullScreenSlot = new AdSlot.Builder()
          .setCodeId("103368757")
          .setOrientation(1)
          .build();
      List<String> fullScreenCodeIds = new ArrayList<>();
      fullScreenCodeIds.add("103368757");
      requestInfos.add(new MediationPreloadRequestInfo(8, fullScreenSlot, fullScreenCodeIds));

      TTAdSdk.getMediationManager().preload(activity, requestInfos, 2, 2);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
