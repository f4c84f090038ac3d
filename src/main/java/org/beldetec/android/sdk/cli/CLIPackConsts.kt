/*
 * Holds the framing sizes for packed CLI frames: a four-byte sync prefix, an eight-byte header and
 * a four-byte FCS trailer.
 */
package org.beldetec.android.sdk.cli

object CLIPackConsts {
    const val cliSyncWordsLen = 4
    val syncWords = byteArrayOf(
        0xd0.toByte(), 0xd2.toByte(), 0xc5.toByte(), 0xc2.toByte()
    )

    const val cliPackHeaderLen = 8
    const val cliPackFCSLen = 4

    const val cliPackHeaderType = 0x03
    const val cliPackHeaderFrameControl = 0x04

}
