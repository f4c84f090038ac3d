/*
 * Stand-in for class CoreListener of the iFlytek AIKit SDK (com.iflytek.aikit.core), which is not served. Its authorisation server and engines are not reachable, so authorisation fails and engines are refused with AiHelper.ERROR_NO_SERVICE.
 */
package com.iflytek.aikit.core;

public interface CoreListener {
    void onAuthStateChange(ErrType type, int code);
}
