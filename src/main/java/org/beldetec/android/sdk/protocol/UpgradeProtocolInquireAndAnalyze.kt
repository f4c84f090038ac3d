/*
 * Builds the command frames of a firmware-upgrade exchange and parses the device's replies,
 * pairing each request with its reply through a one-byte sequence number. Most attach methods
 * advance the instance's opCodeSn, put it into the frame and record the frame in the companion
 * maps under that number. Each analysis method first passes the reply's sequence byte to
 * handleReceiveOpCodeSn, which consumes a matching entry, and then copies reply fields into the
 * public properties. Upgrade data are cut to fit protocolRequestMtuLength and addressed from the
 * last block reply or, before any, from the enter-mode reply. The maps live in the companion, so
 * all instances share them.
 */
package org.beldetec.android.sdk.protocol

import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap

import kotlin.Pair

import org.beldetec.android.core.base.CommonFuns
import org.beldetec.android.core.utils.ByteUtil
import org.beldetec.android.core.utils.ProtocolUtils
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze.Companion.TAG

/**
 * Parsed results and offsets are per instance, while pending frames are shared through the
 * companion maps; receiveOriginalData is the only interface member given here, and it is a
 * constant stub.
 */
class UpgradeProtocolInquireAndAnalyze : ProtocolInquireAndAnalyze {
    /**
     * Must be set before either upgrade-data method runs: the deprecated method cuts the whole
     * frame into slices of this value minus 3, and the current one cuts the payload into chunks of
     * this value minus 16, or minus 20 when a CRC32 is appended.
     */
    var protocolRequestMtuLength: Int = 0

    /**
     * Filled in place by analysisDeviceUpdateFileInfoOffset from reply bytes 6..9 and 10..11;
     * attachDeviceIfCanUpdate reads length, so that reply has to be parsed first.
     */
    var offset: ByteArray = byteArrayOf(0x00, 0x00, 0x00, 0x00)
    var length: ByteArray = byteArrayOf(0x00, 0x00)

    /**
     * Overwritten in place from bytes 7..10 of the enter-mode reply and replaced with a fresh zero
     * array by analysisDeviceIfCanUpdate; it is the block offset used until a block reply supplies
     * sendFirmwareUpdateBlockOffsetAddress.
     */
    var firstOffsetAddress: ByteArray = byteArrayOf(0x00, 0x00, 0x00, 0x00)
    val firstDataLength: ByteArray = byteArrayOf(0x00, 0x00)

    /**
     * Created on the first successful block reply and then overwritten in place; all three go back
     * to null when a block reply reports a non-zero result, and the offset also does when
     * analysisDeviceIfCanUpdate runs, so addressing restarts from firstOffsetAddress.
     */
    var sendFirmwareUpdateBlockOffsetAddress: ByteArray? = null
    var sendFirmwareUpdateBlockDataLength: ByteArray? = null
    var sendFirmwareUpdateBlockDelayTime: ByteArray? = null

    /**
     * Each holds the raw result byte of its reply and stays null until that reply is parsed;
     * enterModeResult is set back to null when the enter-mode reply carries 0x01, and needCrc32 is
     * null when that reply is shorter than 14 bytes.
     */
    var canUpdateResult: Byte? = null
    var enterModeResult: Byte? = null
    var statusResult: Byte? = null
    var needCrc32: Byte? = null
    var sendFirmwareUpdateBlockResult: Byte? = null
    var updateResult: Byte? = null
    var syncResult: Byte? = null
    var resetResult: Byte? = null

    /**
     * Filled from the type/length/value entries of the device-information reply: vid and pid as
     * hex strings, versionInfos as decimal strings of 2-byte numbers, multiBattery as the raw
     * signed bytes.
     */
    var vid: String? = null
    var pid: String? = null
    var versionInfos: Array<String?> = arrayOf(null, null)
    var multiBattery: Array<Int?> = arrayOf(null, null)


    /**
     * Each is true only when the first value byte of its entry is 0x01 (type 0x04, 0x03 and 0x05
     * respectively) and stays null until that entry is seen.
     */
    var isLeft: Boolean? = null
    var isTwsConnect: Boolean? = null
    var isDual: Boolean? = null


