/*
 * Contract for a protocol message: a 16-bit command id, a one-byte type (request, response or
 * notify) and a payload, plus shared constants for the frame header, GATT UUIDs and MTU.
 */
package com.selviro.lib.yslink.protocol.command;

public interface Command {

    /**
     * 无子命令
     */
    byte CMD_SUB_CMD_NONE = (byte) 0x00;

    byte CMD_TYPE_REQUEST = (byte) 0x01;
    byte CMD_TYPE_RESPONSE = (byte) 0x02;
    byte CMD_TYPE_NOTIFY = (byte) 0x03;
    byte FRAME_HEADER = (byte) 0xFE;
    /**
     * These UUIDs are 16-bit Bluetooth identifiers expanded on the standard Bluetooth base UUID.
     */
    String UUID_NOTIFY_CONTROL = "0000FFF2-0000-1000-8000-00805f9b34fb";
    String UUID_SERVICE = "0000FFF0-0000-1000-8000-00805f9b34fb";
    /**
     * 指令
     */
    String UUID_WRITE_CONTROL = "0000FFF1-0000-1000-8000-00805f9b34fb";
    String UUID_WRITE_AND_NOTIFY_FILE = "0000FFF3-0000-1000-8000-00805f9b34fb";

    int MTU = 512;

    /**
     * 命令Id
     */
    short getCommand();

    /**
     * 命令类型; 请求、响应、通知
     */
    byte getCommandType();

    /**
     * 命令数据
     */
    byte[] getPayload();

}
