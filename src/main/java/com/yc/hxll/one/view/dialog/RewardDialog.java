/*
 * Shows a one-off reward popup on an AlertDialog with a custom layout and reports its closing
 * through one callback. show builds the dialog and fills the title, coin, fragment and cash lines,
 * hiding the last two at zero or below. Every path, including the no-dialog path for a missing or
 * finishing activity, ends in the same close runnable. The singleton keeps no state between calls.
 */
package com.yc.hxll.one.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zhyu.xiguass.R;

/**
 * The reward summary shown after a sign-in, task, fudai or red envelope: title, "+N金币", and the
 * fragment and cash lines when they are above zero. Closing it calls
 * {@link RewardDialogCallback#onClose()} once.
 * <p>
 * The "double" offer ({@code dbl == 1} with a ticket) is not shown: the code names no ad type
 * that redeems such a ticket, so the dialog has no double button.
 */
public class RewardDialog {

    private static RewardDialog instance;

    /** The shared instance. */
    public static synchronized RewardDialog getInstance() {
        if (instance == null) {
            instance = new RewardDialog();
        }
        return instance;
    }

    /**
     * Shows the reward.
     *
     * @param dbl      1 when the server offers to double the reward (see the class note)
     * @param coin     coins gained
     * @param fragment fragments gained; its line shows when above zero
     * @param amount   cash (red envelope) gained; its line shows when above zero
     * @param ticket   ticket of the double offer
     * @param title    title; empty gives "恭喜获得"
     * @param cb       told once when the dialog closes; may be null
     */
    public void show(Context context, int dbl, int coin, float fragment, float amount, String ticket,
                     String title, RewardDialogCallback cb) {
        // Shared by the early return and the dismiss listener so the caller hears of the close on
        // either path; a null cb makes it a no-op.
        Runnable close = () -> {
            if (cb != null) {
                cb.onClose();
            }
        };
        // A finishing activity cannot host a dialog, so the callback runs at once and the caller's
        // flow moves on.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            close.run();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Shown before its content is set, because AlertDialog installs its own layout when first
        // shown and would replace a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_reward);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back and outside taps do nothing and the close button is the only way
        // out.
        dialog.setCancelable(false);
        ((TextView) window.findViewById(R.id.reward_title))
                .setText(title == null || title.isEmpty() ? "恭喜获得" : title);
        ((TextView) window.findViewById(R.id.reward_coin)).setText("+" + coin + "金币");
        TextView fragmentLine = window.findViewById(R.id.reward_fragment);
        fragmentLine.setText("+" + number(fragment) + "碎片");
        // The text is filled even when the line is hidden; a fragment value of 0.5 shows "+0.5碎片",
        // while 0 or less hides the line.
        fragmentLine.setVisibility(fragment > 0 ? View.VISIBLE : View.GONE);
        TextView amountLine = window.findViewById(R.id.reward_amount);
        amountLine.setText("+" + number(amount) + "元红包");
        amountLine.setVisibility(amount > 0 ? View.VISIBLE : View.GONE);
        // Each dismissal reaches the callback exactly once; the close button below is what
        // triggers it.
        dialog.setOnDismissListener(d -> close.run());
        window.findViewById(R.id.reward_close).setOnClickListener(v -> dialog.dismiss());
    }

    /** 3.0 as "3", 0.35 as "0.35". */
    private static String number(float value) {
        // A value equal to its long cast has no fraction and prints without ".0"; otherwise
        // String.valueOf(float) gives its shortest readable form, e.g. 1.5f as "1.5".
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    /** Told when the reward dialog closes. */
    public static class RewardDialogCallback {
        /** The dialog was closed. */
        public void onClose() {
        }
    }
}
