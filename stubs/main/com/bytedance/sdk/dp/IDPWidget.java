// Stand-in for the ByteDance content (DP / Pangrowth) SDK: a content widget.
package com.bytedance.sdk.dp;

import android.support.v4.app.Fragment;

/** Stand-in for IDPWidget: a feed handed over as a support Fragment, plus play controls. */
public interface IDPWidget {
    Fragment getFragment();

    void resume();

    void pause();

    void destroy();
}
