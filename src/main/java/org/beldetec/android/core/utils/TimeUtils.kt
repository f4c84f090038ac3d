/*
 * Formats epoch milliseconds as date strings, reusing SimpleDateFormat instances cached per thread
 * and per pattern so that one instance is never used by two threads.
 */
package org.beldetec.android.core.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

object TimeUtils {

    /**
     * Each thread gets its own map, which starts empty on its first get().
     */
    private val SDF_THREAD_LOCAL =
        object : ThreadLocal<Map<String, SimpleDateFormat>>() {

            override fun initialValue() = HashMap<String, SimpleDateFormat>()
        }

    fun millis2String(
        millis: Long,
        format: SimpleDateFormat): String {
        return format.format(Date(millis))
    }

    fun millis2String(millis: Long): String {
        // Formats in the default time zone and locale, through this thread's cached formatter.
        return millis2String(millis, getDefaultFormat())
    }

    private fun getDefaultFormat(): SimpleDateFormat {
        return getSafeDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    //防止线程安全问题
    fun getSafeDateFormat(pattern: String): SimpleDateFormat {
        // The cast gives write access; the stored value is a HashMap even though it is typed as a
        // read-only Map.
        val sdfMap = SDF_THREAD_LOCAL.get() as MutableMap<String, SimpleDateFormat>
        var simpleDateFormat = sdfMap[pattern]
        // The first request for a pattern on this thread builds and stores a formatter, and later
        // calls return that same instance.
        if (simpleDateFormat == null) {
            simpleDateFormat = SimpleDateFormat(pattern)
            sdfMap[pattern] = simpleDateFormat
        }
        return simpleDateFormat
    }
}
