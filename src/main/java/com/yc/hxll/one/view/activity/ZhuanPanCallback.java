/*
 * Reports the end of a reward ad to ZhuanPanActivity: onAdFinished runs both when the ad is
 * prepared and when it fails, so the activity proceeds either way.
 */
package com.yc.hxll.one.view.activity;

import com.yc.hxll.one.ad.TrialRewardController;

class ZhuanPanCallback extends TrialRewardController.RewardCallback {
    final ZhuanPanActivity activity;

    ZhuanPanCallback(ZhuanPanActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Here the prepare event, not a gathered reward, is what signals completion.
     */
    @Override
    public void onRewardPrepare() {
        activity.onAdFinished();
    }

    @Override
    public void onAdFailed() {
        activity.onAdFinished();
    }
}
