/*
 * Asks the device for a role switch. Once the switch is confirmed, it waits 5 seconds on the main
 * looper and then restarts the flow at AttachDeviceInformationState.
 */
package org.beldetec.android.sdk.dump

import android.os.Handler
import android.os.Looper
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.context.DumpContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze

class RoleSwitchState : DumpLogState() {

    override fun initMethod(upgradeContext: DumpContext) {
        super.initMethod(upgradeContext)
        sendData(context.attachRoleSwitch())
        handlerProgress()
    }

    override fun handlerProgress() {
        context.dumpUIListener?.updateUI(300016, "Role Switch Start...")
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        super.receiveDeblockingResponse(response)
        if (DumpLogState.dumpStatus == DUMP_CANCEL) {
            return
        }
        val analysisResult = context.analysisRoleSwitch(response)
        if (analysisResult[0] == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS) {
            // nextState runs at once, but the move to the new state happens only after the delay.
            nextState()
            WuQiLog.logI(TAG, "主从切换进行中")
            Handler(Looper.getMainLooper()).postDelayed({
                this.context.dumpLogState = AttachDeviceInformationState()
                this.context.dumpLogState!!.initMethod(this.context)
            }, 5000)
        } else if (analysisResult[0] != ProtocolInquireAndAnalyze.MSG_IGNORE_THIS) {
            context.dumpUIListener?.updateUI(400000, "$TAG 命令异常")
        }
    }

}
