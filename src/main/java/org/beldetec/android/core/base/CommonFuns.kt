package org.beldetec.android.core.base

import java.util.zip.CRC32

/**
 * Checksums of the WuQi protocols: CRC-32 (IEEE), CRC-16/CCITT-FALSE (poly 0x1021, init 0xFFFF)
 * and CRC-8 (poly 0x07, init 0) for the packet header.
 */
object CommonFuns {

    fun ffGetCrc32(data: ByteArray): Long = CRC32().apply { update(data) }.value

    fun ffGetCrc32ByteArray(data: ByteArray, littleEndian: Boolean): ByteArray =
        org.beldetec.android.core.utils.ByteUtil.longTo4Bytes(ffGetCrc32(data), littleEndian)

    fun ffGetCrc16(data: ByteArray): Long {
        var crc = 0xFFFF
        for (b in data) {
            crc = crc xor ((b.toInt() and 0xFF) shl 8)
            for (i in 0 until 8) {
                crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1
            }
        }
        return (crc and 0xFFFF).toLong()
    }

    fun Crc8(data: ByteArray): Byte {
        var crc = 0
        for (b in data) {
            crc = crc xor (b.toInt() and 0xFF)
            for (i in 0 until 8) {
                crc = if (crc and 0x80 != 0) (crc shl 1) xor 0x07 else crc shl 1
            }
        }
        return crc.toByte()
    }
}
