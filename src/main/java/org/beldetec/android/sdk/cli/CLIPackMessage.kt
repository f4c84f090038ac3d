/*
 * Holds one decoded packed frame: its header fields, payload bytes and trailing FCS.
 */
package org.beldetec.android.sdk.cli

data class CLIPackMessage(

    var version: Byte,
    var len: Int,
    var type: Byte,
    var frameControl: Byte,
    var sequence: Int,
    var hec: Byte,
    var payload : List<Byte>,
    var fcs:List<Byte>
)
