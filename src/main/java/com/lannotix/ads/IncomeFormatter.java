/*
 * Turns an amount into short text: it truncates to a whole number, divides by 1000 until the
 * magnitude is below 1000, and appends the suffix for the number of divisions.
 */
package com.lannotix.ads;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Shows an amount in short form: whole numbers below a thousand, then two decimals with K, M, B,
 * T and after them aa, ab, ... for each further thousandfold.
 */
public class IncomeFormatter {
    private static final String[] UNITS = {"", "K", "M", "B", "T"};
    private static final BigDecimal THOUSAND = new BigDecimal(1000);

    public static String format(BigDecimal amount) {
        BigDecimal value = amount.setScale(0, RoundingMode.DOWN);
        int unit = 0;
        while (value.abs().compareTo(THOUSAND) >= 0) {
            // Dividing by 1000 always ends in an exact decimal, so this divide without a scale
            // cannot throw.
            value = value.divide(THOUSAND);
            unit++;
        }
        if (unit == 0) {
            return value.toPlainString();
        }
        // Digits are cut, not rounded: 1234567 becomes 1.234567 after two divisions and prints as
        // "1.23M".
        return value.setScale(2, RoundingMode.DOWN).toPlainString() + unitName(unit);
    }

    private static String unitName(int unit) {
        if (unit < UNITS.length) {
            return UNITS[unit];
        }
        int n = unit - UNITS.length;
        // Past T, unit 5 is "aa", 6 is "ab" and 31 is "ba".
        return "" + (char) ('a' + n / 26 % 26) + (char) ('a' + n % 26);
    }
}
