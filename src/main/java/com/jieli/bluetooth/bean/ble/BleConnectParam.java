/*
 * Holds the options for a BLE connection: reconnect and retry settings, MTU, PHY and transport, a
 * bonding flag, and the list of characteristics the link uses. The constructor fills that list
 * through setCommunicationUUID with one notify and one write characteristic taken from
 * BluetoothConstant. The notification and write getters build new lists by filtering on property
 * bits. Setters return this so calls can chain. cloneObj copies every option, the timeout and the
 * characteristic entries, but not retryCount. canRetry increments retryCount and resetRetryCount
 * clears it.
 */
package com.jieli.bluetooth.bean.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import com.jieli.bluetooth.bean.base.ConnectParam;
import com.jieli.bluetooth.constant.BluetoothConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * BLE连接参数
 */
public class BleConnectParam extends ConnectParam {
    private boolean reconnect = true;
    private boolean isMandatoryUseBLE = false;
    /**
     * Entries added through addBleCharacteristic stay unique by UUID pair, but
     * getBleCharacteristics hands out this same list, so callers can change it directly.
     */
    private final List<BleCharacteristic> bleCharacteristics = new ArrayList<>(); // 通讯间的BLE特征
    private boolean isUseBleBondWay = false;
    @Deprecated
    private int bleIntervalMs = 500;

    @Deprecated
    private boolean isAutoConnectBle = false;
    private boolean isNeedChangeBleMtu = true;
    private int mtu = 20;
    /**
     * Default settings are the LE 1M PHY and LE transport, which makes isConnectGattOverBrEdr
     * false.
     */
    private int preferredPhy = BluetoothDevice.PHY_LE_1M_MASK;
    private int transport = BluetoothDevice.TRANSPORT_LE;
    /**
     * With the default of 1, canRetry returns true once between resets.
     */
    private int retryLimit = 1;
    private long reconnectDelay = 2000L;
    private int retryCount;

    public BleConnectParam() {
        // Default timeout value of 30000 passed to the timeout constructor.
        this(30000L);
    }

    public BleConnectParam(long timeout) {
        super(0, timeout);
        // Every new instance starts with the default service, write and notify characteristics.
        setCommunicationUUID(BluetoothConstant.UUID_SERVICE,
                BluetoothConstant.UUID_WRITE, BluetoothConstant.UUID_NOTIFICATION);
    }

    public void addBleCharacteristic(BleCharacteristic characteristic) {
        // contains relies on BleCharacteristic.equals, so a later entry with the same UUID pair is
        // dropped even if its property mask differs, and the first one stays.
        if (!bleCharacteristics.contains(characteristic)) {
            bleCharacteristics.add(characteristic);
        }
    }

    public boolean canRetry() {
        // Counts before comparing. With the default limit 1, the first call returns true and later
        // calls return false until resetRetryCount.
        retryCount++;
        return retryCount <= retryLimit;
    }

    public BleConnectParam cloneObj() {
        // The new object's constructor has already set a default timeout and default
        // characteristics, so each option is then overwritten from this one.
        BleConnectParam param = new BleConnectParam().setReconnect(reconnect)
                .setBleIntervalMs(bleIntervalMs)
                .setAutoConnectBle(isAutoConnectBle)
                .setUseBleBondWay(isUseBleBondWay)
                .setMandatoryUseBLE(isMandatoryUseBLE)
                .setNeedChangeBleMtu(isNeedChangeBleMtu)
                .setMtu(mtu)
                .setPreferredPhy(preferredPhy)
                .setTransport(transport)
                .setRetryLimit(retryLimit)
                .setReconnectDelay(reconnectDelay);
        // The timeout belongs to ConnectParam and is not part of the setter chain, so it is copied
        // separately.
        param.setTimeout(getTimeout());
        List<BleCharacteristic> bleCharacteristics = param.getBleCharacteristics();
        // Clears the clone's default entries so it ends up with exactly this list. The
        // BleCharacteristic objects themselves are shared, so enable flags and retry counts
        // changed through one param are seen by the other.
        bleCharacteristics.clear();
        bleCharacteristics.addAll(this.bleCharacteristics);
        return param;
    }

    /**
     * Returns a new list of the entries whose mask contains all bits of property. Changing the
     * result does not touch the stored list.
     */
    public List<BleCharacteristic> getBleCharacteristicList(int property) {
        List<BleCharacteristic> list = new ArrayList<>();
        for (BleCharacteristic characteristic : getBleCharacteristics()) {
            if (characteristic.hasProperty(property)) list.add(characteristic);
        }
        return list;
    }

    public List<BleCharacteristic> getBleCharacteristics() {
        return bleCharacteristics;
    }

