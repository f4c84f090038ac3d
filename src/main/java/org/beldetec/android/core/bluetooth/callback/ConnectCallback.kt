/*
 * Connection lifecycle listener; SPPManager reports both disconnect broadcasts through
 * onConnectFail, not onDisConnected.
 */
package org.beldetec.android.core.bluetooth.callback

import android.bluetooth.BluetoothDevice

interface ConnectCallback {
    fun onConnecting(device: BluetoothDevice)
    fun onConnectFail(device: BluetoothDevice)
    fun onConnectSuccess(device: BluetoothDevice)
    fun onDisConnected(device: BluetoothDevice)
    fun onStartConnect()
}
