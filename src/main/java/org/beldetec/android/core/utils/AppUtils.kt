/*
 * Finds the Application object through ReflectUtils on first access and caches it in sApp, and
 * every other getter reads from it. The version and label getters query PackageManager for a
 * package and return -1 or an empty string when the name is blank or the package is not found.
 */
package org.beldetec.android.core.utils

import android.app.Application
import android.content.pm.PackageManager

object AppUtils {
    private var sApp: Application? = null

    val app: Application
        get() {
            // Once cached, the reflection lookup is skipped.
            if (sApp != null) return sApp!!
            sApp = ReflectUtils.getApplicationByReflect()
            // A null result throws and leaves sApp null, so the next access tries reflection
            // again.
            if (sApp == null) throw NullPointerException("reflect failed.")
            return sApp!!
        }

    val appVersionCode: Int
        get() = getAppVersionCode(app.packageName)

    fun getAppVersionCode(packageName: String?): Int {
        // A name that FileUtils.isSpace rejects returns -1 without calling PackageManager.
        if (FileUtils.isSpace(packageName)) return -1
        try {
            val pm = app.packageManager
            val pi = pm.getPackageInfo(packageName!!, 0)
            return pi?.versionCode ?: -1
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return -1
    }

    val appVersionName: String
        get() = getAppVersionName(app.packageName)

    fun getAppVersionName(packageName: String?): String {
        if (FileUtils.isSpace(packageName)) return ""
        try {
            val pm = app.packageManager
            val pi = pm.getPackageInfo(packageName!!, 0)
            // A null versionName also maps to an empty string, so callers never receive null.
            return if (pi != null) pi.versionName ?: "" else ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return ""
    }

    val appName: String
        get() {
            val pm = app.packageManager
            try {
                val ai = pm.getApplicationInfo(app.applicationInfo.packageName, 0)
                // The label comes from the app's own package name in applicationInfo, not from a
                // caller-supplied one.
                return pm.getApplicationLabel(ai) as String
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return ""
            }

        }

}
