package com.zensara.newguide.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Loan calculator of the detail page. init() takes the amount, the term (num of deadlineType
 * units, "天" or "月"), the rate (a fraction, 0.0005 for 0.05%) and the period of that rate
 * (rateType "日", "月" or "年"). A month counts 30 days, a year 360 days (12 months).
 * Interest is simple: amount * rate per period * periods; the average repayment per day or per
 * month is (amount + interest) / periods.
 */
public class LoanUtil {
    private static final LoanUtil sInstance = new LoanUtil();

    private double borrowing;
    private double deadlineNum;
    private String deadlineType;
    private double rate;
    private String rateType;

    public static LoanUtil getInstance() {
        return sInstance;
    }

    public void init(float borrowing, float deadlineNum, String deadlineType, float rate, String rateType) {
        this.borrowing = borrowing;
        this.deadlineNum = deadlineNum;
        this.deadlineType = deadlineType;
        // The rate comes from a percent text with at most 4 decimals: 6 decimals drop the float noise
        this.rate = new BigDecimal(String.valueOf(rate)).setScale(6, RoundingMode.HALF_UP).doubleValue();
        this.rateType = rateType;
    }

    /** Interest rate per day. */
    public double dayInterest() {
        double day;
        if ("月".equals(rateType)) {
            day = rate / 30;
        } else if ("年".equals(rateType)) {
            day = rate / 360;
        } else {
            day = rate;
        }
        return round(day);
    }

    /** Interest rate per month. */
    public double monthInterest() {
        double month;
        if ("日".equals(rateType) || "天".equals(rateType)) {
            month = rate * 30;
        } else if ("年".equals(rateType)) {
            month = rate / 12;
        } else {
            month = rate;
        }
        return round(month);
    }

    /** Average repayment per day over the term. */
    public double dayPayment() {
        double days = "天".equals(deadlineType) ? deadlineNum : deadlineNum * 30;
        return borrowing / days + borrowing * dayInterest();
    }

    /** Average repayment per month over the term. */
    public double monthPayment() {
        double months = "天".equals(deadlineType) ? deadlineNum / 30 : deadlineNum;
        return borrowing / months + borrowing * monthInterest();
    }

    /** Keeps 8 decimals, so the rate carries no float noise from the division. */
    private static double round(double value) {
        return new BigDecimal(value).setScale(8, RoundingMode.HALF_UP).doubleValue();
    }
}
