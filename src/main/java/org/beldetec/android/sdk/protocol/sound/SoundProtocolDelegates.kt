/*
 * Defines the command ids of the sound-device protocol and the members an implementer must provide
 * on top of ProtocolInquireAndAnalyze. Outgoing frames come from attachCommandMessage, which takes
 * a command id plus loosely typed arguments. Device replies go back in through
 * handleReceiveResponse, together with a result code and the command group they belong to. The
 * header arrays, reserved byte, packet buffer and commandMap are mutable state held by the
 * implementer, and the interface leaves their layout to it.
 */
package org.beldetec.android.sdk.protocol.sound

import java.util.HashMap

import org.beldetec.android.sdk.protocol.ProtocolInquireAndAnalyze

/**
 *@Description: 声音通用协议.
 */
interface SoundProtocolDelegates : ProtocolInquireAndAnalyze {

    /**
     * The ids run without gaps from 0x01 to 0x25, and ALL_DEVICE_INFORMATION takes 0x00 even
     * though it is declared last. The deprecated entries still hold 0x11 to 0x13, so a new id must
     * avoid every one of these values.
     */
    companion object {
        /**
         * 查询.
         */
        /** 查询设备连接状态.  */
        const val QUERY_THE_DEVICE_CONNECTION_STATUS = 0x01

        /** 设备电量.  */
        const val DEVICE_ELECTRICAL_VALUE = 0x02

        /** 设备充电状态.  */
        const val DEVICE_CHARGING_STATUS = 0x03

        /** 设备固件版本.  */
        const val DEVICE_FIRMWARE_VERSION = 0x04

        /** 设置侧音量.  */
        const val SETTING_SIDE_TONE = 0x05

        /** 设置触摸音.  */
        const val SETTING_TOUCH_TONE = 0x06

        /** 设置自动关机时间.  */
        const val SETTING_AUTO_POWER_OFF = 0x07

        /** 设置游戏模式.  */
        const val SETTING_GAME_MODE = 0x08

        /** EQ信息.  */
        const val EQ_INFORMATION = 0x09

        /** 改变EQ.  */
        const val CHANGE_EQ = 0x0A

        /** 设置按键功能.  */
        const val SET_KEY_FUNCTION = 0x0B

        /** 重置按键功能.  */
        const val RESET_KEY_FUNCTION = 0x0C

        /** 按键动作响应.  */
        const val KEY_ACTION_RESPONDS = 0x0D

        /** 设备上报数据.  */
        const val DEVICE_REPORT_DATA = 0x0E

        /** 清除设备上报的数据.  */
        const val CLEAR_DEVICE_REPORTED_DATA = 0x0F

        /** 设备存取ANC状态.  */
        const val ACCESS_TO_ANC_STATUS = 0x10

        /** 设置ANC状态.  */
        @Deprecated(message = "3936移除")
        const val SETTING_ANC_STATUS = 0x11

        /** 设备附加指令ANC通透正常状态.  */
        @Deprecated(message = "3936移除")
        const val ATTACH_ANC_TRANSPARENCY_NORMAL_STATUS = 0x12

        /** 设置指令ANC通透正常状态.  */
        @Deprecated(message = "3936移除")
        const val SETTING_ANC_TRANSPARENCY_NORMAL_STATUS = 0x13

        /** 佩戴贴合度.  */
        const val FIT_OF_THE_EARPHONE = 0x14

        /** 读取LDAC状态.  */
        const val READ_THE_LDAC_STATUS = 0x15

        /** 设置LDAC状态.  */
        const val SET_THE_LDAC_STATUS = 0x16

        /** 读取游戏模式设置.  */
        const val READ_GAME_MODE = 0x17

        /** 读取连接历史记录.  */
        const val CONNECT_HISTORY = 0x18

        /** 断开连接设备.  */
        const val DISCONNECT_THE_DEVICE = 0x19

        /** 连接设备.  */
        const val CONNECT_THE_DEVICE = 0x1A

        /** 删除连接历史记录.  */
        const val DELETE_CONNECT_HISTORY = 0x1B

        /** 设置一拖二功能.  */
        const val SET_ONE_DRAG_TWO_FUNCTION = 0x1C

        /** 连接新的设备.  */
        const val CONNECT_NEW_DEVICE = 0x1D

        /** 上报手机名.  */
        const val REPORT_PHONE_NAME = 0x1E

        /** 设备空间音频状态.  */
        const val SPATIAL_AUDIO_STATUS = 0x1F

        /** 读取听力保护状态.  */
        const val HEARING_PROTECTION_STATUS = 0x20

        /** 空间音频模式开关状态.  */
        const val SET_SPATIAL_AUDIO_STATUS = 0x21

        /** 设置听力保护状态.  */
        const val SET_HEARING_PROTECTION_STATUS = 0x22

        /** 听力检测.  */
        const val HEARING_DETECTION = 0x23

        /** 听力检测强度.  */
        const val HEARING_DETECTION_VOLUME = 0x24

        /** 听力检测频点.  */
        const val HEARING_DETECTION_FREQ = 0x25

        /** 所有设备信息.  */
        const val ALL_DEVICE_INFORMATION = 0x00
    }

    var reserved: Byte

    var receiveCommandHear: ByteArray

    var sendCommandHear: ByteArray

    var packet: ByteArray

    /**
     * The return type is nullable, so callers must handle null. Because the arguments are typed
     * Any, each implementation has to check and cast them for each command id.
     */
    fun attachCommandMessage(commandIdKey: Int, vararg commandArgs: Any): ByteArray?

    fun handleReceiveResponse(response: ByteArray, resultCode: Int, commandGroup: ByteArray)

    /**
     * This is declared as a concrete java.util.HashMap, so implementers can't substitute another
     * Map type here.
     */
    var commandMap: HashMap<Int, ByteArray>

}
