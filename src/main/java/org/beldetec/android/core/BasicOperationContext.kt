/*
 * Base class for Bluetooth operation managers. It owns one BluetoothMode, SPP or BLE, and forwards
 * connect, write, read-listener and disconnect calls to it. connect turns the mode's four
 * connection callbacks into abstract hooks for subclasses. Set ifModeSpp before anything touches
 * bluetoothMode, and call setDevice before connect.
 */
package org.beldetec.android.core

import android.bluetooth.BluetoothDevice

import org.beldetec.android.core.communication.BluetoothMode
import org.beldetec.android.core.communication.IReadFromCommunication
import org.beldetec.android.core.communication.ble.BluetoothModeBle
import org.beldetec.android.core.communication.spp.BluetoothModeSpp
import org.beldetec.android.core.utils.WuQiLog

/**
 * 操作管理器基类
 */
abstract class BasicOperationContext {

    protected val TAG: String = javaClass.simpleName
    var bluetoothDeviceFromUI: BluetoothDevice? = null
    //蓝牙模式
    protected val bluetoothMode: BluetoothMode by lazy {
        // Evaluated once, on first access, so changing ifModeSpp afterwards does not change the
        // mode in use.
        if (ifModeSpp) BluetoothModeSpp() else BluetoothModeBle()
    }
    var ifModeSpp: Boolean = true

    fun setDevice(device: BluetoothDevice) {
        bluetoothDeviceFromUI = device
    }

    /**
     * 开始连接
     */
    open fun connect() {
        // Throws NullPointerException if setDevice was never called. The callbacks re-read the
        // field, so they use the device that is set when they fire.
        bluetoothMode.connect(bluetoothDeviceFromUI!!,
                {
                    WuQiLog.writeLogI(TAG, "蓝牙连接开始")
                    startConnectMethod(bluetoothDeviceFromUI!!)
                },
                {
                    WuQiLog.writeLogI(TAG, "蓝牙连接成功")
                    connectSuccessMethod(bluetoothDeviceFromUI!!)
                },
                {
                    WuQiLog.writeLogI(TAG, "蓝牙断开连接")
                    disConnectedMethod()
                },
                {
                    WuQiLog.writeLogI(TAG, "蓝牙连接失败")
                    connectedFailMethod()
                }
        )
    }

    //定制UUID
    fun setUUIDCustomValue(vararg uuid: String) {
        bluetoothMode.setUUIDCustomValue(*uuid)
    }

    //主动断开连接
    open fun disconnectBluetooth() {
        bluetoothMode.disConnect()
    }

    //重新连接蓝牙
    open fun reConnectBluetooth() {}

    //设置蓝牙监听
    fun setReadListener(readFromCommunication: IReadFromCommunication) {
        // Like every call on bluetoothMode, this fixes the lazy SPP/BLE choice if it has not been
        // made yet.
        bluetoothMode.readFromCommunication = readFromCommunication
    }

    //写入数据
    fun write(data: ByteArray) {
        bluetoothMode.write(data)
    }

    //连接中
    abstract fun startConnectMethod(connectedDevice: BluetoothDevice)

    //连接成功
    abstract fun connectSuccessMethod(connectedDevice: BluetoothDevice)

    //连接失败
    abstract fun connectedFailMethod()

    //连接断开
    abstract fun disConnectedMethod()

}
