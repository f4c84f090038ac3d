/*
 * Stand-in for class TTS of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core.tts;

public class TTS {
    public static class TTSResult {
        private byte[] data;
        private int status;

        public byte[] getData() {
            return data;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class TTSError {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
