/*
 * Holds three battery readings for the left side, right side and case. An instance is built either
 * empty and filled through the setters, or from a byte array whose first three entries are read in
 * that order. isSameData compares all three readings, so a caller can tell whether a new report
 * differs from the last one.
 */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public class Battery {
    private int left;
    private int right;
    private int caseBattery;

    public Battery() {

    }

    /**
     * Needs at least three bytes, or an ArrayIndexOutOfBoundsException is thrown. Bytes are
     * signed, so a raw byte above 0x7F becomes a negative int: 0xC8 gives -56.
     */
    public Battery(byte[] battery) {
        this.left = battery[0];
        this.right = battery[1];
        this.caseBattery = battery[2];
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getCaseBattery() {
        return caseBattery;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setCaseBattery(int caseBattery) {
        this.caseBattery = caseBattery;
    }

    /**
     * Compares field values only, and a null argument throws NullPointerException.
     */
    public boolean isSameData(Battery battery) {
        return left == battery.left
                && right == battery.right
                && caseBattery == battery.caseBattery;
    }

    @Override
    public String toString() {
        return "Battery{" +
                "left=" + left +
                ", right=" + right +
                ", caseBattery=" + caseBattery +
                '}';
    }

}
