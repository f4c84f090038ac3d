/*
 * Closed set of connection states; the two failure states carry a text info message.
 */
package org.beldetec.android.core.bluetooth

sealed class BluetoothStatus {
    object Idle : BluetoothStatus()
    object Connecting : BluetoothStatus()
    object Connected : BluetoothStatus()
    class DisConnected(var info:String) : BluetoothStatus()

    //连接失败
    class ConnectFail(var info:String) : BluetoothStatus()

}
