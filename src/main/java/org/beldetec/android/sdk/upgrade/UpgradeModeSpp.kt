/*
 * Upgrade transport that writes frames only when the wrapped mode is an SPP connection.
 */
package org.beldetec.android.sdk.upgrade

import org.beldetec.android.core.communication.ICommunicationMode
import org.beldetec.android.core.communication.spp.BluetoothModeSpp

class UpgradeModeSpp(mode: ICommunicationMode? = null): HandleUpgrade(mode) {

    /**
     * The safe cast silently drops the data when mode is not BluetoothModeSpp.
     */
    override fun onWrite(data: ByteArray) {
        (mode as? BluetoothModeSpp)?.write(data)
    }

    override fun initState(otaState: UpgradeOTAState) {
        state = otaState
    }
}
