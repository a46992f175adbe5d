/*
 * The data class has no fields, so Gson reads none of the keys inside it.
 */
package com.mirora.dmh.bean;

/**
 * 首页的快速开始结果；调用方只转交 data，不读取其中的字段。
 */
public class MoneyFastStartBean extends MoneyBo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
