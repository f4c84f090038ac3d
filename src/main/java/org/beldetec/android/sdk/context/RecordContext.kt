/*
 * Runs a recording session over a serial Bluetooth link: the caller sets a device and a listener,
 * calls connect, then startRecord and later endRecord. Commands come from one lazily built
 * protocol object and are written through a RecordModeSpp handler that wraps the same SPP mode
 * used for connecting. Incoming bytes go back to that protocol object through receiveOriginalData.
 * endRecord blocks the calling thread, then reads the collected left and right data from the
 * protocol object and writes each to its own file.
 */
package org.beldetec.android.sdk.context

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.beldetec.android.core.base.UUIDDefines
import org.beldetec.android.core.bluetooth.classic.SPPManager
import org.beldetec.android.core.communication.BluetoothMode
import org.beldetec.android.core.communication.ble.BluetoothModeBle
import org.beldetec.android.core.communication.spp.BluetoothModeSpp
import org.beldetec.android.core.communication.state.ConnectStatusDefine.WQ_STATUS_DIS_CONNECTED
import org.beldetec.android.core.utils.WuQiFileUtils
import org.beldetec.android.core.utils.WuQiFileUtils.prefixTime
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.callback.RecordUIListener
import org.beldetec.android.sdk.protocol.RecordProtocolInquireAndAnalyze
import org.beldetec.android.sdk.record.HandleRecord
import org.beldetec.android.sdk.record.RecordModeSpp

class RecordContext {

    private val TAG = "RecordContext"

    /**
     * One shared instance builds the start and end commands, parses incoming bytes and holds the
     * data that endRecord reads, so it must not be replaced mid-session.
     */
    private val recordProtocolInquireAndAnalyze: RecordProtocolInquireAndAnalyze by lazy {
        RecordProtocolInquireAndAnalyze()
    }

    /**
     * Must be set before connect, which dereferences it with !! and throws on null.
     */
    private var bluetoothDeviceFromUI: BluetoothDevice? = null

    /**
     * 从UI 回调过来，然后在执行连接
     */
    fun getBluetoothDeviceFromUI(): BluetoothDevice? {
        return bluetoothDeviceFromUI;
    }
    fun setBluetoothDeviceFromUI(bluetoothDeviceFromUI: BluetoothDevice?) {
        this.bluetoothDeviceFromUI = bluetoothDeviceFromUI;
    }

    private var recordUIListener: RecordUIListener? = null
    fun getRecordUIListener(): RecordUIListener? {
        return recordUIListener;
    }

    fun setRecordUIListener(recordUIListener: RecordUIListener?) {
        this.recordUIListener = recordUIListener;
    }

    private val communicationMode: BluetoothMode by lazy {
        BluetoothModeSpp();
    }

    /**
     * The handler gets this context as well as the mode, so it can call back into it.
     */
    private val handleRecord: HandleRecord by lazy {
        RecordModeSpp(communicationMode,this);
    }

    fun startRecord() {
        val data = attachStart();
        sendData(data);
    }

    /**
     * Joins entries in queue order, e.g. ["ab", "cd"] gives "abcd"; an empty queue gives "".
     */
    private fun handleOpusString(stringArrayDeque: ArrayDeque<String>): String {
        var opusString = ""
        stringArrayDeque.forEach {
            opusString += it;
        }
        return opusString;
    }

    /**
     * Blocks until the write ends. Returns false if file creation gives null, otherwise the write
     * result. The name gets the time prefix first.
     */
    private fun storageOpusFile(opusString: String, fileName: String): Boolean {
        val result = runBlocking(CoroutineName("storage")) {
            var file = WuQiFileUtils.createFileByName(fileName.prefixTime, "Record Log", false)
            file?:return@runBlocking false
            val result = async(CoroutineName("storage_async")) {
                WuQiFileUtils.writeFileFromString(opusString, file.name)
            }
            result.await()
        }
        println("$fileName storage result=$result")
        return result;
    }

    /**
     * The end command is sent before the two-second wait, so data arriving in that window is
     * included in the read. Index 0 of the result is stored as left and index 1 as right.
     */
    fun endRecord() {
        sendData(attachEnd());
        runBlocking {
            delay(2000)
            WuQiLog.logD(TAG, "Start")
            val arrayOpusString = recordProtocolInquireAndAnalyze.attachOpusData()
            val storageLeftOpus = storageOpusFile(handleOpusString(arrayOpusString[0]), "Record_Left.ptxt")
            val storageRightOpus = storageOpusFile(handleOpusString(arrayOpusString[1]), "Record_Right.ptxt")
            WuQiLog.logD(TAG, "END")
        }
    }

    private fun sendData(data: ByteArray) {
        // While the shared status reads disconnected, nothing is written and the listener gets an
        // error code and message instead.
        if (BluetoothMode.communicationConnectStatus == WQ_STATUS_DIS_CONNECTED) {
            WuQiLog.logI(TAG, "STATUS_DIS_CONNECTED")
            recordUIListener?.updateUI(400000, "连接断开,升级失败")
            return
        }
        handleRecord.onWrite(data)
    }

    fun connect() {
        WuQiLog.logI(TAG, "dump connect connect connect connect")
        //蓝牙是否开启
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // If Bluetooth is off, the UI is asked to prompt the user and no connection is tried.
        if (!adapter.isEnabled) {
            recordUIListener?.showOpenBlueToothDevice();
            return;
        }
        recordUIListener?.startConnect();

        // The UUID type must be set before connect. The four callbacks cover an ignored event,
        // success, disconnect and failure.
        communicationMode.setUUIDType(UUIDDefines.TYPE_RECORD)
        communicationMode.connect(bluetoothDeviceFromUI!!, {}, {
            requestConnectionPriority();
            getRecordUIListener()?.showConnectSuccess();
        }, {
            getRecordUIListener()?.showDisConnected();
        }, {
            getRecordUIListener()?.showConnectFail();
        })
    }

    /**
     * Acts on the SPPManager singleton directly, not through communicationMode.
     */
    fun reConnectSppBluetooth() {
        SPPManager.instance.disConnect()
        SPPManager.instance.reConnect()
    }

    /**
     * Only a BluetoothModeBle mode is affected; for the SPP mode used here the as? cast gives null
     * and nothing is called.
     */
    private fun requestConnectionPriority() {
        (communicationMode as? BluetoothModeBle)?.requestConnectionPriority()
    }

    fun receiveOriginalData(response: ByteArray): Pair<Int, ByteArray?> {
       return recordProtocolInquireAndAnalyze.receiveOriginalData(response)
    }

    private fun attachStart(): ByteArray {
        return recordProtocolInquireAndAnalyze.attachStart();
    }

    private fun attachEnd(): ByteArray {
        return recordProtocolInquireAndAnalyze.attachEnd();
    }
}
