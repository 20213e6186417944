/*
 * Handles the outcome of the reward ad shown for an SVideoSdkFragment red envelope. Ready and
 * failed ads take the same path: report cost, clear the fragment's opening flag, restart its
 * progress, then request the red envelope for the dialog.
 */
package com.yc.hxll.one.view.fragment;

import android.app.AlertDialog;

import com.yc.hxll.one.ad.TrialRewardController;
import com.yc.hxll.one.view.custom.CustomApplication;

class SVideoSdkDialogCallback extends TrialRewardController.RewardCallback {
	final AlertDialog dialog;
	final SVideoSdkFragment fragment;

	SVideoSdkDialogCallback(SVideoSdkFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onRewardPrepare() {
		CustomApplication.reportCost(fragment.activity, false);
		// The opening flag is cleared before progress restarts, so the fragment treats the
		// envelope as no longer being opened.
		fragment.hongbaoOpening = false;
		fragment.startProgress();
		fragment.requestRedEnvelope(dialog);
	}

	@Override
	public void onAdFailed() {
		// Failure mirrors success, so the envelope is still requested when no ad can play.
		CustomApplication.reportCost(fragment.activity, false);
		fragment.hongbaoOpening = false;
		fragment.startProgress();
		fragment.requestRedEnvelope(dialog);
	}
}
