/*
 * Base for transports. It holds the sink that receives incoming bytes and constants for write
 * outcomes, and it reports outcomes to one listener shared across all instances.
 */
package org.beldetec.android.core.communication

/**
 * Bluetooth communication interface and details
 */
abstract class CommunicationMode : ICommunicationMode {
    interface SendResult {
        fun onWriteSuccess()
        fun onWriteFail()
        fun onWriteAgain()
    }

    companion object {
        /**
         * There is only one listener for every mode; assigning it replaces the previous one, and
         * when it is null, outcomes are dropped.
         */
        var result: SendResult? = null
        const val WRITE_FAIL = -1
        const val WRITE_NONE = 0
        const val WRITE_SUCCESS = 1
        const val WRITE_AGAIN = 3
    }

    var readFromCommunication: IReadFromCommunication? = null

    abstract override fun write(data: ByteArray)

}
