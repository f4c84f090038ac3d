/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): ErrorCode. */
package com.jieli.bluetooth.constant;

public final class ErrorCode {
    public static final int SUB_ERR_DEVICE_NOT_CONNECTED = 4114;
    /** The device did not answer in time. */
    public static final int SUB_ERR_RESPONSE_TIMEOUT = 4115;

    private ErrorCode() {
    }

    public static String code2Msg(int code) {
        return code == SUB_ERR_DEVICE_NOT_CONNECTED ? "device not connected"
                : code == SUB_ERR_RESPONSE_TIMEOUT ? "no response" : "error code " + code;
    }
}
