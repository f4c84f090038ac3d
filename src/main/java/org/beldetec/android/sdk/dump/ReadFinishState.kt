/*
 * Sends a finish command after a log read and, once the device confirms it, uses finishReadStates
 * and isTwsConnect to decide whether the dump is done or the other side still needs reading. A
 * confirmed response goes from receiveDeblockingResponse to nextState. nextState then either ends
 * the dump and resets the shared progress fields, or hands control to RoleSwitchState.
 */
package org.beldetec.android.sdk.dump

import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.context.DumpContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze

class ReadFinishState : DumpLogState() {

    override fun initMethod(upgradeContext: DumpContext) {
        super.initMethod(upgradeContext)
        handlerProgress()
        sendData(context.attachFinish())
    }

    override fun nextState() {
        super.nextState()
        // With TWS connected, both entries at 1 ends the dump. Cases such as [1, -1], [-1, 1] or
        // [-1, -1] switch roles. A state matching no branch, such as [-1, 0], does nothing.
        if (finishReadStates[0] == 1 && finishReadStates[1] == 1 && isTwsConnect) {
            WuQiLog.writeLogE(TAG, "双耳完成", true, "DUMP_PROGRESS")
            readFinish()
        } else if ((finishReadStates[0] == 1 && finishReadStates[1] != 1 ||
                    finishReadStates[0] != 1 && finishReadStates[1] != 0) && isTwsConnect
        ) {
            WuQiLog.writeLogE(TAG, "进入切换", true, "DUMP_PROGRESS")
            context.dumpLogState = RoleSwitchState()
            context.dumpLogState!!.initMethod(context)
        } else if ((finishReadStates[0] == 1 || finishReadStates[1] == 1) && !isTwsConnect) {
            WuQiLog.writeLogE(TAG, "TWS 未连接 单耳完成", true, "DUMP_PROGRESS")
            readFinish()
        }
    }


    private fun readFinish() {
        context.dumpUIListener?.updateUI(
            300016,
            "All headset Read Flash Log Finish Sure"
        )
        // Resetting to [-1, -1] and clearing isTwsConnect and dataLength lets a later dump start
        // with no side marked done.
        finishReadStates = arrayOf(-1, -1)
        isTwsConnect = false
        dataLength = 0
        context.dumpUIListener?.updateUI(300000)
    }

    override fun handlerProgress() {
        context.dumpUIListener?.updateUI(
            300016,
            "All headset Read Flash Log Finish Check?"
        )
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        super.receiveDeblockingResponse(response)
        if (DumpLogState.dumpStatus == DUMP_CANCEL) {
            return
        }
        val analysisResult = context.analysisFinish(response)
        // Any status other than success or MSG_IGNORE_THIS is shown as a command error; an ignored
        // response leaves this state waiting.
        if (analysisResult[0] == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS) {
            nextState()
        } else if (analysisResult[0] != ProtocolInquireAndAnalyze.MSG_IGNORE_THIS) {
            context.dumpUIListener?.updateUI(400000, "$TAG 命令异常")
        }
    }
}
