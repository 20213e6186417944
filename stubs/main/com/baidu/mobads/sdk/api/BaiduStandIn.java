// Stand-in for the Baidu mobads SDK (ads and content): shared plumbing of the stand-in.
package com.baidu.mobads.sdk.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Helpers of the Baidu stand-in: the main looper, and a plain dialog in place of an ad or a landing page. */
final class BaiduStandIn {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BaiduStandIn() {
    }

    /** Shows a dialog with text, a button "点击广告" and "关闭". A tap on the text or the button runs onTap; any dismissal runs onClose. */
    static Dialog show(Context context, String text, Runnable onTap, Runnable onClose) {
        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(context);
        textView.setText(text);
        Button actionButton = new Button(context);
        actionButton.setText("点击广告");
        Button close = new Button(context);
        close.setText("关闭");
        textView.setOnClickListener(v -> onTap.run());
        actionButton.setOnClickListener(v -> onTap.run());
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
