/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): GattError. */
package com.jieli.bluetooth.constant;

public final class GattError {
    private GattError() {
    }

    public static String parseConnectionError(int error) {
        switch (error) {
            case 0x08:
                return "GATT CONN TIMEOUT";
            case 0x13:
                return "GATT CONN TERMINATE PEER USER";
            case 0x16:
                return "GATT CONN TERMINATE LOCAL HOST";
            case 0x3E:
                return "GATT CONN FAIL ESTABLISH";
            case 0x85:
                return "GATT ERROR";
            default:
                return "UNKNOWN (" + error + ")";
        }
    }
}
