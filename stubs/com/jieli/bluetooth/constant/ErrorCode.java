/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): ErrorCode. */
package com.jieli.bluetooth.constant;

public final class ErrorCode {
    public static final int SUB_ERR_DEVICE_NOT_CONNECTED = 4114;

    private ErrorCode() {
    }

    public static String code2Msg(int code) {
        return code == SUB_ERR_DEVICE_NOT_CONNECTED ? "device not connected" : "error code " + code;
    }
}
