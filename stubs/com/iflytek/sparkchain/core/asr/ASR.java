/*
 * Stand-in for class ASR of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core.asr;

import java.util.ArrayList;
import java.util.List;

public class ASR {
    private final String language;
    private final String domain;
    private final String accent;
    private AsrCallbacks callbacks;

    public ASR(String language, String domain, String accent) {
        this.language = language;
        this.domain = domain;
        this.accent = accent;
    }

    public void registerCallbacks(AsrCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void dwa(String dwa) {
    }

    public void vadEos(int ms) {
    }

    public void vgap(int ms) {
    }

    /** @return SparkChain.ERROR_NO_SERVICE: the recognition service is not reachable */
    public int start(AudioAttributes attributes, Object usrTag) {
        return com.iflytek.sparkchain.core.SparkChain.ERROR_NO_SERVICE;
    }

    /** @return SparkChain.ERROR_NO_SERVICE: no session is running */
    public int write(byte[] data) {
        return com.iflytek.sparkchain.core.SparkChain.ERROR_NO_SERVICE;
    }

    public int stop(boolean immediate) {
        return 0;
    }

    public static class ASRResult {
        private String sid;
        private int status;
        private long begin;
        private long end;
        private String bestMatchText;
        private final List<Transcription> transcriptions = new ArrayList<>();

        public String getSid() {
            return sid;
        }

        public int getStatus() {
            return status;
        }

        public long getBegin() {
            return begin;
        }

        public long getEnd() {
            return end;
        }

        public String getBestMatchText() {
            return bestMatchText;
        }

        public List<Transcription> getTranscriptions() {
            return transcriptions;
        }
    }

    public static class ASRError {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
