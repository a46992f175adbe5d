package com.mirora.dmh.bean;

/**
 * 用户余额
 */
public class BalanceBean extends MoneyBo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Kept as text, e.g. "12.50"; the wallet compares it with BigDecimal.
         */
        private String balance;

        public String getBalance() {
            return balance;
        }
    }
}
