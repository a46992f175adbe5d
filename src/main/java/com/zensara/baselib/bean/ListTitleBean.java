/*
 * A home list row that carries a section title; item type 2 lets the multi-type adapter choose the
 * title layout.
 */
package com.zensara.baselib.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Section title row of the home list.
 */
public class ListTitleBean implements MultiItemEntity {
    private String title;

    public ListTitleBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
