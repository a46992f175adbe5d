/*
 * Maps one page of the user's task orders. data.pages is the page count as text, and data.list
 * holds the orders on this page. Each row carries the task and order ids, texts to show, a price,
 * a numeric status with its text, and any reject reason.
 */
package com.mirora.dmh.bean;

import java.util.List;

/**
 * 用户已报名的任务（订单）分页列表
 */
public class OrderBean extends MoneyBo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The page count is text such as "3", so it must be parsed before it can be compared with
         * a page number.
         */
        private String pages;
        /**
         * The list is null when the server leaves the key out, so an empty page and a missing list
         * are different cases.
         */
        private List<ListBean> list;

        public String getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * id is the task id, orderId the user's order for it.
             */
            private String id;
            private String orderId;
            private String title;
            private String name;
            private String taskTypeName;
            private String userHeaderUrl;
            private String createTime;
            /**
             * priceUnit is kept as text and is never parsed here.
             */
            private String priceUnit;
            /**
             * The adapter picks colours by this code (0-12); statusDesc is the text shown, and the
             * "待提交" text opens the give-up / submit popup.
             */
            private int status;
            private String statusDesc;
            /**
             * rejectReason is null when the server leaves the key out.
             */
            private String rejectReason;

            public String getId() {
                return id;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getTitle() {
                return title;
            }

            public String getName() {
                return name;
            }

            public String getTaskTypeName() {
                return taskTypeName;
            }

            public String getUserHeaderUrl() {
                return userHeaderUrl;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getPriceUnit() {
                return priceUnit;
            }

            public int getStatus() {
                return status;
            }

            public String getStatusDesc() {
                return statusDesc;
            }

            public String getRejectReason() {
                return rejectReason;
            }
        }
    }
}
