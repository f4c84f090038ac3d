/*
 * Builds a TLV photo request. Width and height are stored under their own keys as little-endian
 * ints. It uses the base constructor without a structure type and never calls clear().
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;

public class TakePhotoRequest extends TLVRequest {

    private static final byte TYPE_WIDTH = 0x01;
    private static final byte TYPE_HEIGHT = 0x02;

    public TakePhotoRequest() {
        super(AudioDeviceCommands.CMD_PHOTO_CONTROL);
    }

    public TakePhotoRequest setWidth(int width) {
        // Little-endian puts the low byte first, so 640 begins 0x80, 0x02.
        putKV(TYPE_WIDTH, ConvertUtils.int2BytesLittleEndian(width));
        return this;
    }

    public TakePhotoRequest setHeight(int height) {
        putKV(TYPE_HEIGHT, ConvertUtils.int2BytesLittleEndian(height));
        return this;
    }
}
