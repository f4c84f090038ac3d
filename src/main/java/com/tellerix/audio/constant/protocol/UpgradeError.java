package com.tellerix.audio.constant.protocol;

/**
 * Constants carry no code, so reordering them shifts each ordinal().
 */
public enum UpgradeError {

    //升级文件信息
    UPGRADE_INFO_ERROR,

    //网络错误
    NETWORK_ERROR,

    //下载文件错误
    DOWNLOAD_FILE_ERROR,

    //升级发生异常
    UPGRADE_ERROR,

    //电量低
    LOW_BATTERY,

    //建联时旧协议升级出错
    OLD_VERSION_UPGRADE_ERROR,

    //蓝牙断连
    BLUETOOTH_DISABLE,

    //设备在播放
    IS_PLAYING,
}
