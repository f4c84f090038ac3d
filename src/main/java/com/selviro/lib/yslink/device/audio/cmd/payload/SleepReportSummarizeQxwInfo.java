/*
 * Reads the sleep-report summary reply through TLVPayload: type 0x01 gives the number of days with
 * data and type 0x02 a run of 4-byte dates. The three date getters each re-read the stored 0x02
 * value and split it into 4-byte groups, differing only in how each group becomes output.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepReportSummarizeQxwInfo extends TLVPayload {
    private static final byte TYPE_DAYS = 0x01;
    private static final byte TYPE_DATE_ARRAY = 0x02;


    /**
     * 获取睡眠报告天数
     *
     * @return 有数据的天数
     */
    public int getSleepReportDays() {
        return getOrDefByteToInt(TYPE_DAYS, 0);
    }


    /**
     * Adds nothing to the TLVPayload parse; the getters read from what it stores.
     */
    @Override
    public void parsePayload(byte[] payload) throws Exception {
        super.parsePayload(payload);
    }

    /**
     * 获取睡眠报告日期数组
     *
     * @return 每4个字节的十进制值拼接成的字符串列表
     */
    public List<String> getSleepReportDateStringArray() {
        // 获取日期字节数组
        byte[] value = getOrDefValue(TYPE_DATE_ARRAY, new byte[0]);
        // An absent entry or a length not divisible by 4 returns null rather than an empty list,
        // so callers must check for null; 8 bytes give two entries, 6 bytes give null.
        if (value.length == 0 || value.length % 4 != 0) {
            return null; // 长度不合法
        }
        List<String> dateList = new ArrayList<>();
        for (int i = 0; i < value.length; i += 4) {
            StringBuilder dateStringBuilder = new StringBuilder();
            for (int j = i; j < i + 4; j++) {
                // Each byte is appended as a signed decimal with no separator, so bytes 0x07 0xE8
                // 0x03 0x0F become "7-24315".
                dateStringBuilder.append(value[j]);
            }
            dateList.add(dateStringBuilder.toString());
        }
        return dateList;
    }

    /**
     * date 列表
     *
     * @return 日期列表
     */
    public List<Date> getSleepReportDateArray() {
        byte[] value = getOrDefValue(TYPE_DATE_ARRAY, new byte[0]);
        if (value.length == 0 || value.length % 4 != 0) {
            return null;
        }
        List<Date> dateList = new ArrayList<>();
        for (int i = 0; i < value.length; i += 4) {
            byte[] dateBytes = new byte[4];
            System.arraycopy(value, i, dateBytes, 0, 4);
            // Turning each 4-byte group into a Date is left to ConvertUtils.byteArrayToDate.
            dateList.add(ConvertUtils.byteArrayToDate(dateBytes));
        }
        return dateList;
    }

    /**
     * String 列表
     *
     * @return 日期字符串列表
     */
    public List<String> getSleepReportDateToStringArray() {
        byte[] value = getOrDefValue(TYPE_DATE_ARRAY, new byte[0]);
        if (value.length == 0 || value.length % 4 != 0) {
            return null;
        }
        List<String> dateStringList = new ArrayList<>();
        for (int i = 0; i < value.length; i += 4) {
            byte[] dateBytes = new byte[4];
            System.arraycopy(value, i, dateBytes, 0, 4);
            dateStringList.add(ConvertUtils.byteArrayToDateString(dateBytes));
        }
        return dateStringList;
    }


    @Override
    public String toString() {
        // Prints null for the dates when the 0x02 entry is absent or its length is not a multiple
        // of 4.
        return "SleepReportSummarizeQxwInfo{" +
                "sleepReportDays=" + getSleepReportDays() +
                ", sleepReportDateArray=" + getSleepReportDateToStringArray() +
                '}';
    }
}
