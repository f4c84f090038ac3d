/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): TranslationModeCmd, the translation
 * command (id 52): read (op 0) or set (1) the mode, the device's mode notice (2), audio pushed to the
 * device (3), the cache check (4) and the device's cache notice (5). */
package com.jieli.bluetooth.bean.command.translation;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.bean.translation.CacheBufInfo;
import com.jieli.bluetooth.bean.translation.TranslationMode;

/**
 * In this stub the response field is never assigned, so getResponse always returns null and
 * nothing is sent to or parsed from a device, whereas the SDK fills the response from the device's
 * reply to the command.
 */
public class TranslationModeCmd extends CommandBase {
    public static final int ID = 52;
    public static final int OP_READ_MODE = 0;
    public static final int OP_SET_MODE = 1;
    public static final int OP_NOTIFY_MODE = 2;
    public static final int OP_PUSH_AUDIO_DATA = 3;
    public static final int OP_CHECK_CACHE_INFO = 4;
    public static final int OP_NOTIFY_CACHE_INFO = 5;

    private Param param;
    private Response response;

    public TranslationModeCmd(Param param) {
        super(ID);
        this.param = param;
    }

    public static TranslationModeCmd buildReadModeCmd() {
        return new TranslationModeCmd(new Param(OP_READ_MODE, new byte[0]));
    }

    public static TranslationModeCmd buildSetModeCmd(TranslationMode mode) {
        return new TranslationModeCmd(new SetModeParam(mode));
    }

    public static TranslationModeCmd buildPushAudioDataCmd(AudioData audioData) {
        return new TranslationModeCmd(new PushAudioDataParam(audioData));
    }

    public static TranslationModeCmd buildCheckCacheInfoCmd(int source) {
        return new TranslationModeCmd(new Param(OP_CHECK_CACHE_INFO, new byte[]{(byte) source}));
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public Response getResponse() {
        return response;
    }

    /** A command's op and data. */
    public static class Param {
        private final int op;
        private final byte[] data;

        public Param(int op, byte[] data) {
            this.op = op;
            this.data = data;
        }

        public int getOp() {
            return op;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class SetModeParam extends Param {
        private final TranslationMode mode;

        public SetModeParam(TranslationMode mode) {
            super(OP_SET_MODE, new byte[]{(byte) mode.getMode()});
            this.mode = mode;
        }

        public TranslationMode getMode() {
            return mode;
        }
    }

    public static class NotifyModeParam extends Param {
        private final TranslationMode mode;

        public NotifyModeParam(TranslationMode mode) {
            super(OP_NOTIFY_MODE, new byte[]{(byte) mode.getMode()});
            this.mode = mode;
        }

        public TranslationMode getMode() {
            return mode;
        }
    }

    public static class PushAudioDataParam extends Param {
        private final AudioData audioData;

        public PushAudioDataParam(AudioData audioData) {
            super(OP_PUSH_AUDIO_DATA, audioData.toData());
            this.audioData = audioData;
        }

        public AudioData getAudioData() {
            return audioData;
        }
    }

    public static class NotifyCacheInfoParam extends Param {
        private final CacheBufInfo cacheBufInfo;

        public NotifyCacheInfoParam(CacheBufInfo cacheBufInfo) {
            super(OP_NOTIFY_CACHE_INFO, cacheBufInfo.toData());
            this.cacheBufInfo = cacheBufInfo;
        }

        public CacheBufInfo getCacheBufInfo() {
            return cacheBufInfo;
        }
    }

    /** The device's answer. */
    public static class Response {
    }

    public static class SetModeResponse extends Response {
        private final int result;

        public SetModeResponse(int result) {
            this.result = result;
        }

        public int getResult() {
            return result;
        }
    }

    public static class ReadModeResponse extends Response {
        private final TranslationMode mode;

        public ReadModeResponse(TranslationMode mode) {
            this.mode = mode;
        }

        public TranslationMode getMode() {
            return mode;
        }
    }

    public static class CheckCacheInfoResponse extends Response {
        private final CacheBufInfo cacheBufInfo;

        public CheckCacheInfoResponse(CacheBufInfo cacheBufInfo) {
            this.cacheBufInfo = cacheBufInfo;
        }

        public CacheBufInfo getCacheBufInfo() {
            return cacheBufInfo;
        }
    }
}
