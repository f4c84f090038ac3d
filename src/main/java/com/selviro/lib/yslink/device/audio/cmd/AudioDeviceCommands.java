package com.selviro.lib.yslink.device.audio.cmd;

/**
 * Fields of an interface are implicitly public static final. Item codes are bytes, and command
 * codes are shorts so that 0x80 stays 128. As a byte, 0x80 would be -128.
 */
public interface AudioDeviceCommands {

    //访问设备信息 0x10
     byte INFO_EQ_SETTING = 0x04;
     byte INFO_KEY_SETTINGS = 0x05;
     byte INFO_DEVICE_VOLUME = 0x06;
     byte INFO_PLAY_STATE = 0x07;
     byte INFO_WEAR_STATUS = 0x09;
     /**
      * Declaration order is irrelevant. Only the values go on the wire, so 0x08 is declared after
      * 0x09 without effect.
      */
     byte INFO_WORK_MODE = 0x08;
     /**
      * 0x10 here is an item inside the info group, not the group code 0x10 itself.
      */
     byte INFO_VIDEO_STATUS = 0x10;
     byte INFO_AUDIO_STATUS = 0x11;
     byte INFO_WIFI_STATUS = 0x13;
     byte INFO_AI_IMAGE_STATUS = 0x12;
     byte INFO_AP_INFO = 0x14;
     byte INFO_STA_INFO = 0x15;
     byte INFO_WIFI_MODE = 0x16;
     byte INFO_UNSYNC_FILE_COUNT = 0x17;
    byte INFO_DEVICE_STORAGE_INFO = 0x18;
    /**
     * 0x0F sits between the gain-count items 0x0D and 0x0E and the storage item 0x18. Check for
     * overlap before adding any new item code.
     */
    byte INFO_ALL_EQ_SETTINGS = 0x0F;
    byte INFO_ANC_MODE = 0x0A;
    byte INFO_TRANSPARENCY_GAIN = 0x0C;
    byte INFO_ANC_GAIN = 0x0B;
    byte INFO_TRANSPARENCY_GAIN_NUM = 0x0E;
    byte INFO_ANC_GAIN_NUM = 0x0D;
    //设备信息通知 0x11
     byte NOTIFY_EQ_SETTING = 0x02;
     byte NOTIFY_KEY_SETTINGS = 0x03;
     byte NOTIFY_DEVICE_VOLUME = 0x04;
     byte NOTIFY_PLAY_STATE = 0x05;
     byte NOTIFY_WORK_MODE = 0x06;
     byte NOTIFY_WEAR_STATUS = 0x07;
     byte NOTIFY_ANC_MODE = 0x08;
     /**
      * Under notifications, 0x0A is transparency gain and 0x09 is ANC gain. Under info, 0x0C is
      * transparency gain and 0x0B is ANC gain.
      */
     byte NOTIFY_TRANSPARENCY_GAIN = 0x0A;
     byte NOTIFY_ANC_GAIN = 0x09;
     byte NOTIFY_VIDEO_STATUS = 0x0B;
     byte NOTIFY_AUDIO_STATUS = 0x0C;
     byte NOTIFY_UNSYNC_FILE_COUNT = 0x0D;

    //自动关机 0x23
     short CMD_AUTO_SHUTDOWN = 0x23;
    //工作模式 0x25
     short CMD_WORK_MODE = 0x25;
    //佩戴检测 0x26
     short CMD_WEAR_DETECT = 0x26;
    //eq 0x20
     short CMD_EQ_SETTING = 0x20;
    //模式音乐信息 0x21
     short CMD_MUSIC_CONTROL = 0x21;
    //按键 0x22
     short CMD_KEY_SETTINGS = 0x22;
    //ANC模式 0x2C
     short CMD_ANC_MODE = 0x2C;
    //ANC增益 0x2D
     short CMD_ANC_GAIN = 0x2D;
    //透传增益 0x2E
     short CMD_TRANSPARENCY_GAIN = 0x2E;
    //拍照控制 0x30
     short CMD_PHOTO_CONTROL = 0x30;
    //视频开始与停止 0x31
     short CMD_VIDEO_CONTROL = 0x31;
    //管理媒体文件 0x32
     short CMD_AUDIO_CONTROL = 0x32;
    //删除指定文件 0x34
     short CMD_DELETE_FILE = 0x34;
    //删除指定文件夹下的所有文件 0x35
     short CMD_CLEAR_FILE = 0x35;
    //AI视觉模式状态控制指令 0x33
     short CMD_AI_IMAGE_CONTROL = 0x33;
    //WIFI模式开关 0x36
     short CMD_WIFI_CONTROL = 0x36;
    //AP模式设置 0x37
     short CMD_AP_SETTING = 0x37;
    //STA模式设置 0x38
     short CMD_STA_SETTING = 0x38;
    //WIFI模式切换 0x39
     short CMD_WIFI_MODE_SWITCH = 0x39;
    //日期水印 0x3A
     short CMD_DATE_WATERMARK = 0x3A;
   //文件传输控制 0x3B
    short CMD_FILE_SYNC_CONTROL = 0x3B;
     // 媒体参数控制 0x3C
    short CMD_MEDIA_PARAMS_CONTROL = 0x3C;
     //AI智能语音助手 0x80
     short CMD_AI_AUDIO_CONTROL = (short)0x80;

//    闹钟控制 0x40
     short CMD_ALARM_CONTROL = 0x40;
//   手机连接模式开关 0x41
     short CMD_BLUETOOTH_SLEEP_MODE = (short)0x41;
    //自动连续播放开关 0x42
     short CMD_CONTINUOUS_PLAY_CONTROL = (short)0x42;
    //自动停止开关 0x43
     short CMD_AUTO_STOP_SWITCH_CONTROL = (short)0x43;
     //智能触控开关 0x44
     short CMD_SMART_TOGGLE_SWITCH_CONTROL = (short)0x44;
    //睡眠时期提示音播放与停止 0x45
    short CMD_SLEEP_PLAY_CONTROL = (short)0x45;
    //模式音量控制 0x46
    short CMD_SLEEP_VOLUME_CONTROL = (short)0x46;
    //模式音效控制 0x47
    short CMD_SLEEP_AUDIO_LIST_CONTROL = (short)0x47;
    //按键功能锁静开关 0x49
    short CMD_KEY_FUNCTION_LOCK_SWITCH_CONTROL = (short)0x49;
    //睡眠监控开关 0x48
    short CMD_SLEEP_MONITORING_SWITCH_CONTROL = (short)0x48;
//    （能力检测）睡眠功能支持 0x4B
    short CMD_SLEEP_FUNCTION_SUPPORT = (short)0x4B;
    //提示音开关指令 0x4A
     short CMD_PROMPT_SOUND_CONTROL = (short)0x4A;
     //获取睡眠时期提示音报告历史记录 0x4C
     short CMD_SLEEP_REPORT_WQ = (short)0x4C;
     //睡眠报告汇总数据 0x4D
     short CMD_SLEEP_REPORT_SUMMARIZE_QXW = (short)0x4D;
    // 睡眠报告详细数据 0x4E
     short CMD_SLEEP_REPORT_QXW = (short)0x4E;

}
