/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BleScanMessage, what a scan tells of a found device. */
package com.jieli.bluetooth.bean;

public class BleScanMessage {
    private String edrAddr;
    private String otaBleAddress;
    private int connectWay;
    private boolean ota;
    private boolean supportLeAudio;
    private boolean leAudioConnected;
    private boolean reuseLeAudioAddress;

    public String getEdrAddr() {
        return edrAddr;
    }

    public String getOtaBleAddress() {
        return otaBleAddress;
    }

    public int getConnectWay() {
        return connectWay;
    }

    public boolean isOTA() {
        return ota;
    }

    public boolean isSupportLeAudio() {
        return supportLeAudio;
    }

    public boolean isLeAudioConnected() {
        return leAudioConnected;
    }

    public boolean isReuseLeAudioAddress() {
        return reuseLeAudioAddress;
    }
}
