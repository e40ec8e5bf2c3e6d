// Replacement of AndroidPicker's DateUtils (not served): the member this app calls.
package cn.qqtheme.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

    /** The current date and time written with the given SimpleDateFormat pattern. */
    public static String formatDate(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(Calendar.getInstance(Locale.CHINA).getTime());
    }
}
