/*
 * Holds connection settings: the MTU to request, the operate timeout and the notify subscriptions.
 * Setters return this so calls can be chained.
 */
package com.selviro.lib.bluetoothconnect.ble;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConnectConfig {
    /**
     * Defaults to 23, the same value BleConnector reports when nothing is connected.
     */
    private int mtu = 23;
    private int operateTimeout = 5000;
    /**
     * A set, so the order of getNotifyConfigs is not defined.
     */
    private Set<UuidConfig> notifyConfigs = new HashSet<>();

    public int getMtu() {
        return mtu;
    }

    public ConnectConfig setMtu(int mtu) {
        this.mtu = mtu;
        return this;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    public ConnectConfig setOperateTimeout(int operateTimeout) {
        this.operateTimeout = operateTimeout;
        return this;
    }

    public ConnectConfig addNotifyConfig(UuidConfig config) {
        this.notifyConfigs.add(config);
        return this;
    }

    public ConnectConfig addNotifyConfig(String uuidServices, String uuidNotify) {
        this.notifyConfigs.add(new UuidConfig(uuidServices, uuidNotify));
        return this;
    }

    public List<UuidConfig> getNotifyConfigs() {
        // A new list on each call, so callers can change it without affecting this config.
        return new ArrayList<>(notifyConfigs);
    }

}
