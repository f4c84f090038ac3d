/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BluetoothConstant, the RCSP service
 * UUIDs, timings and printers of Bluetooth constants. */
package com.jieli.bluetooth.constant;

import java.util.UUID;

public final class BluetoothConstant {
    public static final UUID UUID_SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFICATION = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    public static final int PROTOCOL_TYPE_BLE = 0;
    public static final int PROTOCOL_TYPE_SPP = 1;
    public static final int RETRY_TIMES = 3;
    public static final int DEVICE_MAX_DURATION = 30000;
    public static final int HANDLE_DATA_TIME = 8;
    public static boolean ENABLE_AUTO_SEND_DATA = false;
    public static boolean IS_CHANGE_ACTIVITY_DEVICE = true;

    private BluetoothConstant() {
    }

    public static String printProtocolType(int type) {
        return type == PROTOCOL_TYPE_BLE ? "BLE" : type == PROTOCOL_TYPE_SPP ? "SPP" : "UNKNOWN(" + type + ")";
    }

    public static String printScanMode(int mode) {
        return "scanMode(" + mode + ")";
    }

    public static String printBleScanStrategy(int strategy) {
        return "scanStrategy(" + strategy + ")";
    }

    public static String printBleTransport(int transport) {
        return "transport(" + transport + ")";
    }

    public static String printPhyMask(int phy) {
        return "phy(" + phy + ")";
    }
}
