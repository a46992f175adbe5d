package com.mirora.dmh.bean;

import java.util.List;

/**
 * 分页的任务列表（大厅、首页按标签）
 */
public class MoneyHallTaskListBean extends MoneyBo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Both are text, e.g. pageNo "1" and pages "3"; callers compare pageNo with "1" and call
         * toInt() on pages.
         */
        private String pageNo;
        private String pages;
        private List<ListBean> list;

        public String getPageNo() {
            return pageNo;
        }

        public String getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One task row. It has the same fields as a part-time job row, so the lists show it with
         * MoneyHomeRecommendAdapter.
         */
        public static class ListBean extends MoneyPartTimeJobBean.DataBean {
        }
    }
}
