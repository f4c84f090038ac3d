/*
 * Manages one Android GATT client connection. connectGatt opens the connection, and the single
 * bluetoothGattCallback then handles link changes, service discovery, MTU, write, descriptor and
 * notification events. Requests such as requestMtu, notify and write return straight away, and
 * their results arrive later in the callback. For writes and notifications, the callback finds the
 * caller's listener by matching the characteristic UUID against two maps keyed by UUID string. A
 * successful connect starts service discovery, and only a successful discovery sets the state to
 * Connected. A disconnect or a failed discovery closes the handle.
 */
package org.beldetec.android.core.bluetooth.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import java.lang.reflect.Method
import java.util.UUID
import org.beldetec.android.core.bluetooth.BaseController
import org.beldetec.android.core.bluetooth.BluetoothStatus
import org.beldetec.android.core.bluetooth.callback.ConnectCallback
import org.beldetec.android.core.bluetooth.callback.MtuChangeCallback
import org.beldetec.android.core.bluetooth.callback.NotifyCallback
import org.beldetec.android.core.bluetooth.callback.WriteCallback
import org.beldetec.android.core.utils.WuQiLog

@SuppressLint("MissingPermission")
class BLEController : BaseController() {

    /**
     * Null until connectGatt gets a handle, then overwritten by each callback with the gatt it was
     * given. While it is null, requestMtu and requestConnectionPriority return false, notify and
     * write report failure, and disconnect and close do nothing.
     */
    private var bluetoothGatt: BluetoothGatt? = null
    /**
     * Only one MTU listener is held, so a later requestMtu replaces it, and onMtuChanged reports
     * to whichever listener was set last.
     */
    private var mtuChangeCallBack: MtuChangeCallback? = null

    companion object{
        /**
         * 客户端特征配置描述符 UUID，用于开启notify
         */
        private const val UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb"
    }
    private val TAG = "${BLEController::class.java.simpleName}"

    /**
     * Replaces any earlier listener, because only one connect listener is held at a time.
     */
    fun addConnectCallback(connectCallback: ConnectCallback) {
        WuQiLog.logE(TAG, "add connectCallback=$connectCallback")
        this.connectCallback = connectCallback
    }

    fun removeConnectCallback(){
        connectCallback = null
    }

    /**
     * A null device returns false and changes no state. Otherwise the state becomes Connecting and
     * any previous handle is closed before a direct (autoConnect false) connection is opened. A
     * true result only means the request was issued; the outcome arrives in
     * onConnectionStateChange.
     */
    @Synchronized
    fun connectGatt(context: Context, device: BluetoothDevice?): Boolean {
        WuQiLog.logI(TAG, "ble connect $device; ")
        if (device == null) {
            return false
        }
        currentDevice = device
        connState = BluetoothStatus.Connecting
        bluetoothGatt?.close()
        bluetoothGatt =
            device.connectGatt(context, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_AUTO)
        return bluetoothGatt != null
    }

    /**
     * Looks up BluetoothGatt's refresh method by reflection (it is not public API) and calls it to
     * drop the cached service table. Any lookup or invocation error is caught and only logged.
     */
    @Synchronized
    private fun refreshDeviceCache() {
        try {
            val refresh: Method = BluetoothGatt::class.java.getMethod("refresh")
            if (bluetoothGatt != null) {
                val success: Boolean = refresh.invoke(bluetoothGatt!!) as Boolean
                WuQiLog.logI(TAG, "refreshDeviceCache, is success:  $success")
            }
        } catch (exception: Exception) {
            WuQiLog.logE(TAG, "exception occur while refreshing device: ", exception)
        }
    }

    /**
     * Only asks the stack to drop the link. The handle is closed later, when
     * onConnectionStateChange reports STATE_DISCONNECTED.
     */
    @Synchronized
    fun disconnectGatt() {
        bluetoothGatt?.disconnect()
    }

    /**
     * Releases the handle, but the field keeps its reference; only connectGatt or a callback
     * replaces it.
     */
    @Synchronized
    fun closeBluetoothGatt() {
        bluetoothGatt?.close()
    }


    /**
     * 请求设置MTU，结果由mtuChangeCallBack回调
     * @param mtu 请求的MTU值
     * */
    fun requestMtu(mtu: Int, mtuChangeCallBack: MtuChangeCallback): Boolean {
        // The listener is stored before the request so that it is in place when onMtuChanged
        // fires. False means there is no handle or the stack refused the request.
        this.mtuChangeCallBack = mtuChangeCallBack
        return bluetoothGatt?.requestMtu(mtu) ?: false
    }

    /**
     * 请求连接优先级
     * @param connectionPriority 连接优先级
     * */
    fun requestConnectionPriority(connectionPriority: Int):Boolean{
        return bluetoothGatt?.requestConnectionPriority(connectionPriority) ?: false
    }

