/*
 * Sends a clear-files command whose payload is one byte naming what to clear: all files, photos,
 * videos or audio. The static factories each return a fresh request with the type set. Using the
 * no-argument constructor alone leaves clearType at 0, which equals CLEAR_TYPE_ALL.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.Request;

public class ClearFileRequest extends Request implements AudioDeviceCommands {

    public static final byte CLEAR_TYPE_ALL = 0x00;
    public static final byte CLEAR_TYPE_PHOTO = 0x01;
    public static final byte CLEAR_TYPE_VIDEO = 0x02;
    public static final byte CLEAR_TYPE_AUDIO = 0x03;
    private byte clearType;

    public ClearFileRequest() {
        super(AudioDeviceCommands.CMD_CLEAR_FILE);
    }

    public static ClearFileRequest all() {
        return new ClearFileRequest().setClearType(CLEAR_TYPE_ALL);
    }

    public static ClearFileRequest photo() {
        return new ClearFileRequest().setClearType(CLEAR_TYPE_PHOTO);
    }

    public static ClearFileRequest video() {
        return new ClearFileRequest().setClearType(CLEAR_TYPE_VIDEO);
    }

    public static ClearFileRequest audio() {
        return new ClearFileRequest().setClearType(CLEAR_TYPE_AUDIO);
    }

    /**
     * Any byte is accepted, not only the four CLEAR_TYPE constants, and is sent unchanged.
     */
    public ClearFileRequest setClearType(byte clearType) {
        this.clearType = clearType;
        return this;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{clearType};
    }
}
