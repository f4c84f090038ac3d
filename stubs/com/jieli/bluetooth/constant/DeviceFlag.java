/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): DeviceFlag, which earbud. */
package com.jieli.bluetooth.constant;

public enum DeviceFlag {
    DEVICE_FLAG_MAIN,
    DEVICE_FLAG_SUB
}
