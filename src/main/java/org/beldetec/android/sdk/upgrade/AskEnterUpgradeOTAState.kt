/*
 * One OTA step that asks the device to enter upgrade mode. On a successful reply it records the
 * step time and moves the shared upgrade context on to DoubleOsOTAState.
 */
package org.beldetec.android.sdk.upgrade

import android.content.Context

import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.R
import org.beldetec.android.sdk.context.UpgradeContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze

/**
 *@Description: 询问键固件是否进入升级模式.
 */
class AskEnterUpgradeOTAState : UpgradeOTAState() {

    val TAG: String? = "AskEnterUpgradeOTAState"

    override fun initMethod(context: Context, upgradeContext: UpgradeContext) {
        super.initMethod(context, upgradeContext)
        sendData(upgradecontext.attachEnterUpdateMode())
        WuQiLog.writeLogE(TAG!!, "双系统询问设备进入升级状态")
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        // Only the first byte of the parsed result decides the outcome. Success advances, the
        // ignore marker only logs, and a null result or any other byte reports code 200000 with a
        // command-error text.
        val result = upgradecontext.tranDeviceEnterUpdateModeResponse(response)
        if (result != null && result[0] == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS) {
            nextState()
        } else if (result != null && result[0] == ProtocolInquireAndAnalyze.MSG_IGNORE_THIS) {
            writeCheckSNResultToLog(this::class)
        } else {
            upgradecontext.upgradeOTAUIListener?.updateUI(
                200000,
                "$TAG ${context.getString(R.string.commandError)}"
            )
        }
    }

    override fun nextState() {
        super.nextState()
        // Pause and cancel are checked after super.nextState, so a paused or cancelled upgrade
        // never creates the next state.
        if (upgradeStatus == UPGRADE_PAUSE) {
            WuQiLog.writeLogE(TAG!!, "暂停升级")
            return
        } else if (upgradeStatus == UPGRADE_CANCEL) {
            WuQiLog.writeLogE(TAG!!, "$TAG 退出升级")
            upgradecontext.upgradeOTAUIListener?.updateUI(-100001)
            return
        }
        // Elapsed time is given in seconds with fractions, e.g. 2500 ms gives 2.5. It is appended
        // to the running list of step times.
        upgradePartTimeStr.add(context.getString(R.string.askUpgradeStateTime) + " " + ((System.currentTimeMillis() - thisStepStartTime) / 1000F))
        upgradecontext.upgradeOTAUIListener?.updateUI(
            100016,
            upgradePartTimeStr
        )
        upgradecontext.otaState = DoubleOsOTAState()
        upgradecontext.otaState!!.initMethod(context, upgradecontext)
    }

    override fun handlerProgress() {
        upgradecontext.upgradeOTAUIListener?.updateUI(
            100012,
            context.getString(R.string.enterUpgradeState)
        )
    }
}
