package cn.solsarex.android.business.duomaishengxian.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates for the query ranges.
 */
public class DateUtil {
    /**
     * The date daysAgo days before today as yyyy-MM-dd (0 = today).
     */
    public static String getLastDayStr(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
