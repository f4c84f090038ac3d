package com.tellerix.audio.constant.protocol;

/**
 * One of the four alarm slots of the device.
 */
public enum SpecAlarm {
    ALARM_ONE(1),
    ALARM_TWO(2),
    ALARM_THREE(3),
    ALARM_FOUR(4),
    ;
    private final int value;

    SpecAlarm(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values read as ALARM_ONE.
     */
    public static SpecAlarm valueOf(int value) {
        for (SpecAlarm iter : SpecAlarm.values()) {
            if (iter.value == value)
                return iter;
        }
        return ALARM_ONE;
    }
}
