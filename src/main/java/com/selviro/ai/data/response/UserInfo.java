/*
 * Holds the user profile that both the login reply and the user info reply embed. Gson fills each
 * field from its camelCase key, and the setters let the app change profile fields after parsing.
 * Every field is a String, so values such as sex and birth stay in whatever text form the server
 * sends.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 */
public class UserInfo {

    @SerializedName("uid")
    private String uid;
    /**
     * uuid, areaCode and openId have getters but no setters, so code using this class cannot
     * reassign them after parsing.
     */
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("userName")
    private String userName;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("email")
    private String email;
    @SerializedName("areaCode")
    private String areaCode;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("openId")
    private String openId;
    @SerializedName("sex")
    private String sex;
    @SerializedName("birth")
    private String birth;
    @SerializedName("location")
    private String location;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
