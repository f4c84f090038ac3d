/*
 * Holds the integer codes for connection stages: zero for idle, positive values for the stages of
 * a connection attempt and negative values for disconnect and failure. ConnectStatus marks where
 * such a code is expected.
 */
package org.beldetec.android.core.communication.state

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

object ConnectStatusDefine {
    /**
     * 设备状态空闲
     */
    const val WQ_STATUS_IDLE = 0

    /**
     * 设备开始连接状态
     */
    const val WQ_STATUS_START_CONNECT = 1

    /**
     * 设备正在连接
     */
    const val WQ_STATUS_CONNECTING = 2

    /**
     * 设备连接成功
     */
    const val WQ_STATUS_CONNECTED = 3

    /**
     * 设备断开连接
     */
    const val WQ_STATUS_DIS_CONNECTED = -1

    /**
     * 设备连接失败
     */
    const val WQ_STATUS_CONNECT_FAIL = -2

    /**
     * With SOURCE retention the annotation is dropped at compile time, so it documents intent
     * without the compiler restricting values to these constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.LOCAL_VARIABLE)
    annotation class ConnectStatus
}
