/*
 * Declares a firmware-version getter, a cleanup hook and its own generic result callback.
 */
package com.tellerix.audio.model;

public interface DeviceSettingsModel {
    String getFirmwareVersion();

    void onClean();

    interface IDataCallback<T> {
        void onResult(T data);
    }
}
