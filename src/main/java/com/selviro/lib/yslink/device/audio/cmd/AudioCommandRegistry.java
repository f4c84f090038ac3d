/*
 * Maps each audio-device command code and one-byte sub-key to a payload class, writing the pairs
 * into a PayloadHandler's response, notification and device-request tables. register fills four
 * groups in turn: command responses, items of the device-info query, notifications, and requests
 * the device starts itself. Commands without sub-types map sub-key 0 straight to their payload
 * class. Each command registered with nonzero sub-keys also gets a TLV container class under
 * sub-key 0 in the same table. The class keeps no state of its own, so every call only writes into
 * the handler it is given.
 */
package com.selviro.lib.yslink.device.audio.cmd;

import com.selviro.lib.yslink.device.audio.cmd.payload.AIAudioWakeUpInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfoList;
import com.selviro.lib.yslink.device.audio.cmd.payload.AncModeInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.AncTransparencyInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.ApInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.BluetoothSleepModeInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.ContinuousPlayInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.DeleteFilePayload;
import com.selviro.lib.yslink.device.audio.cmd.payload.DeviceStorageInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.EqInfoPayload;
import com.selviro.lib.yslink.device.audio.cmd.payload.FileSyncControlInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.KeySettingsList;
import com.selviro.lib.yslink.device.audio.cmd.payload.MediaParamsInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.PromptSoundSwitchInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.RingtoneInfoList;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepAudioList;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepAudioReportSupportInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepAudioUploadSupportInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepPlayInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepReportQxwPayload;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepReportSummarizeQxwInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepReportWqPayload;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepRingtoneVolumeScopeInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepVolumeScopeInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.UnsyncFileCount;
import com.selviro.lib.yslink.device.cmd.DeviceCommands;
import com.selviro.lib.yslink.device.cmd.payload.ByteAarayPayload;
import com.selviro.lib.yslink.device.cmd.payload.CodePayload;
import com.selviro.lib.yslink.device.cmd.payload.IntegerPayload;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayloadMutex;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayloadT1L2Mutex;
import com.selviro.lib.yslink.protocol.core.ICommandRegistry;
import com.selviro.lib.yslink.protocol.core.PayloadHandler;

/**
 * Stateless: apart from INSTANCE it has no fields, so any instance writes exactly the same
 * mappings into a handler.
 */
public class AudioCommandRegistry implements ICommandRegistry {

    /**
     * Shared instance; because there are no per-instance fields, it behaves the same as any other
     * instance of this class.
     */
    public static final AudioCommandRegistry INSTANCE = new AudioCommandRegistry();

    /**
     * Runs all four groups against the same handler. registerDeviceRequests is private, so this
     * method is the only path that adds the device-request entries; calling registerResponse or
     * registerNotification alone leaves them out.
     */
    @Override
    public void register(PayloadHandler handler) {
        registerResponse(handler);
        registerDeviceInfo(handler);
        // This group holds both the generic notify items and command-specific notify sub-keys such
        // as 0x3B/0x04, so skipping it drops both kinds.
        registerNotification(handler);
        // Adds the 0x80 device-request table, the only command with device-initiated requests
        // here.
        registerDeviceRequests(handler);
    }

