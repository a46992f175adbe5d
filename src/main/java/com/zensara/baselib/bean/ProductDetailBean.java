package com.zensara.baselib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of proInfo. rate is a number followed by one unit character ("0.05%"); rate_type is the
 * rate's period ("日", "月" or "年"); deadlineType is the term unit ("天" or "月").
 */
public class ProductDetailBean implements Serializable {
    private String id;
    private String name;
    private int minMoney;
    private int maxMoney;
    private String averageMoney;
    private String money_str;
    private String fastLendingTime;
    private String fastLendingTimeType;
    private int minDeadline;
    private int maxDeadline;
    private String deadlineType;
    private String rate;
    private String rate_type;
    private List<DeadlineSelectBean> deadline_select;
    private String app_amount;
    private String repay_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMinMoney() {
        return minMoney;
    }

    public int getMaxMoney() {
        return maxMoney;
    }

    public String getAverageMoney() {
        return averageMoney;
    }

    public String getMoney_str() {
        return money_str;
    }

    public String getFastLendingTime() {
        return fastLendingTime;
    }

    public String getFastLendingTimeType() {
        return fastLendingTimeType;
    }

    public int getMinDeadline() {
        return minDeadline;
    }

    public int getMaxDeadline() {
        return maxDeadline;
    }

    public String getDeadlineType() {
        return deadlineType;
    }

    public String getRate() {
        return rate;
    }

    public String getRate_type() {
        return rate_type;
    }

    public List<DeadlineSelectBean> getDeadline_select() {
        return deadline_select;
    }

    public String getApp_amount() {
        return app_amount;
    }

    public String getRepay_type() {
        return repay_type;
    }

    /**
     * One term of the popup list: num in deadlineType units, str its label.
     */
    public static class DeadlineSelectBean implements Serializable {
        private int num;
        private String str;

        public int getNum() {
            return num;
        }

        public String getStr() {
            return str;
        }

        /** The popup's ArrayAdapter shows this text. */
        @Override
        public String toString() {
            return str;
        }
    }
}
