/*
 * Reads one side's flash log into memory as chunks keyed by offset and length, writes them to a
 * file in offset order, then moves on to ReadFinishState. A fresh instance asks for the whole log
 * in a single request and sends a filler packet every 5 seconds while chunks arrive. Each chunk is
 * stored until the device flags the last one. If a position on the 512-byte grid is missing,
 * requests for those chunks are built and control passes to ReReadLogState together with the
 * chunks already held.
 */
package org.beldetec.android.sdk.dump

import org.beldetec.android.core.utils.ByteUtil
import org.beldetec.android.core.utils.ReadFileUtils
import org.beldetec.android.core.utils.WuQiFileUtils
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.context.DumpContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze

/**
 * Passing a map marks a re-entry, so initMethod only checks completeness and sends no new read
 * request.
 */
class ReadLogState(
    var logLength: ByteArray,
    private var offsetAndLengthToData: MutableMap<Pair<Long, Long>, ByteArray>? = null
) : DumpLogState() {

    /**
     * Total log size taken from the 4-byte logLength; it sets the chunk count and the length of
     * the last chunk.
     */
    private val logLengthLong = ByteUtil.longFrom4Bytes(logLength, 0, true)

    private val singleLogLength = 512L
    /**
     * One request per 512-byte chunk, rounded up. For example, 1300 bytes gives 3 chunks of 512, 512
     * and 276.
     */
    private val maxCount = ((logLengthLong + singleLogLength - 1) / singleLogLength).toInt()
    /**
     * Counts every response, whatever its status, and drives the percentage shown.
     */
    private var logIndex = 0
    /**
     * True only for a fresh read, so the time and rate summary appears only when this instance ran
     * the whole read.
     */
    private var isOneSuccess = false
    /**
     * Filled by checkCompleteness with a ready-built read request for each missing chunk, keyed
     * like offsetAndLengthToData.
     */
    private var unReceivedDataMap: MutableMap<Pair<Long, Long>, ByteArray> = HashMap()

    override fun initMethod(upgradeContext: DumpContext) {
        super.initMethod(upgradeContext)
        handlerProgress()
        if (offsetAndLengthToData == null) {
            isOneSuccess = true
            offsetAndLengthToData = HashMap()
            // Requests the whole log, from offset zero to logLength, in one command.
            sendData(
                context.attachFlashLog(
                    byteArrayOf(0, 0, 0, 0),
                    logLength
                )
            )
            // Sends four zero bytes every 5 seconds and reschedules itself until it is removed on
            // cancel or when the last chunk arrives.
            invalidRunnable = Runnable {
                sendData(byteArrayOf(0, 0, 0, 0))
                WuQiLog.logI(TAG, "无用数据")
                sendInvalidHandler.postDelayed(invalidRunnable!!, 5000)
            }
            sendInvalidHandler.postDelayed(invalidRunnable!!, 5000)
        } else {
            if (checkCompleteness()) {
                WuQiLog.logI(TAG, "重入校验完整")
                nextState()
            }
        }
    }

    override fun nextState() {
        super.nextState()
        // Marks whichever side is still at 0 as done. For example, [0, -1] becomes [1, -1] and [1,
        // 0] becomes [1, 1].
        if (finishReadStates[0] == 0 && finishReadStates[1] != 0) {
            finishReadStates[0] = 1
            WuQiLog.writeLogE(TAG, "左耳Log保存完成", true, "DUMP_PROGRESS")
        } else if (finishReadStates[0] != 0 && finishReadStates[1] == 0) {
            finishReadStates[1] = 1
            WuQiLog.writeLogE(TAG, "右耳Log保存完成", true, "DUMP_PROGRESS")
        }
        context.dumpUIListener?.updateUI(
            300016,
            "Read data into memory finish.."
        )

        if (isOneSuccess) {
            // Elapsed seconds since thisStepStartTime. The rate divides logLengthLong by it, so
            // 1300 bytes read in 2 s shows 650 bytes per second in readable form.
            val takesTime = (System.currentTimeMillis() - this.thisStepStartTime) / 1000f
            context.dumpUIListener?.updateUI(
                300016,
                "time:$takesTime" +
                        "s\nsize:${ReadFileUtils.getReadableFileSize(logLengthLong)}" +
                        "\nrate:${ReadFileUtils.getReadableFileSize((logLengthLong / takesTime).toLong())}" +
                        "/s"
            )
        }

        context.dumpLogState = ReadFinishState()
        this.context.dumpLogState!!.initMethod(this.context)

    }


    override fun handlerProgress() {
        context.dumpUIListener?.updateUI(300016, "Reading Flash Log...")
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        super.receiveDeblockingResponse(response)
        if (DumpLogState.dumpStatus == DUMP_CANCEL) {
            invalidRunnable?.let { sendInvalidHandler.removeCallbacks(it) }
            return

        }
        // Computed before logIndex is incremented, so the first response shows 0%.
        val percent = ByteUtil.to2Float(logIndex * 100, maxCount)
        context.dumpUIListener?.updateUI(
            300017,
            StringBuilder().append("Read data into memory\n").append(percent).append("%").toString()
        )
        logIndex++

        val analysisResult = context.analysisFlashLog(response)
        if (analysisResult[0] == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS) {
            // Slots 4 and 5 give the chunk's offset and length and slot 7 its bytes; a repeated
            // chunk replaces the earlier copy.
            offsetAndLengthToData!!.put(
                Pair(
                    analysisResult[4] as Long,
                    analysisResult[5] as Long
                ), analysisResult[7] as ByteArray
            )
            // A 1 in slot 3 marks the last chunk, and only then is completeness checked.
            if (analysisResult[3] == 1) {
                WuQiLog.logI(
                    TAG,
                    StringBuilder().append(logLengthLong).append(" ").append(logIndex).append(" ")
                        .append(
                            maxCount
                        ).toString()
                )
                invalidRunnable?.let { sendInvalidHandler.removeCallbacks(it) }
                if (checkCompleteness()) {
                    WuQiLog.logI(TAG, "校验完整")
                    nextState()
                } else {
                    context.dumpLogState = ReReadLogState(
                        logLength,
                        offsetAndLengthToData!!,
                        unReceivedDataMap
                    )

                    context.dumpLogState!!.initMethod(context)
                }
            }
        } else if (analysisResult[0] != ProtocolInquireAndAnalyze.MSG_IGNORE_THIS) {
            context.dumpUIListener?.updateUI(400000, "$TAG 命令异常")
        }
    }

    /**
     * 判断是否完整
     */
    private fun checkCompleteness(): Boolean {
        WuQiLog.logI(TAG, "-----logLengthInt-----$logLengthLong ----$maxCount")
        // Compares only the number of distinct chunks held against maxCount.
        if (offsetAndLengthToData!!.size == maxCount) {
            perWriteDumpLog(logLengthLong)
            context.dumpUIListener?.updateUI(
                300018,
                "Finish Write Data to File"
            )
            return true
        } else {
            for (i in 0 until maxCount) {
                // The last chunk is the remainder. For 1300 bytes, i = 2 gives offset 1024 and
                // length 276.
                val length = if (i == maxCount - 1) {
                    logLengthLong - i * singleLogLength
                } else {
                    singleLogLength
                }
                val offset = Pair(i * singleLogLength, length)
                if (!offsetAndLengthToData!!.containsKey(offset)) {
                    WuQiLog.writeLogE(
                        TAG,
                        "添加到重新获取Map中--- ${i * singleLogLength}",
                        true,
                        "DUMP_PROGRESS"
                    )
                    unReceivedDataMap[offset] = context.attachFlashLog(
                        ByteUtil.longTo4Bytes(i * singleLogLength, true),
                        ByteUtil.longTo4Bytes(length, true)
                    )
                }
            }
            return false
        }
    }

    /**
     * 写入文件
     */
    private fun perWriteDumpLog(logLengthLong: Long) {
        WuQiLog.writeLogE(TAG, "写入文件中", true, "DUMP_PROGRESS")
        var index = 0L
        // Each pass over the unordered map appends the chunk that starts at index and advances
        // index by that chunk's length. For 1300 bytes, it writes offsets 0, 512 and 1024 and
        // stops at 1300.
        while (index != logLengthLong) {
            offsetAndLengthToData!!.entries.forEach {
                if (index == it.key.first) {
                    val bytes = it.value
                    WuQiFileUtils.writeFileFromBytes(bytes, fileKey)
                    index += it.key.second
                }
            }
        }
    }

}