    /**
     * Starts at 0 and is pre-incremented, so the first frame carries 1; being a Byte it runs 127
     * to -128 and reaches 0 again after 256 increments.
     */
    private var opCodeSn: Byte = 0x00

    /**
     * 递增opCodeSn，回绕到0时清空计数表
     */
    private fun handleOpCodeSn(): Byte {
        // Byte.inc wraps instead of overflowing: with opCodeSn at -1 (0xFF) the next call yields 0
        // and empties the count map, while sentDataFramesHashMap keeps its entries.
        if (++opCodeSn == 0x00.toByte()) opCodeSnCountHashMap.clear()
        return opCodeSn
    }

    /**
     * 已发送数据帧
     */
    companion object {
        /**
         * Returns true and removes the number from both frame maps only when it is pending; a
         * second reply with the same number therefore returns false, which every caller turns into
         * MSG_IGNORE_THIS.
         */
        fun handleReceiveOpCodeSn(opCodeSn: Byte): Boolean {
            WuQiLog.writeLogI(
                TAG,
                "当前的已发送的数据 $sentDataFramesHashMap${ByteUtil.byteToHexString(opCodeSn)}$opCodeSn".trimMargin(),
                false
            )
            return if (sentDataFramesHashMap.containsKey(opCodeSn)) {
                sentDataFramesHashMap.remove(opCodeSn)
                sendDataWholeFramesHashMap.remove(opCodeSn)
                true
            } else {
                WuQiLog.writeLogI(TAG, "接收不正确SN的数据 ${ByteUtil.byte2UInt(opCodeSn)} -- $sentDataFramesHashMap")
                false
            }
        }

        /**
         * Keyed by sequence number, so a new frame that reuses a number after wraparound replaces
         * the older entry; ConcurrentHashMap lets single puts and removes run without extra
         * locking.
         */
        val sentDataFramesHashMap: MutableMap<Byte, ByteArray> = ConcurrentHashMap()
        val opCodeSnCountHashMap: MutableMap<Byte, Long> = ConcurrentHashMap()
        val sendDataWholeFramesHashMap: MutableMap<Byte, List<ByteArray>> = ConcurrentHashMap()
    }

    /**
     * Resets the counter and both frame maps but leaves opCodeSnCountHashMap and every parsed
     * result untouched.
     */
    fun clear() {
        this.opCodeSn = 0x00
        sentDataFramesHashMap.clear()
        sendDataWholeFramesHashMap.clear()
    }


    /**
     * 重置opCodeSn
     */
    fun handleClearCodeSn(): Byte {
        // Unlike clear, leaves all pending entries in the maps, so replies to frames already sent
        // still match.
        this.opCodeSn = 0x00
        return this.opCodeSn
    }

    /**
     * Does not advance the counter: it drops every pending entry and registers the current number,
     * so the device-information reply must carry that same number to pass the check.
     */
    fun attachDeviceInformation(): ByteArray {
        var data = byteArrayOf()
        WuQiLog.writeLogI(TAG, "attachDeviceInformation sentDataFramesHashMap ${sentDataFramesHashMap.size}")
        if (!sentDataFramesHashMap.isEmpty()) sentDataFramesHashMap.clear()
        sentDataFramesHashMap.put(opCodeSn, data)
        WuQiLog.writeLogI(TAG, "attachDeviceInformation opCodeSn ${ByteUtil.byte2UInt(opCodeSn)}", false)
        return data
    }

    /**
     * 请求升级文件在Flash信息
     */
    fun attachDeviceUpdateFileInfoOffset(): ByteArray {
        // handleOpCodeSn runs while the array is built, so opCodeSn already holds the new value on
        // the next line; e.g. if it was 4, the frame ends with 5 and is stored under 5.
        val data = byteArrayOf(0xc0.toByte(), 0xe1.toByte(), 0x00, 0x01, handleOpCodeSn())
        sentDataFramesHashMap.put(opCodeSn, data)
        WuQiLog.writeLogI(TAG, "attachDeviceUpdateFileInfoOffset opCodeSn ${ByteUtil.byte2UInt(opCodeSn)}", false)
        return data
    }


