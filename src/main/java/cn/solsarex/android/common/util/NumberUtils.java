package cn.solsarex.android.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting for amounts, which the API sends as text.
 */
public class NumberUtils {
    /**
     * The value with exactly digits decimals, rounded half up, e.g. ("12.5", 2) gives "12.50"; a
     * missing or unreadable value counts as 0.
     */
    public static String toString(String value, int digits) {
        BigDecimal number;
        try {
            number = new BigDecimal(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            number = BigDecimal.ZERO;
        }
        return number.setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    public static String toString(double value, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The value as a float; a missing or unreadable value counts as 0.
     */
    public static float toFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0f;
        }
    }
}
