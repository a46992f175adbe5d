/*
 * Holds the withdrawal account under data. Alipay and bank card fields sit in one object, so a
 * reader checks status first and then cardNo to know which fields apply.
 */
package com.mirora.dmh.bean;

/**
 * 提现账户信息：status 1 表示已绑定；cardNo 为空时为支付宝账户，否则为银行卡。
 */
public class WithDrawalBean extends MoneyBo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A missing status reads as 0, the int default, which is not 1 and so counts as not bound.
         */
        private int status;
        private String name;
        private String zfbAccount;
        private String cardNo;
        private String bankName;
        private String logoUrl;

        public int getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getZfbAccount() {
            return zfbAccount;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getBankName() {
            return bankName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }
}
