/*
 * Runs the upgrade step that asks the earbuds for their device information and decides whether the
 * upgrade may go on. initMethod resets the shared companion flags, starts the timers and sends the
 * request. receiveDeblockingResponse decodes the reply, fills the shared message slots, checks
 * pairing and battery levels, and reports to the UI listener. nextState then stops on pause or
 * cancel, or otherwise hands control to OffsetOTAState. resume calls nextState again.
 */
package org.beldetec.android.sdk.upgrade

import android.content.Context

import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.R
import org.beldetec.android.sdk.context.UpgradeContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze

/**
 * 读取耳机信息步骤
 */
class AttachDeviceInformationState : UpgradeOTAState() {

    private val TAG = "AttachDeviceInformationState"

    override fun initMethod(
        context: Context,
        upgradeContext: UpgradeContext,
    ) {
        super.initMethod(context, upgradeContext)
        // isDual is shared across states and runs, so it is cleared before the new reply sets it;
        // otherwise an earlier dual result would carry into this run's checks.
        UpgradeOTAState.isDual = false
        // The same timestamp marks the start of the whole upgrade (countRunTime) and of this step,
        // whose elapsed time nextState reports.
        UpgradeOTAState.countRunTime = System.currentTimeMillis()
        thisStepStartTime = UpgradeOTAState.countRunTime
        UpgradeOTAState.upgradeStatus = UPGRADE_IN_SERVICE //初始化升级状态
        sendData(upgradecontext.attachDeviceInformation())
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        // The decoded reply is read by index: 0 is the status code, 1 the version strings, 2 the
        // battery levels, 3 the paired flag, 4 the TWS flag and 5 the dual flag. A null reply
        // falls through to the command error branch.
        val upgradeStepResult = upgradecontext.tranDeviceInformationResponse(response)

        if (upgradeStepResult != null && upgradeStepResult[0] == ProtocolInquireAndAnalyze.MSG_IGNORE_THIS) {
            // An ignorable reply is only logged; the state does not change and the step keeps
            // waiting.
            writeCheckSNResultToLog(this.javaClass.kotlin)
        } else if (upgradeStepResult != null && upgradeStepResult[0] == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS) {
            //读取耳机电量
            UpgradeOTAState.isDouBluetoothDeviceBranchReady =
                upgradeStepResult[3] as Boolean //当前双耳是否已经配对
            val isTws = upgradeStepResult[4] as Boolean
            UpgradeOTAState.isDual =
                upgradeStepResult[5] as Boolean

            //返回双耳电池电量
            var leftRightBatteryPower = upgradeStepResult[2] as Array<Int?>
            // true 表示电量足够（不少于50%）
            var isLowBattery = false
            // A null level counts as not enough. With both earbuds paired, left 80 and right 40
            // give false because both indexes are checked; when not paired only index 0 is
            // checked, so left 80 gives true.
            if (UpgradeOTAState.isDouBluetoothDeviceBranchReady) //双耳电量百分比不少于50%
            {
                if (leftRightBatteryPower[0] == null) {
                    isLowBattery = false
                } else if (leftRightBatteryPower[0]!! < 50) {
                    isLowBattery = false
                } else if (leftRightBatteryPower[1] == null) {
                    isLowBattery = false
                } else if (leftRightBatteryPower[1]!! < 50) {
                    isLowBattery = false
                } else {
                    isLowBattery = true
                }
            } else {
                if (leftRightBatteryPower[0] == null) {
                    isLowBattery = false
                } else if (leftRightBatteryPower[0]!! < 50) {
                    isLowBattery = false
                } else {
                    isLowBattery = true
                }
            }

            if (!UpgradeOTAState.isDual) {
                if (UpgradeOTAState.isDouBluetoothDeviceBranchReady) {
                    // The first earbud to upgrade is named only in a paired, non-dual run: a TWS
                    // reply picks Left, otherwise Right. The name is kept in switchDeviceLog[0]
                    // and also shown through messages[0].
                    UpgradeOTAState.switchDeviceLog[0] = if (isTws) "Left" else "Right"
                    WuQiLog.writeLogE(TAG, "目前正在TWS非同步升级过程中")
                    WuQiLog.writeLogE(TAG, "第一次升级的是" + UpgradeOTAState.switchDeviceLog[0])
                    val messageheader = context.getString(R.string.firstUpgrade)
                    UpgradeOTAState.messages[0] =
                        messageheader + UpgradeOTAState.switchDeviceLog[0]
                }
            } else {
                if (UpgradeOTAState.isDouBluetoothDeviceBranchReady) {
                    WuQiLog.writeLogE(TAG, "目前正在TWS同步升级过程中")
                    UpgradeOTAState.messages[0] = context.getString(R.string.twsUpgrading)
                }
            }

            val strings = upgradeStepResult[1] as Array<String?>
            val masterString = context.getString(R.string.masterVersion)
            val minorString = context.getString(R.string.minorVersion)
            // messages[2] carries the master and minor versions from the reply; a null entry is
            // printed as the text null.
            UpgradeOTAState.messages[2] =
                masterString + strings[0] + " " + minorString + strings[1]
            // Either an unpaired earbud or a low level pauses the upgrade: the status becomes
            // UPGRADE_PAUSE and code 100013 shows the matching warnings joined. The step still
            // sends 100015 and calls nextState, which then only logs the pause.
            if (!UpgradeOTAState.isDouBluetoothDeviceBranchReady || !isLowBattery)
            {
                UpgradeOTAState.upgradeStatus = UPGRADE_PAUSE
                var messages = ""
                if (!UpgradeOTAState.isDouBluetoothDeviceBranchReady)
                {
                    messages = context.getString(R.string.singleEarsWarning) + "\n"
                }
                if (!isLowBattery)
                {
                    messages = messages + context.getString(R.string.LowBatteryWarning)
                }
                upgradecontext.upgradeOTAUIListener?.updateUI(
                    100013,
                    messages
                )
            }

            upgradecontext.upgradeOTAUIListener?.updateUI(
                100015,
                UpgradeOTAState.messages
            )
            nextState()
        } else {
            // A null reply or any other status code reports 200000 and does not advance the state
            // machine.
            upgradecontext.upgradeOTAUIListener?.updateUI(
                200000,
                TAG + " " + context.getString(R.string.commandError)
            )
        }
    }

