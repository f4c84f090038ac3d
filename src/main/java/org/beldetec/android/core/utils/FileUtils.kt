/*
 * Null-tolerant helpers on java.io.File. A null or blank path becomes a null File, and the checks
 * return false or -1 instead of throwing.
 */
package org.beldetec.android.core.utils

import java.io.File

object FileUtils {

    fun getFileByPath(path: String?): File? = if (isSpace(path)) null else File(path!!)

    fun isSpace(s: String?): Boolean = s == null || s.isBlank()

    fun isFileExists(file: File?): Boolean = file != null && file.exists()

    fun createOrExistsFile(path: String?): Boolean = createOrExistsFile(getFileByPath(path))

    fun createOrExistsFile(file: File?): Boolean {
        if (file == null) return false
        // An existing directory at the path counts as a failure.
        if (file.exists()) return file.isFile
        val parent = file.parentFile
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false
        return try {
            file.createNewFile()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns -1 for a blank path, a missing file or a directory.
     */
    fun getLength(path: String): Long = getFileByPath(path)?.takeIf { it.isFile }?.length() ?: -1L

    /**
     * A file that is already gone counts as deleted. Folders are removed together with their
     * contents.
     */
    fun delete(file: File?): Boolean = file != null && (!file.exists() || file.deleteRecursively())
}
