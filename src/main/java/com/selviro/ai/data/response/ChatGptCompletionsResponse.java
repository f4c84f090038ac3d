/*
 * Gson maps a chat completion reply onto a list of choices, each holding one message, and a usage
 * block carrying the total token count.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;
import com.selviro.ai.data.ChatGptMessages;

import java.util.List;

/**
 * Azure OpenAI 对话补全的返回：候选回复与用量
 */
public class ChatGptCompletionsResponse {
    @SerializedName("choices")
    private List<Choices> choices;
    @SerializedName("usage")
    private Usage usage;

    public List<Choices> getChoices() {
        return choices;
    }

    public Usage getUsage() {
        return usage;
    }

    /**
     * One candidate reply, whose message reuses the ChatGptMessages type that the chat request
     * body also sends.
     */
    public static class Choices {
        @SerializedName("message")
        private ChatGptMessages message;

        public ChatGptMessages getMessage() {
            return message;
        }
    }

    public static class Usage {
        @SerializedName("total_tokens")
        private int totalTokens;

        public int getTotalTokens() {
            return totalTokens;
        }
    }
}
