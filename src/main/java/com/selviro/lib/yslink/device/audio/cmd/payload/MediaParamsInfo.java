/*
 * Builds and reads a media-parameter exchange as TLV entries. The require methods add an entry
 * with an empty value for each parameter wanted, and the two set methods write audio or video
 * durations as ints. The has and get methods inspect whatever entries the store holds, whether
 * added here or by parsing. All state lives in the TLVPayload store, and every builder method
 * returns this so calls chain. Only the audio and video durations can be set; the four minimum and
 * maximum durations can only be requested and read.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * 媒体参数信息
 * <p>管理设备支持媒体参数</p>
 */
public class MediaParamsInfo extends TLVPayload {

    //媒体参数类型
    private final static byte
            TYPE_PROMPT_MEDIA_PARAMS_DURATION_AUDIO = (byte) 0x01,
            TYPE_PROMPT_MEDIA_PARAMS_DURATION_VIDEO = (byte) 0x02,
            TYPE_PROMPT_MEDIA_PARAMS_MIN_DURATION_AUDIO = (byte) 0x03,
            TYPE_PROMPT_MEDIA_PARAMS_MAX_DURATION_AUDIO = (byte) 0x04,
            TYPE_PROMPT_MEDIA_PARAMS_MIN_DURATION_VIDEO = (byte) 0x05,
            TYPE_PROMPT_MEDIA_PARAMS_MAX_DURATION_VIDEO = (byte) 0x06;

    /**
     * Chains all six require methods, so one call names every parameter this class knows.
     */
    public MediaParamsInfo requireAll() {
        return requireAudioDuration()
                .requireVideoDuration()
                .requireMinAudioDuration()
                .requireMaxAudioDuration()
                .requireMinVideoDuration()
                .requireMaxVideoDuration();
    }

    //region 读请求

    public MediaParamsInfo requireAudioDuration() {
        // An empty value adds the type code with no data, which is how each require method names a
        // parameter.
        this.putKV(TYPE_PROMPT_MEDIA_PARAMS_DURATION_AUDIO, new byte[0]);
        return this;
    }

    public MediaParamsInfo requireVideoDuration() {
        this.putKV(TYPE_PROMPT_MEDIA_PARAMS_DURATION_VIDEO, new byte[0]);
        return this;
    }

    public MediaParamsInfo requireMinAudioDuration() {
        this.putKV(TYPE_PROMPT_MEDIA_PARAMS_MIN_DURATION_AUDIO, new byte[0]);
        return this;
    }

    public MediaParamsInfo requireMaxAudioDuration() {
        this.putKV(TYPE_PROMPT_MEDIA_PARAMS_MAX_DURATION_AUDIO, new byte[0]);
        return this;
    }

    public MediaParamsInfo requireMinVideoDuration() {
        this.putKV(TYPE_PROMPT_MEDIA_PARAMS_MIN_DURATION_VIDEO, new byte[0]);
        return this;
    }

    public MediaParamsInfo requireMaxVideoDuration() {
        this.putKV(TYPE_PROMPT_MEDIA_PARAMS_MAX_DURATION_VIDEO, new byte[0]);
        return this;
    }

    //endregion

    //region 发送

    public MediaParamsInfo setAudioDuration(int duration) {
        // Uses the same type code as requireAudioDuration, so one code serves both for naming the
        // parameter and for carrying its value.
        this.putInt(TYPE_PROMPT_MEDIA_PARAMS_DURATION_AUDIO, duration);
        return this;
    }

    public MediaParamsInfo setVideoDuration(int duration) {
        this.putInt(TYPE_PROMPT_MEDIA_PARAMS_DURATION_VIDEO, duration);
        return this;
    }

    //endregion

    //region 提前判断媒体参数数据是否存在

    public boolean hasAudioDuration() {
        // This only checks that an entry exists. On an object built with requireAudioDuration it
        // is already true, even though the value holds no bytes.
        return super.getValue(TYPE_PROMPT_MEDIA_PARAMS_DURATION_AUDIO) != null;
    }

    public boolean hasVideoDuration() {
        return super.getValue(TYPE_PROMPT_MEDIA_PARAMS_DURATION_VIDEO) != null;
    }

    public boolean hasMinAudioDuration() {
        return super.getValue(TYPE_PROMPT_MEDIA_PARAMS_MIN_DURATION_AUDIO) != null;
    }

    public boolean hasMaxAudioDuration() {
        return super.getValue(TYPE_PROMPT_MEDIA_PARAMS_MAX_DURATION_AUDIO) != null;
    }

    public boolean hasMinVideoDuration() {
        return super.getValue(TYPE_PROMPT_MEDIA_PARAMS_MIN_DURATION_VIDEO) != null;
    }

    public boolean hasMaxVideoDuration() {
        return super.getValue(TYPE_PROMPT_MEDIA_PARAMS_MAX_DURATION_VIDEO) != null;
    }

    //endregion

    //region 读

    public int getAudioDuration() {
        // 0 is passed as the default, so a missing entry reads as 0. Callers that must tell
        // absence from a real 0 should check hasAudioDuration first.
        return super.getOrDefInt(TYPE_PROMPT_MEDIA_PARAMS_DURATION_AUDIO, 0);
    }

    public int getVideoDuration() {
        return super.getOrDefInt(TYPE_PROMPT_MEDIA_PARAMS_DURATION_VIDEO, 0);
    }

    public int getMinAudioDuration() {
        return super.getOrDefInt(TYPE_PROMPT_MEDIA_PARAMS_MIN_DURATION_AUDIO, 0);
    }

    public int getMaxAudioDuration() {
        return super.getOrDefInt(TYPE_PROMPT_MEDIA_PARAMS_MAX_DURATION_AUDIO, 0);
    }

    public int getMinVideoDuration() {
        return super.getOrDefInt(TYPE_PROMPT_MEDIA_PARAMS_MIN_DURATION_VIDEO, 0);
    }

    public int getMaxVideoDuration() {
        return super.getOrDefInt(TYPE_PROMPT_MEDIA_PARAMS_MAX_DURATION_VIDEO, 0);
    }

    //endregion

    @Override
    public String toString() {
        // Reads every parameter through its getter, so absent ones show as 0.
        return "MediaParamsInfo{" +
                "audioDuration=" + getAudioDuration() +
                ", videoDuration=" + getVideoDuration() +
                ", minAudioDuration=" + getMinAudioDuration() +
                ", maxAudioDuration=" + getMaxAudioDuration() +
                ", minVideoDuration=" + getMinVideoDuration() +
                ", maxVideoDuration=" + getMaxVideoDuration() +
                '}';
    }
}
