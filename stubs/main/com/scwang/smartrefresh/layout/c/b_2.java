// Stand-in for SmartRefreshLayout 1.x: its OnLoadMoreListener (listener.OnLoadMoreListener), under the shrunk name b_2.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

/** Stand-in for SmartRefreshLayout's OnLoadMoreListener; a is onLoadMore. */
public interface b_2 {
    void a(j refreshLayout);
}
