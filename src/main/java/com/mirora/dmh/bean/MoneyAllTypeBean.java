package com.mirora.dmh.bean;

import java.util.List;

/**
 * 任务大厅的全部分类
 */
public class MoneyAllTypeBean extends MoneyBo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Held as text; the hall turns it into a number for the typeIds filter.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
