package com.tellerix.audio.constant;

/**
 * Which battery levels a product reports: both earbuds, earbuds and case, or a single one.
 */
public enum BatteryType {
    DOUBLE,
    ALL,
    SINGLE,
}
