/* Stand-in for the JieLi OTA SDK (jl_bt_ota, not served): BluetoothConstant, the OTA service UUIDs. */
package com.jieli.jl_bt_ota.constant;

import java.util.UUID;

public final class BluetoothConstant {
    public static final UUID UUID_SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFICATION = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");

    private BluetoothConstant() {
    }
}
