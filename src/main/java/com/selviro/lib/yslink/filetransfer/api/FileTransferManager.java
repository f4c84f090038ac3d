/*
 * Collects incoming byte chunks in one in-memory buffer, in arrival order and under the object's
 * lock, until clearResources empties it.
 */
package com.selviro.lib.yslink.filetransfer.api;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * 经 BLE 文件特征（FFF3）接收设备发来的数据：收到的数据依次缓存，断开时清空；这里不向设备写帧。
 */
public class FileTransferManager {

    /** 向 FFF3 写一帧 */
    public interface FrameSender {
        boolean sendFrame(byte[] data, long timeout, TimeUnit unit) throws Exception;
    }

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /** 不写帧，超时不用 */
    public void setSendDataTimeout(long timeoutMillis) {
    }

    /** 不写帧，发送通道不留 */
    public void readyFileTransfer(FrameSender sender) {
    }

    public synchronized void onDataReceived(byte[] data) {
        // Null chunks are ignored; the buffer grows without limit until it is cleared.
        if (data != null) received.write(data, 0, data.length);
    }

    public synchronized void clearResources() {
        // reset discards the content but keeps the allocated capacity for reuse.
        received.reset();
    }
}