    fun attachDeviceIfCanUpdate(updateFileFlagInfo: ByteArray): ByteArray {
        // Frame is a 2-byte count, the new sequence number and updateFileFlagInfo; the count is
        // the stored length plus 1, e.g. a stored length of 8 gives 9.
        val data = ByteUtil.concatAll(
            byteArrayOf(),
            ByteUtil.unIntTo2Bytes(ByteUtil.unIntFrom2Bytes(length, 0, false) + 1, false),
            byteArrayOf(handleOpCodeSn()),
            updateFileFlagInfo
        )
        sentDataFramesHashMap.put(opCodeSn, data)
        WuQiLog.writeLogI(TAG, "attachDeviceIfCanUpdate opCodeSn ${ByteUtil.byte2UInt(opCodeSn)}", false)
        return data
    }

    /**
     * 进入更新模式
     */
    fun attachEnterUpdateMode(): ByteArray {
        val data = byteArrayOf(0xc0.toByte(), 0xe3.toByte(), 0x00, 0x01, handleOpCodeSn())
        sentDataFramesHashMap.put(opCodeSn, data)
        WuQiLog.writeLogI(TAG, "attachEnterUpdateMode opCodeSn ${ByteUtil.byte2UInt(opCodeSn)}", false)
        return data
    }

    /**
     * 退出更新模式
     */
    fun attachExitUpdateMode(): ByteArray {
        val data =
            byteArrayOf(0xc0.toByte(), 0xe4.toByte(), 0x00, 0x01, handleOpCodeSn())
        sentDataFramesHashMap.put(opCodeSn, data)
        WuQiLog.logI(TAG, "attachExitUpdateMode  opCodeSn ${ByteUtil.byte2UInt(opCodeSn)}")
        return data
    }

    /**
     * 发送固件升级数据
     * [lengthByteArray] 2字节 数组长度
     * [blockOffset]  升级数据的偏移地址
     * [upgradeDataAndCrc32] 升级数据（可带crc32）
     */
    private fun attachSendFirmwareUpdateBlock(
        lengthByteArray: ByteArray, blockOffset: ByteArray,
        upgradeDataAndCrc32: ByteArray
    ): ByteArray {
        // Header order is count, sequence number, offset, payload; the frame is not recorded here,
        // since attachSendFirmwareUpdateBlockList records only the last one.
        val data = ByteUtil.concatAll(
            byteArrayOf(), lengthByteArray, byteArrayOf(handleOpCodeSn()), blockOffset,
            upgradeDataAndCrc32
        )
        WuQiLog.logI(TAG, "attachSendFirmwareUpdateBlock opCodeSn ${ByteUtil.byte2UInt(opCodeSn)}")
        return data
    }

    /**
     * 升级数据是否分包需要处理
     */
    @Deprecated("废弃，使用attachSendUpdateDataListSyncByAddHead")
    fun attachSendUpdateDataListSync(update: ByteArray, needCrc32: Boolean): MutableList<ByteArray> {
        // Builds one whole frame and then slices it, so the slices are pieces of one frame under
        // one sequence number. E.g. 100 bytes of update with a 4-byte offset and no CRC give a
        // count of 109 and a 110-byte frame; with an MTU of 50 the slices are 47, 47 and 16 bytes.
        val upgradeCrc32 = CommonFuns.ffGetCrc32ByteArray(update, false)
        val blockOffsetAddress =
            if (null != this.sendFirmwareUpdateBlockOffsetAddress) this.sendFirmwareUpdateBlockOffsetAddress
            else this.firstOffsetAddress
        val data = ByteUtil.concatAll(
            byteArrayOf(),
            byteArrayOf(0xc0.toByte(), 0xe5.toByte()),
            ByteUtil.unIntTo2Bytes(update.size + 5 + blockOffsetAddress!!.size, false),
            byteArrayOf(handleOpCodeSn()),
            blockOffsetAddress,
            update,
            if (needCrc32) upgradeCrc32 else null,
            byteArrayOf(0x33)
        )
        val attachSendFirmwareUpdateBlockArray: MutableList<ByteArray> = mutableListOf()
        // This local shadows the length property, which is not read in this method.
        val length = protocolRequestMtuLength - 0x03
        WuQiLog.logI(TAG, "requestMtuLength $protocolRequestMtuLength")
        if (data.size > length) {
            WuQiLog.logI(TAG, "${data.size} = ${ProtocolUtils.byteFormatString(update)}")
            var start = 0
            while (start < data.size) {
                attachSendFirmwareUpdateBlockArray.add(
                    data.copyOfRange(
                        start,
                        start + if (data.size - start > length) length else (data.size - start)
                    )
                )
                start += length
            }
        } else attachSendFirmwareUpdateBlockArray.add(data)
        // The whole frame and its slice list are stored under the number the frame carries.
        sentDataFramesHashMap[this.opCodeSn] = data
        sendDataWholeFramesHashMap[this.opCodeSn] = attachSendFirmwareUpdateBlockArray
        WuQiLog.logI(TAG, "attachSendUpdateDataListSync opCodeSn ${ByteUtil.byte2UInt(opCodeSn)}")
        return attachSendFirmwareUpdateBlockArray
    }

