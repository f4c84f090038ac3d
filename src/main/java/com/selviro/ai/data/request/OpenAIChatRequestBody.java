/*
 * Wraps a chat message list as the messages field of the request body, storing the caller's list
 * reference without copying it.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;
import com.selviro.ai.data.ChatGptMessages;
import java.util.List;

/**
 * OpenAI 格式的对话请求体
 */
public class OpenAIChatRequestBody {

    @SerializedName("messages")
    private List<ChatGptMessages> messages;

    public OpenAIChatRequestBody(List<ChatGptMessages> messages) {
        this.messages = messages;
    }
}
