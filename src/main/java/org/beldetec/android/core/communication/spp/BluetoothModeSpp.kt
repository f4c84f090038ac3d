/*
 * Adapts the shared SPPManager instance to the BluetoothMode contract. connect forwards the
 * manager's connection events, first storing each stage in communicationConnectStatus and then
 * calling the matching caller lambda. write sends bytes through the manager and then reports
 * success through CommunicationMode.result. Received bytes arrive through acceptCallBack and are
 * passed to readFromCommunication. That callback is attached to the shared manager from write, so
 * incoming data reaches this mode only after at least one write.
 */
package org.beldetec.android.core.communication.spp

import android.bluetooth.BluetoothDevice

import org.beldetec.android.core.base.UUIDDefines
import org.beldetec.android.core.bluetooth.callback.ConnectCallback
import org.beldetec.android.core.bluetooth.classic.SPPManager
import org.beldetec.android.core.communication.BluetoothMode
import org.beldetec.android.core.communication.CommunicationMode
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_CONNECTED
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_CONNECTING
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_CONNECT_FAIL
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_DIS_CONNECTED
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_START_CONNECT
import org.beldetec.android.core.utils.WuQiLog

class BluetoothModeSpp : BluetoothMode() {

    /**
     * Installs the receive callback before sending, then signals success once SPPManager.write
     * returns without throwing; no result from the manager is checked here.
     */
    override fun write(data: ByteArray) {
        indicateAll()
        SPPManager.instance.write(data)
        // Blocks the calling thread for 3 ms after every write, before success is reported.
        Thread.sleep(3)
        CommunicationMode.result?.onWriteSuccess()
    }

    private val acceptCallBack = object : SPPManager.AcceptCallBack {
        override fun onAccept(data: ByteArray) {
            // Zero-length chunks are dropped, so the reader never receives empty arrays.
            if (data.size == 0) return
            readFromCommunication?.read(data)
        }
    }

    override fun connect(
        remote: BluetoothDevice,
        startConnect: () -> Unit,
        connectSuccess: () -> Unit,
        disConnected: () -> Unit,
        connectedFail: () -> Unit,
    ) {
        SPPManager.instance.connectDevice(remote, object : ConnectCallback {
            override fun onStartConnect() {
                communicationConnectStatus = WQ_STATUS_START_CONNECT
                startConnect()
            }

            override fun onConnectSuccess(device: BluetoothDevice) {
                communicationConnectStatus = WQ_STATUS_CONNECTED
                connectSuccess()
            }

            // Only records the stage; no caller lambda exists for it.
            override fun onConnecting(device: BluetoothDevice) {
                communicationConnectStatus = WQ_STATUS_CONNECTING
            }

            // Failure and disconnect events are acted on only when their address matches remote,
            // while start, connecting and success update the status for any device the manager
            // reports.
            override fun onConnectFail(device: BluetoothDevice) {
                if (device.address == remote.address) {
                    communicationConnectStatus = WQ_STATUS_CONNECT_FAIL
                    connectedFail()
                }
            }

            override fun onDisConnected(device: BluetoothDevice) {
                if (device.address == remote.address) {
                    communicationConnectStatus = WQ_STATUS_DIS_CONNECTED
                    disConnected()
                }
            }
        })
    }

    /**
     * remote is ignored; the manager drops whatever connection it currently holds.
     */
    override fun disConnect(remote: BluetoothDevice?) {
        SPPManager.instance.disConnect()
    }

    override fun reConnect() {
        SPPManager.instance.reConnect()
    }

    /**
     * Every type passes the same UUID as both arguments, and TYPE_OTA_WUQI and TYPE_OTA_2093 share
     * one value; an unmatched type leaves the manager's UUIDs unchanged.
     */
    override fun setUUIDType(type: Int) {
        when (type) {
            UUIDDefines.TYPE_OTA_WUQI -> SPPManager.instance
                .setUUID("00007034-0000-1000-8000-00805F9B34FB", "00007034-0000-1000-8000-00805F9B34FB")
            UUIDDefines.TYPE_CLI_WUQI -> SPPManager.instance
                .setUUID("00007033-0000-1000-8000-00805F9B34FB", "00007033-0000-1000-8000-00805F9B34FB")
            UUIDDefines.TYPE_DUMP_WUQI -> SPPManager.instance
                .setUUID("00007035-0000-1000-8000-00805F9B34FB", "00007035-0000-1000-8000-00805F9B34FB")
            UUIDDefines.TYPE_OTA_2093 -> SPPManager.instance
                .setUUID("00007034-0000-1000-8000-00805F9B34FB", "00007034-0000-1000-8000-00805F9B34FB")
            // 00001101-0000-1000-8000-00805F9B34FB is the standard Serial Port Profile UUID.
            UUIDDefines.TYPE_CLI_2093 -> SPPManager.instance
                .setUUID("00001101-0000-1000-8000-00805F9B34FB", "00001101-0000-1000-8000-00805F9B34FB")
            UUIDDefines.TYPE_RECORD -> SPPManager.instance
                .setUUID("00002024-0000-1000-8000-00805F9B34FB", "00002024-0000-1000-8000-00805F9B34FB")
        }
    }

    /**
     * Exactly two strings are required and are passed in order, for example ("A", "B") gives
     * setUUID("A", "B"); any other count only logs and changes nothing.
     */
    override fun setUUIDCustomValue(vararg uuid: String) {
        if (uuid.size == 2) {
            SPPManager.instance.setUUID(uuid[0], uuid[1])
        } else {
            WuQiLog.writeLogD(TAG, "SPP UUID size is error")
        }
    }

    // Make sure SPPManager delivers received data to this mode's callback
    private fun indicateAll() {
        // The anonymous object has no equals override, so this is an identity check, and the
        // manager is reassigned only when another callback is installed.
        if (SPPManager.instance.acceptCallBack != acceptCallBack)
            SPPManager.instance.acceptCallBack = acceptCallBack
    }
}
