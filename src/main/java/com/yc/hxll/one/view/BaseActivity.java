/*
 * Gives every screen one creation order and a kit of shared helpers. onCreate fills mActivity and
 * mContext first, then calls onLoadContentView and onLoad, so subclasses can use both fields and
 * find their views inside onLoad. updateuser feeds setProFile either null or the loaded user
 * record, and skips a screen that is already finishing. The static helpers
 * (applyTransparentStatusBar, statusBarHeight, showTipsDialog, html, textOf, intOf) take their
 * context or window as a parameter, so fragments and callbacks can use them without an activity
 * instance.
 */
package com.yc.hxll.one.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.http.HttpCallback;
import com.yc.hxll.one.user.UserInfoLoader;
import com.yc.hxll.one.util.CommonUtils;
import com.yc.hxll.one.view.dialog.DialogAction;
import com.zhyu.xiguass.R;

/**
 * Base of the app's own screens: runs {@link #onLoadContentView()} and then {@link #onLoad(Bundle)}
 * from onCreate, loads the user for {@link #setProFile(ArrayMap)}, and holds the small text, value,
 * status-bar and dialog helpers the screens share.
 */
public abstract class BaseActivity extends FragmentActivity {

    /** This activity, for callbacks and dialogs. */
    public Activity mActivity;
    /** This activity as a Context. */
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are set before the subclass hooks run, since onLoad and the callbacks it
        // creates read them.
        mActivity = this;
        mContext = this;
        // Content comes first, then onLoad, because onLoad looks up views that exist only once the
        // layout is set.
        onLoadContentView();
        onLoad(savedInstanceState);
    }

    /** Sets the content view; runs before {@link #onLoad(Bundle)}. Screens that set it in onLoad skip it. */
    protected void onLoadContentView() {
    }

    /** Builds the screen. */
    protected abstract void onLoad(Bundle savedInstanceState);

    /** Shows the user record; null means logged out. Called by {@link #updateuser()}. */
    protected void setProFile(ArrayMap<String, Object> user) {
    }

    /**
     * Reloads the logged-in user and hands it to {@link #setProFile(ArrayMap)}; logged out (or once
     * the server says the login is gone) it hands over null.
     */
    public void updateuser() {
        // While logged out no request is made and the screen gets null at once.
        if (!AppConfig.isLogin) {
            setProFile(null);
            return;
        }
        new UserInfoLoader(this, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // The answer can arrive after the user has left, so a finishing screen is not
                // touched.
                if (!isFinishing()) {
                    setProFile(data);
                }
            }

            @Override
            public void onError(ArrayMap<String, Object> reply, Context context) {
                // Reading AppConfig.isLogin again tells the two kinds of error apart. If it has
                // turned false, the screen shows the logged-out state; otherwise the base handling
                // of HttpCallback runs.
                if (!AppConfig.isLogin) {
                    if (!isFinishing()) {
                        setProFile(null);
                    }
                    return;
                }
                super.onError(reply, context);
            }
        }).update();
    }

    /**
     * Makes the status bar transparent with the content drawn under it.
     *
     * @param darkText true for dark status-bar icons (light pages), false for light icons
     */
    public void setStatusBarFullTransparent(boolean darkText) {
        applyTransparentStatusBar(getWindow(), darkText);
    }

    /** Transparent status bar over the content of a window; dark icons when asked (API 23+). */
    public static void applyTransparentStatusBar(Window window, boolean darkText) {
        if (window == null) {
            return;
        }
        // A status bar color is only drawn when the window draws the system bar backgrounds and
        // the translucent flag is off, hence the clear and add before setting it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lays the content under the bar; LAYOUT_STABLE keeps the insets the
        // same when the system bars change.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light-bar flag exists only from API 23, so older devices keep light icons even when
        // darkText is true.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The whole flag set is written at once, replacing any system UI flags set earlier on the
        // decor view.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** Status bar height in px (0 when the system does not say). */
    public int getStatusBarHeight() {
        return statusBarHeight(this);
    }

    /** Status bar height in px of the given context's resources. */
    public static int statusBarHeight(Context context) {
        // getIdentifier returns 0 for an unknown name, which the next line turns into a height of
        // 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Shows a tips dialog. One button ({@code oneButton} true): the button dismisses the dialog and
     * calls {@link DialogAction#onConfirm()}. Two buttons: "取消" calls onNegative(dialog), the
     * button calls onPositive(dialog) and then onConfirm(); those hooks dismiss the dialog
     * themselves. With a null action every button just dismisses.
     */
    public void showTipsDialog(String title, String message, String button, boolean oneButton, DialogAction action) {
        showTipsDialog(this, title, message, button, oneButton, action);
    }

    /** A one-button tips dialog with the button "我知道了" and no action. */
    public void showCustomTipsDialog(String title, String message) {
        showTipsDialog(title, message, "我知道了", true, null);
    }

    /** The tips dialog of {@link #showTipsDialog(String, String, String, boolean, DialogAction)} on any context. */
    public static void showTipsDialog(Context context, String title, String message, String button,
                                      boolean oneButton, DialogAction action) {
        // A finishing activity gets no dialog; other contexts are not checked.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown first so that its own layout is installed; the window content set
        // afterwards replaces that layout instead of being replaced by it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.base_dialog_tips);
        // A transparent window background leaves only the layout's own background drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do nothing, so a button is the only way to close the
        // dialog.
        dialog.setCancelable(false);
        TextView titleView = window.findViewById(R.id.base_tips_title);
        titleView.setText(html(title == null ? "" : title));
        // The title view is hidden for a null or empty title; for example, a title of "" gives
        // GONE.
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) window.findViewById(R.id.base_tips_message)).setText(html(message == null ? "" : message));
        TextView confirm = window.findViewById(R.id.base_tips_confirm);
        // A null or empty label falls back to 确定.
        confirm.setText(button == null || button.isEmpty() ? "确定" : button);
        TextView negative = window.findViewById(R.id.base_tips_negative);
        if (oneButton) {
            negative.setVisibility(View.GONE);
            confirm.setOnClickListener(v -> {
                dialog.dismiss();
                if (action != null) {
                    action.onConfirm();
                }
            });
        } else {
            negative.setVisibility(View.VISIBLE);
            negative.setOnClickListener(v -> action.onNegative(dialog));
            confirm.setOnClickListener(v -> action.onPositive(dialog));
        }
    }

    /** Short toast. */
    public void showToast(String message) {
        CommonUtils.showToast(mContext, message);
    }

    /** Sets a TextView of this screen to the value as HTML (null shows nothing). */
    public void setText(int id, Object value) {
        // The decor view spans the whole window, so any TextView of the layout can be reached by
        // its id.
        setText(getWindow().getDecorView(), id, value);
    }

    /** Sets a TextView inside the given view to the value as HTML. */
    public void setText(View parent, int id, Object value) {
        if (parent == null) {
            return;
        }
        View view = parent.findViewById(id);
        // Ids that are missing or are not TextViews are ignored silently.
        if (view instanceof TextView) {
            ((TextView) view).setText(html(tostring(value)));
        }
    }

    /** Sets a TextView of a dialog window to the text as HTML. */
    public void setText(Window window, int id, String value) {
        // A null window becomes a null parent, which the View overload ignores.
        setText(window == null ? null : window.getDecorView(), id, value);
    }

    /** Renders text with HTML markup; line breaks are kept. */
    public static Spanned html(String text) {
        // The text must not be null; the callers above map null to "". Newlines become <br/> first
        // because HTML parsing folds plain line breaks into spaces, so "a\nb" shows on two lines.
        String source = text.replace("\n", "<br/>");
        // FROM_HTML_MODE_LEGACY, available from API 24, behaves like the one-argument form used on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    /** The value as text: "" for null, whole floating numbers without ".0". */
    public String tostring(Object value) {
        return textOf(value);
    }

    /** The value as text, shared with the fragments: "" for null, whole floating numbers without ".0". */
    public static String textOf(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // Only whole, finite values below 1e15 in size lose their fraction: 12.0 gives "12",
            // 12.5 stays "12.5", and 1e20 keeps String.valueOf's "1.0E20". NaN fails the first
            // test.
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }

    /** The value as an int: numbers are truncated, "12.0" gives 12, null and anything else 0. */
    public int parseint(Object value) {
        return intOf(value);
    }

    /** The value as an int, shared with the fragments: numbers are truncated, "12.0" gives 12, else 0. */
    public static int intOf(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            // Numbers are cut by intValue: 12.9 gives 12 and -3.7 gives -3, and a long outside the
            // int range wraps.
            return ((Number) value).intValue();
        }
        String text = String.valueOf(value).trim();
        try {
            // Plain integers are parsed first; on failure the text is tried as a double, so "12.0"
            // gives 12, "1e3" gives 1000, and "abc" or "" gives 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** True for null and for values whose text is blank. */
    public boolean strempty(Object value) {
        // Blank means whitespace only after trim, so "  " is empty but "0" is not.
        return value == null || String.valueOf(value).trim().isEmpty();
    }

    /** dp to px with this screen's density. */
    public int diptopx(int dp) {
        return CommonUtils.dp2px(this, dp);
    }

    /** Starts another screen of the app. */
    public void startActivity(Class<?> cls) {
        // The intent is explicit and stays inside this app; no flags or extras are added.
        startActivity(new Intent(this, cls));
    }
}
