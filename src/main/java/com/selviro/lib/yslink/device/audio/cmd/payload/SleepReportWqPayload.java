/*
 * Collects a sleep report that arrives over several packets by passing each one to a
 * SleepDataManager, which tracks progress, completion, the clock value and the parsed detection
 * items. After each packet the manager's assembled data, when present, is copied into a fixed
 * 2880-byte buffer exposed by getValue. The other public methods forward to the same manager
 * instance, so listener, progress and results all reflect the packets fed through parsePayload
 * until reset.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import android.util.Log;

import com.selviro.lib.yslink.device.audio.util.SleepDataManager;
import com.selviro.lib.yslink.protocol.command.Payload;

import java.util.List;

public class SleepReportWqPayload implements Payload {

    /**
     * Fixed size: assembled data longer than 2880 bytes is cut off, shorter data overwrites only
     * the start and leaves later bytes as they were, and reset clears the manager but not this
     * array.
     */
    private final byte[] value = new byte[2880];
    private final SleepDataManager sleepDataManager = new SleepDataManager();

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        // Empty packets are ignored and never reach the manager.
        if (payload.length > 0) {
            Log.d("SleepReportWqPayload", "payload.length: " + payload.length);
            // 处理睡眠数据包
            sleepDataManager.receiveSleepDataPacket(payload);

            // 更新value字段
            byte[] fullData = sleepDataManager.getFullSleepData();
            if (fullData != null) {
                System.arraycopy(fullData, 0, value, 0, Math.min(fullData.length, value.length));
            }
        }
    }

    /**
     * Returns the internal array itself, so callers see updates from later packets.
     */
    public byte[] getValue() {
        return value;
    }

    /**
     * 获取睡眠数据管理器
     *
     * @return 睡眠数据管理器
     */
    public SleepDataManager getSleepDataManager() {
        return sleepDataManager;
    }

    /**
     * 设置睡眠数据接收监听器
     *
     * @param listener 监听器
     */
    public void setOnSleepDataReceivedListener(SleepDataManager.OnSleepDataReceivedListener listener) {
        sleepDataManager.setOnSleepDataReceivedListener(listener);
    }

    /**
     * 获取睡眠数据接收进度
     *
     * @return 进度
     */
    public int getProgress() {
        return sleepDataManager.getProgress();
    }

    /**
     * 检查睡眠数据是否已完整接收
     *
     * @return true表示完整，false表示不完整
     */
    public boolean isCompleted() {
        return sleepDataManager.isCompleted();
    }

    /**
     * 检查是否已接收到时钟值
     *
     * @return true表示已接收，false表示未接收
     */
    public boolean isClockValueReceived() {
        return sleepDataManager.isClockValueReceived();
    }

    /**
     * 获取第一个数据包的接收时间戳
     *
     * @return 时间戳（毫秒）
     */
    public long getFirstPacketTimestamp() {
        return sleepDataManager.getFirstPacketTimestamp();
    }

    /**
     * 获取解析后的睡眠检测信息
     *
     * @return 睡眠检测信息列表
     */
    public List<SleepDetectionInfo> getParsedSleepDetectionInfos() {
        return sleepDataManager.getParsedSleepDetectionInfos();
    }

    /**
     * 重置睡眠数据接收状态
     */
    public void reset() {
        sleepDataManager.reset();
    }

    @Override
    public String toString() {
        return "SleepReportWqPayload{" +
                "value length='" + value.length +
                "'firstPacketTimestamp=" + sleepDataManager.getFirstPacketTimestamp() +
                "'progress=" + sleepDataManager.getProgress() +
                "'isCompleted=" + sleepDataManager.isCompleted() +
                "'isClockValueReceived=" + sleepDataManager.isClockValueReceived() +
                "'parsedSleepDetectionInfos size=" + (sleepDataManager.getParsedSleepDetectionInfos() == null ? 0 : sleepDataManager.getParsedSleepDetectionInfos().size()) +
                "'}";
    }
}
