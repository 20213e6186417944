package com.yc.hxll.one.view.dialog;

import android.app.AlertDialog;

/**
 * Button actions of the tips dialog (BaseActivity.showTipsDialog, BaseFragment.showTipDialog).
 * A one-button dialog calls {@link #onConfirm()} and dismisses itself; a two-button dialog hands
 * the dialog to {@link #onNegative} and {@link #onPositive}, which dismiss it when they see fit.
 */
public class DialogAction {

    /** The single button of a one-button dialog was pressed. */
    public void onConfirm() {
    }

    /** The positive button of a two-button dialog was pressed. */
    public void onPositive(AlertDialog dialog) {
    }

    /** The negative button of a two-button dialog was pressed. */
    public void onNegative(AlertDialog dialog) {
    }
}
