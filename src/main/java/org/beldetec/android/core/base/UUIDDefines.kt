/*
 * Integer codes for UUID function types. The UUIDFunctionType IntDef lets Android lint flag
 * annotated parameters, fields or locals that hold any other value.
 */
package org.beldetec.android.core.base

import androidx.annotation.IntDef

object UUIDDefines {
    @IntDef(
        TYPE_OTA_WUQI,
        TYPE_CLI_WUQI,
        TYPE_DUMP_WUQI,
        TYPE_OTA_2093,
        TYPE_CLI_2093,
        TYPE_RECORD
    )
    /**
     * SOURCE retention: the annotation is dropped at compile time and is only checked statically.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FIELD,
        AnnotationTarget.LOCAL_VARIABLE
    )
    annotation class UUIDFunctionType

    const val TYPE_OTA_WUQI = 10
    const val TYPE_CLI_WUQI = 11

    const val TYPE_DUMP_WUQI = 12
    const val TYPE_OTA_2093 = 20
    const val TYPE_CLI_2093 = 21
    const val TYPE_RECORD = 22

}
