/*
 * A state that ignores every reply and posts no progress.
 */
package org.beldetec.android.sdk.upgrade

class SingleOsOTAState: UpgradeOTAState(){

    override fun receiveDeblockingResponse(response: ByteArray) {

    }

    override fun handlerProgress() {

    }

}
