/*
 * Declares the status codes shared by the protocol parsers and the single raw-data entry point
 * each parser implements.
 */
package org.beldetec.android.sdk.protocol

interface ProtocolInquireAndAnalyze {

    companion object{
        const val MSG_CHECK_SUCCESS = 101
        const val MSG_CHECK_FAIL = 100
        const val MSG_CHECK_ERROR = -100
        const val MSG_IGNORE_THIS = 200
        val TAG = javaClass.simpleName;
    }

    // 解析本次接收的原始数据
    fun receiveOriginalData(response: ByteArray): Pair<Int, ByteArray?>

}
