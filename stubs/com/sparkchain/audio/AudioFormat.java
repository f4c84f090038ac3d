/*
 * Stand-in for the audio codec of the iFlytek SparkChain SDK (com.sparkchain.audio), which is not served. It carries the codec names only.
 */
package com.sparkchain.audio;

public enum AudioFormat {
    SPEEX_WB, OPUS_WB
}
