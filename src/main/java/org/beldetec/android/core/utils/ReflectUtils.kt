/*
 * Finds the running Application without a Context by calling the hidden
 * ActivityThread.currentApplication through reflection. Any failure yields null.
 */
package org.beldetec.android.core.utils

import android.app.Application

object ReflectUtils {

    /** The running Application, from ActivityThread.currentApplication(). */
    fun getApplicationByReflect(): Application? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
    } catch (e: Exception) {
        null
    }
}