    /**
     * 发送固件升级数据
     * 升级数据是否分包需要处理
     */
    fun attachSendUpdateDataListSyncByAddHead(upgradeData: ByteArray, needCrc32: Boolean): MutableList<ByteArray> {
        // Cuts the payload first and gives every chunk its own header and offset. E.g. MTU 100
        // without CRC allows 84 bytes: 200 bytes become 84, 84 and 32 with offsets base, base+84
        // and base+168; the list ends with one more offset, which is not read.
        val blockOffsetResults: MutableList<ByteArray> = mutableListOf()
        var blockOffsetAddress =
            if (null != this.sendFirmwareUpdateBlockOffsetAddress) this.sendFirmwareUpdateBlockOffsetAddress!!
            else this.firstOffsetAddress
        blockOffsetResults.add(blockOffsetAddress)
        val upgradeDataResults: MutableList<ByteArray> = mutableListOf()
        WuQiLog.logI(TAG, "requestMtuLength $protocolRequestMtuLength")
        var length = protocolRequestMtuLength - 16
        if (needCrc32) length = protocolRequestMtuLength - 20
        if (upgradeData.size > length) {
            WuQiLog.logI(TAG, "升级数据需要分包 ${upgradeData.size} = ${ProtocolUtils.byteFormatString(upgradeData)}")
            var start = 0
            while (start < upgradeData.size) {
                upgradeDataResults.add(
                    upgradeData.copyOfRange(
                        start,
                        start + if (upgradeData.size - start > length) length else (upgradeData.size - start)
                    )
                )
                // The offset advances by the full chunk size, converted through 4-byte long
                // helpers with the same flag used to read it.
                blockOffsetAddress = ByteUtil.longTo4Bytes(ByteUtil.longFrom4Bytes(blockOffsetAddress, 0, false) + length, false)
                blockOffsetResults.add(blockOffsetAddress)
                start += length
            }
        } else upgradeDataResults.add(upgradeData)
        return attachSendFirmwareUpdateBlockList(upgradeDataResults, blockOffsetResults, needCrc32)
    }

    /**
     * 将分包后的升级数据逐条组装为固件升级数据帧
     */
    private fun attachSendFirmwareUpdateBlockList(
        upgradeDataResults: List<ByteArray>,
        blockOffsetResults: List<ByteArray>,
        needCrc32: Boolean
    ): MutableList<ByteArray> {
        // Count is payload plus CRC, plus 1, plus the offset size; e.g. an 84-byte chunk with
        // CRC32 gives 88 + 1 + 4 = 93. Every frame takes a new sequence number.
        var index = 0
        val uploadFirmwareDataResults: MutableList<ByteArray> = mutableListOf()
        upgradeDataResults.forEach {
            // The CRC32 covers this chunk only, not the whole upgrade file.
            val upgradeCrc32 = if (needCrc32) CommonFuns.ffGetCrc32ByteArray(it, false) else null

            // 升级数据后拼接crc32
            val upgradeData = ByteUtil.concatAll(it, upgradeCrc32)
            val data = attachSendFirmwareUpdateBlock(
                ByteUtil.unIntTo2Bytes(upgradeData.size + 1 + blockOffsetResults[0].size, false),
                blockOffsetResults[index], upgradeData
            )
            uploadFirmwareDataResults.add(data)

            //标注发送完最后一组SN - 分包上传固件才会使用的功能
            if (index == upgradeDataResults.size - 1) {
                // Only the last frame's number stays pending, so among these frames only a reply
                // carrying that number passes the sequence check.
                sentDataFramesHashMap[this.opCodeSn] = data
                WuQiLog.logI(TAG, "记录最后一条 $sentDataFramesHashMap")
            }
            index += 1
        }
        // After the loop opCodeSn is the last frame's number, so the whole list is stored under
        // it.
        sendDataWholeFramesHashMap[this.opCodeSn] = uploadFirmwareDataResults
        return uploadFirmwareDataResults
    }

