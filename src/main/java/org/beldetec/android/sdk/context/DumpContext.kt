/*
 * Coordinates a log-dump session over a Bluetooth SPP link, keeping the device chosen in the UI, a
 * UI listener and the current dump state. startDump marks the dump service as busy, installs an
 * AttachDeviceInformationState and passes this context to it through initMethod. connect checks
 * that Bluetooth is on, sets the dump UUID type and reports connect, success, disconnect and
 * failure events to the listener. The remaining public methods hand packet building and parsing to
 * one lazily created DumpProtocolInquireAndAnalyze.
 */
package org.beldetec.android.sdk.context

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

import org.beldetec.android.core.base.UUIDDefines
import org.beldetec.android.core.bluetooth.classic.SPPManager
import org.beldetec.android.core.communication.BluetoothMode
import org.beldetec.android.core.communication.ble.BluetoothModeBle
import org.beldetec.android.core.communication.spp.BluetoothModeSpp
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.callback.DumpUIListener
import org.beldetec.android.sdk.dump.AttachDeviceInformationState
import org.beldetec.android.sdk.dump.DumpLogState
import org.beldetec.android.sdk.dump.DumpModeSpp
import org.beldetec.android.sdk.dump.HandleDump
import org.beldetec.android.sdk.protocol.DumpProtocolInquireAndAnalyze

public class DumpContext {

    /**
     * 来自UI的蓝牙设备
     */
    public var bluetoothDeviceFromUI: BluetoothDevice? = null
    /**
     * Every UI notification goes through a safe call, so with no listener set the events are
     * skipped without error.
     */
    public var dumpUIListener: DumpUIListener? = null
    /**
     * Replaced on each startDump; cancelDump forwards to whichever state is current.
     */
    public var dumpLogState: DumpLogState? = null
    private val communicationMode: BluetoothMode by lazy { BluetoothModeSpp() }
    /**
     * Wraps the same lazily created communicationMode, so this handler and connect share one
     * connection object.
     */
    public val handleUpgrade: HandleDump by lazy { DumpModeSpp(communicationMode) }
    private val TAG = "DumpContext"

    public fun startDump() {
        // The status lives on DumpLogState's companion, so it is set before the first state is
        // created.
        DumpLogState.dumpStatus = DumpLogState.DUMP_IN_SERVICE
        dumpLogState = AttachDeviceInformationState()
        this.dumpLogState?.initMethod(this)
    }

    public fun cancelDump() {
        // Does nothing if startDump has not yet created a state.
        this.dumpLogState?.cancel()
    }


    public fun connect() {
        WuQiLog.logI(TAG,"dump connect connect connect connect")
        // When Bluetooth is off, the UI is prompted, the event is logged and no connection is
        // attempted.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            dumpUIListener?.showOpenBlueToothDevice()
            WuQiLog.writeLogE(TAG,"蓝牙设备关闭，请打开蓝牙设备",false,"DUMP_PROGRESS")
            return
        }
        dumpUIListener?.startConnect()
        // Set before connect so the connection is made with the dump UUID type.
        communicationMode.setUUIDType(UUIDDefines.TYPE_DUMP_WUQI)
        // bluetoothDeviceFromUI must be set first; the non-null assertion throws otherwise. The
        // first callback is left empty.
        communicationMode.connect(
            bluetoothDeviceFromUI!!,
            {
            },
            connectSuccess = {
                requestConnectionPriority()
                dumpUIListener?.showConnectSuccess()
                WuQiLog.writeLogE(TAG,"蓝牙连接成功",false,"DUMP_PROGRESS")
            },
            {
                dumpUIListener?.showDisConnected()
            },
            {
                dumpUIListener?.showConnectFail()
                WuQiLog.writeLogE(TAG,"蓝牙连接失败",false,"DUMP_PROGRESS")
            })
    }

    public fun reConnectSppBluetooth() {
        // Goes through the SPPManager singleton rather than communicationMode, disconnecting
        // before reconnecting.
        SPPManager.instance.disConnect()
        SPPManager.instance.reConnect()
    }

    private fun requestConnectionPriority() {
        // The as? cast yields null unless the mode is a BluetoothModeBle, in which case no
        // priority request is made.
        val bluetoothModeBle: BluetoothModeBle? = communicationMode as? BluetoothModeBle
        bluetoothModeBle?.requestConnectionPriority()
    }

    //////////////////////////////////// 无氧协议封装，解封装 /////////////////////////////////////////
    private val dumpProtocolInquireAndAnalyze: DumpProtocolInquireAndAnalyze by lazy {
        // Created on first use by any of the packing or parsing methods below.
        DumpProtocolInquireAndAnalyze()
    }

    public fun packagingHeaderAndFooterByWuQi(data: ByteArray): ByteArray {
        return dumpProtocolInquireAndAnalyze.packagingHeaderAndFooterByWuQi(data)
    }

    /**
     * Reverses packagingHeaderAndFooterByWuQi, removing the header and footer from a response.
     */
    public fun deblockingHeaderAndFooterByWuQi(response: ByteArray): ByteArray {
        return dumpProtocolInquireAndAnalyze.deblockingHeaderAndFooterByWuQi(response)
    }

    /**
     * Each attach method builds a request packet, and its analysis partner parses the device's
     * reply into an Array<Any?>.
     */
    public fun attachDeviceInformation(): ByteArray {
        return dumpProtocolInquireAndAnalyze.attachDeviceInformation()
    }

    public fun analysisDeviceInformation(response: ByteArray): Array<Any?> {
        return dumpProtocolInquireAndAnalyze.analysisDeviceInformation(response)
    }

    /**
     * Offset and length arrive already encoded as byte arrays.
     */
    public fun attachFlashLog(offset: ByteArray, length: ByteArray): ByteArray {
        return dumpProtocolInquireAndAnalyze.attachFlashLog(offset,length)
    }

    public fun analysisFlashLog(response: ByteArray): Array<Any?> {
        return dumpProtocolInquireAndAnalyze.analysisFlashLog(response)
    }

    public fun attachFinish(): ByteArray {
        return dumpProtocolInquireAndAnalyze.attachFinish()
    }

    public fun analysisFinish(response: ByteArray): Array<Any?> {
        return dumpProtocolInquireAndAnalyze.analysisFinish(response)
    }

    public fun attachRoleSwitch(): ByteArray {
        return dumpProtocolInquireAndAnalyze.attachRoleSwitch()
    }

    public fun analysisRoleSwitch(response: ByteArray): Array<Any?> {
        return dumpProtocolInquireAndAnalyze.analysisRoleSwitch(response)
    }


}
