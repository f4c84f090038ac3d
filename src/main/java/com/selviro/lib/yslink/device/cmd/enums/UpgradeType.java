/*
 * Maps an integer upgrade method code from 1 to 4 to its constant.
 */
package com.selviro.lib.yslink.device.cmd.enums;

/**
 * 升级类型
 */
public enum UpgradeType {
    JL_OTA(1),
    AW(2),
    WQ(3),
    AB_OTA(4);

    private final int type;

    UpgradeType(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }
    public static UpgradeType typeOf(int type) {
        for (UpgradeType ut : UpgradeType.values()) {
            if (ut.getType() == type) {
                return ut;
            }
        }
        // Codes outside 1 to 4 give null, including 0, which FirmwareInfo passes when its entry is
        // absent.
        return null;
    }
}
