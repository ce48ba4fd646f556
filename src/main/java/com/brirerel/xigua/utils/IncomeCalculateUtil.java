/*
 * Computes the expected profit of an amount over a number of days at a yearly rate and returns it
 * as text.
 */
package com.brirerel.xigua.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Expected profit in yuan: amount × yearly rate (a fraction) × days / 365.
 */
public class IncomeCalculateUtil {

    /**
     * Example: "10000", "0.05", "73" gives 10000 × 0.05 × 73 / 365 = "100.00"; rate and days must
     * be numeric text.
     */
    public static String calculate(String yuan, String rate, String days) {
        if (TextUtils.isEmpty(yuan)) {
            // An empty amount returns zero profit before any parsing.
            return "0.00";
        }
        return new BigDecimal(yuan).multiply(new BigDecimal(rate)).multiply(new BigDecimal(days))
                .divide(new BigDecimal(365), 2, RoundingMode.HALF_UP).toPlainString();
    }
}
