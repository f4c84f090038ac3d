/*
 * BLE implementation of BluetoothMode built on BLEManager. connect wraps the caller's lambdas in a
 * ConnectCallback that also updates the shared status and remembers the connected device for
 * reConnect. Before the first write, notifyAll subscribes to the notify characteristic on a
 * GlobalScope coroutine guarded by a mutex, and only then sends the bytes. Incoming notifications
 * are forwarded to readFromCommunication, and write outcomes go to the companion SendResult. The
 * UUID strings must be set with setUUIDType or setUUIDCustomValue before writing, and a disconnect
 * clears isNotify so the next write subscribes again.
 */
package org.beldetec.android.core.communication.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.beldetec.android.core.base.UUIDDefines
import org.beldetec.android.core.bluetooth.ble.BLEManager
import org.beldetec.android.core.bluetooth.callback.ConnectCallback
import org.beldetec.android.core.bluetooth.callback.MtuChangeCallback
import org.beldetec.android.core.bluetooth.callback.NotifyCallback
import org.beldetec.android.core.bluetooth.callback.WriteCallback
import org.beldetec.android.core.communication.BluetoothMode
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_CONNECTED
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_CONNECTING
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_CONNECT_FAIL
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_DIS_CONNECTED
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_START_CONNECT
import org.beldetec.android.core.utils.ProtocolUtils
import org.beldetec.android.core.utils.WuQiLog

class BluetoothModeBle : BluetoothMode() {
    /**
     * Replaced on every connect; reConnect reuses the latest one, so connect must have run first.
     */
    private lateinit var bleGattCallback: ConnectCallback

    /**
     * 目标设备连接成功后对象
     */
    private var connectSuccessDevice: BluetoothDevice? = null

    /**
     * Ble蓝牙初始配置
     */
    private var isNotify = false
    /**
     * These are lateinit, so reading them before a UUID setter has assigned them throws. A type
     * that setUUIDType does not match leaves them unassigned.
     */
    private lateinit var uuidServiceString: String
    private lateinit var uuidWriteString: String
    private lateinit var uuidNotifyString: String
    private lateinit var uuidIndicateString: String
    /**
     * Rebuilt at the start of each subscription round; it only ever holds the current notify UUID.
     */
    private val notifyUuidList = mutableListOf<String>()
    /**
     * Serialises the first subscription round, so concurrent first writes subscribe once. Later
     * waiters see isNotify true and skip the round.
     */
    private val notifyMutex = Mutex()

    override fun connect(
        remote: BluetoothDevice,
        startConnect: () -> Unit,
        connectSuccess: () -> Unit,
        disConnected: () -> Unit,
        connectedFail: () -> Unit,
    ) {
        WuQiLog.logI(TAG, "connect")
        // A fresh callback for each connect captures this call's lambdas; each handler writes the
        // shared status before notifying the caller.
        bleGattCallback = object : ConnectCallback {
            override fun onStartConnect() {
                communicationConnectStatus = WQ_STATUS_START_CONNECT
                WuQiLog.logI(TAG, " onStartConnect $communicationConnectStatus")
            }

            override fun onConnecting(device: BluetoothDevice) {
                communicationConnectStatus = WQ_STATUS_CONNECTING
            }

            override fun onDisConnected(device: BluetoothDevice) {
                communicationConnectStatus = WQ_STATUS_DIS_CONNECTED
                // Cleared so that the first write on the next connection runs a new subscription
                // round.
                isNotify = false
                disConnected()
                WuQiLog.logI(TAG, "onDisConnected $communicationConnectStatus")
            }

            override fun onConnectSuccess(device: BluetoothDevice) {
                // Kept for reConnect, which dereferences it with !!, so reConnect needs a connect
                // that reached this point.
                connectSuccessDevice = device
                communicationConnectStatus = WQ_STATUS_CONNECTED
                connectSuccess()
                WuQiLog.logI(TAG, "onConnectSuccess $communicationConnectStatus")
            }

            override fun onConnectFail(device: BluetoothDevice) {
                communicationConnectStatus = WQ_STATUS_CONNECT_FAIL
                connectedFail()
                WuQiLog.logI(TAG, "onConnectFail $communicationConnectStatus")
            }

        }
        // The returned flag is only logged; the caller hears the outcome through the callback
        // handlers above.
        val connectStarted =
            BLEManager.instance.connect(remote, bleGattCallback)
        WuQiLog.logE(TAG, "BLEManager.getInstance().connect(remote) $connectStarted")
    }

    override fun disConnect(remote: BluetoothDevice?) {
        BLEManager.instance.disConnect()
    }

    override fun reConnect() {
        BLEManager.instance.connect(connectSuccessDevice!!, bleGattCallback)
    }

    /**
     * Returns at once when not yet subscribed; in that case the bytes are sent later from a
     * coroutine, after subscribing.
     */
    override fun write(data: ByteArray) {
        notifyAll {
            bleWrite(data)
        }
    }

