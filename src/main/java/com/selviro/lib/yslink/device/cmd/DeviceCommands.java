package com.selviro.lib.yslink.device.cmd;

/**
 * 设备端命令常量：
 *  - 16 0x10 设备信息
 *  - 17 0x11 通知
 *  - 36 0x24 设备出厂化
 *  - 42 0x2A 寻找设备
 *  - 43 0x2B 设备名称
 *  - 47 0x2F 设备时间校验(会话恢复重新设置时间)
 *  - 61 0x3D 文件操作
 */
public interface DeviceCommands {
    // ==================== 设备通用操作命令 ====================
    /** 设备信息 */
    short CMD_DEVICE_INFO = 0x10;

    /** 通知 */
    short CMD_NOTIFY = 0x11;

    /** 设备出厂化 */
    short CMD_FACTORY_RESET = 0x24;

    /** 寻找设备 */
    short CMD_FIND_DEVICE = 0x2A;

    /** 设备名称 */
    short CMD_BLUETOOTH_NAME = 0x2B;

    /** 设备时间校验(会话恢复重新设置时间) */
    short CMD_DATE_TIME = 0X2F;

    /** 文件操作 */
    short CMD_FILE_OP = 0x3D;

    // ==================== INFO_ID ====================
    /** 设备电量信息 */
    byte INFO_DEVICE_POWER = 0x01;

    /** 设备时间信息 */
    byte INFO_DATE_TIME = 0x02;

    /** 设备名称 */
    byte INFO_BLUETOOTH_NAME = 0x03;

    /** AI对话支持信息 */
    byte INFO_AI_SUPPORT_INFO = 0x19;

    /**
     * Firmware info, decoded as FirmwareInfo under CMD_DEVICE_INFO. Info and notify ids only need
     * to be distinct within their command, so NOTIFY_DEVICE_POWER can reuse 0x01.
     */
    byte INFO_FIRMWARE_INFO = 0x20;

    // ==================== NOTIFY_ID ====================
    /** 设备电量信息 */
    byte NOTIFY_DEVICE_POWER = 0x01;
}
