/*
 * Holds BLE scan options: whether to skip devices without a name, an optional advertising-data
 * keyword for exact matching, a separate keyword for OTA scans, and numeric strategy and mode
 * values. Setters return this so calls can chain. toString renders strategy and mode through
 * BluetoothConstant helpers rather than as raw numbers.
 */
package com.jieli.bluetooth.bean.ble;

import com.jieli.bluetooth.constant.BluetoothConstant;

public class BleScanParam {

    /**
     * Devices without a name are skipped unless this is set to false.
     */
    private boolean isSkipNoNameDev = true;
    /**
     * Null until set, so code that reads it must handle the unset case.
     */
    private String scanFilterData; //精准搜索BLE广播数据关键字;
    /**
     * Separate from scanFilterData and starts with a default value.
     */
    private String otaScanFilterData = "JLOTA"; //BLE广播数据OTA搜索关键字
    /**
     * Both the strategy and the mode start at 1.
     */
    private int bleScanStrategy = 1;
    private int bleScanMode = 1; //ble扫描模式

    public int getBleScanMode() {
        return bleScanMode;
    }

    public int getBleScanStrategy() {
        return bleScanStrategy;
    }

    public String getOtaScanFilterData() {
        return otaScanFilterData;
    }

    public String getScanFilterData() {
        return scanFilterData;
    }

    public boolean isSkipNoNameDev() {
        return isSkipNoNameDev;
    }

    public BleScanParam setBleScanMode(int bleScanMode) {
        this.bleScanMode = bleScanMode;
        return this;
    }

    public BleScanParam setBleScanStrategy(int bleScanStrategy) {
        this.bleScanStrategy = bleScanStrategy;
        return this;
    }

    public BleScanParam setOtaScanFilterData(String otaScanFilterData) {
        this.otaScanFilterData = otaScanFilterData;
        return this;
    }

    public BleScanParam setScanFilterData(String scanFilterData) {
        this.scanFilterData = scanFilterData;
        return this;
    }

    public BleScanParam setSkipNoNameDev(boolean skipNoNameDev) {
        isSkipNoNameDev = skipNoNameDev;
        return this;
    }

    @Override
    public String toString() {
        return "BleScanParam{" +
                "isSkipNoNameDev=" + isSkipNoNameDev +
                ", scanFilterData='" + scanFilterData + '\'' +
                ", otaScanFilterData='" + otaScanFilterData + '\'' +
                ", bleScanStrategy=" + BluetoothConstant.printBleScanStrategy(bleScanStrategy) +
                ", bleScanMode=" + BluetoothConstant.printScanMode(bleScanMode) +
                '}';
    }
}
