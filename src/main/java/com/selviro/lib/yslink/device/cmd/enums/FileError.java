/*
 * Maps one-byte file transfer result codes to fixed English descriptions. fromValue turns a
 * received code back into a constant, and isSuccess is true only for the zero code.
 */
package com.selviro.lib.yslink.device.cmd.enums;

/**
 * 文件传输错误码
 */
public enum FileError {
    OK(0, "OK"),                                         // 成功
    PATH_NOT_FOUND(1, "Path not found"),               // 路径不存在
    NOT_A_DIRECTORY(2, "Not a directory"),             // 路径不是目录
    PERMISSION_DENIED(3, "Permission denied"),         // 权限不足
    INVALID_PAGE(4, "Invalid page parameter");         // 页码参数错误
    
    private final byte value;
    private final String description;
    
    FileError(int value, String description) {
        // The int code is narrowed to a byte so that it compares directly with a code byte read
        // from a payload.
        this.value = (byte) value;
        this.description = description;
    }
    
    public byte getValue() {
        return value;
    }
    
    public String getDescription() {
        return description;
    }
    
    public boolean isSuccess() {
        return this == OK;
    }
    
    public static FileError fromValue(byte value) {
        for (FileError error : values()) {
            if (error.value == value) {
                return error;
            }
        }
        // An unmatched code throws instead of returning null or a default, so callers must handle
        // the exception; for example, code 5 throws.
        throw new IllegalArgumentException("Unknown file error code: " + value);
    }
}
