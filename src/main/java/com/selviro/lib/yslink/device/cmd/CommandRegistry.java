/*
 * Fills a PayloadHandler with the payload classes that decode the device's general commands. Each
 * entry is keyed by a command code from DeviceCommands and a one-byte id. register runs four
 * groups: plain result codes, device-info queries, file operations and notifications. The first
 * three groups use registerResponse, and notifications use registerNotify.
 */
package com.selviro.lib.yslink.device.cmd;

import static com.selviro.lib.yslink.device.cmd.DeviceCommands.CMD_BLUETOOTH_NAME;
import static com.selviro.lib.yslink.device.cmd.DeviceCommands.CMD_DATE_TIME;
import static com.selviro.lib.yslink.device.cmd.DeviceCommands.CMD_DEVICE_INFO;
import static com.selviro.lib.yslink.device.cmd.DeviceCommands.CMD_FACTORY_RESET;
import static com.selviro.lib.yslink.device.cmd.DeviceCommands.CMD_FILE_OP;
import static com.selviro.lib.yslink.device.cmd.DeviceCommands.CMD_NOTIFY;
import static com.selviro.lib.yslink.device.cmd.DeviceCommands.INFO_AI_SUPPORT_INFO;
import static com.selviro.lib.yslink.device.cmd.DeviceCommands.INFO_BLUETOOTH_NAME;
import static com.selviro.lib.yslink.device.cmd.DeviceCommands.INFO_DATE_TIME;
import static com.selviro.lib.yslink.device.cmd.DeviceCommands.INFO_DEVICE_POWER;
import static com.selviro.lib.yslink.device.cmd.DeviceCommands.INFO_FIRMWARE_INFO;
import static com.selviro.lib.yslink.device.cmd.DeviceCommands.NOTIFY_DEVICE_POWER;

import com.selviro.lib.yslink.device.cmd.payload.AISupportInfo;
import com.selviro.lib.yslink.device.cmd.payload.CodePayload;
import com.selviro.lib.yslink.device.cmd.payload.DeviceDateTime;
import com.selviro.lib.yslink.device.cmd.payload.DeviceInfo;
import com.selviro.lib.yslink.device.cmd.payload.DevicePower;
import com.selviro.lib.yslink.device.cmd.payload.FirmwareInfo;
import com.selviro.lib.yslink.device.cmd.payload.StringPayload;
import com.selviro.lib.yslink.device.cmd.payload.file.DirInfo;
import com.selviro.lib.yslink.device.cmd.payload.file.FileCapability;
import com.selviro.lib.yslink.device.cmd.payload.file.FileEntry;
import com.selviro.lib.yslink.device.cmd.payload.file.FileOpStatus;
import com.selviro.lib.yslink.device.cmd.payload.file.FilePage;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayloadComposite;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayloadT1L4Mutex;
import com.selviro.lib.yslink.protocol.core.ICommandRegistry;
import com.selviro.lib.yslink.protocol.core.PayloadHandler;

/**
 * 注册设备通用命令的TLV负载类型
 */
public class CommandRegistry implements ICommandRegistry {
    /**
     * Shared instance; the class has no fields, so any instance registers the same entries.
     */
    public static final CommandRegistry INSTANCE = new CommandRegistry();

    @Override
    public void register(PayloadHandler payloadHandler) {
        registerResponse(payloadHandler);
        registerDeviceInfo(payloadHandler);
        registerFile(payloadHandler);
        registerNotification(payloadHandler);
    }

    /**
     * Factory reset, Bluetooth name and date-time setting all answer with a CodePayload under id
     * 0.
     */
    public void registerResponse(PayloadHandler payloadHandler) {
        payloadHandler.registerResponse(CMD_FACTORY_RESET, (byte) 0, CodePayload.class);
        payloadHandler.registerResponse(CMD_BLUETOOTH_NAME, (byte) 0, CodePayload.class);
        payloadHandler.registerResponse(CMD_DATE_TIME, (byte) 0, CodePayload.class);
    }

    public void registerDeviceInfo(PayloadHandler payloadHandler) {
        // Id 0 of CMD_DEVICE_INFO maps to DeviceInfo, while each INFO_* id picks one field type,
        // for example 0x01 to DevicePower and 0x20 to FirmwareInfo.
        payloadHandler.registerResponse(CMD_DEVICE_INFO, (byte) 0, DeviceInfo.class);
        payloadHandler.registerResponse(CMD_DEVICE_INFO, INFO_DEVICE_POWER, DevicePower.class);
        payloadHandler.registerResponse(CMD_DEVICE_INFO, INFO_DATE_TIME, DeviceDateTime.class);
        payloadHandler.registerResponse(CMD_DEVICE_INFO, INFO_BLUETOOTH_NAME, StringPayload.class);
        payloadHandler.registerResponse(CMD_DEVICE_INFO, INFO_AI_SUPPORT_INFO, AISupportInfo.class);
        payloadHandler.registerResponse(CMD_DEVICE_INFO, INFO_FIRMWARE_INFO, FirmwareInfo.class);
    }

    public void registerFile(PayloadHandler payloadHandler) {
        // Id 0 of CMD_FILE_OP maps to the generic TLVPayloadT1L4Mutex, while ids 1 to 4 map to
        // file-specific classes.
        payloadHandler.registerResponse(CMD_FILE_OP, (byte) 0, TLVPayloadT1L4Mutex.class);
        payloadHandler.registerResponse(CMD_FILE_OP, (byte) 1, FileCapability.class);
        payloadHandler.registerResponse(CMD_FILE_OP, (byte) 2, DirInfo.class);
        payloadHandler.registerResponse(CMD_FILE_OP, (byte) 3, FilePage.class);
        payloadHandler.registerResponse(CMD_FILE_OP, (byte) 4, FileEntry.class);
        // Ids 0x10 and 0x11 share FileOpStatus, so both decode to the same status type.
        payloadHandler.registerResponse(CMD_FILE_OP, (byte) 0x11, FileOpStatus.class);
        payloadHandler.registerResponse(CMD_FILE_OP, (byte) 0x10, FileOpStatus.class);
    }

    public void registerNotification(PayloadHandler payloadHandler) {
        // Notifications have their own registration call. Id 0 of CMD_NOTIFY decodes as a
        // TLVPayloadComposite, and NOTIFY_DEVICE_POWER (0x01) uses DevicePower, the same class as
        // the INFO_DEVICE_POWER response.
        payloadHandler.registerNotify(CMD_NOTIFY, (byte) 0, TLVPayloadComposite.class);
        payloadHandler.registerNotify(CMD_NOTIFY, NOTIFY_DEVICE_POWER, DevicePower.class);
    }
}
