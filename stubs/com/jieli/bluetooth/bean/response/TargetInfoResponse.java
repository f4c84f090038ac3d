/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): TargetInfoResponse, the device's target info reply. */
package com.jieli.bluetooth.bean.response;

public class TargetInfoResponse {
    private String versionName;
    private String edrAddr;
    private int sdkType;
    private int vid;
    private int pid;
    private int uid;
    private boolean supportLeAudio;
    private boolean mandatoryUpgrade;
    private boolean enterLowPowerMode;
    private final SysExpandFunc sysExpandFunc = new SysExpandFunc();

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getEdrAddr() {
        return edrAddr;
    }

    public int getSdkType() {
        return sdkType;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    public int getUid() {
        return uid;
    }

    public boolean isSupportLeAudio() {
        return supportLeAudio;
    }

    public boolean isMandatoryUpgrade() {
        return mandatoryUpgrade;
    }

    public boolean isEnterLowPowerMode() {
        return enterLowPowerMode;
    }

    public SysExpandFunc getSysExpandFunc() {
        return sysExpandFunc;
    }

    /** The device's extra system functions. */
    public static class SysExpandFunc {
        private boolean supportDevConfigure;

        public boolean isSupportDevConfigure() {
            return supportDevConfigure;
        }
    }
}
