/*
 * Builds outgoing command frames for a sound device and turns its reply frames into calls on
 * CommandResultToViewListener3936. Sending: attachCommandMessage checks the arguments for a
 * numeric command id, attachCommandMessageData looks up that id's two-byte group in commandMap,
 * and handleDataPackaging wraps it with header, reserved byte, length and a one-byte checksum.
 * Receiving: receiveOriginalData checks the header and maps the status byte to a result code plus
 * the group bytes; handleReceiveResponse maps the group back to an id through handleCommandIDKey
 * and hands the frame to an analysis method that reads fixed offsets. Two fields carry state
 * between calls: phoneName, set when command 30 is built and read when its reply arrives, and
 * historyArray, which collects a multi-frame connection history. The deprecated per-command
 * builders produce the same frames as the generic path.
 */
package org.beldetec.android.sdk.protocol.sound

import org.beldetec.android.core.utils.ByteUtil
import org.beldetec.android.core.utils.ByteUtil.concatAll
import org.beldetec.android.core.utils.ProtocolUtils
import org.beldetec.android.core.utils.WuQiLog
import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze

/**
 * With the defaults, outgoing frames start with sendCommandHear and replies are recognised by
 * receiveCommandHear. The reserved byte is the third byte in both directions. Every parsed result
 * in this class is delivered through commandResultToViewListener.
 */
