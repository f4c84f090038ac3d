/*
 * Formats hour, minute and second values for the wheel picker as two-digit text. Hours are
 * converted to 12-hour form whenever wheelLayout reports 12-hour mode, and the mode is checked
 * again on every call.
 */
package com.tellerix.audio.ui.customview;

import com.github.gzuliyujiang.wheelpicker.contract.TimeFormatter;

public class SimpleTimeFormatter implements TimeFormatter {

    private final MyTimeWheelLayout wheelLayout;

    public SimpleTimeFormatter(MyTimeWheelLayout wheelLayout) {
        this.wheelLayout = wheelLayout;
    }

    @Override
    public String formatHour(int hour) {
        if (wheelLayout.isHour12Mode()) {
            // Midnight becomes 24 and then has 12 subtracted, so it displays as 12. For example,
            // 13 becomes 1, while 12 is left as 12.
            if (hour == 0) {
                hour = 24;
            }
            if (hour > 12) {
                hour -= 12;
            }
        }

        return (hour < 10 ? "0" : "") + hour;
    }

    @Override
    public String formatMinute(int minute) {
        return (minute < 10 ? "0" : "") + minute;
    }

    @Override
    public String formatSecond(int second) {
        return (second < 10 ? "0" : "") + second;
    }

}
