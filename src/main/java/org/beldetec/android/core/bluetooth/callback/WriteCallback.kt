/*
 * Write outcome listener; success passes the written bytes, which may be null.
 */
package org.beldetec.android.core.bluetooth.callback

interface WriteCallback {
    fun onWriteSuccess(justWrite: ByteArray?)
    fun onWriteFailure()

}
