/*
 * Runs a Bluetooth Low Energy scan filtered to one manufacturer id and passes each newly seen,
 * connectable device to the BaseScanner hooks. startScan calls the base startScan first. When the
 * adapter is enabled, that runs this class's cancelScan, which stops any earlier scan and reports
 * it finished before a new one begins. Results arrive on the ScanCallback, which records devices
 * in the shared set and takes their name from the advertising data when that decodes to non-blank
 * text. cancelScan stops the scan and hands the collected set to onScanFinished.
 */
package org.beldetec.android.core.bluetooth.scanner

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.util.SparseArray

import org.beldetec.android.core.bluetooth.callback.BtScanCallback
import org.beldetec.android.core.utils.ByteUtil
import org.beldetec.android.core.utils.WuQiLog

@SuppressLint("MissingPermission")
class BLEScanner(private val context: Context) : BaseScanner(context) {

    /**
     * This is null when the adapter is missing or offers no LE scanner, and every scan call is
     * then skipped.
     */
    private val leScanner: BluetoothLeScanner? = bluetoothAdapter?.bluetoothLeScanner

    private val callback: ScanCallback = object : ScanCallback() {
        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            WuQiLog.logE(TAG,"onScanFailed $errorCode")
        }

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device: BluetoothDevice = result.device
            val rssi: Int = result.rssi
            // This is read before the add below, so a larger set afterwards means the device is
            // new; repeated advertisements of a known device are not reported again.
            val size: Int = blueDevicesSet.size
            val manufacturerSpecificData: SparseArray<ByteArray>? =result.scanRecord?.manufacturerSpecificData
            var manufacturerName: String? = result.device?.name
            // Results without a manufacturer data array are neither stored nor reported.
            if (manufacturerSpecificData != null) {
                if (manufacturerSpecificData.size() != 0) {
                    //厂商信息
                    val data = manufacturerSpecificData.get(manufacturerSpecificData.keyAt(0))!!
                    // 去掉前 6 字节，其余按 UTF-8 解码为名称
                    val manufacturerData = if (data.size > 6) {
                        // For a 10-byte payload this passes offset 6 and count 4; payloads of 6
                        // bytes or fewer give an empty name.
                        ByteUtil.copyByte(data, 6, data.size - 6)
                    } else {
                        ByteArray(0)
                    }
                    val manufacturerNameData = manufacturerData.toString(Charsets.UTF_8)
                    WuQiLog.logI(
                        TAG, """
                            Scanning address=${result.device.address}
                            manufacturerSpecificData=${ByteUtil.bytesToHexString(data,false)}
                            result.isConnectable=${result.isConnectable}
                            deviceName = $manufacturerName
                            manufacturerName = $manufacturerNameData
                    """.trimIndent()
                    )

                    // A blank decode keeps the advertised device name, which may itself be null.
                    if (manufacturerNameData.isNotBlank()){
                        manufacturerName = manufacturerNameData
                    }
                }
                blueDevicesSet.add(device)
                // Non-connectable devices still go into the set and appear in the finished list,
                // but get no onScanning call.
                if (size < blueDevicesSet.size && result.isConnectable) {
                    onScanning(device, rssi,manufacturerName,result.isConnectable)
                }
            }
        }
    }

    override fun startScan(btScanCallback: BtScanCallback) {
        super.startScan(btScanCallback)
        // This is only still true here if the base class skipped cancelScan because the adapter is
        // off or missing.
        if (scanning) return

        blueDevicesSet.clear()

        //Only report advertisements that carry manufacturer data for company id 0x076E.
        val scanFilter = ScanFilter.Builder()
            .setManufacturerData(
                0x076E,
                ByteArray(0)
            )
            .build()

        leScanner?.run {
            startScan(
                listOf(scanFilter),
                ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setLegacy(false).build(),
                callback
            )
            // This runs only when a scanner exists, so without one scanning stays false and the
            // caller gets no start event.
            onScanStarted()
        }


    }

    override fun cancelScan() {
        super.cancelScan()
        if (scanning){
            leScanner?.run {
                stopScan(callback)
                // Passes a copy of the set, so later additions don't change the list already
                // delivered.
                onScanFinished(blueDevicesSet.toList())
            }
        }
    }

}
