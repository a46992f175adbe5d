/*
 * Carries the version check result: a status code, the text describing the new version and the
 * address of the Android package, on top of MoneyBo's code and message.
 */
package com.mirora.dmh.bean;

/**
 * 版本检查结果
 */
public class CheckUpdateBean extends MoneyBo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * 0 无需更新，1 提示更新（每天最多一次），2 强制更新
         */
        private int status;
        private String versionDesc;
        private String urlApkAndroid;

        public int getStatus() {
            return status;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public String getUrlApkAndroid() {
            return urlApkAndroid;
        }
    }
}
