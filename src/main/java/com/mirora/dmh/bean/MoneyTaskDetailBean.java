/*
 * Models a task detail: the data field holds one DataBean with task text, limits, sums, status
 * codes and time strings, plus an ordered list of TaskStepListBean steps. Each step answers
 * getItemType from its type code, mapping the codes "1" to "6" onto the six TYPE_STEP constants.
 * Every field is a plain property behind a getter and setter, and nothing here parses, checks or
 * converts the values.
 */
package com.mirora.dmh.bean;

import java.util.List;

public class MoneyTaskDetailBean extends MoneyBo {

    /**
     * Null until setData is called; getData returns whatever was last assigned, with no default.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Times, limits, sums and statuses are all kept as raw strings, so their format is
         * whatever the setter received and any date or number work needs parsing first.
         */
        private String createTime;
        private String descMakeOrder;
        private String descTask;
        private String id;
        /**
         * limitAcceptOrder and limitAudit are strings like the surplus and end times, so comparing
         * any of them means parsing both sides.
         */
        private String limitAcceptOrder;
        private String limitAudit;
        private String name;
        private String priceUnnit;
        private String rejectReason;
        /**
         * sumAlreadyMake and sumRemainMake are stored independently, and nothing here checks them
         * against each other or against a limit.
         */
        private String sumAlreadyMake;
        private String sumRemainMake;
        private String taskTypeName;
        private String orderId;
        private String taskStatus;
        private String taskStatusDesc;
        private String timeEnter;
        private String title;
        private String userHeaderUrl;
        /**
         * orderStatus, complainStatus and taskStatus are separate string codes that this class
         * never ties together or validates.
         */
        private String orderStatus;
        private String complainStatus;
        /**
         * The two surplus times and the two end times are set independently, so keeping a
         * remaining time consistent with its end time is left to whoever sets them.
         */
        private String acceptOrderSurplusTime;
        private String auditSurplusTime;
        private String acceptOrderEndTime;
        private String auditEndTime;
        /**
         * Primitive boolean, so it reads false until set, unlike the String fields, which start as
         * null.
         */
        private boolean yesnoTodo;

        public String getAcceptOrderSurplusTime() {
            return acceptOrderSurplusTime;
        }

        public void setAcceptOrderSurplusTime(String acceptOrderSurplusTime) {
            this.acceptOrderSurplusTime = acceptOrderSurplusTime;
        }

        public String getAuditSurplusTime() {
            return auditSurplusTime;
        }

        public void setAuditSurplusTime(String auditSurplusTime) {
            this.auditSurplusTime = auditSurplusTime;
        }

        public String getComplainStatus() {
            return complainStatus;
        }

