/*
 * Formats a number as text with exactly two decimals.
 */
package com.zensara.newguide.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FormatUtil {

    /**
     * Two decimals, rounded half up: 1234.5 -> "1234.50".
     */
    public static String format(double value) {
        // Rounding the printed decimal makes 2.675 give "2.68".
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
