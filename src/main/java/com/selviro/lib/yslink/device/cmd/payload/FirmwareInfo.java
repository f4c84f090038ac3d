/*
 * Reads the firmware report from TLV entries. The entries give overall OTA support and, for the
 * control and media parts, a support flag, a version string and an upgrade method. Each getter
 * looks up its own type constant with a default, so an absent entry gives false, an empty string
 * or, for the upgrade method, null.
 */
package com.selviro.lib.yslink.device.cmd.payload;

import com.selviro.lib.yslink.device.cmd.enums.UpgradeType;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

public class FirmwareInfo extends TLVPayload {
    /**
     * 是否支持OTA升级
     */
    private static final byte TYPE_IS_SUPPORT_OTA = 0;
    /**
     * 是否支持OTA升级（音控部分）
     */
    private static final byte TYPE_IS_SUPPORT_OTA_CONTROL = 1;
    /**
     * 是否支持OTA升级（音乐部分）
     */
    private static final byte TYPE_IS_SUPPORT_OTA_MEDIA = 2;
    /**
     * 音控部分的固件版本号
     */
    private static final byte TYPE_VERSION_CONTROL = 3;
    /**
     * 音乐部分的固件版本号
     */
    private static final byte TYPE_VERSION_MEDIA = 4;
    /**
     * 音控部分的升级方式
     */
    private static final byte TYPE_UPGRADE_TYPE_CONTROL = 5;
    /**
     * 音乐部分的升级方式
     */
    private static final byte TYPE_UPGRADE_TYPE_MEDIA = 6;



    public boolean isSupportOTA(){
        // An absent entry counts as no OTA support; the two part flags below work the same way.
        return getOrDefBoolean(TYPE_IS_SUPPORT_OTA,false);
    }

    public boolean isSupportOTAControl(){
        return getOrDefBoolean(TYPE_IS_SUPPORT_OTA_CONTROL,false);
    }

    public boolean isSupportOTAMedia(){
        return getOrDefBoolean(TYPE_IS_SUPPORT_OTA_MEDIA,false);
    }

    public String getVersionControl(){
        // An absent version gives an empty string; getVersionMedia does the same.
        return getOrDefString(TYPE_VERSION_CONTROL, "");
    }

    public String getVersionMedia(){
        return getOrDefString(TYPE_VERSION_MEDIA, "");
    }

    public UpgradeType getUpgradeTypeControl(){
        // An absent entry defaults to 0, which UpgradeType.typeOf maps to null, as it does any
        // code outside 1 to 4. For example, code 2 gives AW, so callers must null-check. The media
        // getter works the same way.
        return UpgradeType.typeOf(getOrDefByteToInt(TYPE_UPGRADE_TYPE_CONTROL, 0));
    }

    public UpgradeType getUpgradeTypeMedia(){
        return UpgradeType.typeOf(getOrDefByteToInt(TYPE_UPGRADE_TYPE_MEDIA, 0));
    }

    @Override
    public String toString() {
        // The upgrade methods print as null when their codes are absent or unknown.
        return "FirmwareInfo{" +
                "isSupportOTA=" + isSupportOTA() +
                ", isSupportOTAControl=" + isSupportOTAControl() +
                ", isSupportOTAMedia=" + isSupportOTAMedia() +
                ", versionControl='" + getVersionControl() + '\'' +
                ", versionMedia='" + getVersionMedia() + '\'' +
                ", upgradeTypeControl=" + getUpgradeTypeControl() +
                ", upgradeTypeMedia=" + getUpgradeTypeMedia() +
                '}';
    }
}
