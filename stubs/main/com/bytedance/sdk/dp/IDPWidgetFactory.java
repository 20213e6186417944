// Stand-in for the ByteDance content (DP / Pangrowth) SDK: the widget factory.
package com.bytedance.sdk.dp;

/** Stand-in for IDPWidgetFactory: makes the short-video "draw" feed. */
public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);
}
