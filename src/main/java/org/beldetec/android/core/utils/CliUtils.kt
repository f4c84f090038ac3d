package org.beldetec.android.core.utils

object CliUtils {

    /** The low [size] bytes of [value]. */
    fun toBytes(value: Long, size: Int, littleEndian: Boolean): List<Byte> {
        val bytes = List(size) { i -> (value shr (8 * i)).toByte() }
        return if (littleEndian) bytes else bytes.reversed()
    }
}
