/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): OnThreadStateListener. */
package com.jieli.bluetooth.interfaces;

public interface OnThreadStateListener {
    void onStart(long threadId, String threadName);

    void onEnd(long threadId, String threadName);
}
