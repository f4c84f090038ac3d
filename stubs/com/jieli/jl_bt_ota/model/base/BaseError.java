/* Stand-in for the JieLi OTA SDK (jl_bt_ota, not served): BaseError, why an upgrade failed. */
package com.jieli.jl_bt_ota.model.base;

public class BaseError {
    public static final int ERR_NOT_CONNECTED = 1;
    public static final int ERR_FILE = 2;
    public static final int ERR_SEND = 3;

    private final int code;
    private final String message;

    public BaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", message='" + message + "'}";
    }
}
