/*
 * Keeps a list of nearby audio devices, built from BLE advertisements and from polling bonded
 * classic devices, filtered by an optional product id, and connects a chosen entry over a
 * transport picked by its product's connect type and chip. Connect requests park their callback in
 * connectCallBackMap under the address the chosen transport reports back on: the BLE address for
 * YSLink and GATT, the classic address for SPP and RCSP. Listeners registered in the constructor
 * resolve those callbacks and register successful devices with DeviceManager. startBleScan must
 * run before any connect call, because both connect methods look the device up in deviceInfoMap.
 * onClean unregisters the constructor's listeners.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import androidx.lifecycle.Observer;

import com.bluetrum.devicemanager.DefaultDeviceCommManager;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.DeviceInfoRequest;
import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.bluetrum.AuthInfo;
import com.tellerix.audio.bluetrum.BluetrumDevice;
import com.tellerix.audio.constant.BTChip;
import com.tellerix.audio.constant.ConnectType;
import com.tellerix.audio.constant.Constant;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.BleAdvMsg;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.manager.BluetoothManager;
import com.tellerix.audio.manager.DeviceManager;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ByteUtil;
import com.selviro.lib.util.HandlerUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.StringUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.api.callback.OnConnectStateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the Bluetooth event listener so the instance itself can receive onBleDiscovery, but only
 * while startBleScan has registered it.
 */
public class DeviceScanModelImpl extends BluetoothManager.IBluetoothEventListener implements DeviceScanModel {
    private static final String TAG = "DeviceScanModelImpl";

    /**
     * Polling period in milliseconds; the first poll runs 5 s after startBleScan, not at once.
     */
    private static final long SCAN_INTERVAL = 5000;
    /**
     * Reposts itself on the handler thread after every poll, so polling continues until the task
     * is removed.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            fetchConnectedDevice();
            HandlerUtil.getInstance().runDelayTaskOnHandlerThread(this, SCAN_INTERVAL);
        }
    };
    private final BluetoothManager bluetoothManager;
    /**
     * 0 means no filter; any other value is the product id that the reported list and both connect
     * methods are restricted to.
     */
    private int pidFilter;
    /**
     * Keyed by classic (EDR) MAC. Insertion order gives the list its discovery order, and a re-put
     * of an existing key replaces the value but keeps its original position.
     */
    private final Map<String, DeviceInfo> deviceInfoMap = new LinkedHashMap<>();
    private IDeviceListChangeCallback deviceListChangeCallback;
    /**
     * Pending connect outcomes keyed by MAC; each entry is removed once its outcome is reported. A
     * second connect to the same key replaces the earlier callback, which is then never called.
     */
    private final HashMap<String, IResultCallBack> connectCallBackMap = new HashMap<>();

    /**
     * The four listeners registered here stay until onClean, independent of scanning.
     */
    public DeviceScanModelImpl() {
        this.bluetoothManager = BluetoothManager.getInstance();
        this.pidFilter = 0;
        DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
        RCSPController.getInstance().addBTRcspEventCallback(btRcspEventCallback);
        BleManager.getInstance().addBleEventListener(bleEventListener);
        bluetoothManager.addBluetoothEventListener(bluetoothEventListener);
    }

    @Override
    public void setPidFilter(int pidFilter) {
        this.pidFilter = pidFilter;
        // Notifies at once so the current list is refiltered without waiting for the next
        // discovery or poll.
        notifyDeviceListChange();
    }

    @Override
    public void startBleScan(IDeviceListChangeCallback callback) {
        // Starts from an empty list, so entries from an earlier scan are not reported again.
        deviceInfoMap.clear();
        this.deviceListChangeCallback = callback;

        // Removing before posting keeps repeated calls from stacking two polling loops.
        HandlerUtil.getInstance().removeTaskOnHandlerThread(scanRunnable);
        HandlerUtil.getInstance().runDelayTaskOnHandlerThread(scanRunnable, SCAN_INTERVAL);
        // Needed for onBleDiscovery to be called; stopBleScan removes it again.
        bluetoothManager.addBluetoothEventListener(this);
        bluetoothManager.scanLeDevice();
    }

