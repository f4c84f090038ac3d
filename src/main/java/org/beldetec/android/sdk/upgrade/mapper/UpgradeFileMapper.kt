/*
 * Turns raw response frames from an earphone firmware upgrade into simple result arrays and reads
 * slices of the upgrade file at filePath for sending. Every response goes through one lazily built
 * UpgradeProtocolInquireAndAnalyze parser. Each analysis call stores fields in that parser, and
 * later methods read them back, so the calls must follow the upgrade order: device info, file info
 * offset, attachDeviceIfCanUpdate, can-update check, enter update mode, first block, then block
 * responses with the next blocks and progress. Most tran methods return an array that starts with
 * the check code, a one-element array for MSG_IGNORE_THIS, or null for any other code.
 */
package org.beldetec.android.sdk.upgrade.mapper

import android.content.Context
import org.beldetec.android.core.utils.ByteUtil
import org.beldetec.android.core.utils.FileUtils
import org.beldetec.android.core.utils.ReadFileUtils
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.R
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze
import org.beldetec.android.sdk.protocol.UpgradeProtocolInquireAndAnalyze

/**
 * Keeps two pieces of per-session state: the parser's stored fields and orgUpdateFileSize. Start a
 * new session with cancel, or use a new instance.
 */
class UpgradeFileMapper(private var context: Context, private var filePath: String) {
    /**
     * Maps numeric result codes to localized text. Codes with no entry fall back to the unKnown
     * string in the tran methods.
     */
    private val canUpdateMap: MutableMap<Int, String> = HashMap()
    private val updateResultMap: MutableMap<Int, String> = HashMap()
    private val statusResultMap: MutableMap<Int, String> = HashMap()
    private val TAG = "UpgradeContext"
    /**
     * Holds the last block offset seen by handleUpdateProgress. clearUpdateProgress sets it back
     * to zero.
     */
    private var updateFileSize: Long = 0
    /**
     * Total length of the upgrade file. attachDeviceIfCanUpdate sets it, and handleUpdateProgress
     * divides by it, so it stays 0 until that call.
     */
    private var orgUpdateFileSize: Long = 0

    init {
        canUpdateMap[0] = context.getString(R.string.canUpdateMap00)
        canUpdateMap[1] = context.getString(R.string.canUpdateMap01)
        canUpdateMap[2] = context.getString(R.string.canUpdateMap02)
        canUpdateMap[3] = context.getString(R.string.canUpdateMap03)
        canUpdateMap[4] = context.getString(R.string.canUpdateMap04)
        // The keys jump from 4 to 16. The resource suffixes 10 to 13 are these keys written in
        // hex, so codes 5 to 15 have no text.
        canUpdateMap[16] = context.getString(R.string.canUpdateMap10)
        canUpdateMap[17] = context.getString(R.string.canUpdateMap11)
        canUpdateMap[18] = context.getString(R.string.canUpdateMap12)
        canUpdateMap[19] = context.getString(R.string.canUpdateMap13)
        updateResultMap[0] = context.getString(R.string.updateResultMap00)
        updateResultMap[1] = context.getString(R.string.updateResultMap01)
        updateResultMap[2] = context.getString(R.string.updateResultMap02)
        updateResultMap[3] = context.getString(R.string.updateResultMap03)
        updateResultMap[4] = context.getString(R.string.updateResultMap04)
        updateResultMap[5] = context.getString(R.string.updateResultMap05)
        statusResultMap[0] = context.getString(R.string.statusResultMap00)
        statusResultMap[1] = context.getString(R.string.statusResultMap01)
        statusResultMap[2] = context.getString(R.string.statusResultMap02)
        statusResultMap[3] = context.getString(R.string.statusResultMap03)
        statusResultMap[4] = context.getString(R.string.statusResultMap04)
        statusResultMap[5] = context.getString(R.string.statusResultMap05)
        statusResultMap[6] = context.getString(R.string.statusResultMap06)
        statusResultMap[7] = context.getString(R.string.statusResultMap07)
        statusResultMap[8] = context.getString(R.string.statusResultMap08)
        statusResultMap[9] = context.getString(R.string.statusResultMap09)
        // Keys 10 and 11 use the hex-suffixed resources 0a and 0b, following the same naming as
        // canUpdateMap.
        statusResultMap[10] = context.getString(R.string.statusResultMap0a)
        statusResultMap[11] = context.getString(R.string.statusResultMap0b)
    }

