/*
 * Both outcomes of the reward ad are handled the same way: whether the ad becomes ready or fails,
 * the callback reports cost and then asks the owning NewsSdkFragment to request the red envelope
 * for the dialog. The red envelope request therefore never depends on the ad actually playing.
 */
package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;

import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.view.custom.CustomApplication;

/**
 * Holds the fragment and the dialog passed in, so the envelope request can act on that dialog once
 * the ad settles.
 */
class NewsSdkDialogCallback extends TrialRewardController.RewardCallback {
	final AlertDialog	dialog;
	final NewsSdkFragment	fragment;

	NewsSdkDialogCallback(NewsSdkFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onRewardPrepare() {
		CustomApplication.reportCost(fragment.activity, false);
		fragment.requestRedEnvelope(dialog);
	}

	@Override
	public void onAdFailed() {
		// Failure takes the same path as success, so a missing ad does not block the user's red
		// envelope.
		CustomApplication.reportCost(fragment.activity, false);
		fragment.requestRedEnvelope(dialog);
	}
}