    /**
     * 设备刷新升级状态
     */
    fun attachDeviceRefreshFirmwareStatus(): ByteArray {
        val data = byteArrayOf(0xc0.toByte(), 0xe6.toByte(), 0x00, 0x01, handleOpCodeSn())
        sentDataFramesHashMap.put(opCodeSn, data)
        WuQiLog.logI(TAG, "attachDeviceRefreshFirmwareStatus opCodeSn ${ByteUtil.byte2UInt(opCodeSn)}")
        return data
    }

    /**
     * 设备身份同步
     */
    fun attachDeviceSyncFirmwareStatus(): ByteArray {
        val data =
            byteArrayOf(0xc0.toByte(), 0xe8.toByte(), 0x00, 0x01, handleOpCodeSn())
        sentDataFramesHashMap.put(opCodeSn, data)
        WuQiLog.logI(TAG, "attachDeviceSyncFirmwareStatus opCodeSn ${ByteUtil.byte2UInt(opCodeSn)}")
        return data
    }

    /**
     * APP通知单边耳机进入升级模式
     */
    fun attachNotifyUpdateMode(): ByteArray {
        val data = byteArrayOf(0xc0.toByte(), 0xe7.toByte(), 0x00, 0x01, handleOpCodeSn())
        sentDataFramesHashMap.put(opCodeSn, data)
        WuQiLog.logI(TAG, "attachNotifyUpdateMode opCodeSn ${ByteUtil.byte2UInt(opCodeSn)}")
        return data
    }

    /**
     * Five-byte head followed by reset, a single 0x00 unless the caller passes other bytes.
     */
    fun attachSetDeviceReboot(reset: ByteArray = byteArrayOf(0x00)): ByteArray {
        val data =
            ByteUtil.concatAll(
                byteArrayOf(0xc0.toByte(), 0x03, 0x00, 0x02, handleOpCodeSn()),
                reset
            )
        sentDataFramesHashMap.put(opCodeSn, data)
        WuQiLog.logI(TAG, "attachSetDeviceReboot opCodeSn ${ByteUtil.byte2UInt(opCodeSn)}")
        return data
    }

    /**
     * APP启动换机流程
     */
    fun attachChangeDevice(): ByteArray {
        val data = ByteUtil.concatAll(byteArrayOf(0xc0.toByte(), 0xe7.toByte(), 0x00, 0x01, handleOpCodeSn()))
        sentDataFramesHashMap.put(opCodeSn, data)
        WuQiLog.logI(TAG, "attachChangeDevice opCodeSn ${ByteUtil.byte2UInt(opCodeSn)}")
        return data
    }

    /**
     * 处理设备信息数据
     */
    fun analysisDeviceInformation(response: ByteArray): Int {
        if (!Arrays.equals(response.copyOfRange(0, 2), byteArrayOf())) return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR

        // Body length is read from bytes 2..3 and the body starts at byte 4; body byte 0 is the
        // opcode, byte 1 the sequence number, and entries begin at index 2.
        val fullLength = ByteUtil.unIntFrom2Bytes(response.copyOfRange(2, 4), 0, false)
        val data = response.copyOfRange(4, fullLength + 4)
        if (data.size <= 1) return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR

        //第一位必须为 00
        val opCode = data[0]
        if (opCode != 0x00.toByte()) return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
        if (!checkReceiveOpCodeSn(data, 1)) return ProtocolInquireAndAnalyze.MSG_IGNORE_THIS

        var nextIndex = 2
        // E.g. body entries 03 00 01 02 give a length of 3 and the value 00 01 02, which sets
        // versionInfos[0]; parsing then resumes at index 6.
        while (nextIndex < fullLength) {
            val (first, second) = splitLengthAndData(nextIndex, data)
            nextIndex = first
            // An entry with only a type byte aborts the parse with an error, and entries already
            // parsed keep their effect.
            if (second.size <= 1) return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
            analysisDeviceInformationType(second)
        }
        return ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS
    }

