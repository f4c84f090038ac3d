/*
 * Value key pairing a 16-bit command with an 8-bit sub-command, used to look up notify results and
 * device-request handlers.
 */
package com.selviro.lib.yslink.protocol.core;

public class CmdKey {
    final short cmd;
    final byte subCmd;

    public CmdKey(short cmd, byte subCmd) {
        this.cmd = cmd;
        this.subCmd = subCmd;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        CmdKey cmdKey = (CmdKey) o;
        return cmd == cmdKey.cmd && subCmd == cmdKey.subCmd;
    }

    @Override
    public int hashCode() {
        // Combines both fields, e.g. cmd 0x0102 and sub 0x03 give 258 * 31 + 3 = 8001.
        return cmd * 31 + subCmd;
    }

    @Override
    public String toString() {
        return String.format("CmdKey{cmd=0x%s, subCmd=0x%02X}", Integer.toString(cmd, 16).toUpperCase(), subCmd);
    }
}
