/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): ID3MusicInfo, the device's music play state. */
package com.jieli.bluetooth.bean.device.music;

public class ID3MusicInfo {
    private boolean playStatus;

    public boolean isPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(boolean playStatus) {
        this.playStatus = playStatus;
    }

    @Override
    public String toString() {
        return "ID3MusicInfo{playStatus=" + playStatus + '}';
    }
}
