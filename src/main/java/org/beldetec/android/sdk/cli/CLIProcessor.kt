/*
 * Encodes outgoing CLI messages and decodes incoming ones in two framings. The packed framing is
 * sync words, an eight-byte header with a CRC8 HEC, the payload, then a CRC32 FCS. The plain
 * framing is a CLIHeader carrying a payload CRC16, with optional two-byte start and end markers.
 * The decoders never throw on short or corrupt input. They return a zeroed or invalid message
 * instead.
 */
package org.beldetec.android.sdk.cli

import org.beldetec.android.core.base.CommonFuns
import org.beldetec.android.core.utils.ByteUtil
import org.beldetec.android.core.utils.ProtocolUtils
import org.beldetec.android.core.utils.WuQiLog

object CLIProcessor {

    /**
     * The len argument is written as given and is not checked against payload.size. The sequence
     * number is always 0.
     */
    fun createPackSendMsg(payload:List<Byte>, version:Int, len:Int, type:Int, frame_control:Int):ArrayList<Byte>{
        val pack = ArrayList<Byte>()
        val crcData = ArrayList<Byte>()
        val ywHeader = ArrayList<Byte>()

        ywHeader.add(version.toByte())
        val lenBytes = ByteUtil.unIntTo2Bytes(len, true).toTypedArray()
        ywHeader.addAll(lenBytes)
        ywHeader.add(type.toByte())
        ywHeader.add(frame_control.toByte())
        val snBytes = ByteUtil.unIntTo2Bytes( 0, true).toTypedArray()
        ywHeader.addAll(snBytes)


        pack.addAll(CLIPackConsts.syncWords.toList())
        // The HEC is a CRC8 over the seven header bytes built above. The HEC itself is excluded.
        var crcPack = CLIPacketHeader(version.toByte(),len,type.toByte(),frame_control.toByte(),CommonFuns.Crc8(ywHeader.toByteArray()))
        crcData.addAll(crcPack.createPackHeaderBytes())
        pack.addAll(crcPack.createPackHeaderBytes())
        pack.addAll(payload)
        crcData.addAll(payload)
        // The CRC32 covers the header (HEC included) and the payload, but not the sync words. The
        // decoder recomputes it over the same bytes.
        val  crc32 = CommonFuns.ffGetCrc32(crcData.toByteArray())
        val fcs = ByteUtil.longTo4Bytes(crc32, true).toTypedArray()
        pack.addAll(fcs)

        return pack
    }

    /**
     * With needStartEnd, the range 1 until 3 runs twice, so the header and payload are wrapped in
     * two start bytes and two end bytes.
     */
    fun createSendMsg(
        payload: List<Byte>,
        moduleId: Int,
        msgId: Int,
        needStartEnd: Boolean,
        control: Int = 0x01,
        snValue: Int = 0x00
    ): ArrayList<Byte> {
        val msg = ArrayList<Byte>()
        if (needStartEnd) {
            // start marker '#'
            for (i in 1 until 3) {
                msg.add(CLIConsts.startByte)
            }
        }
        // The header carries the payload's CRC16 and byte count, so the receiver can check the
        // payload on its own.
        val header = CLIHeader(
            moduleId.toLong(),
            msgId.toLong(),
            CommonFuns.ffGetCrc16(payload.toByteArray()),
            payload.size.toLong(),
            control.toByte(),
            snValue
        )
        msg.addAll(header.createHeaderBytes())
        WuQiLog.logI(
            "header.createHeaderBytes()",
            ProtocolUtils.byteFormatString(header.createHeaderBytes().toByteArray())
        )
        msg.addAll(payload)
        if (needStartEnd) {
            // end marker '@'
            for (i in 1 until 3) {
                msg.add(CLIConsts.endByte)
            }
        }
        return msg
    }

