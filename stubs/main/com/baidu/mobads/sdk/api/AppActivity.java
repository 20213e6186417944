// Stand-in for the Baidu mobads SDK (content union): the landing page of a content item, com.baidu.mobads.sdk.api.AppActivity.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.Supplier;

/**
 * Stand-in for the content SDK's landing page: a plain activity with the item's text, "下一条" (a jump to the
 * next article; its answer replaces the text), "向上滑动" (a scroll), maybe "不感兴趣" and "关闭". Its end is the exit of the page.
 */
public class AppActivity extends Activity {
    /** Events of the page being opened; handed from {@link #open} to the activity it starts. */
    private static Supplier<String> pendingJump;
    private static Runnable pendingScroll, pendingDislike, pendingExit;
    private Supplier<String> onJump;
    private Runnable onScroll, onDislike, onExit;

    /**
     * Starts the landing page with the given text; jump, scroll and exit go to the given callbacks. A non-null
     * onDislike adds "不感兴趣", which reports it and closes the page.
     */
    static void open(Context context, String text, Supplier<String> onJump, Runnable onScroll, Runnable onDislike,
                     Runnable onExit) {
        pendingJump = onJump;
        pendingScroll = onScroll;
        pendingDislike = onDislike;
        pendingExit = onExit;
        Intent intent = new Intent(context, AppActivity.class).putExtra("text", text);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onJump = pendingJump;
        onScroll = pendingScroll;
        onDislike = pendingDislike;
        onExit = pendingExit;
        pendingJump = null;
        pendingScroll = null;
        pendingDislike = null;
        pendingExit = null;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("text"));
        root.addView(text);
        root.addView(button("下一条", () -> {
            String next = onJump == null ? null : onJump.get();
            if (next != null) {
                text.setText(next);
            }
        }));
        root.addView(button("向上滑动", () -> {
            if (onScroll != null) {
                onScroll.run();
            }
        }));
        if (onDislike != null) {
            root.addView(button("不感兴趣", () -> {
                onDislike.run();
                finish();
            }));
        }
        root.addView(button("关闭", this::finish));
        setContentView(root);
    }

    private Button button(String label, Runnable action) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && onExit != null) {
            Runnable exit = onExit;
            onExit = null;
            exit.run();
        }
    }
}
