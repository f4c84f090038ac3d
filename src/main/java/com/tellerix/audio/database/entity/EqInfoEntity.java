/*
 * Holds one EQ curve as plain fields with getters and setters. Device tag and custom index form
 * its key, freq is a List<Integer> and gain a List<Float>, the list shapes that Converters turns
 * into text.
 */
package com.tellerix.audio.database.entity;

import java.util.List;

/**
 * One saved EQ curve of a device (table eq_info), keyed by device tag (the mac) and custom index.
 */
public class EqInfoEntity {
    private String deviceTag;
    private String name;
    private boolean custom;
    private int customIndex;
    /**
     * May be null; the setter keeps the passed list itself, so later changes to that list show
     * through the getter.
     */
    private List<Integer> freq;
    private List<Float> gain;

    public String getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public int getCustomIndex() {
        return customIndex;
    }

    public void setCustomIndex(int customIndex) {
        this.customIndex = customIndex;
    }

    public List<Integer> getFreq() {
        return freq;
    }

    public void setFreq(List<Integer> freq) {
        this.freq = freq;
    }

    public List<Float> getGain() {
        return gain;
    }

    public void setGain(List<Float> gain) {
        this.gain = gain;
    }
}
