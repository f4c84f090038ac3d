/*
 * Reports progress as a double whose scale callers define.
 */
package com.selviro.lib.yslink.protocol.callback;

public interface OnProgressCallback {
    void onProgress(double progress);
}
