/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): LtvData, a length-type-value record: [len][type][value(len-1)]. */
package com.jieli.bluetooth.bean.base;

public class LtvData {
    private int type;
    private byte[] data;

    /** Reads one record and returns the index after it, or -1 if the bytes are too short. */
    public int parseData(byte[] raw) {
        if (raw == null || raw.length < 2) return -1;
        int len = raw[0] & 0xFF;
        if (len < 1 || raw.length < len + 1) return -1;
        type = raw[1] & 0xFF;
        data = new byte[len - 1];
        System.arraycopy(raw, 2, data, 0, data.length);
        return len + 1;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LtvData{type=" + type + ", len=" + (data == null ? 0 : data.length) + '}';
    }
}
