/*
 * Upgrade transport that writes frames only when the wrapped mode is a BLE connection.
 */
package org.beldetec.android.sdk.upgrade

import org.beldetec.android.core.communication.ICommunicationMode
import org.beldetec.android.core.communication.ble.BluetoothModeBle

class UpgradeModeBle (mode: ICommunicationMode? = null): HandleUpgrade(mode) {

    /**
     * The safe cast silently drops the data when mode is not BluetoothModeBle.
     */
    override fun onWrite(data: ByteArray) {
        (mode as? BluetoothModeBle)?.write(data)
    }

    override fun initState(otaState: UpgradeOTAState) {
        state = otaState
    }
}
