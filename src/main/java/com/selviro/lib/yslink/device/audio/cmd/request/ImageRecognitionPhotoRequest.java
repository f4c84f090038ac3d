/*
 * Builds the AI image control command with the requested photo width and height as TLV entries
 * 0x01 and 0x02, each written in little-endian order by ConvertUtils. The setters chain on one
 * instance and never call clear().
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;

public class ImageRecognitionPhotoRequest extends TLVRequest {
    public static final byte TYPE_WIDTH = 0x01;
    public static final byte TYPE_HEIGHT = 0x02;


    public ImageRecognitionPhotoRequest() {
        super(AudioDeviceCommands.CMD_AI_IMAGE_CONTROL);
    }

    public ImageRecognitionPhotoRequest setWidth(int width) {
        putKV(TYPE_WIDTH, ConvertUtils.int2BytesLittleEndian(width));
        return this;
    }

    public ImageRecognitionPhotoRequest setHeight(int height) {
        putKV(TYPE_HEIGHT, ConvertUtils.int2BytesLittleEndian(height));
        return this;
    }
}
