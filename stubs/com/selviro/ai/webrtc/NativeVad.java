package com.selviro.ai.webrtc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the WebRTC VAD native library behind VadManager (not available here), with its
 * handle-based calls (create, init, set mode, process, free). The decision is made from the frame
 * energy: a frame counts as voice when its RMS level exceeds the threshold of the mode (0 least
 * aggressive ... 3 most aggressive).
 */
public final class NativeVad {

    /** RMS thresholds (16-bit samples) for modes 0..3 */
    private static final double[] RMS_THRESHOLDS = {300, 500, 800, 1200};

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Integer> MODES = new ConcurrentHashMap<>();

    private NativeVad() {
    }

    public static long nativeCreate() {
        long handle = NEXT_HANDLE.getAndIncrement();
        MODES.put(handle, 0);
        return handle;
    }

    /** @return 0 on success, -1 for an unknown handle */
    public static int nativeInit(long handle) {
        return MODES.containsKey(handle) ? 0 : -1;
    }

    /** @return 0 on success, -1 for an unknown handle or a mode outside 0..3 */
    public static int nativeSetMode(long handle, int mode) {
        if (!MODES.containsKey(handle) || mode < 0 || mode >= RMS_THRESHOLDS.length) return -1;
        MODES.put(handle, mode);
        return 0;
    }

    /**
     * @return 1 for voice, 0 for silence, -1 for an unknown handle or an empty frame
     */
    public static int nativeProcess(long handle, int sampleRate, short[] frame, int length) {
        Integer mode = MODES.get(handle);
        if (mode == null || frame == null || length <= 0) return -1;
        int n = Math.min(length, frame.length);
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += (double) frame[i] * frame[i];
        }
        return Math.sqrt(sum / n) > RMS_THRESHOLDS[mode] ? 1 : 0;
    }

    public static void nativeFree(long handle) {
        MODES.remove(handle);
    }
}
