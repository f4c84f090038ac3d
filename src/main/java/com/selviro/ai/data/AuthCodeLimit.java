/*
 * Immutable pair of bid and pid strings, fixed at construction; either may be null.
 */
package com.selviro.ai.data;

/**
 * 允许使用的授权码范围（bid、pid）
 */
public class AuthCodeLimit {

    private String bid;
    private String pid;

    public AuthCodeLimit(String bid, String pid) {
        this.bid = bid;
        this.pid = pid;
    }

    public String getBid() {
        return bid;
    }

    public String getPid() {
        return pid;
    }
}
