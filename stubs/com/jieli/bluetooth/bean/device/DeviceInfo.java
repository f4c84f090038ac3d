/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): DeviceInfo, the state kept for a connected device. */
package com.jieli.bluetooth.bean.device;

import com.jieli.bluetooth.bean.translation.TranslationMode;

public class DeviceInfo {
    private int sdkType;
    private int vid;
    private int pid;
    private int uid;
    private boolean supportLeAudio;
    private int phoneStatus;
    private TranslationMode translationMode;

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

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(int phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public TranslationMode getTranslationMode() {
        return translationMode;
    }

    public void setTranslationMode(TranslationMode translationMode) {
        this.translationMode = translationMode;
    }
}
