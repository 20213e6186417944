// Stand-in for the Pangle (CSJ) ads SDK: a loaded express (banner) ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for Pangle's TTNativeExpressAd. render() hands over, on the main looper, a plain view saying it
 * stands in for a banner ad; the ad counts as shown (onAdShow) once that view is attached to a window, and a
 * tap on it is a click.
 */
public final class TTNativeExpressAd {
    private final TextView view;
    private ExpressAdInteractionListener listener;
    private boolean shown;

    TTNativeExpressAd(Context context, String codeId) {
        view = new TextView(context);
        view.setText("广告（替身）：横幅 " + codeId);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, 2);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShow(v, 2);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Listener of the rendered ad. */
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        AdStandIn.runOnMain(() -> {
            if (listener != null) {
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                listener.onRenderSuccess(view, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
        }, true);
    }

    /** Stops reporting and takes the view off its parent. */
    public void destroy() {
        listener = null;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
