package org.beldetec.android.core.utils

/**
 * Byte helpers. "littleEndian" says how the multi-byte value is laid out in the array
 * (for the hex text: true prints the bytes in reverse order, most significant first).
 */
object ByteUtil {

    fun byte2UInt(b: Byte): Int = b.toInt() and 0xFF

    fun byteToHexString(b: Byte): String = String.format("%02X", b.toInt() and 0xFF)

    fun bytesToHexString(bytes: ByteArray, littleEndian: Boolean): String {
        val ordered = if (littleEndian) bytes.reversedArray() else bytes
        return ordered.joinToString("") { byteToHexString(it) }
    }

    fun unIntFrom2Bytes(bytes: ByteArray, offset: Int, littleEndian: Boolean): Int {
        val b0 = byte2UInt(bytes[offset])
        val b1 = byte2UInt(bytes[offset + 1])
        return if (littleEndian) b0 or (b1 shl 8) else (b0 shl 8) or b1
    }

    fun unIntTo2Bytes(value: Int, littleEndian: Boolean): ByteArray {
        val lo = value.toByte()
        val hi = (value shr 8).toByte()
        return if (littleEndian) byteArrayOf(lo, hi) else byteArrayOf(hi, lo)
    }

    fun longFrom4Bytes(bytes: ByteArray, offset: Int, littleEndian: Boolean): Long {
        var value = 0L
        for (i in 0 until 4) {
            val b = byte2UInt(bytes[offset + if (littleEndian) 3 - i else i]).toLong()
            value = (value shl 8) or b
        }
        return value
    }

    fun longTo4Bytes(value: Long, littleEndian: Boolean): ByteArray {
        val bytes = ByteArray(4) { i -> (value shr (8 * (3 - i))).toByte() }
        return if (littleEndian) bytes.reversedArray() else bytes
    }

    /** Joins the arrays in order; null parts are skipped. */
    fun concatAll(vararg arrays: ByteArray?): ByteArray {
        var result = ByteArray(0)
        for (array in arrays) {
            if (array != null) result += array
        }
        return result
    }

    /** value / total rounded to two decimals (0 when total is 0). */
    fun to2Float(value: Int, total: Int): Float =
        if (total == 0) 0f else Math.round(value * 100f / total) / 100f

    fun shortArrayToByteArray(shorts: ShortArray, littleEndian: Boolean): ByteArray {
        val bytes = ByteArray(shorts.size * 2)
        shorts.forEachIndexed { i, s -> unIntTo2Bytes(s.toInt(), littleEndian).copyInto(bytes, i * 2) }
        return bytes
    }

    fun copyByte(src: ByteArray, start: Int, len: Int): ByteArray = src.copyOfRange(start, start + len)
}
