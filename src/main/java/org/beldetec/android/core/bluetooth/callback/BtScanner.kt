/*
 * Scanner contract: start with a listener, cancel a running scan, close.
 */
package org.beldetec.android.core.bluetooth.callback

interface BtScanner {


    fun startScan(btScanCallback: BtScanCallback)
    fun cancelScan()
    fun close()
}
