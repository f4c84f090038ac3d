/*
 * Reads a sleep-audio report capability from TLV entries: tag 1 holds a support flag and tag 2 a
 * report type, which is available both decoded and raw.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.device.audio.cmd.enums.SleepReportType;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * 查询睡眠音频上报支持信息的里边封的数据
 */
public class SleepAudioReportSupportInfo extends TLVPayload {

    private static final byte TYPE_IS_SUPPORT_REPORT_INFO = 1;
    private static final byte TYPE_SUPPORT_REPORT_TYPE = 2;

    /**
     * Only setType and getSupportReportType write this field. Each getter call overwrites it from
     * tag 2, so a value given to setType never reaches the payload.
     */
    private SleepReportType type;

    /**
     * 是否支持睡眠音频的上报
     */
    public boolean isSupportReportInfo() {
        return getOrDefBoolean(TYPE_IS_SUPPORT_REPORT_INFO, false);
    }

    public void setType(SleepReportType type) {
        this.type = type;
    }

    /**
     * 支持的上报模式
     */
    public SleepReportType getSupportReportType() {
        // When tag 2 is absent, byte 0 is passed to typeOf.
        type = SleepReportType.typeOf(getOrDefByte(TYPE_SUPPORT_REPORT_TYPE, (byte) 0));
        return type;
    }

    public int getSupportReportTypeToInt() {
        return getOrDefByteToInt(TYPE_SUPPORT_REPORT_TYPE, 0);
    }

    @Override
    public String toString() {
        return "SleepAudioReportSupportInfo{" +
                "isSupportReportInfo=" + isSupportReportInfo() +
                ", supportReportType=" + getSupportReportType() +
                ", supportReportTypeToInt=" + getSupportReportTypeToInt() +
                '}';
    }
}
