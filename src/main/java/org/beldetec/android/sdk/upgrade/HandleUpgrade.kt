/*
 * Routes every raw byte array read from the communication mode: to mutualDeviceInfo while no state
 * is set, and to the current state's receiveOriginalData once one is. The hook is installed only
 * when mode is a CommunicationMode at construction. Subclasses supply onWrite and initState.
 */
package org.beldetec.android.sdk.upgrade

import org.beldetec.android.core.communication.CommunicationMode
import org.beldetec.android.core.communication.ICommunicationMode
import org.beldetec.android.core.communication.IReadFromCommunication

abstract class HandleUpgrade(var mode: ICommunicationMode? = null) : IUpgrade {

    protected var state: UpgradeOTAState? = null

    var mutualDeviceInfo: MutualDeviceInfo? = null

    init {
        (mode as? CommunicationMode)?.readFromCommunication = object : IReadFromCommunication {
            override fun read(response: ByteArray) {
                if (state == null) {
                    mutualDeviceInfo?.receiveOriginalData(response)
                } else {
                    state!!.receiveOriginalData(response)
                }
            }
        }
    }

    abstract fun onWrite(data: ByteArray)

    abstract override fun initState(otaState: UpgradeOTAState)

}
