/*
 * A value key that pairs a command with a sequence number; equals and hashCode use both fields, so
 * two keys built from the same pair find the same map entry.
 */
package com.selviro.lib.yslink.protocol.core;

public class FrameKey {
    final short cmd;
    final byte seqNum;

    public FrameKey(short cmd, byte seqNum) {
        this.cmd = cmd;
        this.seqNum = seqNum;
    }


    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        FrameKey that = (FrameKey) o;
        return cmd == that.cmd && seqNum == that.seqNum;
    }

    @Override
    public int hashCode() {
        return cmd * 31 + seqNum;
    }

    @Override
    public String toString() {
        return String.format("FrameKey{cmd=0x%s, seqNum=%d}",
                Integer.toString(cmd, 16),
                seqNum);
    }
}
