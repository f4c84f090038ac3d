/*
 * Runs the firmware data-transfer step of an upgrade when isDual is set, writing a list of frames
 * one at a time and moving to the next frame on each write-success callback. Device responses wait
 * in responseList, and only the head is processed; the next queued response is handled as the last
 * frame of the current list is written. An accepted response fetches the next block list from the
 * upgrade context and posts it on the main-thread handler. An empty list starts a thread that
 * waits until sentDataFramesHashMap drains, then moves to AskUpdateFinishState; cancel removes
 * pending posts, stops that thread and clears the shared callback.
 */
package org.beldetec.android.sdk.upgrade

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.beldetec.android.core.communication.CommunicationMode.Companion.result
import org.beldetec.android.core.communication.CommunicationMode.SendResult
import org.beldetec.android.core.utils.WuQiLog.logD
import org.beldetec.android.core.utils.WuQiLog.logI
import org.beldetec.android.core.utils.WuQiLog.writeLogE
import org.beldetec.android.core.utils.WuQiLog.writeLogI
import org.beldetec.android.sdk.R
import org.beldetec.android.sdk.context.UpgradeContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze
import org.beldetec.android.sdk.protocol.UpgradeProtocolInquireAndAnalyze
import org.beldetec.android.sdk.upgrade.mapper.UpgradeFileMapper

internal class DoubleOsOTAState : UpgradeOTAState() {
    /**
     * Must be set by sendWholeData before any write callback reads it, or the lateinit access
     * throws.
     */
    private lateinit var currentDataList: List<ByteArray>
    private var sendRunnable: SendRunnable? = null
    private var sendRunnableSync: SendRunnableSync? = null

    private var sendHandler: Handler? = null

    private var waitSentThread: Thread? = null

    /**
     * Position of the frame currently being written in currentDataList; reset to 0 for each new
     * list.
     */
    private var index = 0

    private val TAG = "DoubleOsOTAState"

    /**
     * Queue of device responses; the head is the one being acted on, and later ones wait until
     * onWriteSuccess removes it.
     */
    val responseList = mutableListOf<ByteArray>()

    override fun initMethod(context: Context, upgradeContext: UpgradeContext) {
        super.initMethod(context, upgradeContext)
        // Main-looper handler, so delayed sends and the move to the finish state run on the main
        // thread.
        sendHandler = Handler(Looper.getMainLooper())
        upgradecontext.clearUpdateProgress()
        if (isDual) {
            upgradecontext.attachFirstSendFirmwareUpdateBlockSync2().let {
                sendWholeData(it)
            }
        }
        writeLogI(TAG, "init发送-->双系统")
    }

    /**
     * updateData must be non-empty, or reading index 0 throws; needHead is passed with the first
     * frame only, as onWriteSuccess sends later frames without it.
     */
    fun sendWholeData(updateData: List<ByteArray>, needHead: Boolean = true) {
        index = 0
        currentDataList = updateData
        sendData(updateData[index], needHead)
    }

    init {
        if (isDual) {
            // result lives on the CommunicationMode companion, so it is shared; it is set only for
            // dual systems and cleared by cancel and nextState.
            result = object : SendResult {
                override fun onWriteSuccess() {
                    logD(TAG, "result result set success")
                    // Example with 3 frames: success on frame 0 gives index 1, so frame 1 is sent;
                    // index 2 equals size-1, so the head response is dropped and the next queued
                    // one handled before frame 2 is sent; index 3 ends the list.
                    index++
                    if (index < currentDataList.size) {
                        if (index == currentDataList.size - 1) {
                            logD(TAG, "快发完了吗？")
                            val data = currentDataList[index]
                            if (responseList.size >= 1) {
                                responseList.removeAt(0)
                            }
                            if (responseList.size >= 1) {
                                handleReceiveDeblockingResponseData(responseList[0])
                            }
                            sendData(data)
                        } else {
                            sendData(currentDataList[index])
                        }
                    } else {
                        // A one-frame list never reaches the size-1 branch, because index is
                        // already 1 after its only write, so the queue is advanced here instead.
                        if (currentDataList.size == 1 && responseList.isNotEmpty()) {
                            responseList.removeAt(0)
                            if (responseList.isNotEmpty()) {
                                handleReceiveDeblockingResponseData(responseList[0])
                            }
                        }
                    }
                }

                override fun onWriteFail() {
                    logI(TAG, "result 失败 再发一次")
                    // Retries the same index after 10 ms; the guard skips the retry if index has
                    // run past the list.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (currentDataList.size > index) {
                            sendData(currentDataList[index])
                        }
                    }, 10)
                }

