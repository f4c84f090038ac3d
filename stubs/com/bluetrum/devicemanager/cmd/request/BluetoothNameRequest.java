/* Stand-in for the Bluetrum devicemanager SDK (not served): BluetoothNameRequest, renames the earbuds. */
package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Request;

import java.nio.charset.StandardCharsets;

public class BluetoothNameRequest extends Request {
    private final String name;

    public BluetoothNameRequest(String name) {
        super((byte) 0x28, name.getBytes(StandardCharsets.UTF_8));
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
