/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): CommandBase, an RCSP command with its reply status. */
package com.jieli.bluetooth.bean.base;

public class CommandBase {
    private final int id;
    private int opCodeSn;
    private int status;

    public CommandBase(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getOpCodeSn() {
        return opCodeSn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
