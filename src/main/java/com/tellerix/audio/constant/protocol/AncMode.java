package com.tellerix.audio.constant.protocol;

/**
 * Noise-control mode as the device protocols carry it.
 */
public enum AncMode {
    OFF(0),
    ANC(1),
    PASS(2),
    ;
    private final int value;

    AncMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values read as OFF.
     */
    public static AncMode valueOf(int value) {
        for (AncMode iter : AncMode.values()) {
            if (iter.value == value)
                return iter;
        }
        return OFF;
    }
}
