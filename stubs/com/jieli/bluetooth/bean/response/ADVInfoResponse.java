/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): ADVInfoResponse, the device settings reply: name, battery levels and work mode. */
package com.jieli.bluetooth.bean.response;

public class ADVInfoResponse {
    private String deviceName;
    private int leftDeviceQuantity;
    private int rightDeviceQuantity;
    private int chargingBinQuantity;
    private int workModel;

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
}
