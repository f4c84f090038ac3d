/*
 * A record channel whose writes go out over SPP.
 */
package org.beldetec.android.sdk.record

import org.beldetec.android.core.communication.ICommunicationMode
import org.beldetec.android.core.communication.spp.BluetoothModeSpp
import org.beldetec.android.sdk.context.RecordContext

class RecordModeSpp(mode: ICommunicationMode? = null,recordContext: RecordContext) :HandleRecord(mode,recordContext) {
    /**
     * Data is dropped silently when mode is null or is not a BluetoothModeSpp.
     */
    override fun onWrite(data: ByteArray) {
        (mode as? BluetoothModeSpp)?.write(data)
    }
}