class SoundProtocol3936(
    override var sendCommandHear: ByteArray = byteArrayOf(0x70, 0x33),
    override var receiveCommandHear: ByteArray = byteArrayOf(0x33, 0x70),
    override var packet: ByteArray = byteArrayOf(0xFF.toByte(), 0xFF.toByte()),
    override var reserved: Byte = 0xFF.toByte(),
    private var commandResultToViewListener: CommandResultToViewListener3936
) : SoundProtocolDelegates {

    /**
     * Log tag for most messages here; analysisDeviceConnectInformation logs under
     * ProtocolInquireAndAnalyze.TAG instead.
     */
    private var TAG = this.javaClass.simpleName

    /**
     * One table serves both directions. attachCommandMessageData puts the value after the reserved
     * byte of an outgoing frame, and handleCommandIDKey looks for the id whose value equals a
     * reply's group bytes. All values are distinct, so a group matches at most one id. A duplicate
     * value would make the chosen id depend on HashMap iteration order.
     */
    override var commandMap: HashMap<Int, ByteArray> = hashMapOf(
        // 0: 全部设备信息
        0 to byteArrayOf(0xA1.toByte(), 0x51.toByte()),
        // 1: 设备连接信息
        1 to byteArrayOf(0xA1.toByte(), 0x52.toByte()),
        // 2: 电量信息
        2 to byteArrayOf(0xA1.toByte(), 0x53.toByte()),
        // 3: 充电状态
        3 to byteArrayOf(0xA1.toByte(), 0x54.toByte()),
        // 4: 硬件版本
        4 to byteArrayOf(0xA1.toByte(), 0x55.toByte()),
        // 5: 设置侧音
        5 to byteArrayOf(0xA1.toByte(), 0xF4.toByte()),
        // 6: 设置触摸提示音
        6 to byteArrayOf(0xA1.toByte(), 0xF3.toByte()),
        // 7: 自动关机
        7 to byteArrayOf(0xA1.toByte(), 0xF6.toByte()),
        // 8: 游戏模式
        8 to byteArrayOf(0xA1.toByte(), 0xF7.toByte()),
        // 9: Eq 信息
        9 to byteArrayOf(0xA2.toByte(), 0x51.toByte()),
        // 10: 切换 Eq
        10 to byteArrayOf(0xA2.toByte(), 0xF1.toByte()),
        // 11: 设置按键功能
        11 to byteArrayOf(0xA4.toByte(), 0xF1.toByte()),
        // 12: 重置按键功能
        12 to byteArrayOf(0xA4.toByte(), 0xF2.toByte()),
        // 13: 设置按键动作响应
        13 to byteArrayOf(0xA4.toByte(), 0xF3.toByte()),
        // 14: 设备上报数据
        14 to byteArrayOf(0xA5.toByte(), 0x51.toByte()),
        // 15: 清除设备上报数据
        15 to byteArrayOf(0xA5.toByte(), 0xF1.toByte()),
        // 16: ANC 状态
        16 to byteArrayOf(0xA6.toByte(), 0x51.toByte()),
        // 17: 设置 ANC 状态
        17 to byteArrayOf(0xA6.toByte(), 0xF1.toByte()),
        // 18: ANC/通透/普通 状态
        18 to byteArrayOf(0xA6.toByte(), 0x52.toByte()),
        // 19: 设置 ANC/通透/普通 状态
        19 to byteArrayOf(0xA6.toByte(), 0xF2.toByte()),
        // 20: 佩戴检测
        20 to byteArrayOf(0xA9.toByte(), 0x51.toByte()),
        // 21: 读取 LDAC 状态
        21 to byteArrayOf(0xA1.toByte(), 0x57.toByte()),
        // 22: 设置 LDAC 状态
        22 to byteArrayOf(0xA1.toByte(), 0xFF.toByte()),
        // 23: 读取游戏模式
        23 to byteArrayOf(0xA1.toByte(), 0x58.toByte()),
        // 24: 连接记录
        24 to byteArrayOf(0xAB.toByte(), 0x51.toByte()),
        // 25: 断开某个设备
        25 to byteArrayOf(0xAB.toByte(), 0xF1.toByte()),
        // 26: 连接某个设备
        26 to byteArrayOf(0xAB.toByte(), 0xF2.toByte()),
        // 27: 删除连接记录
        27 to byteArrayOf(0xAB.toByte(), 0xF3.toByte()),
        // 28: 一拖二功能
        28 to byteArrayOf(0xAB.toByte(), 0xF4.toByte()),
        // 29: 连接新设备
        29 to byteArrayOf(0xAB.toByte(), 0xF5.toByte()),
        // 30: 上报手机名字
        30 to byteArrayOf(0xAB.toByte(), 0xF6.toByte()),
        // 31: 空间音频状态
        31 to byteArrayOf(0xA1.toByte(), 0x59.toByte()),
        // 32: 听力保护状态
        32 to byteArrayOf(0xA1.toByte(), 0x5A.toByte()),
        // 33: 设置空间音频状态
        33 to byteArrayOf(0xA1.toByte(), 0xF8.toByte()),
        // 34: 设置听力保护状态
        34 to byteArrayOf(0xA1.toByte(), 0xF9.toByte()),
        35 to byteArrayOf(0xAC.toByte(), 0xF1.toByte()),
        36 to byteArrayOf(0xAC.toByte(), 0xF2.toByte()),
        37 to byteArrayOf(0xAC.toByte(), 0xF3.toByte()),
    )

    // 用于上报手机名字
    var phoneName = ""

    // 保存连接记录。第一次需要判断这个记录有多少个，然后收集所有的情况，最后回调
    var historyArray: Array<ByteArray?>? = null

    override fun receiveOriginalData(response: ByteArray): Pair<Int, ByteArray?> {
        // The size > 7 test guarantees that index 7 exists, so the copyOfRange(6, 8) calls below
        // stay in bounds. The header must be receiveCommandHear followed by reserved, which is
        // 0x33 0x70 0xFF with the defaults.
        if (response.size > 7 && response.copyOfRange(0, 3)
                .contentEquals(receiveCommandHear.concatAll(byteArrayOf(reserved)))
        ) {
            // Byte 5 is the status byte. 0x00 gives 100, and 0x01 gives 101, the only code
            // handleReceiveResponse turns into a true setResult. Each result other than the error
            // case also carries bytes 6 and 7, the command group in the same two-byte form as the
            // commandMap values.
            return when (response[5]) {
                0x00.toByte() -> {
                    Pair(100, response.copyOfRange(6, 8))
                }

                0x01.toByte() -> {
                    Pair(101, response.copyOfRange(6, 8))
                }

                // 0x02 and 0x03 both map to 200, so the code alone cannot tell them apart.
                0x02.toByte() -> {
                    Pair(200, response.copyOfRange(6, 8))
                }

                0x03.toByte() -> {
                    Pair(200, response.copyOfRange(6, 8))
                }

                else -> {
                    // Any other status byte, like a bad header or a short frame below, yields -100
                    // with no group bytes.
                    Pair(-100, null)
                }
            }
        } else {
            return Pair(-100, null)
        }
    }

    /*
     * 组装发送的指令
     * */
    override fun attachCommandMessage(
        commandIdKey: Int,
        vararg commandArgs: Any?
    ): ByteArray? {
        // Each id checks the exact count and runtime types of commandArgs and returns null on any
        // mismatch. It also returns null for an id that is not listed. Ids that take no arguments
        // ignore whatever is passed.
        return when (commandIdKey) {
            0 -> attachCommandMessageData(commandIdKey)
            1 -> attachCommandMessageData(commandIdKey)
            2, 3, 4 -> attachCommandMessageData(commandIdKey)
            // For ids 5, 6, 8, 28 and 34 a single Boolean becomes 0x01 for true and 0x00 for
            // false. Id 22 uses the same mapping with the branches written the other way round.
            5 -> {
                if (commandArgs.size == 1 && commandArgs[0] is Boolean) {
                    attachCommandMessageData(commandIdKey, if (!(commandArgs[0] as Boolean)) byteArrayOf(0x00) else byteArrayOf(0x01))
                } else null
            }
            6 -> {
                if (commandArgs.size == 1 && commandArgs[0] is Boolean) {
                    attachCommandMessageData(commandIdKey, if (!(commandArgs[0] as Boolean)) byteArrayOf(0x00) else byteArrayOf(0x01))
                } else null
            }
            7 -> {
                // Expects a Boolean followed by an Int. The Int is narrowed with toByte, which
                // keeps only its low 8 bits, so 300 is sent as 44.
                if (commandArgs.size == 2 && commandArgs[0] is Boolean && commandArgs[1] is Int) {
                    attachCommandMessageData(
                        commandIdKey,
                        if (commandArgs[0] as Boolean) byteArrayOf(0x00) else byteArrayOf(0x01),
                        byteArrayOf((commandArgs[1] as Int).toByte())
                    )
                } else null
            }
            9 -> attachCommandMessageData(commandIdKey)
            10 -> {
                // The three arrays are joined in order with no length checks, so their sizes alone
                // decide the payload length.
                if (commandArgs.size == 3
                    && commandArgs[0] is ByteArray
                    && commandArgs[1] is ByteArray
                    && commandArgs[2] is ByteArray
                ) {
                    attachCommandMessageData(
                        commandIdKey,
                        commandArgs[0] as ByteArray,
                        commandArgs[1] as ByteArray,
                        commandArgs[2] as ByteArray
                    )
                } else null
            }
            11, 13 -> {
                // Ids 11 and 13 share one shape: three Byte values packed in the order given. A
                // plain integer literal passed through the vararg is boxed as Int and fails the
                // `is Byte` test, so callers must pass real Byte values.
                if (commandArgs.size == 3 && commandArgs[0] is Byte
                    && commandArgs[1] is Byte && commandArgs[2] is Byte
                ) {
                    attachCommandMessageData(
                        commandIdKey,
                        byteArrayOf(commandArgs[0] as Byte, commandArgs[1] as Byte, commandArgs[2] as Byte)
                    )
                } else null
            }
            12 -> attachCommandMessageData(commandIdKey)
            14 -> attachCommandMessageData(commandIdKey)
            15 -> attachCommandMessageData(commandIdKey)
            16 -> attachCommandMessageData(commandIdKey)
            17 -> {
                // Six Byte values in the order given. The deprecated attachSetAncState takes the
                // same six fields, and there the last two default to 0x00.
                if (commandArgs.size == 6 && commandArgs[0] is Byte && commandArgs[1] is Byte
                    && commandArgs[2] is Byte && commandArgs[3] is Byte
                    && commandArgs[4] is Byte && commandArgs[5] is Byte
                ) {
                    attachCommandMessageData(
                        commandIdKey,
                        byteArrayOf(
                            commandArgs[0] as Byte, commandArgs[1] as Byte, commandArgs[2] as Byte,
                            commandArgs[3] as Byte, commandArgs[4] as Byte, commandArgs[5] as Byte
                        )
                    )
                } else null
            }
            18 -> attachCommandMessageData(commandIdKey)
            19 -> {
                // Ids 19 and 33 send a single Byte unchanged as the payload.
                if (commandArgs.size == 1 && commandArgs[0] is Byte) {
                    attachCommandMessageData(commandIdKey, byteArrayOf(commandArgs[0] as Byte))
                } else null
            }
            20 -> attachCommandMessageData(commandIdKey)
            22 -> {
                if (commandArgs.size == 1 && commandArgs[0] is Boolean) {
                    attachCommandMessageData(commandIdKey, if (commandArgs[0] as Boolean) byteArrayOf(0x01) else byteArrayOf(0x00))
                } else null
            }
            29 -> attachCommandMessageData(commandIdKey)
            24 -> attachCommandMessageData(commandIdKey)
            25 -> {
                // For ids 25 to 27 the array becomes the payload unchanged. The matching reply
                // handlers read bytes from index 8 up to the checksum and pass them on as
                // deviceMac.
                if (commandArgs.size == 1 && commandArgs[0] is ByteArray) {
                    attachCommandMessageData(commandIdKey, commandArgs[0] as ByteArray)
                } else null
            }
            26 -> {
                if (commandArgs.size == 1 && commandArgs[0] is ByteArray) {
                    attachCommandMessageData(commandIdKey, commandArgs[0] as ByteArray)
                } else null
            }
            27 -> {
                if (commandArgs.size == 1 && commandArgs[0] is ByteArray) {
                    attachCommandMessageData(commandIdKey, commandArgs[0] as ByteArray)
                } else null
            }
            23 -> attachCommandMessageData(commandIdKey)
            28 -> {
                if (commandArgs.size == 1 && commandArgs[0] is Boolean) {
                    attachCommandMessageData(commandIdKey, if (!(commandArgs[0] as Boolean)) byteArrayOf(0x00) else byteArrayOf(0x01))
                } else null
            }

            30 -> {
                if (commandArgs.size == 1 && commandArgs[0] is String) {
                    // The name is stored before framing because handleReceiveResponse reports this
                    // stored value, not bytes from the reply. A second call before the first reply
                    // arrives replaces it. toByteArray encodes as UTF-8, so non-ASCII characters
                    // take several bytes and lengthen the frame.
                    this.phoneName = commandArgs[0] as String
                    attachCommandMessageData(commandIdKey, (commandArgs[0] as String).toByteArray())
                } else null
            }

            31 -> attachCommandMessageData(commandIdKey)

            32 -> attachCommandMessageData(commandIdKey)

            33 -> {
                if (commandArgs.size == 1 && commandArgs[0] is Byte) {
                    attachCommandMessageData(commandIdKey, byteArrayOf(commandArgs[0] as Byte))
                } else null
            }

            34 -> {
                if (commandArgs.size == 1 && commandArgs[0] is Boolean) {
                    attachCommandMessageData(commandIdKey, if (!(commandArgs[0] as Boolean)) byteArrayOf(0x00) else byteArrayOf(0x01))
                } else null
            }

            8 -> {
                if (commandArgs.size == 1 && commandArgs[0] is Boolean) {
                    attachCommandMessageData(commandIdKey, if (!(commandArgs[0] as Boolean)) byteArrayOf(0x00) else byteArrayOf(0x01))
                } else null
            }

            21 -> attachCommandMessageData(commandIdKey)

            35 -> {
                // The payload is a flag byte (1 for true, 0 for false), the two Byte values, and
                // then both arrays appended in argument order.
                if (commandArgs.size == 5 && commandArgs[0] is Boolean && commandArgs[1] is Byte
                    && commandArgs[2] is Byte && commandArgs[3] is ByteArray && commandArgs[4] is ByteArray
                ) {
                    attachCommandMessageData(
                        commandIdKey,
                        byteArrayOf(
                            (if (commandArgs[0] as Boolean) 1 else 0).toByte(),
                            commandArgs[1] as Byte,
                            commandArgs[2] as Byte
                        ).concatAll(commandArgs[3] as ByteArray).concatAll(commandArgs[4] as ByteArray)
                    )
                } else null
            }

            36 -> {
                // Ids 36 and 37 send one Byte followed by the array.
                if (commandArgs.size == 2 && commandArgs[0] is Byte && commandArgs[1] is ByteArray) {
                    attachCommandMessageData(
                        commandIdKey,
                        byteArrayOf(commandArgs[0] as Byte).concatAll(commandArgs[1] as ByteArray)
                    )
                } else null
            }

            37 -> {
                if (commandArgs.size == 2 && commandArgs[0] is Byte && commandArgs[1] is ByteArray) {
                    attachCommandMessageData(
                        commandIdKey,
                        byteArrayOf(commandArgs[0] as Byte).concatAll(commandArgs[1] as ByteArray)
                    )
                } else null
            }

            else -> null
        }
    }

    // 处理收到的响应。来填充自定义回调到自定义的连接器
    override fun handleReceiveResponse(
        response: ByteArray,
        resultCode: Int,
        commandGroup: ByteArray
    ) {
        // handleCommandIDKey returns 0 when no entry matches, so an unrecognised group falls into
        // the id 0 branch and is parsed as full device information. Only that method's length
        // check filters such a frame.
        val commandIdKey = handleCommandIDKey(commandGroup)
        // 状态码 101 表示设置结果为成功
        val setResult = resultCode == 101
        // Ids 14, 15, 19, 35, 36 and 37 have no branch, so their replies, like id 2, produce no
        // callback. Ids 28, 31 and 32 only log.
        when (commandIdKey) {
            0 -> {
                analysisDeviceAllInformation(response)
            }

            1 -> {
                analysisDeviceConnectInformation(response)
            }

            2 -> {
                // 暂时没有向上回调
            }

            3 -> {
                analysisDeviceChargedStateInformation(response)
            }

            4 -> {
                analysisDeviceHardwareVersion(response)
            }

            5 -> {
                // Setter replies report only setResult; their data bytes are not examined.
                commandResultToViewListener.setSideToneView(setResult)
            }

            6 -> {
                commandResultToViewListener.setTouchToneView(setResult)
            }

            7 -> {
                commandResultToViewListener.setAutoPowerView(setResult)
            }

            8 -> {
                commandResultToViewListener.setGameModeView(setResult)
            }

            9 -> {
                analysisEqInformation(response)
            }

            10 -> {
                commandResultToViewListener.setChangeEqView(setResult)
            }

            11 -> {
                commandResultToViewListener.setKeyFunctionView(setResult)
            }

            12 -> {
                commandResultToViewListener.setResetKeyFunctionView(setResult)
            }

            13 -> {
                commandResultToViewListener.setKeyActionResponseView(setResult)
            }

            16 -> {
                analysisAncState(response)
            }

            18 -> {
                analysisAncTransNormalState(response)
            }

            17 -> {
                commandResultToViewListener.setAncStateView(setResult)
            }

            20 -> {
                analysisCheckFitEarphone(response)
            }

            21 -> {
                analysisReadLdacStatus(response, setResult)
            }

            22 -> {
                commandResultToViewListener.setLdacStateView(setResult)
            }

            29 -> {
                analysisConnectNewDevice(response, setResult)
            }

            24 -> {
                analysisConnectHistory(response, setResult)
            }

            25 -> {
                analysisDisconnectSomeDevice(response, setResult)
            }

            26 -> {
                analysisConnectSomeDevice(response, setResult)
            }

            27 -> {
                analysisDeleteHistoryInformation(response, setResult)
            }

            23 -> {
                analysisReadGameMode(response, setResult)
            }

            28 -> {
                analysis1Drag2Function(response, setResult)
            }

            30 -> {
                WuQiLog.logD(
                    TAG,
                    "analysisReportPhoneName ${ProtocolUtils.byteFormatString(response)} setResult=${setResult}"
                )
                // phoneName holds whatever the last attachCommandMessage(30, ...) stored. Before
                // any such call it keeps its initial value.
                commandResultToViewListener.deviceReportPhoneName(
                    phoneName,
                    setResult
                )
            }

            31 -> {
                // 空间音频状态
                WuQiLog.logD(
                    TAG,
                    "SPATIAL_AUDIO_STATUS ${ProtocolUtils.byteFormatString(response)} setResult=${setResult}"
                )

            }

            32 -> {
                // 听力保护状态
                WuQiLog.logD(
                    TAG,
                    "HEARING_PROTECTION_STATUS ${ProtocolUtils.byteFormatString(response)} setResult=${setResult}"
                )
            }

            33 -> {
                // 设置空间音频状态
                WuQiLog.logD(
                    TAG,
                    "SET_SPATIAL_AUDIO_STATUS ${ProtocolUtils.byteFormatString(response)} setResult=${setResult}"
                )
                // Ids 33 and 34 log the frame and then report only the status-derived result.
                commandResultToViewListener.setSpatialAudioStatusView(setResult)
            }

            34 -> {
                // 设置 听力保护状态
                WuQiLog.logD(
                    TAG,
                    "SET_HEARING_PROTECTION_STATUS ${ProtocolUtils.byteFormatString(response)} setResult=${setResult}"
                )
                commandResultToViewListener.setHearingProtectionStatusView(setResult)
            }
        }
    }

    private fun analysisDisconnectSomeDevice(response: ByteArray, result: Boolean) {
        // Takes the bytes from index 8 up to, but not including, the final checksum byte. A frame
        // under 9 bytes makes copyOfRange throw.
        val deviceMac = response.copyOfRange(8, response.size - 1)
        WuQiLog.logD(
            TAG,
            "analysisDisconnectSomeDevice deviceMac ${ProtocolUtils.byteFormatString(deviceMac)}"
        )
        commandResultToViewListener.deviceDisconnectSomeDevice(deviceMac, result)
    }

    private fun analysisConnectSomeDevice(response: ByteArray, setResult: Boolean) {
        // Uses the same slice as analysisDisconnectSomeDevice.
        val deviceMac = response.copyOfRange(8, response.size - 1)
        WuQiLog.logD(
            TAG,
            "analysisConnectSomeDevice deviceMac ${ProtocolUtils.byteFormatString(deviceMac)}"
        )
        commandResultToViewListener.deviceConnectSomeDevice(deviceMac, setResult)
    }

    private fun analysisDeleteHistoryInformation(response: ByteArray, setResult: Boolean) {
        // Uses the same slice again, reported through deviceDeleteHistoryInformation.
        val deviceMac = response.copyOfRange(8, response.size - 1)
        WuQiLog.logD(
            TAG,
            "analysisDeleteHistoryInformation deviceMac ${ProtocolUtils.byteFormatString(deviceMac)}"
        )
        commandResultToViewListener.deviceDeleteHistoryInformation(deviceMac, setResult)
    }

    private fun analysis1Drag2Function(response: ByteArray, setResult: Boolean) {
        // Logs only; id 28 replies never reach the listener.
        WuQiLog.logD(
            TAG,
            "analysis1Drag2Function deviceMac ${ProtocolUtils.byteFormatString(response)} setResult=${setResult}"
        )
    }

    private fun analysisConnectNewDevice(response: ByteArray, setResult: Boolean) {
        // Accepts only a 10-byte frame, which is one data byte at index 8 followed by the
        // checksum. 0x01 reports true and any other value false. Frames of any other size are
        // dropped silently.
        if (response.size == 10) {
            val isConnect = response.copyOfRange(8, 9)[0] == 0x01.toByte()
            commandResultToViewListener.deviceConnectNewDevice(isConnect)
        }
    }

    // response[8] 为记录总数，response[9] 为当前记录序号（从 1 开始）
    private fun analysisConnectHistory(response: ByteArray, setResult: Boolean) {
        // Logs every history frame at error level, complete or not.
        WuQiLog.logE(TAG, "analysisConnectHistory response = ${ProtocolUtils.byteFormatString(response)}")

        // At least 11 bytes are needed, so that indexes 8 and 9 exist and the slice from 10 up to
        // the checksum is valid.
        if (response.size < 11) {
            return
        }

        // The total and the index are signed bytes, so 0x80 and above read as negative. Such a
        // total never allocates the array, and such an index is rejected below.
        val sum = response[8]

        // 当数据在第一个的时候，初始化历史列表
        if (sum >= 0x01 && (historyArray == null || historyArray!!.isEmpty())) {
            // The array is sized only when no collection is in progress, so the totals in later
            // frames are ignored until the set completes. For example, with a total of 3, frames 1
            // and 3 fill slots 0 and 2, and the method returns until frame 2 arrives.
            historyArray = arrayOfNulls(sum.toInt())
        }

        val index = response[9]
        val currentHistory = historyArray ?: return
        // The index is 1-based. Out-of-range frames are dropped, and a repeated index overwrites
        // the earlier frame in its slot.
        if (index < 0x01 || index > currentHistory.size) {
            return
        }
        // The whole frame is stored; slicing waits until every slot is filled.
        currentHistory[index - 0x01] = response

        // 当接收完所有设备的时候，开始收集解析所有设备的数据
        var historyByteArray = ByteArray(0)

        // The flag turns false at the first empty slot, and the loop then returns. So the callback
        // fires only once every slot holds a frame, whatever order the frames arrived in.
        var historyByteArrayStatus = true
        for (i in historyArray?.indices!!) {
            historyByteArrayStatus = historyByteArrayStatus && historyArray?.get(i) != null
            if (historyByteArrayStatus) {
                // Each frame contributes bytes 10 up to its checksum, joined in slot order, not
                // arrival order.
                historyByteArray =
                    historyByteArray.concatAll(historyArray!![i]!!.copyOfRange(10, historyArray!![i]!!.size - 1))
            } else {
                return
            }
        }

        // Cleared before the callback, so the next history request starts a fresh collection sized
        // by its own first frame.
        historyArray = null
        commandResultToViewListener.deviceConnectHistory(
            analysisSingleHistoryInformation(
                historyByteArray
            )
        )
    }

    // 解析单个历史记录，每条记录 40 字节
    private fun analysisSingleHistoryInformation(response: ByteArray): Array<HistoryInformationBean?> {
        // Splits the joined payload into 40-byte records. size / 40 discards a trailing partial
        // record: 85 bytes give two records and the last 5 bytes are ignored.
        val result: Array<HistoryInformationBean?> =
            arrayOfNulls(response.size / 40)
        for (i in result.indices) {
            val offsetAmount = i * 40

            // Bytes 0 and 1 of each record are kept as raw bytes. Bytes 2 to 7 (six bytes) are
            // formatted by ProtocolUtils.byteFormatString. Bytes 8 to 39 (32 bytes) are decoded by
            // String(ByteArray) as UTF-8, and any zero bytes there stay in the string as
            // characters.
            val connectionDatabaseIndex = response.copyOfRange(offsetAmount, offsetAmount + 1)[0]
            val connectionSerialNumber =
                response.copyOfRange(offsetAmount + 1, offsetAmount + 2)[0]
            val historyMacAddress = response.copyOfRange(offsetAmount + 2, offsetAmount + 8)
            val connectedDeviceModelAndDeviceName =
                response.copyOfRange(offsetAmount + 8, offsetAmount + 40)

            result[i] = HistoryInformationBean(
                connectionDatabaseIndex = connectionDatabaseIndex,
                connectionSerialNumber = connectionSerialNumber,
                historyMacAddress = ProtocolUtils.byteFormatString(historyMacAddress),
                connectedDeviceModelAndDeviceName = String(connectedDeviceModelAndDeviceName),
            )
        }

        return result
    }

    private fun analysisReadGameMode(response: ByteArray, setResult: Boolean) {
        // copyOfRange(9, size - 1)[0] is response[9]. The frame needs at least 11 bytes (data at 9
        // plus the checksum); otherwise the slice is empty or invalid and the read throws. 0x01
        // reports true.
        val isOrNo = response.copyOfRange(9, response.size - 1)[0] == 0x01.toByte()

        commandResultToViewListener.deviceReadGameMode(isOrNo)
    }

    // 解析读取 LDAC 状态
    private fun analysisReadLdacStatus(response: ByteArray, setResult: Boolean) {
        // Uses the same rule as analysisReadGameMode: at least 11 bytes, and 0x01 at index 9
        // reports true.
        val isOrNo = response.copyOfRange(9, response.size - 1)[0] == 0x01.toByte()

        commandResultToViewListener.deviceReadLdacStatus(isOrNo)
    }

    /*
     * 处理指令Code
     * */
    private fun handleCommandIDKey(commandGroup: ByteArray): Int {
        // Starts at 0 and scans every entry, keeping the last match. A group with no match
        // therefore returns 0, the same as the full-information id.
        var commandIdKey = 0
        for (i in commandMap.keys) {
            if (commandMap[i].contentEquals(commandGroup)) {
                commandIdKey = i
            }
        }
        return commandIdKey
    }

    /*
     * 处理Anc模式
     * */
    private fun handleAncMode(ancMode: ByteArray) {
        // Needs at least six bytes and passes bytes 0 to 5 in order. Callers pass exactly six:
        // from offset 9 of an id 16 reply, or from the block after custom UI in the
        // full-information frame.
        commandResultToViewListener.deviceNoiseAncClassify(
            ancMode[0],
            ancMode[1],
            ancMode[2],
            ancMode[3],
            ancMode[4],
            ancMode[5]
        )
    }

    /*
     * 处理固件版本、协议版本、工厂测试版本
     * */
    private fun handlerFirmwareInformation(firmwareInformation: ByteArray) {
        // Splits a 26-byte block into three UTF-8 strings of 5, 5 and 16 bytes; a shorter block
        // makes copyOfRange throw. The block comes from offset 6 of the full-information status
        // area or from offset 9 of an id 4 reply.
        val hardwareVersion = String(firmwareInformation.copyOfRange(0, 5))
        val reportProtocol = String(firmwareInformation.copyOfRange(5, 10))
        val productionTestVersion = String(firmwareInformation.copyOfRange(10, 26))
        commandResultToViewListener.deviceFirmwareInformation(
            hardwareVersion,
            reportProtocol,
            productionTestVersion
        )
    }
    /*
     *
     * 以下为已弃用的封包方法。
     *
     * */

    @Deprecated("use attachCommandMessageData() method")
    private fun attachDeviceAllInformation(): ByteArray {
        // Each deprecated builder yields the same frame as attachCommandMessageData with the same
        // id and payload. All are private except attachDevicePowerInformation and
        // attachCheckFitEarphone.
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[0]
            )
        )
    }

    // 数据区：0-32 状态与固件信息，32-54 Eq 信息，54 起为自定义 UI（首字节为长度），其后 6 字节 Anc 信息，再 20 字节扩展信息
    private fun analysisDeviceAllInformation(response: ByteArray) {
        // Reads the declared frame length from bytes 3 and 4 and drops frames under 0x5E (94).
        // This checks the declared length, not response.size. The slices below need the data area
        // to hold 80 + customUILength bytes.
        val responseLength = ByteUtil.unIntFrom2Bytes(response.copyOfRange(3, 5), 0, true)
        if (responseLength < 0x5E) {
            return
        }

        // The data area runs from index 8 up to the checksum byte.
        val packageData = response.copyOfRange(8, response.size - 1)

        // 处理状态信息
        val status = packageData.copyOfRange(0, 32)
        // 处理 Eq 信息
        val eqInformation = packageData.copyOfRange(32, 54)
        // 处理自定义的 ui 信息
        val customUILength = packageData.copyOfRange(54, 55)[0]
        // The custom-UI slice starts at its own length byte, so customUILength counts that byte.
        // The ANC block begins right after it, at 54 + customUILength.
        val customUI = packageData.copyOfRange(54, 54 + customUILength)
        // 处理 Anc 信息
        val ancInformation =
            packageData.copyOfRange(
                54 + customUILength,
                60 + customUILength
            )
        // 处理 LDAC、游戏模式等扩展信息
        val other20BitInformation =
            packageData.copyOfRange(
                60 + customUILength,
                80 + customUILength
            )

        // 发射状态信息
        commandResultToViewListener.deviceConnectState(status[0], status[1])
        // Each power byte is converted as (value + 1) * 10, so a raw 4 becomes 50 and a raw 9
        // becomes 100.
        commandResultToViewListener.devicePowerResult(
            (status[2] + 1) * 10,
            (status[3] + 1) * 10
        )
        // Status bytes 4 and 5 are the same pair that analysisDeviceChargedStateInformation reads
        // from an id 3 reply.
        commandResultToViewListener.deviceChargedState(status[4], status[5])

        // 发射固件信息
        handlerFirmwareInformation(status.copyOfRange(6, 32))

        // 发射 Eq 信息
        commandResultToViewListener.deviceEqInformation(
            ByteUtil.unIntFrom2Bytes(eqInformation.copyOfRange(0, 2), 0, true),
            eqInformation.copyOfRange(2, 12)
        )

        // 发射自定义 Ui 信息
        val customUIList = mutableListOf<ByteArray>()
        // customUI is laid out as the length byte, then four-byte groups, then one trailing byte.
        // (length - 2) / 4 counts the groups: a length of 10 gives two groups, at bytes 1-4 and
        // 5-8. Integer division drops any leftover bytes.
        val channel = (customUILength - 2) / 4
        for (i in 0 until channel) {
            // The inclusive range 1 + i*4 .. 4 + i*4 takes exactly four bytes per group.
            customUIList.add(customUI.slice(1 + i * 4..4 + i * 4).toByteArray())
        }
        commandResultToViewListener.deviceCustomUI(customUIList)
        // The last custom-UI byte is reported on its own, the same callback an id 18 reply drives.
        commandResultToViewListener.deviceAncClassify(customUI[customUI.size - 1])

        // 发射 Anc 结果
        handleAncMode(ancInformation.copyOfRange(0, 6))

        // 发射主界面信息
        commandResultToViewListener.deviceExpand(
            other20BitInformation[0] == 0x01.toByte(),
            other20BitInformation[1], other20BitInformation[2],
            other20BitInformation[4] == 0x01.toByte(),
            other20BitInformation[4] == 0x01.toByte(),
            other20BitInformation[5] == 0x01.toByte(),
            other20BitInformation[6],
            other20BitInformation[7] == 0x01.toByte(),
            other20BitInformation[8],
            other20BitInformation[9] == 0x01.toByte()
        )

        // Byte 3 of the extension block goes to the LDAC callback and byte 7 to the game-mode
        // callback. These are the callbacks ids 21 and 23 use, so both paths update the listener
        // the same way.
        commandResultToViewListener.deviceReadLdacStatus(other20BitInformation[3] == 0x01.toByte())
        commandResultToViewListener.deviceReadGameMode(other20BitInformation[7] == 0x01.toByte())
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachDeviceConnectInformation(): ByteArray {
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[1]
            )
        )
    }

    private fun analysisDeviceConnectInformation(response: ByteArray) {
        // Requires exactly 13 bytes. The two connection-state bytes sit at indexes 9 and 10.
        if (response.size != 13) {
            WuQiLog.logE(
                ProtocolInquireAndAnalyze.TAG,
                "analysisDeviceConnectInformation response is Error"
            )
            return
        }

        val statusRange = response.copyOfRange(9, 11)
        commandResultToViewListener.deviceConnectState(statusRange[0], statusRange[1])
    }

    @Deprecated("use attachCommandMessageData() method")
    fun attachDevicePowerInformation(): ByteArray {
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[2]
            )
        )
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachDeviceChargedStateInformation(): ByteArray {
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[3]
            )
        )
    }

    private fun analysisDeviceChargedStateInformation(response: ByteArray) {
        // Has no size check, so the frame needs at least 11 bytes or copyOfRange throws.
        val statusRange = response.copyOfRange(9, 11)

        commandResultToViewListener.deviceChargedState(statusRange[0], statusRange[1])
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachDeviceHardwareVersion(): ByteArray {
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[4]
            )
        )
    }

    private fun analysisDeviceHardwareVersion(response: ByteArray) {
        // Reads the 26-byte firmware block at indexes 9 to 34, so the frame needs at least 35
        // bytes.
        handlerFirmwareInformation(response.copyOfRange(9, 35))
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachDeviceSetSideTone(set: Boolean): ByteArray {
        // Builds the same one-byte payload that ids 5, 6 and 8 build in attachCommandMessage.
        val setData = if (!set) byteArrayOf(0x00) else byteArrayOf(0x01)
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[5]
            ), setData
        )
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachDeviceSetTouchTone(set: Boolean): ByteArray {
        val setData = if (!set) byteArrayOf(0x00) else byteArrayOf(0x01)
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[6]
            ), setData
        )
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachDeviceAutoPowerOff(set: Boolean, time: Int): ByteArray {
        // Uses the same encoding as id 7 in attachCommandMessage, with time narrowed to one byte.
        val setData =
            (if (set) byteArrayOf(0x00) else byteArrayOf(0x01)).concatAll(byteArrayOf(time.toByte()))
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[7]
            ), setData
        )
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachDeviceGameMode(set: Boolean): ByteArray {
        val setData = if (!set) byteArrayOf(0x00) else byteArrayOf(0x01)
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[8]
            ), setData
        )
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachEqInformation(): ByteArray {
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[9]
            )
        )
    }

    fun analysisEqInformation(response: ByteArray) {
        // The EQ index is read from bytes 8 and 9 and decoded by ByteUtil.unIntFrom2Bytes. That is
        // one byte earlier than the reads at 9 in most other analysis methods.
        val eqIndex = response.copyOfRange(8, 10)
        commandResultToViewListener.deviceEqIndex(ByteUtil.unIntFrom2Bytes(eqIndex, 0, true))
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachChangeEq(eqIndex: ByteArray, leftEq: ByteArray, rightEq: ByteArray): ByteArray {
        // The payload is eqIndex, leftEq and rightEq joined in that order, matching id 10.
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[10]
            ), eqIndex.concatAll(leftEq, rightEq)
        )
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachSetKeyFunction(
        leftOrRight: Byte,
        keyAction: Byte,
        keyFunction: Byte
    ): ByteArray {
        val setData = byteArrayOf(leftOrRight, keyAction, keyFunction)
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[11]
            ), setData
        )
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachResetKeyFunction(): ByteArray {
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[12]
            )
        )
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachSetKeyActionResponse(
        leftOrRight: Byte,
        keyAction: Byte,
        responsive: Byte
    ): ByteArray {
        val setData = byteArrayOf(leftOrRight, keyAction, responsive)
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[13]
            ), setData
        )
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachDeviceUploadData(): ByteArray {
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[14]
            )
        )
    }

    fun analysisDeviceUploadData(response: ByteArray) {

    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachClearDeviceUploadData(): ByteArray {
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[15]
            )
        )
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachAncState(): ByteArray {
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[16]
            )
        )
    }

    private fun analysisAncState(response: ByteArray) {
        // Reads a six-byte ANC block at indexes 9 to 14, which handleAncMode needs in full.
        handleAncMode(response.copyOfRange(9, 15))
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachAncTransNormalState(): ByteArray {
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[18]
            )
        )
    }

    private fun analysisAncTransNormalState(response: ByteArray) {
        // Reads a single byte at index 9; a frame shorter than 10 bytes throws.
        commandResultToViewListener.deviceAncClassify(response[9])
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachSetAncTransNormalState(key: Byte): ByteArray {
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[19]
            ), byteArrayOf(key)
        )
    }

    private fun analysisSetAncTransNormalState(response: ByteArray) {

    }

    @Deprecated("use attachCommandMessageData() method")
    fun attachCheckFitEarphone(): ByteArray {
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[20]
            )
        )
    }

    private fun analysisCheckFitEarphone(response: ByteArray) {
        // The callback carries no data from the reply.
        commandResultToViewListener.deviceCheckFitEarphone()
    }

    @Deprecated("use attachCommandMessageData() method")
    private fun attachSetAncState(
        ancMode: Byte,
        ancOptions: Byte,
        transparencyOptions: Byte,
        ancCustom: Byte,
        windDrying: Byte = 0x00,
        sensitivity: Byte = 0x00
    ): ByteArray {
        // Packs the six bytes in fixed order; windDrying and sensitivity default to 0x00.
        val setData = byteArrayOf(
            ancMode,
            ancOptions,
            transparencyOptions,
            ancCustom,
            windDrying,
            sensitivity
        )
        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[17]
            ), setData
        )
    }

    /*
     *
     * 下面为工具函数，作为公共的功能代码。
     *
     * */

    /*
     * 封包处理：head + cid + 长度(2 字节) + seq + 数据 + 校验
     * */
    private fun handleDataPackaging(
        fixedData: ByteArray,
        data: ByteArray? = null
    ): ByteArray {
        // fixedData: head(2) + cid(1) + seq(2)
        val head = fixedData.slice(0..1).toByteArray()
        // fixedData must hold at least five bytes: two header bytes, the reserved byte, and the
        // two-byte command group that this code names seq. Shorter input makes slice throw.
        val cid = fixedData.slice(2..2).toByteArray()
        val seq = fixedData.slice(3..4).toByteArray()
        // The length covers the whole frame: 2 header bytes, 1 reserved, 2 length, 2 group, the
        // data, and 1 checksum. Id 0 with no data gives 8; id 5 with one byte gives 9.
        val length = head.size + 3 + seq.size + (data?.size ?: 0) + 1
        val handlerData = head.concatAll(cid, ByteUtil.unIntTo2Bytes(length, true), seq, data)

        // The checksum covers every byte before it, including the length field, and is appended as
        // the last byte.
        return handlerData.concatAll(checkNum(handlerData))
    }

    private fun checkNum(byteArray: ByteArray): ByteArray {

        val header = byteArray.concatAll()
        // Bytes are summed as signed values, so 0x80 to 0xFF subtract. For id 0, the bytes 70 33
        // FF, the length 8 and A1 51 sum to 112 + 51 - 1 + 8 - 95 + 81 = 156, whatever order
        // ByteUtil writes the length bytes in.
        var checkNum = 0
        for (i in header) {
            checkNum += i
        }
        val xiaoNum = checkNum

        // Keeps only element 0 of ByteUtil.unIntTo2Bytes(sum, true). Which half of the sum that is
        // depends on the byte order that flag selects.
        return byteArrayOf(ByteUtil.unIntTo2Bytes(xiaoNum, true)[0])
    }

    private fun attachCommandMessageData(
        commandIdKey: Int,
        vararg dataArgs: ByteArray
    ): ByteArray {
        // With no payload arguments the frame has no data section.
        if (dataArgs.isEmpty()) {
            return handleDataPackaging(
                sendCommandHear.concatAll(
                    byteArrayOf(reserved),
                    commandMap[commandIdKey]
                )
            )
        }

        // Joins the payload arrays in argument order: [01 02] and [03] become 01 02 03, and the
        // frame length becomes 11. The empty check above keeps reduce from throwing on an empty
        // vararg.
        val argsOneSet = dataArgs.reduce { acc, item ->
            return@reduce acc.concatAll(item)
        }

        return handleDataPackaging(
            sendCommandHear.concatAll(
                byteArrayOf(reserved),
                commandMap[commandIdKey]
            ), argsOneSet
        )
    }

    /**
     * The table is shared by every instance through the companion object. It holds 22 rows of
     * eight ints each.
     */
    companion object {
        // 预设 Eq 增益表，每组 8 个频段
        val equalizers = arrayOf(
            intArrayOf(0, 0, 0, 0, 0, 0, 0, 0),
            intArrayOf(4, 1, 2, 2, 4, 4, 4, 2),
            intArrayOf(4, 3, 1, 0, 0, 0, 0, 0),
            intArrayOf(-4, -3, -1, 0, 0, 0, 0, 0),
            intArrayOf(3, 3, -2, -2, 0, 2, 3, 4),
            intArrayOf(2, -3, -1, 1, 2, 2, 1, -3),
            intArrayOf(2, 1, 3, 3, 2, -2, -4, -5),
            intArrayOf(3, 2, -2, 2, 1, 2, 3, 3),
            intArrayOf(-2, -2, -1, 0, 0, 0, -2, -2),
            intArrayOf(2, 3, -1, -1, 2, -1, 2, 3),
            intArrayOf(2, 2, -2, -2, 0, 2, 3, 4),
            intArrayOf(0, 0, -2, -2, -2, 0, 3, 5),
            intArrayOf(-1, 2, 4, 3, 0, -2, 2, 1),
            intArrayOf(0, 3, 3, 2, 4, 5, 3, 4),
            intArrayOf(-1, 1, 3, 3, 1, -1, -2, -3),
            intArrayOf(6, 2, -2, -2, 2, 3, 3, 4),
            intArrayOf(3, 2, -1, -1, 1, 3, 4, 5),
            intArrayOf(4, 3, 1, 0, -2, -3, -4, -4),
            intArrayOf(-3, -2, 1, 2, 2, 1, 0, -3),
            intArrayOf(-2, -2, -2, -1, 1, 2, 2, 4),
            intArrayOf(0, 0, 0, -2, -3, -4, -4, -6),
            intArrayOf(-3, 2, 4, 4, 3, 2, 0, -2)
        )
    }
}
