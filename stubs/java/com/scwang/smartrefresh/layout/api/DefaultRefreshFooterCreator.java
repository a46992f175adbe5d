// Stand-in for com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator (SmartRefreshLayout
// 1.x): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.view.View;

/** Called by each SmartRefreshLayout when it is made; returns the footer shown while loading more. */
public interface DefaultRefreshFooterCreator {
    View createRefreshFooter(Context context, RefreshLayout layout);
}
