package org.beldetec.android.sdk.dump

/**
 * DumpLogState.initMethod calls initState, so each new step becomes the receiver of replies.
 */
interface IDump {
    /**
     * 初始化 flash log 状态机
     */
    fun initState(logState: DumpLogState)
}