    private fun splitLengthAndData(
        index: Int,
        response: ByteArray
    ): Pair<Int, ByteArray> {
        val length = response[index]
        val nextIndex = index + 1 + length
        val data = response.copyOfRange(index + 1, nextIndex)
        return Pair(nextIndex, data)
    }

    /**
     * Unknown types are ignored; type 0x00 sets only the firmware version for 3 bytes, both
     * versions for 5, and nothing for other sizes.
     */
    private fun analysisDeviceInformationType(response: ByteArray) {
        val type = response[0]
        val result = response.copyOfRange(1, response.size)
        when (type) {
            0x00.toByte() -> {
                //默认： 固件版本号 + 蓝牙协议版本号
                if (response.size == 3) versionInfos[0] = ByteUtil.unIntFrom2Bytes(response.copyOfRange(1, 3), 0, false).toString()
                else if (response.size == 5) {
                    versionInfos[0] = ByteUtil.unIntFrom2Bytes(response.copyOfRange(1, 3), 0, false).toString()
                    versionInfos[1] = ByteUtil.unIntFrom2Bytes(response.copyOfRange(3, 5), 0, false).toString()
                }
            }
            0x01.toByte() -> {
                // VID + PID
                vid = ByteUtil.bytesToHexString(result.copyOfRange(0, 2), false)
                pid = ByteUtil.bytesToHexString(result.copyOfRange(2, 4), false)
            }
            0x02.toByte() -> {
                //当前耳机 + 对侧耳机电量信息
                multiBattery[0] = result[0].toInt()
                multiBattery[1] = result[1].toInt()
                println("multiBattery ${Arrays.toString(multiBattery)}")
            }
            0x03.toByte() -> {
                isTwsConnect = result[0] == 0x01.toByte()
                println("$isTwsConnect")
            }
            0x04.toByte() -> {
                //左耳判断状态
                isLeft = result[0] == 0x01.toByte()
                println("isLeft $isLeft")
            }
            0x05.toByte() -> {
                isDual = result[0] == 0x01.toByte()
                println("isDual $isDual")
            }
        }
    }

    /**
     * 处理升级文件在Flash信息[偏移地址 + 升级文件大小]
     */
    fun analysisDeviceUpdateFileInfoOffset(response: ByteArray): Int {
        // Expects exactly 12 bytes with the sequence number at byte 5; copying in place keeps any
        // reference to offset and length current.
        if (!Arrays.equals(response.copyOfRange(0, 4), byteArrayOf()) || response.size != 12) return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
        if (!checkReceiveOpCodeSn(response, 5)) return ProtocolInquireAndAnalyze.MSG_IGNORE_THIS
        System.arraycopy(response, 6, offset, 0, 4)
        System.arraycopy(response, 10, length, 0, 2)
        return ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS
    }

    /**
     * 处理设备是否可以升级的回执
     */
    fun analysisDeviceIfCanUpdate(response: ByteArray): Int {
        // Besides storing byte 6, resets the addresses so the next upgrade data start from a zero
        // first offset.
        if (!Arrays.equals(response.copyOfRange(0, 4), byteArrayOf()) || response.size != 7) return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
        if (!checkReceiveOpCodeSn(response, 5)) return ProtocolInquireAndAnalyze.MSG_IGNORE_THIS
        this.canUpdateResult = response[0x06] // 是否可升级的结果
        firstOffsetAddress = byteArrayOf(0x00, 0x00, 0x00, 0x00)
        sendFirmwareUpdateBlockOffsetAddress = null
        return ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS
    }

