/*
 * Mutable holder for the file-server details a device reports, filled through chained setters that
 * return this; only the IP and port can be read back, and toString summarises the rest.
 */
package com.selviro.lib.yslink.filesync.data;

/**
 * 设备上报的文件服务器信息
 */
public class DeviceWifiConfig {

    private String serverIp;
    private int serverPort;
    /**
     * Starts as UNKNOWN rather than null until a report sets the protocol.
     */
    private ProtocolType protocol = ProtocolType.UNKNOWN;
    private String authAccount;
    private String authPwd;
    private String basePath;
    private String newFileListPath;

    public DeviceWifiConfig setServerIp(String serverIp) {
        this.serverIp = serverIp;
        return this;
    }

    public DeviceWifiConfig setServerProt(int serverPort) {
        this.serverPort = serverPort;
        return this;
    }

    public DeviceWifiConfig setProtocol(ProtocolType protocol) {
        this.protocol = protocol;
        return this;
    }

    public DeviceWifiConfig setAuthAccount(String authAccount) {
        this.authAccount = authAccount;
        return this;
    }

    public DeviceWifiConfig setAuthPwd(String authPwd) {
        this.authPwd = authPwd;
        return this;
    }

    /**
     * The two paths are set together; toString prints basePath directly after the port.
     */
    public DeviceWifiConfig setFileListPath(String basePath, String newFileListPath) {
        this.basePath = basePath;
        this.newFileListPath = newFileListPath;
        return this;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    @Override
    public String toString() {
        return "DeviceWifiConfig{" + protocol + "://" + serverIp + ":" + serverPort + basePath
                + ", newFileList=" + newFileListPath + ", account=" + authAccount + "}";
    }
}
