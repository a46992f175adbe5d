// Stand-in for com.scwang.smartrefresh.header.DropBoxHeader (SmartRefreshLayout 1.x extra headers):
// only the members this app calls. The stand-in SmartRefreshLayout shows the pull as androidx
// SwipeRefreshLayout's spinner (coloured by the layout's primary colours), so this header is a
// plain view that is made but not shown.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

public class DropBoxHeader extends View {
    public DropBoxHeader(Context context) {
        super(context);
    }
}