    /**
     * Registers the callback under the characteristic UUID string, replacing any earlier one for
     * that UUID. It then enables notifications locally and writes ENABLE_NOTIFICATION_VALUE to the
     * descriptor, which is the client configuration descriptor by default. The result of that
     * write arrives in onDescriptorWrite. Failure is reported at once if there is no handle or if
     * the service or characteristic is missing.
     */
    fun notify(
        uuidServiceString: String,
        uuidNotifyString: String,
        descriptorString: String = UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR,
        callback: NotifyCallback
    ) {
        // Registration happens before the checks below, so the entry stays in the map even when
        // failure is reported.
        synchronized(bleNotifyCallbackHashMap) { bleNotifyCallbackHashMap[uuidNotifyString] = Pair(uuidNotifyString, callback) }
        if (bluetoothGatt == null) {
            callback.onNotifyFailure()
            return
        }
        // Both strings must be valid UUID text, because UUID.fromString throws
        // IllegalArgumentException otherwise.
        bluetoothGatt?.getService(UUID.fromString(uuidServiceString))
            ?.getCharacteristic(UUID.fromString(uuidNotifyString))?.also { gattNotifyCharacteristic ->
                val descriptor =
                    gattNotifyCharacteristic.getDescriptor(UUID.fromString(descriptorString))
                bluetoothGatt!!.setCharacteristicNotification(
                    gattNotifyCharacteristic,
                    true
                )
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                bluetoothGatt!!.writeDescriptor(descriptor)
            } ?: run {
            WuQiLog.logI(TAG, "notify gattService=null")
            callback.onNotifyFailure()
            return
        }
    }


    /**
     * Calls the same reflective refresh as refreshDeviceCache but returns its result. It returns
     * false when there is no handle or the call throws.
     */
    fun refresh(): Boolean {
        try {
            val refreshMethod: Method = BluetoothGatt::class.java.getMethod("refresh", *arrayOfNulls(0))
            if (refreshMethod != null && bluetoothGatt != null) {
                val success = (refreshMethod.invoke(bluetoothGatt, *arrayOfNulls<Any>(0)) as Boolean)
                WuQiLog.logI(TAG, "refreshDeviceCache, is success:  $success")
                return success
            }
        } catch (exception: Exception) {
            WuQiLog.logI(TAG, "exception occur while refreshing device: " + exception.message)
            exception.printStackTrace()
        }
        return false
    }


    /**
     * Both maps are keyed by characteristic UUID string, and each entry holds that same string
     * plus the listener. Entries are never removed, so one registration receives every later event
     * for that UUID. Keys that differ only in letter case are separate entries, but both match the
     * case-insensitive comparisons in the callback.
     */
    private val bleNotifyCallbackHashMap = HashMap<String, Pair<String, NotifyCallback>>()
    private val bleWriteCallbackHashMap = HashMap<String, Pair<String, WriteCallback>>()