    /**
     * 设备是否进入了升级模式
     */
    fun analysisEnterUpdateMode(response: ByteArray): Int {
        if (!Arrays.equals(response.copyOfRange(0, 3), byteArrayOf())) {
            WuQiLog.writeLogI(TAG, "设备是否进入了升级模式响应命令校验不合格", false)
            return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
        }
        if (!checkReceiveOpCodeSn(response, 5)) return ProtocolInquireAndAnalyze.MSG_IGNORE_THIS
        // 0x01 clears enterModeResult and ends in MSG_CHECK_ERROR; any other value also needs
        // bytes 7..12, or arraycopy throws IndexOutOfBoundsException.
        if (response[0x06] == 0x01.toByte()) enterModeResult = null // 当前已经在升级模式/不允许更新
        else {
            enterModeResult = response[0x06]
            System.arraycopy(response, 7, firstOffsetAddress, 0, 4)
            System.arraycopy(response, 11, firstDataLength, 0, 2)
            WuQiLog.logI(TAG, "firstDataLength=${ByteUtil.unIntFrom2Bytes(firstDataLength, 0, false)}")
            needCrc32 = if (response.size >= 14) {
                val needCrc32 = ByteArray(1)
                System.arraycopy(response, 13, needCrc32, 0, 1)
                needCrc32[0]
            } else null
            return ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS
        }
        return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
    }

    /**
     * 设备是否退出了升级模式 - 0x00 退出，其他失败
     */
    fun analysisExitUpdateMode(response: ByteArray): Int {
        // Returns -1 for a bad frame, MSG_IGNORE_THIS for an unmatched number, or else the raw
        // result byte as an Int, where 0 means exited.
        if (!Arrays.equals(response.copyOfRange(0, 4), byteArrayOf()) || response.size != 7) return -1
        if (!checkReceiveOpCodeSn(response, 5)) return ProtocolInquireAndAnalyze.MSG_IGNORE_THIS
        val result = ByteArray(1)
        System.arraycopy(response, 6, result, 0, 1)
        return result[0].toInt()
    }

    /**
     * 处理固件升级数据块的回执：状态、偏移地址、数据长度、延时
     */
    fun analysisSendFirmwareUpdateBlock(response: ByteArray): Int {
        // Status sits at byte 4; a non-zero status returns MSG_CHECK_SUCCESS at once, without the
        // sequence check and leaving the entry pending, so only statusResult tells it apart.
        if (!Arrays.equals(response.copyOfRange(0, 2), byteArrayOf()) || (response.size <= 4)) return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
        val status = ByteArray(1)
        System.arraycopy(response, 0x04, status, 0, 1)
        statusResult = status[0]
        return status.let {
            if (it[0] == 0x00.toByte()) {
                if (!checkReceiveOpCodeSn(response, 5)) return ProtocolInquireAndAnalyze.MSG_IGNORE_THIS
                val result = ByteArray(1)
                System.arraycopy(response, 6, result, 0, 1)
                sendFirmwareUpdateBlockResult = result[0]
                return result.let {
                    if (it[0] == 0x00.toByte()) {
                        // Arrays are created once and then overwritten in place from bytes 7..14,
                        // so a success reply needs at least 15 bytes; later data lists read the
                        // offset from here.
                        if (null == sendFirmwareUpdateBlockOffsetAddress)
                            sendFirmwareUpdateBlockOffsetAddress = byteArrayOf(0x00, 0x00, 0x00, 0x00)
                        if (null == sendFirmwareUpdateBlockDataLength) sendFirmwareUpdateBlockDataLength =
                            byteArrayOf(0x00, 0x00)
                        if (null == sendFirmwareUpdateBlockDelayTime) sendFirmwareUpdateBlockDelayTime =
                            byteArrayOf(0x00, 0x00)
                        System.arraycopy(
                            response,
                            7,
                            sendFirmwareUpdateBlockOffsetAddress!!,
                            0,
                            4
                        )
                        System.arraycopy(
                            response,
                            11,
                            sendFirmwareUpdateBlockDataLength!!,
                            0,
                            2
                        )
                        System.arraycopy(
                            response,
                            13,
                            sendFirmwareUpdateBlockDelayTime!!,
                            0,
                            2
                        )
                        return ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS
                    }
                    // A non-zero result drops the block addressing, so the next data list starts
                    // again from firstOffsetAddress.
                    sendFirmwareUpdateBlockOffsetAddress = null
                    sendFirmwareUpdateBlockDelayTime = null
                    sendFirmwareUpdateBlockDataLength = null
                    return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
                }
            }
            return ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS
        }
    }

