/*
 * Holds a CLI header as fixed-size byte fields and converts between those bytes and numbers. The
 * constructor encodes each numeric argument into a 2-byte field through CliUtils.toBytes or
 * ByteUtil.unIntTo2Bytes, always with the flag true. createHeaderBytes writes the fields in wire
 * order, and parseHeaderBytes overwrites them from received bytes in that same order. The getters
 * decode whatever the fields currently hold, so after a successful parse they report the parsed
 * values.
 */
package org.beldetec.android.sdk.cli

import org.beldetec.android.core.utils.ByteUtil
import org.beldetec.android.core.utils.CliUtils

class CLIHeader(
    moduleIDVal: Long = 0,
    msgIDVal: Long = 0,
    crcVal: Long = 0,
    lenVal: Long = 0,
    var control: Byte = 1,
    snValue: Int = 0
) {

    /**
     * This is 0 for every constructed header; only parseHeaderBytes changes it.
     */
    private var reserved: Byte = 0
    private var moduleID: ByteArray = byteArrayOf(0, 0)
    private var crc: ByteArray = byteArrayOf(0, 0)
    private var msgID: ByteArray = byteArrayOf(0, 0)
    private var len: ByteArray = byteArrayOf(0, 0)
    private var sn: ByteArray = byteArrayOf(0, 0)

    init {
        // Each target size comes from the 2-byte default arrays above, so every value is encoded
        // into 2 bytes.
        moduleID = CliUtils.toBytes(moduleIDVal, moduleID.size, true).toByteArray()
        msgID = CliUtils.toBytes(msgIDVal, msgID.size, true).toByteArray()
        crc = CliUtils.toBytes(crcVal, crc.size, true).toByteArray()
        len = CliUtils.toBytes(lenVal, len.size, true).toByteArray()
        sn = ByteUtil.unIntTo2Bytes(snValue, true)
    }

    fun getLen(): Long {
        return ByteUtil.unIntFrom2Bytes(len, 0 , true).toLong()
    }

    fun getSn(): Int {
        return ByteUtil.unIntFrom2Bytes(sn, 0, true)
    }

    fun getMsgID(): Int {
        return ByteUtil.unIntFrom2Bytes(msgID, 0, true)
    }

    /**
     * Byte.toInt sign-extends, so a reserved byte of 0xFF reads as -1.
     */
    fun geReserved(): Int {
        return reserved.toInt()
    }

    fun getModuleID(): CLIModuleID {
        val value = ByteUtil.unIntFrom2Bytes(moduleID, 0, true)
        // A module ID with no matching ordinal, e.g. 10 or more, reads as CLI_MODULEID_MAX_NUM.
        return CLIModuleID.values().firstOrNull { it.ordinal == value.toInt() } ?: CLIModuleID.CLI_MODULEID_MAX_NUM
    }

    fun getCrc():ByteArray{
        return crc
    }

    /**
     * The fields come out as 2+2+2+1+1+2+2 = 12 bytes, which matches CLIConsts.cliHeaderLen.
     */
    fun createHeaderBytes(): List<Byte> {
        val bytes = mutableListOf<Byte>()
        bytes.addAll(moduleID.toList())
        bytes.addAll(crc.toList())
        bytes.addAll(msgID.toList())
        bytes.add(control)
        bytes.add(reserved)
        bytes.addAll(len.toList())
        bytes.addAll(sn.toList())
        return bytes
    }

    fun parseHeaderBytes(data: ByteArray): Boolean {
        // Shorter input returns false with every field unchanged, while longer input is read only
        // through its first 12 bytes.
        if ( data.size < CLIConsts.cliHeaderLen ) return false

        moduleID = data.copyOfRange(0, moduleID.size)
        var offset = moduleID.size
        crc = data.copyOfRange(offset, offset + crc.size)
        offset += crc.size
        msgID = data.copyOfRange(offset, offset + msgID.size)
        offset += msgID.size
        control = data[offset]
        // control and reserved are one byte each, so the offset then advances by 2.
        reserved = data[offset + 1]
        offset += 2
        len = data.copyOfRange(offset, offset + len.size)
        offset += len.size
        sn = data.copyOfRange(offset, offset + sn.size)
        return true
    }
}