    /**
     * Fails at once if there is no handle. Otherwise it registers the callback and requires the
     * characteristic to allow PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE. When
     * writeCharacteristic accepts the request, the result arrives in onCharacteristicWrite.
     */
    fun write(uuidServiceString: String, uuidWriteString: String, data: ByteArray, callback: WriteCallback) {
        if (bluetoothGatt == null) {
            WuQiLog.logE(TAG, "writeCharacteristic the bluetoothGatt is empty")
            callback.onWriteFailure()
            return
        }
        // Registered only after the handle check, so a null handle leaves no entry. The later
        // failures below still leave this entry in place.
        synchronized(bleWriteCallbackHashMap) { this.bleWriteCallbackHashMap[uuidWriteString] = Pair(uuidWriteString, callback) }
        val gattService = bluetoothGatt!!.getService(UUID.fromString(uuidServiceString))
        if (gattService == null) {
            WuQiLog.logI(TAG, "write gattService=null")
            callback.onWriteFailure()
            return
        }
        val gattWriteCharacteristic: BluetoothGattCharacteristic? =
            gattService.getCharacteristic(UUID.fromString(uuidWriteString))
        // Infix and binds tighter than !=, so this reads (properties and mask) != 0. For example,
        // properties 0x0A (READ|WRITE) and mask 0x0C give 0x08, so the write goes ahead.
        // Properties 0x02 (READ only) give 0, so onWriteFailure is called.
        if (gattWriteCharacteristic != null &&
            gattWriteCharacteristic.properties and (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
            // setValue only stores the bytes locally; writeCharacteristic then sends them using
            // the characteristic's current write type.
            val result = gattWriteCharacteristic.setValue(data)
            if (result) {
                if(!bluetoothGatt!!.writeCharacteristic(gattWriteCharacteristic)){
                    WuQiLog.logE(TAG, "gatt writeCharacteristic fail")
                    callback.onWriteFailure()
                }
            } else {
                WuQiLog.logE(TAG, "Updates the locally stored value of this characteristic fail")
                callback.onWriteFailure()
            }
        } else {
            WuQiLog.logE(TAG, "this characteristic not support write!")
            callback.onWriteFailure()
        }
    }

    /**
     * This one object is passed to every connectGatt call. Its methods may run on a thread other
     * than the caller's, which is why the thread id is logged and why the listener maps are copied
     * under their locks.
     */
    private val bluetoothGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        /**
         * 连接状态改变
         */
        override fun onConnectionStateChange(
            gatt: BluetoothGatt?,
            status: Int,
            newState: Int
        ) {
            super.onConnectionStateChange(gatt, status, newState)
            WuQiLog.logI(TAG, "onConnectionStateChange status=$status newState=$newState currentThread: ${Thread.currentThread().id}")
            // Adopts the handle that the stack reports, so later operations use it.
            bluetoothGatt = gatt
            // Any other combination changes nothing here. For example, STATE_CONNECTED with a
            // non-zero status neither discovers services nor closes the handle.
            when {
                //status==GATT_SUCCESS且newState==STATE_CONNECTED时再去执行discoverServices()，触发发现服务回调
                status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED -> {
                    WuQiLog.logI(TAG,"onConnectionStateChange connect success ,then start discoverServices...")
                    bluetoothGatt?.discoverServices()
                }
                //断开连接后，closeBluetoothGatt()释放资源
                newState == BluetoothProfile.STATE_DISCONNECTED -> {
                    connState = BluetoothStatus.DisConnected("onConnectionStateChange BluetoothProfile.STATE_DISCONNECTED")
                    closeBluetoothGatt()
                }
            }
        }

        /**
         * 发现远端GATT服务回调
         */
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            super.onServicesDiscovered(gatt, status)
            WuQiLog.logI(TAG,"BluetoothGattCallback：onServicesDiscovered status: $status currentThread: ${Thread.currentThread().id}")
            bluetoothGatt = gatt
            // Connected is set only here, once services are known, so that the getService lookups
            // in notify and write can succeed.
            connState = when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    BluetoothStatus.Connected
                }
                else -> {
                    // The link is dropped, the cached service table is cleared by reflection, and
                    // then the handle is closed. The refresh must run before close, while the
                    // handle is still open, so that a later connection discovers services afresh.
                    disconnectGatt()
                    refreshDeviceCache()
                    closeBluetoothGatt()
                    BluetoothStatus.ConnectFail("onServicesDiscovered gatt fail")
                }
            }
        }

        /**
         * 特征值变化（notify或indicate）
         */
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            WuQiLog.logI(TAG, "onCharacteristicChanged notify or indicate value=${characteristic?.value}")
            // The copy is taken under the lock and iterated outside it. Listeners can therefore
            // register new entries from inside their callbacks without a
            // ConcurrentModificationException, and no user code runs while the lock is held.
            synchronized(bleNotifyCallbackHashMap) { HashMap(bleNotifyCallbackHashMap) }.forEach {
                val uuid = it.value.first
                val notifyCallback = it.value.second
                // When characteristic is null, toString gives "null", which matches no UUID
                // string, so no listener fires.
                if (characteristic?.uuid.toString().equals(uuid, true)) {
                    notifyCallback.onCharacteristicChanged(characteristic?.value)
                }
            }
        }

        /**
         * 蓝牙MTU值发生变化回调
         */
        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            WuQiLog.logI(TAG, "onMtuChanged mtu=$mtu")
            // Passes on the reported mtu without looking at status.
            mtuChangeCallBack?.onMtuChanged(mtu)
        }

        /**
         * 写特征值结果
         */
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            WuQiLog.logI(TAG, "onCharacteristicWrite characteristic=${characteristic?.value}")
            synchronized(bleWriteCallbackHashMap) { HashMap(bleWriteCallbackHashMap) }.forEach {
                val uuid = it.value.first
                val writeCallback = it.value.second
                if (characteristic?.uuid.toString().equals(uuid, true)) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        writeCallback.onWriteSuccess(characteristic?.value)
                    } else {
                        writeCallback.onWriteFailure()
                    }
                }
            }
        }

        /**
         * 写描述符结果，即开启notify的结果
         */
        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            super.onDescriptorWrite(gatt, descriptor, status)
            WuQiLog.logE(TAG, "onDescriptorWrite status is status=$status  descriptor=${descriptor?.uuid.toString()} descriptor?.characteristic?.uuid=${descriptor?.characteristic?.uuid.toString()}" )
            synchronized(bleNotifyCallbackHashMap) { HashMap(bleNotifyCallbackHashMap) }.forEach {
                val uuid = it.value.first
                val notifyCallback = it.value.second
                if (descriptor?.characteristic?.uuid.toString().equals(uuid, true)) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        notifyCallback.onNotifySuccess()
                    } else {
                        notifyCallback.onNotifyFailure()
                    }
                }
            }
        }
    }
}
