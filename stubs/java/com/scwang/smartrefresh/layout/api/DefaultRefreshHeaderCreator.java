// Stand-in for com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator (SmartRefreshLayout
// 1.x): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.view.View;

/**
 * Called by each SmartRefreshLayout when it is made; it may set up the layout (colours, header
 * height) and returns the header.
 */
public interface DefaultRefreshHeaderCreator {
    View createRefreshHeader(Context context, RefreshLayout layout);
}
