/*
 * Reads and sets the device light mode with custom RCSP commands whose first byte is 8, sent to
 * the device the controller is using. Replies arrive separately as custom data through a
 * DeviceManager listener that the constructor registers and onClean removes. dealCustomData turns
 * the second byte of such data into a LightMode for the stored callback. The command response
 * itself is only acknowledged and delivers no mode.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;

import com.tellerix.audio.constant.protocol.LightMode;
import com.tellerix.audio.manager.DeviceManager;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;

/**
 * 灯光设置相关的数据
 */
public class LightSettingModelImpl implements LightSettingModel {


    private static final String TAG = "LightSettingModelImpl";
    private RCSPController controller = RCSPController.getInstance();

    private IDataCallback<LightMode> lightModeCallback;

    private final DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {
        @Override
        public void onJLCustomData(byte[] data) {
            dealCustomData(data);
        }
    };

    public LightSettingModelImpl() {
        DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
    }

    @Override
    public void onClean() {
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
    }

    @Override
    public void setLightModeListener(IDataCallback<LightMode> lightModeCallback) {
        this.lightModeCallback = lightModeCallback;
    }

    @Override
    public void getLightMode() {
        // A second byte of 255 asks for the current mode, where setLightMode puts the mode value
        // instead. The answer comes back through onJLCustomData.
        sendCustomCmd(new byte[]{8, (byte) 255});
    }

    @Override
    public void setLightMode(LightMode lightMode) {
        sendCustomCmd(new byte[]{8, (byte) lightMode.getValue()});
    }

    private void dealCustomData(byte[] data) {
        // Needs at least two bytes and the same leading 8 as the outgoing commands; any other
        // custom data is ignored.
        if (data == null || data.length < 2 || data[0] != 8) return;
        LightMode lightMode = LightMode.valueOf(data[1]);
        notifyLightMode(lightMode);
    }

    // 发送自定义命令
    private void sendCustomCmd(byte[] cmdData) {
        CommandBase commandBase = CommandBuilder.buildCustomCmd(cmdData);
        controller.sendRcspCommand(controller.getUsingDevice(), commandBase, new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase cmd) {
                // A nonzero status is turned into an error and passed to onErrCode instead of
                // being acknowledged.
                if (cmd.getStatus() != 0) {
                    BaseError baseError = new BaseError(12296, "Device response an bad status : " + cmd.getStatus());
                    baseError.setOpCode(255);
                    onErrCode(device, baseError);
                    return;
                }
                // On success, the received command object is reused as the reply: it gets an empty
                // parameter and status 0 and is sent back to the same device.
                CustomCmd rsp = (CustomCmd) cmd;
                rsp.setParam(new CustomParam(new byte[0]));
                rsp.setStatus(0);
                controller.sendRcspResponse(device, rsp);
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
            }
        });
    }

    private void notifyLightMode(LightMode lightMode) {
        // With no callback set, the mode is dropped.
        if (lightModeCallback != null) lightModeCallback.onResult(lightMode);
    }

}
