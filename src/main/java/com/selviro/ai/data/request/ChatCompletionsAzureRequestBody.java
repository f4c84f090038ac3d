/*
 * Request body for the chat completions call, with Gson keys messages and stream. It is built
 * empty and filled through setters, so messages is null and stream false until set.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;
import com.selviro.ai.data.ChatGptMessages;
import java.util.List;

/**
 * Azure OpenAI 对话补全请求体
 */
public class ChatCompletionsAzureRequestBody {

    @SerializedName("messages")
    private List<ChatGptMessages> messages;
    @SerializedName("stream")
    private boolean stream;

    public List<ChatGptMessages> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatGptMessages> messages) {
        this.messages = messages;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }
}
