/*
 * Wraps Bluetooth system services and calls BluetoothDevice pairing methods by name through
 * reflection. The bonding, PIN and pairing helpers look up a method on the given class and invoke
 * it on the device. Most of them pass reflection and cast failures to the caller, while setPin
 * catches them and returns false.
 */
package org.beldetec.android.core.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context

object BtUtils {

    fun getBluetoothManager(context: Context): BluetoothManager {
        return context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    /**
     * Returns null when the system service has no adapter.
     */
    fun getBluetoothAdapter(context: Context): BluetoothAdapter? {
        return getBluetoothManager(context).adapter
    }

    /**
     * The adapter throws IllegalArgumentException for a malformed address; that case, and a
     * missing adapter, both yield null.
     */
    fun getRemoteDevice(context: Context, address: String): BluetoothDevice? {
        return try {
            val bluetoothAdapter = getBluetoothAdapter(context)
            bluetoothAdapter?.getRemoteDevice(address)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }
    }

    @Throws(Exception::class)
    fun createBond(btDevice: BluetoothDevice): Boolean {
        // getMethod finds public and inherited methods, so a missing method or a non-Boolean
        // result throws to the caller.
        val method = btDevice.javaClass.getMethod("createBond")
        val returnValue = method.invoke(btDevice)
        return returnValue as Boolean
    }

    @Throws(Exception::class)
    fun removeBond(btDevice: BluetoothDevice?): Boolean {
        // A null device returns false before any reflection.
        if (btDevice == null) return false
        val method = btDevice.javaClass.getMethod("removeBond")
        val returnValue = method.invoke(btDevice)
        return returnValue as Boolean
    }

    @Throws(Exception::class)
    fun setPin(btClass: Class<out BluetoothDevice?>, btDevice: BluetoothDevice?, str: String): Boolean {
        try {
            // getDeclaredMethod searches only methods declared directly on btClass, not inherited
            // ones, and the PIN is encoded with Kotlin's default UTF-8.
            val setPinMethod = btClass.getDeclaredMethod("setPin", ByteArray::class.java)
            val returnValue = setPinMethod.invoke(btDevice, str.toByteArray())
            // Any exception, including a failed Boolean cast here, is caught below, so this method
            // returns false instead of throwing.
            WuQiLog.logI("returnValue", "" + returnValue as Boolean)
            return returnValue
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    @Throws(Exception::class)
    fun cancelPairingUserInput(btClass: Class<*>, device: BluetoothDevice?): Boolean {
        val cancelPairingUserInputMethod = btClass.getMethod("cancelPairingUserInput")
        val returnValue = cancelPairingUserInputMethod.invoke(device)
        return returnValue as Boolean
    }

    @Throws(Exception::class)
    fun cancelBondProcess(btClass: Class<*>, device: BluetoothDevice?): Boolean {
        val cancelBondProcessMethod = btClass.getMethod("cancelBondProcess")
        val returnValue = cancelBondProcessMethod.invoke(device)
        return returnValue as Boolean
    }

    @Throws(Exception::class)
    fun setPairingConfirmation(btClass: Class<*>, device: BluetoothDevice?, isConfirm: Boolean) {
        // The primitive boolean type is required for the lookup to match, and the invoked method's
        // return value is discarded.
        val setPairingConfirmation = btClass.getDeclaredMethod("setPairingConfirmation", Boolean::class.javaPrimitiveType)
        setPairingConfirmation.invoke(device, isConfirm)
    }

    /**
     * Logs the names of public methods and fields, including inherited ones, each method with its
     * index, and only prints any exception.
     */
    fun printAllInform(clsShow: Class<*>) {
        try {
            // 取得所有方法
            val allMethods = clsShow.methods
            var i = 0
            while (i < allMethods.size) {
                WuQiLog.logI("method name", allMethods[i].name + ";and the i is:" + i)
                i++
            }

            // 取得所有字段
            val allFields = clsShow.fields
            var j = 0
            while (j < allFields.size) {
                val fieldName = allFields[j].name
                WuQiLog.logI("Field name", fieldName)
                j++
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