    @Override
    public void stopBleScan() {
        bluetoothManager.stopLeScan();
        bluetoothManager.removeBluetoothEventListener(this);
        // After this, both connect methods fail at the map lookup until scanning restarts.
        deviceInfoMap.clear();
        HandlerUtil.getInstance().removeTaskOnHandlerThread(scanRunnable);
    }

    @Override
    public void connectBle(String mac, String bleMac, IResultCallBack callBack) {
        if (!BluetoothUtil.isBluetoothAddress(mac)){
            callBack.onFail();
            return;
        }
        DeviceInfo deviceInfo = deviceInfoMap.get(mac);
        if (deviceInfo == null){
            callBack.onFail();
            return;
        }
        Product product = Product.getProductById(deviceInfo.getProductId());
        if (product == null){
            callBack.onFail();
            return;
        }

        if (pidFilter != 0){
            if (pidFilter != product.getProductId()){
                callBack.onFail();
                return;
            }
        }
        // Only the LE scan stops here; the polling task keeps running.
        bluetoothManager.stopLeScan();

        bleConnect(mac, bleMac, callBack);
    }

    /**
     * With a classic link already up, it opens GATT on the BLE address and bleEventListener
     * reports the result. Otherwise it bonds the classic address and records it in bondDeviceMac.
     * bluetoothEventListener then matches pairing and A2DP events to it, and for some chips calls
     * this method again once A2DP connects, which then takes the GATT branch.
     */
    private void bleConnect(String mac, String bleMac, IResultCallBack callBack) {
        // Keyed by BLE address in both branches, which is why bluetoothEventListener looks
        // callbacks up through deviceInfo.getBleMac().
        connectCallBackMap.put(bleMac, callBack);
        if (BluetoothUtil.isConnectClassicBT(mac)){
            BluetoothDevice bluetoothDevice = BluetoothUtil.getBluetoothDevice(bleMac);
            BleManager.getInstance().connectGatt(bluetoothDevice);
        }else {
            bondDeviceMac = mac;

            BluetoothDevice bluetoothDevice = BluetoothUtil.getBluetoothDevice(mac);
            bluetoothManager.bondDevice(bluetoothDevice);
        }
    }

    @Override
    public void connectDevice(String mac, IResultCallBack callBack) {
        if (!BluetoothUtil.isBluetoothAddress(mac)) {
            callBack.onFail();
            return;
        }
        DeviceInfo deviceInfo = deviceInfoMap.get(mac);
        if (deviceInfo == null) {
            callBack.onFail();
            return;
        }
        Product product = Product.getProductById(deviceInfo.getProductId());
        // Assigned before the null check, so a failed lookup leaves connectProduct null.
        // onSppConnection reads it to choose between immediate success and the auth exchange.
        this.connectProduct = product;
        if (product == null) {
            callBack.onFail();
            return;
        }

        if (pidFilter != 0) {
            if (pidFilter != product.getProductId()) {
                callBack.onFail();
                return;
            }
        }
        // Stops both polling and LE scanning so the list stays as it is while connecting.
        HandlerUtil.getInstance().removeTaskOnHandlerThread(scanRunnable);
        bluetoothManager.stopLeScan();

        if (product.getConnectType() == ConnectType.YSLINK){
            String bleMac = deviceInfo.getBleMac();
            connectCallBackMap.put(bleMac, callBack);
            YSLink.get().btConnector().connect(BluetoothUtil.getBluetoothDevice(bleMac), ysLinkConnectListener);
        }else {
            if (product.getDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
                connectCallBackMap.put(mac, callBack);
                DeviceManager.getInstance().connectSpp(
                        BluetoothUtil.getBluetoothDevice(mac));
            } else {
                RCSPController controller = RCSPController.getInstance();
                BluetoothDevice usingDevice = controller.getUsingDevice();
                // Only one RCSP device is kept: a different device in use is disconnected first.
                if (usingDevice != null && !usingDevice.getAddress().equals(mac)) {
                    controller.disconnectDevice(usingDevice);
                }
                // Already connected: success is reported at once, with no callback stored and no
                // DeviceManager.addDevice or saveDevice.
                if (controller.isDeviceConnected(BluetoothUtil.getBluetoothDevice(mac))) {
                    DeviceManager.getInstance().setCurrentMac(mac);
                    callBack.onSuccess();
                } else {
                    connectCallBackMap.put(mac, callBack);
                    DeviceManager.getInstance().setCurrentMac(mac);
                    RCSPController.getInstance().connectDevice(BluetoothUtil.getBluetoothDevice(mac));
                }
            }
        }
    }

