package org.beldetec.android.core.utils

import android.os.Build

/**
 * Text header written at the top of each log file: a title line, then "key: value" lines
 * (those added with addFirst come before the device lines).
 */
class FileHead(private val title: String) {

    private val first = LinkedHashMap<String, String>()

    fun addFirst(key: String, value: String) {
        first[key] = value
    }

    override fun toString(): String {
        val sb = StringBuilder("************* ").append(title).append(" Head ****************\n")
        for ((key, value) in first) sb.append(key).append(": ").append(value).append('\n')
        sb.append("Device Manufacturer: ").append(Build.MANUFACTURER).append('\n')
        sb.append("Device Model: ").append(Build.MODEL).append('\n')
        sb.append("Android Version: ").append(Build.VERSION.RELEASE).append('\n')
        sb.append("Android SDK: ").append(Build.VERSION.SDK_INT).append('\n')
        sb.append("************* ").append(title).append(" Head ****************\n\n")
        return sb.toString()
    }
}