    /**
     * Single-purpose commands map sub-key 0 directly, mostly to CodePayload. Commands with
     * sub-types first map sub-key 0 to a container: TLVPayloadT1L2Mutex for 0x3B, 0x3C, 0x80, 0x40
     * and 0x47, and TLVPayloadMutex for the others. Each sub-type byte is then mapped on its own.
     * For example, a 0x40 response with sub-key 0x04 resolves to RingtoneInfoList, while sub-key
     * 0x06 resolves to IntegerPayload.
     */
    public void registerResponse(PayloadHandler handler) {
        //按键 0x22
        handler.registerResponse(AudioDeviceCommands.CMD_KEY_SETTINGS, (byte) 0L, CodePayload.class);
        //eq 0x20
        handler.registerResponse(AudioDeviceCommands.CMD_EQ_SETTING, (byte) 0L, EqInfoPayload.class);
        //定时关机 0x23
        handler.registerResponse(AudioDeviceCommands.CMD_AUTO_SHUTDOWN, (byte) 0L, CodePayload.class);
        //工作模式 0x25
        handler.registerResponse(AudioDeviceCommands.CMD_WORK_MODE, (byte) 0L, CodePayload.class);
        //wifi开关 0x36
        handler.registerResponse(AudioDeviceCommands.CMD_WIFI_CONTROL, (byte) 0L, CodePayload.class);
        //ap模式设置  0x37
        handler.registerResponse(AudioDeviceCommands.CMD_AP_SETTING, (byte) 0L, CodePayload.class);
        //拍照控制 0x30
        handler.registerResponse(AudioDeviceCommands.CMD_PHOTO_CONTROL, (byte) 0L, CodePayload.class);
        //视频开始与停止 0x31
        handler.registerResponse(AudioDeviceCommands.CMD_VIDEO_CONTROL, (byte) 0L, CodePayload.class);
        //录音状态控制 0x32
        handler.registerResponse(AudioDeviceCommands.CMD_AUDIO_CONTROL, (byte) 0L, CodePayload.class);
        //ai视觉连接 0x33
        handler.registerResponse(AudioDeviceCommands.CMD_AI_IMAGE_CONTROL, (byte) 0L, CodePayload.class);
        //删除指定文件 0x34
        handler.registerResponse(AudioDeviceCommands.CMD_DELETE_FILE, (byte) 0L, DeleteFilePayload.class);
        //删除指定文件夹下的所有文件 0x35
        handler.registerResponse(AudioDeviceCommands.CMD_CLEAR_FILE, (byte) 0L, CodePayload.class);
        //ANC模式 0x2C
        handler.registerResponse(AudioDeviceCommands.CMD_ANC_MODE, (byte) 0L, CodePayload.class);
        //ANC增益 0x2D
        handler.registerResponse(AudioDeviceCommands.CMD_ANC_GAIN, (byte) 0L, CodePayload.class);
        //透传增益 0x2E
        handler.registerResponse(AudioDeviceCommands.CMD_TRANSPARENCY_GAIN, (byte) 0L, CodePayload.class);
        //文件传输控制 0x3B
        handler.registerResponse(AudioDeviceCommands.CMD_FILE_SYNC_CONTROL, (byte) 0L, TLVPayloadT1L2Mutex.class);
        // Sub-keys 0x01 to 0x03 share one class. Sub-key 0x04 of this command is registered only
        // as a notification, in registerNotification.
        handler.registerResponse(AudioDeviceCommands.CMD_FILE_SYNC_CONTROL, (byte) 0x01, FileSyncControlInfo.class);
        handler.registerResponse(AudioDeviceCommands.CMD_FILE_SYNC_CONTROL, (byte) 0x02, FileSyncControlInfo.class);
        handler.registerResponse(AudioDeviceCommands.CMD_FILE_SYNC_CONTROL, (byte) 0x03, FileSyncControlInfo.class);
        //媒体参数控制 0x3C
        handler.registerResponse(AudioDeviceCommands.CMD_MEDIA_PARAMS_CONTROL, (byte) 0L, TLVPayloadT1L2Mutex.class);
        // Both media-parameter sub-types decode as MediaParamsInfo.
        handler.registerResponse(AudioDeviceCommands.CMD_MEDIA_PARAMS_CONTROL, (byte) 0x01, MediaParamsInfo.class);
        handler.registerResponse(AudioDeviceCommands.CMD_MEDIA_PARAMS_CONTROL, (byte) 0x02, MediaParamsInfo.class);
        //AI智能语音助手 0x80
        handler.registerResponse(AudioDeviceCommands.CMD_AI_AUDIO_CONTROL, (byte) 0L, TLVPayloadT1L2Mutex.class);
        // Only 0x01 and 0x02 come back as responses. For this command, 0x03 is registered as a
        // device request and 0x04 and 0x05 as notifications, so its sub-keys are split across
        // three tables.
        handler.registerResponse(AudioDeviceCommands.CMD_AI_AUDIO_CONTROL, (byte) 0x01, CodePayload.class);
        handler.registerResponse(AudioDeviceCommands.CMD_AI_AUDIO_CONTROL, (byte) 0x02, CodePayload.class);
        //闹钟控制 0x40
        handler.registerResponse(AudioDeviceCommands.CMD_ALARM_CONTROL, (byte) 0L, TLVPayloadT1L2Mutex.class);
        // Eight response sub-types, 0x01 to 0x08. The list payloads are at 0x01 and 0x04, and
        // plain codes at 0x02, 0x03 and 0x05. Sub-key 0x09 is notify-only and reuses
        // AlarmInfoList.
        handler.registerResponse(AudioDeviceCommands.CMD_ALARM_CONTROL, (byte) 0x01, AlarmInfoList.class);
        handler.registerResponse(AudioDeviceCommands.CMD_ALARM_CONTROL, (byte) 0x02, CodePayload.class);
        handler.registerResponse(AudioDeviceCommands.CMD_ALARM_CONTROL, (byte) 0x03, CodePayload.class);
        handler.registerResponse(AudioDeviceCommands.CMD_ALARM_CONTROL, (byte) 0x04, RingtoneInfoList.class);
        handler.registerResponse(AudioDeviceCommands.CMD_ALARM_CONTROL, (byte) 0x05, CodePayload.class);
        // Sub-keys 0x06 and 0x07 each carry a single integer.
        handler.registerResponse(AudioDeviceCommands.CMD_ALARM_CONTROL, (byte) 0x06, IntegerPayload.class);
        handler.registerResponse(AudioDeviceCommands.CMD_ALARM_CONTROL, (byte) 0x07, IntegerPayload.class);
        // Uses SleepRingtoneVolumeScopeInfo, a different class from the SleepVolumeScopeInfo that
        // command 0x46 uses for its sub-key 0x03.
        handler.registerResponse(AudioDeviceCommands.CMD_ALARM_CONTROL, (byte) 0x08, SleepRingtoneVolumeScopeInfo.class);
        //连续播放开关控制 0x42
        handler.registerResponse(AudioDeviceCommands.CMD_CONTINUOUS_PLAY_CONTROL, (byte) 0L, TLVPayloadMutex.class);
        // Sub-key 0x01 has its own info class, while 0x02 only returns a code.
        handler.registerResponse(AudioDeviceCommands.CMD_CONTINUOUS_PLAY_CONTROL, (byte) 0x01, ContinuousPlayInfo.class);
        handler.registerResponse(AudioDeviceCommands.CMD_CONTINUOUS_PLAY_CONTROL, (byte) 0x02, CodePayload.class);
        //自动停止开关控制 0x43
        handler.registerResponse(AudioDeviceCommands.CMD_AUTO_STOP_SWITCH_CONTROL, (byte) 0L, TLVPayloadMutex.class);
        // This command and the next three (0x44, 0x48, 0x49) register the same shape:
        // TLVPayloadMutex under 0, and CodePayload for both 0x01 and 0x02.
        handler.registerResponse(AudioDeviceCommands.CMD_AUTO_STOP_SWITCH_CONTROL, (byte) 0x01, CodePayload.class);
        handler.registerResponse(AudioDeviceCommands.CMD_AUTO_STOP_SWITCH_CONTROL, (byte) 0x02, CodePayload.class);
        //智能触控开关控制 0x44
        handler.registerResponse(AudioDeviceCommands.CMD_SMART_TOGGLE_SWITCH_CONTROL, (byte) 0L, TLVPayloadMutex.class);
        handler.registerResponse(AudioDeviceCommands.CMD_SMART_TOGGLE_SWITCH_CONTROL, (byte) 0x01, CodePayload.class);
        handler.registerResponse(AudioDeviceCommands.CMD_SMART_TOGGLE_SWITCH_CONTROL, (byte) 0x02, CodePayload.class);
        //睡眠监测开关控制 0x48
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_MONITORING_SWITCH_CONTROL, (byte) 0L, TLVPayloadMutex.class);
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_MONITORING_SWITCH_CONTROL, (byte) 0x01, CodePayload.class);
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_MONITORING_SWITCH_CONTROL, (byte) 0x02, CodePayload.class);
        //按键功能锁静开关控制 0x49
        handler.registerResponse(AudioDeviceCommands.CMD_KEY_FUNCTION_LOCK_SWITCH_CONTROL, (byte) 0L, TLVPayloadMutex.class);
        handler.registerResponse(AudioDeviceCommands.CMD_KEY_FUNCTION_LOCK_SWITCH_CONTROL, (byte) 0x01, CodePayload.class);
        handler.registerResponse(AudioDeviceCommands.CMD_KEY_FUNCTION_LOCK_SWITCH_CONTROL, (byte) 0x02, CodePayload.class);
        //睡眠功能支持（能力检测） 0x4B
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_FUNCTION_SUPPORT, (byte) 0L, TLVPayloadMutex.class);
        // Capability check: 0x01 and 0x02 each have their own support class, while 0x03 returns
        // just a code.
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_FUNCTION_SUPPORT, (byte) 0x01, SleepAudioUploadSupportInfo.class);
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_FUNCTION_SUPPORT, (byte) 0x02, SleepAudioReportSupportInfo.class);
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_FUNCTION_SUPPORT, (byte) 0x03, CodePayload.class);
        //获取睡眠时期提示音报告历史记录 0x4C
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_REPORT_WQ, (byte) 0L, SleepReportWqPayload.class);
        //睡眠报告汇总数据 0x4D
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_REPORT_SUMMARIZE_QXW, (byte) 0L, TLVPayloadMutex.class);
        // 0x4D uses a container with sub-types. The neighbouring 0x4C and 0x4E instead register
        // one payload class directly under sub-key 0, with no container.
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_REPORT_SUMMARIZE_QXW, (byte) 0x01, SleepReportSummarizeQxwInfo.class);
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_REPORT_SUMMARIZE_QXW, (byte) 0x02, CodePayload.class);
        // 睡眠报告详细数据 0x4E
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_REPORT_QXW, (byte) 0x00, SleepReportQxwPayload.class);
        //睡眠时期提示音播放与停止 0x45
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_PLAY_CONTROL, (byte) 0L, TLVPayloadMutex.class);
        // 0x01 and 0x02 are responses. The same SleepPlayInfo class is reused for notification
        // sub-key 0x03 of this command.
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_PLAY_CONTROL, (byte) 0x01, SleepPlayInfo.class);
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_PLAY_CONTROL, (byte) 0x02, CodePayload.class);
        //模式音量控制 0x46
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_VOLUME_CONTROL, (byte) 0L, TLVPayloadMutex.class);
        // 0x01 and 0x02 return integers, and 0x03 returns a scope object.
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_VOLUME_CONTROL, (byte) 0x01, IntegerPayload.class);
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_VOLUME_CONTROL, (byte) 0x02, IntegerPayload.class);
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_VOLUME_CONTROL, (byte) 0x03, SleepVolumeScopeInfo.class);
        //模式音效控制 0x47
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_AUDIO_LIST_CONTROL, (byte) 0L, TLVPayloadT1L2Mutex.class);
        // A list at 0x01 and codes for 0x02 and 0x03. The container here is the T1L2 variant,
        // unlike the other sleep commands near it.
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_AUDIO_LIST_CONTROL, (byte) 0x01, SleepAudioList.class);
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_AUDIO_LIST_CONTROL, (byte) 0x02, CodePayload.class);
        handler.registerResponse(AudioDeviceCommands.CMD_SLEEP_AUDIO_LIST_CONTROL, (byte) 0x03, CodePayload.class);
        //提示音开关指令 0x4A
        handler.registerResponse(AudioDeviceCommands.CMD_PROMPT_SOUND_CONTROL, (byte) 0L, TLVPayloadMutex.class);
        // Both sub-keys decode to PromptSoundSwitchInfo.
        handler.registerResponse(AudioDeviceCommands.CMD_PROMPT_SOUND_CONTROL, (byte) 0x01, PromptSoundSwitchInfo.class);
        handler.registerResponse(AudioDeviceCommands.CMD_PROMPT_SOUND_CONTROL, (byte) 0x02, PromptSoundSwitchInfo.class);
        //手机连接模式开关 0x41
        handler.registerResponse(AudioDeviceCommands.CMD_BLUETOOTH_SLEEP_MODE, (byte) 0L, TLVPayloadMutex.class);
        // 0x01 and 0x02 answer with BluetoothSleepModeInfo, which notification sub-key 0x03 also
        // uses.
        handler.registerResponse(AudioDeviceCommands.CMD_BLUETOOTH_SLEEP_MODE, (byte) 0x01, BluetoothSleepModeInfo.class);
        handler.registerResponse(AudioDeviceCommands.CMD_BLUETOOTH_SLEEP_MODE, (byte) 0x02, BluetoothSleepModeInfo.class);
    }

    /**
     * Group 16 is 0x10, the device-info query, and the byte is the info item.
     */
    public void registerDeviceInfo(PayloadHandler handler) {
        //按键设置信息 0x10 0x05
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_KEY_SETTINGS, KeySettingsList.class);
        //eq信息 0x10 0x04
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_EQ_SETTING, EqInfoPayload.class);
        //音量信息 0x10 0x06
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_DEVICE_VOLUME, CodePayload.class);
        //播放状态 0x10 0x07
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_PLAY_STATE, CodePayload.class);
        //工作模式 0x10 0x08
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_WORK_MODE, CodePayload.class);
        //视频状态信息 0x10 0x10
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_VIDEO_STATUS, CodePayload.class);
        //录音状态 0x10 0x11
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_AUDIO_STATUS, CodePayload.class);
        //Ai视觉连接 0x10 0x12
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_AI_IMAGE_STATUS, CodePayload.class);
        //wifi状态信息 0x10 0x13
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_WIFI_STATUS, CodePayload.class);
        //ap模式信息推送 0x10 0x14
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_AP_INFO, ApInfo.class);
        // 未同步文件数量 0x10 0x17
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_UNSYNC_FILE_COUNT, UnsyncFileCount.class);
        // 设备存储空间信息 0x10 0x18
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_DEVICE_STORAGE_INFO, DeviceStorageInfo.class);
        // 主动降噪 0x10 0x0A
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_ANC_MODE, AncModeInfo.class);
        // 降噪增益 0x10 0x0B
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_ANC_GAIN, AncTransparencyInfo.class);
        // 透传增益 0x10 0x0C
        handler.registerResponse(DeviceCommands.CMD_DEVICE_INFO, AudioDeviceCommands.INFO_TRANSPARENCY_GAIN, AncTransparencyInfo.class);
    }

    /**
     * The first half registers items under DeviceCommands.CMD_NOTIFY, keyed by the NOTIFY_
     * constants. Those byte values differ from the INFO_ values used for the same data in the
     * device-info query. For example, EQ is 0x04 in the info query but 0x02 here, and key settings
     * are 0x05 versus 0x03. The second half registers command-specific notifications, each again
     * preceded by a TLV container under sub-key 0.
     */
    public void registerNotification(PayloadHandler handler) {
        //按键设置信息 0x11 0x03
        handler.registerNotify(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_KEY_SETTINGS, KeySettingsList.class);
        //eq信息 0x11 0x02
        handler.registerNotify(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_EQ_SETTING, EqInfoPayload.class);
        //音量信息 0x11 0x04
        handler.registerNotify(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_DEVICE_VOLUME, CodePayload.class);
        //播放状态 0x11 0x05
        handler.registerNotify(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_PLAY_STATE, CodePayload.class);
        //工作模式 0x11 0x06
        handler.registerNotify(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_WORK_MODE, CodePayload.class);
        // 未同步文件数量 0x0D
        handler.registerNotify(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_UNSYNC_FILE_COUNT, UnsyncFileCount.class);
        //录音状态 0x0C
        handler.registerNotify(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_AUDIO_STATUS, CodePayload.class);
        //视频状态信息 0x0B
        handler.registerNotify(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_VIDEO_STATUS, CodePayload.class);
        // 主动降噪 0x08
        handler.registerNotify(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_ANC_MODE, AncModeInfo.class);
        // 主动降噪增益 0x09
        handler.registerNotify(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_ANC_GAIN, AncTransparencyInfo.class);
        // 透传增益 0x0A
        handler.registerNotify(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_TRANSPARENCY_GAIN, AncTransparencyInfo.class);
        //传输控制 0x3B 0x04
        handler.registerNotify(AudioDeviceCommands.CMD_FILE_SYNC_CONTROL, (byte) 0L, TLVPayloadT1L2Mutex.class);
        // Only sub-key 0x04 is registered for notifications. It shares FileSyncControlInfo with
        // response sub-keys 0x01 to 0x03.
        handler.registerNotify(AudioDeviceCommands.CMD_FILE_SYNC_CONTROL, (byte) 0x04, FileSyncControlInfo.class);
        //AI智能语音助手 0x80 0x04
        handler.registerNotify(AudioDeviceCommands.CMD_AI_AUDIO_CONTROL, (byte) 0L, TLVPayloadT1L2Mutex.class);
        // 0x04 is a plain code, while 0x05 is kept as a raw byte-array payload.
        handler.registerNotify(AudioDeviceCommands.CMD_AI_AUDIO_CONTROL, (byte) 0x04, CodePayload.class);
        handler.registerNotify(AudioDeviceCommands.CMD_AI_AUDIO_CONTROL, (byte) 0x05, ByteAarayPayload.class);
        //手机连接模式开关 0x41 0x03
        handler.registerNotify(AudioDeviceCommands.CMD_BLUETOOTH_SLEEP_MODE, (byte) 0L, TLVPayloadMutex.class);
        // The device pushes this mode under sub-key 0x03, using the same class as the responses.
        handler.registerNotify(AudioDeviceCommands.CMD_BLUETOOTH_SLEEP_MODE, (byte) 0x03, BluetoothSleepModeInfo.class);
        //闹钟 0x40 0x09
        handler.registerNotify(AudioDeviceCommands.CMD_ALARM_CONTROL, (byte) 0L, TLVPayloadT1L2Mutex.class);
        // Notify sub-key 0x09 carries the full alarm list, in the same class as response sub-key
        // 0x01.
        handler.registerNotify(AudioDeviceCommands.CMD_ALARM_CONTROL, (byte) 0x09, AlarmInfoList.class);
        //睡眠时期提示音播放与停止 0x45 0x03
        handler.registerNotify(AudioDeviceCommands.CMD_SLEEP_PLAY_CONTROL, (byte) 0L, TLVPayloadMutex.class);
        // Sub-key 0x03 reports play state, in the same class as response sub-key 0x01.
        handler.registerNotify(AudioDeviceCommands.CMD_SLEEP_PLAY_CONTROL, (byte) 0x03, SleepPlayInfo.class);
    }

    /**
     * Registers the container under 0 and AIAudioWakeUpInfo under 0x03 for command 0x80. Being
     * private, it runs only through register.
     */
    private void registerDeviceRequests(PayloadHandler handler) {
        //ai智能语音助手
        handler.registerDeviceRequest(AudioDeviceCommands.CMD_AI_AUDIO_CONTROL, (byte) 0L, TLVPayloadT1L2Mutex.class);
        //ai智能语音助手  AI语音识别 0x80 0x03
        handler.registerDeviceRequest(AudioDeviceCommands.CMD_AI_AUDIO_CONTROL, (byte) 0x03, AIAudioWakeUpInfo.class);
    }

}
