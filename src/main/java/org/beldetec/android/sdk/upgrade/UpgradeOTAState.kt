/*
 * Base for each OTA upgrade step. initMethod binds the contexts and registers the step with
 * handleUpgrade as the current state. sendData frames outgoing bytes and writes them through
 * handleUpgrade. receiveOriginalData strips the frame from incoming bytes and passes the payload
 * to the subclass's receiveDeblockingResponse. Subclasses call nextState, which logs and reports
 * progress before they choose the next step. The companion object holds status, messages and
 * timings shared by every step instance, and cancel clears most of it.
 */
package org.beldetec.android.sdk.upgrade

import android.content.Context

import kotlin.reflect.KClass

import org.beldetec.android.core.communication.BluetoothMode
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_DIS_CONNECTED
import org.beldetec.android.core.utils.ByteUtil
import org.beldetec.android.core.utils.ProtocolUtils
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.R
import org.beldetec.android.sdk.context.UpgradeContext

abstract class UpgradeOTAState {

    /**
     * Resend hook: reSendData sends a frame again under its opcode key, and reSendCancel ends the
     * upgrade when repeated resends get no answer.
     */
    interface ReSendListen {
        fun reSendData(key: Byte, data: ByteArray)
        fun reSendCancel()
    }

    private val TAG = UpgradeOTAState::class.java.simpleName
    lateinit var context: Context
    lateinit var upgradecontext: UpgradeContext

    /**
     * 当前步骤进行时间计算
     */
    var thisStepStartTime: Long = 0

    var reSendListen = object : ReSendListen {
        override fun reSendData(key: Byte, data: ByteArray) {
            // Logs the key in hex and decimal, then resends with a header added by default.
            WuQiLog.writeLogE(TAG, "下一条是重发数据 opCodeSn ${ByteUtil.byteToHexString(key)} 十进制${key.toInt()}  -->  ${ProtocolUtils.byteFormatString(data, false)}")
            sendData(data)
        }

        override fun reSendCancel() {
            // Clears the dual-partition flag and reports code -100000 to the UI.
            isDual = false
            WuQiLog.writeLogE(TAG, "多次重发，无响应，退出升级")
            upgradecontext.upgradeOTAUIListener?.updateUI(-100000, context.getString(R.string.reSendDes))
        }
    }

    /**
     * Must run before any send or receive, because context and upgradecontext are lateinit.
     * Reading them earlier throws. The start time recorded here is what subclasses subtract to get
     * step durations.
     */
    open fun initMethod(context: Context, upgradeContext: UpgradeContext) {
        thisStepStartTime = System.currentTimeMillis()
        this.upgradecontext = upgradeContext
        this.context = context
        // In the shown BLE and SPP modes, initState stores this instance as their state.
        upgradecontext.handleUpgrade.initState(this)
    }

    /**
     * 暂停当前步骤
     */
    open fun pause() {
        // Only changes the shared status flag; nothing in this class stops sending.
        upgradeStatus = UPGRADE_PAUSE
    }

    /**
     * 恢复升级
     */
    open fun resume() {
        upgradeStatus = UPGRADE_IN_SERVICE
    }

    /**
     * 退出升级
     */
    open fun cancel() {
        upgradeStatus = UPGRADE_CANCEL
        // messages is replaced with a new array, so code still holding the old reference will not
        // see the reset.
        messages = arrayOfNulls(3)
        isDouBluetoothDeviceBranchReady = false
        switchDeviceLog = arrayOfNulls(2)
        upgradePartTimeStr.clear()
    }


    /**
     * 处理当前步骤的进度
     */
    abstract fun handlerProgress()

    /**
     * 处理去掉包头包尾后的数据
     */
    abstract fun receiveDeblockingResponse(response: ByteArray)

    /**
     * @param needHead 默认true 是否封装头文件
     * 封包 --》 通道发送数据
     */
    open fun sendData(data: ByteArray, needHead: Boolean = true) {
        // -1 表示连接已断开
        if (BluetoothMode.communicationConnectStatus == WQ_STATUS_DIS_CONNECTED) {
            // When disconnected, the code reports -100002 and returns, and nothing is written.
            WuQiLog.writeLogE(TAG, "UpgradeOTAState STATUS_DIS_CONNECTED")
            upgradecontext.upgradeOTAUIListener?.updateUI(-100002, "连接断开,升级失败")
            return
        }
        if (needHead) {
            // The default path wraps the payload in the protocol header and footer. Passing
            // needHead as false writes the bytes unchanged.
            val dataByte = upgradecontext.packagingHeaderAndFooterByWuQi(data);
            WuQiLog.writeLogE(TAG, "sendData size ${dataByte.size} data : ${ProtocolUtils.byteFormatString(dataByte, false)}")
            upgradecontext.handleUpgrade.onWrite(dataByte)
        } else {
            WuQiLog.writeLogE(TAG, "sendDataBlock size ${data.size} data : ${ProtocolUtils.byteFormatString(data, false)}")
            upgradecontext.handleUpgrade.onWrite(data)
        }
    }

    /**
     * 接收原始数据，解析包头包尾后交给 receiveDeblockingResponse
     */
    fun receiveOriginalData(response: ByteArray) {
        WuQiLog.writeLogE(TAG, "receiveOriginalData size ${response.size} data : ${ProtocolUtils.byteFormatString(response, false)}")
        // A null result means the frame could not be parsed, so the code reports 200000 and the
        // subclass never sees the data.
        val dataByte = upgradecontext.deblockingHeaderAndFooterByWuQi(response)
        if (dataByte != null) {
            receiveDeblockingResponse(dataByte)
        } else {
            upgradecontext.upgradeOTAUIListener?.updateUI(200000, "协议解析失败，格式不正确")
        }
    }

    /**
     * 状态转换
     */
    open fun nextState() {
        // The overriding subclass runs this before its own transition logic, so the progress text
        // is reported first.
        WuQiLog.writeLogE(TAG, "nextState upgradeStatus $upgradeStatus 下一步")
        handlerProgress()
    }

    /**
     * 记录SN校验错误日志
     * @param className 当前状态类
     */
    fun writeCheckSNResultToLog(className: KClass<out UpgradeOTAState>) {
        // Only logs; the reply is dropped and the step carries on.
        WuQiLog.writeLogE(TAG, "${className.simpleName} 校验到SN错误--忽略该条数据")
    }

    companion object {

        /**
         * -1:停止升级 0:空闲 1:升级中 -2:暂停升级
         */
        var upgradeStatus: Int = 0
        const val UPGRADE_CANCEL = -1
        const val UPGRADE_IDLE = 0
        const val UPGRADE_IN_SERVICE = 1
        const val UPGRADE_PAUSE = -2


        /**
         * 双设备分支是否就绪
         */
        var isDouBluetoothDeviceBranchReady = false


        /**
         * Shared by all steps and not reset by cancel.
         */
        var countRunTime: Long = 0

        /**
         * 升级过程中消耗时间
         */
        var upgradePartTimeStr = mutableListOf<String>()


        /**
         * 设备分支升级日志
         */
        var switchDeviceLog: Array<String?> = arrayOfNulls(2)

        /**
         * 用于存储相关信息
         */
        var messages: Array<String?> = arrayOfNulls(3)

        /**
         * 是否双分区传输
         */
        var isDual = false
    }
}