    /**
     * The MTU length is copied from the companion field only when this property is first used. Set
     * mapperRequestMtuLength before any call, because later changes never reach the parser.
     */
    val inquireAndAnalyze: UpgradeProtocolInquireAndAnalyze by lazy {
        UpgradeProtocolInquireAndAnalyze().apply {
            protocolRequestMtuLength = mapperRequestMtuLength
        }
    }

    /**
     * 获取设备信息
     */
    fun tranDeviceInformationResponse(response: ByteArray): Array<Any>? {
        // Besides returning the check code, this call fills the parser fields that the success
        // branch then reads.
        val errorCode = inquireAndAnalyze.analysisDeviceInformation(response)
        return when (errorCode) {
            // The array holds, in order, the code, version info, battery, TWS flag, left flag,
            // dual flag, vid and pid. Null flags become false and null ids become an empty string,
            // so callers can cast without null checks.
            ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS -> {
                //字段转换
                //版本信息，耳机电量，是否同连，左右耳信息，是否双核，厂商id，产品id
                arrayOf(
                        ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS,
                        inquireAndAnalyze.versionInfos,
                        inquireAndAnalyze.multiBattery,
                        inquireAndAnalyze.isTwsConnect ?: false,
                        inquireAndAnalyze.isLeft ?: false,
                        inquireAndAnalyze.isDual ?: false,
                        inquireAndAnalyze.vid ?: "",
                        inquireAndAnalyze.pid ?: "",
                )
            }
            // A one-element array lets callers tell an ignored frame apart from a failed one,
            // which returns null.
            ProtocolInquireAndAnalyze.MSG_IGNORE_THIS -> {
                arrayOf(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS)
            }
            else -> {
                // Any code other than success or ignore, such as MSG_CHECK_ERROR, gives null here.
                null
            }
        }
    }

    /**
     * 读取设备信息，设备确认可以升级 - 解析获取需要更新的文件偏移地址和数据长度
     */
    fun tranDeviceUpdateFileInfoOffsetResponse(response: ByteArray): Array<Any>? {
        // A successful parse stores the raw offset and length bytes in the parser, and
        // attachDeviceIfCanUpdate reads them later.
        val errorCode = inquireAndAnalyze.analysisDeviceUpdateFileInfoOffset(response)
        return when (errorCode) {
            ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS -> {
                // The 4-byte offset is decoded to a Long and the 2-byte length to an Int with
                // ByteUtil, using the same arguments as attachDeviceIfCanUpdate.
                arrayOf(ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS,
                ByteUtil.longFrom4Bytes(inquireAndAnalyze.offset, 0, false),
                ByteUtil.unIntFrom2Bytes(inquireAndAnalyze.length, 0, false)
                )
            }
            ProtocolInquireAndAnalyze.MSG_IGNORE_THIS -> {
                arrayOf(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS)
            }
            else -> {
                null
            }
        }
    }


    /**
     * 读取一个文件中获取需要的内容 - 获取更新版本校验结果，
     */
    fun attachDeviceIfCanUpdate(): ByteArray {
        // Reads exactly the byte range reported by the previous offset response. The !! below
        // throws if ReadFileUtils returns null, for example when that response was never parsed or
        // the read fails.
        val updateData = ReadFileUtils.readFileByIndexByte(
                filePath,
                ByteUtil.longFrom4Bytes(inquireAndAnalyze.offset, 0, false),
                ByteUtil.unIntFrom2Bytes(inquireAndAnalyze.length, 0, false)
        )
        // Recorded here so that handleUpdateProgress has a denominator. Skipping this call leaves
        // it at 0.
        orgUpdateFileSize = FileUtils.getLength(filePath)
        return inquireAndAnalyze.attachDeviceIfCanUpdate(updateData!!)
    }

