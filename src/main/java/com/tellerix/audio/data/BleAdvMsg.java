package com.tellerix.audio.data;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The app's fields in a device's BLE advertisement (manufacturer-specific data): product id
 * (2 bytes, big-endian), brand id (1 byte), the classic (EDR) mac (6 bytes), whether the classic
 * link is up (1 byte, 1 = connected) and an optional 16-character licence.
 */
public class BleAdvMsg {
    public static final int MIN_LENGTH = 10;
    public static final int LICENSE_LENGTH = 16;

    private final int pid;
    private final int bid;
    private final String edrMac;
    private final int edrConnectState;
    private final String license;

    private BleAdvMsg(byte[] data) {
        pid = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
        bid = data[2] & 0xFF;
        StringBuilder mac = new StringBuilder();
        for (int i = 3; i < 9; i++) {
            if (i > 3) mac.append(':');
            mac.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
        }
        edrMac = mac.toString();
        edrConnectState = data[9] & 0xFF;
        license = data.length >= MIN_LENGTH + LICENSE_LENGTH
                ? new String(data, MIN_LENGTH, LICENSE_LENGTH, StandardCharsets.US_ASCII) : "";
    }

    /**
     * @return the message, or null when the data is too short to be one
     */
    public static BleAdvMsg parse(byte[] manufacturerData) {
        if (manufacturerData == null || manufacturerData.length < MIN_LENGTH) {
            return null;
        }
        return new BleAdvMsg(manufacturerData);
    }

    public int getPid() {
        return pid;
    }

    public int getBid() {
        return bid;
    }

    public String getEdrMac() {
        return edrMac;
    }

    public int getEdrConnectState() {
        return edrConnectState;
    }

    public String getLicense() {
        return license;
    }

    @Override
    public String toString() {
        return "BleAdvMsg{pid=" + pid + ", bid=" + bid + ", edrMac=" + edrMac + ", edrConnectState=" + edrConnectState + '}';
    }
}
