/*
 * Tracks one device's connection state and turns each change of connState into the matching
 * ConnectCallback call. Subclasses set currentDevice and then assign connState. The setter needs a
 * non-null currentDevice for every state except Idle, because it dereferences the device with !!.
 */
package org.beldetec.android.core.bluetooth

import android.bluetooth.BluetoothDevice
import org.beldetec.android.core.bluetooth.callback.ConnectCallback
import org.beldetec.android.core.utils.WuQiLog

abstract class BaseController {


    private val TAG = this::class.java.simpleName


            /**
             * Only subclasses can install the listener; while it is null, state changes are still
             * stored but nobody is notified.
             */
            var connectCallback: ConnectCallback? = null
        protected set



    protected var currentDevice: BluetoothDevice? = null

    //这个属性是内部控制的，外部应该调用不到被设置，
    //所以使用 protected修饰set
    var connState: BluetoothStatus = BluetoothStatus.Idle
        protected set(value) {

                // Logs every assignment, including a repeat of the current state that the check
                // below then drops.
                WuQiLog.logE(TAG, "BluetoothStatus $field --->change to---> $value")
            // DisConnected and ConnectFail are plain classes, so two separate instances never
            // compare equal and each one fires its callback again.
            if (field != value) {
                when (value) {
                    BluetoothStatus.Connected -> {
                        connectCallback?.onConnectSuccess(currentDevice!!)
                    }
                    BluetoothStatus.Connecting -> {
                        connectCallback?.onConnecting(currentDevice!!)
                    }
                    is BluetoothStatus.DisConnected -> {
                        // field still holds the old state here, because it is only overwritten at
                        // the end. For example, Connecting to DisConnected reports onConnectFail,
                        // Connected to DisConnected reports onDisConnected, and Idle to
                        // DisConnected only logs.
                        if(field == BluetoothStatus.Connecting){
                            //认为连接失败
                            connectCallback?.onConnectFail(currentDevice!!)
                        }else
                        if (field == BluetoothStatus.Connected) {
                            //认为是断开连接了
                            connectCallback?.onDisConnected(currentDevice!!)
                        } else {
                            WuQiLog.logE(TAG, "有其他未知情况")
                        }
                    }
                    is BluetoothStatus.ConnectFail -> {
                        connectCallback?.onConnectFail(currentDevice!!)
                    }
                    BluetoothStatus.Idle -> {

                    }
                }
                // Assigned after the callbacks, so a listener that reads connState during the call
                // sees the previous state.
                field = value
            }
        }

}
