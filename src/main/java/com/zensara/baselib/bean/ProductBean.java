/*
 * Holds one product of the lists as parsed from the reply. The list code sets itemType to choose
 * between a full-width row and a grid card.
 */
package com.zensara.baselib.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A product of the lists. itemType is not in the reply: the list sets it, 3 for a full-width
 * row, 31 for a grid card.
 */
public class ProductBean implements MultiItemEntity {
    /**
     * These values share the item-type space of the home list with 1, 2, 4, 99 and 100 used by the
     * other row beans, so they must stay distinct.
     */
    public static final int TYPE_LIST = 3;
    public static final int TYPE_GRID = 31;

    private String id;
    private String name;
    private String logo;
    private String money_str;
    private String averageMoney;
    private String deadline;
    private String rate;
    private String rate_type;
    private boolean showLabel;
    /**
     * Gson creates the bean through the implicit no-arg constructor, so this TYPE_LIST default
     * holds unless setItemType changes it.
     */
    private int itemType = TYPE_LIST;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getMoney_str() {
        return money_str;
    }

    public String getAverageMoney() {
        return averageMoney;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getRate() {
        return rate;
    }

    public String getRate_type() {
        return rate_type;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    /**
     * The reply has no such field, so only this setter changes the row type before the adapter
     * reads it.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
