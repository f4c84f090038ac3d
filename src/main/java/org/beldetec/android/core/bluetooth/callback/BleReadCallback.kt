/*
 * Receives a BLE read result: bytes on success, otherwise a bare failure.
 */
package org.beldetec.android.core.bluetooth.callback

interface BleReadCallback {
    fun onReadSuccess(data: ByteArray)
    fun onReadFailure()
}
