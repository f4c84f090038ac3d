/*
 * After reconnecting, reads the device information again to check whether the role switch worked.
 * The reply's left/right flag is stored as the second entry of switchDeviceLog and compared with
 * the first. If the side is the same, or an entry is missing, rollBackState either starts
 * ChangeDeviceState again with a higher retry count or gives up. If the side changed and the
 * branch flag is set, nextState goes on to OffsetOTAState. If the side changed but the flag is
 * clear, the code reports error 200000 and stops.
 */
package org.beldetec.android.sdk.upgrade

import android.content.Context
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.R
import org.beldetec.android.sdk.context.UpgradeContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze

/**
 *  重连之后读取设备信息，确认角色切换结果
 */
class ReConnectAfterAttachDeviceInformationState(
    private val resentCommon: Int = 0
) : UpgradeOTAState() {

    val TAG = "ReConnectAfterAttachDeviceInformationState"

    override fun initMethod(context: Context, upgradeContext: UpgradeContext) {
        super.initMethod(context, upgradeContext)
        sendData(upgradecontext.attachDeviceInformation())
        WuQiLog.writeLogE(TAG, "ReConnectAfterAttachDeviceInformationState 重连蓝牙之后")
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        val bytes = upgradecontext.tranDeviceInformationResponse(response)
        if (bytes != null && bytes[0] == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS) {
            // Element 3 of the reply is cast to Boolean and kept in
            // isDouBluetoothDeviceBranchReady. handlerProgress reads it later to pick its text.
            isDouBluetoothDeviceBranchReady =
                bytes[3] as Boolean

            val isLeft = bytes[4] as Boolean
            switchDeviceLog[1] = if (isLeft) "Left" else "Right"
            messages[1] = "第二次升级的是" + switchDeviceLog[1]
            upgradecontext.upgradeOTAUIListener?.updateUI(100015, messages)
            WuQiLog.logI(TAG, " isDouBluetoothDeviceBranchReady $isDouBluetoothDeviceBranchReady isLeft $isLeft")
            WuQiLog.writeLogE(TAG, "第一次升级的数据 " + switchDeviceLog[0] + "  第二次升级的数据" + switchDeviceLog[1])
            // Example: first upgrade "Left" and now "Left" means the switch failed, so roll back;
            // first "Left" and now "Right" goes on. Entry 1 was just set, so only entry 0 can be
            // null here.
            if (switchDeviceLog[0] == switchDeviceLog[1] || switchDeviceLog[0] == null || switchDeviceLog[1] == null) {
                WuQiLog.writeLogE(TAG, "rollBackState切换不成功,升级失败")
                rollBackState()
                return
            }
            // The side changed but the branch is not ready. The code reports 200000 and stays
            // here, with no retry.
            if (!isDouBluetoothDeviceBranchReady) {
                upgradecontext.upgradeOTAUIListener?.updateUI(
                    200000, "切换之后TWS，没有连接"
                )
                return
            }
            nextState()
        } else if (bytes != null && bytes[0] == ProtocolInquireAndAnalyze.MSG_IGNORE_THIS) {
            writeCheckSNResultToLog(this::class)
        } else {
            upgradecontext.upgradeOTAUIListener?.updateUI(
                200000, TAG + " " + context.getString(R.string.commandError)
            )
        }
    }

    private fun rollBackState() {
        WuQiLog.writeLogE(TAG, TAG + " rollBackState " + resentCommon)
        // The counts 0, 1 and 2 each start ChangeDeviceState with the count plus one. A count of 3
        // or more ends the upgrade with a failure message.
        if (resentCommon > 2) {
            WuQiLog.writeLogE(TAG, "rollBackState切换不成功,升级失败")
            upgradecontext.upgradeOTAUIListener?.updateUI(
                200000,
                "切换不成功,升级失败"
            )
            return
        }
        upgradecontext.upgradeOTAUIListener?.updateUI(
            100012,
            "角色切换之后，没有成功，重试"
        )
        // The retry state is installed in the context before it is initialised, as in nextState.
        upgradecontext.otaState = ChangeDeviceState(resentCommon + 1)
        upgradecontext.otaState!!.initMethod(context, upgradecontext)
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
            "完成重连之后设备状态判断耗时 " + (System.currentTimeMillis() - thisStepStartTime) / 1000f
        )
        upgradecontext.upgradeOTAUIListener?.updateUI(100016, arrayOf(upgradePartTimeStr))
        upgradecontext.otaState = OffsetOTAState()
        upgradecontext.otaState!!.initMethod(context, upgradecontext)
    }

    /**
     * The text follows the branch flag from the last successful reply; before any such reply it
     * shows the unknown-state message.
     */
    override fun handlerProgress() {
        upgradecontext.upgradeOTAUIListener?.updateUI(
            100012, if (isDouBluetoothDeviceBranchReady) {
                "角色切换成功，副耳开始升级"
            } else {
                "未知状态"
            }
        )
    }
}
