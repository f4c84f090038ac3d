/* Stand-in for the Qualcomm GAIA client core library (not served): DeviceInfo, the device information that can be fetched. */
package com.qualcomm.qti.gaiaclient.core.data;

public enum DeviceInfo {
    DEVICE_NAME,
    BATTERY
}
