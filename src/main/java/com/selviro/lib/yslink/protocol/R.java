package com.selviro.lib.yslink.protocol;

public final class R {

    private R() {
        // def empty
    }

}
