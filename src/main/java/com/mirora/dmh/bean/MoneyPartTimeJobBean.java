/*
 * Turns JSON text into job entries with Gson: objectFromData reads a whole response and fills the
 * data key as a List of DataBean, while DataBean.objectFromData reads a single entry on its own.
 * Gson matches JSON keys to field names, so a renamed field silently stays unset.
 */
package com.mirora.dmh.bean;

import com.google.gson.Gson;

import java.util.List;

public class MoneyPartTimeJobBean extends MoneyBo {

    /**
     * Stays null when the JSON has no data key, so iterating getData without a null check can
     * throw.
     */
    private List<DataBean> data;

    public static MoneyPartTimeJobBean objectFromData(String str) {

        // Builds a new Gson on every call, and malformed JSON makes fromJson throw
        // JsonSyntaxException.
        return new Gson().fromJson(str, MoneyPartTimeJobBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * All six fields are Strings, so amt and finishedCount reach callers as text to parse.
         */
        private String amt;
        private String finishedCount;
        private String id;
        private String taskLogo;
        private String taskTag;
        private String title;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getFinishedCount() {
            return finishedCount;
        }

        public void setFinishedCount(String finishedCount) {
            this.finishedCount = finishedCount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTaskLogo() {
            return taskLogo;
        }

        public void setTaskLogo(String taskLogo) {
            this.taskLogo = taskLogo;
        }

        public String getTaskTag() {
            return taskTag;
        }

        public void setTaskTag(String taskTag) {
            this.taskTag = taskTag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
