/*
 * Turns a timestamp into relative time text measured from the current clock, with a calendar date
 * for old times.
 */
package cn.valririo.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time text helpers.
 */
public class FormatUtils {

    public static class DateFormatUtils {

        /**
         * Relative time for a list: 刚刚, x分钟前, x小时前, x天前 (under 30 days), else the date.
         */
        public static String getStandardDate(long millis) {
            // A future millis makes diff negative, which is below one minute, so it reads 刚刚.
            long diff = System.currentTimeMillis() - millis;
            long minute = 60 * 1000L;
            long hour = 60 * minute;
            long day = 24 * hour;
            if (diff < minute) {
                return "刚刚";
            }
            if (diff < hour) {
                // Integer division floors: a diff of 150 seconds gives 2分钟前.
                return diff / minute + "分钟前";
            }
            if (diff < day) {
                return diff / hour + "小时前";
            }
            if (diff < 30 * day) {
                return diff / day + "天前";
            }
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
        }
    }
}
