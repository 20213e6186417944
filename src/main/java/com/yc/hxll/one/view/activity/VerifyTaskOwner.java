/*
 * Keeps a reference to one withdraw page, set once by the constructor and never reassigned, for
 * code that needs to reach that page.
 */
package com.yc.hxll.one.view.activity;


/**
 * Holder of the withdraw page for TaskStateCallback (a withdraw-state check). The page polls the
 * state with its own callback (TiXianNewActivity.showSuccessDialog, sharing stateTimer and
 * stateCheckCount), so nothing creates this holder.
 */
class VerifyTaskOwner {
    final TiXianNewActivity activity;

    VerifyTaskOwner(TiXianNewActivity activity) {
        this.activity = activity;
    }
}
