/*
 * Callbacks for Bluetooth connection progress and coded UI updates, plus MTU setting results,
 * upgrade completion and the device's version strings.
 */
package org.beldetec.android.sdk.callback

interface UpgradeOTAUIListener {

    fun showConnecting()

    fun showDisConnected()

    fun showConnectSuccess()

    fun showConnectFail()

    fun showOpenBlueToothDevice()

    fun startConnect()

    fun updateUI(code: Int, any: Any? = null)

    fun hideMtu()

    fun showSettingMtuSuccess(deviceMtu: Int)

    fun showSettingMtuFail(exception: String)

    fun showUpgradeFinish()

    fun showDeviceVersionInformation(ver : Array<String>)
}
