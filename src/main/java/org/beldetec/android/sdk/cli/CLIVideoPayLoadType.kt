/*
 * Lists voice-processing parameter payload kinds, grouped by send and receive direction, and
 * ending with VOICE_PARAM_ALL.
 */
package org.beldetec.android.sdk.cli

enum class CLIVideoPayLoadType {
    VOICE_PARAM_AEC_ANS_SEND,
    VOICE_PARAM_EQ_SEND,
    VOICE_PARAM_AGC_SEND,
    VOICE_PARAM_DMA_SEND,
    VOICE_PARAM_RNN_SEND,
    VOICE_PARAM_DMNR_SEND,
    VOICE_PARAM_WIND_NOISE_SEND,

    VOICE_PARAM_EQ_RECV,
    VOICE_PARAM_AGC_RECV,

    VOICE_PARAM_ANR_SEND,
    VOICE_PARAM_AEC_SEND,
    VOICE_PARAM_MCRA_SEND,
    VOICE_PARAM_DMNR2_SEND,

    VOICE_PARAM_NS_RECV,

    VOICE_PARAM_ALL

}
