/*
 * Carries the platform activity lines as a plain list of strings in data.
 */
package com.mirora.dmh.bean;

import java.util.List;

/**
 * 平台动态：每条为一行滚动文字，如 "139****0012已累计支付宝提现53.00元"
 */
public class MoneyDynamicInfoBean extends MoneyBo {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
