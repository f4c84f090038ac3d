/*
 * Starts a log dump by sending the attach-device-information request and reading the reply. On a
 * good reply it picks the left or right log file, records whether TWS is connected and the total
 * log length, and hands control to a new ReadLogState. All progress is kept in DumpLogState's
 * companion fields (dumpStatus, finishReadStates, fileKey, dataLength, isTwsConnect), so it
 * carries over to the states that follow.
 */
package org.beldetec.android.sdk.dump

import org.beldetec.android.core.utils.ByteUtil
import org.beldetec.android.core.utils.WuQiFileUtils
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.context.DumpContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze

class AttachDeviceInformationState : DumpLogState() {
    override fun initMethod(upgradeContext: DumpContext) {
        super.initMethod(upgradeContext)
        // countRunTime is the start time of the whole dump, held in the companion, and this step's
        // start time is aligned to it.
        countRunTime = System.currentTimeMillis()
        thisStepStartTime = countRunTime
        dumpStatus = DUMP_IN_SERVICE
        // dumpStatus must be set to in-service before sending, because sendData returns without
        // writing while the status is DUMP_CANCEL.
        sendData(context.attachDeviceInformation())
        handlerProgress()
    }

    override fun handlerProgress() {
        context.dumpUIListener?.updateUI(300016, "Attach Device Information")
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        super.receiveDeblockingResponse(response)
        if (dumpStatus == DUMP_CANCEL) {
            return
        }
        // The parsed reply is indexed by position: 0 holds the check result, 2 must be 0 to go on,
        // 3 picks the side (1 left, 0 right), 4 is the TWS flag, and the last element holds the
        // length bytes.
        val deviceInfo = context.analysisDeviceInformation(response)
        if (deviceInfo[0] == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS) {
            if (deviceInfo[2] == 0) {
                nextState()
                // A side whose finishReadStates entry is already 1 is not picked again; for
                // example, a reply with index 3 = 1 while finishReadStates[0] == 1 falls through
                // to the right-side check.
                if (deviceInfo[3] == 1 && finishReadStates[0] != 1) {
                    finishReadStates[0] = 0
                    fileKey = "DUMP_LOG_KEY_LEFT"
                } else {
                    if (deviceInfo[3] == 0 && finishReadStates[1] != 1) {
                        finishReadStates[1] = 0
                        fileKey = "DUMP_LOG_KEY_RIGHT"
                    } else { // 主从切换不成功
                        context.dumpUIListener?.updateUI(400000, TAG + " 主从切换不成功")
                        WuQiLog.writeLogE(TAG, "主从切换不成功", tag = "DUMP_PROGRESS")
                        return
                    }
                }
                WuQiFileUtils.createFileByType(fileKey)

                isTwsConnect = deviceInfo[4] == 1
                WuQiLog.logI(TAG, "isTwsConnect==$isTwsConnect")

                // The log length is read from the first 4 bytes of the reply's last element.
                dataLength = ByteUtil.longFrom4Bytes(deviceInfo.last() as ByteArray, 0, true)
                // The new state registers itself with handleUpgrade in initMethod, so later
                // responses go to ReadLogState instead of this one.
                context.dumpLogState = ReadLogState(deviceInfo.last() as ByteArray)
                context.dumpLogState!!.initMethod(context)
            }
        } else if (deviceInfo[0] != ProtocolInquireAndAnalyze.MSG_IGNORE_THIS) { // 除了ok，别的都是不对的
            context.dumpUIListener?.updateUI(400000, "$TAG 命令异常")
        }
    }

}
