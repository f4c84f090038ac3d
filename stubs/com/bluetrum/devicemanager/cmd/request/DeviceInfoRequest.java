/* Stand-in for the Bluetrum devicemanager SDK (not served): DeviceInfoRequest, asks for device
 * information: one info type, or a set of them built with the require methods. */
package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Request;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the asked-for info types in insertion order without duplicates and sends them as the
 * payload, one byte each; the no-argument constructor starts empty, so simpleInfoRequest asks for
 * nothing until the require methods add types.
 */
public class DeviceInfoRequest extends Request {
    public static final byte INFO_POWER = 0x01;
    public static final byte INFO_FIRMWARE_VERSION = 0x02;
    public static final byte INFO_NAME = 0x03;
    public static final byte INFO_EQ_SETTING = 0x04;
    public static final byte INFO_KEY_SETTINGS = 0x05;
    public static final byte INFO_ANC_MODE = 0x06;
    public static final byte INFO_WORK_MODE = 0x07;
    public static final byte INFO_IN_EAR_STATUS = 0x08;
    public static final byte INFO_LDAC = 0x09;
    public static final byte INFO_ONE_DRAG_TWO = 0x0A;
    public static final byte INFO_IMMERSE_SLEEP_MODE = 0x0B;
    public static final byte INFO_AUTH = (byte) 0xFA;

    private final Set<Byte> infos = new LinkedHashSet<>();

    public DeviceInfoRequest(byte info) {
        super((byte) 0x10);
        infos.add(info);
    }

    private DeviceInfoRequest() {
        super((byte) 0x10);
    }

    /** Every info type but the auth info. */
    public static DeviceInfoRequest defaultInfoRequest() {
        DeviceInfoRequest request = new DeviceInfoRequest();
        for (byte info = INFO_POWER; info <= INFO_IMMERSE_SLEEP_MODE; info++) request.infos.add(info);
        return request;
    }

    public static DeviceInfoRequest simpleInfoRequest() {
        return new DeviceInfoRequest();
    }

    public Set<Byte> getInfos() {
        return infos;
    }

    /** The info types asked for. */
    @Override
    public byte[] getPayload() {
        byte[] payload = new byte[infos.size()];
        int i = 0;
        for (byte info : infos) payload[i++] = info;
        return payload;
    }

    private DeviceInfoRequest require(byte info) {
        infos.add(info);
        return this;
    }

    public DeviceInfoRequest requireDevicePower() {
        return require(INFO_POWER);
    }

    public DeviceInfoRequest requireEqSettings() {
        return require(INFO_EQ_SETTING);
    }

    public DeviceInfoRequest requireKeySettings() {
        return require(INFO_KEY_SETTINGS);
    }

    public DeviceInfoRequest requireAncMode() {
        return require(INFO_ANC_MODE);
    }

    public DeviceInfoRequest requireInEarStatus() {
        return require(INFO_IN_EAR_STATUS);
    }

    public DeviceInfoRequest requireLdac() {
        return require(INFO_LDAC);
    }

    public DeviceInfoRequest requireOneDragTwo() {
        return require(INFO_ONE_DRAG_TWO);
    }

    public DeviceInfoRequest requireImmerseSleepMode() {
        return require(INFO_IMMERSE_SLEEP_MODE);
    }
}
