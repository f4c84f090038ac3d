/*
 * Decodes a sleep-report payload of TLV entries into per-minute sleep state and posture items,
 * grouped by sleep session. parsePayload first hands the bytes to parseMultiTLVSleep, which walks
 * the entries and builds SleepStage objects: a 7-byte time entry opens a stage, 2-byte data
 * entries append minutes, and a 1-byte score entry closes it. Each stage then goes through
 * parseSleepRecord, which turns the start time and minute list into SleepDetectionQxwInfo items
 * one minute apart. The results sit in sleepDetectionInfos until reset, or until a later parse
 * that yields at least one stage replaces them.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import android.util.Log;

import com.selviro.lib.yslink.device.audio.cmd.enums.SleepPostureQxwMode;
import com.selviro.lib.yslink.device.audio.cmd.enums.SleepStateQxwMode;
import com.selviro.lib.yslink.device.audio.model.SleepStage;
import com.selviro.lib.yslink.device.util.ByteUtil;
import com.selviro.lib.yslink.protocol.command.Payload;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SleepReportQxwPayload implements Payload {

    private static final String TAG = "SleepReportQxwPayload";

    /**
     * TLV type tags recognised by parseMultiTLVSleep; an entry is accepted only when its tag and
     * its length both match (score 1 byte, data 2 bytes, time 7 bytes), anything else is logged
     * and skipped.
     */
    private static final byte TYPE_SLEEP_SCORE = 0x03;
    private static final byte TYPE_SLEEP_DATA = 0x02;
    private static final byte TYPE_SLEEP_TIME = 0x01;

    /**
     * Layout is a 2-byte year followed by one byte each for month, day, hour, minute and second,
     * as read by getCalendar and formatTimestamp.
     */
    private static final int TIMESTAMP_LENGTH = 7; // 长度为7的 byte[]
    // 保存解析时的时间戳
    private long firstPacketTimestamp = 0;
    /**
     * Byte 0 carries the sleep state code and byte 1 the posture code.
     */
    private static final int SLEEP_DATA_LENGTH = 2; // 睡眠数据长度固定为2字节


    /**
     * One inner list per stage that produced at least one minute; stages with no usable data are
     * dropped, so the outer index need not equal the stageIndex stored in each item. Null until
     * the first parse with data and again after reset.
     */
    private List<List<SleepDetectionQxwInfo>> sleepDetectionInfos;

    /**
     * Null or empty input is ignored and leaves earlier results in place; any exception during
     * parsing is logged and rethrown to the caller.
     */
    @Override
    public void parsePayload(byte[] payload) throws Exception {
        // 检查 payload 是否有效
        if (payload == null || payload.length == 0) {
            Log.w(TAG, "Received empty payload, skipping parsing.");
            return;
        }
        try {
            Log.d(TAG, "Parsing payload with length: " + payload.length);
            Log.d(TAG, "Received payload: " + ByteUtil.bytesToClearHexString(payload));

            // 解析 TLV 数据
            List<SleepStage> sleepStageList = parseMultiTLVSleep(payload);
            // Returning here happens before firstPacketTimestamp and sleepDetectionInfos are
            // touched, so results from a previous payload survive an input with no stages.
            if (sleepStageList.isEmpty()) {
                Log.w(TAG, "No valid sleep records found in payload.");
                return;
            }

            Log.d(TAG, "Parsed " + sleepStageList.size() + " sleep records. Data: " + sleepStageList);

            // 记录第一次接收的时间戳
            firstPacketTimestamp = System.currentTimeMillis();
            // 初始化解析后的数据结构
            sleepDetectionInfos = new ArrayList<>();


            //start parse single sleepStage
            for (int i = 0; i < sleepStageList.size(); i++) {
                SleepStage sleepStage = sleepStageList.get(i);
                // The position in sleepStageList is passed as stageIndex, so each item records
                // which stage of this payload it came from even when earlier stages were dropped.
                List<SleepDetectionQxwInfo> result = parseSleepRecord(sleepStage, i);
                if (result != null && !result.isEmpty()) {
                    sleepDetectionInfos.add(result);
                }
            }

            Log.d(TAG, "Successfully parsed " + sleepDetectionInfos.size() + " sleep records.");
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse payload: " + e.getMessage(), e);
            throw e; // 抛出异常，让调用者知道解析失败
        }
    }


    // 解析单个睡眠记录
    private List<SleepDetectionQxwInfo> parseSleepRecord(SleepStage sleepStage, int stageIndex) {
        // Any exception while decoding this stage is logged and turns it into null, so one bad
        // stage does not stop the others from being parsed.
        try {
            // 提取开始时间
            byte[] sleepTime = sleepStage.getTimeStamp();
            // The start time needs the full 7-byte layout; a shorter stamp skips the whole stage.
            if (sleepTime == null || sleepTime.length < 7) {
                Log.w(TAG, "Invalid or missing sleep time data.");
                return null;
            }

            // 解析开始时间
            Calendar calendar = getCalendar(sleepTime);
            // The bytes are read as local time in the default time zone, so the same bytes give
            // different epoch values on devices set to different zones.
            long startTimestamp = calendar.getTimeInMillis();
            Log.d(TAG, "Parsed start time: " + new Date(startTimestamp));


            // 提取睡眠数据
            List<byte[]> sleepDataList = sleepStage.getSleepDataList();
            if (sleepDataList == null || sleepDataList.isEmpty()) {
                Log.w(TAG, "Invalid or missing sleep data.");
                return null;
            }

            // 解析每个睡眠数据片段
            List<SleepDetectionQxwInfo> results = new ArrayList<>();
            for (int i = 0; i < sleepDataList.size(); i++) {
                byte[] tmpSleepData = sleepDataList.get(i);
                // A short entry is skipped but i still advances, so the following minutes keep
                // their original offsets and leave a one-minute gap.
                if (tmpSleepData == null || tmpSleepData.length < SLEEP_DATA_LENGTH) {
                    continue;
                }
                // Both codes are read unsigned, so bytes 0x80 to 0xFF become 128 to 255 rather
                // than negative values.
                int stateValue = tmpSleepData[0] & 0xFF;
                int positionValue = tmpSleepData[1] & 0xFF;
                SleepStateQxwMode sleepState = SleepStateQxwMode.valueOf(stateValue);
                SleepPostureQxwMode sleepPosture = SleepPostureQxwMode.valueOf(positionValue);

                // Each item's time is the start plus i minutes: with a start of 23:00:00 and i = 5
                // the item time is 23:05:00.
                SleepDetectionQxwInfo info = new SleepDetectionQxwInfo(0, sleepPosture, sleepState, startTimestamp, i, stageIndex,
                        startTimestamp + i * 60000L);
                results.add(info);

                Log.d(TAG, "Parsed minute #" + i + ": posture=" + sleepPosture + ", state=" + sleepState);
            }


            // 解析睡眠质量评分
            byte[] sleepScore = sleepStage.getSleepScore();
            int score = 0;
            if (sleepScore != null && sleepScore.length > 0) {
                score = sleepScore[0] & 0xFF;
            }
            Log.d(TAG, "Parsed sleep quality score: " + score);

            return results;
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse sleep record: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Month is 1-based in the bytes and shifted to Calendar's 0-based month, so a month byte of 3
     * gives Calendar.MARCH; the year comes from ByteUtil.byteArrayToShort over bytes 0 and 1.
     * Calendar is lenient by default, so out-of-range fields roll over instead of throwing.
     */
    private static Calendar getCalendar(byte[] daySleepDataByte) {
        byte[] yearBytes = {daySleepDataByte[0], daySleepDataByte[1]}; // 解析年份
        int year = ByteUtil.byteArrayToShort(yearBytes);
        int month = daySleepDataByte[2] & 0xff; // 解析月
        int day = daySleepDataByte[3] & 0xff; // 解析日
        int hour = daySleepDataByte[4] & 0xff; // 解析小时
        int minute = daySleepDataByte[5] & 0xff; // 解析分钟
        int second = daySleepDataByte[6] & 0xff; // 解析秒
        Calendar calendar;
        // 初始化日历并设置时间
        calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, hour, minute, second);
        // getInstance starts from the current time, so without this the start stamp would carry
        // the current millisecond.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private int byteArrayToInt(byte[] bytes) {
        int result = 0;
        for (int i = 0; i < bytes.length; i++) {
            result |= (bytes[i] & 0xFF) << (i * 8);
        }
        return result;
    }

    /**
     * Returns the field itself, not a copy; null before any parse with data and after reset.
     */
    public List<List<SleepDetectionQxwInfo>> getParsedSleepDetectionInfos() {
        return sleepDetectionInfos;
    }

    // 重置状态
    public void reset() {
        // Clearing before nulling also empties any list a caller already obtained from
        // getParsedSleepDetectionInfos; firstPacketTimestamp keeps its value.
        if (sleepDetectionInfos != null) {
            sleepDetectionInfos.clear();
            sleepDetectionInfos = null;
        }
    }

    /**
     * Each entry is one type byte, one unsigned length byte (0 to 255), then that many value
     * bytes. Example: time, data, data, time, data, score yields one stage of three minutes that
     * keeps the first start time.
     */
    public static List<SleepStage> parseMultiTLVSleep(byte[] data) {
        List<SleepStage> records = new ArrayList<>();
        if (data == null || data.length == 0) {
            return records;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data);
        SleepStage currentStage = null;
        int stageCount = 0;

        // Fewer than 2 bytes cannot hold a header, so a trailing single byte is dropped.
        while (buffer.hasRemaining() && buffer.remaining() >= 2) {
            byte type = buffer.get();
            int length = buffer.get() & 0xFF;

            // A length running past the end stops the scan; stages already closed are still
            // returned and an open stage is handled after the loop.
            if (buffer.remaining() < length) {
                Log.w(TAG, "Insufficient bytes for TLV value. type=0x" +
                        String.format("%02X", type) + ", length=" + length + ", remaining=" + buffer.remaining());
                break;
            }

            byte[] value = new byte[length];
            buffer.get(value);

            if (type == TYPE_SLEEP_TIME && length == TIMESTAMP_LENGTH) {
                if (currentStage == null) {
                    // 新记录开始
                    currentStage = new SleepStage();
                    currentStage.setTimeStamp(value);
                    stageCount++;
                    Log.d(TAG, "=== Stage #" + stageCount + " START === Timestamp: " + formatTimestamp(value));
                } else {
                    // 后续时间戳只记录日志，不修改起始时间
                    Log.d(TAG, "Stage #" + stageCount + " timestamp updated to: " + formatTimestamp(value) +
                            ", data points so far: " + currentStage.getSleepDataList().size());
                }
            } else if (type == TYPE_SLEEP_DATA && length == SLEEP_DATA_LENGTH) {
                // Data arriving with no open stage, such as before the first time entry or after a
                // score, is dropped.
                if (currentStage != null) {
                    currentStage.addSleepData(value);
                } else {
                    Log.w(TAG, "Orphan sleep data received before stage start, ignoring: " +
                            ByteUtil.bytesToClearHexString(value));
                }
            } else if (type == TYPE_SLEEP_SCORE && length == 1) {
                // A score closes the stage even when it holds no minutes, so a time entry followed
                // directly by a score yields a stage that parseSleepRecord later drops.
                if (currentStage != null) {
                    currentStage.setSleepScore(value);
                    // 完成一个完整记录
                    records.add(currentStage);
                    Log.d(TAG, "=== Stage #" + records.size() + " END === Score: " + (value[0] & 0xFF) +
                            ", Total duration: " + currentStage.getSleepDataList().size() + " minutes");
                    currentStage = null; // 准备下一个记录
                } else {
                    Log.w(TAG, "Orphan sleep score received without active stage, ignoring: " + (value[0] & 0xFF));
                }
            } else {
                // 忽略未知或非法TLV
                Log.w(TAG, "Unknown/invalid TLV: type=0x" + String.format("%02X", type) + ", length=" + length);
            }
        }

        // 处理可能未完成的最后一条记录
        if (currentStage != null) {
            // A stage still open at the end, for example after a truncated entry, is kept only if
            // it has at least one minute.
            if (!currentStage.getSleepDataList().isEmpty()) {
                Log.w(TAG, "Final incomplete stage added (no score). Data points: " + currentStage.getSleepDataList().size());
                records.add(currentStage);
            } else {
                Log.d(TAG, "Discarding empty final stage");
            }
        }

        Log.d(TAG, ">>> TOTAL: " + records.size() + " complete stages parsed <<<");
        return records;
    }

    /**
     * Used only for log text; follows getCalendar's byte layout without building a Calendar.
     */
    private static String formatTimestamp(byte[] ts) {
        if (ts == null || ts.length < 7) return "invalid";
        return String.format(Locale.getDefault(), "%04d-%02d-%02d %02d:%02d:%02d",
                (int) ByteUtil.byteArrayToShort(new byte[]{ts[0], ts[1]}),
                ts[2] & 0xFF,
                ts[3] & 0xFF,
                ts[4] & 0xFF,
                ts[5] & 0xFF,
                ts[6] & 0xFF);
    }

    @Override
    public String toString() {
        return "SleepReportQxwPayload{" +
                "firstPacketTimestamp=" + firstPacketTimestamp +
                "'sleepDetectionInfos size=" + (sleepDetectionInfos == null ? 0 : sleepDetectionInfos.size()) +
                "'}";
    }
}
