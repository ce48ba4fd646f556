/*
 * Exact decimal helpers that turn amounts in fen into yuan text, fractions into percentages, and
 * divide, multiply or compare values.
 */
package com.brirerel.xigua.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money (fen to yuan) and rate arithmetic with BigDecimal.
 */
public class BigDecimalutils {
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    /**
     * Two decimals with half-up rounding, so "1234" gives "12.34" and "5" gives "0.05";
     * non-numeric text throws NumberFormatException.
     */
    public static String CalculateMoney(String fen) {
        return new BigDecimal(fen).divide(HUNDRED, 2, RoundingMode.HALF_UP).toPlainString();
    }

    public static double CalculateRate(double value) {
        // valueOf goes through Double.toString, so 0.065 becomes exactly 6.5 rather than a binary
        // rounding error.
        return BigDecimal.valueOf(value).multiply(HUNDRED).doubleValue();
    }

    public static double CalculateRate(String value) {
        // Empty text counts as zero.
        return new BigDecimal(value.isEmpty() ? "0" : value).multiply(HUNDRED).doubleValue();
    }

    public static double div(String a, String b, int scale) {
        // Rounds half-up to the given scale; a b of zero throws ArithmeticException.
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double mul(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double stringToDouble(String value) {
        return new BigDecimal(value).doubleValue();
    }

    public static int compareTo(double a, double b) {
        // BigDecimal comparison ignores scale and returns -1, 0 or 1.
        return BigDecimal.valueOf(a).compareTo(BigDecimal.valueOf(b));
    }
}
