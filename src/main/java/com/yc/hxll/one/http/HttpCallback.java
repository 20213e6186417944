/*
 * Default result hooks for HttpRequest, built so a subclass that overrides nothing still shows
 * business errors and stays silent on missing replies.
 */
package com.yc.hxll.one.http;

import android.content.Context;
import android.util.ArrayMap;
import android.widget.Toast;

/**
 * Receives the outcome of an {@link HttpRequest} on the main thread. Every hook is concrete, so a
 * subclass overrides only what it needs: a business error reaches {@code onError(reply, ctx)},
 * whose base hands on to {@code onFailure(reply, ctx)} (a toast of "message"); a request without
 * any reply reaches {@code onFailure()}, whose base hands on to {@code onError()}.
 */
public class HttpCallback {

    /** Success: the reply's "data" object. */
    public void onSuccess(ArrayMap<String, Object> data) {
    }

    /** Business error: the reply map holds code, message and details. */
    public void onError(ArrayMap<String, Object> reply, Context context) {
        // A subclass that overrides onError drops this hand-off, so it shows no toast unless it
        // calls super.
        onFailure(reply, context);
    }

    /** Business error, default display: shows the reply's message as a toast. */
    public void onFailure(ArrayMap<String, Object> reply, Context context) {
        // A null reply, a missing or empty message, or a null context shows nothing; a non-string
        // message is shown through toString.
        Object message = reply == null ? null : reply.get("message");
        if (context != null && message != null && message.toString().length() > 0) {
            Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /** No reply at all (network error or unreadable reply). */
    public void onFailure() {
        // A subclass overriding onFailure() without calling super never reaches onError().
        onError();
    }

    /** No reply at all, second name; the base does nothing. */
    public void onError() {
    }
}
