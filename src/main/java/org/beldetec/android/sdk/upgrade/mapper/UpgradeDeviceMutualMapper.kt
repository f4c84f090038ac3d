package org.beldetec.android.sdk.upgrade.mapper

import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze
import org.beldetec.android.sdk.protocol.UpgradeProtocolInquireAndAnalyze

/**
 * The device-information exchange on its own (version query after connect), through the same
 * protocol code as the upgrade steps.
 */
object UpgradeDeviceMutualMapper {

    private val inquireAndAnalyze = UpgradeProtocolInquireAndAnalyze()

    fun attachDeviceInformation(): ByteArray = inquireAndAnalyze.attachDeviceInformation()

    /** The version strings (firmware, Bluetooth protocol) when the reply parses, else null. */
    fun analysisDeviceInformationReturnResult(response: ByteArray): Array<String>? =
        if (inquireAndAnalyze.analysisDeviceInformation(response) == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS) {
            inquireAndAnalyze.versionInfos.map { it ?: "" }.toTypedArray()
        } else null
}
