/*
 * Keeps a record of Bluetooth devices the app has connected to: a history list capped at 10
 * entries, a two-way pairing between two addresses of one device, the last connected address and a
 * per-address sdk type, all stored in shared preferences through PreferencesHelper, plus an
 * in-memory connection-way map and a set of addresses kept out of history. Each address pair is
 * written as two plain preference entries keyed by each address, so isMatchDevice can treat either
 * address of a pair as the same device, and every history lookup goes through it. History edits
 * take a shallow copy from getHistoryBtDeviceList, change the shared entry objects or the copy's
 * order, then pass the copy to syncHistoryBluetoothDeviceRecord, which replaces the in-memory list
 * and rewrites the stored text. The single instance comes from getInstance, which uses the context
 * from init or falls back to CommonUtil.getMainContext, and the stored history is read only once,
 * in the constructor.
 */
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.history.HistoryBtDeviceList;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.constant.DeviceFlag;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.bluetooth.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备地址管理类
 */
public class DeviceAddrManager {
    /**
     * Published through double-checked locking in getInstance; volatile so that other threads see
     * the fully constructed object.
     */
    public static volatile DeviceAddrManager instance;
    public static final String logTag = "DeviceAddrManager";
    public static final String historyBleDeviceKey = "history_ble_device"; //历史搜索记录key
    public static final String cacheBleDeviceKey = "cache_ble_device";  //上次连接的设备key
    public static final String sdkTypeKeySuffix = "_sdk_type";
    public final DeviceStatusManager deviceStatusManager;
    /**
     * Static and shared across instances: set by init and by the constructor, cleared by release,
     * and passed to every preferences read and write below.
     */
    public static Context appContext;
    public final HistoryBtDeviceList historyList;
    /**
     * Connection ways noted for addresses that may not have a history record yet; held only in
     * memory, read by getDeviceConnectWay after the history, and dropped for an address once
     * saveBluetoothDeviceAddr writes its record.
     */
    public final Map<String, Integer> connectWays = new ConcurrentHashMap<>();
    /**
     * Addresses whose history writes and updates are refused; held only in memory, so the set is
     * empty again after release.
     */
    public final Set<String> skipDeviceAddrs = new HashSet<>();

    /**
     * Used only by parseHistoryList to read the stored history text back into a
     * HistoryBtDeviceList.
     */
    public static final Gson gson = new GsonBuilder().create();

    public DeviceAddrManager(Context context) {
        appContext = CommonUtil.checkNotNull(context);
        // The stored history is read only here; later reads go to historyList, so the stored key
        // is not read again until a new instance is built.
        String history = PreferencesHelper.getSharedPreferences(appContext).getString(historyBleDeviceKey, "");
        historyList = parseHistoryList(history);
        deviceStatusManager = DeviceStatusManager.getInstance();
    }

    /**
     * 设置全局上下文
     *
     * @param context 全局上下文
     */
    public static void init(Context context) {
        appContext = context;
    }

    /**
     * 是否已全局初始化
     *
     * @return 是否已初始化
     */
    public static boolean isInit() {
        return appContext != null;
    }

