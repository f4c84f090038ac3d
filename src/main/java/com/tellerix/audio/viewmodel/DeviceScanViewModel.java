/*
 * Turns BLE scan results from the scan model into list items and publishes them through LiveData.
 * Connect, PID filter and cleanup calls pass straight through to the same model. Asking for the
 * LiveData is what starts a scan, so the field is created before the scan callback can post into
 * it.
 */
package com.tellerix.audio.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.DeviceListItem;
import com.tellerix.audio.model.DeviceScanModel;
import com.tellerix.audio.model.DeviceScanModelImpl;

import java.util.ArrayList;
import java.util.List;

public class DeviceScanViewModel extends ViewModel {
    private final DeviceScanModel model = new DeviceScanModelImpl();
    /**
     * Created lazily on the first request. The scan callback in startScan posts into it, so it has
     * to exist before any results arrive.
     */
    private MutableLiveData<List<DeviceListItem>> deviceListLiveData;

    public MutableLiveData<List<DeviceListItem>> getDeviceListLiveData() {
        if (deviceListLiveData == null){
            deviceListLiveData = new MutableLiveData<>();
        }
        // Runs on every call, not only the first, so each request starts another scan with a new
        // callback.
        startScan();
        return deviceListLiveData;
    }

    private void startScan(){
        model.startBleScan(list -> {
            // Each batch builds a new list from all the DeviceInfo entries the model passed, so
            // observers get the full set rather than changes. An empty batch posts an empty list.
            List<DeviceListItem> deviceListItems = new ArrayList<>();
            for (DeviceInfo deviceInfo : list){
                DeviceListItem deviceListItem = new DeviceListItem(deviceInfo);
                deviceListItem.setProductImageResId(deviceInfo.getImageResId());
                deviceListItems.add(deviceListItem);
            }
            // postValue lets the scan callback run on any thread. If several lists are posted
            // before the main thread delivers them, observers see only the latest.
            deviceListLiveData.postValue(deviceListItems);
        });
    }

    public void connectBle(String mac, String bleMac, DeviceScanModel.IResultCallBack connectCallBack) {
        model.connectBle(mac, bleMac , connectCallBack);
    }

    public void connectDevice(String mac , DeviceScanModel.IResultCallBack connectCallBack) {
        model.connectDevice(mac , connectCallBack);
    }

    public void setPidFilter(int pid) {
        model.setPidFilter(pid);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        model.onClean();
    }
}