    /**
     * Chooses one of four preset service/write/notify/indicate sets. The two CLI types use
     * identical values, and any other type changes nothing.
     */
    override fun setUUIDType(type: Int) {
        when (type) {
            UUIDDefines.TYPE_OTA_WUQI -> {
                uuidWriteString = "00002001-0000-1000-8000-00805F9B34FB"
                uuidNotifyString = "00002002-0000-1000-8000-00805F9B34FB"
                uuidServiceString = "00007033-0000-1000-8000-00805F9B34FB"
                uuidIndicateString = "00002002-0000-1000-8000-00805F9B34FB"
            }
            UUIDDefines.TYPE_CLI_WUQI -> {
                uuidNotifyString = "00001002-0000-1000-8000-00805F9B34FB"
                uuidServiceString = "00007033-0000-1000-8000-00805F9B34FB"
                uuidWriteString = "00001001-0000-1000-8000-00805F9B34FB"
                uuidIndicateString = "00001002-0000-1000-8000-00805F9B34FB"
            }
            UUIDDefines.TYPE_OTA_2093 -> {
                uuidWriteString = "77777777-7777-7777-7777-777777777777"
                uuidNotifyString = "77777777-7777-7777-7777-777777777777"
                uuidServiceString = "66666666-6666-6666-6666-666666666666"
                uuidIndicateString = "77777777-7777-7777-7777-777777777777"
            }
            UUIDDefines.TYPE_CLI_2093 -> {
                uuidNotifyString = "00001002-0000-1000-8000-00805F9B34FB"
                uuidServiceString = "00007033-0000-1000-8000-00805F9B34FB"
                uuidWriteString = "00001001-0000-1000-8000-00805F9B34FB"
                uuidIndicateString = "00001002-0000-1000-8000-00805F9B34FB"
            }
        }
    }

    override fun setUUIDCustomValue(vararg uuid: String) {
        // Expects the order service, write, notify, indicate. Any other count only logs and keeps
        // the earlier values.
        if (uuid.size == 4) {
            uuidServiceString = uuid[0]
            uuidWriteString = uuid[1]
            uuidNotifyString = uuid[2]
            uuidIndicateString = uuid[3]
        } else {
            WuQiLog.writeLogD(TAG, "BLE UUID size is error")
        }

    }

    /**
     * 写指令
     * @param data
     */
    private fun bleWrite(data: ByteArray) {
        // Success and failure are routed to the companion listener, so every instance reports to
        // the same one.
        BLEManager.instance.write(
            uuidServiceString,
            uuidWriteString,
            data,
            object : WriteCallback {
                override fun onWriteSuccess(justWrite: ByteArray?) {
                    result?.onWriteSuccess()
                }

                override fun onWriteFailure() {
                    result?.onWriteFail()
                }

            }
        )
    }

    /**
     * Suspends until the manager reports the MTU and resumes with the reported value, which may
     * differ from the value requested.
     */
    suspend fun requestMtu(mtu: Int) = suspendCoroutine<Int> { continuation ->
        BLEManager.instance.requestMtu(mtu, object : MtuChangeCallback {
            override fun onMtuChanged(mtu: Int) {
                continuation.resume(mtu);
            }
        })
    }

    /**
     * Requests high connection priority; the Boolean is whatever the manager returns.
     */
    fun requestConnectionPriority(): Boolean {
        return BLEManager.instance.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
    }

    /**
     * When already subscribed, the callback runs synchronously on the caller's thread; otherwise
     * it runs on a background coroutine.
     */
    private fun notifyAll(callback: () -> Unit) {
        WuQiLog.logI(TAG, "isNotify $isNotify");
        if (isNotify) {
            callback()
        } else {
            GlobalScope.launch {
                notifyMutex.withLock {
                    // Double check under the lock: only the first coroutine to get here
                    // subscribes, and later ones go straight to their write.
                    if (!isNotify) {
                        addNotifyUuidList()
                        suspendNotifyAll()
                    }
                }
                // Runs outside the lock, so writes released after the same round are not ordered
                // by the mutex.
                callback()
                isNotify = true
            }
        }
    }

    private suspend fun suspendNotifyAll() {
        // Subscriptions are issued 100 ms apart; with the single UUID in the list, one round takes
        // about 100 ms before join returns.
        val notify = GlobalScope.launch {
            for (uuid in notifyUuidList) {
                notify(uuid)
                delay(100)
            }
        }
        // Waiting here keeps the lock held until the whole round is done, so no write starts
        // before the last subscription request.
        notify.join()
        isNotify = true
    }

    /**
     * Ble订阅
     */
    private fun notify(uuid: String) {
        WuQiLog.logI(TAG, "发起订阅 notify $uuid ${Thread.currentThread().name}")
        BLEManager.instance.notify(
            uuidServiceString,
            uuidNotifyString,
            object : NotifyCallback {
                override fun onNotifySuccess() {
                    WuQiLog.logI(TAG, "订阅成功 $uuid")
                }

                override fun onNotifyFailure() {
                    WuQiLog.logI(TAG, "订阅失败 $uuid ")
                }

                // Non-null payloads are logged and passed to readFromCommunication; null payloads
                // are ignored.
                override fun onCharacteristicChanged(data: ByteArray?) {
                    if (data != null) {
                        WuQiLog.logI(
                            TAG,
                            "收到数据 ${ProtocolUtils.byteFormatString(data)}"
                        )
                        readFromCommunication?.read(data)
                    }
                }
            }
        )
    }

    private fun addNotifyUuidList() {
        // Cleared first so repeated rounds do not subscribe the same UUID twice.
        if (notifyUuidList.size != 0) notifyUuidList.clear()
        notifyUuidList.add(uuidNotifyString)
    }

}