    @Deprecated
    public int getBleIntervalMs() {
        return bleIntervalMs;
    }

    public List<BleCharacteristic> getBleNotifictionCharacteristicList() {
        List<BleCharacteristic> list = new ArrayList<>();
        // Notify matches come first, then indicate matches. An entry carrying both bits appears
        // twice.
        list.addAll(getBleCharacteristicList(BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        list.addAll(getBleCharacteristicList(BluetoothGattCharacteristic.PROPERTY_INDICATE));
        return list;
    }

    public List<BleCharacteristic> getBleWriteCharacteristicList() {
        List<BleCharacteristic> list = new ArrayList<>();
        // The default write characteristic carries both WRITE and WRITE_NO_RESPONSE, so it appears
        // twice in the result.
        list.addAll(getBleCharacteristicList(BluetoothGattCharacteristic.PROPERTY_WRITE));
        list.addAll(getBleCharacteristicList(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
        return list;
    }

    public int getMtu() {
        return mtu;
    }

    public int getPreferredPhy() {
        return preferredPhy;
    }

    public long getReconnectDelay() {
        return reconnectDelay;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public int getTransport() {
        return transport;
    }

    @Deprecated
    public boolean isAutoConnectBle() {
        return isAutoConnectBle;
    }

    public boolean isConnectGattOverBrEdr() {
        // True only for TRANSPORT_BREDR. The default TRANSPORT_LE gives false.
        return transport == BluetoothDevice.TRANSPORT_BREDR;
    }

    public boolean isMandatoryUseBLE() {
        return isMandatoryUseBLE;
    }

    public boolean isNeedChangeBleMtu() {
        return isNeedChangeBleMtu;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    public boolean isUseBleBondWay() {
        return isUseBleBondWay;
    }

    public void resetRetryCount() {
        // BleDevice calls this when it is created and when its connection is set to 1.
        retryCount = 0;
    }

    @Deprecated
    public BleConnectParam setAutoConnectBle(boolean autoConnectBle) {
        isAutoConnectBle = autoConnectBle;
        return this;
    }

    @Deprecated
    public BleConnectParam setBleIntervalMs(int bleIntervalMs) {
        this.bleIntervalMs = bleIntervalMs;
        return this;
    }

    public BleConnectParam setCommunicationUUID(UUID serviceUUID, UUID writeCharacteristicUUID, UUID readCharacteristicUUID) {
        // Drops every entry, including ones added earlier. The read UUID gets the notify property
        // and the write UUID gets both write properties. If the two UUIDs are equal,
        // addBleCharacteristic keeps only the notify entry.
        bleCharacteristics.clear();
        addBleCharacteristic(new BleCharacteristic(serviceUUID, readCharacteristicUUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        addBleCharacteristic(new BleCharacteristic(serviceUUID, writeCharacteristicUUID, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
        return this;
    }

    public BleConnectParam setMandatoryUseBLE(boolean mandatoryUseBLE) {
        isMandatoryUseBLE = mandatoryUseBLE;
        return this;
    }

    public BleConnectParam setMtu(int mtu) {
        this.mtu = mtu;
        return this;
    }

    public BleConnectParam setNeedChangeBleMtu(boolean needChangeBleMtu) {
        isNeedChangeBleMtu = needChangeBleMtu;
        return this;
    }

    public BleConnectParam setPreferredPhy(int preferredPhy) {
        this.preferredPhy = preferredPhy;
        return this;
    }

    public BleConnectParam setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
        return this;
    }

    public BleConnectParam setReconnectDelay(long reconnectDelay) {
        this.reconnectDelay = reconnectDelay;
        return this;
    }

    public BleConnectParam setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
        return this;
    }

    public BleConnectParam setTransport(int transport) {
        this.transport = transport;
        return this;
    }

    public BleConnectParam setUseBleBondWay(boolean useBleBondWay) {
        isUseBleBondWay = useBleBondWay;
        return this;
    }

    @Override
    public String toString() {
        return "BleConnectParam{" +
                "reconnect=" + reconnect +
                ", isMandatoryUseBLE=" + isMandatoryUseBLE +
                ", mtu=" + mtu +
                ",\n bleCharacteristics=" + bleCharacteristics +
                ",\n isUseBleBondWay=" + isUseBleBondWay +
                ", isAutoConnectBle=" + isAutoConnectBle +
                ", preferredPhy=" + BluetoothConstant.printPhyMask(preferredPhy) +
                ", transport=" + BluetoothConstant.printBleTransport(transport) +
                ", reconnectDelay=" + reconnectDelay +
                ", retryLimit=" + retryLimit +
                ", retryCount=" + retryCount +
                '}';
    }
}
