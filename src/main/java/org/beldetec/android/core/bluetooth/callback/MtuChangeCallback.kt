/*
 * Receives a single MTU value, as an Int, when it changes.
 */
package org.beldetec.android.core.bluetooth.callback

interface MtuChangeCallback {
    fun onMtuChanged(mtu: Int)

}
