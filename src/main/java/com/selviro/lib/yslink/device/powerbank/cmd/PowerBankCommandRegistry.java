/*
 * Power-bank command registry that registers nothing, shared through the single INSTANCE.
 */
package com.selviro.lib.yslink.device.powerbank.cmd;

import com.selviro.lib.yslink.protocol.core.ICommandRegistry;
import com.selviro.lib.yslink.protocol.core.PayloadHandler;

/**
 * 充电宝命令集：本工程没有充电宝专用命令，注册为空。
 */
public class PowerBankCommandRegistry implements ICommandRegistry {

    public static final PowerBankCommandRegistry INSTANCE = new PowerBankCommandRegistry();

    /**
     * Leaves the handler unchanged: no power-bank commands are added.
     */
    @Override
    public void register(PayloadHandler handler) {
    }
}
