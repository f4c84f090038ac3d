/*
 * Supplies a device-list screen. getDeviceList asks the list model for saved devices, wraps each
 * in a DeviceListItem and posts them with connected ones first. Connect, BLE connect and delete
 * requests go straight to the same model, and onCleared cleans it up.
 */
package com.tellerix.audio.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.DeviceListItem;
import com.tellerix.audio.model.DeviceListModel;
import com.tellerix.audio.model.DeviceListModelImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DeviceListViewModel extends ViewModel {

    private static final String TAG = "DeviceListViewModel";


    private final DeviceListModel model;

    private MutableLiveData<List<DeviceListItem>> deviceListLiveData;

    public DeviceListViewModel() {


        model = new DeviceListModelImpl();

    }


    public MutableLiveData<List<DeviceListItem>> getDeviceListLiveData() {
        if (deviceListLiveData == null) {
            deviceListLiveData = new MutableLiveData<>();
        }
        return deviceListLiveData;
    }

    /**
     * getDeviceListLiveData must have run first, because this callback posts into its LiveData.
     * The sort is stable, so devices keep the model's order within the connected group and within
     * the disconnected group.
     */
    public void getDeviceList() {
        model.getDeviceInfoList(deviceInfoList -> {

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
    public void connectDevice(String mac, DeviceListModel.IConnectCallBack connectCallBack) {

        model.connectDevice(mac,connectCallBack);
    }
    public void connectBle(String mac, String bleMac,DeviceListModel.IConnectCallBack connectCallBack) {

        model.connectBle(mac,bleMac,connectCallBack);
    }



    public void deleteDevice(String mac) {

        model.deleteDevice(mac);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        model.onClean();
    }
}
