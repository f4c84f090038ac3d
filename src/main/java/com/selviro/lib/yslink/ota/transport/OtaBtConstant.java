/*
 * Defines three integer connection states (0 disconnected, 1 connecting, 2 connected) and a
 * predicate for each. Any other value, such as 5, matches none of them.
 */
package com.selviro.lib.yslink.ota.transport;

public class OtaBtConstant {
    public static final int CONNECT_STATE_DISCONNECT = 0;
    public static final int CONNECT_STATE_CONNECTING = 1;
    public static final int CONNECT_STATE_CONNECTED = 2;

    public static boolean isConnected(int state) {
        return state == CONNECT_STATE_CONNECTED;
    }

    public static boolean isConnecting(int state) {
        return state == CONNECT_STATE_CONNECTING;
    }

    public static boolean isDisconnected(int state) {
        return state == CONNECT_STATE_DISCONNECT;
    }
}
