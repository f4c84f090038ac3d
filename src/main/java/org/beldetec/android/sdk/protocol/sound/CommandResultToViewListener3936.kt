/*
 * Callback contract with no default bodies, so an implementer must supply every method. Methods
 * named set…View take a single Boolean result. The device… methods carry values such as charge
 * states, firmware strings, EQ data and connection details.
 */
package org.beldetec.android.sdk.protocol.sound

interface CommandResultToViewListener3936 {
    fun setKeyActionResponseView(result: Boolean)

    fun setKeyFunctionView(result: Boolean)

    fun setResetKeyFunctionView(result: Boolean)

    fun deviceChargedState(leftChargeState: Int, rightChargeState: Int)

    fun setAncStateView(result: Boolean)

    fun setSideToneView(result: Boolean)

    fun setTouchToneView(result: Boolean)

    fun setHearingProtectionStatusView(result: Boolean)

    fun setSpatialAudioStatusView(result: Boolean)

    fun setGameModeView(result: Boolean)

    fun deviceReadGameMode(gameSwitch: Boolean)

    fun setAutoPowerView(result: Boolean)

    fun setLdacStateView(result: Boolean)

    /**
     * Delivers ten settings in one call; spatialAudio arrives as a raw Byte, not a Boolean.
     */
    fun deviceExpand(
        touchTone: Boolean,
        chargingBoxPower: Int,
        deviceColor: Int,
        ldacCState: Boolean,
        oneDragsTwo: Boolean,
        autoPowerOff: Boolean,
        autoPowerOffSelection: Int,
        gameMode: Boolean,
        spatialAudio: Byte,
        hearingProtect: Boolean
    )

    fun deviceReadLdacStatus(ldacStatus: Boolean)

    /**
     * ancAuto, windDrying and sensitivity come as raw Bytes, and their meaning is left to the
     * implementer.
     */
    fun deviceNoiseAncClassify(
        curClassify: Int,
        ancOptions: Int,
        transparencyOptions: Int,
        ancAuto: Byte,
        windDrying: Byte,
        sensitivity: Byte
    )

    fun deviceAncClassify(classify: Int)

    fun deviceFirmwareInformation(
        leftFW: String,
        rightFW: String,
        sn: String
    )

    /**
     * Array elements are nullable, so implementations must tolerate null entries.
     */
    fun deviceConnectHistory(
        historyInformation: Array<HistoryInformationBean?>
    )

    fun devicePowerResult(leftPower: Int, rightPower: Int)

    fun deviceCheckFitEarphone()

    fun deviceReportPhoneName(
        phoneName: String,
        setResult: Boolean
    )

    fun deviceEqIndex(eqIndex: Int)

    fun deviceEqInformation(
        eqIndex: Int,
        customEQ: ByteArray
    )

    fun setChangeEqView(result: Boolean)

    /**
     * List entries are nullable byte arrays.
     */
    fun deviceCustomUI(
        actions: MutableList<ByteArray?>
    )

    fun deviceConnectNewDevice(status: Boolean)

    fun deviceConnectState(
        connectPhoneState: Byte,
        twsConnectState: Byte
    )

    /**
     * deviceMac is raw bytes here, while HistoryInformationBean holds mac as a String.
     */
    fun deviceConnectSomeDevice(
        deviceMac: ByteArray,
        result: Boolean
    )

    fun deviceDisconnectSomeDevice(
        deviceMac: ByteArray,
        result: Boolean
    )

    fun deviceDeleteHistoryInformation(deviceMac: ByteArray, result: Boolean)
}
