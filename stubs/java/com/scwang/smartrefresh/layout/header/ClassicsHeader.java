// Stand-in for com.scwang.smartrefresh.layout.header.ClassicsHeader (SmartRefreshLayout 1.x): only the
// members this app calls. The stand-in SmartRefreshLayout shows the pull as androidx
// SwipeRefreshLayout's spinner, so this header is a plain view that is made but not shown.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

public class ClassicsHeader extends View {
    public ClassicsHeader(Context context) {
        super(context);
    }
}
