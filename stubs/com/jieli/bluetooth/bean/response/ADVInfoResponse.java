/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): ADVInfoResponse, the device settings reply: name, battery levels, work mode and
 * key settings. */
package com.jieli.bluetooth.bean.response;

import java.util.ArrayList;
import java.util.List;

public class ADVInfoResponse {
    private String deviceName;
    private int leftDeviceQuantity;
    private int rightDeviceQuantity;
    private int chargingBinQuantity;
    private int workModel;
    private final List<KeySettings> keySettingsList = new ArrayList<>();

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getLeftDeviceQuantity() {
        return leftDeviceQuantity;
    }

    public int getRightDeviceQuantity() {
        return rightDeviceQuantity;
    }

    public int getChargingBinQuantity() {
        return chargingBinQuantity;
    }

    public void setQuantity(int left, int right, int chargingBin) {
        leftDeviceQuantity = left;
        rightDeviceQuantity = right;
        chargingBinQuantity = chargingBin;
    }

    public int getWorkModel() {
        return workModel;
    }

    public void setWorkModel(int workModel) {
        this.workModel = workModel;
    }

    public List<KeySettings> getKeySettingsList() {
        return keySettingsList;
    }

    /** The function of one key action on one side. */
    public static class KeySettings {
        private final int keyNum;
        private final int action;
        private final int function;

        public KeySettings(int keyNum, int action, int function) {
            this.keyNum = keyNum;
            this.action = action;
            this.function = function;
        }

        public int getKeyNum() {
            return keyNum;
        }

        public int getAction() {
            return action;
        }

        public int getFunction() {
            return function;
        }
    }
}
