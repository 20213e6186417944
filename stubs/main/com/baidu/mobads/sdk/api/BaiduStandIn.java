// Stand-in for the Baidu mobads SDK (ads and content): shared plumbing of the stand-in.
package com.baidu.mobads.sdk.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.Supplier;

/** Helpers of the Baidu stand-in: the main looper, and a plain dialog in place of an ad or a landing page. */
final class BaiduStandIn {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BaiduStandIn() {
    }

    /** Runs r now when on the main looper, else posts it there. */
    static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /**
     * Shows a dialog with text, a button named action and "关闭". A tap on the text or the button runs onAction,
     * whose non-null answer replaces the text. Any dismissal runs onClose.
     */
    static Dialog show(Context context, String text, String action, Supplier<String> onAction, Runnable onClose) {
        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(context);
        textView.setText(text);
        Button actionButton = new Button(context);
        actionButton.setText(action);
        Button close = new Button(context);
        close.setText("关闭");
        android.view.View.OnClickListener tap = v -> {
            String next = onAction.get();
            if (next != null) {
                textView.setText(next);
            }
        };
        textView.setOnClickListener(tap);
        actionButton.setOnClickListener(tap);
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(textView);
        root.addView(actionButton);
        root.addView(close);
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
