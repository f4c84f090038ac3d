/*
 * Queries the device for the offset at which upgrade data is to be written, then moves the upgrade
 * flow on. initMethod clears the context's affiliate data and sends the query built by
 * attachDeviceUpdateFileInfoOffset. receiveDeblockingResponse parses the reply and calls nextState
 * only on success. nextState stops on pause or cancel. Otherwise it records this step's elapsed
 * time and makes CanUpdateOTAState the context's current state, then initialises it.
 */
package org.beldetec.android.sdk.upgrade

import android.content.Context
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.R
import org.beldetec.android.sdk.context.UpgradeContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze

/**
 * 获取升级的数据写入地址的偏移
 */
class OffsetOTAState : UpgradeOTAState() {

    private val TAG = "OffsetOTAState"

    override fun initMethod(context: Context, upgradeContext: UpgradeContext) {
        super.initMethod(context, upgradeContext)
        // resetAffiliate runs before sendData, so the reset is done before any reply to this query
        // can arrive.
        upgradecontext.resetAffiliate()
        sendData(upgradecontext.attachDeviceUpdateFileInfoOffset())
        WuQiLog.writeLogE(TAG, "读取设备所需升级固件文件识别信息的地址")
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        val bytes = upgradecontext.tranDeviceUpdateFileInfoOffsetResponse(response)
        // The first element of the parsed reply is the status. MSG_CHECK_SUCCESS advances.
        // MSG_IGNORE_THIS only logs and leaves this state in place. Anything else, including a
        // null parse, reports 200000 with the command-error text.
        if (bytes != null && bytes[0] == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS) {
            nextState()
        } else if (bytes != null && bytes[0] == ProtocolInquireAndAnalyze.MSG_IGNORE_THIS) {
            writeCheckSNResultToLog(this::class)
        } else {
            upgradecontext.upgradeOTAUIListener?.updateUI(
                200000,
                TAG + " " + context.getString(R.string.commandError)
            )
        }
    }

    override fun handlerProgress() {
        upgradecontext.upgradeOTAUIListener?.updateUI(
            100012, context.getString(R.string.attachUpgradeData)
        )
    }

    override fun nextState() {
        super.nextState()
        // -2：暂停升级
        if (upgradeStatus == UPGRADE_PAUSE) {
            WuQiLog.writeLogE(TAG, "暂停升级")
            return
        }
        // -1：退出升级
        if (upgradeStatus == UPGRADE_CANCEL) {
            WuQiLog.writeLogE(TAG, "$TAG 退出升级")
            upgradecontext.upgradeOTAUIListener?.updateUI(-100001)
            return
        }
        upgradePartTimeStr.add(
            context.getString(R.string.readFileOffsetTime) + " " + (System.currentTimeMillis() - thisStepStartTime) / 1000f
        )
        upgradecontext.upgradeOTAUIListener?.updateUI(100016, arrayOf(upgradePartTimeStr))
        // The new state is stored in the context first and then initialised, so it is already
        // current when it sends its own command.
        upgradecontext.otaState = CanUpdateOTAState()
        upgradecontext.otaState!!.initMethod(context, upgradecontext)
    }

    /**
     * resume goes straight to nextState, so after a pause the offset query is not sent again.
     */
    override fun resume() {
        super.resume()
        nextState()
    }
}
