/*
 * Turns a raw device command response into a typed result for an OnRcspActionCallback. A reply
 * with a non-zero status, or one whose parser reports a non-zero error code, becomes a BaseError
 * passed to onErrCode. Otherwise the parser builds the result and notifySuccess delivers it. A
 * null response is treated as success with a parser result for null.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommonUtil;

/**
 * 自定义RCSP命令回调
 */
public class CustomRcspActionCallback<T> implements RcspCommandCallback {

    public final String tag;
    public final String name;
    public final OnRcspActionCallback<T> callback;
    public final IResponseParser<T> parser;

    public CustomRcspActionCallback(String name, OnRcspActionCallback<T> callback, IResponseParser<T> parser) {
        // This constructor always uses the fixed tag "RcspCommandCallback".
        this("RcspCommandCallback", name, callback, parser);
    }

    public CustomRcspActionCallback(String name, String opName, OnRcspActionCallback<T> callback, IResponseParser<T> parser) {
        // The first argument is stored as the log tag and the second as the operation name.
        this.tag = name;
        this.name = opName;
        this.callback = callback;
        this.parser = parser;
    }

    public final void notifySuccess(BluetoothDevice device, T t) {
        // With no callback, results and errors are not delivered anywhere.
        if (callback != null) {
            callback.onSuccess(device, t);
        }
    }

    @Override
    public void onErrCode(BluetoothDevice device, BaseError error) {
        // Both bad-status and bad-result errors pass through here, so a subclass overriding this
        // method sees every failure.
        CommonUtil.callbackErrorEvent(tag, name, callback, device, error);
    }

    @Override
    public void onCommandResponse(BluetoothDevice device, CommandBase commandBase) {
        if (commandBase == null) {
            // The parser must accept a null command here.
            notifySuccess(device, parser.obtainResult(device, null));
            return;
        }
        // 设备回复状态异常
        int status = commandBase.getStatus();
        if (status != 0) {
            BaseError error;
            // Status 2 maps to the fixed error code 4118; all other non-zero statuses go through
            // buildResponseBadStatus.
            if (status == 2) {
                error = new BaseError(4118).setOpCode(commandBase.getId()).setSn(commandBase.getOpCodeSn());
            } else {
                error = BaseError.buildResponseBadStatus(status, commandBase.getId(), commandBase.getOpCodeSn())
                        .setMessage(CommonUtil.formatString("The device response a bad state : %s.", BluetoothUtil.printResponseStatus(status)));
            }
            onErrCode(device, error);
            return;
        }
        // 回复结果带有错误码
        int errorCode = parser.hasResult(device, commandBase);
        if (errorCode != 0) {
            BaseError error = BaseError.buildResponseBadResult(errorCode, commandBase.getId())
                    .setMessage(CommonUtil.formatString("The device response a bad result : %d.", errorCode));
            onErrCode(device, error);
            return;
        }
        notifySuccess(device, parser.obtainResult(device, commandBase));
    }
}
