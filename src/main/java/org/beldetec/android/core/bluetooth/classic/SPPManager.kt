/*
 * Puts Classic Bluetooth SPP work behind one app-wide singleton: scanning goes to an SppScanner,
 * while connecting, writing and reconnecting go to an SppController built with an inner data
 * listener. Bytes read by the controller reach callers through acceptCallBack. After
 * registerBroadcast, a receiver watches ACL disconnect broadcasts for the address last passed to
 * connectDevice. It turns each match into onConnectFail followed by a connection-state reset.
 * UUIDs are stored on the SppController type, and setUUID replaces the defaults set in init.
 */
package org.beldetec.android.core.bluetooth.classic

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import org.beldetec.android.core.bluetooth.BaseManager
import org.beldetec.android.core.bluetooth.callback.BtScanCallback
import org.beldetec.android.core.bluetooth.callback.ConnectCallback
import org.beldetec.android.core.bluetooth.scanner.SppScanner
import org.beldetec.android.core.utils.AppUtils
import org.beldetec.android.core.utils.WuQiLog

/**
 * @desc :
 * 0、提供交互 开启蓝牙
 * 1、提供扫描 扫描/取消扫描
 * 2、提供连接 连接/重连/断开
 * 3、提供交互 写入数据等
 * 4、监听蓝牙断开及配对请求广播

 */
@SuppressLint("StaticFieldLeak")
class SPPManager : BaseManager() {

    /**
     * Full class name, used as the log tag.
     */
    private val TAG = javaClass.name
    private var context: Application = AppUtils.app
    private val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * Nullable but assigned in init, so every use goes through ?.
     */
    private var scanner: SppScanner?
    private var bluetoothConnector: SppController?
    private var targetAddress: String? = null

    companion object {
        val instance: SPPManager
            get() = SppManagerHolder.sSppManager
    }

    /**
     * The holder is initialized on first access of instance, so the singleton and its init block
     * are created lazily and only once.
     */
    private object SppManagerHolder {
        val sSppManager = SPPManager()
    }

    /**
     * Calls the setters on the SppController type, not on this instance.
     */
    fun setUUID(secureUuid: String, insecureUuid: String) {
        SppController.setInsecureUuid(insecureUuid)
        SppController.setSecureUuid(secureUuid)
    }

    /**
     * spp交互
     */
    private var sppDataInteraction = object : SppController.SppDataInteraction {
        // Forwards every read buffer to acceptCallBack; if no listener is set, the data is
        // dropped.
        override fun messageRead(buffer: ByteArray) {
            acceptCallBack?.onAccept(buffer)
        }

        // Write results are ignored here, so write() gives callers no success signal.
        override fun messageWrite(buffer: ByteArray, result: Boolean) {
        }

    }

    /**
     * 注册广播
     */
    fun registerBroadcast() {
        val actionFilter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
            addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
        }
        // The receiver gets nothing until this is called.
        context.registerReceiver(btDiscoveryReceiver, actionFilter)
    }

    fun enableBluetooth() {
        scanner?.enableBluetooth()
    }

    /**
     * 蓝牙状态广播
     */
    private val btDiscoveryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            when (intent?.action) {
                BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED,
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    // 请求断开
                    val remote = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                            ?: return
                    // Returns only when a target is set and differs. For example, target
                    // AA:BB:CC:DD:EE:FF still matches a broadcast for aa:bb:cc:dd:ee:ff, and a
                    // null target lets every device through.
                    if (targetAddress?.equals(remote.address, ignoreCase = true) == false) return
                    WuQiLog.logI("ACTION_ACL_DISCONNECTED", " 蓝牙断开 ${remote.address}")
                    // Both disconnect actions are reported as a connect failure before the state
                    // is reset.
                    bluetoothConnector?.connectCallback?.onConnectFail(remote)
                    //无法连接
                    bluetoothConnector?.resetConnState()
                    WuQiLog.logI(TAG, " bluetoothChatService?.state ${bluetoothConnector?.connState} 但是不通知bluetoothChatService修改UI")

                }
                BluetoothDevice.ACTION_PAIRING_REQUEST -> {
                    // 请求配对
                    val remote = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                            ?: return
                    // Pairing requests are only logged; no reply is sent from here.
                    WuQiLog.logI("BluetoothSpp", " ACTION_PAIRING_REQUEST " + remote.address)
                }
            }
        }

    }

    /**
     * Must stay after sppDataInteraction, because Kotlin runs initializers and init blocks in
     * textual order; placed above it, the controller would receive null.
     */
    init {
        scanner = SppScanner(context)
        bluetoothConnector = SppController(sppDataInteraction)
        // Secure and insecure UUIDs default to the same value.
        SppController.setInsecureUuid("00001101-0000-1000-8000-00805F9B34FB")
        SppController.setSecureUuid("00001101-0000-1000-8000-00805F9B34FB")
    }


    /**
     * ==================scan==========
     */


    /**
     * 扫描设备
     */
    fun scanDevice(scanCallback: BtScanCallback) {
        scanner?.startScan(scanCallback)
    }

    fun cancelScan() {
        scanner?.cancelScan()
    }


    /**
     * =============connect===========
     */

    /**
     * 断开
     */
    fun disConnect() {
        WuQiLog.logI(TAG, "disConnect ")
        bluetoothConnector?.stop()
    }

    fun connectDevice(device: BluetoothDevice, connectCallBack: ConnectCallback? = null) {

        // Stops any running scan first; the address overload below does not.
        cancelScan()
        // Set before connecting, so the receiver already filters on this device.
        targetAddress = device.address
        bluetoothConnector?.connect(device, true)
        // The callback is attached only after connect has been called.
        connectCallBack?.let { bluetoothConnector?.addConnectCallback(it) }
    }

    fun connectDevice(address: String, connectCallBack: ConnectCallback? = null) {
        targetAddress = address
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        bluetoothConnector?.connect(bluetoothAdapter.getRemoteDevice(address)!!, true)
        connectCallBack?.let { bluetoothConnector?.addConnectCallback(it) }

    }

    /**
     * Returns a device object for any well-formed uppercase address such as 00:11:22:AA:BB:CC,
     * with no discovery needed; malformed input throws.
     */
    fun attachDeviceFormMac(address: String): BluetoothDevice {
        return bluetoothAdapter.getRemoteDevice(address)
    }


    /**
     * Receives each buffer passed to messageRead.
     */
    var acceptCallBack: AcceptCallBack? = null

    /**
     * 写入数据
     */
    fun write(out: ByteArray) {
        bluetoothConnector?.write(out)
    }

    fun reConnect() {
        bluetoothConnector?.reConnect()
    }

    interface AcceptCallBack {
        fun onAccept(data: ByteArray)
    }


}
