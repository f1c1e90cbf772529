// Stand-in for org.kymjs.kjframe.utils.StringUtils (KJFrameForAndroid): string and date-text helpers.
package org.kymjs.kjframe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

    /** null, "" or only blanks. */
    public static boolean isEmpty(String input) {
        return input == null || input.trim().length() == 0;
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" (as Timestamp.toString() gives, fraction ignored); null if it does not fit. */
    public static Date toDate(String sdate) {
        if (sdate == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The time of sdate (see toDate) as 刚刚 / N分钟前 / N小时前 / N天前, or its date after 30 days. */
    public static String friendlyTime(String sdate) {
        Date time = toDate(sdate);
        if (time == null) {
            return "";
        }
        long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    /** Now, formatted with pattern. */
    public static String getDataTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** str as an int, or defValue if it is not one. */
    public static int toInt(String str, int defValue) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
