/*
 * Hosts one WebView page under the shared title bar, set up from intent extras in onLoad. The back
 * key walks the page history first and closes the screen only when no history is left. onDestroy
 * releases the WebView.
 */
package com.yc.hxll.one.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yc.hxll.one.util.CommonUtils;
import com.zhyu.xiguass.R;

/**
 * A titled page showing one web address. Extras: {@code title}, {@code ref} (the address),
 * {@code nogoback}="1" hides the back arrow, {@code nopadding}="1" lets the page fill the edges.
 */
public class WebActivity extends BaseActivity {

    protected WebView webView;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_web);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setText(R.id.page_title, title == null ? "" : title);

        View back = findViewById(R.id.page_back);
        if ("1".equals(intent.getStringExtra("nogoback"))) {
            // INVISIBLE, not GONE, so the hidden arrow keeps its space in the layout.
            back.setVisibility(View.INVISIBLE);
        } else {
            back.setOnClickListener(v -> finish());
        }
        if ("1".equals(intent.getStringExtra("nopadding"))) {
            findViewById(R.id.page_web_box).setPadding(0, 0, 0, 0);
        }

        webView = findViewById(R.id.page_web);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are switched on for every address passed in ref.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page.
        webView.setWebViewClient(new WebViewClient());
        String ref = intent.getStringExtra("ref");
        // With no ref the screen still opens, with a blank page.
        if (!CommonUtils.isEmpty(ref)) {
            webView.loadUrl(ref);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first; after following two links, two presses go
        // back and the third closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // destroy() frees the WebView's resources when the screen ends; it must not be used
            // after this.
            webView.destroy();
        }
        super.onDestroy();
    }
}
