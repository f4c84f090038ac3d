/*
 * The email, phone and nickname can be changed through setters, while the uid, user name and icon
 * address have only getters. Every field is a String reference and stays null until it is filled,
 * so callers should check before use.
 */
package com.tellerix.audio.data.response;

/**
 * The signed-in account.
 */
public class UserInfo {
    private String uid;
    private String email;
    private String phone;
    private String userName;
    private String nickName;
    private String iconUrl;

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
