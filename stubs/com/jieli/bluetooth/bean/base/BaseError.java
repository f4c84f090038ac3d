/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BaseError. */
package com.jieli.bluetooth.bean.base;

import com.jieli.bluetooth.constant.ErrorCode;

/**
 * In this stub code, opCode and sn have no getters and appear only in toString, whereas the SDK's
 * BaseError exposes them through getters.
 */
public class BaseError {
    public static final int ERR_RESPONSE_BAD_STATUS = 12292;
    public static final int ERR_RESPONSE_BAD_RESULT = 12293;

    private int code;
    private int subCode;
    private String message;
    private int opCode;
    private int sn;

    public BaseError(int subCode) {
        this(subCode, ErrorCode.code2Msg(subCode));
    }

    public BaseError(int subCode, String message) {
        this(0, subCode, message);
    }

    public BaseError(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    public static BaseError buildResponseBadStatus(int status, int opCode, int sn) {
        return new BaseError(status, ERR_RESPONSE_BAD_STATUS, "").setOpCode(opCode).setSn(sn);
    }

    public static BaseError buildResponseBadResult(int result, int opCode) {
        return new BaseError(result, ERR_RESPONSE_BAD_RESULT, "").setOpCode(opCode);
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMessage() {
        return message;
    }

    public BaseError setMessage(String message) {
        this.message = message;
        return this;
    }

    public BaseError setOpCode(int opCode) {
        this.opCode = opCode;
        return this;
    }

    public BaseError setSn(int sn) {
        this.sn = sn;
        return this;
    }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", subCode=" + subCode + ", opCode=" + opCode + ", sn=" + sn
                + ", message='" + message + "'}";
    }
}