    /**
     * Classic MAC being bonded by bleConnect; set only there, cleared when A2DP connects or
     * disconnects or the bond is removed.
     */
    private String bondDeviceMac;

    @Override
    public void onClean() {
        // Stops scanning and polling as well, then removes every listener the constructor added.
        stopBleScan();
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
        RCSPController.getInstance().removeBTRcspEventCallback(btRcspEventCallback);
        BleManager.getInstance().removeBleEventListener(bleEventListener);
        bluetoothManager.removeBluetoothEventListener(bluetoothEventListener);
    }

    private final BTRcspEventCallback btRcspEventCallback = new BTRcspEventCallback() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            LogUtil.info(TAG, "BTRcspEventCallback onConnection mac = " + device.getAddress() + " status = " + status);
            // Events for devices with no pending callback are ignored, including reconnects the
            // user did not request here.
            IResultCallBack resultCallBack = connectCallBackMap.get(device.getAddress());
            if (resultCallBack == null) {
                return;
            }
            // Status 1 or 4 counts as success and 2 as failure; any other status leaves the
            // callback pending for a later event.
            switch (status) {
                case 1:
                case 4: {
                    // The entry is marked connected and stored only if the scan still holds it;
                    // success is reported either way.
                    DeviceInfo deviceInfo = deviceInfoMap.get(device.getAddress());
                    if (deviceInfo != null) {
                        deviceInfo.setConnected(true);
                        DeviceManager.getInstance().addDevice(deviceInfo);
                        DeviceManager.getInstance().saveDevice(deviceInfo);
                        DeviceManager.getInstance().setCurrentMac(device.getAddress());
                    }
                    resultCallBack.onSuccess();
                    connectCallBackMap.remove(device.getAddress());
                }
                break;
                case 2: {
                    resultCallBack.onFail();
                    connectCallBackMap.remove(device.getAddress());
                }
                break;
            }
        }
    };

    private final DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {

        @Override
        public void onSppConnection(BluetrumDevice device, int state) {
            super.onSppConnection(device, state);
            String mac = device.getAddress();
            LogUtil.info(TAG, "onSppConnection mac = " + mac + " state = " + state);
            // SPP reports the classic address, matching the key connectDevice used for
            // BLUETRUM_5656C3.
            IResultCallBack resultCallBack = connectCallBackMap.get(device.getAddress());
            if (resultCallBack == null) {
                return;
            }
            if (state == BluetoothProfile.STATE_CONNECTED) {
                // Products on the BT chip succeed as soon as SPP connects; all others must pass
                // the auth exchange in dealBluetrumConnected first.
                if (connectProduct != null && connectProduct.getBTChip() == BTChip.BT){
                    DeviceInfo deviceInfo = deviceInfoMap.get(device.getAddress());
                    if (deviceInfo != null) {
                        deviceInfo.setConnected(true);
                        DeviceManager.getInstance().addDevice(deviceInfo);
                        DeviceManager.getInstance().saveDevice(deviceInfo);
                        DeviceManager.getInstance().setCurrentMac(device.getAddress());
                    }
                    resultCallBack.onSuccess();
                    connectCallBackMap.remove(device.getAddress());
                }else {
                    dealBluetrumConnected(device, mac, resultCallBack);
                }
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                resultCallBack.onFail();
                connectCallBackMap.remove(mac);
            }
        }
    };

    private BleManager.IBleEventListener bleEventListener = new BleManager.IBleEventListener() {
        @Override
        public void onBleConnectionChange(BluetoothDevice device, int state) {
            super.onBleConnectionChange(device, state);
            LogUtil.info(TAG, "onBleConnectionChange " + device.getAddress() + " state " + state);
            IResultCallBack callBack = connectCallBackMap.get(device.getAddress());
            if (callBack == null) {
                return;
            }
            switch (state){
                case BluetoothProfile.STATE_DISCONNECTED:{
                    callBack.onFail();
                    connectCallBackMap.remove(device.getAddress());
                }break;
                case BluetoothProfile.STATE_CONNECTED:{
                    // The map is keyed by classic MAC, so the entry is found by scanning for its
                    // BLE address. Without a match the connection counts as failed.
                    DeviceInfo deviceInfo = getDeviceInfoByBleMac(device.getAddress());
                    if (deviceInfo != null) {
                        DeviceManager.getInstance().setCurrentMac(deviceInfo.getMac());
                        DeviceManager.getInstance().addDevice(deviceInfo);
                        DeviceManager.getInstance().saveDevice(deviceInfo);
                        callBack.onSuccess();
                        connectCallBackMap.remove(device.getAddress());
                    }else {
                        callBack.onFail();
                        connectCallBackMap.remove(device.getAddress());
                    }
                }break;
            }
        }

        @Override
        public void onBleServiceReady(BluetoothDevice device) {
            super.onBleServiceReady(device);
        }
    };

    /**
     * YSLink outcome, reported on the BLE address stored by connectDevice. Unlike the GATT path,
     * it also marks the entry connected.
     */
    private final OnConnectStateChangeListener ysLinkConnectListener = (device, isConnected) -> {
        LogUtil.info(TAG, "onBleConnectionChange " + device.getAddress() + " isConnected " + isConnected);
        IResultCallBack callBack = connectCallBackMap.get(device.getAddress());
        if (callBack == null) {
            return;
        }
        if (isConnected){
            DeviceInfo deviceInfo = getDeviceInfoByBleMac(device.getAddress());
            if (deviceInfo != null) {
                deviceInfo.setConnected(true);
                DeviceManager.getInstance().setCurrentMac(deviceInfo.getMac());
                DeviceManager.getInstance().addDevice(deviceInfo);
                DeviceManager.getInstance().saveDevice(deviceInfo);
                callBack.onSuccess();
                connectCallBackMap.remove(device.getAddress());
            }else {
                callBack.onFail();
                connectCallBackMap.remove(device.getAddress());
            }
        }else {
            callBack.onFail();
            connectCallBackMap.remove(device.getAddress());
        }
    };

    private BluetoothManager.IBluetoothEventListener bluetoothEventListener = new BluetoothManager.IBluetoothEventListener() {
        @Override
        public void onPairStateChange(BluetoothDevice device, int state) {
            // Only events for the address bleConnect is bonding are handled; all others are
            // ignored.
            if (!StringUtil.isNullOrEmpty(bondDeviceMac)){
                if (device.getAddress().equals(bondDeviceMac)){
                    DeviceInfo deviceInfo = deviceInfoMap.get(bondDeviceMac);
                    if (deviceInfo == null){
                        return;
                    }
                    IResultCallBack callBack = connectCallBackMap.get(deviceInfo.getBleMac());
                    if (callBack == null) {
                        return;
                    }
                    switch (state) {
                        // Bonding alone completes nothing; the flow continues when A2DP connects.
                        case BluetoothDevice.BOND_BONDED: {

                        }
                        break;
                        // Losing or failing the bond ends the attempt and clears the bonding
                        // marker.
                        case BluetoothDevice.BOND_NONE: {
                            callBack.onFail();
                            bondDeviceMac = null;
                            connectCallBackMap.remove(deviceInfo.getBleMac());
                        }
                    }
                }
            }
        }

        @Override
        public void onA2dpStateChange(BluetoothDevice device, int state) {
            if (!StringUtil.isNullOrEmpty(bondDeviceMac)){
                if (device.getAddress().equals(bondDeviceMac)){
                    DeviceInfo deviceInfo = deviceInfoMap.get(bondDeviceMac);
                    if (deviceInfo == null){
                        return;
                    }
                    Product product = Product.getProductById(deviceInfo.getProductId());
                    IResultCallBack callBack = connectCallBackMap.get(deviceInfo.getBleMac());
                    if (product == null || callBack == null){
                        return;
                    }
                    switch (state) {
                        case BluetoothA2dp.STATE_CONNECTED: {
                            // Only JU_XING and WUQI chips go on to a GATT connect, reusing the
                            // same callback. For other chips nothing further is started here,
                            // while the marker is still cleared.
                            if (product.getDeviceChip() == DeviceChip.JU_XING || product.getDeviceChip() == DeviceChip.WUQI) {
                                bleConnect( deviceInfo.getMac(), deviceInfo.getBleMac(), callBack);
                            }
                            bondDeviceMac = null;
                        }
                        break;
                        case BluetoothProfile.STATE_DISCONNECTED: {
                            callBack.onFail();
                            bondDeviceMac = null;
                            connectCallBackMap.remove(deviceInfo.getBleMac());
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onBleDiscovery(BluetoothDevice device, BleAdvMsg bleAdvMsg) {
        dealDiscoveryDevice(device, bleAdvMsg);
        notifyDeviceListChange();
    }

    /**
     * Product of the latest connectDevice call, read when SPP connects.
     */
    private Product connectProduct;

    /**
     * Adds bonded devices that currently have a classic link, so devices that no longer advertise
     * still appear.
     */
    private void fetchConnectedDevice() {
        // A nonzero filter naming no known product skips the poll, including its notification.
        if (Product.getProductById(pidFilter)== null && pidFilter != 0){
            return;
        }
        boolean isInConnectCache;

        List<DeviceInfo> connectedDeviceInfoList = DeviceManager.getInstance().getDeviceInfoList();
        for (BluetoothDevice bondedDevice : BluetoothUtil.getBondedDeviceList()) {
            isInConnectCache = false;
            String mac = bondedDevice.getAddress();
            // Bonded devices that DeviceManager already lists as connected are left out of the
            // scan list.
            for (DeviceInfo connectedDeviceInfo : connectedDeviceInfoList){
                if (connectedDeviceInfo.getMac().equals(mac) && connectedDeviceInfo.isConnected()){
                    isInConnectCache = true;
                    break;
                }
            }
            if (isInConnectCache){
                continue;
            }
            if (BluetoothUtil.isConnectClassicBT(mac)) {
                // Existing entries are kept, so an advertisement-based entry with its brand and
                // license is not overwritten by this name-based guess.
                if (!deviceInfoMap.containsKey(mac)) {
                    dealBluetoothDevice(bondedDevice);
                }
            }
        }
        notifyDeviceListChange();
    }

    private void dealBluetoothDevice(BluetoothDevice bluetoothDevice) {
        // Devices without a name are skipped, since the product is guessed from the name alone.
        String deviceName = bluetoothDevice.getName();
        if (StringUtil.isNullOrEmpty(deviceName)) {
            return;
        }

        // Strips the app suffix, so a name "X-APP" is shown and matched as "X".
        deviceName = deviceName.replace("-APP", "").replace("-App", "");

        Product product = null;
        boolean isDefaultProduct = false;

        DeviceInfo deviceInfo = new DeviceInfo();
        String bleMac = bluetoothDevice.getAddress();

        // Case-insensitive substring tests in a fixed order where the first match wins, so a name
        // containing two product names gets the earlier one.
        if (deviceName.toLowerCase().contains(Product.B18.getProductName().toLowerCase())) {
            product = Product.B18;
        } else if (deviceName.toLowerCase().contains(Product.E116.getProductName().toLowerCase())) {
            product = Product.E116;
        } else if (deviceName.toLowerCase().contains(Product.E106.getProductName().toLowerCase())) {
            product = Product.E106;
        } else if (deviceName.toLowerCase().contains(Product.E105.getProductName().toLowerCase())) {
            product = Product.E105;
        } else if (deviceName.toLowerCase().contains(Product.E103.getProductName().toLowerCase())) {
            product = Product.E103;
        } else if (deviceName.toLowerCase().contains(Product.B16.getProductName().toLowerCase())) {
            product = Product.B16;
        } else if (deviceName.toLowerCase().contains(Product.E28A.getProductName().toLowerCase()) ||
                deviceName.toLowerCase().contains("JVC E28A".toLowerCase())) {
            product = Product.E28A;
        } else if (deviceName.toLowerCase().contains(Product.E26A.getProductName().toLowerCase()) ||
                deviceName.toLowerCase().contains("JVC E26A".toLowerCase())) {
            product = Product.E26A;
        } else if (deviceName.toLowerCase().contains(Product.B38.getProductName().toLowerCase())) {
            product = Product.B38;
        }

        // Unknown names fall back to B18 without a product image
        if (product == null) {
            isDefaultProduct = true;
            product = Product.B18;
        }
        // Both addresses are the classic address, so getDeviceInfoByBleMac also finds these
        // entries by it.
        deviceInfo.setMac(bleMac);
        deviceInfo.setBleMac(bleMac);
        deviceInfo.setDeviceName(deviceName);
        deviceInfo.setProductId(product.getProductId());
        deviceInfo.setIconResId(product.getProductIcon());
        deviceInfo.setImageResId(isDefaultProduct ? 0 : product.getProductImage());
        deviceInfo.setProductName(product.getProductName());
        deviceInfo.setConnected(BluetoothUtil.isConnectClassicBT(bleMac));
        LogUtil.debug(TAG, "dealDiscoveryDevice " + deviceInfo);
        deviceInfoMap.put(deviceInfo.getMac(), deviceInfo);
    }

    /**
     * Builds an entry from a BLE advertisement; null inputs and unsupported or unknown product ids
     * are dropped.
     */
    private void dealDiscoveryDevice(BluetoothDevice bluetoothDevice, BleAdvMsg bleAdvMsg) {
        if (bluetoothDevice == null || bleAdvMsg == null){
            return;
        }
        if (!Product.isSupportDevice(bleAdvMsg.getPid())) {
            return;
        }

        Product product = Product.getProductById(bleAdvMsg.getPid());
        if (product == null) {
            return;
        }

        LogUtil.info(TAG, "dealDiscoveryDevice = " + bleAdvMsg);

        String deviceName = bluetoothDevice.getName();
        if (StringUtil.isNullOrEmpty(deviceName)) {
            // Unnamed advertisers are shown under their product name.
            deviceName = product.getProductName();
        }

        DeviceInfo deviceInfo = new DeviceInfo();
        String edrMac = bleAdvMsg.getEdrMac();
        String bleMac = bluetoothDevice.getAddress();
        // Keyed by the EDR MAC carried in the advertisement, while the advertising address is kept
        // as the BLE MAC.
        deviceInfo.setMac(edrMac);
        deviceInfo.setBleMac(bleMac);
        deviceInfo.setDeviceName(deviceName);
        deviceInfo.setBrandId(bleAdvMsg.getBid());
        deviceInfo.setLicense(bleAdvMsg.getLicense());
        deviceInfo.setProductId(product.getProductId());
        deviceInfo.setIconResId(product.getProductIcon());
        deviceInfo.setImageResId(product.getProductImage());
        deviceInfo.setProductName(product.getProductName());
        // Connected only when the advertised EDR connection state equals 1.
        deviceInfo.setConnected(bleAdvMsg.getEdrConnectState() == 1);
        deviceInfoMap.put(deviceInfo.getMac(), deviceInfo);
    }

    private void notifyDeviceListChange() {
        // Does nothing before startBleScan has set a callback.
        if (deviceListChangeCallback == null) {
            return;
        }
        // A fresh list is built on each call, so the callback never holds the map's live values.
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        if (pidFilter == 0) {
            deviceInfoList.addAll(deviceInfoMap.values());
        } else {
            for (DeviceInfo deviceInfo : deviceInfoMap.values()) {
                if (deviceInfo.getProductId() == pidFilter) {
                    deviceInfoList.add(deviceInfo);
                }
            }
        }
        deviceListChangeCallback.onDeviceListChange(deviceInfoList);
    }

    /**
     * Runs 500 ms later on the main thread, which LiveData's observeForever requires. The observer
     * is registered before the request is sent, so a quick reply is not missed. Success needs a
     * matching company id and a supported, known product id. The bleMac parameter receives the SPP
     * address from onSppConnection.
     */
    private void dealBluetrumConnected(BluetrumDevice advDevice, String bleMac, IResultCallBack connectCallBack) {
        HandlerUtil.getInstance().runDelayTaskOnMainThread(new Runnable() {
            @Override
            public void run() {
                DefaultDeviceCommManager deviceCommManager = DeviceManager.getInstance().getDeviceCommManager(bleMac);
                // observeForever has no lifecycle owner. The observer stays until it removes
                // itself, which happens on the first non-null value, or until the request times
                // out, so later auth updates are not handled again.
                Observer<byte[]> authObserver = new Observer<byte[]>() {
                    @Override
                    public void onChanged(byte[] bytes) {
                        LogUtil.debug(TAG, "authInfo byte data " + ByteUtil.bytesToClearHexString(bytes));


                        // A null value keeps the observer waiting for a later update.
                        if (bytes == null) {
                            return;
                        }

                        AuthInfo authInfo = new AuthInfo(bytes);
                        LogUtil.debug(TAG, "authInfo " + authInfo);

                        // Removed before the checks, so a rejected reply also ends observation.
                        deviceCommManager.getAuthInfo().removeObserver(this);

                        if (authInfo.getCid() != Constant.COMPANY_ID_RE) {
                            connectCallBack.onFail();
                            connectCallBackMap.remove(advDevice.getAddress());
                            return;
                        }

                        if (!Product.isSupportDevice(authInfo.getPid())) {
                            connectCallBack.onFail();
                            connectCallBackMap.remove(advDevice.getAddress());
                            return;
                        }

                        Product product = Product.getProductById(authInfo.getPid());
                        if (product == null) {
                            connectCallBack.onFail();
                            connectCallBackMap.remove(advDevice.getAddress());
                            return;
                        }

                        // Replaces the scan entry under the SPP address with one built from the
                        // connected device and the auth data, and the next line reads it back.
                        updateBluetrumDeviceMap(product, advDevice, authInfo);
                        DeviceInfo deviceInfo = deviceInfoMap.get(advDevice.getAddress());
                        if (deviceInfo != null) {
                            deviceInfo.setConnected(true);
                            DeviceManager.getInstance().addDevice(deviceInfo);
                            DeviceManager.getInstance().saveDevice(deviceInfo);
                            DeviceManager.getInstance().getLocation(deviceInfo.getMac());
                        }
                        connectCallBack.onSuccess();
                        connectCallBackMap.remove(advDevice.getAddress());
                    }
                };
                deviceCommManager.getAuthInfo().observeForever(authObserver);

                DeviceInfoRequest request = new DeviceInfoRequest((byte) 0xfa);
                deviceCommManager.sendRequest(request, new DeviceCommManager.RequestCallback() {
                    @Override
                    public void onComplete(Request request1, Object o) {
                        LogUtil.debug(TAG, "auth onComplete");
                    }

                    @Override
                    public void onTimeout(Request request1) {
                        LogUtil.debug(TAG, "auth onTimeout");
                        deviceCommManager.getAuthInfo().removeObserver(authObserver);
                        connectCallBack.onFail();
                        connectCallBackMap.remove(advDevice.getAddress());
                    }
                });
            }
        }, 500);
    }

    /**
     * Both addresses are the SPP device address, and the license comes from the auth reply. No
     * brand id is set, unlike entries built from advertisements.
     */
    private void updateBluetrumDeviceMap(Product product, BluetrumDevice advDevice, AuthInfo authInfo) {

        String deviceName = advDevice.getName();
        if (StringUtil.isNullOrEmpty(deviceName)) {
            deviceName = product.getProductName();
        } else {
            deviceName = deviceName.replace("-APP", "").replace("-App", "");
        }

        DeviceInfo deviceInfo = new DeviceInfo();
        String mac = advDevice.getAddress();
        deviceInfo.setMac(mac);
        deviceInfo.setBleMac(mac);
        deviceInfo.setDeviceName(deviceName);
        deviceInfo.setProductId(product.getProductId());
        deviceInfo.setIconResId(product.getProductIcon());
        deviceInfo.setImageResId(product.getProductImage());
        deviceInfo.setProductName(product.getProductName());
        deviceInfo.setConnected(true);
        deviceInfo.setLicense(authInfo.getLicense());
        LogUtil.debug(TAG, "updateBluetrumDeviceMap " +deviceInfo);
        deviceInfoMap.put(deviceInfo.getMac(), deviceInfo);
    }

    /**
     * Linear scan in insertion order returning the first entry whose BLE address matches, or null
     * when none does.
     */
    private DeviceInfo getDeviceInfoByBleMac(String bleMac){
        for (DeviceInfo deviceInfo : deviceInfoMap.values()) {
            if (deviceInfo.getBleMac().equals(bleMac)) {
                return deviceInfo;
            }
        }
        return null;
    }
}
