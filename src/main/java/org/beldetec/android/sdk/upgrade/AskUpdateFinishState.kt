/*
 * OTA step that runs after the upgrade data is sent. It asks for the device's refresh status and,
 * when that is normal, chooses the next state among ChangeDeviceState, SyncDeviceState and
 * RestartState.
 */
package org.beldetec.android.sdk.upgrade

import android.content.Context

import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.R
import org.beldetec.android.sdk.context.UpgradeContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze
import org.beldetec.android.sdk.upgrade.mapper.UpgradeFileMapper

/**
 *@Description: 升级文件发送完成，确认升级状态.
 */
class AskUpdateFinishState : UpgradeOTAState() {
    val TAG: String? = "AskUpdateFinishState"

    override fun initMethod(context: Context, upgradeContext: UpgradeContext) {
        super.initMethod(context, upgradeContext)
        sendData(upgradecontext.attachDeviceRefreshFirmwareStatus())
        WuQiLog.writeLogE(TAG!!, "发送完成后状态确认")
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        val result = upgradecontext.tranDeviceRefreshFirmwareStatusResponse(response)
        // Advancing needs both a success byte at index 0 and UPDATE_RESULT_NORMAL at index 1. A
        // success byte with any other status falls to the error branch.
        if (result != null && result[0] == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS && result[1] == UpgradeFileMapper.UPDATE_RESULT_NORMAL) {
            WuQiLog.writeLogE(TAG!!, "询问发送升级数据完成之后状态--状态正常")
            nextState()
        } else if (result != null && result[0] == ProtocolInquireAndAnalyze.MSG_IGNORE_THIS) {
            writeCheckSNResultToLog(this::class)
        } else {
            // The error shown is the byte at index 2 as a decimal string, e.g. -3 gives "-3". A
            // null result, or one shorter than three bytes, shows the unknown-result text instead.
            upgradecontext.upgradeOTAUIListener?.updateUI(
                200000,
                result?.getOrNull(2)?.toString() ?: context.getString(R.string.finishUpgradeDeviceUnknown)
            )
        }
    }

    override fun nextState() {
        super.nextState()
        if (upgradeStatus == UPGRADE_PAUSE) {
            WuQiLog.writeLogE(TAG!!, "暂停升级")
            return
        } else if (upgradeStatus == UPGRADE_CANCEL) {
            WuQiLog.writeLogE(TAG!!, "退出升级")
            upgradecontext.upgradeOTAUIListener?.updateUI(-100001)
            return
        }

        // isDual takes precedence and leads to SyncDeviceState. The ChangeDeviceState branch also
        // needs the branch-ready flag and no entry at switchDeviceLog[1]. Any case matching
        // neither branch goes to RestartState.
        if (isDouBluetoothDeviceBranchReady && switchDeviceLog[1] == null && !isDual) {
            upgradecontext.otaState = ChangeDeviceState()
            upgradecontext.otaState!!.initMethod(context, upgradecontext)
        } else if (isDual) {
            upgradecontext.otaState = SyncDeviceState()
            upgradecontext.otaState!!.initMethod(context, upgradecontext)
        } else {
            upgradecontext.otaState = RestartState()
            upgradecontext.otaState!!.initMethod(context, upgradecontext)
        }
    }

    override fun handlerProgress() {
        upgradecontext.upgradeOTAUIListener?.updateUI(100012, "升级状态确认")
    }
}
