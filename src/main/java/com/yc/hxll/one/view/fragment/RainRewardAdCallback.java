/*
 * Passes a rewarded ad's outcome on to VideoFragment's rain reward step for the dialog it was
 * created with.
 */
package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;

import com.yc.hxll.one.ad.TrialRewardController;

/** 激励广告回调 */
class RainRewardAdCallback extends TrialRewardController.RewardCallback {
    final VideoFragment videoFragment;

    /**
     * The dialog handed to rewardRain once the ad answers.
     */
    final AlertDialog dialog;

    RainRewardAdCallback(VideoFragment videoFragment, AlertDialog dialog) {
        this.videoFragment = videoFragment;
        this.dialog = dialog;
    }

    /**
     * A prepared reward and a failed ad both call rewardRain, so the dialog flow continues either
     * way.
     */
    @Override
    public void onRewardPrepare() {
        videoFragment.rewardRain(dialog);
    }

    @Override
    public void onAdFailed() {
        videoFragment.rewardRain(dialog);
    }
}
