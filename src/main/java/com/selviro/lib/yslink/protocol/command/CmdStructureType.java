/*
 * Enumerates how a command relates to its sub-commands, each constant with a numeric code, and
 * typeOf maps a code back to its constant.
 */
package com.selviro.lib.yslink.protocol.command;

public enum CmdStructureType {
    /**
     * 独立命令,无子命令
     */
    STANDALONE(1),
    /**
     * 互斥子命令;表示同一命令下互斥的多个子命令;相同子命令的事件会被替换
     */
    MUTEX_SUB_CMD(2),
    /**
     * 组合命令,互不影响事件; 相同子命令的事件不会互相影响
     */
    COMPOSITE(3);

    private final int type;

    CmdStructureType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static CmdStructureType typeOf(int type) {
        for (CmdStructureType value : CmdStructureType.values()) {
            if (value.type == type) {
                return value;
            }
        }
        // An unknown code such as 7 falls back to STANDALONE rather than failing.
        return STANDALONE;
    }


}
