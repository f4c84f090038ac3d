/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): CommandBuilder. */
package com.jieli.bluetooth.utils;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;

public final class CommandBuilder {
    /** Op code of the get-system-info command. */
    public static final int OP_GET_SYS_INFO = 0x07;

    private CommandBuilder() {
    }

    public static CommandBase buildCustomCmd(byte[] data) {
        return new CustomCmd(new CustomParam(data), true);
    }

    public static CommandBase buildCustomCmdWithoutResponse(byte[] data) {
        return new CustomCmd(new CustomParam(data), false);
    }

    public static CommandBase buildGetSysInfoCmd(byte function, int mask) {
        return new SysInfoCmd(function, mask);
    }

    /** The get-system-info command: which function and which attributes. */
    public static class SysInfoCmd extends CommandBase {
        private final byte function;
        private final int mask;

        SysInfoCmd(byte function, int mask) {
            super(OP_GET_SYS_INFO);
            this.function = function;
            this.mask = mask;
        }
    }
}
