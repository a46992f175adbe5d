/*
 * Holds the user's profile under data, with balance and both phone fields kept as text. Only
 * avatarUrl and nickName have setters, so they are the only fields that can change after parsing.
 * All other fields stay as the server sent them when the object is turned back into JSON.
 */
package com.mirora.dmh.bean;

/**
 * 用户详细信息。整个对象也以 JSON 在“我的”和设置页之间传递（extra "userInfo"）。
 */
public class QueryUserInfoBean extends MoneyBo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String avatarUrl;
        private String nickName;
        private String mobile;
        /**
         * mobileHide is its own server field and is not derived from mobile here.
         */
        private String mobileHide;
        private String balance;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMobileHide() {
            return mobileHide;
        }

        public String getBalance() {
            return balance;
        }
    }
}
