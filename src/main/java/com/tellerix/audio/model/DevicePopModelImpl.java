/*
 * Scan results flow from the scan model into dealDeviceList. It filters them against a
 * time-limited block map and the saved devices and, when a listener is set, reports one
 * DevicePopInfo per batch. Connection requests go to the same scan model, and adapt translates the
 * callback type.
 */
package com.tellerix.audio.model;

import android.os.SystemClock;

import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.DevicePopInfo;
import com.tellerix.audio.manager.DeviceManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The nearby-device pop-up over the device scan: offers the first scanned device that is neither
 * saved nor blocked, and hides the pop-up when there is none. Connecting goes through the scan
 * model, as from the add-device screen.
 */
public class DevicePopModelImpl implements DevicePopModel {
    private final DeviceScanModel scanModel;
    /**
     * Blocked macs and the uptime until which they stay blocked.
     */
    private final Map<String, Long> blockMap = new ConcurrentHashMap<>();
    private IDataCallback<DevicePopInfo> devicePopInfoCallback;

    public DevicePopModelImpl() {
        this(new DeviceScanModelImpl());
    }

    /**
     * Package-private so another DeviceScanModel can be supplied; the public constructor passes a
     * new DeviceScanModelImpl.
     */
    DevicePopModelImpl(DeviceScanModel scanModel) {
        this.scanModel = scanModel;
    }

    @Override
    public void startScan() {
        scanModel.startBleScan(this::dealDeviceList);
    }

    @Override
    public void stopScan() {
        scanModel.stopBleScan();
    }

    void dealDeviceList(List<DeviceInfo> list) {
        // Without a listener the whole batch is dropped unfiltered.
        if (devicePopInfoCallback == null) return;
        long now = SystemClock.elapsedRealtime();
        for (DeviceInfo deviceInfo : list) {
            Long blockedUntil = blockMap.get(deviceInfo.getMac());
            // An entry blocks only while its expiry is strictly later than now; expired entries
            // stay in the map but no longer filter anything.
            if (blockedUntil != null && blockedUntil > now) continue;
            if (DeviceManager.getInstance().getDeviceInfo(deviceInfo.getMac()) != null) continue;
            devicePopInfoCallback.onResult(new DevicePopInfo(true, deviceInfo));
            // Only the first eligible device in list order is offered per batch.
            return;
        }
        // Also reached for an empty list, so the pop-up is hidden whenever nothing qualifies.
        devicePopInfoCallback.onResult(new DevicePopInfo(false, null));
    }

    @Override
    public void setDevicePopInfoListener(IDataCallback<DevicePopInfo> callback) {
        devicePopInfoCallback = callback;
    }

    @Override
    public void connectDevice(String mac, IResultCallBack callBack) {
        scanModel.connectDevice(mac, adapt(callBack));
    }

    @Override
    public void bleConnect(String mac, String bleMac, IResultCallBack callBack) {
        scanModel.connectBle(mac, bleMac, adapt(callBack));
    }

    @Override
    public void addDeviceToBlock(String mac, long time) {
        // time, in milliseconds, is added to the boot-based uptime, so wall-clock changes don't
        // affect it. For example, blocking at uptime 10000 for 60000 skips the mac until 70000. A
        // repeat call replaces the expiry.
        blockMap.put(mac, SystemClock.elapsedRealtime() + time);
    }

    @Override
    public void onClean() {
        scanModel.onClean();
    }

    private static DeviceScanModel.IResultCallBack adapt(IResultCallBack callBack) {
        return new DeviceScanModel.IResultCallBack() {
            @Override
            public void onSuccess() {
                callBack.onSuccess();
            }

            @Override
            public void onFail() {
                callBack.onFail();
            }
        };
    }
}
