/*
 * Builds outgoing payloads and parses fixed-offset response fields for a dump exchange. The attach
 * methods return the bytes to send, and the analysis methods slice a response into an Array<Any?>
 * whose element 0 is a status constant from ProtocolInquireAndAnalyze. The packaging and
 * deblocking pair wraps a data field between a head and a foot, and strips them off again. Three
 * of the four analysis methods log the raw response under DUMP_PROGRESS.
 */
package org.beldetec.android.sdk.protocol

import org.beldetec.android.core.utils.ByteUtil
import org.beldetec.android.core.utils.ProtocolUtils
import org.beldetec.android.core.utils.WuQiLog

class DumpProtocolInquireAndAnalyze : ProtocolInquireAndAnalyze {

    /**
     * Returns status 0 with no payload for every input; 0 is not one of the MSG_ constants.
     */
    override fun receiveOriginalData(response: ByteArray): Pair<Int, ByteArray?> {
        return Pair(0, null)
    }

    /**
     * Joins head, data and foot in that order through ByteUtil.concatAll.
     */
    fun packagingHeaderAndFooterByWuQi(data: ByteArray): ByteArray {
        val bleProtocolHead = ByteArray(0)
        val bleProtocolFoot = ByteArray(0)
        return ByteUtil.concatAll(bleProtocolHead, data, bleProtocolFoot)
    }

    /**
     * Strips a 3-byte head and a 1-byte foot, so a 10-byte response yields bytes 3..8 (6 bytes).
     * When the ends don't match, it returns four zero bytes. A response shorter than 3 bytes makes
     * copyOfRange throw.
     */
    fun deblockingHeaderAndFooterByWuQi(response: ByteArray): ByteArray {
        return if (response.copyOfRange(0, 3).contentEquals(byteArrayOf()) &&
            response.copyOfRange(response.size - 1, response.size).contentEquals(byteArrayOf())) {
            val dataField = response.copyOfRange(3, response.size - 1)
            dataField
        } else {
            byteArrayOf(0, 0, 0, 0)
        }
    }

    fun attachDeviceInformation(): ByteArray {
        val finalPackage = ByteArray(0)
        return finalPackage
    }

    /**
     * Layout is byte 0 marker, bytes 1–2 orderLine, byte 3 resType, byte 4 resChannelType, byte 5
     * errorCode, bytes 6–9 deviceId and bytes 10–13 dataLength, so at least 14 bytes are needed.
     * toInt() keeps the sign, so 0xFF becomes -1. dataLength is returned as raw bytes and decoded
     * only for the log.
     */
    fun analysisDeviceInformation(response: ByteArray): Array<Any?> {
        WuQiLog.writeLogE(ProtocolInquireAndAnalyze.TAG,"analysisDeviceInformation=" +
                    ProtocolUtils.byteFormatString(response), false, "DUMP_PROGRESS")
        // A mismatched marker yields a one-element array, so callers must check element 0 before
        // reading further elements.
        if (!response.copyOfRange(0,1).contentEquals(byteArrayOf())) return arrayOf(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS)
        val orderLine = response.copyOfRange(1, 3)
        val resType = response.copyOfRange(3, 4)[0].toInt()
        val resChannelType = response.copyOfRange(4, 5)[0].toInt()
        val errorCode = response.copyOfRange(5, 6)[0].toInt()
        val deviceId = response.copyOfRange(6, 10)
        val dataLength = response.copyOfRange(10, 14)
        WuQiLog.writeLogE(ProtocolInquireAndAnalyze.TAG,"analysisDeviceInformation 数据长度=" +
                    ByteUtil.longFrom4Bytes(dataLength, 0, true), false, "DUMP_PROGRESS")

        return arrayOf(ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS, orderLine, resType, resChannelType, errorCode, deviceId, dataLength)
    }

    /**
     * The payload is offset followed by length, each appended as given.
     */
    fun attachFlashLog(offset: ByteArray, length: ByteArray): ByteArray {
        val finalPackage = ByteArray(0)
        return ByteUtil.concatAll(finalPackage, offset, length)
    }

    /**
     * Fixed header is marker, orderLine (1–2), resType (3), resChannelType (4), startAddress
     * (5–8), dataLength (9–12) and deviceId (13–16). originalData is everything from byte 17 on,
     * and is empty for a 17-byte response. Unlike analysisDeviceInformation, this method decodes
     * the length to a Long.
     */
    fun analysisFlashLog(response: ByteArray): Array<Any?> {
        if (!response.copyOfRange(0,1).contentEquals(byteArrayOf())) return arrayOf(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS)
        val orderLine = response.copyOfRange(1, 3)
        val resType = response.copyOfRange(3, 4)[0].toInt()
        val resChannelType = response.copyOfRange(4, 5)[0].toInt()
        val startAddress = ByteUtil.longFrom4Bytes(response.copyOfRange(5, 9), 0, true)
        val dataLength = ByteUtil.longFrom4Bytes(response.copyOfRange(9,13), 0, true)
        val deviceId = response.copyOfRange(13, 17)
        val originalData = response.copyOfRange(17, response.size)
        return arrayOf(
            ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS,
            orderLine,
            resType,
            resChannelType,
            startAddress,
            dataLength,
            deviceId,
            originalData
        )
    }

    fun attachFinish(): ByteArray {
        val finalPackage = ByteArray(0)
        return finalPackage
    }

    /**
     * Reads only the marker, orderLine and resType, so it needs at least 4 bytes;
     * analysisRoleSwitch parses the same layout.
     */
    fun analysisFinish(response: ByteArray): Array<Any?> {
        WuQiLog.writeLogE(ProtocolInquireAndAnalyze.TAG,"analysisFinish=" +
                ProtocolUtils.byteFormatString(response), false, "DUMP_PROGRESS")
        if (!response.copyOfRange(0,1).contentEquals(byteArrayOf())) return arrayOf(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS)
        val orderLine = response.copyOfRange(1, 3)
        val resType = response.copyOfRange(3, 4)[0].toInt()
        return arrayOf(ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS, orderLine, resType)
    }

    fun attachRoleSwitch(): ByteArray {
        val finalPackage = ByteArray(0)
        return finalPackage
    }

    fun analysisRoleSwitch(response: ByteArray): Array<Any?> {
        WuQiLog.writeLogE(ProtocolInquireAndAnalyze.TAG,"analysisRoleSwitch=" +
                    ProtocolUtils.byteFormatString(response), false, "DUMP_PROGRESS")
        if (!response.copyOfRange(0,1).contentEquals(byteArrayOf())) return arrayOf(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS)
        val orderLine = response.copyOfRange(1, 3)
        val resType = response.copyOfRange(3, 4)[0].toInt()
        return arrayOf(ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS, orderLine, resType)
    }

}
