package com.tellerix.audio.constant;

/**
 * One frame received from the device: HEAD_FLAG, command id, status, two-byte big-endian payload
 * length, payload and a two-byte CRC (see BleSleepCommand and BleCommand).
 */
public class CommonMsg {
    private final byte commandId;
    private final byte[] data;

    public CommonMsg(byte[] frame) {
        commandId = frame.length > 1 ? frame[1] : 0;
        int length = frame.length > 4 ? ((frame[3] & 0xFF) << 8) | (frame[4] & 0xFF) : 0;
        // A length past the end of the frame is cut to what was received.
        length = Math.max(0, Math.min(length, frame.length - 5));
        data = new byte[length];
        if (length > 0) {
            System.arraycopy(frame, 5, data, 0, length);
        }
    }

    public byte getCommandId() {
        return commandId;
    }

    public byte[] getData() {
        return data;
    }
}
