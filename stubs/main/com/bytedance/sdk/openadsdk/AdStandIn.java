// Stand-in for the Pangle (CSJ) ads SDK: shared plumbing of the stand-in (main looper, the ad dialog).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Helpers of the Pangle stand-in: runs work on the main looper and shows an ad as a plain dialog. */
final class AdStandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdStandIn() {
    }

    /** Runs r on the main looper: now when already there (unless always posting), else posted. */
    static void runOnMain(Runnable r, boolean post) {
        if (!post && Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /**
     * Shows a dialog that says it stands in for an ad. A tap on the text or on "点击广告" runs onClick; "关闭"
     * dismisses it, and any dismissal runs onClose once.
     */
    static Dialog show(Activity activity, String what, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("广告（替身）：" + what);
        text.setOnClickListener(v -> onClick.run());
        Button click = new Button(activity);
        click.setText("点击广告");
        click.setOnClickListener(v -> onClick.run());
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(text);
        root.addView(click);
        root.addView(close);
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }

    /** Dismisses the dialog on the main looper once the current work is done. */
    static void closeLater(Dialog dialog) {
        MAIN.post(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }
}
