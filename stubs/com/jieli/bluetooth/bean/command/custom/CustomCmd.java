/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): CustomCmd, a vendor-defined RCSP command (op code 0xFF). */
package com.jieli.bluetooth.bean.command.custom;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.CustomParam;

public class CustomCmd extends CommandBase {
    public static final int OP_CODE = 0xFF;
    private CustomParam param;
    private final boolean needResponse;

    public CustomCmd(CustomParam param, boolean needResponse) {
        super(OP_CODE);
        this.param = param;
        this.needResponse = needResponse;
    }

    public CustomParam getParam() {
        return param;
    }

    public void setParam(CustomParam param) {
        this.param = param;
    }
}
