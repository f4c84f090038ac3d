/*
 * Holds one alarm's settings as plain fields: time of day, switch, tone, repeat, two time stamps
 * and an enabled flag. It is Serializable with a fixed version number, so the field set should
 * stay stable for stored or passed copies. It does no checks of ranges, so values such as hour 25
 * are kept as given.
 */
package com.tellerix.audio.data;

import java.io.Serializable;

public class AlarmItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private int index;// 闹钟的id
    private int switchAlarm;// 闹钟开关
    private int toneType;// 铃声类型
    private int hour;
    private int minute;
    private int sec;
    private int repeat;
    /**
     * Both stamps are plain longs copied as given, with no unit conversion anywhere in this class.
     */
    private long utcStamp;
    private long rtcNow;
    private boolean isEnable;// 当前的闹钟是否可用

    @Override
    public String toString() {
        return "AlarmItem{" +
                "index=" + index +
                ", switchAlarm=" + switchAlarm +
                ", toneType=" + toneType +
                ", hour=" + hour +
                ", minute=" + minute +
                ", sec=" + sec +
                ", repeat=" + repeat +
                ", utcStamp=" + utcStamp +
                ", rtcNow=" + rtcNow +
                ", isEnable=" + isEnable +
                '}';
    }

    /**
     * Leaves every int and long at 0 and isEnable at false.
     */
    public AlarmItem() {
    }

    /**
     * Arguments are assigned in declaration order. Because seven of them are ints, swapping hour
     * and minute at a call site compiles without error.
     */
    public AlarmItem(int index, int switchAlarm, int toneType, int hour, int minute, int sec, int repeat, long utcStamp, long rtcNow, boolean isEnable) {
        this.index = index;
        this.switchAlarm = switchAlarm;
        this.toneType = toneType;
        this.hour = hour;
        this.minute = minute;
        this.sec = sec;
        this.repeat = repeat;
        this.utcStamp = utcStamp;
        this.rtcNow = rtcNow;
        this.isEnable = isEnable;
    }

    /**
     * Copies every field one by one. All fields are primitives, so the new item shares no state
     * with the source and later setters on either leave the other unchanged. A null item throws
     * NullPointerException.
     */
    public AlarmItem(AlarmItem item) {
        this.index = item.index;
        this.switchAlarm = item.switchAlarm;
        this.toneType = item.toneType;
        this.hour = item.hour;
        this.minute = item.minute;
        this.sec = item.sec;
        this.repeat = item.repeat;
        this.utcStamp = item.utcStamp;
        this.rtcNow = item.rtcNow;
        this.isEnable = item.isEnable;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSwitchAlarm() {
        return switchAlarm;
    }

    public void setSwitchAlarm(int switchAlarm) {
        this.switchAlarm = switchAlarm;
    }

    public int getToneType() {
        return toneType;
    }

    public void setToneType(int toneType) {
        this.toneType = toneType;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public long getUtcStamp() {
        return utcStamp;
    }

    public void setUtcStamp(long utcStamp) {
        this.utcStamp = utcStamp;
    }

    public long getRtcNow() {
        return rtcNow;
    }

    public void setRtcNow(long rtcNow) {
        this.rtcNow = rtcNow;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * The getter is isEnable() and the setter setEnable(), matching the field isEnable.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
