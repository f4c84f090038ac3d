/*
 * Holds one key-binding triple of key, action and function as raw ints. It cannot be changed after
 * construction.
 */
package com.tellerix.audio.data;

public class KeyConfig {

    private int key;
    private int action;
    private int function;

    public KeyConfig(int key, int action, int function) {
        this.key = key;
        this.action = action;
        this.function = function;
    }

    public int getKey() {
        return key;
    }

    public int getAction() {
        return action;
    }

    public int getFunction() {
        return function;
    }

    /**
     * Prints each value as two-digit uppercase hex. For example, 7 prints as 0x07 and 255 as 0xFF,
     * while larger values print with more digits.
     */
    @Override
    public String toString() {
        return "KeyConfig{" +
                "key=" + String.format("0x%02X", key) +
                ", action=" + String.format("0x%02X", action) +
                ", function=" + String.format("0x%02X", function) +
                '}';
    }
}
