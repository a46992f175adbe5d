/*
 * Holds the bank name the server returns for a card number under data.bankName, on top of
 * MoneyBo's code and message.
 */
package com.mirora.dmh.bean;

/**
 * 根据银行卡号查询到的银行信息
 */
public class BankInfoBean extends MoneyBo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String bankName;

        public String getBankName() {
            return bankName;
        }
    }
}
