/*
 * Scan listener: a start signal, one call per found device, then the collected list.
 */
package org.beldetec.android.core.bluetooth.callback

import android.bluetooth.BluetoothDevice

interface BtScanCallback {
    fun onScanStarted()
    fun onScanning(device: BluetoothDevice, rssi: Int, manufacturerName: String?, connectable: Boolean)
    fun onScanFinished(devices: List<BluetoothDevice>)
}
