/*
 * Requests the log chunks that were missed in an earlier read, one request at a time on a
 * background thread. Each reply is stored under the (offset, length) key of the request that was
 * just sent. Once the missing map is empty, the replies are merged into offsetAndLengthToData and
 * a new ReadLogState starts with the merged map. The volatile isAllowSend flag is the handshake:
 * the thread sends and clears it, and the reply handler sets it again.
 */
package org.beldetec.android.sdk.dump

import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.context.DumpContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze

class ReReadLogState(
    private val logLength: ByteArray,
    private val offsetAndLengthToData: MutableMap<Pair<Long, Long>, ByteArray>,
    private val unReceivedDataMap: MutableMap<Pair<Long, Long>, ByteArray>,
) : DumpLogState() {

    /**
     * Set by getFirstOrNull to the key of the request just sent; receiveDeblockingResponse files
     * the reply under it, so only one request is outstanding at a time.
     */
    lateinit var curKey: Pair<Long, Long>
    private var waitSentThread: Thread? = null
    /**
     * Replies are kept apart until every resend has finished, then merged in one step.
     */
    private val newReceiveDataMap: MutableMap<Pair<Long, Long>, ByteArray> = HashMap()

    /**
     * Written by the response callback and read by the worker thread, hence volatile.
     */
    @Volatile
    private var isAllowSend = true

    override fun initMethod(upgradeContext: DumpContext) {
        super.initMethod(upgradeContext)
        WuQiLog.writeLogE(TAG, "重新获取缺失命令", tag = "DUMP_PROGRESS")
        handlerProgress()

        // 开始重新获取没有获得数据
        sendUnreceivedData()
    }

    private fun sendUnreceivedData() {
        waitSentThread = object : Thread() {
            override fun run() {
                super.run()
                // The loop keeps polling isAllowSend with no sleep until it is interrupted or the
                // dump is cancelled.
                while (!isInterrupted && dumpStatus != DUMP_CANCEL) {
                    if (isAllowSend) {
                        WuQiLog.writeLogE(TAG, "允许发送下一条", tag = "DUMP_PROGRESS")
                        getFirstOrNull(unReceivedDataMap)?.let {
                            sendData(it)
                        }
                        // 还有数据需要发送时，删除当前发送的数据，判断够有下一条数据要发送
                        if (unReceivedDataMap.isEmpty()) {
                            // 数据重发完成
                            WuQiLog.writeLogE(TAG, "重新获取完成", tag = "DUMP_PROGRESS")

                            // Replies overwrite any existing entry with the same key.
                            offsetAndLengthToData.putAll(newReceiveDataMap)  // 合并数据
                            nextState()
                            waitSentThread?.interrupt()
                            return
                        } else {
                            // The entry is removed right after sending, before its reply arrives;
                            // curKey still holds the key for storing the reply.
                            unReceivedDataMap.remove(curKey)
                        }
                        // 允许发送数据，设置不再允许发送
                        isAllowSend = false
                    }
                }
            }
        }
        waitSentThread!!.start()
    }

    /**
     * 以字节数组的形式获得第一个元素（一般为随机）
     */
    private fun getFirstOrNull(map: Map<Pair<Long, Long>, ByteArray>): ByteArray? {
        // HashMap iteration order is not defined, so which missing chunk is requested first is not
        // fixed.
        val iterator = map.iterator()
        if (iterator.hasNext()) {
            val (key, value) = iterator.next()
            curKey = key
            return value
        }
        return null
    }

    override fun handlerProgress() {
        context.dumpUIListener?.updateUI(
            300016, "Get the missing command again start..."
        )
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        super.receiveDeblockingResponse(response)
        if (dumpStatus == DUMP_CANCEL) {
            return
        }
        // Index 7 of the parsed flash-log reply holds the data bytes for the requested range.
        val fileInfo = context.analysisFlashLog(response)
        if (fileInfo[0] == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS) {
            // 有对应指令的数据
            newReceiveDataMap[curKey] = fileInfo[7] as ByteArray // 将接收的数据放入map中
            isAllowSend = true
        } else if (fileInfo[0] != ProtocolInquireAndAnalyze.MSG_IGNORE_THIS) {
            // 数据异常
            context.dumpUIListener?.updateUI(400000, "$TAG 重新获取命令异常")
        }
    }

    override fun nextState() {
        super.nextState()
        context.dumpUIListener?.updateUI(
            300016,
            "Get the missing command again finish. Time：${(System.currentTimeMillis() - thisStepStartTime) / 1000F}s"
        )
        // This runs on the worker thread; the new ReadLogState takes over response routing through
        // its initMethod.
        context.dumpLogState = ReadLogState(logLength, offsetAndLengthToData)
        context.dumpLogState!!.initMethod(context)

    }
}