    /**
     * 设备是否可以升级 - 解析
     */
    fun tranDeviceIfCanUpdateResponse(response: ByteArray): Array<Any>? {
        val errorCode = inquireAndAnalyze.analysisDeviceIfCanUpdate(response)
        return when (errorCode) {
            ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS -> {
                // On success canUpdateResult must be non-null, or the !! throws. For example, code
                // 3 gives [success, 3, text for key 3], while code 5 gives the unKnown text.
                val canUpdateResult = inquireAndAnalyze.canUpdateResult
                arrayOf(ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS,
                        inquireAndAnalyze.canUpdateResult!!.toInt(),
                        canUpdateMap[canUpdateResult!!.toInt()] ?: context.getString(R.string.unKnown))
            }
            ProtocolInquireAndAnalyze.MSG_IGNORE_THIS -> {
                arrayOf(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS)
            }
            else -> {
                null
            }
        }
    }

    /**
     * 进入升级模式
     */
    fun tranDeviceEnterUpdateModeResponse(response: ByteArray): Array<Any>? {
        val errorCode = inquireAndAnalyze.analysisEnterUpdateMode(response)
        return when (errorCode) {
            ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS -> {
                // The first offset and length are passed as raw byte arrays, not decoded numbers.
                // A null needCrc32 becomes byte 0.
                arrayOf(ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS,
                        inquireAndAnalyze.enterModeResult!!.toInt(),
                        inquireAndAnalyze.firstOffsetAddress,
                        inquireAndAnalyze.firstDataLength,
                        inquireAndAnalyze.needCrc32 ?: 0.toByte()
                )
            }
            ProtocolInquireAndAnalyze.MSG_IGNORE_THIS -> {
                arrayOf(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS)
            }
            else -> {
                null
            }
        }
    }

    /**
     * 单个数据块发送升级文件包，不能并发发送，第一次发送的就是第一个数据块
     */
    fun tranSendFirmwareUpdateBlockResponse(response: ByteArray): Array<Any>? {
        val errorCode = inquireAndAnalyze.analysisSendFirmwareUpdateBlock(response)
        return when (errorCode) {
            // Only this method turns MSG_CHECK_ERROR into an array. The second element is the
            // literal "code", followed by the data-index error text.
            ProtocolInquireAndAnalyze.MSG_CHECK_ERROR -> {
                arrayOf(ProtocolInquireAndAnalyze.MSG_CHECK_ERROR, "code", context.getString(R.string.upgradeErrorDataIndex))
            }
            ProtocolInquireAndAnalyze.MSG_IGNORE_THIS -> {
                arrayOf(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS)
            }
            ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS -> {
                // Status codes 0 to 11 have text. Higher codes get unKnown.
                val statusResult = inquireAndAnalyze.statusResult
                arrayOf(ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS,
                        inquireAndAnalyze.statusResult!!.toInt(),
                        statusResultMap[statusResult!!.toInt()] ?: context.getString(R.string.unKnown))
            }
            else -> null
        }
    }


    /**
     * 升级状态刷新 - - 校验升级固件块的结果
     */
    fun tranDeviceSyncFirmwareStatusResponse(response: ByteArray): Array<Any>? {
        val errorCode = inquireAndAnalyze.analysisDeviceSyncResponse(response)
        when (errorCode) {
            ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS -> {
                // The second element is the raw sync code, which callers can compare with
                // SYNCHRONIZATION_NORMAL.
                return arrayOf(ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS, inquireAndAnalyze.syncResult!!.toInt())
            }
            ProtocolInquireAndAnalyze.MSG_IGNORE_THIS -> {
                return arrayOf(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS)
            }
            else -> {
                return null
            }
        }
    }

    /**
     * 刷新升级状态 - 主动查询升级状态
     */
    fun tranDeviceRefreshFirmwareStatusResponse(response: ByteArray): Array<Any>? {
        val errorCode = inquireAndAnalyze.analysisDeviceRefreshFirmwareStatus(response)
        when (errorCode) {
            ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS -> {
                // Codes 0 to 5 have text in updateResultMap. Any other value falls back to
                // unKnown.
                val updateResult = inquireAndAnalyze.updateResult
                return arrayOf(ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS,
                        inquireAndAnalyze.updateResult!!.toInt(),
                        updateResultMap[updateResult!!.toInt()] ?: context.getString(R.string.unKnown))
            }
            ProtocolInquireAndAnalyze.MSG_IGNORE_THIS -> {
                return arrayOf(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS)
            }
            else -> {
                return null
            }
        }
    }

