package com.zensara.baselib.bean;

/**
 * A product the user has not applied for yet.
 */
public class GetNoApplyProdBean {
    private int prod_id;
    private String prod_name;

    public int getProd_id() {
        return prod_id;
    }

    public String getProd_name() {
        return prod_name;
    }
}
