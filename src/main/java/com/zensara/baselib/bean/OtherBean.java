package com.zensara.baselib.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Bottom row of the home list with three entry images (iv_one, iv_two, iv_three).
 */
public class OtherBean implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 4;
    }
}