    /**
     * 耳机重启 - 解析数据
     */
    fun tranDeviceSetDeviceRebootResponse(response: ByteArray): Array<Any>? {
        val errorCode = inquireAndAnalyze.analysisSetDeviceReboot(response)
        return when (errorCode) {
            ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS -> {
                // The second element is the raw reset code, which callers can compare with
                // RESET_NORMAL.
                arrayOf(ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS,
                        inquireAndAnalyze.resetResult!!.toInt())
            }
            ProtocolInquireAndAnalyze.MSG_IGNORE_THIS -> {
                arrayOf(ProtocolInquireAndAnalyze.MSG_IGNORE_THIS)
            }
            else -> {
                null
            }
        }
    }

    /**
     * 读取当前更新的数据
     */
    private fun attachCurrentUpdateData(offsetAddress: ByteArray, firstDataLength: ByteArray): ByteArray {
        // Decodes the raw offset and length the same way as the earlier offset response. The !!
        // below throws if the file read returns null.
        val offset = ByteUtil.longFrom4Bytes(offsetAddress, 0, false)
        val length = ByteUtil.unIntFrom2Bytes(firstDataLength, 0, false)
        return ReadFileUtils.readFileByIndexByte(filePath, offset, length)!!
    }


    /**
     * 带回固件更新文件数据 + 延迟
     * @return Pair 第一个：List<ByteArray>待发送的数据 第二个：延迟的时长
     */
    @Deprecated("废弃，使用attachSendFirmwareUpdateBlockSync2")
    fun attachSendFirmwareUpdateBlockSync(): Pair<List<ByteArray>, Int> {
        // The delay comes from a 2-byte field of the last block response. It is required, so this
        // throws if no block response has been parsed.
        val sendFirmwareUpdateBlockDelayTime = inquireAndAnalyze.sendFirmwareUpdateBlockDelayTime
        val millisecond = ByteUtil.unIntFrom2Bytes(sendFirmwareUpdateBlockDelayTime!!, 0, false)
        //跟进解析结果，获取需要更新的文件偏移地址和数据长度
        return if (inquireAndAnalyze.sendFirmwareUpdateBlockOffsetAddress.contentEquals(byteArrayOf(0,0,0,0))
            && inquireAndAnalyze.sendFirmwareUpdateBlockDataLength.contentEquals(byteArrayOf(0,0))) {
            //文件已经发送完毕
            Pair(listOf(), millisecond)
        } else {
            //文件没有发送完毕
            val byteArray = attachCurrentUpdateData(
                inquireAndAnalyze.sendFirmwareUpdateBlockOffsetAddress!!,
                inquireAndAnalyze.sendFirmwareUpdateBlockDataLength!!
            )

            // Only a needCrc32 value of exactly 1 turns on CRC. Null or any other byte means no
            // CRC.
            val hasCrc32 = inquireAndAnalyze.needCrc32 == 1.toByte()
            // This differs from attachSendFirmwareUpdateBlockSync2 only in the parser method used
            // to split the data into packets.
            Pair(inquireAndAnalyze.attachSendUpdateDataListSync(byteArray, hasCrc32), millisecond)
        }
    }

    /**
     * 带回固件更新文件数据 + 延迟
     * @return Pair 第一个：List<ByteArray>待发送的数据 第二个：延迟的时长
     */
    fun attachSendFirmwareUpdateBlockSync2(): Pair<List<ByteArray>, Int> {
        // An offset of four zero bytes together with a length of two zero bytes means the file is
        // done. In that case this returns an empty list and the delay.
        val sendFirmwareUpdateBlockDelayTime = inquireAndAnalyze.sendFirmwareUpdateBlockDelayTime
        val millisecond = ByteUtil.unIntFrom2Bytes(sendFirmwareUpdateBlockDelayTime!!, 0, false)
        //跟进解析结果，获取需要更新的文件偏移地址和数据长度
        return if (inquireAndAnalyze.sendFirmwareUpdateBlockOffsetAddress.contentEquals(byteArrayOf(0,0,0,0))
            && inquireAndAnalyze.sendFirmwareUpdateBlockDataLength.contentEquals(byteArrayOf(0,0))) {
            //文件已经发送完毕
            Pair(listOf(), millisecond)
        } else {
            //文件没有发送完毕
            val byteArray = attachCurrentUpdateData(
                inquireAndAnalyze.sendFirmwareUpdateBlockOffsetAddress!!,
                inquireAndAnalyze.sendFirmwareUpdateBlockDataLength!!
            )
            val hasCrc32 = inquireAndAnalyze.needCrc32 == 1.toByte()

            // The slice read at the device's requested offset is split into packets by the parser,
            // which adds headers and optionally a CRC.
            Pair(inquireAndAnalyze.attachSendUpdateDataListSyncByAddHead(byteArray, hasCrc32), millisecond)
        }
    }

