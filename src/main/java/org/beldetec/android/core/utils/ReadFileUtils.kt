/*
 * Reads a byte range of a file by offset and length, and formats a byte count in 1024-based units
 * for display.
 */
package org.beldetec.android.core.utils

import java.io.RandomAccessFile
import java.util.Locale

object ReadFileUtils {

    /** [length] bytes of the file from [offset] (fewer at its end); null when it can't be read. */
    fun readFileByIndexByte(path: String, offset: Long, length: Int): ByteArray? = try {
        RandomAccessFile(path, "r").use { file ->
            file.seek(offset)
            val buffer = ByteArray(length)
            val read = file.read(buffer)
            // At or past the end of the file, read returns -1, which gives null. A short last
            // chunk is trimmed to the bytes actually read.
            if (read <= 0) null else buffer.copyOf(read)
        }
    } catch (e: Exception) {
        null
    }

    fun getReadableFileSize(size: Long): String {
        if (size <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size.toDouble()
        var unit = 0
        // Divides by 1024 until the value drops below 1024 or TB is reached. For example, 1536
        // gives "1.50 KB", and sizes of 1024 TB or more stay in TB.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f %s", value, units[unit])
    }
}
