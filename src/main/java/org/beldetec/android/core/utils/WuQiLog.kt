/*
 * Wraps android.util.Log at error, debug and info levels. The write variants also log to Logcat,
 * and unless told not to they join title and content with a space, pass the result through
 * contentTime and hand it to WuQiFileUtils under a tag or key.
 */
package org.beldetec.android.core.utils

import android.util.Log
import org.beldetec.android.core.utils.WuQiFileUtils.contentTime

object WuQiLog {

    const val isLogcat = true
    const val isWriteToSdcardPermission = true

    const val logcatLevel = Log.DEBUG

    @JvmStatic
    fun logE(title: String, logContent: String, e: Throwable? = null) {
        // The throwable is passed only when present, so a null e logs the message alone with no
        // stack trace.
        when {
            e != null -> Log.e(title, logContent, e)
            else -> Log.e(title, logContent)
        }
    }

    @JvmStatic
    fun logD(title: String, logContent: String) {
        Log.d(title, logContent)
    }

    @JvmStatic
    fun logI(title: String, logContent: String) {
        Log.i(title, logContent)
    }

    /**
     * Logcat always gets the entry; the file copy is written only when isWriteToSdcard is true,
     * stored under tag.
     */
    fun writeLogE(title: String, logContent: String, isWriteToSdcard: Boolean = true, tag: String = "Upgrade Log") {
        Log.e(title, logContent)
        if (isWriteToSdcard) {
            // The error variant writes through writeLogByFlowWithKey, while the debug and info
            // variants below use writeFileFromString.
            WuQiFileUtils.writeLogByFlowWithKey("$title $logContent".contentTime, tag)
        }
    }

    /**
     * Works like writeLogE at debug level, with the file target named key.
     */
    fun writeLogD(title: String, logContent: String, isWriteToSdcard: Boolean = true, key: String = "Upgrade Log") {
        Log.d(title, logContent)
        if (isWriteToSdcard) {
            WuQiFileUtils.writeFileFromString("$title $logContent".contentTime, key)
        }
    }

    fun writeLogI(title: String, logContent: String, isWriteToSdcard: Boolean = true, key: String = "Upgrade Log") {
        Log.i(title, logContent)
        if (isWriteToSdcard) {
            WuQiFileUtils.writeFileFromString("$title $logContent".contentTime, key)
        }
    }

}
