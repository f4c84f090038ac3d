/*
 * Builds a TLV video record request from optional entries: start or stop, duration, width and
 * height. Each setter adds its own key, with ints written little-endian. No builder clears earlier
 * entries.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;

public class VideoRecordRequest extends TLVRequest {

    public static final byte TYPE_OPERATION = 0x01;
    public static final byte TYPE_DURATION = 0x02;
    public static final byte TYPE_WIDTH = 0x03;
    public static final byte TYPE_HEIGHT = 0x04;

    public VideoRecordRequest() {
        super(AudioDeviceCommands.CMD_VIDEO_CONTROL);
    }

    public VideoRecordRequest setOperation(boolean isStart) {
        // A one-byte flag: 0x01 to start recording, 0x00 to stop.
        putKV(TYPE_OPERATION, new byte[]{(byte) (isStart ? 0x01 : 0x00)});
        return this;
    }

    public VideoRecordRequest setDuration(int duration) {
        // Same little-endian encoding as width and height. No unit conversion is applied here.
        putKV(TYPE_DURATION, ConvertUtils.int2BytesLittleEndian(duration));
        return this;
    }

    public VideoRecordRequest setWidth(int width) {
        putKV(TYPE_WIDTH, ConvertUtils.int2BytesLittleEndian(width));
        return this;
    }

    public VideoRecordRequest setHeight(int height) {
        putKV(TYPE_HEIGHT, ConvertUtils.int2BytesLittleEndian(height));
        return this;
    }
}
