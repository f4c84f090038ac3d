/*
 * Holds one alarm as TLV fields inherited from TLVPayload: sequence number, on/off switch, hour,
 * minute, second, repeat-day mask and ringing index. Each setter writes one tag through the put
 * helpers, and each getter reads it back, returning 0 or false when the tag is absent, so a fresh
 * instance reports an unset alarm. The repeat mask is a single byte whose low seven bits stand for
 * weekdays; the map-based day methods decode it, change it and re-encode it through setRepeat.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

import java.util.HashMap;
import java.util.Map;

/**
 * 闹钟
 */
public class AlarmInfo extends TLVPayload {

    /** 序号 */
    private static final byte TYPE_SEQ = 1;

    /** 开启关闭 */
    private static final byte TYPE_SWITCH = 2;

    /** 时间-小时 */
    private static final byte TYPE_TIME_HOUR = 3;

    /** 时间-分钟 */
    private static final byte TYPE_TIME_MINUTE = 4;

    /** 时间-秒 */
    private static final byte TYPE_TIME_SECOND = 5;

    /** 重复日期，按位表示，低 7 位有效 */
    private static final byte TYPE_REPEAT = 6;

    /** 铃声 */
    private static final byte TYPE_RINGING = 7;


    public int getSeq() {
        return getOrDefByteToInt(TYPE_SEQ, 0);
    }

    public void setSeq(int seq) {
        // Only the low 8 bits are kept, so a seq of 256 is stored as 0 and 300 as 44; the other
        // int setters truncate the same way.
        putByte(TYPE_SEQ, (byte) (seq & 0xFF));
    }

    public boolean isSwitch() {
        return getOrDefBoolean(TYPE_SWITCH, false);
    }

    public void setSwitch(boolean enable) {
        putBoolean(TYPE_SWITCH, enable);
    }


    public int getTimeHour() {
        return getOrDefByteToInt(TYPE_TIME_HOUR, 0);
    }

    public void setTimeHour(int timeHour) {
        putByte(TYPE_TIME_HOUR, (byte) (timeHour & 0xFF));
    }

    public int getTimeMinute() {
        return getOrDefByteToInt(TYPE_TIME_MINUTE, 0);
    }

    public void setTimeMinute(int timeMinute) {
        putByte(TYPE_TIME_MINUTE, (byte) (timeMinute & 0xFF));
    }

    public int getTimeSecond() {
        return getOrDefByteToInt(TYPE_TIME_SECOND, 0);
    }

    public void setTimeSecond(int timeSecond) {
        putByte(TYPE_TIME_SECOND, (byte) (timeSecond & 0xFF));
    }


    public int getRinging() {
        return getOrDefByteToInt(TYPE_RINGING, 0);
    }

    public void setRinging(int ringing) {
        putByte(TYPE_RINGING, (byte) (ringing & 0xFF));
    }


    public byte getRepeat() {
        // Masking with 0x7F clears the top bit on read, so a stored byte of 0xFF reads back as
        // 0x7F, every day set.
        return (byte) (getOrDefByte(TYPE_REPEAT, (byte) 0) & 0x7F);
    }

    public void setRepeat(byte repeat) {
        putByte(TYPE_REPEAT, (byte) (repeat & 0x7F));
    }

    /**
     * Returns a fresh map with keys 0 to 6 for Monday to Sunday, bit i of the mask giving key i;
     * for mask 0x05, keys 0 and 2 are true and the rest false.
     */
    public Map<Integer, Boolean> getRepeatDays() {
        byte repeat = getRepeat();

        Map<Integer, Boolean> days = new HashMap<>();
        days.put(0, (repeat & (1 << 0)) != 0); // 周一
        days.put(1, (repeat & (1 << 1)) != 0); // 周二
        days.put(2, (repeat & (1 << 2)) != 0); // 周三
        days.put(3, (repeat & (1 << 3)) != 0); // 周四
        days.put(4, (repeat & (1 << 4)) != 0); // 周五
        days.put(5, (repeat & (1 << 5)) != 0); // 周六
        days.put(6, (repeat & (1 << 6)) != 0); // 周日
        return days;
    }

    /**
     * Keys missing from the map or mapped to null count as false, and keys outside 0..6 are
     * ignored. With Monday and Friday set, repeat is 1 | 16 = 0x11.
     */
    public void setRepeatDays(Map<Integer, Boolean> days) {
        boolean monday = Boolean.TRUE.equals(days.getOrDefault(0, false));
        boolean tuesday = Boolean.TRUE.equals(days.getOrDefault(1, false));
        boolean wednesday = Boolean.TRUE.equals(days.getOrDefault(2, false));
        boolean thursday = Boolean.TRUE.equals(days.getOrDefault(3, false));
        boolean friday = Boolean.TRUE.equals(days.getOrDefault(4, false));
        boolean saturday = Boolean.TRUE.equals(days.getOrDefault(5, false));
        boolean sunday = Boolean.TRUE.equals(days.getOrDefault(6, false));
        int repeat = 0;
        if (monday) repeat |= (1 << 0);
        if (tuesday) repeat |= (1 << 1);
        if (wednesday) repeat |= (1 << 2);
        if (thursday) repeat |= (1 << 3);
        if (friday) repeat |= (1 << 4);
        if (saturday) repeat |= (1 << 5);
        if (sunday) repeat |= (1 << 6);
        setRepeat((byte) (repeat & 0x7F));
    }

    /**
     * Read-modify-write: decodes the current mask, changes one day and re-encodes it, so other
     * days keep their state; a week outside 0..6 leaves the mask unchanged.
     */
    public void setRepeatDays(int week, boolean enabled) {
        Map<Integer, Boolean> days = getRepeatDays();
        days.put(week, enabled);
        setRepeatDays(days);
    }

    /**
     * A week outside 0..6 returns false, because the decoded map only holds keys 0..6.
     */
    public boolean isRepeatDays(int week) {
        return Boolean.TRUE.equals(getRepeatDays().getOrDefault(week, false));
    }

    /**
     * True only when all seven day bits are set, that is mask 0x7F.
     */
    public boolean isRepeatAllDays() {
        return getRepeat() == 0x7F;
    }

    /**
     * True when no day bit is set, including when the repeat tag was never written.
     */
    public boolean isRepeatNoDays() {
        return getRepeat() == 0;
    }


    @Override
    public String toString() {
        return "AlarmInfo{" +
                "seq=" + getSeq() +
                ", isSwitch=" + isSwitch() +
                ", timeHour=" + getTimeHour() +
                ", timeMinute=" + getTimeMinute() +
                ", timeSecond=" + getTimeSecond() +
                ", repeat=" + getRepeatDays() +
                ", ringing=" + getRinging() +
                '}';
    }
}
