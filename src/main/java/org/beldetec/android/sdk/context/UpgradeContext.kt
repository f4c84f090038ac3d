/*
 * Runs an over-the-air firmware upgrade to a Bluetooth device over BLE or SPP and reports each
 * step to an optional UI listener. connect checks that the adapter is on before delegating to the
 * base class. A successful connection requests an MTU (BLE only) and connection priority, then
 * posts a delayed device-information inquiry whose reply is parsed by deviceInfo. startUpgradeOTA
 * creates a fresh OTA state, hands it this context and starts ReSendCheckThread, which polls the
 * shared frame maps in UpgradeProtocolInquireAndAnalyze once per second. The remaining public
 * methods forward to upgradeFileMapper and its inquireAndAnalyze for the state objects to use.
 */
package org.beldetec.android.sdk.context

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.beldetec.android.core.BasicOperationContext
import org.beldetec.android.core.communication.BluetoothMode
import org.beldetec.android.core.communication.CommunicationMode
import org.beldetec.android.core.communication.ble.BluetoothModeBle
import org.beldetec.android.core.utils.ByteUtil
import org.beldetec.android.core.utils.WuQiFileUtils
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.callback.UpgradeOTAUIListener
import org.beldetec.android.sdk.protocol.UpgradeProtocolInquireAndAnalyze
import org.beldetec.android.sdk.upgrade.AttachDeviceInformationState
import org.beldetec.android.sdk.upgrade.HandleUpgrade
import org.beldetec.android.sdk.upgrade.MutualDeviceInfo
import org.beldetec.android.sdk.upgrade.UpgradeModeBle
import org.beldetec.android.sdk.upgrade.UpgradeModeSpp
import org.beldetec.android.sdk.upgrade.UpgradeOTAState
import org.beldetec.android.sdk.upgrade.mapper.UpgradeDeviceMutualMapper
import org.beldetec.android.sdk.upgrade.mapper.UpgradeFileMapper

/**
 * filePath may be null or blank, in which case no file mapper is built until initFilePath gets a
 * usable path.
 */
