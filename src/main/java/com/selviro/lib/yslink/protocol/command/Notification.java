/*
 * Notification message whose type is fixed to CMD_TYPE_NOTIFY. The id-only constructor leaves the
 * payload null, so getPayload can return null.
 */
package com.selviro.lib.yslink.protocol.command;

import java.util.Arrays;

/**
 * - 通知事件
 */
public class Notification implements Command {

    private final short command;
    private final byte commandType;
    private final byte[] commandData;


    public Notification(short command) {
        this(command, null);
    }

    public Notification(short command, byte[] commandData) {
        this.command = command;
        this.commandType = CMD_TYPE_NOTIFY;
        // The array is stored as given, not copied, so later changes to the caller's array show
        // through getPayload.
        this.commandData = commandData;
    }

    @Override
    public short getCommand() {
        return command;
    }

    @Override
    public byte getCommandType() {
        return commandType;
    }

    @Override
    public byte[] getPayload() {
        return commandData;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a missing payload, so toString also works for
        // notifications built from an id alone.
        return "Notification{" +
                "command=" + command +
                ", commandType=" + commandType +
                ", commandData=" + Arrays.toString(commandData) +
                '}';
    }
}
