/*
 * Gives the whole process one facade that forwards connection, MTU, notify, write and state calls
 * to a single BLEController, and scan calls to one BLEScanner. Because every call reaches the same
 * controller, all callers share its one GATT handle and its listener maps. The instance is built
 * on the first read of instance.
 */
package org.beldetec.android.core.bluetooth.ble

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothDevice
import org.beldetec.android.core.bluetooth.BaseManager
import org.beldetec.android.core.bluetooth.BluetoothStatus
import org.beldetec.android.core.bluetooth.callback.BtScanCallback
import org.beldetec.android.core.bluetooth.callback.ConnectCallback
import org.beldetec.android.core.bluetooth.callback.MtuChangeCallback
import org.beldetec.android.core.bluetooth.callback.NotifyCallback
import org.beldetec.android.core.bluetooth.callback.WriteCallback
import org.beldetec.android.core.bluetooth.scanner.BLEScanner
import org.beldetec.android.core.utils.AppUtils
import org.beldetec.android.core.utils.BtUtils

class BLEManager : BaseManager() {

    /**
     * JVM class initialization runs once and is thread-safe, so sBleManager is created only when
     * instance is first read.
     */
    private object BLEManagerHolder {
        val sBleManager = BLEManager()
    }

    companion object {
        val instance: BLEManager
            get() = BLEManagerHolder.sBleManager
    }


    /**
     * Read once when the manager is built, and used for both connecting and scanning.
     */
    private var context: Application = AppUtils.app

    /**
     * Lazy initialization is synchronized by default, so concurrent first calls still share one
     * controller.
     */
    private val bleController: BLEController by lazy {
        BLEController()
    }

    private var scanner: BLEScanner? = null

    init {
        scanner = BLEScanner(context)
    }

    fun removeConnectCallback() {
        bleController.removeConnectCallback()
    }

    /**
     * The listener is installed before connecting so that it is in place for the first state
     * change.
     */
    fun connect(device: BluetoothDevice, connectCallback: ConnectCallback): Boolean {
        bleController.addConnectCallback(connectCallback)
        return connect(device)
    }

    @SuppressLint("MissingPermission")
    fun connect(device: BluetoothDevice): Boolean {
        return bleController.connectGatt(context, device)
    }

    /**
     * 通过蓝牙地址连接
     */
    fun connect(address: String): Boolean {
        val btAdapter = BtUtils.getBluetoothAdapter(context)
        return bleController.connectGatt(context, btAdapter?.getRemoteDevice(address))
    }

    fun requestMtu(mtu: Int, mtuChangeCallBack: MtuChangeCallback): Boolean {
        return bleController.requestMtu(mtu, mtuChangeCallBack)
    }

    fun requestConnectionPriority(connectionPriority: Int):Boolean{
        return bleController.requestConnectionPriority(connectionPriority)
    }

    fun notify(
        uuidServiceString: String,
        uuidNotifyString: String,
        callback: NotifyCallback
    ){
        bleController.notify(uuidServiceString,uuidNotifyString, callback = callback)
    }

    fun write(uuidServiceString: String, uuidWriteString:String, data: ByteArray, callback: WriteCallback){
        bleController.write(uuidServiceString,uuidWriteString,data,callback)
    }

    fun getConnState():BluetoothStatus{
        return bleController.connState
    }

    /**
     * Only requests the disconnect. The controller closes the handle when its callback sees
     * STATE_DISCONNECTED.
     */
    fun disConnect() {
        bleController.disconnectGatt()
    }

    fun refresh(): Boolean {
        return bleController.refresh()
    }

    fun scanDevice(scanCallback: BtScanCallback) {
        scanner?.startScan(scanCallback)
    }

    fun cancelScan(){
        scanner?.cancelScan()
    }

    /**
     * Closes the handle and drops the connect listener. The scanner and any notify or write
     * listeners are left unchanged.
     */
    fun close() {
        bleController.closeBluetoothGatt()
        this.removeConnectCallback()
    }
}
