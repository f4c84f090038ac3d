/*
 * Codes for connection state, plus predicates that compare an int against them.
 */
package com.selviro.lib.bluetoothconnect.ble;

public class BtConstant {

    public static final int CONNECT_STATE_DISCONNECT = 0;   // 连接失败、断开
    public static final int CONNECT_STATE_CONNECTING = 1;   // 连接中
    public static final int CONNECT_STATE_CONNECTED = 2;    // 已连接

    public static boolean isConnected(int state) {
        return CONNECT_STATE_CONNECTED == state;
    }

    public static boolean isConnecting(int state) {
        return CONNECT_STATE_CONNECTING == state;
    }

    public static boolean isDisconnected(int state) {
        return CONNECT_STATE_DISCONNECT == state;
    }

    /**
     * True only for the settled outcomes 0 and 2, so a connecting state of 1 gives false.
     */
    public static boolean isConnectedOrDisconnected(int state) {
        return CONNECT_STATE_CONNECTED == state
                || CONNECT_STATE_DISCONNECT == state;
    }
}
