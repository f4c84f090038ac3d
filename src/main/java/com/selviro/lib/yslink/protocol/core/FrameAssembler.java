/*
 * Collects the payload chunks of one multi-frame message, indexed by frame number, and joins them
 * once every index has arrived. Each addFrame stores a chunk only if its index is new, counts it,
 * and refreshes the activity timestamp that isExpired compares against. getAssembledData may only
 * be called once isComplete is true. Chunk storage and the counter are concurrent types, and
 * assembly runs under the instance lock.
 */
package com.selviro.lib.yslink.protocol.core;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 分帧数据组装器
 *
 * <p>用于处理分帧数据的接收、存储和组装，维护帧序列和完整性检查。
 *
 * <h2>使用流程</h2>
 * <ol>
 *   <li>创建实例并指定总帧数</li>
 *   <li>通过{@link #addFrame(int, byte[])}添加各个分帧</li>
 *   <li>检查{@link #isComplete()}确认数据完整</li>
 *   <li>调用{@link #getAssembledData()}获取组装后的完整数据</li>
 * </ol>
 *
 * <h2>特性</h2>
 * <ul>
 *   <li>支持动态超时更新</li>
 *   <li>线程安全的帧存储</li>
 *   <li>自动完整性验证</li>
 *   <li>最大帧限制保护</li>
 * </ul>
 *
 * @see DataPacket
 */
public class FrameAssembler {

    /** 总帧数限制 */
    private static final int MAX_FRAMES = 256;

    /** 最后更新活动时间 */
    private long lastUpdateTime = System.currentTimeMillis();

    /** 总帧数 */
    private final int totalFrames;

    /** 线程安全的帧存储映射（key:帧序号, value:帧数据） */
    private final Map<Integer, byte[]> frames = new ConcurrentHashMap<>();

    /** 已接收帧计数器 */
    private final AtomicInteger receivedCount = new AtomicInteger(0);

    /**
     * 更新活动时间
     *
     * @param timeout 最后更新时间(毫秒时间戳)
     */
    public void setLastUpdateTime(long timeout) {
        // Takes an absolute millisecond timestamp, not a duration; addFrame passes the current
        // time after every call.
        this.lastUpdateTime = timeout;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * 检查是否超时
     *
     * @param timeoutMillis 超时时间(毫秒)
     * @return true=已超时, false=未超时
     */
    public boolean isExpired(long timeoutMillis) {
        // Example: with the last update at 10 000 ms and a 5 000 ms timeout, the assembler reports
        // expired from 15 001 ms on; before any frame arrives the timestamp is the construction
        // time.
        return System.currentTimeMillis() - lastUpdateTime > timeoutMillis;
    }

    /**
     * 构造新的分帧组装器
     *
     * @param totalFrames 总帧数，必须大于0且不超过256
     * @throws IllegalArgumentException 如果总帧数无效
     */
    public FrameAssembler(int totalFrames) {
        // The 256 ceiling is also the frame limit that DataPacket.buildFrames enforces.
        if (totalFrames <= 0 || totalFrames > MAX_FRAMES) {
            throw new IllegalArgumentException(
                    "Invalid total frames: " + totalFrames);
        }
        this.totalFrames = totalFrames;
    }



    /**
     * 添加一个数据帧
     *
     * @param frameSeq 帧序号(从0开始)
     * @param data    帧数据(null视为空数组)
     * @throws IllegalArgumentException 如果序号越界或数据无效
     */
    public void addFrame(int frameSeq, byte[] data) {
        // 参数验证
        if (frameSeq < 0 || frameSeq >= totalFrames) {
            throw new IllegalArgumentException(
                    "Invalid frame sequence: " + frameSeq + " (max " + (totalFrames - 1) + ")");
        }

        // 数据规范化
        data = (data != null) ? data : new byte[0];

        // 安全检查
        if (data.length > 1024 * 1024) { // 1MB限制
            throw new IllegalArgumentException("Payload too large: " + data.length);
        }

        // 原子性添加帧
        if (frames.putIfAbsent(frameSeq, data) == null) {
            // Only the first chunk for an index counts; a repeated index keeps the earlier data,
            // so receivedCount equals the number of distinct indexes and never exceeds
            // totalFrames.
            receivedCount.incrementAndGet();
        }

        // Duplicates refresh the timestamp too, so a sender that keeps retransmitting keeps the
        // assembler from expiring.
        setLastUpdateTime(System.currentTimeMillis());
    }

    /**
     * 检查是否已收到所有帧
     *
     * @return 如果已收到全部分帧返回true，否则false
     */
    public boolean isComplete() {
        return receivedCount.get() == totalFrames;
    }

    /**
     * 获取组装后的完整数据
     *
     * @return 组装后的完整数据
     * @throws IllegalStateException 如果帧不完整
     */
    public byte[] getAssembledData() {
        if (!isComplete()) {
            throw new IllegalStateException(
                    "Frames not complete (" + receivedCount.get() + "/" + totalFrames + ")");
        }

        synchronized (this) {
            if (!isComplete()) {
                throw new IllegalStateException(
                        "Frames not complete (" + receivedCount.get() + "/" + totalFrames + ")");
            }

            // 计算总长度
            int totalLength = 0;
            // Two passes: the first sizes the buffer and confirms that no index is missing, and
            // the second copies chunks in index order. Example: chunks of 128, 128 and 44 bytes
            // give a 300-byte result.
            for (int i = 0; i < totalFrames; i++) {
                byte[] frame = frames.get(i);
                if (frame == null) {
                    throw new IllegalStateException("Missing frame " + i);
                }
                totalLength += frame.length;
            }

            // 组装数据
            ByteBuffer buffer = ByteBuffer.allocate(totalLength);
            for (int i = 0; i < totalFrames; i++) {
                buffer.put(frames.get(i));
            }

            // The result is the buffer's backing array, exactly totalLength bytes long.
            return buffer.array();
        }
    }

    @Override
    public String toString() {
        return String.format("FrameAssembler{complete=%d/%d}",
                receivedCount.get(),
                totalFrames);
    }
}
