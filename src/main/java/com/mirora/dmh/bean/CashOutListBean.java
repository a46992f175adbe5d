/*
 * Maps the cash-out record response onto rows for a grouped, multi-type list. Each month object is
 * a group row whose getItemType returns MoneyCashOutAdapter.ITEM_TYPE_PARENT_CASH_OUT. Each record
 * in its list returns ITEM_TYPE_SUB_CASH_OUT. The adapter uses these types to choose a layout per
 * row.
 */
package com.mirora.dmh.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mirora.dmh.adapter.MoneyCashOutAdapter;

import java.util.List;

/**
 * 提现账单：按月分组，每组可展开为该月的提现记录。
 */
public class CashOutListBean extends MoneyBo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Months come in the order the server sends them; the list is null when the key is absent.
         */
        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        /**
         * One month: the group row (item type 1) whose children are its cash-out records.
         */
        public static class ListBeanX extends AbstractExpandableItem<ListBeanX.ListBean> implements MultiItemEntity {

            private String month;
            private List<ListBean> list;

            public String getMonth() {
                return month;
            }

            public List<ListBean> getList() {
                return list;
            }

            @Override
            public int getItemType() {
                // All months share this group type, so all months share one row layout.
                return MoneyCashOutAdapter.ITEM_TYPE_PARENT_CASH_OUT;
            }

            /**
             * One cash-out record (item type 2). status 0 and 1 get their own colours in the list.
             */
            public static class ListBean implements MultiItemEntity {

                private String title;
                private String time;
                /**
                 * amount stays as text in the server's format; nothing here parses or rounds it.
                 */
                private String amount;
                /**
                 * A missing status reads as 0, the int default, so such a record gets the status-0
                 * colour.
                 */
                private int status;
                private String statusDesc;

                public String getTitle() {
                    return title;
                }

                public String getTime() {
                    return time;
                }

                public String getAmount() {
                    return amount;
                }

                public int getStatus() {
                    return status;
                }

                public String getStatusDesc() {
                    return statusDesc;
                }

                @Override
                public int getItemType() {
                    // Every cash-out row reports the same child type, whatever its status.
                    return MoneyCashOutAdapter.ITEM_TYPE_SUB_CASH_OUT;
                }
            }
        }
    }
}
