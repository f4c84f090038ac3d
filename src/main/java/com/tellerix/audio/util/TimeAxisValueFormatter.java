/*
 * Formats chart axis values as HH:mm clock labels. When a list of sleep detection items is given,
 * the value is used as an index into it and that item's timestamp is shown, with indices past the
 * end clamped to the last item. Otherwise, and for negative indices, the value is read as a count
 * of two-minute steps from today's local midnight.
 */
package com.tellerix.audio.util;

import com.tellerix.audio.data.SleepDetectionItem;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeAxisValueFormatter extends ValueFormatter {
    private List<SleepDetectionItem> info = null;
    public TimeAxisValueFormatter() {

    }

    public TimeAxisValueFormatter(List<SleepDetectionItem> info) {
        this.info = info;
    }

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    @Override
    public String getFormattedValue(float value) {
        if (info != null && !(info == null || info.isEmpty())) {
            // The cast truncates toward zero, so 2.7 becomes index 2 and -0.5 becomes index 0.
            int valueInt = (int) value;
            if (valueInt >= 0 && valueInt < info.size()) {
                SleepDetectionItem item = info.get(valueInt);
                return dateFormat.format(new Date(item.getTimestamp()));

            }

            if (valueInt >= info.size()) {
                SleepDetectionItem item = info.get(info.size() - 1);

                return dateFormat.format(new Date(item.getTimestamp()));
            }
        }
        // Example: value 45 gives 45 × 120,000 = 5,400,000 ms, which is 90 minutes after midnight
        // and is formatted as "01:30".
        long milliseconds = (long) (value * 2 * 60 * 1000); // 每个单位为 2 分钟，转换成毫秒数
        // 创建当前日期的起始时间（即：当天的 0 点）
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // 将 milliseconds 加到起始时间戳上
        long timestamp = calendar.getTimeInMillis() + milliseconds;

        // 将时间戳转换为日期对象
        Date date = new Date(timestamp);
        // 格式化为 HH:mm 格式的字符串
        return dateFormat.format(date);
    }
}