    override fun nextState() {
        // super.nextState runs first; then the shared upgradeStatus decides: a pause only logs, a
        // cancel reports -100001, and any other status moves on to the next step.
        super.nextState()
        //判断 升级过程的状态码 如果中断 那么直接退出升级状态机
        if (UpgradeOTAState.upgradeStatus == UPGRADE_PAUSE) {
            WuQiLog.writeLogE(TAG, "暂停升级")
        } else if (UpgradeOTAState.upgradeStatus == UPGRADE_CANCEL) {
            //退出升级
            WuQiLog.writeLogE(TAG, TAG + " 退出升级")
            upgradecontext.upgradeOTAUIListener?.updateUI(-100001)
        } else {
            // The two 100012 messages report the mode, chosen by isDual, and whether one or both
            // earbuds are ready.
            upgradecontext.upgradeOTAUIListener?.updateUI(
                100012,
                if (UpgradeOTAState.isDual) context.getString(R.string.bothEarsNonSysUpgrade) else context.getString(
                    R.string.bothEarsSysUpgrade
                )
            )
            upgradecontext.upgradeOTAUIListener?.updateUI(
                100012,
                if (UpgradeOTAState.isDouBluetoothDeviceBranchReady) context.getString(R.string.bothEarsReady) else context.getString(
                    R.string.earReady
                )
            )
            // Elapsed time is appended in seconds, e.g. 2350 ms gives 2.35, and the whole list is
            // then sent with 100016.
            UpgradeOTAState.upgradePartTimeStr.add(
                context.getString(R.string.finishReadFirmwareInfoTime)
                    .plus((System.currentTimeMillis() - thisStepStartTime).toFloat() / 1000f)
            )
            upgradecontext.upgradeOTAUIListener?.updateUI(
                100016,
                arrayOf(UpgradeOTAState.upgradePartTimeStr)
            )
            // The next state is stored in the context before initMethod starts it, so the context
            // already holds OffsetOTAState when that step begins.
            upgradecontext.otaState = OffsetOTAState()
            upgradecontext.otaState!!.initMethod(context, upgradecontext)
        }
    }

    override fun handlerProgress() {
        upgradecontext.upgradeOTAUIListener?.updateUI(100012, "开始升级")
    }


    override fun resume() {
        super.resume()
        // Resuming goes straight to nextState, so whether the upgrade moves on depends on
        // upgradeStatus at that moment.
        nextState()
    }
}
