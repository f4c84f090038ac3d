/*
 * Assigned to CommunicationMode.readFromCommunication to receive each notified byte array.
 */
package org.beldetec.android.core.communication

/**
 * 读取数据接口,
 * 连接成功后，通过此接口将收到数据传递出去
 */
interface IReadFromCommunication {
    fun read(response: ByteArray)
}
