/*
 * Holds the battery level and charging flag of the left earbud, the right earbud and the case. An
 * instance is filled either by the byte-array constructor from a device reply, or field by field
 * through the setters after the no-argument constructor. Any level that is not set stays 0 and any
 * flag that is not set stays false.
 */
package com.tellerix.audio.data;

/**
 * Battery levels (percent) and charging flags of the left and right earbud and the case. A
 * device reply carries one byte a part in that order: bit 7 set while charging, the level in the
 * low 7 bits.
 */
public class BatteryInfo {
    private int leftBattery;
    private int rightBattery;
    private int caseBattery;
    private boolean leftCharging;
    private boolean rightCharging;
    private boolean caseCharging;

    public BatteryInfo() {
    }

    /**
     * Each byte is read only if the array reaches it, so a short reply leaves the later parts at
     * level 0 and not charging, an empty array gives all zeros, and a null array throws. Masking
     * with 0x7F also drops Java's sign extension of the byte. Example: 0xE4 gives a level of 0x64
     * = 100 with charging true, while 0x32 gives 50, not charging.
     */
    public BatteryInfo(byte[] data) {
        if (data.length > 0) {
            leftBattery = data[0] & 0x7F;
            leftCharging = (data[0] & 0x80) != 0;
        }
        if (data.length > 1) {
            rightBattery = data[1] & 0x7F;
            rightCharging = (data[1] & 0x80) != 0;
        }
        if (data.length > 2) {
            caseBattery = data[2] & 0x7F;
            caseCharging = (data[2] & 0x80) != 0;
        }
    }

    public int getLeftBattery() {
        return leftBattery;
    }

    public void setLeftBattery(int leftBattery) {
        this.leftBattery = leftBattery;
    }

    public int getRightBattery() {
        return rightBattery;
    }

    public void setRightBattery(int rightBattery) {
        this.rightBattery = rightBattery;
    }

    public int getCaseBattery() {
        return caseBattery;
    }

    public void setCaseBattery(int caseBattery) {
        this.caseBattery = caseBattery;
    }

    public boolean isLeftCharging() {
        return leftCharging;
    }

    public void setLeftCharging(boolean leftCharging) {
        this.leftCharging = leftCharging;
    }

    public boolean isRightCharging() {
        return rightCharging;
    }

    public void setRightCharging(boolean rightCharging) {
        this.rightCharging = rightCharging;
    }

    public boolean isCaseCharging() {
        return caseCharging;
    }

    public void setCaseCharging(boolean caseCharging) {
        this.caseCharging = caseCharging;
    }

    @Override
    public String toString() {
        // A charging part gets a "+" after its level, for example left=100+.
        return "BatteryInfo{left=" + leftBattery + (leftCharging ? "+" : "") + ", right=" + rightBattery + (rightCharging ? "+" : "")
                + ", case=" + caseBattery + (caseCharging ? "+" : "") + '}';
    }
}
