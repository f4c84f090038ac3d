/* Stand-in for the Bluetrum devicemanager SDK (not served): its Room database of remembered and blocked devices. */
package com.bluetrum.devicemanager.db;

import androidx.room.RoomDatabase;

public abstract class DeviceDatabase extends RoomDatabase {
    public abstract BaseDeviceDao_Impl baseDeviceDao();
}
