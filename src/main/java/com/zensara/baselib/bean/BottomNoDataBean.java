package com.zensara.baselib.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * "No more data" row at the end of the home list.
 */
public class BottomNoDataBean implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 99;
    }
}