    /**
     * 带回固件更新文件数据 (第一次发送)
     * @return 待发送的数据
     */
    fun attachFirstSendFirmwareUpdateBlockSync2(): List<ByteArray> {
        // Uses the offset and length stored by tranDeviceEnterUpdateModeResponse, so it must run
        // after that response succeeds.
        val byteArray = attachCurrentUpdateData(
            inquireAndAnalyze.firstOffsetAddress,
            inquireAndAnalyze.firstDataLength
        )
        val hasCrc32 = inquireAndAnalyze.needCrc32 == 1.toByte()
        return inquireAndAnalyze.attachSendUpdateDataListSyncByAddHead(byteArray, hasCrc32)
    }

    /**
     * 处理升级进度
     * @return 升级的进度百分比，例如：58 即58%
     */
    fun handleUpdateProgress(): Int {
        // Reads the block response the device most recently sent. The device's next requested
        // offset shows how much of the file it has already taken.
        val headLength = ByteUtil.unIntFrom2Bytes(inquireAndAnalyze.sendFirmwareUpdateBlockDataLength!!, 0, false)
        val headOffset = ByteUtil.longFrom4Bytes(inquireAndAnalyze.sendFirmwareUpdateBlockOffsetAddress!!, 0, false)
        updateFileSize = headOffset
        // The same all-zero marker that ends sending counts as 100 percent here.
        if (headOffset == 0L && headLength == 0) {
            return 100
        }
        // For example, an offset of 58000 in a 100000-byte file gives 58.0, so the result is 58.
        // The result is only meaningful after attachDeviceIfCanUpdate has set orgUpdateFileSize.
        return (headOffset.toFloat() / orgUpdateFileSize * 100).toInt()
    }

    /**
     * 清除升级进度
     */
    fun clearUpdateProgress() {
        updateFileSize = 0
    }

    /**
     * 解析设备主副发生切换
     */
    fun tranDeviceChangeDeviceResponse(response: ByteArray): Boolean {
        // Only a success code returns true. MSG_IGNORE_THIS and error codes both return false and
        // write the code to the log.
        val errorCode = inquireAndAnalyze.analysisDeviceChangeDeviceResponse(response)
        if (errorCode == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS) {
            return true
        }
        WuQiLog.writeLogE(TAG, "设备主附耳切换结果 错误码$errorCode")
        return false
    }

    /**
     * Clears progress and the parser's stored fields, so any later send or progress call needs
     * fresh responses.
     */
    fun cancel() {
        WuQiLog.writeLogE(TAG, "upgradeFileMapper.cancel()")
        clearUpdateProgress()
        inquireAndAnalyze.clear()
    }

    /**
     * 重置附耳
     */
    fun resetAffiliate() {
        // Delegates to the parser's handleClearCodeSn. It does not touch progress or
        // orgUpdateFileSize.
        inquireAndAnalyze.handleClearCodeSn()
    }

    companion object {
        /**
         * Shared by every instance. Each parser reads it once, when that instance's
         * inquireAndAnalyze is first used.
         */
        var mapperRequestMtuLength = 0
        var mtuLength = 128

        /**
         * Reference codes that callers compare with the result values returned above. For example,
         * CAN_UPDATE_DOUBLE_OS_SURE equals 3, a canUpdateMap key.
         */
        const val SYNCHRONIZATION_NORMAL = 0
        const val CAN_UPDATE_SINGLE_OS_SURE = 0
        const val CAN_UPDATE_DOUBLE_OS_SURE = 3
        const val UPDATE_RESULT_NORMAL = 0
        const val RESET_NORMAL = 0
        const val SEND_UPDATE_DATA_NORMAL = 0
    }
}
