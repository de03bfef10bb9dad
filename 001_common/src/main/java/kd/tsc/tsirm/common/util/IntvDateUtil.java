/*
 * Static helpers that turn an interview date plus a seconds-from-midnight offset into an exact
 * timestamp, and format a date with a caller-given pattern.
 */
package kd.tsc.tsirm.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 面试日期时间工具
 */
public class IntvDateUtil {

    private IntvDateUtil() {
    }

    /**
     * 面试日期拼接时点
     *
     * @param day  面试日期，只取年月日
     * @param time 当天的时点，零点起的秒数
     * @return 精确到秒的面试时间
     */
    public static Date getIntvDateTime(Date day, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Adds the offset in milliseconds to local midnight of day; for example time 32700 (9:05)
        // gives 09:05:00 that day, and a value over 86400 rolls into the next day.
        return new Date(calendar.getTimeInMillis() + time * 1000L);
    }

    /**
     * 按格式输出日期，如 "HH:mm"
     */
    public static String getIntvDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
