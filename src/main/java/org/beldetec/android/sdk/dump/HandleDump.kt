/*
 * Connects a communication mode to the dump states. Construction installs a reader on the mode
 * when it is a CommunicationMode, and later the subclass's initState sets mLogState. From then on
 * each incoming response goes to that state, or to mutualDeviceInfo while no state is set.
 */
package org.beldetec.android.sdk.dump

import org.beldetec.android.core.communication.CommunicationMode
import org.beldetec.android.core.communication.ICommunicationMode
import org.beldetec.android.core.communication.IReadFromCommunication
import org.beldetec.android.sdk.upgrade.MutualDeviceInfo

abstract class HandleDump(mode: ICommunicationMode? = null) : IDump {
    var mode: ICommunicationMode? = null

    protected var mLogState: DumpLogState? = null
    var mutualDeviceInfo: MutualDeviceInfo? = null

    init {
        this.mode = mode
        (mode as? CommunicationMode)?.readFromCommunication = object : IReadFromCommunication {
            override fun read(response: ByteArray) {
                // When both mLogState and mutualDeviceInfo are null, the response is dropped.
                if (mLogState == null) {
                    mutualDeviceInfo?.receiveOriginalData(response)
                } else {
                    mLogState!!.receiveOriginalData(response)
                }
            }
        }
    }

    abstract fun onWrite(data: ByteArray)

}
