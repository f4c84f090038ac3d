package com.tellerix.audio.ota;

/**
 * Kind of image in an upgrade file.
 */
public enum ImageType {
    THEME0(0x10),
    ;
    private final int value;

    ImageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
