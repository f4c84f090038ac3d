/*
 * Callbacks for showing Bluetooth connection progress and for coded UI updates with an optional
 * payload.
 */
package org.beldetec.android.sdk.callback

interface RecordUIListener {

    fun showConnecting()

    fun showDisConnected()

    fun showConnectSuccess()

    fun showConnectFail()

    fun showOpenBlueToothDevice()

    fun startConnect()

    fun updateUI(code: Int, any: Any? = null)

}
