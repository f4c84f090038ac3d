/*
 * Abstract base for Bluetooth links. It adds connecting, disconnecting, reconnecting and UUID
 * selection to the byte-level write of CommunicationMode. A companion field records the connection
 * state and is shared by every subclass instance.
 */
package org.beldetec.android.core.communication

import android.bluetooth.BluetoothDevice

abstract class BluetoothMode : CommunicationMode() {
    protected val TAG = this::class.java.simpleName

    /**
     * 蓝牙连接状态。
     * -1:断开连接状态
     * 1\2:正在连接状态
     * 3:已连接状态
     * -2:连接失败:
     * 0:初始化
     */
    companion object {
        /**
         * Lives in the companion, so all instances read and overwrite one value;
         * BluetoothModeBle's connect callbacks set it before invoking the caller's lambdas.
         */
        var communicationConnectStatus = 0
    }

    abstract fun connect(
        remote: BluetoothDevice,
        startConnect: () -> Unit,
        connectSuccess: () -> Unit,
        disConnected: () -> Unit,
        connectedFail: () -> Unit,
    )

    abstract fun disConnect(remote: BluetoothDevice? = null)

    abstract fun reConnect()

    /**
     * 设置Ble的UUID类型
     */
    abstract fun setUUIDType(type: Int)

    /**
     * 设置自定义UUID
     */
    abstract fun setUUIDCustomValue(vararg uuid: String)

}
