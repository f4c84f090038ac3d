/*
 * Stand-in for class AST of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core.ast;

import com.iflytek.sparkchain.core.SparkChain;
import com.iflytek.sparkchain.core.asr.RegionType;

public class AST {
    private final RegionType regionType;
    private ASTCallbacks callbacks;

    public AST(RegionType regionType) {
        this.regionType = regionType;
    }

    /**
     * The callbacks are only stored in this stub and nothing ever calls them, so no ASTResult or
     * ASTError reaches the listener, unlike the SDK, which reports results and errors through
     * them.
     */
    public void registerCallbacks(ASTCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Both arguments are ignored in this stub, unlike the SDK, where the parameters configure the
     * session.
     */
    public void setParams(String key, Object value) {
    }

    /** @return SparkChain.ERROR_NO_SERVICE: the speech translation service is not reachable */
    public int start(String language, String encoding, int sampleRate, Object usrTag) {
        return SparkChain.ERROR_NO_SERVICE;
    }

    public int write(byte[] data) {
        return SparkChain.ERROR_NO_SERVICE;
    }

    public int stop(boolean immediate) {
        return 0;
    }

    public static class ASTResult {
        private int status;
        private String resType;
        private int isEnd;
        private String data;
        private ASTTransResult transResult;
        private ASTTtsResult ttsResult;

        public int getStatus() {
            return status;
        }

        public String getResType() {
            return resType;
        }

        public int getIsEnd() {
            return isEnd;
        }

        public String getData() {
            return data;
        }

        public ASTTransResult getTransResult() {
            return transResult;
        }

        public ASTTtsResult getTtsResult() {
            return ttsResult;
        }
    }

    public static class ASTTransResult {
        private String src;
        private String dst;
        private String from;
        private String to;
        private int type;
        private boolean end;

        public String getSrc() {
            return src;
        }

        public String getDst() {
            return dst;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public int getType() {
            return type;
        }

        public boolean isEnd() {
            return end;
        }
    }

    public static class ASTTtsResult {
        private byte[] audio;
        private int len;
        private int status;

        public byte[] getAudio() {
            return audio;
        }

        public int getLen() {
            return len;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class ASTError {
        private String code;
        private String desc;

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }
}
