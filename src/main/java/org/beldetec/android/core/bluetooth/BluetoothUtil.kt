/*
 * Checks whether Bluetooth can be used and forwards adapter on and off changes to listeners. The
 * check runs in a fixed order: adapter present, GPS provider enabled, adapter enabled. It maps the
 * outcome to a code and then to one BluetoothPermission call. A broadcast receiver turns
 * ACTION_STATE_CHANGED broadcasts into BluetoothStateChanged calls. Set bluetoothAdapter and both
 * listeners before start, because null listeners are skipped silently, and pair start with
 * unregisterReceiver.
 */
package org.beldetec.android.core.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import org.beldetec.android.core.utils.WuQiLog

/**
 * 描述: 蓝牙相关的设置判断
 */

class BluetoothUtil(val context: Context) {

    /**
     * When this is left null, the check reports -1 (not supported) whatever the GPS state.
     */
    var bluetoothAdapter: BluetoothAdapter? = null
    var changed: BluetoothStateChanged? = null
    var bluetoothPermission: BluetoothPermission? = null

    private val TAG = this::class.java.simpleName

    //如果蓝牙状态改变，不使用本方法，应直接使用BluetoothUtil.changed进行监听
    private val bluetoothStateChangedReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    //状态改变
                    when (intent?.action) {
                        BluetoothAdapter.ACTION_STATE_CHANGED -> {
                            //蓝牙状态变更
                            val blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                            // Any state value not listed here is dropped without a log.
                            when (blueState) {
                                BluetoothAdapter.STATE_ON -> {
                                    //1.蓝牙已经打开
                                    WuQiLog.logI(TAG, "bluetoothStateChangedReceiver onReceive---------蓝牙已经打开")
                                    changed?.stateOn()
                                }
                                BluetoothAdapter.STATE_OFF -> {
                                    //2.蓝牙已经关闭
                                    WuQiLog.logI(TAG, "bluetoothStateChangedReceiver onReceive---------蓝牙已经关闭")
                                    changed?.stateOff()
                                }
                                BluetoothAdapter.STATE_TURNING_OFF -> {
                                    //3.蓝牙正在关闭中
                                    WuQiLog.logI(TAG, "bluetoothStateChangedReceiver onReceive---------蓝牙正在关闭中")
                                    changed?.stateTurningOff()
                                }
                                BluetoothAdapter.STATE_TURNING_ON -> {
                                    //4.蓝牙正在打开中
                                    WuQiLog.logI(TAG, "bluetoothStateChangedReceiver onReceive---------蓝牙正在打开中")
                                    changed?.stateTurningOn()
                                }
                            }
                        }
                    }
                }
            }


    /**
     * The readiness result is delivered before the receiver is registered, so the listener may
     * react before state changes are being observed.
     */
    fun start() {
        handleBluetoothPermission()

        //暂时注册一个蓝牙状态监听广播
        registerStateChangedBroadcast()
    }

    fun registerStateChangedBroadcast() {
        //暂时注册一个蓝牙状态监听广播
        val filter = IntentFilter()
        //蓝牙状态改变
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        context.registerReceiver(bluetoothStateChangedReceiver, filter)
    }

    /**
     * 处理结果
     * 0     -- success
     * -1    -- 不支持蓝牙,程序退出
     * -2    -- 需要设置位置权限,开启GPS
     * -3    -- 需要打开蓝牙
     */
    private fun checkBluetoothPermission(): Int {
        // The order of the checks decides the code. With GPS off and Bluetooth off the result is
        // -2, and -3 only appears once GPS is on.
        bluetoothAdapter?.let {
            //支持蓝牙,检查当前是否已经开启GPS
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only the GPS provider is tested; network location and runtime location permission
            // are not checked here.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                //打开了gps,判断蓝牙是否打开
                if (it.isEnabled) {
                    return 0
                } else {
                    return -3
                }
            }else{
                return -2
            }
        } ?: return -1

    }

    /**
     * 处理结果
     * 0     -- success
     * -1    -- 不支持蓝牙,程序退出
     * -2    -- 需要设置位置权限,开启GPS
     * -3    -- 需要打开蓝牙
     */
    fun handleBluetoothPermission() {
        //检测蓝牙
        val checkBluetoothPermission = checkBluetoothPermission()
        // checkBluetoothPermission returns only these four codes, so exactly one listener method
        // runs when bluetoothPermission is set.
        when (checkBluetoothPermission) {
            0 -> {
                //正常支持，初始化
                bluetoothPermission?.handleNormal()
            }
            -1 -> {
                //蓝牙不支持，退出
                bluetoothPermission?.handleUnSupport()
            }
            -2 -> {
                //需要设置位置权限,开启GPS
                bluetoothPermission?.handleSetLocal()
            }
            -3 -> {
                //需要打开蓝牙
                bluetoothPermission?.openBluetooth()
            }
        }
    }

    /**
     * Implemented by callers to hear the four adapter state transitions passed on by the receiver.
     */
    interface BluetoothStateChanged {

        fun stateOn()

        fun stateOff()

        fun stateTurningOff()

        fun stateTurningOn()
    }

    /**
     * One callback for each result code of the readiness check.
     */
    interface BluetoothPermission {

        fun handleNormal()

        fun handleUnSupport()

        fun handleSetLocal()

        fun openBluetooth()
    }

    companion object {
        const val REQUEST_LOCAL_BT = 120
        const val REQUEST_ENABLE_BT = 130

    }

    fun unregisterReceiver() {
        // Exceptions from unregistering are swallowed, so this can be called even if the receiver
        // was never registered or was already removed.
        try {
            context.unregisterReceiver(bluetoothStateChangedReceiver)
        } catch (e: Exception) {
        }
    }
}