    /**
     * 获取单例对象(如已调用初始化,直接实例全局上下文信息)
     *
     * @return DeviceAddrManager
     */
    public static DeviceAddrManager getInstance() {
        // First check without the lock keeps later calls cheap; the second check inside the lock
        // stops two threads from both constructing an instance.
        if (instance == null) {
            synchronized (DeviceAddrManager.class) {
                if (instance == null) {
                    // Without a prior init the main context from CommonUtil is used, and the
                    // constructor passes whichever context it gets through checkNotNull.
                    if (!isInit()) {
                        init(CommonUtil.getMainContext());
                    }
                    instance = new DeviceAddrManager(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Clears only in-memory state; the stored history, address pairs, cached address and sdk
        // types stay in preferences and are read again by the next getInstance.
        skipDeviceAddrs.clear();
        connectWays.clear();
        appContext = null;
        instance = null;
    }

    @Override
    public void finalize() throws Throwable {
        // Only the current singleton releases, because release clears the static context and
        // instance that a newer object also relies on.
        if (instance == this) release();
        super.finalize();
    }

    /**
     * 保存跳过历史记录的设备
     *
     * @param device 蓝牙设备
     */
    public void saveSkipHistoryDevice(BluetoothDevice device) {
        if (device == null) return;
        saveSkipHistoryDevice(device.getAddress());
    }

    /**
     * 保存跳过历史记录的设备
     *
     * @param address 蓝牙地址
     */
    public void saveSkipHistoryDevice(String address) {
        // Adding a duplicate address has no effect, since the set keeps one copy.
        skipDeviceAddrs.add(address);
    }


    /**
     * 移除跳过历史记录的设备
     *
     * @param device 蓝牙设备
     */
    public void removeSkipHistoryDevice(BluetoothDevice device) {
        if (device == null) return;
        removeSkipHistoryDevice(device.getAddress());
    }

    /**
     * 移除跳过历史记录的设备
     *
     * @param address 蓝牙地址
     */
    public void removeSkipHistoryDevice(String address) {
        skipDeviceAddrs.remove(address);
    }

    /**
     * 是否跳过历史记录
     *
     * @param address 蓝牙地址
     * @return true/false
     */
    public boolean isSkipHistoryDevice(String address) {
        return address != null && skipDeviceAddrs.contains(address);
    }

    /**
     * 是否跳过历史记录
     *
     * @param device 蓝牙设备
     * @return true/false
     */
    public boolean isSkipHistoryDevice(BluetoothDevice device) {
        return device != null && isSkipHistoryDevice(device.getAddress());
    }

    /**
     * 保存最近连接的蓝牙设备
     *
     * @param device 蓝牙设备
     */
    public void saveCacheBleDeviceAddr(BluetoothDevice device) {
        // Nothing is saved without the connect permission, because the device type and name
        // lookups below need it.
        if (device == null || !CommonUtil.checkHasConnectPermission(appContext)) return;
        String address = device.getAddress();
        // For a device that is not BLE, its paired address is looked up; if that address resolves
        // to a device whose type is not classic, the paired address is cached instead. Example:
        // classic address C paired with address B of LE type stores B, while a C with no pair
        // stores C.
        if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE) { //设备不是BLE类型
            String bleAddr = getDeviceAddr(device.getAddress());
            BluetoothDevice mappedDevice = BluetoothUtil.getRemoteDevice(bleAddr);
            if (mappedDevice != null && mappedDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) { //映射设备不是经典蓝牙类型
                address = bleAddr;
            }
        }
        saveBleAddress(address);

        TargetInfoResponse infoResp = deviceStatusManager.getDeviceInfo(device);
        if (infoResp != null) {
            // Stored under the address chosen above, as the address plus the _sdk_type suffix,
            // which getCacheBtDeviceSdkType reads back.
            saveDeviceSdkType(address, infoResp.getSdkType()); //保存最后连接的设备的sdk Type
        }
    }


    /**
     * 保存最近连接的蓝牙设备地址
     *
     * @param bluetoothAddress 蓝牙地址
     */
    public void saveBleAddress(String bluetoothAddress) {
        PreferencesHelper.putStringValue(appContext, cacheBleDeviceKey, bluetoothAddress);
    }

    /**
     * 获取最近连接的蓝牙设备
     *
     * @return 蓝牙地址
     */
    public String getCacheBleDeviceAddr() {
        return PreferencesHelper.getSharedPreferences(appContext).getString(cacheBleDeviceKey, "");
    }

    /**
     * 移除最近连接的蓝牙设备记录
     */
    public void removeCacheBluetoothDeviceAddr() {
        String bluetoothAddress = getCacheBleDeviceAddr();
        // The history entry is removed before the address pair, because findHistoryBluetoothDevice
        // matches through the pair; with the pair gone first, a record stored under the paired
        // address would not be found.
        if (isValidBluetoothAddress(bluetoothAddress)) {
            removeHistoryBluetoothDevice();
            removeDeviceAddr(bluetoothAddress);
        }
        // The cache key is removed even when the stored address is not valid.
        PreferencesHelper.remove(appContext, cacheBleDeviceKey);
    }

    public final boolean isValidBluetoothAddress(String address) {
        return CHexConver.checkBluetoothAddress(address);
    }

    /**
     * 保存蓝牙设备地址和记录连接方式
     *
     * @param device   蓝牙设备
     * @param protocol 连接方式
     */
    public void saveBluetoothDeviceAddr(BluetoothDevice device, int protocol) {
        saveBluetoothDeviceAddr(device, protocol, "");
    }


    /**
     * 保存设备历史记录
     *
     * @param device   蓝牙设备
     * @param protocol 连接方式
     * @param mapped   映射地址
     */
    public void saveBluetoothDeviceAddr(BluetoothDevice device, int protocol, String mapped) {
        if (device == null) return;
        // Skipped addresses leave the history and connectWays untouched.
        if (isSkipHistoryDevice(device)) {
            JL_Log.d(logTag, "saveBluetoothDeviceAddr", "Skip Device. " + device);
            return;
        }
        String address = device.getAddress();
        HistoryBluetoothDevice historyBluetoothDevice = findHistoryBluetoothDevice(device);
        if (historyBluetoothDevice == null) {
            historyBluetoothDevice = new HistoryBluetoothDevice();
        }
        // If the address is this record's OTA address, nothing is saved, so the address used
        // during OTA does not replace the record's own address.
        if (historyBluetoothDevice.isOtaAddress(address)) {
            JL_Log.d(logTag, "saveBluetoothDeviceAddr", "OTA Device : " + device + ", Skip.");
            return;
        }
        // An existing record is edited in place, so its name, type and address are overwritten
        // while other fields such as GPS data stay.
        historyBluetoothDevice.setName(BluetoothUtil.getDeviceName(appContext, device))
                .setType(protocol)
                .setAddress(address);
        // The mapped address changes only when the new one is valid and differs, so an empty or
        // bad argument keeps the stored mapping.
        if (isValidBluetoothAddress(mapped) && !mapped.equals(historyBluetoothDevice.getMappedAddress())) { //映射地址有效且有变化
            historyBluetoothDevice.setMappedAddress(mapped);
        }
        // Chip type, ids and LE Audio support are filled in only when the status manager already
        // holds target info for this device.
        TargetInfoResponse infoResponse = deviceStatusManager.getDeviceInfo(device);
        if (infoResponse != null) {
            historyBluetoothDevice.setChipType(infoResponse.getSdkType())
                    .setVid(infoResponse.getVid())
                    .setPid(infoResponse.getPid())
                    .setUid(infoResponse.getUid())
                    .setSupportLeAudio(infoResponse.isSupportLeAudio());
        }
        JL_Log.d(logTag, "saveBluetoothDeviceAddr", "device : " + BluetoothUtil.printBtDeviceInfo(appContext, device) + ", protocolType = " + BluetoothConstant.printProtocolType(protocol) + ", mappedAddress : " + mapped);
        // The connection way now lives in the history record, so the temporary entry is dropped;
        // getDeviceConnectWay reads the record first anyway.
        connectWays.remove(device.getAddress());
        // Saving moves the record to the end of the list, may drop the oldest entry when 10 are
        // stored, and is refused if its mapped address is in the skip set.
        saveHistoryBluetoothDevice(historyBluetoothDevice);
    }

    /**
     * 保存设备连接方式
     *
     * @param device 蓝牙设备
     * @param way    连接方式
     */
    public void saveDeviceConnectWay(BluetoothDevice device, int way) {
        if (device == null) return;
        saveDeviceConnectWay(device.getAddress(), way);
    }

    /**
     * 保存设备连接方式
     *
     * @param address 蓝牙地址
     * @param way     连接方式
     */
    public void saveDeviceConnectWay(String address, int way) {
        if (!isValidBluetoothAddress(address)) return;
        connectWays.put(address, way);
    }

    /**
     * 获取设备连接方式
     *
     * @param address 蓝牙地址
     * @return -1:获取失败
     */
    public int getDeviceConnectWay(String address) {
        // The history record wins over connectWays; an invalid address, or one with neither,
        // returns -1.
        if (isValidBluetoothAddress(address)) {
            HistoryBluetoothDevice history = findHistoryBluetoothDevice(address);
            if (history != null) {
                int protocol = history.getType();
                // When the record's chip type is 12 or 3, 0 is returned in place of the stored
                // type; any other chip type returns the stored type.
                return (history.getChipType() == 12 || history.getChipType() == 3) ?
                        0 : protocol;
            }
            Integer way = connectWays.get(address);
            if (way != null) return way;
        }
        return -1;
    }

    /**
     * 设备表的面地址是否有映射地址
     *
     * @param address 面地址
     * @return 映射地址/空字符串
     */
    public String getDeviceAddr(String address) {
        // Pair entries share the preferences file with the cache and history keys and are keyed by
        // the bare address; an address with no pair yields an empty string, which fails the
        // validity checks callers apply.
        return PreferencesHelper.getSharedPreferences(appContext).getString(address, "");
    }

    /**
     * DeviceAddrManager.SaveAddrResult - 保存地址的结果信息
     */
    public static class SaveAddrResult {
        public static final int RESULT_OP_FAILED = 0; //失败
        public static final int RESULT_OP_SUCCESS = 1; //成功
        public static final int RESULT_OP_CHANGE_BLE = 2; //ble地址可能变化

        public int result;
        public String replaceBleAddr;

        public String getReplaceBleAddr() {
            return replaceBleAddr;
        }

        public int getResult() {
            return result;
        }

        public void setReplaceBleAddr(String replaceBleAddr) {
            this.replaceBleAddr = replaceBleAddr;
        }

        public void setResult(int result) {
            this.result = result;
        }

        @Override
        public String toString() {
            return "SaveAddrResult{" +
                    "result=" + result +
                    ", replaceBleAddr='" + replaceBleAddr + '\'' +
                    '}';
        }
    }


    /**
     * 保存设备地址映射记录
     *
     * @param bleAddress   面地址
     * @param breAddress   映射地址
     * @return 保存结果
     */
    public SaveAddrResult putDeviceAddr(String bleAddress, String breAddress) {
        SaveAddrResult result = new SaveAddrResult();
        // Stays RESULT_OP_FAILED when either address is skipped or not valid, and in those cases
        // nothing is written.
        result.setResult(SaveAddrResult.RESULT_OP_FAILED);
        if (isSkipHistoryDevice(bleAddress) || isSkipHistoryDevice(breAddress)) {//跳过记录
            return result;
        }
        if (isValidBluetoothAddress(bleAddress) && isValidBluetoothAddress(breAddress)) {
            String mCacheBleAddr = getDeviceAddr(breAddress);
            JL_Log.d(logTag, "putDeviceAddr", "mCacheBleAddr : " + mCacheBleAddr + " , bleAddr : " + bleAddress + ", breAddr : " + breAddress);
            // If the second address was already paired with a different first address, that old
            // address is replaced. Example: X paired with Y, then putDeviceAddr(Z, Y) finds X,
            // returns RESULT_OP_CHANGE_BLE with X, renames the history entry at X to Z and removes
            // X's own key; putDeviceAddr(X, Y) instead returns RESULT_OP_SUCCESS.
            if (isValidBluetoothAddress(mCacheBleAddr) && !mCacheBleAddr.equals(bleAddress)) {
                result.setResult(SaveAddrResult.RESULT_OP_CHANGE_BLE);
                result.setReplaceBleAddr(mCacheBleAddr);
                updateHistoryAddress(mCacheBleAddr, bleAddress);
                PreferencesHelper.remove(appContext, mCacheBleAddr);
            } else {
                result.setResult(SaveAddrResult.RESULT_OP_SUCCESS);
            }
            // Both directions are written so getDeviceAddr resolves the pair from either side.
            PreferencesHelper.putStringValue(appContext, bleAddress, breAddress);
            PreferencesHelper.putStringValue(appContext, breAddress, bleAddress);
        }
        return result;
    }

    /**
     * 移除记录
     *
     * @param bluetoothAddress 面地址
     */
    public void removeDeviceAddr(String bluetoothAddress) {
        if (isValidBluetoothAddress(bluetoothAddress)) {
            // Both the address and its pair lose their status and preference entries; an unpaired
            // address clears only its own.
            String mappedAddress = getDeviceAddr(bluetoothAddress);
            if (isValidBluetoothAddress(mappedAddress)) {
                deviceStatusManager.removeDeviceStatus(mappedAddress);
                PreferencesHelper.remove(appContext, mappedAddress);
            }
            JL_Log.d(logTag, "removeDeviceAddr", "address : " + bluetoothAddress + ", mapped : " + mappedAddress);
            deviceStatusManager.removeDeviceStatus(bluetoothAddress);
            PreferencesHelper.remove(appContext, bluetoothAddress);
        }
    }

    /**
     * 更新设备GPS更新时间
     *
     * @param bleDevice 蓝牙设备
     * @param flag      左右耳信息
     * @param lat       纬度
     * @param lng       经度
     * @param updateSec 更新时间戳
     */
    public boolean updateHistoryBtDeviceInfo(BluetoothDevice bleDevice, DeviceFlag flag, double lat, double lng, long updateSec) {
        if (isSkipHistoryDevice(bleDevice)) {
            JL_Log.d(logTag, "updateHistoryBtDeviceInfo", "Skip Device. " + bleDevice);
            return false;
        }
        HistoryBluetoothDevice history = findHistoryBluetoothDevice(bleDevice);
        if (history == null) return false;
        boolean isUpdate = false;
        // The DEVICE_FLAG_SUB side reads the right-device fields; the write below sends
        // DEVICE_FLAG_MAIN to the left-device fields.
        double hisLat = flag == DeviceFlag.DEVICE_FLAG_SUB ? history.getRightDevLatitude() : history.getLeftDevLatitude();
        double hisLng = flag == DeviceFlag.DEVICE_FLAG_SUB ? history.getRightDevLongitude() : history.getLeftDevLongitude();
        long hisTime = flag == DeviceFlag.DEVICE_FLAG_SUB ? history.getRightDevUpdateTime() : history.getLeftDevUpdateTime();
        // A zero latitude or longitude is ignored; otherwise an update needs changed coordinates
        // or a newer time. Example: stored (22.5, 113.9) at 100 with the same coordinates at 120
        // updates, at 90 it does not.
        if (lat != 0 && lng != 0
                && (lat != hisLat || lng != hisLng || updateSec > hisTime)) { //GPS信息变化/更新了时间
            if (flag == DeviceFlag.DEVICE_FLAG_MAIN) {
                history.updateLeftDevGpsInfo(lat, lng, updateSec);
            } else {
                history.updateRightDevGpsInfo(lat, lng, updateSec);
            }
            isUpdate = true;
        }
        if (isUpdate) {
            // The entry was changed in place through the shared object, so the sync only persists
            // it and keeps its position in the list.
            syncHistoryBluetoothDeviceRecord(getHistoryBtDeviceList());
        }
        return isUpdate;
    }

    /**
     * 更新设备信息
     *
     * @param bleDevice 蓝牙设备
     * @param vid       vid
     * @param uid       uid
     * @param pid       product id
     */
    public void updateHistoryBtDeviceInfo(BluetoothDevice bleDevice, int vid, int uid, int pid) {
        if (isSkipHistoryDevice(bleDevice)) {
            JL_Log.d(logTag, "updateHistoryBtDeviceInfo", "Skip Device. " + bleDevice);
            return;
        }
        HistoryBluetoothDevice historyBluetoothDevice = findHistoryBluetoothDevice(bleDevice);
        if (historyBluetoothDevice == null) return;
        // When all three ids match the record, nothing is written.
        if (vid == historyBluetoothDevice.getVid() && uid == historyBluetoothDevice.getUid() && pid == historyBluetoothDevice.getPid()) {
            return;
        }
        historyBluetoothDevice.setVid(vid).setUid(uid).setPid(pid);
        syncHistoryBluetoothDeviceRecord(getHistoryBtDeviceList());
    }

    /**
     * 更新设备信息
     *
     * @param bleDevice 蓝牙设备
     * @param info      设备信息
     */
    public void updateHistoryByInfo(BluetoothDevice bleDevice, DeviceInfo info) {
        if (bleDevice == null || info == null) return;
        if (isSkipHistoryDevice(bleDevice)) {
            JL_Log.d(logTag, "updateHistoryByInfo", "Skip Device. " + bleDevice);
            return;
        }
        HistoryBluetoothDevice historyBluetoothDevice = findHistoryBluetoothDevice(bleDevice);
        if (historyBluetoothDevice == null) return;
        historyBluetoothDevice
                .setChipType(info.getSdkType())
                .setVid(info.getVid())
                .setPid(info.getPid()).setUid(info.getUid())
                .setSupportLeAudio(info.isSupportLeAudio());
        // Unlike the other updates, this goes through saveHistoryBluetoothDevice, so the record
        // moves to the end of the list.
        saveHistoryBluetoothDevice(historyBluetoothDevice);
    }

    /**
     * 更新设备Device Type等信息
     *
     * @param bleDevice   蓝牙设备
     * @param connectType 连接类型
     * @param bluetoothAddress 蓝牙地址
     */
    public void updateHistoryBtDeviceInfo(BluetoothDevice bleDevice, int connectType, String bluetoothAddress) {
        if (isSkipHistoryDevice(bleDevice)) {
            JL_Log.d(logTag, "updateHistoryBtDeviceInfo", "Skip Device. " + bleDevice);
            return;
        }
        HistoryBluetoothDevice historyBluetoothDevice = findHistoryBluetoothDevice(bleDevice);
        // With no record yet, a new one is created with this connection type; the address argument
        // is not used on this path.
        if (historyBluetoothDevice == null) {
            saveBluetoothDeviceAddr(bleDevice, connectType);
            return;
        }
        if (historyBluetoothDevice.isOtaAddress(bluetoothAddress)) {
            JL_Log.d(logTag, "updateHistoryBtDeviceInfo", "OTA Device : " + bluetoothAddress + ", Skip");
            return;
        }
        boolean isUpdate = false;
        if (connectType != historyBluetoothDevice.getType()) {
            JL_Log.d(logTag, "updateHistoryBtDeviceInfo", "device : " + BluetoothUtil.printBtDeviceInfo(appContext, bleDevice) + ", type = " + connectType);
            historyBluetoothDevice.setType(connectType);
            isUpdate = true;
        }
        // A changed valid address replaces the record's address, and its mapped address is
        // refreshed from the stored pair of the new address.
        if (isValidBluetoothAddress(bluetoothAddress) && !bluetoothAddress.equals(historyBluetoothDevice.getAddress())) {
            historyBluetoothDevice.setAddress(bluetoothAddress);
            String mapped = getDeviceAddr(bluetoothAddress);
            if (isValidBluetoothAddress(mapped) && !mapped.equals(historyBluetoothDevice.getMappedAddress())) {
                historyBluetoothDevice.setMappedAddress(mapped);
            }
            isUpdate = true;
        }
        if (isUpdate) {
            syncHistoryBluetoothDeviceRecord(getHistoryBtDeviceList());
        }
    }

    /**
     * 更新广播版本号信息和设备类型
     *
     * @param bleDevice 蓝牙设备
     * @param advVer    广播版本号信息
     * @param deviceType 设备类型
     */
    public void updateHistoryBtDeviceInfo(BluetoothDevice bleDevice, int advVer, int deviceType) {
        if (isSkipHistoryDevice(bleDevice)) {
            JL_Log.d(logTag, "updateHistoryBtDeviceInfo", "Skip Device. " + bleDevice);
            return;
        }
        HistoryBluetoothDevice historyBluetoothDevice = findHistoryBluetoothDevice(bleDevice);
        if (historyBluetoothDevice == null) return;
        boolean isUpdate = false;
        // Each field is written only when it differs, and the list is persisted only if at least
        // one changed.
        if (advVer != historyBluetoothDevice.getAdvVersion()) {
            historyBluetoothDevice.setAdvVersion(advVer);
            isUpdate = true;
        }
        if (deviceType != historyBluetoothDevice.getDeviceType()) {
            historyBluetoothDevice.setDeviceType(deviceType);
            isUpdate = true;
        }
        if (isUpdate) {
            syncHistoryBluetoothDeviceRecord(getHistoryBtDeviceList());
        }
    }

    /**
     * 更新OTA地址记录
     *
     * @param address    蓝牙地址
     * @param otaAddress OTA的时候的蓝牙地址
     */
    public void updateHistoryOtaAddress(String address, String otaAddress) {
        if (!isValidBluetoothAddress(address)) {
            return;
        }
        HistoryBluetoothDevice historyDev = findHistoryBluetoothDevice(address);
        if (historyDev == null) return;
        // A null otaAddress skips this check, so the record's OTA address is cleared and saved.
        if (otaAddress != null && otaAddress.equals(historyDev.getOtaAddress())) return;
        historyDev.setOtaAddress(otaAddress);
        saveHistoryBluetoothDevice(historyDev);
    }

    /**
     * 移除历史记录里的设备
     *
     * @param device 蓝牙设备
     * @return 被移除的历史记录里的设备
     */
    public HistoryBluetoothDevice removeHistoryBluetoothDevice(BluetoothDevice device) {
        if (device == null) return null;
        return removeHistoryBluetoothDevice(device.getAddress());
    }

    /**
     * 移除历史列表中的设备
     *
     * @return 被移除的历史记录里的设备
     */
    public HistoryBluetoothDevice removeHistoryBluetoothDevice() {
        return removeHistoryBluetoothDevice(getCacheBleDeviceAddr());
    }

    /**
     * 移除历史列表中的设备
     *
     * @param bluetoothAddress - 蓝牙地址
     * @return 被移除的历史记录里的设备
     */
    public HistoryBluetoothDevice removeHistoryBluetoothDevice(String bluetoothAddress) {
        // The record is found through pair matching, so an address paired with the stored one also
        // removes it.
        HistoryBluetoothDevice removed = findHistoryBluetoothDevice(bluetoothAddress);
        if (removed == null) return null;

        List<HistoryBluetoothDevice> list = getHistoryBtDeviceList();
        // The list is persisted only when the copy actually lost the record; the found record is
        // returned in both cases.
        if (list != null && list.remove(removed)) {
            syncHistoryBluetoothDeviceRecord(list);
        }
        return removed;
    }

    /**
     * 查找设备地址是否在历史记录表里
     *
     * @param device 蓝牙设备
     * @return 历史记录里的设备/null
     */
    public HistoryBluetoothDevice findHistoryBluetoothDevice(BluetoothDevice device) {
        if (device == null) return null;
        return findHistoryBluetoothDevice(device.getAddress());
    }

    /**
     * 查找设备地址是否在历史记录表里
     *
     * @param bluetoothAddress 蓝牙地址
     * @return 历史记录里的设备/null
     */
    public HistoryBluetoothDevice findHistoryBluetoothDevice(String bluetoothAddress) {
        if (!isValidBluetoothAddress(bluetoothAddress)) return null;
        // Entries are scanned oldest first and the first match wins, matching by address pair or
        // by an exact OTA address.
        for (HistoryBluetoothDevice hisDev : getHistoryBtDeviceList()) {
            if (hisDev == null) continue;
            if (isMatchDevice(hisDev.getAddress(), bluetoothAddress)
                    || bluetoothAddress.equals(hisDev.getOtaAddress())) {
                return hisDev;
            }
        }
        return null;
    }

    /**
     * 是否为同一设备
     *
     * @param device1 蓝牙设备
     * @param device2 另一个蓝牙设备
     * @return 是否为同一设备
     */
    public boolean isMatchDevice(BluetoothDevice device1, BluetoothDevice device2) {
        if (device1 == null || device2 == null) return false;
        String address1 = device1.getAddress();
        String address2 = device2.getAddress();
        return isMatchDevice(address1, address2);
    }

    /**
     * 是否为同一设备
     *
     * @param address1 蓝牙地址
     * @param address2 另一个蓝牙地址
     * @return 是否为同一设备
     */
    public boolean isMatchDevice(String address1, String address2) {
        // Both addresses must be valid; equal addresses match without any preference reads.
        if (!isValidBluetoothAddress(address1) || !isValidBluetoothAddress(address2)) return false;
        if (address1.equals(address2)) return true;
        String mapped1 = getDeviceAddr(address1);
        String mapped2 = getDeviceAddr(address2);

        // A match also holds when one address is paired with the other, or both are paired with
        // the same third address. Example: A paired with B gives isMatchDevice(A, B) true via
        // mapped1 equal to B.
        if (isValidBluetoothAddress(mapped1) && (mapped1.equals(address2) || mapped1.equals(mapped2))) {
            return true;
        }
        return isValidBluetoothAddress(mapped2) && (mapped2.equals(address1) || mapped2.equals(mapped1));
    }

    /**
     * 同步设备历史记录表
     */
    public void syncHistoryBluetoothDeviceRecord(List<HistoryBluetoothDevice> list) {
        if (list == null) return;
        // A new list is stored so later changes to the caller's list do not reach historyList.
        historyList.setList(new ArrayList<>(list));
        persistHistoryList(historyList);
    }

    /**
     * 获取历史设备表
     *
     * @return 配对过的蓝牙设备列表
     */
    public List<HistoryBluetoothDevice> getHistoryBtDeviceList() {
        // Shallow copy: reordering it leaves historyList alone, but changing an entry changes the
        // stored record object itself.
        return new ArrayList<>(historyList.getList());
    }

    /**
     * 保存设备历史记录
     *
     * @param bluetoothDevice 蓝牙设备
     */
    public final void saveHistoryBluetoothDevice(HistoryBluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) return;
        // A record is refused if either its address or its mapped address is in the skip set.
        if (isSkipHistoryDevice(bluetoothDevice.getAddress())
                || isSkipHistoryDevice(bluetoothDevice.getMappedAddress())) {
            JL_Log.d(logTag, "saveHistoryListRecord", "Skip History. " + bluetoothDevice);
            return;
        }
        JL_Log.d(logTag, "saveHistoryListRecord", "" + bluetoothDevice);

        List<HistoryBluetoothDevice> list = getHistoryBtDeviceList();
        // The existing entry is found through pair matching, so a record saved under a paired
        // address replaces it.
        int index = isContains(list, bluetoothDevice.getAddress());
        if (index == -1) {
            // The history is capped at 10 entries. A new device drops the oldest (first) entry
            // before it is appended, so the size never goes past 10.
            if (list.size() >= 10) {//历史记录最多保存10个设备
                list.remove(0);
            }
        } else {
            // The GPS data of the replaced entry is carried over, so a record built without
            // location keeps the last known positions of both sides.
            HistoryBluetoothDevice removed = list.remove(index);
            if (removed != null) {
                bluetoothDevice.updateLeftDevGpsInfo(removed.getLeftDevLatitude(), removed.getLeftDevLongitude(), removed.getLeftDevUpdateTime());
                bluetoothDevice.updateRightDevGpsInfo(removed.getRightDevLatitude(), removed.getRightDevLongitude(), removed.getRightDevUpdateTime());
            }
        }
        // Appending keeps the list ordered oldest first, which is why the cap removes index 0.
        list.add(bluetoothDevice);
        syncHistoryBluetoothDeviceRecord(list);
    }

    /**
     * 持久化设备历史记录
     *
     * @param list 设备历史记录
     */
    public final void persistHistoryList(HistoryBtDeviceList list) {
        if (list == null) return;
        // A separate wrapper with its own list is serialized, so the string reflects a snapshot of
        // the entries at this moment.
        HistoryBtDeviceList historyBtDeviceList = new HistoryBtDeviceList();
        historyBtDeviceList.setList(new ArrayList<>(list.getList()));
        String content = serializeHistoryList(historyBtDeviceList);
        // Empty serialized text writes nothing, so the previously stored history remains.
        if (TextUtils.isEmpty(content)) return;
        JL_Log.d(logTag, "saveHistoryListRecord", content);
        PreferencesHelper.putStringValue(appContext, historyBleDeviceKey, content);
    }

    /**
     * 清空历史记录
     */
    public void clearHistoryDeviceList() {
        // Clears memory and the stored key, but leaves the address pairs, cached address and sdk
        // types.
        historyList.setList(new ArrayList<>());
        PreferencesHelper.remove(appContext, historyBleDeviceKey);
    }

    public final void updateHistoryAddress(String oldAddress, String newAddress) {
        // Called from putDeviceAddr when a pair's first address changes; both addresses must be
        // valid.
        if (!isValidBluetoothAddress(oldAddress) || !isValidBluetoothAddress(newAddress))
            return;
        List<HistoryBluetoothDevice> list = getHistoryBtDeviceList();
        if (list == null || list.isEmpty()) return;
        for (HistoryBluetoothDevice device : list) {
            if (device == null) continue;
            // An entry whose OTA address is the new address is not renamed.
            if (device.isOtaAddress(newAddress)) continue;
            if (oldAddress.equals(device.getAddress())) {
                device.setAddress(newAddress);
                // Only the first entry with the old address is renamed before the list is
                // persisted; if none matches, nothing is written.
                syncHistoryBluetoothDeviceRecord(list);
                break;
            }
        }
    }

    /**
     * 查找设备地址是否已经存在历史记录表
     *
     * @param deviceList 设备列表
     * @param address    地址
     * @return 存在就返回位置(>=0), 否则-1
     */
    public int isContains(List<HistoryBluetoothDevice> deviceList, String address) {
        // Returns the index of the first entry that matches through pairing, or -1 for a null,
        // empty or invalid input.
        if (deviceList == null || deviceList.isEmpty() || !isValidBluetoothAddress(address))
            return -1;
        int size = deviceList.size();
        for (int i = 0; i < size; i++) {
            HistoryBluetoothDevice device = deviceList.get(i);
            if (device == null) continue;
            if (isMatchDevice(address, device.getAddress())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 通过sdk type保存设备信息
     *
     * @param address 蓝牙地址
     * @param type    sdk type
     */
    public final void saveDeviceSdkType(String address, int type) {
        // No address check here, so the key is built from whatever address is passed.
        String deviceKey = address + sdkTypeKeySuffix;
        PreferencesHelper.putIntValue(appContext, deviceKey, type);
    }

    /**
     * 通过sdk type获取设备信息
     *
     * @param address 设备地址
     * @return sdk type
     */
    public int getCacheBtDeviceSdkType(String address) {
        if (!isValidBluetoothAddress(address)) return -1;
        String deviceKey = address + sdkTypeKeySuffix;
        // Returns -1 for an invalid address or when no sdk type was saved for it.
        return PreferencesHelper.getSharedPreferences(appContext).getInt(deviceKey, -1);
    }

    /**
     * 解析配对记录数据
     *
     * @param recordStr 配对记录的字符串json
     * @return 设备的配对记录
     */
    public final HistoryBtDeviceList parseHistoryList(String recordStr) {
        // No stored history yields an empty list rather than null.
        if (TextUtils.isEmpty(recordStr)) {
            return new HistoryBtDeviceList();
        }
        try {
            return gson.fromJson(recordStr, HistoryBtDeviceList.class);
        } catch (JsonSyntaxException e) {
            return new HistoryBtDeviceList();
        }
    }

    /**
     * 配对记录序列化
     *
     * @param historyList 设备历史记录
     * @return 配对记录字符串
     */
    public final String serializeHistoryList(HistoryBtDeviceList historyList) {
        // The wrapper's toString output is stored as is, and parseHistoryList reads that text back
        // as JSON; a null list serializes to an empty string, which persistHistoryList does not
        // store.
        return historyList == null ? "" : historyList.toString();
    }

}
