/*
 * Splits a stream of fixed-size PCM frames into speech segments with a native voice detector
 * reached through a handle. process asks the detector whether each frame is voiced and passes the
 * answer to a two-state machine. That machine fires onSpeechStart after an unbroken run of voiced
 * frames, forwards voiced frames while speaking, and fires onSpeechEnd after an unbroken run of
 * unvoiced frames. The constructor creates, initializes and configures the handle, and release
 * frees it once, after which process and isSpeech do nothing.
 */
package com.selviro.ai.webrtc;

import java.util.concurrent.atomic.AtomicBoolean;

public class VadManager {

    /* ================= 常量 ================= */

    private static final int VAD_MODE      = 3;
    /**
     * Thresholds are compared against frame count times frameMs. With 10 ms frames, 10 voiced
     * frames start a segment. With 30 ms frames 4 are needed, because 3×30=90 is still below 100.
     */
    public  static final int START_SPEECH_MS =   100;   // 持续说话
    /**
     * With 10 ms frames, 60 consecutive unvoiced frames end a segment; with 20 ms frames, 30 do.
     */
    public  static final int END_SPEECH_MS   =   600;   // 持续静音

    /** 状态 */
    public enum State { SILENCE, SPEAKING }

    /** 回调接口 */
    public interface Callback {
        /** 语音段开始 */
        void onSpeechStart();
        /** 语音段数据（已确认有声） */
        void onSpeechFrame(short[] pcm);
        /** 语音段结束 */
        void onSpeechEnd();
    }

    /* ================= 成员 ================= */
    private final int sampleRate;
    /**
     * Samples per frame, for example 16000 Hz × 20 ms / 1000 = 320; frames of any other length are
     * ignored by process and isSpeech.
     */
    private final int frameSamples;
    private final Callback callback;

    private State state = State.SILENCE;
    /**
     * Run-length counters, reset whenever the run breaks or the state switches.
     */
    private int speechFrames = 0;
    private int silenceFrames = 0;
    private int frameMs = 10;

    /* ---------- 状态 ---------- */
    private final AtomicBoolean released = new AtomicBoolean(false);
    /**
     * Set to 0 once released.
     */
    private long vadHandle = 0;          // native 指针

    /* ================= 构造 ================= */
    public VadManager(int sampleRate,
                      int frameMs,
                      Callback cb) {
        this.sampleRate = sampleRate;
        // Computed before frameMs is validated, but an unsupported frameMs throws before the
        // object can be used.
        this.frameSamples = sampleRate * frameMs / 1000;
        this.callback = cb;

        if (frameMs != 10 && frameMs != 20 && frameMs != 30)
            throw new IllegalArgumentException("WebRTC VAD only supports 10/20/30 ms frames");
        this.frameMs = frameMs;

        // The handle is created, initialized and given its mode in this order before any frame is
        // processed.
        vadHandle = NativeVad.nativeCreate();
        NativeVad.nativeInit(vadHandle);
        NativeVad.nativeSetMode(vadHandle, VAD_MODE);
    }

    /* ================= 对外主入口 ================= */

    /**
     * 喂一帧 PCM，自动判定语音段边界
     * @param pcmFrame 长度必须等于 frameSamples，否则忽略
     */
    public void process(short[] pcmFrame) {
        if (released.get()) return;
        // A null or wrong-length frame is dropped silently and fires no callback.
        if (pcmFrame == null || pcmFrame.length != frameSamples) return;

        // native 返回 1 表示有声
        boolean isVoice = (NativeVad.nativeProcess(vadHandle, sampleRate, pcmFrame, pcmFrame.length) == 1);
        handleState(isVoice, pcmFrame);
    }

    /**
     * 仅返回当前帧是否有声（用于外部单独判定）
     */
    public boolean isSpeech(short[] pcmFrame) {
        // Gives the per-frame answer only; it leaves state and the counters untouched.
        if (released.get()) return false;
        if (pcmFrame == null || pcmFrame.length != frameSamples) return false;
        return NativeVad.nativeProcess(vadHandle, sampleRate, pcmFrame, pcmFrame.length) == 1;
    }

    /* ================= 状态查询 ================= */
    public State getState() { return state; }

    /* ================= 释放 ================= */
    public void release() {
        // compareAndSet lets only the first call free the handle, so repeated or concurrent calls
        // are no-ops.
        if (released.compareAndSet(false, true)) {
            NativeVad.nativeFree(vadHandle);
            vadHandle = 0;
        }
    }

    /* ================= 内部 ================= */
    private void handleState(boolean isVoice, short[] pcm) {
        switch (state) {
            case SILENCE:
                if (isVoice) {
                    speechFrames++;
                    // The frames that built up the run, including the one that triggers the start,
                    // are never passed to onSpeechFrame.
                    if (speechFrames * frameMs >= START_SPEECH_MS) {
                        state = State.SPEAKING;
                        speechFrames = silenceFrames = 0;
                        if (callback != null) callback.onSpeechStart();
                    }
                } else {
                    // One unvoiced frame restarts the count, so the voiced run must be unbroken.
                    speechFrames = 0; // 防抖
                }
                break;

            case SPEAKING:
                if (isVoice) {
                    silenceFrames = 0;
                    // Only voiced frames are forwarded; unvoiced frames in a trailing pause are
                    // dropped, even if speech then resumes.
                    if (callback != null) callback.onSpeechFrame(pcm);
                } else {
                    silenceFrames++;
                    // Any voiced frame resets silenceFrames, so only an unbroken unvoiced run ends
                    // the segment.
                    if (silenceFrames * frameMs >= END_SPEECH_MS) {
                        state = State.SILENCE;
                        silenceFrames = speechFrames = 0;
                        if (callback != null) callback.onSpeechEnd();
                    }
                }
                break;
        }
    }
}
