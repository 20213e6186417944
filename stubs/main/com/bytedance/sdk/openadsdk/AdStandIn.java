// Stand-in for the Pangle (CSJ) ads SDK: shared plumbing of the stand-in (main looper, the ad dialog).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Helpers of the Pangle stand-in: runs work on the main looper and shows an ad as a plain dialog. */
final class AdStandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Ads the user tapped: the user has left for the advertised app and closes the ad on return. */
    private static final Set<Dialog> CLICKED = Collections.newSetFromMap(new WeakHashMap<>());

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
        Runnable tap = () -> {
            CLICKED.add(dialog);
            onClick.run();
        };
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("广告（替身）：" + what);
        text.setOnClickListener(v -> tap.run());
        Button click = new Button(activity);
        click.setText("点击广告");
        click.setOnClickListener(v -> tap.run());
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

    /** Dismisses the dialog on the main looper once the current work is done, unless the user tapped the ad. */
    static void closeLater(Dialog dialog) {
        MAIN.post(() -> {
            if (dialog.isShowing() && !CLICKED.contains(dialog)) {
                dialog.dismiss();
            }
        });
    }
}
