/*
 * Indication listener: subscribe success or failure, then each changed value.
 */
package org.beldetec.android.core.bluetooth.callback

interface IndicateCallback {
    fun onIndicateSuccess()
    fun onIndicateFailure()
    fun onCharacteristicChanged(data: ByteArray)
}
