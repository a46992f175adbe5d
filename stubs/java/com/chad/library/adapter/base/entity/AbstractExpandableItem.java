// Stand-in for com.chad.library.adapter.base.entity.AbstractExpandableItem (BaseRecyclerViewAdapterHelper 2.x):
// only the members this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * A group row whose sub items BaseQuickAdapter.expand(position) inserts below it and
 * collapse(position) removes again.
 */
public abstract class AbstractExpandableItem<T> {
    private boolean mExpandable = false;
    private List<T> mSubItems;

    public boolean isExpanded() {
        return mExpandable;
    }

    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    public List<T> getSubItems() {
        return mSubItems;
    }

    public void setSubItems(List<T> list) {
        mSubItems = list;
    }
}
