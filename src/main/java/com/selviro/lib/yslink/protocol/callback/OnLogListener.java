/*
 * Receives a single log entry as priority, tag and message.
 */
package com.selviro.lib.yslink.protocol.callback;

public interface OnLogListener {
    void log(int priority, String tag, String message);
}
