/*
 * Finds classic Bluetooth devices through adapter discovery and passes the system's discovery
 * broadcasts on to the BaseScanner hooks. startScan registers a receiver for discovery started,
 * discovery finished and device found, then starts discovery. The started broadcast sets the
 * scanning flag, and each found broadcast adds the device to the shared set. cancelScan stops
 * discovery and reports the set, and close unregisters the receiver.
 */
package org.beldetec.android.core.bluetooth.scanner

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import org.beldetec.android.core.bluetooth.callback.BtScanCallback

@SuppressLint("MissingPermission")
class SppScanner(private val context: Context) : BaseScanner(context) {

    /**
     * Guards unregisterReceiver, which throws for a receiver that is not registered.
     */
    private var receiverRegistered = false

    private val btDiscoveryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action != null) {
                when (action) {
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                        onScanStarted()
                    }
                    // Finishing is not reported here; the finished list comes only from
                    // cancelScan.
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    }
                    BluetoothDevice.ACTION_FOUND -> {
                        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                            ?: return
                        // The RSSI extra is a short, and it is widened to Int for the callback.
                        val rssi = intent.extras?.getShort(BluetoothDevice.EXTRA_RSSI)!!
                        // Devices without a name are still stored and reach the finished list, but
                        // get no onScanning call.
                        blueDevicesSet.add(device)
                        // 注意：在该广播接收机中，名称可能为 null。
                        if (device.name != null) {
                            onScanning(device, rssi.toInt())
                        }
                    }
                }
            }
        }
    }

    override fun startScan(btScanCallback: BtScanCallback) {
        super.startScan(btScanCallback)
        if (scanning) return
        blueDevicesSet.clear()
        registerBroadcast()
        //开始发送新一轮设备检测请求
        bluetoothAdapter?.startDiscovery()
    }

    override fun cancelScan() {
        super.cancelScan()
        bluetoothAdapter?.cancelDiscovery()
        // This runs even when no scan was active, because the base early return ends only the
        // super call. So a startScan with the adapter on first reports the previous set as
        // finished.
        onScanFinished(blueDevicesSet.toList())
    }

    /**
     * 注册扫描总线
     */
    private fun registerBroadcast(){
        val intentFilter = IntentFilter().apply {
            //与扫描相关的事件与动作
            addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED) //扫描开始
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) //扫描完毕
            addAction(BluetoothDevice.ACTION_FOUND) //扫描到一个设备
        }
        // The receiver is registered on every startScan that gets past the scanning check.
        context.registerReceiver(btDiscoveryReceiver, intentFilter)
        receiverRegistered = true
    }

    /**
     * 取消注册扫描总线
     */
    private fun unRegisterBroadcast(){
        if (!receiverRegistered) return
        context.unregisterReceiver(btDiscoveryReceiver)
        receiverRegistered = false
    }

    override fun close() {
        super.close()
        unRegisterBroadcast()
    }

}
