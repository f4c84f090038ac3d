/*
 * Callback for raw response bytes, used by HandleUpgrade when no state is set.
 */
package org.beldetec.android.sdk.upgrade

interface MutualDeviceInfo {

    fun receiveOriginalData(response: ByteArray)

}
