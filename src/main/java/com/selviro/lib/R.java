package com.selviro.lib;

public final class R {
    private R() {
    }
}
