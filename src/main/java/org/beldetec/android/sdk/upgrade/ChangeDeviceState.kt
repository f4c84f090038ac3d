/*
 * Drives the device-switch step of an OTA upgrade. It sends the switch command, and once a valid
 * switch reply arrives it drops the Bluetooth link. It then retries reconnecting until the link is
 * back or three attempts have failed. initMethod must run before a reply is handled, since
 * nextState posts the runnable that initMethod builds. On reconnect it starts the context's
 * thread, reports elapsed time and hands control to ReConnectAfterAttachDeviceInformationState,
 * passing resentCommon on.
 */
package org.beldetec.android.sdk.upgrade

import android.content.Context
import android.os.Handler
import android.os.Looper

import org.beldetec.android.core.communication.BluetoothMode
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_CONNECTED
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.context.UpgradeContext

class ChangeDeviceState : UpgradeOTAState {
    /**
     * Built in initMethod and read with !! in nextState and in its own reposts, so it must be set
     * before the switch reply is processed.
     */
    private var reconnectRunnable: Runnable? = null
    val TAG: String = "ChangeDeviceState"
    private var reconnectHandler = Handler()
    /**
     * Defaults to 0; apart from logging, it is only carried forward into the next state.
     */
    private var resentCommon = 0

    constructor()

    constructor(resentCommon: Int) : this() {
        WuQiLog.writeLogE(TAG, "重发--进入到切换状态 $resentCommon")
        this.resentCommon = resentCommon
    }

    override fun initMethod(context: Context, upgradeContext: UpgradeContext) {
        super.initMethod(context, upgradeContext)
        // Captured by the runnable. At each 8 s check it equals the number of attempts so far,
        // because the next attempt only comes 12 s after the last one.
        var reConnectCount = 0
        WuQiLog.writeLogE(TAG, "进入到切换状态 $resentCommon")
        sendData(upgradecontext.attachChangeDevice())
        // Reconnect repeatedly; each attempt checks the connection 8 s later
        reconnectRunnable = Runnable {
            // The runnable reposts itself every 12 s until a check removes it. With the 10 s first
            // delay, attempts run at 10, 22 and 34 s after the disconnect, and the checks run at
            // 18, 30 and 42 s.
            WuQiLog.writeLogE(TAG, "发出重连命令"); upgradecontext.reConnectBluetooth(); reConnectCount++; reconnectHandler.postDelayed(
            reconnectRunnable!!, 12000
        )
            Handler(Looper.getMainLooper()).postDelayed({
                WuQiLog.logI(
                    TAG,
                    "重连成功？失败 ${BluetoothMode.communicationConnectStatus == WQ_STATUS_CONNECTED}」"
                )
                // The connection is tested before the count, so a success on the third attempt
                // is still reported as connected.
                if (BluetoothMode.communicationConnectStatus != WQ_STATUS_CONNECTED && reConnectCount > 2) {
                    WuQiLog.writeLogE(TAG, "重连超过次数")
                    upgradecontext.upgradeOTAUIListener?.updateUI(
                        200000,
                        "升级失败，重连超过次数"
                    )
                    // Stops further attempts; the failure path also cancels the resend.
                    reconnectHandler.removeCallbacks(reconnectRunnable!!)
                    reSendListen.reSendCancel()
                } else if (BluetoothMode.communicationConnectStatus == WQ_STATUS_CONNECTED) {
                    WuQiLog.writeLogE(TAG, "重连成功 --> 取消重连命令")
                    reconnectHandler.removeCallbacks(reconnectRunnable!!)
                    upgradecontext.startThread()
                    upgradePartTimeStr.add("完成重连耗时 " + ((System.currentTimeMillis() - thisStepStartTime) / 1000f))
                    upgradecontext.upgradeOTAUIListener?.updateUI(100016, arrayOf(upgradePartTimeStr))
                    // The next state takes over at once through its own initMethod.
                    upgradecontext.otaState =
                        ReConnectAfterAttachDeviceInformationState(resentCommon)
                    upgradecontext.otaState!!.initMethod(context, upgradecontext)
                }
            }, 8000)
        }
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        // An invalid reply only reports the error; no disconnect is made and no reconnect is
        // scheduled.
        if (upgradecontext.tranDeviceChangeDeviceResponse(response)) {
            WuQiLog.writeLogE(TAG, "收到切换回执")
            nextState()
            isDouBluetoothDeviceBranchReady = false
        } else {
            WuQiLog.writeLogE(TAG, "收到切换回执异常")
            upgradecontext.upgradeOTAUIListener?.updateUI(
                200000,
                "收到切换回执--状态异常"
            )
        }
    }

    override fun nextState() {
        super.nextState()
        // Pause and cancel leave the link up and never post the reconnect runnable.
        if (upgradeStatus == UPGRADE_PAUSE) WuQiLog.writeLogE(TAG, "暂停升级") else if (upgradeStatus == UPGRADE_CANCEL) {
            WuQiLog.writeLogE(TAG, TAG + " 退出升级")
            upgradecontext.upgradeOTAUIListener?.updateUI(-100001)
        } else {
            upgradecontext.upgradeOTAUIListener?.updateUI(100017, "切换设备中")
            upgradecontext.disconnectBluetooth()
            WuQiLog.writeLogE(TAG, "主动断开蓝牙")
            reconnectHandler.postDelayed(reconnectRunnable!!, 10000)
        }
    }

    override fun handlerProgress() {
        // Only reports the waiting message; no state changes here.
        upgradecontext.upgradeOTAUIListener?.updateUI(100012, "切换设备...等待")
    }
}
