/*
 * Minimal contract for sending a raw byte array over the active link.
 */
package org.beldetec.android.core.communication

interface ICommunicationMode {

    /**
     * 根据正在连接的蓝牙类型进行写入数据
     */
    fun write(data: ByteArray)

}
