/*
 * Holds the settings for a file-sync session as typed TLV entries. These cover the Wi-Fi mode with
 * access-point, station and peer-to-peer credentials, the link status, and the server's protocol,
 * address, port, paths and login. Nothing is cached in fields: every getter reads the TLVPayload
 * store on each call, and every setter writes to it and returns this, so calls chain before the
 * payload is sent. Getters fall back to an empty string, 0, false, or the enum's UNKNOWN type when
 * an entry is absent.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.device.audio.cmd.enums.ConnectProtocolType;
import com.selviro.lib.yslink.device.audio.cmd.enums.P2pRoleType;
import com.selviro.lib.yslink.device.audio.cmd.enums.WifiMode;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * 文件同步表单
 */
public class FileSyncControlInfo extends TLVPayload {
    /**
     * These are values carried inside entries, not type codes. They reuse numbers that also appear
     * among the TYPE_ constants below, so a byte's meaning depends on which entry holds it.
     */
    public static final byte P2P_CONNECT_STATUS = (byte) 0x00;
    public static final byte P2P_CONNECT_STATUS_CONNECTED = (byte) 0x01;
    public static final byte P2P_ROLE_GO = (byte) 0x02;
    public static final byte P2P_ROLE_GC = (byte) 0x01;
    public static final byte STATUS_TYPE_STOP = (byte) 0x00;
    public static final byte STATUS_TYPE_OPEN = (byte) 0x01;
    public static final byte SERVER_PROTOCOL_TYPE = (byte) 0x01;

    /**
     * Type codes are hexadecimal, so the code after 0x09 is 0x10 (16), and 0x0A to 0x0F are not
     * used by this class.
     */
    public final static byte TYPE_STATUS = (byte) 0x01;
    public final static byte TYPE_WIFI_MODE = (byte) 0x02;
    public final static byte TYPE_AP_SSID = (byte) 0x03;
    public final static byte TYPE_AP_PWD = (byte) 0x04;
    public final static byte TYPE_STA_SSID = (byte) 0x05;
    public final static byte TYPE_STA_PWD = (byte) 0x06;
    public final static byte TYPE_P2P_NAME = (byte) 0x07;
    public final static byte TYPE_P2P_PWD = (byte) 0x08;
    public final static byte TYPE_P2P_ROLE = (byte) 0x09;
    public final static byte TYPE_WIFI_CONNECT_STATUS = (byte) 0x10;
    public final static byte TYPE_SERVER_PROTOCOL = (byte) 0x11;
    public final static byte TYPE_SERVER_IP = (byte) 0x12;
    public final static byte TYPE_SERVER_PORT = (byte) 0x13;
    public final static byte TYPE_SERVER_BASE_PATH = (byte) 0x14;
    public final static byte TYPE_SERVER_NEW_FILE_LIST_PATH = (byte) 0x15;
    public final static byte TYPE_SERVER_AUTH_ACCOUNT = (byte) 0x16;
    public final static byte TYPE_SERVER_AUTH_PWD = (byte) 0x17;

    /**
     * True only when the status byte is exactly STATUS_TYPE_OPEN (0x01). A missing entry falls
     * back to STATUS_TYPE_STOP and so gives false.
     */
    public boolean isOpened() {
        return this.getOrDefByte(TYPE_STATUS, STATUS_TYPE_STOP) == STATUS_TYPE_OPEN;
    }

    public FileSyncControlInfo setWifiMode(WifiMode mode) {
        // The cast keeps only the low 8 bits of the enum's type code.
        this.putByte(TYPE_WIFI_MODE, (byte) mode.getType());
        return this;
    }

    public WifiMode getWifiMode() {
        // When the entry is missing, UNKNOWN's own code is passed to typeOf, so the result is
        // whatever typeOf maps that code to.
        return WifiMode.typeOf(this.getOrDefByte(TYPE_WIFI_MODE, (byte) WifiMode.UNKNOWN.getType()));
    }

    /**
     * Writes the SSID and password as two separate string entries, 0x03 and 0x04, which the two
     * getters read back independently.
     */
    public FileSyncControlInfo setApInfo(String apSsid, String apPwd) {
        this.putString(TYPE_AP_SSID, apSsid);
        this.putString(TYPE_AP_PWD, apPwd);
        return this;
    }

    public String getApSsid() {
        return this.getOrDefString(TYPE_AP_SSID, "");
    }

    public String getApPwd() {
        return this.getOrDefString(TYPE_AP_PWD, "");
    }

    /**
     * Same layout as setApInfo, but for the station credentials under 0x05 and 0x06.
     */
    public FileSyncControlInfo setStaInfo(String staSsid, String staPwd) {
        this.putString(TYPE_STA_SSID, staSsid);
        this.putString(TYPE_STA_PWD, staPwd);
        return this;
    }

    public String getStaSsid() {
        return this.getOrDefString(TYPE_STA_SSID, "");
    }

