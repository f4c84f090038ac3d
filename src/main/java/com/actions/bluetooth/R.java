package com.actions.bluetooth;

public final class R {
    private R() {
    }
}
