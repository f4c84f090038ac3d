/*
 * Collects one sleep upload from the device and decodes it into 5760 two-minute SleepDetectionInfo
 * items. Each packet starts with 8 clock bytes, followed by up to 2880 sleep-data bytes.
 * receiveSleepDataPacket copies the packet into fixed buffers under sleepDataLock, marks it
 * received and calls checkCompletion, which parses the buffer and hands the listener a copy.
 * Parsing splits each byte into its low and high nibble, rotates that sequence around a position
 * derived from the clock, and times each item backwards from the moment of parsing. reset clears
 * buffers, counters and parsed results but keeps the listener.
 */
package com.selviro.lib.yslink.device.audio.util;

import android.util.Log;

import com.selviro.lib.yslink.device.audio.cmd.enums.SleepPostureMode;
import com.selviro.lib.yslink.device.audio.cmd.enums.SleepStateMode;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepDetectionInfo;
import com.selviro.lib.yslink.device.util.ByteUtil;
import com.selviro.lib.yslink.device.util.CalculateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 睡眠数据管理器，用于管理2880字节的睡眠数据包接收和处理
 * 单包模式：一次接收所有睡眠数据
 */
public class SleepDataManager {
    private static final String TAG = "SleepDataManager";

    // 睡眠数据参数
    private static final int TOTAL_SLEEP_DATA_SIZE = 2880;  // 总数据大小
    private static final int CLOCK_SIZE = 8;                // 时钟数据大小

    // 完整数据缓冲区
    private final byte[] fullSleepData = new byte[TOTAL_SLEEP_DATA_SIZE];

    // 时钟数据
    private byte[] clockValue = new byte[CLOCK_SIZE];

    // 接收状态标志
    private final boolean[] receivedPackets = new boolean[1];  // 单包只需要1个标志
    /**
     * Holds the sleep bytes copied from the latest packet, from 0 to 2880. It is overwritten, not
     * summed, because one packet carries the whole payload.
     */
    private int receivedBytes = 0;

    // 时钟接收标志（单包模式下，第一包收到时即接收到时钟）
    private boolean clockValueReceived = false;

    /**
     * Set to the wall-clock time whenever a packet with sleep data arrives, so each later packet
     * overwrites it; 0 after reset.
     */
    private long firstPacketTimestamp = 0;

    // 数据接收完成标志
    private final AtomicBoolean isCompleted = new AtomicBoolean(false);

    // 同步锁
    private final Object sleepDataLock = new Object();

    // 累计数据大小
    private int totalReceivedBytes = 0;

    // 接收监听器
    private OnSleepDataReceivedListener listener;

    /**
     * 接收睡眠数据包（单包模式）
     * @param packetData 数据包，格式：前8字节是时钟，后面是睡眠数据
     */
    public void receiveSleepDataPacket(byte[] packetData) {
        // The whole packet is handled under the lock, including the listener callbacks reached
        // through checkCompletion, so the locked getters and reset wait until processing ends.
        synchronized (sleepDataLock) {
            // 解析数据包
            if (packetData.length < CLOCK_SIZE) {
                Log.e(TAG, "Invalid packet data length: " + packetData.length + ", minimum required: " + CLOCK_SIZE);
                return;
            }

            // The clock is copied before the data-length check, so even an 8-byte packet replaces
            // the stored clock.
            System.arraycopy(packetData, 0, clockValue, 0, CLOCK_SIZE);
            clockValueReceived = true;

            // 提取睡眠数据部分（跳过时钟）
            int sleepDataLength = packetData.length - CLOCK_SIZE;
            if (sleepDataLength <= 0) {
                Log.d(TAG, "No sleep data to copy in packet");
                // A clock-only packet still counts as received, so completion fires while
                // receivedBytes and totalReceivedBytes keep their earlier values; after reset both
                // are 0, so no parsing happens.
                receivedPackets[0] = true;
                checkCompletion();
                return;
            }

            // 确保不会超出缓冲区
            int copyLength = Math.min(sleepDataLength, TOTAL_SLEEP_DATA_SIZE);
            if (copyLength > TOTAL_SLEEP_DATA_SIZE) {
                Log.w(TAG, "Sleep data length " + copyLength + " exceeds buffer size " + TOTAL_SLEEP_DATA_SIZE + ", truncating...");
            }

            // Worked case: a 2900-byte packet has 2892 data bytes and copies only the first 2880.
            // A 1000-byte packet copies 992 and leaves buffer bytes from 992 onward as they were.
            System.arraycopy(packetData, CLOCK_SIZE, fullSleepData, 0, copyLength);

            // 标记已接收
            receivedPackets[0] = true;
            receivedBytes = copyLength;

            Log.d(TAG, "Received packet, sleep data length: " + copyLength + ", total received: " + receivedBytes + "/" + TOTAL_SLEEP_DATA_SIZE);

            // 累计数据大小
            totalReceivedBytes = receivedBytes;

            // 记录第一包的接收时间戳
            firstPacketTimestamp = java.lang.System.currentTimeMillis();

            // Parsing inside checkCompletion needs totalReceivedBytes to equal 2880, which only a
            // packet of at least 2888 bytes produces.
            checkCompletion();
        }
    }

