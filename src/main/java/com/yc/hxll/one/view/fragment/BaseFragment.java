/*
 * Shared base for the app's fragments. onAttach records the host, onCreateView inflates the
 * subclass layout and hands it to initView, and the kept root view serves every lookup and text
 * helper afterwards. refreshData reloads the user over HTTP when logged in, and delivers the
 * result to updateUserInfo only while the fragment is still attached and has a view. The value,
 * HTML-text, dialog, status-bar and WebView helpers delegate to static helpers on BaseActivity, so
 * fragments and activities format and style alike.
 */
package com.yc.hxll.one.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.user.UserInfoLoader;
import com.yc.hxll.one.view.BaseActivity;
import com.yc.hxll.one.view.dialog.DialogAction;

/**
 * Base of the tab fragments: inflates {@link #getLayoutId()}, calls {@link #initView(View)}, keeps
 * the host in {@link #activity}/{@link #context}, reloads the user for
 * {@link #updateUserInfo(ArrayMap)} and holds the text, value and status-bar helpers.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity. */
    protected Activity activity;
    /** The host activity as a Context. */
    protected Context context;
    /** The inflated layout; {@link #findView(int)} searches it. */
    private View rootView;

    /** The fragment's layout. */
    protected abstract int getLayoutId();

    /** Sets up the inflated layout. */
    protected abstract void initView(View root);

    /** Shows the user record; null means logged out. Called after each {@link #refreshData()}. */
    protected void updateUserInfo(ArrayMap<String, Object> user) {
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        // Falls back to getActivity when the context handed in is not itself an Activity.
        activity = ctx instanceof Activity ? (Activity) ctx : getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Reloads the logged-in user and hands it to {@link #updateUserInfo(ArrayMap)}; logged out (or
     * once the server says the login is gone) it hands over null.
     */
    public void refreshData() {
        // Logged out, no request is made and the subclass is told null at once.
        if (!AppConfig.isLogin) {
            showUser(null);
            return;
        }
        new UserInfoLoader(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                showUser(data);
            }

            @Override
            public void onError(ArrayMap<String, Object> reply, Context ctx) {
                // isLogin is read again here: if it is false by the time the error arrives, the
                // logged-out state is shown; any other error goes to the base handling and the
                // shown user stays as it was.
                if (!AppConfig.isLogin) {
                    showUser(null);
                    return;
                }
                super.onError(reply, ctx);
            }
        }).update();
    }

    private void showUser(ArrayMap<String, Object> user) {
        // Replies arrive later, so a fragment that is detached or whose view is gone skips the
        // update instead of touching dead views.
        if (rootView != null && isAdded()) {
            updateUserInfo(user);
        }
    }

    /** A view of this fragment's layout, or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Null before onCreateView; the cast is unchecked, so a wrong T fails where the caller
        // assigns the result.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    /** The value as an int: numbers are truncated, "12.0" gives 12, null and anything else 0. */
    public int toInt(Object value) {
        return BaseActivity.intOf(value);
    }

    /** The value as text: "" for null, whole floating numbers without ".0" (12.0 gives "12"). */
    public String toStr(Object value) {
        return BaseActivity.textOf(value);
    }

    /** True for null and for values whose text is blank. */
    public boolean isEmpty(Object value) {
        // "  ", "" and null count as empty; 0 and false do not, since only their text is tested.
        return value == null || String.valueOf(value).trim().isEmpty();
    }

    /** Sets a TextView of this fragment to the value as HTML. */
    public void setViewText(int id, Object value) {
        setViewText(rootView, id, value);
    }

    /** Sets a TextView inside the given view to the value as HTML. */
    public void setViewText(View parent, int id, Object value) {
        // A null parent (no layout yet, no window, no activity) makes every text setter a no-op;
        // ids that are missing or not TextViews are ignored too.
        if (parent == null) {
            return;
        }
        View view = parent.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(BaseActivity.html(toStr(value)));
        }
    }

    /** Sets a TextView of a dialog window to the text as HTML. */
    public void setWindowText(Window window, int id, String value) {
        // Searches the window's decor view, so ids inside a dialog's content are found.
        setViewText(window == null ? null : window.getDecorView(), id, value);
    }

    /** Sets a TextView of another activity (e.g. a landing page with the floating button) as HTML. */
    public void setActivityText(Activity target, int id, String value) {
        setViewText(target == null ? null : target.getWindow().getDecorView(), id, value);
    }

    /** The tips dialog of BaseActivity.showTipsDialog on the host activity. */
    public void showTipDialog(String title, String message, String button, boolean oneButton, DialogAction action) {
        if (activity != null) {
            // Skipped while the fragment has no host.
            BaseActivity.showTipsDialog(activity, title, message, button, oneButton, action);
        }
    }

    /**
     * Makes the host's status bar transparent with the content drawn under it.
     *
     * @param darkText true for dark status-bar icons
     */
    public void setImmersive(boolean darkText) {
        if (activity != null) {
            BaseActivity.applyTransparentStatusBar(activity.getWindow(), darkText);
        }
    }

    /** Immersive status bar with dark icons (true) or light icons (false). */
    public void setLightStatusBar(boolean light) {
        // Same as setImmersive: true gives dark icons, for a light status bar.
        setImmersive(light);
    }

    /** Status bar height in px (0 when the system does not say). */
    public int getStatusBarHeight() {
        return context == null ? 0 : BaseActivity.statusBarHeight(context);
    }

    /** Starts a screen of the app. */
    public void startActivity(Class<?> cls) {
        // Uses the recorded host as the Intent's context.
        startActivity(new Intent(activity, cls));
    }

    /** JavaScript and DOM storage on, pages open inside the view. */
    public void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
    }
}
