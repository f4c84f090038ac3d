/*
 * Sends chat requests through ChatGptAzureApi with Retrofit and reports the first choice's
 * content, with total token usage, to a listener. Only one request runs at a time: isChatting is
 * set before enqueueing and cleared when the response or failure arrives, or at once by stopChat.
 * currentCall holds the latest request so stopChat can cancel it, and callbacks for cancelled
 * calls clear the flag only if they still belong to currentCall. HTTP errors and a missing body,
 * choice, message or content all go to the error listener with code 1, while a cancelled call
 * reports nothing.
 */
package com.selviro.ai.model;

import com.selviro.ai.api.ChatGptAzureApi;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.LLMData;
import com.selviro.ai.data.request.ChatCompletionsAzureRequestBody;
import com.selviro.ai.data.response.ChatGptCompletionsResponse;
import com.selviro.ai.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LLMModelImplGptAzure implements LLMModel {
    private static final String TAG = "LLMModelImplGptAzure";

    /**
     * volatile because it is read and written both by callers and inside Retrofit callbacks.
     */
    private volatile boolean isChatting = false;
    private IDataCallback<LLMData> llmTextListener;
    private IDataCallback<ErrorMsg> errorListener;

    /**
     * Replaced on every accepted chat; callbacks compare against it to tell whether a cancelled
     * call is still the current one.
     */
    private Call<ChatGptCompletionsResponse> currentCall;

    @Override
    public void setLLMTextListener(IDataCallback<LLMData> listener) {
        this.llmTextListener = listener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    @Override
    public void chat(String textToTranslate) {
        // Wraps the text after a fixed system message and uses the list overload, so it shares the
        // one-at-a-time check.
        ChatCompletionsAzureRequestBody requestBody = getChatCompletionsAzureRequestBody(textToTranslate);
        chat(requestBody.getMessages());
    }

    @Override
    public void chat(List<ChatGptMessages> messages) {
        // A second chat while one runs is refused with only a log and no error callback.
        if (isChatting) {
            LogUtil.error(TAG, "session not finished");
            return;
        }
        isChatting = true;

        ChatCompletionsAzureRequestBody chatCompletionsAzureRequestBody = new ChatCompletionsAzureRequestBody();
        chatCompletionsAzureRequestBody.setMessages(messages);
        // A new call is built per request and kept so stopChat can cancel it.
        currentCall = ChatGptAzureApi.create().chatCompletions("2024-02-15-preview", chatCompletionsAzureRequestBody);
        currentCall.enqueue(new Callback<ChatGptCompletionsResponse>() {
            @Override
            public void onResponse(Call<ChatGptCompletionsResponse> call, Response<ChatGptCompletionsResponse> response) {
                // If a newer call has already replaced this one, the flag is left alone, so
                // cancelling an old request cannot mark the new one finished.
                if (call.isCanceled()) {
                    if (call == currentCall) {
                        isChatting = false;
                    }
                    return;
                }
                // Cleared before any listener runs, so a listener may start the next chat from its
                // callback.
                isChatting = false;
                if (response.isSuccessful() ) {
                    ChatGptCompletionsResponse responseInfo = response.body();
                    LogUtil.debug(TAG, "chat response: " + responseInfo);
                    if (responseInfo == null) {
                        notifyError("response body is null");
                        return;
                    }
                    List<ChatGptCompletionsResponse.Choices> choices = responseInfo.getChoices();
                    if (choices == null || choices.isEmpty()) {
                        notifyError("choices is empty");
                        return;
                    }
                    // Only the first choice is used; any further choices are ignored.
                    ChatGptMessages message = choices.get(0).getMessage();
                    if (message == null) {
                        notifyError("message is null");
                        return;
                    }
                    String content = message.getContent();
                    LogUtil.debug(TAG, "chat response content: " + content);
                    ChatGptCompletionsResponse.Usage usage = responseInfo.getUsage();
                    // Token count stays 0 when the response carries no usage.
                    int totalTokens = 0;
                    if (usage != null) {
                        totalTokens = usage.getTotalTokens();
                    }
                    if (content != null) {
                        notifyResult(new LLMData(2, content, totalTokens));
                    } else {
                        notifyError("content is empty");
                    }
                } else {
                    LogUtil.error(TAG, "chat response failed: " + response.code());
                    String errorBodyString = "";
                    // try-with-resources closes the error body after reading; if reading fails the
                    // string stays empty but the error is still reported with the HTTP code.
                    try (ResponseBody errorBody = response.errorBody()) {
                        errorBodyString = (errorBody == null) ? "null" : errorBody.string();
                        LogUtil.error(TAG, "chat error body: " + errorBodyString);
                    } catch (IOException e) {
                        LogUtil.error(TAG, "chat error body read failed: " + e.getMessage());
                    }
                    notifyError("response failed: " + response.code() + " " + errorBodyString);
                }
            }

            @Override
            public void onFailure(Call<ChatGptCompletionsResponse> call, Throwable t) {
                LogUtil.error(TAG, "chat onFailure: " + t.getMessage());
                if (call.isCanceled()) {
                    if (call == currentCall) {
                        isChatting = false;
                    }
                    return;
                }
                isChatting = false;
                notifyError(t.getMessage());
            }
        });
    }

    @Override
    public void stopChat() {
        // The flag is cleared at once instead of waiting for the cancelled callback, so a new chat
        // can start immediately.
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
        isChatting = false;
    }

    @Override
    public boolean isChatting() {
        return isChatting;
    }

    private void notifyResult(LLMData llmData) {
        if (llmTextListener != null) {
            llmTextListener.onResult(llmData);
        }
    }

    private void notifyError(String msg) {
        if (errorListener != null) {
            errorListener.onResult(new ErrorMsg(TAG, 1, msg));
        }
    }

    private ChatCompletionsAzureRequestBody getChatCompletionsAzureRequestBody(String textToTranslate) {
        List<ChatGptMessages> messages = new ArrayList<>();
        // The system prompt always comes first, followed by the caller's text as the single user
        // message.
        ChatGptMessages systemMessage = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages userMessage = new ChatGptMessages("user", textToTranslate);
        messages.add(systemMessage);
        messages.add(userMessage);
        ChatCompletionsAzureRequestBody chatCompletionsAzureRequestBody = new ChatCompletionsAzureRequestBody();
        chatCompletionsAzureRequestBody.setMessages(messages);
        return chatCompletionsAzureRequestBody;
    }
}
