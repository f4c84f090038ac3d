/*
 * Stand-in for class AiHelper of the iFlytek AIKit SDK (com.iflytek.aikit.core), which is not served. Its authorisation server and engines are not reachable, so authorisation fails and engines are refused with AiHelper.ERROR_NO_SERVICE.
 */
package com.iflytek.aikit.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AiHelper {
    /** returned by every engine call: no engine is available without authorisation */
    public static final int ERROR_NO_SERVICE = 18301;

    private static final AiHelper INSTANCE = new AiHelper();
    private final Map<String, String> config = new ConcurrentHashMap<>();
    private final Map<String, AiListener> abilityListeners = new ConcurrentHashMap<>();
    private volatile CoreListener coreListener;

    public static AiHelper getInst() {
        return INSTANCE;
    }

    public void setConfig(String key, String value) {
        config.put(key, value);
    }

    public void registerListener(CoreListener listener) {
        coreListener = listener;
    }

    public void registerListener(String ability, AiListener listener) {
        abilityListeners.put(ability, listener);
    }

    public void setLogInfo(LogLvl level, int mode, String path) {
    }

    /**
     * Authorisation needs the vendor's server, which is not reachable: the core listener is told
     * on another thread that AUTH failed with ERROR_NO_SERVICE.
     */
    public void initEntry(Context context, BaseLibrary.Params params) {
        final CoreListener listener = coreListener;
        if (listener == null) return;
        new Thread(() -> listener.onAuthStateChange(ErrType.AUTH, ERROR_NO_SERVICE), "AiHelper-auth").start();
    }

    public int unInit() {
        return 0;
    }

    public int loadData(String ability, AiRequest request) {
        return ERROR_NO_SERVICE;
    }

    public int preProcess(String ability, AiRequest request) {
        return ERROR_NO_SERVICE;
    }

    public int specifyDataSet(String ability, String dataSet, int[] indexes) {
        return ERROR_NO_SERVICE;
    }

    public AiHandle start(String ability, AiRequest request, Object usrContext) {
        return new AiHandle(ERROR_NO_SERVICE);
    }

    public int write(AiRequest request, AiHandle handle) {
        return ERROR_NO_SERVICE;
    }

    public int read(String ability, AiHandle handle) {
        return ERROR_NO_SERVICE;
    }

    public int end(AiHandle handle) {
        return 0;
    }
}
