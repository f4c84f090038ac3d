/*
 * Collects Wi-Fi AP settings as TLV entries keyed 0x01 to 0x03, one per setter. The setters never
 * call clear(), so they are chained on one instance to combine SSID, password and the apply-now
 * flag in a single request.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;

/**
 * 配置 Wi-Fi AP 账号密码
 */
public class ApAccountRequest extends TLVRequest {

    public static final byte TYPE_SSID = 0x01;
    public static final byte TYPE_PASSWORD = 0x02;
    public static final byte TYPE_IMMEDIATE_EFFECT = 0x03;

    public ApAccountRequest() {
        super(AudioDeviceCommands.CMD_AP_SETTING);
    }

    public ApAccountRequest setSsid(String ssid) {
        // Strings are turned into bytes by ConvertUtils.string2Bytes, whereas DeleteFileRequest
        // encodes its id as UTF-8 directly.
        putKV(TYPE_SSID, ConvertUtils.string2Bytes(ssid));
        return this;
    }

    public ApAccountRequest setPassword(String password) {
        putKV(TYPE_PASSWORD, ConvertUtils.string2Bytes(password));
        return this;
    }

    public ApAccountRequest setImmediateEffect(boolean immediateEffect) {
        putKV(TYPE_IMMEDIATE_EFFECT, new byte[]{(byte) (immediateEffect ? 0x01 : 0x00)});
        return this;
    }
}
