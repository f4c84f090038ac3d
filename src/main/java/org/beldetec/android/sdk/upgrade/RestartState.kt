/*
 * Sends a forced-reboot command and treats the reply as the end of the upgrade. Only a success
 * status together with RESET_NORMAL leads to nextState. nextState reports success through codes
 * 100012, 100000 and 100015, clears isDual, and posts the step times together with the total run
 * time since countRunTime.
 */
package org.beldetec.android.sdk.upgrade

import android.content.Context
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.R
import org.beldetec.android.sdk.context.UpgradeContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze
import org.beldetec.android.sdk.upgrade.mapper.UpgradeFileMapper

/**
 * 设备重启
 */
class RestartState : UpgradeOTAState() {

    val TAG = "RestartState"

    override fun initMethod(context: Context, upgradeContext: UpgradeContext) {
        super.initMethod(context, upgradeContext)
        sendData( upgradecontext.attachSetDeviceReboot())
        WuQiLog.writeLogE(TAG,"发送强制设备重启")
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        val bytes = upgradecontext.tranDeviceSetDeviceRebootResponse(response)
        // Both checks must pass; a success status with any other reset value falls to the error
        // branch.
        if (bytes != null && bytes[0] == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS && bytes[1] == UpgradeFileMapper.RESET_NORMAL) {
            nextState()
        } else if(bytes!=null&&bytes[0]==ProtocolInquireAndAnalyze.MSG_IGNORE_THIS){
            writeCheckSNResultToLog(this::class)
        }
        else {
            upgradecontext.upgradeOTAUIListener?.updateUI(
                200000,
                bytes?.getOrNull(2)?.toString() ?: context.getString(R.string.finishUpgradeDeviceUnknown))
        }
    }

    /**
     * Left empty, so this step posts no progress text.
     */
    override fun handlerProgress() {

    }

    /**
     * There is no pause or cancel check here and no further state is installed, so the upgrade
     * flow ends here.
     */
    override fun nextState() {
        super.nextState()

        WuQiLog.writeLogI(TAG,"升级成功")
        upgradecontext.upgradeOTAUIListener?.updateUI(
            100012,
            context.getString(R.string.theTWSUpgradeSucceeded)
        )
        upgradecontext.upgradeOTAUIListener?.updateUI(100000)
        isDual = false
        messages[0] = context.getString(R.string.theTWSUpgradeSucceeded)
        upgradecontext.upgradeOTAUIListener?.updateUI(100015, messages)
        upgradePartTimeStr.add(
            context.getString(R.string.finishUpgradeTime) + (System.currentTimeMillis() - thisStepStartTime) / 1000f + "s"
        )
        // Total run time in seconds; a countRunTime 90000 ms earlier gives 90.0.
        val countTime = (System.currentTimeMillis() - countRunTime) / 1000f
        WuQiLog.writeLogI(TAG, "Android 端运行时间 " + countTime + "s")
        upgradecontext.upgradeOTAUIListener?.updateUI(100016, arrayOf(upgradePartTimeStr,countTime))
    }
}