class UpgradeContext constructor(
    private var context: Context,
    private var filePath: String?
) : BasicOperationContext() {
    /**
     * Null until initFilePath receives a non-blank path; every forwarding method below
     * dereferences it with !!, so they throw NullPointerException before that.
     */
    private var upgradeFileMapper: UpgradeFileMapper? = null
    /**
     * Must be set by initUpgradePreInformationHandle before the delayed version inquiry runs or
     * reConnectBluetooth is called, otherwise access throws UninitializedPropertyAccessException.
     */
    lateinit var handleUpgrade: HandleUpgrade
    /**
     * Null until startUpgradeOTA, so resume, pause and cancel do nothing before the first start.
     */
    internal var otaState: UpgradeOTAState? = null
    private var reSendCheckThread: ReSendCheckThread? = null
    var upgradeOTAUIListener: UpgradeOTAUIListener? = null

    init {
        initFilePath(filePath)
    }

    /**
     * A null or blank path is ignored and keeps any earlier path and mapper; a usable path
     * replaces both, so later forwarding calls go to a new mapper.
     */
    fun initFilePath(filePath: String?) {
        if (filePath == null || filePath.isBlank()) {
            return
        }
        this.filePath = filePath
        upgradeFileMapper = UpgradeFileMapper(context, filePath)
    }

    fun initUpgradePreInformationHandle() {
        // ifModeSpp comes from the base class and picks the handler; both wrap the same
        // bluetoothMode.
        handleUpgrade = if (!ifModeSpp) {
            UpgradeModeBle(bluetoothMode)
        } else {
            UpgradeModeSpp(bluetoothMode)
        }
    }

    /**
     * Routes the device's reply to the version inquiry into deviceInfo below.
     */
    private fun setDeviceInformation() { handleUpgrade.mutualDeviceInfo = deviceInfo }

    override fun connect() {
        WuQiLog.writeLogI(TAG, "connect ")
        upgradeOTAUIListener?.hideMtu()

        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // Returns before super.connect, so no connection attempt is made while Bluetooth is off.
        if (!bluetoothAdapter.isEnabled) {
            upgradeOTAUIListener?.showOpenBlueToothDevice()
            WuQiLog.writeLogE(TAG, "蓝牙设备关闭，请打开蓝牙设备")
            return
        }
        upgradeOTAUIListener?.startConnect()
        super.connect()
    }


    override fun startConnectMethod(connectedDevice: BluetoothDevice) {

    }

    override fun connectSuccessMethod(connectedDevice: BluetoothDevice) {
        if (!ifModeSpp) {
            // The MTU request runs in a coroutine, so connection priority and the version inquiry
            // are not delayed by it.
            requestMtu(512)
        }
        requestConnectionPriority()
        attachDeviceVersionInformation()
        upgradeOTAUIListener?.showConnectSuccess()
    }

    override fun disConnectedMethod() {
        upgradeOTAUIListener?.showDisConnected()
    }

    override fun connectedFailMethod() {
        upgradeOTAUIListener?.showConnectFail()
    }

    private fun attachDeviceVersionInformation() {
        // Waits 1000 ms on the main looper before asking for version information.
        Handler(Looper.getMainLooper()).postDelayed(inquireVersionInfoRunnable, 1000)
    }

    private val inquireVersionInfoRunnable = Runnable {
        WuQiLog.logI(TAG, "inquireVersionInfoRunnable")
        // The receiver is installed before the write so the reply cannot arrive before deviceInfo
        // is attached.
        setDeviceInformation()
        bluetoothMode.write(UpgradeDeviceMutualMapper.attachDeviceInformation())
    }

    private fun clearInquireVersionInfoRunnable() {
        Handler(Looper.getMainLooper()).removeCallbacks(inquireVersionInfoRunnable)
    }

    private val deviceInfo = object : MutualDeviceInfo {
        override fun receiveOriginalData(response: ByteArray) {
            WuQiLog.writeLogI(TAG, "deviceInfo receiveOriginalData ")
            // A null parse result means nothing is shown to the listener.
            UpgradeDeviceMutualMapper.analysisDeviceInformationReturnResult(response)?.apply {
                upgradeOTAUIListener?.showDeviceVersionInformation(this)
            }
        }
    }

    private fun requestMtu(mtu: Int) {
        GlobalScope.launch {
            // Only BLE supports an MTU request; any other mode leaves the stored MTU length
            // untouched.
            val bluetoothModeBle = bluetoothMode as? BluetoothModeBle ?: return@launch
            bluetoothModeBle.requestMtu(mtu).apply {
                // 23 is the default BLE MTU, so getting it back means the request did not take effect
                if (this == 23) {
                    // The value is stored even on failure. Example: requesting 512 and getting 247
                    // stores 247 and reports success; getting 23 stores 23 and reports failure.
                    setRequestMtuLength(23)
                    upgradeOTAUIListener?.showSettingMtuFail("设置Mtu失败")
                } else {
                    setRequestMtuLength(this)
                    upgradeOTAUIListener?.showSettingMtuSuccess(this)
                }
            }
        }
    }

    private fun requestConnectionPriority() =
        (bluetoothMode as? BluetoothModeBle)?.requestConnectionPriority()

    fun setRequestMtuLength(value: Int) {
        // Written to a field reached through the UpgradeFileMapper class rather than through an
        // instance, so every mapper sees this value.
        UpgradeFileMapper.mapperRequestMtuLength = value
    }

    /**
     * Order matters: initOTA creates the state, initMethod gives it this context, and startThread
     * reads otaState!!.reSendListen, which needs the state to exist.
     */
    fun startUpgradeOTA() {
        initOTA()
        otaState?.apply { initMethod(this@UpgradeContext.context, this@UpgradeContext) }
        startThread()
    }

    fun resumeUpgradeOTA() {
        otaState?.apply { resume() }

    }

    fun pauseUpgradeOTA() {
        otaState?.apply { pause() }
    }

    /**
     * The state is cancelled and the resend thread stopped before the mapper is cancelled; the
     * mapper is only touched when a path was set, and showUpgradeFinish is reported in every case.
     */
    fun cancelUpgradeOTA() {
        WuQiLog.writeLogI(TAG, "进入 UpgradeContext.cancel()方法 当前文件$filePath")
        otaState?.apply { cancel() }
        stopThread()
        filePath?.let { upgradeFileMapper?.cancel() }
        upgradeOTAUIListener?.showUpgradeFinish()
    }

    /**
     * Only touches the pending version-inquiry runnable; the OTA state and the resend thread are
     * left as they are.
     */
    fun destroyUpgradeOTA() {
        clearInquireVersionInfoRunnable()
    }

    fun reStartUpgradeOTA() {
        WuQiLog.writeLogI(TAG, " reStart ")
        // The listener gets showUpgradeFinish from the cancel before the new upgrade starts.
        cancelUpgradeOTA()
        startUpgradeOTA()
    }

    private fun initThread() {
        val reSendListen = otaState!!.reSendListen
        // Interrupts any earlier thread before replacing the reference.
        reSendCheckThread?.interrupt()
        reSendCheckThread = ReSendCheckThread(reSendListen)
        WuQiLog.writeLogI(TAG, " 初始化 reSendCheckThread $reSendCheckThread")

    }

    /**
     * Public, but throws NullPointerException if called before startUpgradeOTA has set otaState.
     */
    fun startThread() {
        WuQiLog.writeLogI(TAG, "开始线程")
        initThread()
        reSendCheckThread?.start()
    }


    private fun stopThread() {
        reSendCheckThread?.interrupt()
        // Dropping the reference lets the next startThread build a new thread; a Thread object
        // cannot be started twice.
        reSendCheckThread = null
        WuQiLog.writeLogI(TAG, "停止线程")
    }

    // Once a second, counts how long sent frames stay unanswered, resends them and cancels after repeated retries
    class ReSendCheckThread(var reSendListen: UpgradeOTAState.ReSendListen) : Thread() {
        private val TAG: String = ReSendCheckThread::class.java.simpleName
        /**
         * Number of one-second ticks a frame may stay unanswered. Because the test is
         * greater-than, a frame is resent on its 11th tick.
         */
        private val intervalTime = 10
        /**
         * Resends per key before reSendCancel. First resend stores 1, then 2, then 3; on the
         * fourth resend the stored 3 meets the limit, so cancel is requested after that resend is
         * sent.
         */
        private val reSendCount = 3
        /**
         * Resend counts local to this thread; reset whenever no frames are outstanding.
         */
        private val sameOpCodeSnReSendCountHashMap = HashMap<Byte, Long>()

        init {
            // Clears the shared tick counters so a new thread does not inherit counts from an
            // earlier one.
            UpgradeProtocolInquireAndAnalyze.opCodeSnCountHashMap.clear()
        }

        override fun run() {
            super.run()
            try {
                // Interruption during sleep raises InterruptedException, which the catch below
                // absorbs to end the loop.
                while (!isInterrupted) {
                    if (UpgradeProtocolInquireAndAnalyze.sentDataFramesHashMap.isNotEmpty()) {
                        WuQiLog.logD(TAG, "${toString()}   正在运行 $reSendListen")

                        for (mutableEntry in UpgradeProtocolInquireAndAnalyze.sentDataFramesHashMap) {
                            // Every outstanding frame gains one tick per pass, starting from 0
                            // when it has no counter yet.
                            UpgradeProtocolInquireAndAnalyze.opCodeSnCountHashMap[mutableEntry.key] =
                                (UpgradeProtocolInquireAndAnalyze.opCodeSnCountHashMap[mutableEntry.key]
                                    ?: 0L) + 1
                            WuQiLog.writeLogE(
                                TAG,
                                "${toString()} opCodeSnCountHashMap key ${mutableEntry.key.toInt()} timeCount |${UpgradeProtocolInquireAndAnalyze.opCodeSnCountHashMap[mutableEntry.key].toString()}  ${UpgradeProtocolInquireAndAnalyze.opCodeSnCountHashMap}".trimMargin()
                            )
                        }

                        // Counters can remain for keys that were already answered, so the
                        // sent-frame lookup keeps those from being resent.
                        for (byteIntegerEntry in UpgradeProtocolInquireAndAnalyze.opCodeSnCountHashMap.entries) {
                            if (byteIntegerEntry.value > intervalTime && UpgradeProtocolInquireAndAnalyze.sentDataFramesHashMap[byteIntegerEntry.key] != null) {
                                // A key with a whole-frame entry is resent through the shared
                                // CommunicationMode result; otherwise the stored frame is handed
                                // to the state's reSendData.
                                if (UpgradeProtocolInquireAndAnalyze.sendDataWholeFramesHashMap[byteIntegerEntry.key] != null) {
                                    WuQiLog.writeLogE(
                                        TAG,
                                        "1下一条是重发升级大包数据 opCodeSn ${ByteUtil.byteToHexString(byteIntegerEntry.key)} 十进制${byteIntegerEntry.key.toInt()}"
                                    )
                                    CommunicationMode.result?.onWriteAgain()
                                } else {
                                    reSendListen.reSendData(
                                        byteIntegerEntry.key,
                                        UpgradeProtocolInquireAndAnalyze.sentDataFramesHashMap[byteIntegerEntry.key]!!
                                    )
                                }

                                if (!sameOpCodeSnReSendCountHashMap.containsKey(byteIntegerEntry.key)) {
                                    sameOpCodeSnReSendCountHashMap[byteIntegerEntry.key] = 1
                                } else {
                                    WuQiLog.writeLogE(
                                        TAG,
                                        "${toString()} sameOpCodeSnReSendCountHashMap key ${byteIntegerEntry.key.toInt()} timeCount ${sameOpCodeSnReSendCountHashMap[byteIntegerEntry.key].toString()}  ${sameOpCodeSnReSendCountHashMap}".trimMargin(),
                                        false
                                    )
                                    if (sameOpCodeSnReSendCountHashMap[byteIntegerEntry.key]!! >= reSendCount) {
                                        reSendListen.reSendCancel()
                                    }
                                    sameOpCodeSnReSendCountHashMap[byteIntegerEntry.key] =
                                        sameOpCodeSnReSendCountHashMap[byteIntegerEntry.key]!! + 1

                                }
                                // Restarting the counter means the next resend for this key waits
                                // another full interval.
                                UpgradeProtocolInquireAndAnalyze.opCodeSnCountHashMap[byteIntegerEntry.key] =
                                    0
                            }
                        }
                    } else {
                        // With nothing outstanding, both counter maps are cleared, so the next
                        // frame starts at zero ticks with a full resend allowance.
                        if (UpgradeProtocolInquireAndAnalyze.opCodeSnCountHashMap.isNotEmpty()) {
                            UpgradeProtocolInquireAndAnalyze.opCodeSnCountHashMap.clear()
                        }
                        if (sameOpCodeSnReSendCountHashMap.isNotEmpty()) {
                            sameOpCodeSnReSendCountHashMap.clear()
                        }
                    }
                    sleep(1000)
                }
            } catch (_: InterruptedException) {
            }
        }
    }

    /**
     * Relies on handleUpgrade being initialized and its mode being a BluetoothMode; otherwise the
     * cast throws.
     */
    override fun reConnectBluetooth() {
        (handleUpgrade.mode as BluetoothMode).reConnect()
    }

    override fun disconnectBluetooth() {
        super.disconnectBluetooth()
        // The resend thread is stopped before the device link is closed.
        stopThread()
        bluetoothMode.disConnect(bluetoothDeviceFromUI)
    }

    private fun initOTA() {
        // Each start gets a fresh first state, and the upgrade status it sets is class-level, so
        // it is shared.
        otaState = AttachDeviceInformationState()
        UpgradeOTAState.upgradeStatus = UpgradeOTAState.UPGRADE_IN_SERVICE
        WuQiFileUtils.createFileByType("Upgrade Log")
    }

    /**
     * All forwarding methods from here down require upgradeFileMapper to be set; some go to the
     * mapper itself and some to its inquireAndAnalyze.
     */
    fun packagingHeaderAndFooterByWuQi(data: ByteArray) =
        upgradeFileMapper!!.inquireAndAnalyze.packagingHeaderAndFooterByWuQi(data)

    fun deblockingHeaderAndFooterByWuQi(response: ByteArray) =
        upgradeFileMapper!!.inquireAndAnalyze.deblockingHeaderAndFooterByWuQi(response)

    fun attachDeviceInformation() = upgradeFileMapper!!.inquireAndAnalyze.attachDeviceInformation()

    fun tranDeviceInformationResponse(response: ByteArray) =
        upgradeFileMapper!!.tranDeviceInformationResponse(response)

    fun attachDeviceUpdateFileInfoOffset() =
        upgradeFileMapper!!.inquireAndAnalyze.attachDeviceUpdateFileInfoOffset()

    fun tranDeviceUpdateFileInfoOffsetResponse(response: ByteArray) =
        upgradeFileMapper!!.tranDeviceUpdateFileInfoOffsetResponse(response)

    fun attachDeviceIfCanUpdate() = upgradeFileMapper!!.attachDeviceIfCanUpdate()

    fun tranDeviceIfCanUpdateResponse(response: ByteArray) =
        upgradeFileMapper!!.tranDeviceIfCanUpdateResponse(response)

    fun attachEnterUpdateMode() = upgradeFileMapper!!.inquireAndAnalyze.attachEnterUpdateMode()

    fun tranDeviceEnterUpdateModeResponse(response: ByteArray) =
        upgradeFileMapper!!.tranDeviceEnterUpdateModeResponse(response)

    fun attachFirstSendFirmwareUpdateBlockSync2() =
        upgradeFileMapper!!.attachFirstSendFirmwareUpdateBlockSync2()

    fun tranSendFirmwareUpdateBlockResponse(response: ByteArray) =
        upgradeFileMapper!!.tranSendFirmwareUpdateBlockResponse(response)

    fun attachSendFirmwareUpdateBlockSync() =
        upgradeFileMapper!!.attachSendFirmwareUpdateBlockSync()

    fun attachSendFirmwareUpdateBlockSync2() =
        upgradeFileMapper!!.attachSendFirmwareUpdateBlockSync2()

    fun handleUpdateProgress() = upgradeFileMapper!!.handleUpdateProgress()

    fun attachDeviceRefreshFirmwareStatus() =
        upgradeFileMapper!!.inquireAndAnalyze.attachDeviceRefreshFirmwareStatus()

    fun attachDeviceSyncFirmwareStatus() =
        upgradeFileMapper!!.inquireAndAnalyze.attachDeviceSyncFirmwareStatus()

    fun tranDeviceRefreshFirmwareStatusResponse(response: ByteArray) =
        upgradeFileMapper!!.tranDeviceRefreshFirmwareStatusResponse(response)

    fun tranDeviceSyncFirmwareStatusResponse(response: ByteArray) =
        upgradeFileMapper!!.tranDeviceSyncFirmwareStatusResponse(response)

    fun attachChangeDevice() = upgradeFileMapper!!.inquireAndAnalyze.attachChangeDevice()

    fun tranDeviceChangeDeviceResponse(response: ByteArray) =
        upgradeFileMapper!!.tranDeviceChangeDeviceResponse(response)

    fun attachSetDeviceReboot() = upgradeFileMapper!!.inquireAndAnalyze.attachSetDeviceReboot()

    fun tranDeviceSetDeviceRebootResponse(response: ByteArray) =
        upgradeFileMapper!!.tranDeviceSetDeviceRebootResponse(response)

    fun clearUpdateProgress() = upgradeFileMapper!!.clearUpdateProgress()

    fun resetAffiliate() = upgradeFileMapper!!.resetAffiliate()

}
