// Stand-in for com.scwang.smartrefresh.layout.listener.OnRefreshListener (SmartRefreshLayout 1.x):
// only the members this app calls.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Pull-to-refresh started. */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
