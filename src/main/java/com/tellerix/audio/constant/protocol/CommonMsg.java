package com.tellerix.audio.constant.protocol;

/**
 * The same received frame under the name the sleep-earbud models import.
 */
public class CommonMsg extends com.tellerix.audio.constant.CommonMsg {
    public CommonMsg(byte[] frame) {
        super(frame);
    }
}
