package com.zensara.baselib.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Empty-state row: an image (resId 0 hides it), a text, and a retry button shown when action is
 * not empty.
 */
public class EmptyBean implements MultiItemEntity {
    private int resId;
    private String text;
    private String action;

    public EmptyBean(int resId, String text, String action) {
        this.resId = resId;
        this.text = text;
        this.action = action;
    }

    public int getResId() {
        return resId;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    @Override
    public int getItemType() {
        return 100;
    }
}
