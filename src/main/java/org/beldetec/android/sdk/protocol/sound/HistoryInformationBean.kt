/*
 * Holds one connection-history entry; toString replaces the generated form with labelled lines,
 * one per field, each ending in a newline.
 */
package org.beldetec.android.sdk.protocol.sound

data class HistoryInformationBean(
    val length: Int,
    val status: Int,
    val mac: String,
    val phoneName: String
) {
    override fun toString(): String {
        return "Device Name：$phoneName\nMac： $mac\nStatus：$status\nLength：$length\n"
    }
}
