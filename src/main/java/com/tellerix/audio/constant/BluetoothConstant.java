/*
 * Holds the notify and write characteristic UUIDs under one service, the standard 0x2902
 * notification descriptor UUID, and an MTU of 300.
 */
package com.tellerix.audio.constant;

public class BluetoothConstant {
    public static final String COMMON_SERVICE_UUID = "0000ff77-0000-1000-8000-00805f9b34fb";
    public static final String COMMON_CHARACTERISTIC_NOTIFY_UUID = "0000ff99-0000-1000-8000-00805f9b34fb";
    public static final String COMMON_CHARACTERISTIC_WRITE_UUID = "0000ff88-0000-1000-8000-00805f9b34fb";
    public static final String COMMON_DESCRIPTOR_NOTIFY_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    public static final int BLE_MTU = 300;
}
