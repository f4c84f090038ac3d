/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): UuidUtil. */
package com.jieli.bluetooth.utils;

import java.util.UUID;

public final class UuidUtil {
    private UuidUtil() {
    }

    /** The 16-bit short form of a Bluetooth base UUID, as 4 hex digits. */
    public static String read16BitUUID(UUID uuid) {
        if (uuid == null) return "";
        return String.format("%04x", (int) ((uuid.getMostSignificantBits() >> 32) & 0xFFFF));
    }

    public static boolean equalUUID(UUID a, UUID b) {
        return a != null && a.equals(b);
    }
}
