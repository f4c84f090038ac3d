// Stand-in for com.github.gzuliyujiang.wheelpicker.entity.TimeEntity of the unserved AndroidPicker
// library: an hour, minute and second (a new one is midnight).
package com.github.gzuliyujiang.wheelpicker.entity;

import java.io.Serializable;

public class TimeEntity implements Serializable {
    private int hour;
    private int minute;
    private int second;

    public static TimeEntity target(int hour, int minute, int second) {
        TimeEntity entity = new TimeEntity();
        entity.hour = hour;
        entity.minute = minute;
        entity.second = second;
        return entity;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
