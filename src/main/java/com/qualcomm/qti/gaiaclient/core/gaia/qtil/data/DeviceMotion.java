/*
 * Maps motion codes 0x01 to 0x03 to nod, shake and turn, and back.
 */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public enum DeviceMotion {
    NOD(0x01),
    SHAKE(0x02),
    TURN(0x03),
    ;

    private static final DeviceMotion[] VALUES = values();

    private final int value;

    DeviceMotion(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes, including 0x00, return null rather than a default constant, so callers must
     * handle null.
     */
    public static DeviceMotion valueOf(int value) {
        for (DeviceMotion motion : VALUES) {
            if (motion.value == value) {
                return motion;
            }
        }
        return null;
    }
}
