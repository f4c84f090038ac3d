/*
 * Lists the OTA vendor kinds, each with a fixed integer code. typeOf maps a code back by a linear
 * scan and returns null when none matches, such as 5.
 */
package com.selviro.lib.yslink.ota.data;

/**
 * Ota 类型
 */
public enum OtaUpgradeType {
    JL_OTA(1),
    AW(2),
    WQ(3),
    AB_OTA(4);

    private final int type;

    OtaUpgradeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static OtaUpgradeType typeOf(int type) {
        for (OtaUpgradeType ble_type : values()) {
            if (ble_type.type == type) {
                return ble_type;
            }
        }
        return null;
    }
}
