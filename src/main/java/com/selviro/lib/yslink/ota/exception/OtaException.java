/*
 * Checked exception that carries one of the numeric CODE_ values next to its message, so a caller
 * can branch on getCode() instead of parsing text. The three constructors differ only in whether a
 * message and cause are given.
 */
package com.selviro.lib.yslink.ota.exception;

/**
 * OTA 异常
 */
public class OtaException extends Exception {
    // 未知异常
    public static final int CODE_OTA_ERROR = 1001;
    // 文件信息异常
    public static final int CODE_OTA_INFO_ERROR = 1002;
    // 设置设备MTU异常
    public static final int CODE_OTA_SETTING_MTU_ERROR = 1003;
    // 设备连接异常
    public static final int CODE_OTA_CONNECTION_ERROR = 1004;
    // 电量低
    public static final int CODE_OTA_LOW_BATTERY_ERROR = 1005;
    // 用户手动停止升级
    public static final int CODE_OTA_USER_CANCEL_ERROR = 1006;
    // 未设置升级回调
    public static final int CODE_OTA_OTA_CALLBACK_IS_NULL_ERROR = 1007;
    // 当前应用未集成对应 OTA SDK
    public static final int CODE_OTA_SDK_NOT_FOUND = 1008;
    // 不支持的 OTA 类型
    public static final int CODE_OTA_UNSUPPORTED_TYPE = 1009;

    /**
     * Fixed at construction and not validated; any int is accepted, not only the listed constants.
     */
    private final int code;

    public OtaException(int code) {
        // The code-only form uses a generic message, so the code is the only detail it carries.
        super("Ota异常");
        this.code = code;
    }

    public OtaException(int code, String message) {
        super(message);
        this.code = code;
    }

    public OtaException(int code, String message, Throwable throwable) {
        super(message, throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
