/*
 * Base class for record channels. It hooks the read callback of a mode that is a CommunicationMode
 * (other modes get none), and it leaves sending to subclasses through onWrite.
 */
package org.beldetec.android.sdk.record

import org.beldetec.android.core.communication.CommunicationMode
import org.beldetec.android.core.communication.ICommunicationMode
import org.beldetec.android.core.communication.IReadFromCommunication
import org.beldetec.android.sdk.context.RecordContext
import org.beldetec.android.sdk.upgrade.MutualDeviceInfo

abstract class HandleRecord(
    /** 通讯方式接口.  */
    var mode: ICommunicationMode? = null,
    recordContext: RecordContext?
) {

    init {
        (mode as? CommunicationMode)?.readFromCommunication = object : IReadFromCommunication {
            override fun read(response: ByteArray) {
                // Replies go to recordContext. mutualDeviceInfo gets them only when recordContext
                // is null or its call yields null. It is read at callback time, so assigning it
                // later still takes effect.
                recordContext?.receiveOriginalData(response) ?: run {
                    mutualDeviceInfo?.receiveOriginalData(response)
                }
            }

        }
    }
    /** 未设置记录上下文时接收回复的原始数据.  */
    var mutualDeviceInfo: MutualDeviceInfo? = null

    /**Write.
     * @param data 数据.
     */
    abstract fun onWrite(data: ByteArray)

}
