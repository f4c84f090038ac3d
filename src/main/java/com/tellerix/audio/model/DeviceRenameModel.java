/*
 * Contract for reading the current device name through a registered listener, and for renaming the
 * device with a boolean result.
 */
package com.tellerix.audio.model;

public interface DeviceRenameModel {
    void getDeviceName();

    void setDeviceName(String deviceName, IDataCallback<Boolean> callback);

    void setDeviceNameListener(IDataCallback<String> callback);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T result);
    }
}
