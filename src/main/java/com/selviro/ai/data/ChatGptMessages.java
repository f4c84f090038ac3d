/*
 * One chat message whose role and content Gson writes under the keys role and content; it has no
 * setters, so it is fixed once built.
 */
package com.selviro.ai.data;

import com.google.gson.annotations.SerializedName;

/**
 * 对话消息：role 为 system/user/assistant
 */
public class ChatGptMessages {

    @SerializedName("role")
    private String role;
    @SerializedName("content")
    private String content;

    public ChatGptMessages(String role, String content) {
        this.role = role;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
