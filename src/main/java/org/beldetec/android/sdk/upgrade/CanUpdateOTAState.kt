/*
 * Runs the upgrade step that asks the device whether it can be upgraded and picks the next step
 * from its answer. initMethod sends the query. receiveDeblockingResponse stores the decoded reply
 * in result and hands it to handleNextState, which checks the status code and passes the mode to
 * checkCanUpdateStatus. Only the single-OS and double-OS codes lead to nextState, which reports
 * the step time and starts SingleOsOTAState or AskEnterUpgradeOTAState. resume replays the stored
 * reply.
 */
package org.beldetec.android.sdk.upgrade

import android.content.Context

import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.R
import org.beldetec.android.sdk.context.UpgradeContext
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze
import org.beldetec.android.sdk.upgrade.mapper.UpgradeFileMapper

/**
 * 询问设备是否能够升级步骤
 */
class CanUpdateOTAState : UpgradeOTAState() {

    private val TAG = "CanUpdateOTAState"

    /**
     * modeStatus 当前升级模式，status为3进入 AskEnterUpgradeOTAState，为0进入 SingleOsOTAState
     */
    private var modeStatus = -1
    /**
     * Kept after each reply so resume can evaluate it again; it is null until the first response
     * arrives.
     */
    private var result: Array<Any>? = null

    override fun initMethod(context: Context, upgradeContext: UpgradeContext) {
        super.initMethod(context, upgradeContext)
        sendData(upgradecontext.attachDeviceIfCanUpdate())
        WuQiLog.writeLogE(TAG, "询问是否能够升级")
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        result = upgradecontext.tranDeviceIfCanUpdateResponse(response)
        handleNextState()
    }

    private fun handleNextState() {
        // Index 0 of the reply is the status code, index 1 the mode and index 2 its description
        // text.
        if (result != null && result!![0] == ProtocolInquireAndAnalyze.MSG_IGNORE_THIS)
        {
      writeCheckSNResultToLog(this.javaClass.kotlin)
        }
        else if (result != null && result!![0] == ProtocolInquireAndAnalyze.MSG_CHECK_SUCCESS)
        {
            checkCanUpdateStatus(result!![1] as Int, result!![2].toString())
        }
        else
        {
            // A null reply or an unknown status code reports 200000 and leaves this step in place.
            upgradecontext.upgradeOTAUIListener?.updateUI(
                200000,
                TAG + " " + context.getString(R.string.commandError)
            )
        }
    }

    private fun checkCanUpdateStatus(status: Int, statusDes: String?) {
        WuQiLog.logI(TAG, "handleNextState $status")
        //status 设备目前状态的类型
        //status为0或3时进入下一步，其余状态报错
        modeStatus = status
        // Any other mode, including the initial -1, reports 200000 with the code and its
        // description appended after "Error Code:", and the step does not advance.
        if (modeStatus == UpgradeFileMapper.CAN_UPDATE_SINGLE_OS_SURE || modeStatus == UpgradeFileMapper.CAN_UPDATE_DOUBLE_OS_SURE)
        {
            nextState()
        }
        else
        {
            upgradecontext.upgradeOTAUIListener?.updateUI(
                200000,
                TAG + " " + context.getString(R.string.commandError) + " Error Code:" + modeStatus + "," + statusDes
            )
        }
    }

    override fun nextState() {
        super.nextState()
        //判断 升级过程的状态码 如果中断 那么直接退出升级状态机
        if (UpgradeOTAState.upgradeStatus == UPGRADE_PAUSE) {
            WuQiLog.writeLogE(TAG, "暂停升级")
        } else if (UpgradeOTAState.upgradeStatus == UPGRADE_CANCEL) {
            //退出升级
            WuQiLog.writeLogE(TAG, TAG + " 退出升级")
            upgradecontext.upgradeOTAUIListener?.updateUI(-100001)
        } else {
            // Step time is added in seconds after a space, e.g. 1200 ms adds 1.2, and the full
            // list is sent with 100016.
            UpgradeOTAState.upgradePartTimeStr.add(context.getString(R.string.askIsCanUpgradeTime) + " " + (System.currentTimeMillis() - thisStepStartTime).toFloat() / 1000f)
            upgradecontext.upgradeOTAUIListener?.updateUI(
                100016,
                arrayOf(UpgradeOTAState.upgradePartTimeStr)
            )
            // modeStatus, set by checkCanUpdateStatus, chooses the next state; each new state is
            // stored in the context before its initMethod starts it.
            if (modeStatus == UpgradeFileMapper.CAN_UPDATE_DOUBLE_OS_SURE) {
                upgradecontext.otaState = AskEnterUpgradeOTAState()
                upgradecontext.otaState!!.initMethod(context, upgradecontext)
            } else if (modeStatus == UpgradeFileMapper.CAN_UPDATE_SINGLE_OS_SURE) {
                upgradecontext.otaState = SingleOsOTAState()
                upgradecontext.otaState!!.initMethod(context, upgradecontext)
            }
        }
    }

    override fun handlerProgress() {
        upgradecontext.upgradeOTAUIListener?.updateUI(
            100012, context.getString(R.string.attachUpgradeData)
        )
    }

    //恢复回调时 取之前的升级状态码 判断升级还是继续 还是退出
    override fun resume() {
        super.resume()
        // With no stored reply there is nothing to replay, so resume only logs.
        if (result != null)
        {
            handleNextState()
        }
        else
        {
            WuQiLog.logI(TAG, "resume 数据为空")
        }
    }
}