        public void setComplainStatus(String complainStatus) {
            this.complainStatus = complainStatus;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public boolean isYesnoTodo() {
            return yesnoTodo;
        }

        public void setYesnoTodo(boolean yesnoTodo) {
            this.yesnoTodo = yesnoTodo;
        }


        public String getAcceptOrderEndTime() {
            return acceptOrderEndTime;
        }

        public void setAcceptOrderEndTime(String acceptOrderEndTime) {
            this.acceptOrderEndTime = acceptOrderEndTime;
        }

        public String getAuditEndTime() {
            return auditEndTime;
        }

        public void setAuditEndTime(String auditEndTime) {
            this.auditEndTime = auditEndTime;
        }

        /**
         * An ordinary instance field despite sitting after the accessors; list order is kept as
         * given, and the numSort string on each step is never used for sorting here.
         */
        private List<TaskStepListBean> taskStepList;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDescMakeOrder() {
            return descMakeOrder;
        }

        public void setDescMakeOrder(String descMakeOrder) {
            this.descMakeOrder = descMakeOrder;
        }

        public String getDescTask() {
            return descTask;
        }

        public void setDescTask(String descTask) {
            this.descTask = descTask;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLimitAcceptOrder() {
            return limitAcceptOrder;
        }

        public void setLimitAcceptOrder(String limitAcceptOrder) {
            this.limitAcceptOrder = limitAcceptOrder;
        }

        public String getLimitAudit() {
            return limitAudit;
        }

        public void setLimitAudit(String limitAudit) {
            this.limitAudit = limitAudit;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPriceUnnit() {
            return priceUnnit;
        }

        public void setPriceUnnit(String priceUnnit) {
            this.priceUnnit = priceUnnit;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public void setRejectReason(String rejectReason) {
            this.rejectReason = rejectReason;
        }

        public String getSumAlreadyMake() {
            return sumAlreadyMake;
        }

        public void setSumAlreadyMake(String sumAlreadyMake) {
            this.sumAlreadyMake = sumAlreadyMake;
        }

        public String getSumRemainMake() {
            return sumRemainMake;
        }

        public void setSumRemainMake(String sumRemainMake) {
            this.sumRemainMake = sumRemainMake;
        }

        public String getTaskTypeName() {
            return taskTypeName;
        }

        public void setTaskTypeName(String taskTypeName) {
            this.taskTypeName = taskTypeName;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(String taskStatus) {
            this.taskStatus = taskStatus;
        }

        public String getTaskStatusDesc() {
            return taskStatusDesc;
        }

        public void setTaskStatusDesc(String taskStatusDesc) {
            this.taskStatusDesc = taskStatusDesc;
        }

        public String getTimeEnter() {
            return timeEnter;
        }

        public void setTimeEnter(String timeEnter) {
            this.timeEnter = timeEnter;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUserHeaderUrl() {
            return userHeaderUrl;
        }

        public void setUserHeaderUrl(String userHeaderUrl) {
            this.userHeaderUrl = userHeaderUrl;
        }

        /**
         * Returns the stored list itself, so a caller's changes through it are seen by every other
         * holder of this DataBean.
         */
        public List<TaskStepListBean> getTaskStepList() {
            return taskStepList;
        }

        public void setTaskStepList(List<TaskStepListBean> taskStepList) {
            this.taskStepList = taskStepList;
        }

        /**
         * One step of the task; implementing MultipleItemEntity makes getItemType below derive a
         * view type from the type string.
         */
        public static class TaskStepListBean implements MultipleItemEntity {
            /**
             * Primitive flag, false until set, and read through isIfNeedAddContent.
             */
            private boolean ifNeedAddContent;
            private String contentStep;
            private String descStep;
            /**
             * The step id is an int, while every other id in this file is a String, so matching
             * them needs a conversion.
             */
            private int id;
            private String numSort;
            /**
             * Mutable through its setter, so it can hold content filled in after the step was
             * built.
             */
            private String submitContent;
            /**
             * Only the exact strings "1" to "6" give getItemType a nonzero result.
             */
            private String type;

            public String getContentStep() {
                return contentStep;
            }

            public void setContentStep(String contentStep) {
                this.contentStep = contentStep;
            }

            public String getDescStep() {
                return descStep;
            }

            public void setDescStep(String descStep) {
                this.descStep = descStep;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNumSort() {
                return numSort;
            }

            public void setNumSort(String numSort) {
                this.numSort = numSort;
            }

            public String getSubmitContent() {
                return submitContent;
            }

            public void setSubmitContent(String submitContent) {
                this.submitContent = submitContent;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public boolean isIfNeedAddContent() {
                return ifNeedAddContent;
            }

            public void setIfNeedAddContent(boolean ifNeedAddContent) {
                this.ifNeedAddContent = ifNeedAddContent;
            }

            // Maps the step type to the list item view type; unknown types give 0.
            @Override
            public int getItemType() {
                // Starts at 0 and changes only in a matching case; the default branch sets 0
                // again.
                int itemType = 0;

                // A switch on a String calls hashCode on it, so a null type throws
                // NullPointerException here instead of reaching the default branch; for example,
                // type "5" returns TYPE_STEP_ADD_IMG and "7" returns 0.
                switch (getType()) {
                    case "1":
                        itemType = TYPE_STEP_LINK;
                        break;
                    case "2":
                        itemType = TYPE_STEP_SAVE_IMG;
                        break;
                    case "3":
                        itemType = TYPE_STEP_COPY_TEXT;
                        break;
                    case "4":
                        itemType = TYPE_STEP_NOTE;
                        break;
                    case "5":
                        itemType = TYPE_STEP_ADD_IMG;
                        break;
                    case "6":
                        itemType = TYPE_STEP_EDIT;
                        break;
                    default:
                        itemType = 0;
                        break;
                }

                return itemType;
            }

        }
    }
}
