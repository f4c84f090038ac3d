/*
 * Date helpers for alarms and sleep times. They use a weekday numbering of 1 for Monday through 7
 * for Sunday alongside Calendar's own DAY_OF_WEEK constants. getNextAlarmTime anchors an h:m:s
 * time to today, moves it past now, then moves it to the first allowed weekday, using toWeekInt to
 * compare days; isExpiredAlarmTime applies the same anchoring test on its own. The remaining
 * methods split a timestamp into display strings or integers and convert between list, array and
 * weekday forms, all in the default time zone through Calendar.getInstance.
 */
package com.tellerix.audio.util;

import android.content.Context;

import com.tellerix.audio.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NextAlarmUtil {


    /**
     * Returns the epoch millis of the next hour:minute:second whose weekday, numbered 1 for Monday
     * to 7 for Sunday, appears in alarmDays. Example: on Wednesday at 10:00 with 08:00 and
     * alarmDays {1}, today's 08:00 has passed, so the base becomes Thursday 08:00. The loop then
     * checks Thursday, Friday, Saturday and Sunday, and matches Monday at offset 4.
     */
    public static long getNextAlarmTime(int hour, int minute, int second, int[] alarmDays) {
        // 设置目标时间的小时、分钟和秒
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, minute);
        alarmTime.set(Calendar.SECOND, second);
        alarmTime.set(Calendar.MILLISECOND, 0);

        // 如果目标时间早于当前时间，则将其推到第二天
        if (alarmTime.getTimeInMillis() < System.currentTimeMillis()) {
            // Only a strictly earlier time moves to tomorrow; a time equal to now stays on today.
            alarmTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        // 查找距离最近的指定星期
        for (int i = 0; i <= 7; i++) {
            // 克隆当前时间并增加天数
            Calendar checkTime = (Calendar) alarmTime.clone();
            // Offsets 0 to 7 cover every weekday from the base day onward, so any value from 1 to
            // 7 in alarmDays is found. Cloning keeps alarmTime as the fixed base for each offset.
            checkTime.add(Calendar.DAY_OF_MONTH, i);

            // 获取当前星期值
            int currentDayValue = toWeekInt(checkTime.get(Calendar.DAY_OF_WEEK));

            // 检查当前日期是否在指定星期中
            for (int day : alarmDays) {
                if (day == currentDayValue) {
                    // 返回符合条件的时间
                    return checkTime.getTimeInMillis();
                }
            }
        }

        // 如果未找到有效的时间，则再推后一天返回
        alarmTime.add(Calendar.DAY_OF_MONTH, 1);
        // Reached only when alarmDays holds no value from 1 to 7, such as an empty array; the
        // result is then one day after the base.
        return alarmTime.getTimeInMillis();

    }

    /**
     * True only when today's hour:minute:second.000 lies strictly before the current time; the
     * date is never advanced.
     */
    public static boolean isExpiredAlarmTime(int hour, int minute, int second) {
        // 设置目标时间的小时、分钟和秒
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, minute);
        alarmTime.set(Calendar.SECOND, second);
        alarmTime.set(Calendar.MILLISECOND, 0);

        // 如果目标时间早于当前时间，则已过期
        if (alarmTime.getTimeInMillis() < System.currentTimeMillis()) {
            return true;
        }

        return false;

    }


    /**
     * Returns two strings: the hour and minute formatted through the time_format resource, then
     * the localized weekday name.
     */
    public static List<String> getTimeComponentsAsStringList(Context context, long timeStamp) {
        // 创建 Calendar 实例
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        // 提取小时、分钟、秒和星期信息
        int hour = calendar.get(Calendar.HOUR_OF_DAY); // 24小时制的小时
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // 获取星期信息

        // 创建字符串列表
        List<String> timeComponents = new ArrayList<>();

        // 添加时间信息
        timeComponents.add(context.getString(R.string.time_format, hour, minute));

        // 添加星期信息
        int dayResId = 0;
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                dayResId = R.string.sleep_time_monday;
                break;
            case Calendar.TUESDAY:
                dayResId = R.string.sleep_time_tuesday;
                break;
            case Calendar.WEDNESDAY:
                dayResId = R.string.sleep_time_wednesday;
                break;
            case Calendar.THURSDAY:
                dayResId = R.string.sleep_time_thursday;
                break;
            case Calendar.FRIDAY:
                dayResId = R.string.sleep_time_friday;
                break;
            case Calendar.SATURDAY:
                dayResId = R.string.sleep_time_saturday;
                break;
            case Calendar.SUNDAY:
                dayResId = R.string.sleep_time_sunday;
                break;
        }
        // A dayResId still at 0 means no case matched and gives an empty string, so the list
        // always has two entries.
        if (dayResId != 0) {
            timeComponents.add(context.getString(dayResId));
        } else {
            timeComponents.add("");
        }

        return timeComponents;

    }

    // 获取中文星期
    private static String getChineseWeekDay(int dayOfWeek) {
        // Maps a Calendar weekday constant to its Chinese name; any other value gives an empty
        // string.
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return "星期一";
            case Calendar.TUESDAY:
                return "星期二";
            case Calendar.WEDNESDAY:
                return "星期三";
            case Calendar.THURSDAY:
                return "星期四";
            case Calendar.FRIDAY:
                return "星期五";
            case Calendar.SATURDAY:
                return "星期六";
            case Calendar.SUNDAY:
                return "星期日";
            default:
                return "";
        }
    }

    // 获取英文星期
    private static String getEnglishWeekDay(int dayOfWeek) {
        // Same rule as getChineseWeekDay, with English names.
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return "Monday";
            case Calendar.TUESDAY:
                return "Tuesday";
            case Calendar.WEDNESDAY:
                return "Wednesday";
            case Calendar.THURSDAY:
                return "Thursday";
            case Calendar.FRIDAY:
                return "Friday";
            case Calendar.SATURDAY:
                return "Saturday";
            case Calendar.SUNDAY:
                return "Sunday";
            default:
                return "";
        }
    }


    /**
     * Returns [hour 0 to 23, minute, second, dayOfWeek]. Here dayOfWeek is the raw Calendar
     * constant (Sunday is 1, Saturday 7), not the 1-for-Monday numbering of toWeekInt.
     */
    public static List<Integer> getTimeComponents(long timeStamp) {
        // 创建 Calendar 实例
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        // 提取小时、分钟、秒和星期信息
        int hour = calendar.get(Calendar.HOUR_OF_DAY); // 24小时制的小时
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // 获取星期信息

        // 创建整型列表
        List<Integer> timeComponents = new ArrayList<>();

        // 添加时间信息
        timeComponents.add(hour);
        timeComponents.add(minute);
        timeComponents.add(second);
        timeComponents.add(dayOfWeek);

        return timeComponents;

    }


    /**
     * 将 List<Integer> 转换为 int[]
     *
     * @param list 输入的整型列表
     * @return 包含列表元素的整型数组
     */
    public static int[] convert(List<Integer> list) {
        // Null and empty input both give a zero-length array rather than null.
        if (list == null || list.isEmpty()) {
            // 处理空列表的情况
            return new int[0]; // 返回一个空数组
        }
        int[] array = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Auto-unboxing throws NullPointerException for a null element.
            array[i] = list.get(i); // 将列表中的每个元素赋值给数组
        }
        return array;
    }

    /**
     * 将星期几（1 为周一，7 为周日）转换为 Calendar 常量
     *
     * @param day
     * @return Calendar 常量 (如 Calendar.MONDAY 等)
     */
    public static int toCalendarDay(int day) {
        // Example: 7 maps to Calendar.SUNDAY, whose value is 1; anything outside 1 to 7, including
        // 0, gives -1.
        switch (day) {
            case 1:
                return Calendar.MONDAY;
            case 2:
                return Calendar.TUESDAY;
            case 3:
                return Calendar.WEDNESDAY;
            case 4:
                return Calendar.THURSDAY;
            case 5:
                return Calendar.FRIDAY;
            case 6:
                return Calendar.SATURDAY;
            case 7:
                return Calendar.SUNDAY;
            default:
                return -1; // 无效输入
        }
    }

    /**
     * 将 Calendar 常量转换为星期几
     *
     * @param calendarDay Calendar 常量 (如 Calendar.MONDAY 等)
     * @return 星期几（1 为周一，7 为周日）
     */
    public static int toWeekInt(int calendarDay) {
        // Inverse of toCalendarDay: Calendar.SUNDAY (1) becomes 7 and Calendar.MONDAY (2) becomes
        // 1. Other values give -1, which never matches an alarm day.
        switch (calendarDay) {
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            case Calendar.SUNDAY:
                return 7;
            default:
                return -1; // 无效输入
        }
    }


}
