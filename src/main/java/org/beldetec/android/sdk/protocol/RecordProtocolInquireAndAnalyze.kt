/*
 * Gathers frame payloads from incoming record packets into two deques, one per side. Each frame is
 * formatted with ProtocolUtils.byteFormatString and a trailing newline. attachStart clears both
 * deques and returns the start command, attachEnd returns the stop command, and attachOpusData
 * exposes the deques. Collected frames persist across receiveOriginalData calls until the next
 * attachStart.
 */
package org.beldetec.android.sdk.protocol

import kotlin.collections.ArrayDeque

import org.beldetec.android.core.utils.ProtocolUtils

class RecordProtocolInquireAndAnalyze : ProtocolInquireAndAnalyze {

    val TAG = this::class.java.simpleName
    private val rightDeque = ArrayDeque<String>()
    private val leftDeque = ArrayDeque<String>()

    /**
     * Packets under 8 bytes are dropped, and bytes 0–1 choose the target deque. Every path returns
     * MSG_IGNORE_THIS with a null payload, so the frames are reached only through attachOpusData.
     */
    override fun receiveOriginalData(response: ByteArray): Pair<Int, ByteArray?> {
        if (response.size < 8) {
            return Pair(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS, null)
        }
        if (byteArrayOf().contentEquals(response.copyOfRange(0,2))){
            rightDeque.addAll(analysisRecordFrame(response))
        }
        if (byteArrayOf().contentEquals(response.copyOfRange(0,2))){
            leftDeque.addAll(analysisRecordFrame(response))
        }
        return Pair(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS, null)
    }

    fun attachStart(): ByteArray {
        rightDeque.clear()
        leftDeque.clear()
        val dataField = byteArrayOf(
            82, 1)
        return dataField
    }

    /**
     * Same leading byte as attachStart, with second byte 0 instead of 1.
     */
    fun attachEnd(): ByteArray {
        val dataField = byteArrayOf(82, 0)
        return dataField
    }

    /**
     * Returns the deque instances themselves, left first and then right, so later packets keep
     * appending to what the caller holds.
     */
    fun attachOpusData(): Array<ArrayDeque<String>> {
        return arrayOf(leftDeque, rightDeque)
    }

    /**
     * Byte 6, masked to 0–255, gives the frame count. Byte 7 is skipped, and frames start at byte
     * 8, each one a length byte followed by that many bytes. Example: count 2 with frames
     * [3,a,b,c,1,d] moves the index 0→4→6 and yields two strings. A count or length that runs past
     * the buffer throws.
     */
    private fun analysisRecordFrame(response: ByteArray): List<String> {
        // Header fields at bytes 2..6 are read but not used
        response.copyOfRange(2, 4)
        response.copyOfRange(4, 6)
        val frameCount = response[6].toInt() and 0xFF
        val frames = response.copyOfRange(8, response.size)
        var currentIndex = 0
        val opusFrames = mutableListOf<String>()
        for (i in 0 until frameCount) {
            val frameLength = frames[currentIndex].toInt() and 0xFF
            val frameData = frames.copyOfRange(currentIndex + 1, currentIndex + 1 + frameLength)
            currentIndex += 1 + frameLength
            opusFrames.add(ProtocolUtils.byteFormatString(frameData) + "\n")
        }
        return opusFrames
    }

}