    /**
     * 设备是否刷新升级状态
     */
    fun analysisDeviceRefreshFirmwareStatus(response: ByteArray): Int {
        // Any result value counts as success once the number matches; the value is left in
        // updateResult.
        if (!Arrays.equals(response.copyOfRange(0, 4), byteArrayOf()) || response.size != 7) return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
        if (!checkReceiveOpCodeSn(response, 5)) return ProtocolInquireAndAnalyze.MSG_IGNORE_THIS
        val result = ByteArray(1)
        System.arraycopy(response, 6, result, 0, 1)
        updateResult = result[0]
        return ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS
    }

    /**
     * 设备是否身份同步
     */
    fun analysisDeviceSyncResponse(response: ByteArray): Int {
        // Only a result byte of 0x00 counts as success.
        if (!Arrays.equals(response.copyOfRange(0, 4), byteArrayOf()) || response.size != 7) return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
        if (!checkReceiveOpCodeSn(response, 5)) return ProtocolInquireAndAnalyze.MSG_IGNORE_THIS
        syncResult = response[0x06]
        return if (syncResult == 0x00.toByte()) ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS else ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
    }

    /**
     * 设备是否通知单边耳机进入升级模式
     */
    fun analysisNotifyUpdateMode(response: ByteArray): Int {
        // The reply is 6 bytes and the returned value is byte 4, not byte 6 as in the 7-byte
        // replies.
        if (!Arrays.equals(response.copyOfRange(0, 4), byteArrayOf()) || response.size != 6) return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
        if (!checkReceiveOpCodeSn(response, 5)) return ProtocolInquireAndAnalyze.MSG_IGNORE_THIS
        val operationByte = ByteArray(1)
        System.arraycopy(response, 0x04, operationByte, 0, 1)
        return operationByte[0].toInt()
    }

    /**
     * 设备是否成功reboot
     */
    fun analysisSetDeviceReboot(response: ByteArray): Int {
        // Same 6-byte layout as the notify reply; byte 4 is stored in resetResult and success is
        // returned for any value.
        if (!Arrays.equals(response.copyOfRange(0, 4), byteArrayOf()) || response.size != 6) return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
        if (!checkReceiveOpCodeSn(response, 5)) return ProtocolInquireAndAnalyze.MSG_IGNORE_THIS
        val operationByte = ByteArray(1)
        System.arraycopy(response, 0x04, operationByte, 0, 1)
        resetResult = operationByte[0]
        return ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS
    }

    /**
     * 设备是否换机成功
     */
    fun analysisDeviceChangeDeviceResponse(response: ByteArray): Int {
        // Returns MSG_CHECK_SUCCESS for 0x00 or else the raw result byte as an Int.
        if (!Arrays.equals(response.copyOfRange(0, 4), byteArrayOf()) || response.size != 7) return ProtocolInquireAndAnalyze.MSG_CHECK_ERROR
        if (!checkReceiveOpCodeSn(response, 5)) return ProtocolInquireAndAnalyze.MSG_IGNORE_THIS
        val operationByte = ByteArray(1)
        System.arraycopy(response, 0x06, operationByte, 0, 1)
        return if (operationByte[0] == 0x00.toByte()) ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS else operationByte[0].toInt()
    }

    /**
     * Always returns (0, null); this class parses replies through its analysis methods instead.
     */
    override fun receiveOriginalData(response: ByteArray): Pair<Int, ByteArray?> = Pair(0, null)

    fun packagingHeaderAndFooterByWuQi(data: ByteArray): ByteArray {
        return ByteUtil.concatAll(byteArrayOf(), data, byteArrayOf())
    }

    fun deblockingHeaderAndFooterByWuQi(response: ByteArray): ByteArray? {
        return if (Arrays.equals(response.copyOfRange(0, 3), byteArrayOf()) &&
            Arrays.equals(response.copyOfRange(response.size - 1, response.size), byteArrayOf())
        ) response.copyOfRange(0x03, response.size - 1)
        else null
    }

    /**
     * A true result has already consumed the pending entry, so the same reply passes this check
     * only once.
     */
    private fun checkReceiveOpCodeSn(response: ByteArray, opCodeIndex: Int): Boolean {
        if (!handleReceiveOpCodeSn(response[opCodeIndex])) return false
        return true
    }
}
