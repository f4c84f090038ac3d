/*
 * Polls the device for its firmware sync status after an upgrade and moves on to the restart step
 * once the device reports a normal sync. initMethod starts a main-thread countdown of about eight
 * seconds. Each one-second tick sends another status query through sendData. Each reply is parsed
 * into result by receiveDeblockingResponse, and nextState checks it. A normal sync stops the
 * countdown and hands control to RestartState. If no normal sync arrives before the countdown
 * ends, onFinish reports failure through the UI listener.
 */
package org.beldetec.android.sdk.upgrade

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper

import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.R
import org.beldetec.android.sdk.context.UpgradeContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze
import org.beldetec.android.sdk.upgrade.mapper.UpgradeFileMapper

/**
 * 查询设备同步状态
 */
class SyncDeviceState : UpgradeOTAState() {

    private val TAG = SyncDeviceState::class.java.simpleName

    private var countdownTimer: CountDownTimer? = null
    private var result: Array<Any>? = null

    private var isRunning = true

    override fun initMethod(context: Context, upgradeContext: UpgradeContext) {
        super.initMethod(context, upgradeContext)

        // CountDownTimer delivers its callbacks through a Handler on the thread that builds it, so
        // it is created inside a main-looper post rather than on the caller's thread.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            // 创建倒计时任务
            countdownTimer = object : CountDownTimer(8000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // 每秒执行一次
                    WuQiLog.logD(TAG, "Time remaining: $millisUntilFinished ms")
                    WuQiLog.writeLogE(TAG, "升级完成后，查询设备同步状态1")
                    // A reply that is not a normal sync changes nothing, so the query is simply
                    // sent again on the next tick.
                    sendData(upgradecontext.attachDeviceSyncFirmwareStatus())
                }
                override fun onFinish() {
                    // 倒计时结束
                    WuQiLog.writeLogE(TAG, "升级失败，查询设备同步状态超过次数")
                    upgradecontext.upgradeOTAUIListener?.updateUI(200000, "升级失败，查询设备同步状态超过次数")
                    // messages is the shared companion array, so index 0 must be filled before the
                    // whole array is passed as the 100015 payload.
                    messages[0] = "升级失败，查询设备同步状态超过次数"
                    upgradecontext.upgradeOTAUIListener?.updateUI(100015, messages)
                }
            }
            // 启动倒计时
            countdownTimer?.start()
        }
    }

    private fun stopCountdownTimer() {
        isRunning = false
        countdownTimer?.cancel()
    }

    /**
     * super.cancel resets the shared upgrade state, and the timer is stopped so no further queries
     * go out after cancelling.
     */
    override fun cancel() {
        super.cancel()
        stopCountdownTimer()
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        // nextState reads index 0 as the check status and index 1 as the sync status.
        result = upgradecontext.tranDeviceSyncFirmwareStatusResponse(response)
        nextState()
    }

    override fun handlerProgress() {
        upgradecontext.upgradeOTAUIListener?.updateUI(100012, context.getString(R.string.sysUpgradeStatus))
    }

    /**
     * super.nextState reports the 100012 progress text on every reply, including failed or ignored
     * ones.
     */
    override fun nextState() {
        super.nextState()
        if (result?.get(0) == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS)  {
            if (result?.get(1) == UpgradeFileMapper.SYNCHRONIZATION_NORMAL) {
                WuQiLog.writeLogE(TAG, "同步成功 --> 取消查询同步状态命令")
                // Elapsed seconds run from this step's start: starting at 1000 ms and now at 3500
                // ms adds 2.5.
                upgradePartTimeStr.add(
                    context.getString(R.string.completeSynchronization) + (System.currentTimeMillis() - thisStepStartTime) / 1000f
                )
                // The shared timing list is sent wrapped as the single element of an array.
                upgradecontext.upgradeOTAUIListener?.updateUI(100016, arrayOf(upgradePartTimeStr))
                upgradePartTimeStr.add(
                    context.getString(R.string.completeUpgradeConfirmStatus) + (System.currentTimeMillis() - thisStepStartTime) / 1000f
                )
                upgradecontext.upgradeOTAUIListener?.updateUI(100016, arrayOf(upgradePartTimeStr))

                // The timer is stopped before switching so a pending tick cannot query from the
                // old state. RestartState.initMethod then registers the new state with
                // handleUpgrade.
                stopCountdownTimer()
                upgradecontext.otaState = RestartState()
                upgradecontext.otaState!!.initMethod(context, upgradecontext)
                return
            }
        }
        // An ignored reply is only logged, and polling continues.
        if (result?.get(0) == ProtocolInquireAndAnalyze.MSG_IGNORE_THIS) {
            writeCheckSNResultToLog(this::class)
        }
    }
}
