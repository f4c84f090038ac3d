/*
 * Error value carrying a source tag, a numeric code and a message; tag has no getter and shows up
 * only through toString.
 */
package com.selviro.ai.data;

/**
 * 模块错误：来源标记、错误码与错误信息
 */
public class ErrorMsg {

    private String tag;
    private int code;
    private String message;

    public ErrorMsg(String tag, int code, String message) {
        this.tag = tag;
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // A null tag or message prints as the word null inside the quotes.
        return "ErrorMsg{tag='" + tag + "', code=" + code + ", message='" + message + "'}";
    }
}
