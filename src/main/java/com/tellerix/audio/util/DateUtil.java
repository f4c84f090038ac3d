/*
 * Static date and time helpers that create a new SimpleDateFormat on every call, so no formatter
 * state is shared between calls. They also sort a timestamp into a part of the day.
 */
package com.tellerix.audio.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间格式化工具类
 */
public class DateUtil {

    public enum TimePeriod {
        MORNING, AFTERNOON, EVENING
    }

    public static String convertAbsoluteTime(long absoluteTimeInMilliseconds) {
        // Uses the default locale and the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(absoluteTimeInMilliseconds));
    }

    /**
     * 将时间戳转换为 yyyy-MM-dd 格式日期
     */
    public static String convertToDate(long relativeTimestampInMillis) {
        // Locale.CHINA affects only the locale-dependent symbols; the time zone is still the
        // device default.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return dateFormat.format(new Date(relativeTimestampInMillis));
    }

    //获取上午、下午、晚上
    public static TimePeriod getTimePeriod(long timestamp, TimeZone timeZone) {
        // 创建一个 Calendar 对象，并设置其时区为指定的时区
        Calendar calendar = Calendar.getInstance(timeZone);
        // The hour is read in the given zone, so the same instant can fall into different periods
        // in different zones.
        calendar.setTimeInMillis(timestamp);

        // 获取小时数 (24小时制)
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // 判断是上午、下午还是晚上
        if (hour >= 6 && hour < 12) {
            // Hours 6 to 11 are morning and 12 to 17 are afternoon. Every other hour, including 0
            // to 5, counts as evening, so 05:30 returns EVENING.
            return TimePeriod.MORNING;  // 上午
        } else if (hour >= 12 && hour < 18) {
            return TimePeriod.AFTERNOON;  // 下午
        } else {
            return TimePeriod.EVENING;  // 晚上
        }
    }


    public static String convertMillisecondsToHHMMSS(long milliseconds) {


        // Example: 3723500 ms is 3723 s, which formats as 01:02:03. Hours are not wrapped at 24,
        // so 90000000 ms gives 25:00:00.
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, secs);
    }

    public static String convertMillisecondsToMMSS(long milliseconds) {


        long seconds = milliseconds / 1000;
        // Minutes are not wrapped at 60, so 3723500 ms gives 62:03.
        long minutes = (seconds) / 60;
        long secs = seconds % 60;

        return String.format("%02d:%02d", minutes, secs);
    }

    public static String convertData(Date date, String pattern) {
        // The pattern is applied with the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    public static String convertAbsoluteTime(long absoluteTimeInMilliseconds, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(new Date(absoluteTimeInMilliseconds));
    }

    public static String getCurrentDateString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // DateFormat.format accepts a Number and treats it as epoch milliseconds.
        return dateFormat.format(System.currentTimeMillis());
    }
}