    /**
     * Reads fields at fixed offsets after the four sync bytes, which are not compared. Input
     * shorter than 16 bytes, or with an FCS mismatch, yields an all-zero message. For example, 20
     * bytes give a payload at indices 12 to 15 and an FCS at 16 to 19. The len field is not
     * checked against the payload size.
     */
    fun processResponsePackerMsg(data: List<Byte>):CLIPackMessage
    {
        var packMsg = CLIPackMessage(0,0,0,0,0,0,ArrayList<Byte>(),ArrayList<Byte>())
        if (data.size < CLIPackConsts.cliSyncWordsLen + CLIPackConsts.cliPackHeaderLen + CLIPackConsts.cliPackFCSLen) {
            return packMsg
        }
        packMsg.version = data[4]

        val lenBytes = mutableListOf<Byte>()
        lenBytes.add(data[5])
        lenBytes.add(data[6])
        packMsg.len = ByteUtil.unIntFrom2Bytes(lenBytes.toByteArray(), 0, true)
        packMsg.type = data[7]
        packMsg.frameControl = data[8]

        val snBytes = mutableListOf<Byte>()
        snBytes.add(data[9])
        snBytes.add(data[10])
        packMsg.sequence = ByteUtil.unIntFrom2Bytes(snBytes.toByteArray(), 0, true)

        packMsg.hec = data[11]

        // These subList results are views on data, so later changes to data show through them.
        packMsg.payload = data.subList(12,data.size-4)
        packMsg.fcs = data.subList(data.size-4,data.size)

        val crcData = ArrayList<Byte>()
        crcData.add(packMsg.version)
        crcData.addAll(lenBytes)
        crcData.add(packMsg.type)
        crcData.add(packMsg.frameControl)
        crcData.addAll(snBytes)
        crcData.add(packMsg.hec)
        crcData.addAll(packMsg.payload)
        val crc32 = CommonFuns.ffGetCrc32(crcData.toByteArray())

        val cal_fcs = ByteUtil.longTo4Bytes(crc32,true)
        val valid = cal_fcs.contentEquals(packMsg.fcs.toByteArray())
        if (!valid) {
            return CLIPackMessage(0,0,0,0,0,0,ArrayList<Byte>(),ArrayList<Byte>())
        }

        return packMsg
    }

    /**
     * Every early return gives a message with valid false and moduleID CLI_MODULEID_MAX_NUM.
     */
    fun processResponseCLIMsg(cliData: List<Byte>, needStartEnd: Boolean): CLIMessage {
        var msg = CLIMessage(false, CLIModuleID.CLI_MODULEID_MAX_NUM, 0, 0, ArrayList(), 0)

        var headerLen = CLIConsts.cliHeaderLen
        if (needStartEnd) {
            // The extra 4 bytes are room for two start markers and two end markers.
            if (cliData.size < headerLen + 4) {
                return msg
            }

            for (i in 1 until 3) {
                if (cliData[i - 1] != CLIConsts.startByte) {
                    return msg
                }
            }
        } else {
            if (cliData.size < headerLen) {
                return msg
            }
        }

        var offset = 0
        if (needStartEnd) {
            offset += 2
        }
        //解析CLI Header
        val header = CLIHeader()
        if (!header.parseHeaderBytes(cliData.subList(offset, headerLen + offset).toByteArray())) {
            return msg
        }

        // minimum frame size: header plus start and end markers when present
        val frameLen = if (needStartEnd) headerLen + 4 else headerLen
        // For example, with markers and a 5-byte payload, cliData must hold at least headerLen+4+5
        // bytes.
        if (frameLen + header.getLen().toInt() > cliData.size) {
            return msg
        }
        // From here on, headerLen is the index where the payload starts.
        headerLen += offset

        //解析CLI Payload Data
        if (needStartEnd) {
            for (i in 1..2) {
                // The two end markers must come right after the payload.
                if (cliData[headerLen + header.getLen().toInt()+i-1] != CLIConsts.endByte) {
                    return msg
                }
            }
        }
        val payloadList = cliData.subList(headerLen,headerLen+header.getLen().toInt())
        msg.sn=header.getSn()
        //payload crc校验
        val crc=CommonFuns.ffGetCrc16(payloadList.toByteArray())
        val calcrc = ByteUtil.unIntTo2Bytes(crc.toInt(),true)
        // A CRC mismatch still returns the parsed fields, with only valid set to false.
        val valid = calcrc.contentEquals(header.getCrc())

        msg.valid=valid
        msg.moduleID = header.getModuleID()
        msg.msgID = header.getMsgID()
        msg.payload = ArrayList(payloadList)
        msg.reserved=header.geReserved()
        return msg
    }
}
