/*
 * Module identifiers; CLIHeader.getModuleID matches header values against these ordinals, 0 to 9.
 */
package org.beldetec.android.sdk.cli

enum class CLIModuleID {
    CLI_MODULEID_DEBUGLOG,
    CLI_MODULEID_COMMUNICATION,
    CLI_MODULEID_HOSTINTERFACE,
    CLI_MODULEID_FTM,

    CLI_MODULEID_COMMON,
    CLI_MODULEID_LOWPOWER,
    CLI_MODULEID_APPLICATION,
    CLI_MODULEID_BT_APPL,
    CLI_MODULEID_AUDIO,
    CLI_MODULEID_MAX_NUM
}
