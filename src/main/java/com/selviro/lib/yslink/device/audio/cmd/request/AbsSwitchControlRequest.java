/*
 * Shared base for on/off feature switches: a subclass supplies only the command id, and the two
 * builders write either a query or a set sub-command as the single entry of a mutually-exclusive
 * TLV request.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

/**
 * 开关控制
 */
public class AbsSwitchControlRequest extends TLVRequest {

    /**
     * 获取状态
     */
    public static final byte SUB_CMD_SWITCH_CONTROL_QUERY = 0x01;

    /**
     * 设置开关
     */
    public static final byte SUB_CMD_SWITCH_CONTROL_SET = 0x02;

    public AbsSwitchControlRequest(short cmdId) {
        super(cmdId, CmdStructureType.MUTEX_SUB_CMD);
    }

    /**
     * T is unchecked and inferred at the call site, so assigning the result to a subclass type
     * other than the instance's own raises ClassCastException there.
     */
    public <T extends AbsSwitchControlRequest> T buildQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_SWITCH_CONTROL_QUERY, new byte[]{});
        return (T) this;
    }

    public <T extends AbsSwitchControlRequest> T buildSet(boolean switchBoolean) {
        clear();
        // true is sent as 0x01 and false as 0x00.
        setOptTypeAndParams(SUB_CMD_SWITCH_CONTROL_SET, new byte[]{(byte) (switchBoolean ? 0x01 : 0x00)});
        return (T) this;
    }

    private AbsSwitchControlRequest setOptTypeAndParams(byte optType, byte[] param) {
        putKV(optType, param);
        return this;
    }
}
