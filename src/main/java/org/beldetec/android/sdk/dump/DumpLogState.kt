/*
 * Base class for the dump state machine. initMethod stores the context and registers the state
 * with context.handleUpgrade, which routes incoming bytes to receiveOriginalData. That method
 * strips the header and footer before subclasses see the data, and sendData wraps outgoing data
 * before writing it. The companion object holds progress shared by every state instance, and
 * cancel sets the shared dumpStatus that sendData, nextState and the subclass handlers check.
 */
package org.beldetec.android.sdk.dump

import android.os.Handler
import android.os.Looper
import org.beldetec.android.core.communication.BluetoothMode
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_DIS_CONNECTED
import org.beldetec.android.core.utils.ProtocolUtils
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.context.DumpContext

abstract class DumpLogState {

    /**
     * Uses the runtime subclass name, so log lines name the concrete state.
     */
    protected val TAG = javaClass.simpleName
    lateinit var context: DumpContext

    /**
     * Runs on the main looper; cancel removes invalidRunnable from this handler if one is set.
     */
    protected var sendInvalidHandler = Handler(Looper.getMainLooper())
    protected var invalidRunnable: Runnable? = null

    var thisStepStartTime = 0L
    abstract fun handlerProgress()

    fun receiveOriginalData(response: ByteArray) {
        receiveDeblockingResponse(context.deblockingHeaderAndFooterByWuQi(response))
    }

    open fun cancel() {
        // dumpStatus lives in the companion, so cancelling stops every state, not just this
        // instance.
        dumpStatus = DUMP_CANCEL
        invalidRunnable?.let {
            sendInvalidHandler.removeCallbacks(it)
        }
        // clear resets the read progress and timing but leaves dumpStatus at DUMP_CANCEL, and
        // leaves fileKey and isTwsConnect unchanged.
        clear()
    }

    open fun receiveDeblockingResponse(response: ByteArray) {
        WuQiLog.writeLogE(
            TAG, "接收的数据：${ProtocolUtils.byteFormatString(response, false)}", tag = "DUMP_PROGRESS"
        )
    }

    open fun sendData(data: ByteArray) {
        if (dumpStatus == DUMP_CANCEL) {
            return
        }
        // -1: connection lost
        if (BluetoothMode.communicationConnectStatus == WQ_STATUS_DIS_CONNECTED) {
            WuQiLog.logI(TAG, "dumpOTAState STATUS_DIS_CONNECTED")
            context.dumpUIListener?.updateUI(400000, "连接断开,升级失败")
            return
        }
        WuQiLog.writeLogE(TAG, "dumpOTAState sendData ${ProtocolUtils.byteFormatString(data)}", tag = "DUMP_PROGRESS")
        // Data is wrapped with the protocol header and footer, then written through the transport
        // chosen by the HandleDump subclass.
        context.handleUpgrade.onWrite(context.packagingHeaderAndFooterByWuQi(data))
    }

    /**
     * The base version only logs; subclasses override it to build and start the next state.
     */
    open fun nextState() {
        if (dumpStatus == DUMP_CANCEL) {
            return
        }
        WuQiLog.writeLogE(TAG, "nextState upgradeStatus  下一步", tag = "DUMP_PROGRESS")
    }

    open fun initMethod(upgradeContext: DumpContext) {
        thisStepStartTime = System.currentTimeMillis()
        // context is lateinit, so any state method that uses it before initMethod has run throws.
        context = upgradeContext
        context.handleUpgrade.initState(this)
    }


    fun clear() {
        // A new array is assigned, with -1 in both the left (0) and right (1) slots.
        finishReadStates = arrayOf(-1, -1)
        dataLength = 0
        countRunTime = 0L
    }

    companion object {
        const val DUMP_CANCEL = -1
        const val DUMP_PAUSE = -2
        const val DUMP_IDLE = 0
        const val DUMP_IN_SERVICE = 1

        /**
         * Companion fields are global to the process and are shared across every dump state.
         */
        var dumpStatus = DUMP_IDLE
        var countRunTime = 0L
        var finishReadStates = arrayOf(-1, -1)
        var dataLength = 0L
        var fileKey: String = "DUMP_LOG_KEY_LEFT"
        var isTwsConnect = false
    }


}
