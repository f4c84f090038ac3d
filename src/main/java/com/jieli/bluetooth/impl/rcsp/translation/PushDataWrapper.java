/*
 * Holds the state of one audio push in progress: the audio buffer, the result callback, the byte
 * offset reached so far, and the counters used to pace sending. Replacing the audio via
 * setAudioData restarts the offset, and reset returns everything to an empty placeholder and
 * clears the pacing clock. getSendDelay is called after each chunk is sent; it adds the chunk to
 * the running total and returns how long to wait before the next one.
 */
package com.jieli.bluetooth.impl.rcsp.translation;

import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.utils.JL_Log;

/**
 * 缓存推送语言数据状态类
 */
class PushDataWrapper {

    public AudioData audioData;
    public OnRcspActionCallback<Boolean> callback;
    public int offset;
    public long startSendTime;
    public long sendDataSize;

    public PushDataWrapper() {
        // An empty placeholder buffer keeps audioData non-null, so getDataLen returns 0 and
        // isSendAudioData returns false until real data is set.
        this.audioData = new AudioData(-1, 2, new byte[0]);
    }

    public AudioData getAudioData() {
        return audioData;
    }

    public OnRcspActionCallback<Boolean> getCallback() {
        return callback;
    }

    public int getDataLen() {
        return audioData.getDataSize();
    }

    public int getOffset() {
        return offset;
    }

    public boolean isSendAudioData() {
        return audioData.getDataSize() > 0;
    }

    public PushDataWrapper setAudioData(AudioData audioData) {
        this.audioData = audioData;
        // New audio always restarts sending from its first byte.
        setOffset(0);
        return this;
    }

    public PushDataWrapper setCallback(OnRcspActionCallback<Boolean> callback) {
        this.callback = callback;
        return this;
    }

    public PushDataWrapper setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public void reset() {
        setAudioData(new AudioData(-1, 2, new byte[0]))
                .setCallback(null)
                .setOffset(0);
        // Clearing both counters makes the next getSendDelay call start a fresh clock.
        startSendTime = 0;
        sendDataSize = 0;
    }

    /**
     * The returned delay is 0 unless the audio already sent is ahead of elapsed time by more than
     * HANDLE_DATA_TIME.
     */
    public long getSendDelay(long currentTime, int once) {
        long duration = 0;
        sendDataSize += once;
        if (startSendTime == 0) {
            // The first call anchors the clock, so its elapsed time is 0.
            startSendTime = currentTime;
        }
        long useDuration = currentTime - startSendTime;
        int typeDuration;
        if (audioData.getType() == 4) {
            typeDuration = 42;
        } else {
            typeDuration = 40;
        }
        // Each typeDuration bytes counts as 20 ms of audio; for example, 400 bytes of a non-4 type
        // gives round(400/40)*20 = 200 ms, minus the elapsed ms.
        long dataDuration = Math.round((float) sendDataSize / typeDuration) * 20L - useDuration;
        long maxDuration = BluetoothConstant.DEVICE_MAX_DURATION;
        long standardDuration = Math.round(maxDuration * 0.8);
        if (dataDuration > BluetoothConstant.HANDLE_DATA_TIME) {
            // A large lead waits half the maximum, a lead of at least 80% of the maximum waits it
            // out less HANDLE_DATA_TIME, and a smaller lead waits half of that.
            if (dataDuration >= maxDuration) {
                duration = maxDuration/2;
            } else if (dataDuration >= standardDuration) {
                duration = dataDuration - BluetoothConstant.HANDLE_DATA_TIME;
            } else {
                duration = (dataDuration - BluetoothConstant.HANDLE_DATA_TIME)/2;
            }
        }
        JL_Log.d("TranslationImpl", "autoSendData", "offset : " + offset + ", sendDataSize : " + sendDataSize + ", delay : " + duration  + ", leftDuration : " + dataDuration);
        return duration;
    }

    @Override
    public String toString() {
        return "PushDataWrapper{" +
                "audioData=" + audioData +
                ", offset=" + offset +
                ", startSendTime=" + startSendTime +
                ", sendDataSize=" + sendDataSize +
                '}';
    }
}
