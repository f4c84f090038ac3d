/*
 * Carries a device mode, Bluetooth (0) or sleep (1), in a plain field rather than in a TLV tag.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import androidx.annotation.IntDef;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 蓝牙/睡眠模式
 */
public class BluetoothSleepModeInfo extends TLVPayload {

    /** 蓝牙模式 */
    public static final byte MODE_BLUETOOTH = 0;

    /** 睡眠模式 */
    public static final byte MODE_SLEEP = 1;

    /**
     * With source-only retention, this IntDef lets lint flag mode values other than the two
     * constants.
     */
    @IntDef({MODE_BLUETOOTH, MODE_SLEEP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {

    }

    /**
     * Stays MODE_BLUETOOTH until set or parsed.
     */
    private byte mode = MODE_BLUETOOTH;

    public void setMode(@Mode byte mode) {
        this.mode = mode;
    }

    @Mode
    public byte getMode() {
        return mode;
    }

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        // Only the first byte is read and the superclass TLV parse is not called, so no tags are
        // filled; an empty payload keeps the previous mode.
        if (payload.length > 0) {
            this.mode = (byte) (payload[0] & 0xFF);
        }
    }

    @Override
    public String toString() {
        return "BluetoothSleepModeInfo{" +
                "mode=" + mode +
                '}';
    }
}
