/*
 * Lists the audio CLI message IDs, each with an integer value. Entries declared without a number
 * take their ordinal, and the others keep the number they are given. ANC IDs take the low values
 * below 199, voice and music tuning requests and responses sit in 200 to 249, and 250 follows.
 */
package org.beldetec.android.sdk.cli

enum class CLIAudioMessageID {

    /*------------------------ANC模块---------------------------*/
    /*0~199 预留给ANC指令*/

    CLI_MSGID_ANC_SET_COEFF_PARAM ,
    /**
     * Implicit values follow declaration order, so this entry is 1 and the run ends at 33 with
     * CLI_MSGID_ANC_GET_ANC_MODE.
     */
    CLI_MSGID_ANC_SET_COEFF_PARAM_ACK,
    CLI_MSGID_SPK_DIG_GAIN_ADJUST,
    CLI_MSGID_SPK_ANA_GAIN_ADJUST,
    CLI_MSGID_SPK_DCDC_1P2_MODEFY,
    CLI_MSGID_ANC_DUMP_START,
    CLI_MSGID_ANC_DUMP_STOP,

    CLI_MSGID_ANC_PLAY_SWEEP_START,
    CLI_MSGID_ANC_PLAY_SWEEP_STOP,
    CLI_MSGID_ANC_WIRITE_COEFF_TO_FLASH,
    CLI_MSGID_ANC_CHECK_COEFF_FROM_FLASH,

    CLI_MSGID_ANC_PORT_OPEN,
    CLI_MSGID_ANC_PORT_CLOSE,
    CLI_MSGID_ANC_PLAY_SWEEP_INIT,
    CLI_MSGID_ANC_SECRET_HANDSHAKE,
    CLI_MSGID_ANC_DUMP_INIT,
    CLI_MSGID_ANC_READ_COEFF_FROM_FLASH,

    CLI_MSGID_SWEEP_SINE_TONE_START,
    CLI_MSGID_SWEEP_SINE_TONE_STOP,
    CLI_MSGID_SWEEP_TDD_NOISE_DUMP_START,
    CLI_MSGID_AUDIO_DUMP_MODE_SET,
    CLI_MSGID_AUDIO_LOOPBACK_START,
    CLI_MSGID_AUDIO_LOOPBACK_STOP,
    CLI_MSGID_SPP_AUDIO_DUMP_PARAM_SET,
    CLI_MSGID_ANC_SWITCH_DELAY_TIME_SET,

    CLI_MSGID_ANC_FIT_TEST_SET,
    CLI_MSGID_FIT_TEST_PARAM_CFG,
    CLI_MSGID_GET_FIT_TEST_RESULT,



    CLI_MSGID_ANC_GAIN_CAL_SET,
    CLI_MSGID_AUDIO_MIC_BIAS_SET,
    CLI_MSGID_ANC_ADPT_ANC_START,
    CLI_MSGID_ANC_ADPT_PARAM_SET,
    CLI_MSGID_MIC_GAIN_SET,
    CLI_MSGID_ANC_GET_ANC_MODE,





    /**
     * The explicit 199 closes the ANC range, and its ordinal is 34.
     */
    CLI_MSGID_ANC_MAX_NUM(199),

    /*------------------------语音模块---------------------------*/
    /*200~249预留给通话音模块*/
    CLI_MSGID_VOICE_PARAM_GET_REQ(200),
    /**
     * Each request and its response are adjacent, with even request and odd response values, from
     * 200/201 to 210/211.
     */
    CLI_MSGID_VOICE_PARAM_GET_RESP(201),

    CLI_MSGID_VOICE_PARAM_TRY_REQ(202),
    CLI_MSGID_VOICE_PARAM_TRY_RESP(203),

    CLI_MSGID_VOICE_PARAM_COMMIT_REQ(204),
    CLI_MSGID_VOICE_PARAM_COMMIT_RESP(205),

    CLI_MSGID_MUSIC_PARAM_GET_REQ(206),
    CLI_MSGID_MUSIC_PARAM_GET_RESP(207),

    CLI_MSGID_MUSIC_PARAM_TRY_REQ(208),
    CLI_MSGID_MUSIC_PARAM_TRY_RESP(209),

    CLI_MSGID_MUSIC_PARAM_COMMIT_REQ(210),
    CLI_MSGID_MUSIC_PARAM_COMMIT_RESP(211),

    CLI_MSGID_VOICE_PARAM_ENABLE_CTRL_SET(212),
    CLI_MSGID_VOICE_PARAM_ENABLE_CTRL_GET(213),

    CLI_MSGID_EQ_PARAM_BYPASS_EQ_SET(214),

    CLI_MSGID_SPK_MIC_DUMP_START(215),

    CLI_MSGID_EQ_DRC_PARAM_SET(216),

    CLI_MSGID_SPK_STREAM_GAIN_SET(217),

    CLI_MSGID_ANC_SWITCH_CALLBACK_BYPASS_SET(218),


    //语音 mic 回环 指令
    CLI_MSGID_AUDIO_HOWLROUND_CFG_SE(219),

    //音乐参数在线调试 指令
    CLI_MSGID_MUSIC_MODULE_ENABLE_CTRL_SET(220),
    CLI_MSGID_MUSIC_MODULE_ENABLE_CTRL_GET(221),

    //范围保留给 以上属于 声音效果 参数在线调试指令
    CLI_MSGID_VOICE_MUSIC_CFG_MAX(249),

    /**
     * This value lies just past the 249 bound of the voice and music tuning range.
     */
    CLI_MSGID_ENC_MIC_SWITCH(250),

    CLI_MSGID_AUDIO_MAX_NUM;


    // Entries without an explicit value use their ordinal
    val value: Int

    /**
     * Used by entries declared without a number, so the value equals the entry's position counting
     * from 0.
     */
    constructor() {
        value = ordinal
    }

    /**
     * Numbered entries keep their number whatever their position, so CLI_MSGID_ANC_MAX_NUM has
     * ordinal 34 but value 199.
     */
    constructor(value: Int) {
        this.value = value
    }
}
