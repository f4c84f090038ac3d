/*
 * Notification listener; unlike IndicateCallback, changed data may arrive as null.
 */
package org.beldetec.android.core.bluetooth.callback

interface NotifyCallback {
    fun onNotifySuccess()
    fun onNotifyFailure()
    fun onCharacteristicChanged(data: ByteArray?)
}
