/*
 * Holds the agreement text the server returns under data.text, next to MoneyBo's code and
 * error_txt.
 */
package com.mirora.dmh.bean;

/**
 * 协议内容（如提现协议）
 */
public class AgreementBean extends MoneyBo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String text;

        public String getText() {
            return text;
        }
    }
}
