/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): CHexConver, byte and address helpers. */
package com.jieli.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;

public final class CHexConver {
    private CHexConver() {
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public static boolean checkBitValue(int value, int bit) {
        return ((value >> bit) & 0x01) == 1;
    }

    public static boolean checkBluetoothAddress(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address);
    }

    public static byte[] int2byte2(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] shortToBigBytes(short value) {
        return int2byte2(value);
    }

    public static byte[] intToBigBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static String byte2HexStr(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
