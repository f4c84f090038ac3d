/*
 * Backs a find-my-device screen by exposing several values as LiveData: the phone's location and
 * compass heading, the current device's saved position and find state, a device list sorted by
 * connection, and connection changes. Location and heading arrive through one LocationManager
 * listener, active between startLocation and stopLocation. Connection events arrive through a
 * DeviceManager listener that is registered the first time getConnectStateLiveData is called. The
 * current device is chosen by MAC with setCurrentDevice, then read back by getDeviceLocation,
 * getDeviceLocationText and the marker helpers, which turn its latitude and longitude strings into
 * numbers. onCleared stops location, cleans the list model and drops the event listener.
 */
package com.tellerix.audio.viewmodel;

import android.bluetooth.BluetoothProfile;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.location.BDLocation;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.protocol.DeviceFindState;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.data.DeviceFindInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.DeviceListItem;
import com.tellerix.audio.data.DeviceMarker;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.LocationManager;
import com.tellerix.audio.model.DeviceFindModel;
import com.tellerix.audio.model.DeviceFindModelImpl;
import com.tellerix.audio.model.DeviceListModel;
import com.tellerix.audio.model.DeviceListModelImpl;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DeviceFindViewModel  extends ViewModel {


    /**
     * Holds latitude first and longitude second. Only its getter creates it, and the location
     * callbacks post nothing until it exists.
     */
    private MutableLiveData<Pair<Double,Double>> userLocationLiveData;


    private MutableLiveData<DeviceFindInfo> deviceFindInfoLiveData;


    /**
     * Holds the heading from LocationManager.onDirectChange. Like the location, it is posted only
     * once the getter has created it.
     */
    private MutableLiveData<Float> directLiveData;


    private MutableLiveData<List<DeviceListItem>> deviceListLiveData;
    private final DeviceListModel modelList = new DeviceListModelImpl();
    /**
     * Created on the first getConnectStateLiveData call, which also registers deviceEventListener.
     * onCleared uses its non-null state to tell whether that listener needs removing.
     */
    private MutableLiveData<Boolean> connectStateLiveData;

    public MutableLiveData<Boolean> getConnectStateLiveData() {
        if (connectStateLiveData == null) {
            connectStateLiveData = new MutableLiveData<>();
            DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
        }
        return connectStateLiveData;
    }
    public MutableLiveData<List<DeviceListItem>> getDeviceListLiveData() {
        if (deviceListLiveData == null) {
            deviceListLiveData = new MutableLiveData<>();
        }
        // Every call starts a fresh fetch, so observers get a new list each time this getter is
        // used.
        getDeviceList();
        return deviceListLiveData;

    }

    /**
     * Posts into deviceListLiveData, which getDeviceListLiveData creates, so that getter has to
     * run first. Connected devices are moved to the front. Stream.sorted is stable on this ordered
     * stream, so [A off, B on, C off] becomes [B, A, C].
     */
    public void getDeviceList() {
        modelList.getDeviceInfoList(deviceInfoList -> {

            List<DeviceListItem> deviceList = new ArrayList<>();
            for (DeviceInfo deviceInfo : deviceInfoList) {
                deviceList.add(new DeviceListItem(deviceInfo));
            }

            deviceList = deviceList.stream()
                .sorted((o1, o2) -> Integer.compare(o2.isConnected()?1:0,o1.isConnected()?1:0))
                .collect(Collectors.toList());
            deviceListLiveData.postValue(deviceList);
        });
    }

    public MutableLiveData<DeviceFindInfo> getDeviceFindInfoLiveData() {
        if (deviceFindInfoLiveData == null) {
            deviceFindInfoLiveData = new MutableLiveData<>();
        }
        // Each call replaces the model's listener and asks the device again, so the newest caller
        // always receives a fresh state.
        model.setDeviceFindInfoListener(deviceFindInfo -> deviceFindInfoLiveData.postValue(deviceFindInfo));
        model.getDeviceFindInfo();
        return deviceFindInfoLiveData;
    }
    public MutableLiveData<Pair<Double,Double>> getUserLocationLiveData() {
        if (userLocationLiveData == null) {
            userLocationLiveData = new MutableLiveData<>();
        }

        return userLocationLiveData;
    }

    public MutableLiveData<Float> getDirectLiveData() {
        if (directLiveData == null) {
            directLiveData = new MutableLiveData<>();
        }
        return directLiveData;
    }
    private static final String TAG = "DeviceFindViewModel";
    private final DeviceFindModel model = new DeviceFindModelImpl();
    private MutableLiveData<DeviceInfo> currentDeviceLiveData = new MutableLiveData<DeviceInfo>();

    public MutableLiveData<DeviceInfo> getCurrentDeviceLiveData() {
        return currentDeviceLiveData;
    }

    /**
     * 设置当前设备
     */
    public void setCurrentDevice(String mac) {
        // An unknown MAC leaves the current device unchanged. The value is posted rather than set,
        // so getDeviceLocation may still see the old device until the main thread delivers it.
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo(mac);

        if (deviceInfo != null) {
            currentDeviceLiveData.postValue(deviceInfo);
        }
    }



    private final LocationManager.ILocationListener locationListener = new LocationManager.ILocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if(userLocationLiveData != null) {
                userLocationLiveData.postValue(new Pair<>(location.getLatitude(), location.getLongitude()));
            }
        }

        @Override
        public void onDirectChange(float direct) {
            super.onDirectChange(direct);

            LogUtil.info(TAG, "onDirectChange = "+direct);
            if(directLiveData != null) {
                directLiveData.postValue(direct);
            }
        }
    };

    /**
     * Forwards events only for DeviceManager's current MAC and ignores states other than connected
     * and disconnected. Calling the getter here is fine because only that getter registers this
     * listener, so the LiveData already exists.
     */
    DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {
        @Override
        public void onConnectionChange(DeviceInfo device, int status) {

            if (device.getMac().equals(DeviceManager.getInstance().getCurrentMac())) {
                if(status == BluetoothProfile.STATE_CONNECTED) {
                    getConnectStateLiveData().postValue(true);
                }else if (status == BluetoothProfile.STATE_DISCONNECTED) {
                    getConnectStateLiveData().postValue(false);
                }
            }

        }
    };


    public void startLocation() {
        // Posts the last known fix first, so the map has a position before a new fix arrives. This
        // is skipped if the location LiveData hasn't been created yet.
        BDLocation lastLocation = LocationManager.getInstance().getLastLocation();
        if(lastLocation != null) {
            if(userLocationLiveData != null) {
                userLocationLiveData.postValue(new Pair<>(lastLocation.getLatitude(), lastLocation.getLongitude()));
            }
        }
        LocationManager.getInstance().startLocation(locationListener);
    }


    public void stopLocation() {

        LocationManager.getInstance().removeLocationListener(locationListener);
        LocationManager.getInstance().stopLocation();
    }


    public Pair<Double, Double> getDeviceLocation() {


        return getPositionPair( currentDeviceLiveData.getValue());
    }
    /**
     * Returns null when there is no device or when either coordinate string is null or empty.
     * Otherwise it returns (latitude, longitude); for example, "22.5" and "113.9" give (22.5,
     * 113.9).
     */
    private static Pair<Double, Double> getPositionPair(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }
        String latitudeStr = deviceInfo.getLatitude();


        if (StringUtil.isNullOrEmpty(deviceInfo.getLongitude()) || StringUtil.isNullOrEmpty(latitudeStr)) {
            return null;
        }
        double latitude = Double.parseDouble(latitudeStr);
        double longitude = Double.parseDouble(deviceInfo.getLongitude());

        return new Pair<>(latitude, longitude);
    }

    public String getDeviceLocationText() {

        return getLocationString(currentDeviceLiveData.getValue());

    }
    /**
     * Returns an empty string when there is no current device, otherwise the device's stored
     * location text.
     */
    private static String getLocationString(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo.getLocation();

    }

    /**
     * Scans DeviceManager's device list. Devices without coordinates yield no marker and are
     * skipped, so a matching MAC with no saved position still returns null. mac must be non-null,
     * since equals is called on it.
     */
    public DeviceMarker getDeviceMarker(String mac) {
        List<DeviceInfo> deviceInfoList = DeviceManager.getInstance().getDeviceInfoList();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            DeviceMarker deviceMarker = getDeviceMarker(deviceInfo);
            if (deviceMarker != null && mac.equals(deviceMarker.getMac())) {
                return deviceMarker;
            }
        }
        return null;
    }


    /**
     * Returns null for a missing device or one lacking either coordinate. Otherwise the marker
     * copies the name, image, MAC and parsed position.
     */
    private static DeviceMarker getDeviceMarker(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }
        DeviceMarker deviceMarker = new DeviceMarker();

        Pair<Double, Double> positionPair = getPositionPair(deviceInfo);

        if (positionPair == null) {
            return null;
        }

        deviceMarker.setDeviceName(deviceInfo.getDeviceName());
        deviceMarker.setLatitude(positionPair.first);
        deviceMarker.setLongitude(positionPair.second);
        deviceMarker.setImageResId(deviceInfo.getImageResId());
        deviceMarker.setMac(deviceInfo.getMac());



        return deviceMarker;
    }

    public void setDeviceFindRing(DeviceFindState deviceFindState) {

    
        // The command targets both sides. Both outcomes query the find info again, so
        // deviceFindInfoLiveData reflects the device's real state after the ring command, whether
        // or not the command was accepted.
        model.setDeviceFindRing(DeviceSide.ALL, deviceFindState,new DeviceFindModel.IResultCallback() {
            @Override
            public void onSuccess() {
                model.getDeviceFindInfo();
            }

            @Override
            public void onFail() {
                model.getDeviceFindInfo();
            }
        });
    }

    public boolean isDeviceConnected(String mac) {
        
        // These three chips are asked through DeviceManager with the given MAC. Any other chip is
        // asked through RCSPController about the given MAC.
        if(DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3||DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.JU_XING||DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.WUQI)
        {
            return DeviceManager.getInstance().isDeviceConnected(mac);
        }
        else {
            return RCSPController.getInstance().isDeviceConnected(BluetoothUtil.getBluetoothDevice(mac));
        }

    }
    public void connectDevice(String mac,DeviceListModel.IConnectCallBack connectCallBack) {

        modelList.connectDevice(mac,connectCallBack);
    }
    @Override
    protected void onCleared() {
        super.onCleared();

        // stopLocation also unregisters locationListener from LocationManager.
        stopLocation();
        modelList.onClean();
        // The event listener was registered only if the connect-state LiveData was created.
        if (connectStateLiveData != null) {
            DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
        }
    }
}
