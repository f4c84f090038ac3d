/*
 * Holds integer codes for an upgrade exchange: operation steps from ready (1) to finish (4), a
 * status where 0 means success and 1 failure, and three connection modes.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

public interface UpgradeConstant {
    public static final int OPT_TYPE_READY = 1;
    public static final int OPT_TYPE_START = 2;
    public static final int OPT_TYPE_PROGRESS = 3;
    public static final int OPT_TYPE_FINISH = 4;


    public static final int OPT_STATUS_SUCCESS = 0;
    public static final int OPT_STATUS_FAIL = 1;

    /**
     * Connection mode codes start at 1, so 0 matches none of them.
     */
    public static final int CONNECT_MODE_AP = 1;
    public static final int CONNECT_MODE_P2P = 2;
    public static final int CONNECT_MODE_STA = 3;
}
