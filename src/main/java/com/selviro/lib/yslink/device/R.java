package com.selviro.lib.yslink.device;

/**
 * 资源类（占位）
 * Resource placeholder class
 */
public final class R {
    private R() {
        // no public constructor / 不可实例化
    }
}
