package com.selviro.lib.bluetoothconnect;

public final class R {
    private R() {
    }
}
