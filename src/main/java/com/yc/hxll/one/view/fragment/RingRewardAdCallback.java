/*
 * Passes a rewarded ad's outcome on to VideoFragment.requestRingReward for the dialog it was
 * created with, always with 1 as the second argument.
 */
package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;

import com.yc.hxll.one.ad.TrialRewardController;

/** 激励广告回调 */
class RingRewardAdCallback extends TrialRewardController.RewardCallback {
    final VideoFragment videoFragment;

    /**
     * The dialog handed to requestRingReward once the ad answers.
     */
    final AlertDialog dialog;

    RingRewardAdCallback(VideoFragment videoFragment, AlertDialog dialog) {
        this.videoFragment = videoFragment;
        this.dialog = dialog;
    }

    /**
     * A prepared reward and a failed ad both request the ring reward with argument 1, so the
     * dialog resolves either way.
     */
    @Override
    public void onRewardPrepare() {
        videoFragment.requestRingReward(dialog, 1);
    }

    @Override
    public void onAdFailed() {
        videoFragment.requestRingReward(dialog, 1);
    }
}
