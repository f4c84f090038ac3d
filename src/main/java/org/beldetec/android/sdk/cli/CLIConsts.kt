/*
 * CLI frame sizes and marker bytes; a minimal frame is 12 header, 2 start and 2 end bytes, 16 in
 * all.
 */
package org.beldetec.android.sdk.cli

object CLIConsts {

    const val cliHeaderLen = 12

    const val startByteNum = 2

    const val endByteNum = 2

    const val minCLIMsgLen = cliHeaderLen + startByteNum + endByteNum

    // '#'
    const val startByte: Byte = 35

    // '@'
    const val endByte: Byte = 64
}
