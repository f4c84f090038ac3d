package org.beldetec.android.core.utils

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object UriUtils {

    /** The file behind a file:// uri, or a content:// uri whose provider gives its path (MediaStore DATA). */
    fun uri2File(uri: Uri?): File? {
        if (uri == null) return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path?.let { File(it) }
        return try {
            AppUtils.app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0)?.let { path -> File(path) } else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
