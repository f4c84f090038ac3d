/*
 * Declares initState, through which an implementation receives its current UpgradeOTAState.
 */
package org.beldetec.android.sdk.upgrade

interface IUpgrade {

    fun initState(otaState: UpgradeOTAState)
}
