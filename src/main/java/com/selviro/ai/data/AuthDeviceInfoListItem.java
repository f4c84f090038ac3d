/*
 * Immutable row for an authorized device; every value is supplied in the single constructor and
 * none has a setter.
 */
package com.selviro.ai.data;

/**
 * 已授权设备列表项：名称、MAC、设备 bid/pid、有效期与激活状态
 */
public class AuthDeviceInfoListItem {

    private String name;
    private String mac;
    private String bid;
    private String pid;
    /**
     * Held as a string, so this class does no date parsing; permanence is tracked by the separate
     * isPermanent flag.
     */
    private String validity;
    private boolean isActivation;
    private boolean isPermanent;

    /**
     * Order matters: bid comes before pid and activation before permanence. Swapping same-typed
     * arguments still compiles.
     */
    public AuthDeviceInfoListItem(String name, String mac, String bid, String pid, String validity, boolean isActivation, boolean isPermanent) {
        this.name = name;
        this.mac = mac;
        this.bid = bid;
        this.pid = pid;
        this.validity = validity;
        this.isActivation = isActivation;
        this.isPermanent = isPermanent;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getBid() {
        return bid;
    }

    public String getPid() {
        return pid;
    }

    public String getValidity() {
        return validity;
    }

    public boolean isActivation() {
        return isActivation;
    }

    public boolean isPermanent() {
        return isPermanent;
    }
}