    public String getStaPwd() {
        return this.getOrDefString(TYPE_STA_PWD, "");
    }

    public FileSyncControlInfo setP2pName(String p2pName) {
        this.putString(TYPE_P2P_NAME, p2pName);
        return this;
    }

    public String getP2pName() {
        return this.getOrDefString(TYPE_P2P_NAME, "");
    }

    public FileSyncControlInfo setP2pPwd(String p2pPwd) {
        this.putString(TYPE_P2P_PWD, p2pPwd);
        return this;
    }

    public String getP2pPwd() {
        return this.getOrDefString(TYPE_P2P_PWD, "");
    }

    /**
     * As with the Wi-Fi mode, the role's type code is narrowed to one byte.
     */
    public FileSyncControlInfo setP2pRole(P2pRoleType role) {
        this.putByte(TYPE_P2P_ROLE, (byte) role.getType());
        return this;
    }

    public P2pRoleType getP2pRole() {
        return P2pRoleType.typeOf(this.getOrDefByte(TYPE_P2P_ROLE, (byte) P2pRoleType.UNKNOWN.getType()));
    }

    public FileSyncControlInfo setWifiConnectStatus(boolean connected) {
        // Connected is stored as 1 and not connected as 0.
        this.putByte(TYPE_WIFI_CONNECT_STATUS, connected ? (byte) 1 : (byte) 0);
        return this;
    }

    public boolean isWifiConnected() {
        // Only the byte value 1 counts as connected. Any other value, or a missing entry, gives
        // false.
        return this.getOrDefByte(TYPE_WIFI_CONNECT_STATUS, (byte) 0) == 1;
    }

    public FileSyncControlInfo setServerProtocol(ConnectProtocolType protocol) {
        this.putByte(TYPE_SERVER_PROTOCOL, (byte) protocol.getType());
        return this;
    }

    public ConnectProtocolType getServerProtocol() {
        return ConnectProtocolType.typeOf(this.getOrDefByte(TYPE_SERVER_PROTOCOL, (byte) ConnectProtocolType.UNKNOWN.getType()));
    }

    public FileSyncControlInfo setServerIp(String ip) {
        this.putString(TYPE_SERVER_IP, ip);
        return this;
    }

    public String getServerIp() {
        return this.getOrDefString(TYPE_SERVER_IP, "");
    }

    public FileSyncControlInfo setServerPort(int port) {
        this.putInt(TYPE_SERVER_PORT, port);
        return this;
    }

    /**
     * Returns 0 when no port entry exists, which reads the same as a stored port of 0.
     */
    public int getServerPort() {
        return this.getOrDefInt(TYPE_SERVER_PORT, 0);
    }

    public FileSyncControlInfo setServerBasePath(String basePath) {
        this.putString(TYPE_SERVER_BASE_PATH, basePath);
        return this;
    }

    public String getServerBasePath() {
        return this.getOrDefString(TYPE_SERVER_BASE_PATH, "");
    }

    public FileSyncControlInfo setServerNewFileListPath(String path) {
        this.putString(TYPE_SERVER_NEW_FILE_LIST_PATH, path);
        return this;
    }

    public String getServerNewFileListPath() {
        return this.getOrDefString(TYPE_SERVER_NEW_FILE_LIST_PATH, "");
    }

    public FileSyncControlInfo setAuthAccount(String account) {
        this.putString(TYPE_SERVER_AUTH_ACCOUNT, account);
        return this;
    }

    public String getAuthAccount() {
        return this.getOrDefString(TYPE_SERVER_AUTH_ACCOUNT, "");
    }

    public FileSyncControlInfo setAuthPwd(String pwd) {
        this.putString(TYPE_SERVER_AUTH_PWD, pwd);
        return this;
    }

    public String getAuthPwd() {
        return this.getOrDefString(TYPE_SERVER_AUTH_PWD, "");
    }

    @Override
    public String toString() {
        // Built from the getters, so absent entries print as their defaults rather than null.
        return "FileSyncControlInfo{" +
                "isOpened=" + isOpened() +
                ", wifiMode=" + getWifiMode() +
                ", apSsid=" + getApSsid() +
                ", apPwd=" + getApPwd() +
                ", staSsid=" + getStaSsid() +
                ", staPwd=" + getStaPwd() +
                ", p2pName=" + getP2pName() +
                ", p2pPwd=" + getP2pPwd() +
                ", p2pRole=" + getP2pRole() +
                ", wifiConnectStatus=" + isWifiConnected() +
                ", serverProtocol=" + getServerProtocol() +
                ", serverIp=" + getServerIp() +
                ", serverPort=" + getServerPort() +
                ", serverBasePath=" + getServerBasePath() +
                ", serverNewFileListPath=" + getServerNewFileListPath() +
                ", authAccount=" + getAuthAccount() +
                ", authPwd=" + getAuthPwd() +
                '}';
    }
}
