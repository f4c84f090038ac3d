/*
 * Writes strings or bytes to a file, creating the file and its folders first through FileUtils,
 * and reads a file back as text. Each call reports failure with false or null instead of throwing.
 */
package org.beldetec.android.core.utils

import java.io.File
import java.io.FileOutputStream

object FileIOUtils {

    /**
     * A null string writes zero bytes. That still creates the file, or empties it when append is
     * false.
     */
    fun writeFileFromString(file: File?, content: String?, append: Boolean): Boolean =
        writeFileFromBytesByStream(file, (content ?: "").toByteArray(), append)

    fun writeFileFromBytesByStream(file: File?, bytes: ByteArray?, append: Boolean): Boolean {
        if (bytes == null || !FileUtils.createOrExistsFile(file)) return false
        return try {
            FileOutputStream(file, append).use { it.write(bytes) }
            true
        } catch (e: Exception) {
            false
        }
    }

    fun readFile2String(file: File?): String? = try {
        file?.readText()
    } catch (e: Exception) {
        null
    }
}
