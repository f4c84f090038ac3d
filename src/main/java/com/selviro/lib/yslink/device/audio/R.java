package com.selviro.lib.yslink.device.audio;

public final class R {
    private R() { }
}
