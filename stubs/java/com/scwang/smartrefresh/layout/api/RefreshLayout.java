// Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.x): only the
// members this app calls. (The served 2.x io.github.scwang90 artifacts are built against the old
// android.support libraries, which nothing serves here, so they cannot be used.)
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as seen by listeners and creators. */
public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** true: load-more is not started again until a refresh finishes or false is set. */
    RefreshLayout setNoMoreData(boolean noMoreData);

    /** Ends the refresh after delayed ms (and clears the no-more-data state). */
    RefreshLayout finishRefresh(int delayed);

    /** Colour resources: [0] behind the refresh spinner, [1] the spinner itself. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    /** How far (dp) the header must be pulled to start a refresh. */
    RefreshLayout setHeaderHeight(float dp);
}
