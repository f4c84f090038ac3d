/*
 * Writes dump data over SPP. Writes go through only when the mode is a BluetoothModeSpp, and any
 * other mode drops them silently.
 */
package org.beldetec.android.sdk.dump

import org.beldetec.android.core.communication.ICommunicationMode
import org.beldetec.android.core.communication.spp.BluetoothModeSpp

class DumpModeSpp(mode: ICommunicationMode? = null) : HandleDump(mode) {

    override fun initState(logState: DumpLogState) {
        mLogState = logState
    }

    override fun onWrite(data: ByteArray) {
        (mode as? BluetoothModeSpp)?.write(data)
    }
}
