package com.mirora.dmh.bean;

/**
 * 兼职任务详情
 */
public class PartTimeTaskDetailBean extends MoneyBo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The list row's fields (title, taskLogo, taskTag, amt, finishedCount) plus the detail ones.
     */
    public static class DataBean extends MoneyPartTimeJobBean.DataBean {

        /**
         * 1 QQ, 2 微信, 3 电话
         */
        private int contactType;
        private String contactValue;
        private String jobDesc;
        private String workContent;
        private String workSalary;
        private String jobAsk;
        /**
         * 1 when the logged-in user has signed up.
         */
        private int yesnoSignup;

        public int getContactType() {
            return contactType;
        }

        public String getContactValue() {
            return contactValue;
        }

        public String getJobDesc() {
            return jobDesc;
        }

        public String getWorkContent() {
            return workContent;
        }

        public String getWorkSalary() {
            return workSalary;
        }

        public String getJobAsk() {
            return jobAsk;
        }

        public int getYesnoSignup() {
            return yesnoSignup;
        }
    }
}
