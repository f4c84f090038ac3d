/*
 * Holds the state and callback plumbing shared by the scanners: a scanning flag, a set of found
 * devices, and the adapter looked up once at construction. Subclasses call startScan and
 * cancelScan through super. They then drive the BtScanCallback through onScanStarted, onScanning
 * and onScanFinished, which keep the flag in step.
 */
package org.beldetec.android.core.bluetooth.scanner

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context

import org.beldetec.android.core.bluetooth.callback.BtScanCallback
import org.beldetec.android.core.bluetooth.callback.BtScanner
import org.beldetec.android.core.utils.BtUtils
import org.beldetec.android.core.utils.WuQiLog

@SuppressLint("MissingPermission")
abstract class BaseScanner(context: Context) : BtScanner {

    protected val TAG :String = this.javaClass.simpleName

    protected var scanning = false
    protected val blueDevicesSet: MutableSet<BluetoothDevice> by lazy { HashSet() }
    protected val bluetoothAdapter: BluetoothAdapter? = BtUtils.getBluetoothAdapter(context)

    /**
     * 开启蓝牙
     */
    fun enableBluetooth(): Boolean {
        // Returns false when the adapter is missing or already on; otherwise it returns the result
        // of enable().
        return if (bluetoothAdapter != null &&  bluetoothAdapter?.isEnabled == false) {
            bluetoothAdapter?.enable() ?: false
        } else false
    }

    /**
     * 发现蓝牙设备事件
     */
    private var scanCallback: BtScanCallback? = null

    override fun startScan(btScanCallback: BtScanCallback) {
        WuQiLog.logI(TAG, "--startScan scanning=$scanning--")
        this.scanCallback = btScanCallback
        bluetoothAdapter?.run {
            // cancelScan is overridable, so this runs the subclass version and ends a scan still
            // in progress before the subclass starts a new one.
            if(isEnabled) cancelScan()
        }
    }

    override fun cancelScan() {
        // This early return skips only the base clean-up; subclass overrides keep running after
        // super returns.
        if (!scanning) return
        WuQiLog.logI(TAG, "--cancelScan scanning=$scanning--")
        bluetoothAdapter?.run {
            if (isDiscovering) {
                blueDevicesSet.clear()
            }
        }
    }

    override fun close() {
        WuQiLog.logI(TAG, "--close--")
        cancelScan()
        // The callback is cleared only after cancelScan, so a final onScanFinished can still reach
        // it.
        this.scanCallback = null
    }

    fun onScanStarted() {
        // Repeated start events are ignored, so the callback sees one onScanStarted per scan.
        if (scanning) return
        scanning = true
        scanCallback?.onScanStarted()
    }

    fun onScanning(
        device: BluetoothDevice, rssi: Int,
        manufacturerName: String? = null,connectable: Boolean = true
    ) {
        scanCallback?.onScanning(device, rssi,manufacturerName,connectable)
    }

    fun onScanFinished(findDevices: List<BluetoothDevice>) {
        scanning = false
        scanCallback?.onScanFinished(findDevices)
    }
}
