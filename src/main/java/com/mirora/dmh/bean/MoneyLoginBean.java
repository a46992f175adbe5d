/*
 * Holds the login result under data, with every value kept as text just as the server sends it.
 */
package com.mirora.dmh.bean;

/**
 * 登录结果：用户 id、签名用的 token 和 secret，以及是否已同意协议（"1" 为已同意）
 */
public class MoneyLoginBean extends MoneyBo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String userId;
        private String token;
        private String secret;
        /**
         * This is text, not a boolean, so agreement is checked by comparing it with "1".
         */
        private String yesnoAgreeSecret;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getSecret() {
            return secret;
        }

        public String getYesnoAgreeSecret() {
            return yesnoAgreeSecret;
        }
    }
}
