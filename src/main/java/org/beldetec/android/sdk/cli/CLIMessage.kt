/*
 * Holds one CLI message's validity flag, module, message ID, sn, reserved value and payload bytes.
 */
package org.beldetec.android.sdk.cli

data class CLIMessage(var valid :Boolean, var moduleID: CLIModuleID, var msgID: Int, var sn: Int, var payload: MutableList<Byte>,var reserved :Int)
