/*
 * Mutable holder that puts the version read from the device next to the server's upgradable
 * version, the firmware file address and the upgrade notes. Each field is set through its own
 * setter and stays null until then, so callers must handle null before comparing versions or
 * downloading.
 */
package com.tellerix.audio.data;

/**
 * Firmware version on the device and the newest one the server offers.
 */
public class OtaInfo {
    private String version;
    private String upgradableVersion;
    private String firmwareFileUrl;
    private String firmwareUpgradeDesc;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpgradableVersion() {
        return upgradableVersion;
    }

    public void setUpgradableVersion(String upgradableVersion) {
        this.upgradableVersion = upgradableVersion;
    }

    public String getFirmwareFileUrl() {
        return firmwareFileUrl;
    }

    public void setFirmwareFileUrl(String firmwareFileUrl) {
        this.firmwareFileUrl = firmwareFileUrl;
    }

    public String getFirmwareUpgradeDesc() {
        return firmwareUpgradeDesc;
    }

    public void setFirmwareUpgradeDesc(String firmwareUpgradeDesc) {
        this.firmwareUpgradeDesc = firmwareUpgradeDesc;
    }
}
