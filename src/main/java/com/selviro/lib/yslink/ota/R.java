package com.selviro.lib.yslink.ota;

public final class R {
    private R() {
    }
}
