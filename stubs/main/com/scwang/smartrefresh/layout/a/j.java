// Stand-in for SmartRefreshLayout 1.x: its RefreshLayout interface (api.RefreshLayout), under the shrunk name j.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.c.b_2;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout, kept under the shrunk name the code uses. The comments
 * give the real 1.1.0 names.
 */
public interface j {
    /** setEnableRefresh. */
    j G(boolean enabled);

    /** setEnableAutoLoadMore (assumed; see SmartRefreshLayout). */
    j D(boolean enabled);

    /** resetNoMoreData. */
    j B();

    /** finishLoadMore. */
    j l();

    /** finishLoadMoreWithNoMoreData. */
    j o();

    /** finishLoadMore(delayed, success, noMoreData). */
    j n(int delayed, boolean success, boolean noMoreData);

    /** setOnLoadMoreListener. */
    j J(b_2 listener);
}
