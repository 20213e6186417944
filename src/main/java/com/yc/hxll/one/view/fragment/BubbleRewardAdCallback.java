/*
 * Passes a rewarded ad's outcome on to VideoFragment's bubble reward step for the dialog it was
 * created with.
 */
package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;

import com.yc.hxll.one.ad.TrialRewardController;

/** 激励广告回调 */
class BubbleRewardAdCallback extends TrialRewardController.RewardCallback {
    final VideoFragment videoFragment;

    /**
     * The dialog the bubble reward step acts on, held until the ad answers.
     */
    final AlertDialog dialog;

    BubbleRewardAdCallback(VideoFragment videoFragment, AlertDialog dialog) {
        this.videoFragment = videoFragment;
        this.dialog = dialog;
    }

    /**
     * A prepared reward and a failed ad both call bubbleReward, so the dialog flow continues
     * either way.
     */
    @Override
    public void onRewardPrepare() {
        videoFragment.bubbleReward(dialog);
    }

    @Override
    public void onAdFailed() {
        videoFragment.bubbleReward(dialog);
    }
}
