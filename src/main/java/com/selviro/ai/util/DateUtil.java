/*
 * Formats absolute timestamps and millisecond durations as strings, and sorts a timestamp into a
 * morning, afternoon or evening bucket in a given time zone. Duration formatters split whole
 * seconds into hours, minutes and seconds. ms2TimeStr first rounds to the nearest second and then
 * picks a pattern from its rounding code.
 */
package com.selviro.ai.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {


    // 时间周期分类
    public enum TimePeriod {
        MORNING, AFTERNOON, EVENING
    }

    public static String convertAbsoluteTime(long absoluteTime) {
        // Uses the default locale and time zone, and a new formatter each call, since
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(absoluteTime));
    }

    public static String convertAbsoluteTime(long absoluteTime, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(absoluteTime));
    }

    public static TimePeriod getTimePeriod(long timestamp, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timestamp);
        // Hour 0–23 in the given zone; for example, 05:59 falls to EVENING because it is below 6.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // 分类逻辑：6:00-12:00 早上，12:00-18:00 下午，18:00-24:00 和 0:00-6:00 晚上
        if (hour >= 6 && hour < 12) {
            return TimePeriod.MORNING;
        } else if (hour >= 12 && hour < 18) {
            return TimePeriod.AFTERNOON;
        } else {
            return TimePeriod.EVENING;
        }
    }

    //将毫秒转成时分秒字符串
    public static String convertMillisecondsToHHMMSS(long milliseconds) {
        // Sub-second remainder is truncated; for example, 3,725,999 ms gives 3725 s and
        // "01:02:05", while 65,000 ms gives "01:05".
        long totalSeconds = milliseconds / 1000;

        // 计算小时、分钟和秒
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        if (hours == 0) {
            // 格式化为 mm:ss
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            // 格式化为 hh:mm:ss
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    public static String convertMillisecondsToMMSS(long milliseconds) {
        // 计算总秒数
        long totalSeconds = milliseconds / 1000;
        // 计算分钟和秒
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        // 格式化为 mm:ss
        return String.format("%02d:%02d", minutes, seconds);
    }

    public static String convertData(Date date, String format) {
        // Uses the default locale and time zone.
        return new SimpleDateFormat(format).format(date);
    }

    public static String ms2TimeStr(long timeMs, int rounding) {
        // Rounds half up to a whole second: 1500 ms has remainder 500 and becomes 2000 ms. A
        // negative input has a negative remainder and is not rounded.
        long remainder = timeMs % 1000;
        if (remainder >= 500) {
            timeMs = timeMs + (1000 - remainder);//四舍五入
        }
        SimpleDateFormat simpleDateFormat = null;
        boolean timeConditionMatch = timeMs > 0;
        if (timeConditionMatch) {
            // With rounding 0, the code becomes 3 when the duration is at least one hour and 2
            // otherwise.
            if (rounding == 0) {
                if (timeMs >= 3600000L) {
                    rounding = 3;
                } else {
                    rounding = 2;
                }
            }

            if (rounding == 1) {
                simpleDateFormat = new SimpleDateFormat("HH:mm");
            } else if (rounding == 2) {
                simpleDateFormat = new SimpleDateFormat("mm:ss");
            } else if (rounding == 3) {
                simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            }

            // GMT+00:00 makes the formatter treat the millisecond value as a pure duration, so no
            // local offset is added.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            // Code 3 goes through generateTime, so hours are counted past 24 instead of wrapping
            // like the HH pattern.
            return rounding == 3 ? generateTime(timeMs) : simpleDateFormat.format(timeMs);
        } else {
            // Non-positive input returns a zero string; rounding 0 stays 0 here, so it yields
            // "00:00".
            return rounding == 3 ? "00:00:00" : "00:00";
        }
    }

    public static String generateTime(long time) {
        // 不足一秒的部分四舍五入
        int totalSeconds = (int) (time / 1000) + (time % 1000 >= 500 ? 1 : 0);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

}
