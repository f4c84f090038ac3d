/*
 * Reads storage usage from TLV tags: byte totals as longs, per-kind file counts as ints, and a
 * flag to hide the total. Derived methods compute shares from these values, each guarding against
 * a zero denominator, and formatUsedAndTotalSpace renders used and total sizes as MB or GB text.
 * Every getter falls back to 0 or false when its tag is missing, so an empty payload formats as
 * "0GB/0GB".
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

import java.text.DecimalFormat;

/**
 * 存储信息
 */
public class DeviceStorageInfo extends TLVPayload {

    /** 总存储量 */
    public static final byte TYPE_TOTAL_SIZE = 0x0;
    /** 已用存储量 */
    public static final byte TYPE_USED_SIZE = 0x1;
    /** 剩余存储量 */
    public static final byte TYPE_REMAINING_SIZE = 0x2;
    /** 照片文件数量 */
    public static final byte TYPE_PHOTO_COUNT = 0x3;
    /** 视频文件数量 */
    public static final byte TYPE_VIDEO_COUNT = 0x4;
    /** 录音文件数量 */
    public static final byte TYPE_AUDIO_COUNT = 0x5;
    /** 是否隐藏总容量信息 */
    public static final byte TYPE_HID_TOTAL_SIZE = 0x6;

    /**
     * 获取总存储量（字节）
     * @return 总存储量（字节数）
     */
    public long getTotalSize() {
        return getOrDefLong(TYPE_TOTAL_SIZE, 0L);
    }

    /**
     * 获取已用存储量（字节）
     * @return 已用存储量（字节数）
     */
    public long getUsedSize() {
        return getOrDefLong(TYPE_USED_SIZE, 0L);
    }

    /**
     * 获取剩余存储量（字节）
     * @return 剩余存储量（字节数）
     */
    public long getRemainingSize() {
        return getOrDefLong(TYPE_REMAINING_SIZE, 0L);
    }

    /**
     * 获取照片文件数量
     * @return 照片总数量
     */
    public int getPhotoCount() {
        return getOrDefInt(TYPE_PHOTO_COUNT, 0);
    }

    /**
     * 获取视频文件数量
     * @return 视频总数量
     */
    public int getVideoCount() {
        return getOrDefInt(TYPE_VIDEO_COUNT, 0);
    }

    /**
     * 获取录音文件数量
     * @return 录音总数量
     */
    public int getAudioCount() {
        return getOrDefInt(TYPE_AUDIO_COUNT, 0);
    }

    /**
     * 获取所有文件数量（照片+视频+录音）
     * @return 总文件数量
     */
    public int getAllCount() {
        // Sums photos, videos and recordings only; for 3 photos, 1 video and 0 recordings it gives
        // 4.
        return getPhotoCount() + getVideoCount() + getAudioCount();
    }

    /**
     * 获取照片文件占比
     * @return 照片文件占比（0-1之间的浮点数）
     */
    public float getPhotoPercentage() {
        int total = getAllCount();
        // With no files the result is 0 instead of the NaN that 0/0 would give; 3 photos out of 4
        // files returns 0.75.
        return total > 0 ? (float) getPhotoCount() / total : 0;
    }

    /**
     * 获取视频文件占比
     * @return 视频文件占比（0-1之间的浮点数）
     */
    public float getVideoPercentage() {
        int total = getAllCount();
        return total > 0 ? (float) getVideoCount() / total : 0;
    }

    /**
     * 获取录音文件占比
     * @return 录音文件占比（0-1之间的浮点数）
     */
    public float getAudioPercentage() {
        int total = getAllCount();
        return total > 0 ? (float) getAudioCount() / total : 0;
    }

    /**
     * 获取已用存储量占比
     * @return 已用存储量占比（0-1之间的浮点数）
     */
    public float getUsedPercentage() {
        long total = getTotalSize();
        // Divides by the total tag, not by used plus remaining; used 50 of total 200 gives 0.25,
        // and a total of 0 or less gives 0.
        return total > 0 ? (float) getUsedSize() / total : 0;
    }

    /**
     * 获取剩余存储量占比
     * @return 剩余存储量占比（0-1之间的浮点数）
     */
    public float getRemainingPercentage() {
        long total = getTotalSize();
        // Same guard as the used share: a total of 0 or less returns 0 whatever the remaining
        // value is.
        return total > 0 ? (float) getRemainingSize() / total : 0;
    }

    /**
     * 获取是否隐藏总容量信息
     * @return true表示隐藏总容量，false表示显示
     */
    public boolean isHidTotalSize() {
        return getOrDefBoolean(TYPE_HID_TOTAL_SIZE, false);
    }

    /**
     * 格式化已用存储量和总存储（如：29MB/200MB或0GB/88GB）
     * @return 格式化后的已用/总量字符串
     */
    public String formatUsedAndTotalSpace() {
        // For used 29 MB and total 200 MB this yields "29MB/200MB"; with the hide flag set it
        // yields only "29MB".
        long total = getTotalSize();
        long used = getUsedSize();
        boolean isHidTotal = isHidTotalSize();

        String totalFormatted = formatBytesDisplay(total);
        String usedFormatted = formatBytesDisplay(used);

        // 如果隐藏总容量，则只显示已用量
        return isHidTotal ? usedFormatted : usedFormatted + "/" + totalFormatted;
    }

    /**
     * 格式化字节大小为MB或GB的字符串（保留2位小数）
     * @param bytes 字节数
     * @return 格式化后的字符串，如：512MB、88.5GB
     */
    private String formatBytesDisplay(long bytes) {
        // Zero and negative byte counts both print as "0GB".
        if (bytes <= 0) {
            return "0GB";
        } else {
            // The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 1.50
            // prints as "1.5".
            DecimalFormat df = new DecimalFormat("#.##");
            // Units are 1024-based and the compare runs in long; below 1 GiB the value is shown in
            // MB, so 536870912 bytes gives "512MB".
            if (bytes < 1024 * 1024 * 1024L) { // 小于1GB
                return df.format(bytes / (1024.0 * 1024)) + "MB";
            } else { // 大于等于1GB
                // From 1 GiB up the value is shown in GB, so 1610612736 bytes gives "1.5GB".
                return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
            }
        }
    }

    @Override
    public String toString() {
        return "DeviceStorageInfo{" +
                "totalSize=" + getTotalSize() +
                ", usedSize=" + getUsedSize() +
                ", remainingSize=" + getRemainingSize() +
                ", photoCount=" + getPhotoCount() +
                ", videoCount=" + getVideoCount() +
                ", audioCount=" + getAudioCount() +
                ", hidTotalSize=" + isHidTotalSize() +
                '}';
    }
}
