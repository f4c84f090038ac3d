package org.beldetec.android.sdk.cli

/**
 * Ordinals follow declaration order, from 0 for LIGHT_SLEEP to 4 for SET_SLEEP_THR. That puts
 * CLI_MSGID_LOW_POWER_MAX_NUM at 5, equal to the count of IDs before it.
 */
enum class CliAudioMsgId(){

    CLI_MSGID_LOW_POWER_ENTER_LIGHT_SLEEP, //!< 进入light sleep模式, 属性:set_get; 单位:-
    CLI_MSGID_LOW_POWER_ENTER_DEEP_SLEEP, //!< 进入deep sleep模式, 属性:set_get; 单位:-
    CLI_MSGID_LOW_POWER_SET_WAKEUP_SRC, //!< 设置唤醒源, 属性:set; 单位:- (gpio唤醒需要选择唤醒源pin号)
    CLI_MSGID_LOW_POWER_ENTER_SHUTDOWN, //!< 进入shutdown, 属性:set_get; 单位:-
    CLI_MSGID_LOW_POWER_SET_SLEEP_THR, //!< 设置进入light sleep状态的静置时间, 属性:set; 单位:s
    CLI_MSGID_LOW_POWER_MAX_NUM //!< low power max num
};
