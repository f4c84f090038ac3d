package com.selviro.lib.yslink.api;

/**
 * Placeholder R class; it does not contain any actual resources
 */
public final class R {

    private R() {
        // Prevent instantiation
    }
}
