/*
 * Holds the host app's device and listener implementations in one process-wide instance that the
 * SDK looks up later. The host registers a call-transcription device, a record-card device, a
 * general recording device, a client and a result listener through the setters. AiService reads
 * the recording device from here to decide whether free-talk may start.
 */
package com.selviro.ai;

import com.selviro.ai.openinterface.ICallTransDevice;
import com.selviro.ai.openinterface.IClient;
import com.selviro.ai.openinterface.IRecordCardDevice;
import com.selviro.ai.openinterface.IRecordingDevice;
import com.selviro.ai.openinterface.ITransResultListener;

/**
 * AI OpenInterface SDK 入口
 *
 */
public class AiOpenInterface {

    private static final String TAG = "AiOpenInterface";

    /**
     * Each slot stays null until the host calls its setter, and a later call replaces the earlier
     * value, so getters can return null.
     */
    private ICallTransDevice callTransDeviceImpl;
    private IRecordCardDevice recordCardDeviceImpl;
    private ITransResultListener transResultListener;
    private IClient client;
    private IRecordingDevice recordingDevice;

    /**
     * Private so that the holder class below creates the only instance.
     */
    private AiOpenInterface() {
        // 单例
    }

    public static AiOpenInterface getInstance() {
        // The first call loads Singleton, which builds the instance exactly once.
        return Singleton.instance;
    }

    /**
     * 设置通话录音设备实现类
     */
    public void setCallTransDeviceImpl(ICallTransDevice callTransDeviceImpl) {
        this.callTransDeviceImpl = callTransDeviceImpl;
    }

    /**
     * 获取通话录音设备实现类
     */
    public ICallTransDevice getCallTransDeviceImpl() {
        return this.callTransDeviceImpl;
    }

    /**
     * 设置录音卡设备实现类
     */
    public void setRecordCardDeviceImpl(IRecordCardDevice recordCardDeviceImpl) {
        this.recordCardDeviceImpl = recordCardDeviceImpl;
    }

    /**
     * 获取录音卡设备实现类
     */
    public IRecordCardDevice getRecordCardDeviceImpl() {
        return this.recordCardDeviceImpl;
    }

    /**
     * 获取结果监听器
     */
    public ITransResultListener getTransResultListener() {
        return transResultListener;
    }

    /**
     * 设置结果监听器
     */
    public void setTransResultListener(ITransResultListener transResultListener) {
        this.transResultListener = transResultListener;
    }

    public void setClient(IClient client) {
        this.client = client;
    }

    public IClient getClient() {
        return client;
    }

    public IRecordingDevice getRecordingDevice() {
        return recordingDevice;
    }

    /**
     * 设置录音设备实现类
     */
    public void setRecordingDevice(IRecordingDevice recordingDevice) {
        this.recordingDevice = recordingDevice;
    }

    /**
     * The JVM initialises this class on first access, so creation is lazy and needs no explicit
     * locking.
     */
    private static final class Singleton {
        private static final AiOpenInterface instance = new AiOpenInterface();
    }
}