    /**
     * 检查数据接收是否完成
     */
    private void checkCompletion() {
        if (isAllPacketsReceived()) {
            isCompleted.set(true);
            // Parsing runs before the listener is told, so after a full 2880-byte payload
            // getParsedSleepDetectionInfos already holds the new list inside onComplete.
            parseFullSleepData();

            // 通知监听器完成
            if (listener != null) {
                // The listener gets a copy, so changes it makes do not reach the buffer that later
                // parses read.
                listener.onComplete(fullSleepData.clone());
            }
        } else {
            // 回调进度
            if (listener != null) {
                listener.onProgress(receivedBytes, TOTAL_SLEEP_DATA_SIZE);
            }
        }
    }

    /**
     * 检查是否所有数据包都收到了
     */
    private boolean isAllPacketsReceived() {
        for (boolean received : receivedPackets) {
            if (!received) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取完整的睡眠数据
     */
    public byte[] getFullSleepData() {
        synchronized (sleepDataLock) {
            // Returns null until a packet has completed reception; the copy keeps callers from
            // writing into the live buffer.
            if (isCompleted.get()) {
                return fullSleepData.clone();
            }
            return null;
        }
    }

    /**
     * 获取时钟数据
     */
    public byte[] getClockValue() {
        synchronized (sleepDataLock) {
            if (clockValueReceived) {
                return clockValue.clone();
            }
            return null;
        }
    }

    /**
     * 重置管理器状态
     */
    public void reset() {
        // Keeps the listener. Clearing the clock flag makes getClockValue return null, and
        // parsedSleepDetectionInfos stays null until the next full parse.
        synchronized (sleepDataLock) {
            java.util.Arrays.fill(fullSleepData, (byte) 0);
            java.util.Arrays.fill(clockValue, (byte) 0);
            java.util.Arrays.fill(receivedPackets, false);
            receivedBytes = 0;
            clockValueReceived = false;
            firstPacketTimestamp = 0;
            globalStartTime = 0;
            timestamp = 0;
            totalReindex = 0;
            totalReceivedBytes = 0;
            parsedSleepDetectionInfos = null;
            // Parsing fills the nibble lists, so they are cleared here as well.
            lowSleepDetectionInfos.clear();
            highSleepDetectionInfos.clear();
            isCompleted.set(false);
            Log.d(TAG, "Sleep data manager reset");
        }
    }

    /**
     * 设置接收监听器
     */
    public void setOnSleepDataReceivedListener(OnSleepDataReceivedListener listener) {
        this.listener = listener;
    }

    /**
     * 数据接收监听器接口
     */
    public interface OnSleepDataReceivedListener {
        /**
         * 数据接收进度回调
         * @param receivedBytes 已接收字节数
         * @param totalBytes 总字节数
         */
        default void onProgress(int receivedBytes, int totalBytes) {
            // 默认空实现
        }

        /**
         * 数据接收完成回调
         * @param fullData 完整的睡眠数据
         */
        void onComplete(byte[] fullData);
    }

    /**
     * 获取接收进度百分比
     */
    public int getProgress() {
        // Integer percentage truncated toward zero: 1440 bytes gives 50, 2879 gives 99, and only
        // 2880 gives 100.
        return (int) ((receivedBytes / (double) TOTAL_SLEEP_DATA_SIZE) * 100);
    }

    /**
     * 获取已接收字节数
     */
    public int getReceivedBytes() {
        return receivedBytes;
    }

    /**
     * 获取已接收包数（单包模式下为0或1）
     */
    public int getReceivedPacketsCount() {
        int count = 0;
        for (boolean received : receivedPackets) {
            if (received) count++;
        }
        return count;
    }

    /**
     * 获取总字节数
     */
    public int getTotalBytes() {
        return TOTAL_SLEEP_DATA_SIZE;
    }

    /**
     * 检查数据是否已接收完成
     */
    public boolean isCompleted() {
        return isCompleted.get();
    }

    /**
     * 检查时钟值是否已接收
     */
    public boolean isClockValueReceived() {
        return clockValueReceived;
    }

    /**
     * 获取第一包数据的接收时间戳
     */
    public long getFirstPacketTimestamp() {
        return firstPacketTimestamp;
    }

    // ========== 睡眠数据解析 ==========

    // 睡眠检测信息列表
    private List<SleepDetectionInfo> parsedSleepDetectionInfos;

    // 全局开始时间
    private long globalStartTime = 0;

    /**
     * Wall-clock time of the last parse; every item timestamp is counted back from it, not from
     * the device clock.
     */
    private long timestamp = 0;

    // 总 reindex 数量
    private int totalReindex = 0;

    // 低4位和高4位的睡眠检测信息列表
    private List<Integer> lowSleepDetectionInfos = new ArrayList<>();
    /**
     * After a full parse each nibble list holds 2880 entries, one per buffer byte, in buffer
     * order.
     */
    private List<Integer> highSleepDetectionInfos = new ArrayList<>();

    /**
     * 解析完整的睡眠数据
     */
    private void parseFullSleepData() {
        // A shorter payload leaves parsedSleepDetectionInfos as the previous parse set it, or
        // null.
        if (totalReceivedBytes == TOTAL_SLEEP_DATA_SIZE) {
            // sleepDataLock is already held on the receive path; Java monitors are reentrant, so
            // taking it again does not block.
            synchronized (sleepDataLock) {
                parsedSleepDetectionInfos = parseSleepDetectionData(fullSleepData, clockValue);
            }
        }
    }

    /**
     * 解析睡眠检测数据
     */
    private List<SleepDetectionInfo> parseSleepDetectionData(byte[] totalReceivedBytes, byte[] rtcTimeValue) {
        // The first parameter shadows the field of the same name and is used only in this check;
        // the nibble loops below read this.fullSleepData and this.totalReceivedBytes.
        if (totalReceivedBytes == null || totalReceivedBytes.length < 1) {
            return Collections.emptyList();
        }
        int RecPage = 0;
        int Reindex = 0;
        long startTime = 0L;
        if (rtcTimeValue != null && rtcTimeValue.length >= 8) {
            Log.d(TAG, "RTC time: " + ByteUtil.bytesToHexString(rtcTimeValue));
            // The 8 clock bytes are read as one little-endian long; CalculateTimeUtil derives from
            // it the page and index that set the rotation point below.
            startTime = ByteUtil.littleEndianBytesToLong(rtcTimeValue);
            Log.d(TAG, "startTime: " + startTime);
            globalStartTime = startTime;
            // Items are timed from this local moment, so parsing the same payload later shifts
            // every item time.
            timestamp = java.lang.System.currentTimeMillis();
            totalReindex = CalculateTimeUtil.calculateTotalReindex(startTime);
            RecPage = CalculateTimeUtil.calculateRecPage(startTime);
            Log.d(TAG, "RecPage: " + RecPage);
            Reindex = CalculateTimeUtil.calculateReindex(startTime);
            Log.d(TAG, "Reindex: " + Reindex);
            Log.d(TAG, "RTC time: " + startTime);
        }

        List<SleepDetectionInfo> parsedData = new ArrayList<>();
        Log.d(TAG, "totalReceivedBytes: " + ByteUtil.bytesToHexString(this.fullSleepData));
        Log.d(TAG, "totalReceivedBytes: " + this.fullSleepData.length);
        if (this.totalReceivedBytes == TOTAL_SLEEP_DATA_SIZE) {
            lowSleepDetectionInfos.clear();
            highSleepDetectionInfos.clear();
            for (int i = 0; i < this.totalReceivedBytes; i++) {
                int byteValue = this.fullSleepData[i];
                int lowFourBits = byteValue & 0x0F;
                lowSleepDetectionInfos.add(lowFourBits);
            }
            for (int i = 0; i < this.totalReceivedBytes; i++) {
                int byteValue = this.fullSleepData[i];
                // After the arithmetic shift the mask drops the sign bits: byte 0xA5 (-91) gives
                // high nibble 10 here and low nibble 5 above.
                int highFourBits = (byteValue >> 4) & 0x0F;
                highSleepDetectionInfos.add(highFourBits);
            }

            // The combined order is all 2880 low nibbles, then all 2880 high nibbles, so entry k
            // for k of 2880 or more is the high nibble of byte k minus 2880.
            List<Integer> combinedList = new ArrayList<>();
            combinedList.addAll(lowSleepDetectionInfos);
            combinedList.addAll(highSleepDetectionInfos);
            int currentPosition = 0;
            if (rtcTimeValue != null && rtcTimeValue.length >= 8) {
                // Each page spans 720 entries, so page 2 with index 10 gives position 1450.
                currentPosition = RecPage * 720 + Reindex;
            }
            List<Integer> pastData = new ArrayList<>();
            List<Integer> futureData = new ArrayList<>();
            for (int i = 0; i <= currentPosition && i < combinedList.size(); i++) {
                pastData.add(combinedList.get(i));
            }
            for (int i = currentPosition + 1; i < combinedList.size(); i++) {
                futureData.add(combinedList.get(i));
            }
            // Reversing both halves and then, below, the whole list amounts to a rotation. Entries
            // after currentPosition come first in their original order, followed by entries 0
            // through currentPosition, so the current entry ends up last.
            Collections.reverse(pastData);
            Collections.reverse(futureData);
            List<Integer> sortedList = new ArrayList<>();
            sortedList.addAll(pastData);
            sortedList.addAll(futureData);

            if (sortedList.isEmpty() || sortedList.size() > TOTAL_SLEEP_DATA_SIZE * 2) {
                return Collections.emptyList();
            }
            // With currentPosition 1450, item 0 is entry 1451, item 4308 is entry 5759, item 4309
            // is entry 0 and item 5759 is entry 1450. A position of 5759 or more leaves the order
            // unchanged.
            Collections.reverse(sortedList);
            int maxItems = Math.min(TOTAL_SLEEP_DATA_SIZE * 2, sortedList.size());
            for (int i = 0; i < maxItems; i++) {
                // Items are numbered by their place in the rotated list, so page and index come
                // from i, not from the buffer entry the nibble came from.
                parseAndAddItem(parsedData, sortedList.get(i), i, timestamp, totalReindex, RecPage, Reindex);
            }
        }
        // Item 0 always has index 0, so whenever items exist the first one carries the device
        // clock as its start time.
        if (!parsedData.isEmpty() && parsedData.get(0).getIndex() == 0) {
            parsedData.get(0).setStartTime(globalStartTime);
        }
        return parsedData;
    }

    // 解析并添加项的辅助方法
    private void parseAndAddItem(List<SleepDetectionInfo> parsedData, int value, int i, long currentTime, int total, int RecPage, int Reindex) {
        // For example, i of 1450 gives page 2, index 10.
        int currentPage = i / 720;
        int currentIndex = i % 720;
        // Each nibble holds two 2-bit fields: nibble 13 (0b1101) gives state 1 from bits 0 and 1,
        // and posture 3 from bits 2 and 3.
        int lowerBits = value & 0b11;
        SleepStateMode mode = SleepStateMode.valueOf(lowerBits);
        int upperBits = (value >> 2) & 0b11;
        SleepPostureMode position = SleepPostureMode.valueOf(upperBits);
        SleepDetectionInfo info = new SleepDetectionInfo();
        info.setId(i);
        info.setSleepStateMode(mode);
        info.setSleepPostureMode(position);
        info.setIndex(currentIndex);
        info.setPage(currentPage);
        // 每项间隔2分钟，最后一项(5759)对应当前时间
        long itemTime = currentTime - (5759 - i) * 120000L;
        info.setTimestamp(itemTime);
        parsedData.add(info);
    }

    /**
     * 获取解析后的睡眠检测数据
     */
    public List<SleepDetectionInfo> getParsedSleepDetectionInfos() {
        // Returns the stored list itself rather than a copy; it is null before the first full
        // parse and after reset.
        return parsedSleepDetectionInfos;
    }
}
