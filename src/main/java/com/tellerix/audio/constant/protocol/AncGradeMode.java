/*
 * Maps the OFF, ANC1-5 and PASS1-5 grades to two codes: an id ordered 0 to 10 from PASS5 through
 * OFF to ANC5, and a value with ANC grades at 1 to 5 and PASS grades counting down from 255.
 */
package com.tellerix.audio.constant.protocol;

public enum AncGradeMode {
    OFF(5, 0),
    ANC1(6, 1),
    ANC2(7, 2),
    ANC3(8, 3),
    ANC4(9, 4),
    ANC5(10, 5),
    PASS1(4, 255),
    PASS2(3, 254),
    PASS3(2, 253),
    PASS4(1, 252),
    PASS5(0, 251),
    ;

    private final int id;
    private final int value;

    AncGradeMode(int id, int value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any unmatched value gives OFF, so a negative input such as -1 matches nothing and returns
     * OFF.
     */
    public static AncGradeMode valueOf(int value) {
        for (AncGradeMode iter : AncGradeMode.values()) {
            if (iter.value == value)
                return iter;
        }
        return OFF;
    }

    public static AncGradeMode idOf(int id) {
        for (AncGradeMode iter : AncGradeMode.values()) {
            if (iter.id == id)
                return iter;
        }
        return OFF;
    }
}
