package com.selviro.lib.yslink.filetransfer.api;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * 经 BLE 文件特征（FFF3）接收设备发来的数据：连接后拿到帧发送通道，收到的数据依次缓存，断开时清空。
 */
public class FileTransferManager {

    /** 向 FFF3 写一帧 */
    public interface FrameSender {
        boolean sendFrame(byte[] data, long timeout, TimeUnit unit) throws Exception;
    }

    private long sendDataTimeout = 2500L;
    private volatile FrameSender frameSender;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public void setSendDataTimeout(long timeoutMillis) {
        this.sendDataTimeout = Math.max(0, timeoutMillis);
    }

    public void readyFileTransfer(FrameSender sender) {
        this.frameSender = sender;
    }

    public synchronized void onDataReceived(byte[] data) {
        if (data != null) received.write(data, 0, data.length);
    }

    public synchronized void clearResources() {
        frameSender = null;
        received.reset();
    }
}