                override fun onWriteAgain() {
                    logI(TAG, "result 重发")
                    // Restarts the current list from frame 0.
                    sendWholeData(currentDataList)
                }
            }
        }
    }

    private fun handleReceiveDeblockingResponseSync() {
        // first holds the next frames and second the delay in milliseconds before they are used.
        val updateDataPair = upgradecontext.attachSendFirmwareUpdateBlockSync2()
        if (updateDataPair.first.isEmpty()) {
            waitSentThread = object : Thread() {
                override fun run() {
                    super.run()
                    // Polls once a second until every sent frame is acknowledged; an interrupt
                    // ends the thread by returning, so nextState is never reached.
                    while (!UpgradeProtocolInquireAndAnalyze.sentDataFramesHashMap.isEmpty() && !this.isInterrupted) {
                        writeLogI(TAG, "还有数据没有接收等待... ${UpgradeProtocolInquireAndAnalyze.sentDataFramesHashMap.size}", false)
                        try {
                            Thread.sleep(1000)
                        } catch (e: InterruptedException) {
                            return
                        }
                    }
                    writeLogI(TAG, "完成发送升级数据", false)
                    // The move to the next state waits for the delay from the pair and then runs
                    // on the main thread.
                    sendHandler?.postDelayed({
                        nextState()
                        waitSentThread?.interrupt()
                    }, updateDataPair.second.toLong())
                }
            }
            waitSentThread?.start()
        } else {
            sendRunnableSync = SendRunnableSync(updateDataPair.first)
            sendHandler?.postDelayed(sendRunnableSync!!, updateDataPair.second.toLong())
        }
        // Progress is reported for each accepted response, whether or not more data follows.
        handlerProgress()
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        logI(TAG, "sentDataFramesHashMap ${UpgradeProtocolInquireAndAnalyze.sentDataFramesHashMap}")
        logI(TAG, "opCodeSnCountHashMap ${UpgradeProtocolInquireAndAnalyze.opCodeSnCountHashMap}")
        logI(TAG, "sendDataWholeFramesHashMap ${UpgradeProtocolInquireAndAnalyze.sendDataWholeFramesHashMap}")
        logI(TAG, "responseList ${responseList.size}")
        // Example: if two responses arrive before the current list's last frame is written, the
        // first is handled now and the second waits here until onWriteSuccess removes the first.
        responseList.add(response)
        if (responseList.size > 1) {
            return
        }
        handleReceiveDeblockingResponseData(response)
    }

    private fun handleReceiveDeblockingResponseData(response: ByteArray) {
        try {
            upgradecontext.tranSendFirmwareUpdateBlockResponse(response).let {
                // Success needs both the check result and the normal-send code; an ignore result
                // is only logged, and anything else, including null, is an error built from bytes
                // 1 and 2, printed as "null" when absent.
                if (it != null && it[0] == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS && it[1] == UpgradeFileMapper.SEND_UPDATE_DATA_NORMAL) {
                    if (isDual) {
                        handleReceiveDeblockingResponseSync()
                    }
                } else if (it != null && it[0] == ProtocolInquireAndAnalyze.MSG_IGNORE_THIS) {
                    writeCheckSNResultToLog(this::class)
                } else {
                    if (isDual) handleError("handleReceiveDeblockingResponseSync", "${it?.getOrNull(1)}${it?.getOrNull(2)}") else
                        handleError("handleReceiveDeblockingResponse", "${it?.getOrNull(1)}${it?.getOrNull(2)}")
                }
            }
        } catch (e: InterruptedException) {
            writeLogE(TAG, "重发线程被终止InterruptedException捕获")
        }
    }

    private fun handleError(methodName: String, errorStr: String) {
        writeLogE(TAG, "$methodName ${errorStr}")
        // Code 200000 tells the UI listener the upgrade hit an error, with the text appended.
        upgradecontext.upgradeOTAUIListener?.updateUI(200000, "Error:$errorStr")
    }

    override fun cancel() {
        super.cancel()
        sendRunnable?.let {
            sendHandler?.removeCallbacks(it)
        }
        sendRunnable = null
        sendRunnableSync?.let {
            sendHandler?.removeCallbacks(it)
        }
        // With sendHandler null, the later postDelayed calls in this class do nothing, because
        // each uses a safe call.
        sendHandler = null
        sendRunnableSync = null
        waitSentThread?.interrupt()
        waitSentThread = null
        // Clears the shared callback so further write results no longer reach this state.
        result = null
    }

    override fun nextState() {
        super.nextState()
        // Pause returns without leaving this state.
        if (upgradeStatus == UPGRADE_PAUSE) { //点击了暂停
            writeLogE(TAG, "暂停升级")
            return
        }
        if (upgradeStatus == UPGRADE_CANCEL) { //点击了退出
            writeLogE(TAG, "退出升级")
            upgradecontext.upgradeOTAUIListener?.updateUI(-100001)
            return
        }
        // Elapsed time is in seconds as a float, e.g. 2500 ms gives 2.5.
        upgradePartTimeStr.add(context.getString(R.string.finish_send_data_time) + (System.currentTimeMillis() - thisStepStartTime) / 1000f)
        upgradecontext.upgradeOTAUIListener?.updateUI(100016, upgradePartTimeStr)
        // Cleared before the next state's initMethod, so write callbacks stop reaching this state.
        result = null
        upgradecontext.otaState = AskUpdateFinishState()
        upgradecontext.otaState!!.initMethod(context, upgradecontext)
    }

    override fun handlerProgress() {
        upgradecontext.upgradeOTAUIListener?.updateUI(100012, context.getString(R.string.dataInTransit) + " " + upgradecontext.handleUpdateProgress() + "%")
    }

    inner class SendRunnable(private val updateData: ByteArray) : Runnable {
        override fun run() {
            sendData(updateData)
        }
    }

    /**
     * Each run restarts the given list through sendWholeData, which resets index to 0.
     */
    inner class SendRunnableSync(private val updateDataList: List<ByteArray>) : Runnable {
        override fun run() {
            sendWholeData(updateDataList)
        }
    }
}
