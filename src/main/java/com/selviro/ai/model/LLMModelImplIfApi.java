/*
 * Sends a chat request as one non-streaming Retrofit call and reports a single final answer. chat
 * serializes the messages into an OpenAI-style JSON body and Base64-encodes it. It then wraps the
 * result with an app id into the request object and enqueues the call asynchronously.
 * handleResponse checks the header code, decodes the Base64 output text back into JSON, and takes
 * the first choice's message content plus an optional total_tokens. isChatting and currentCall are
 * shared between chat, stopChat and the callbacks, and only a type 2 LLMData is ever sent, with no
 * start notice or partial updates.
 */
package com.selviro.ai.model;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selviro.ai.api.IflyAIChatApi;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.LLMData;
import com.selviro.ai.data.request.IflyAIChatRequest;
import com.selviro.ai.data.request.OpenAIChatRequestBody;
import com.selviro.ai.data.response.IflyAIChatResponse;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LLMModelImplIfApi implements LLMModel {

    private static final String TAG = "LLMModelImplIfApi";

    // 回调
    private IDataCallback<LLMData> llmTextListener;
    private IDataCallback<ErrorMsg> errorListener;

    /**
     * Read and written both by the caller and from the Retrofit callbacks, so it is volatile.
     */
    private volatile boolean isChatting = false;
    /**
     * Holds the most recent call, so stopChat can cancel it and onFailure can tell a stale
     * cancelled call from the current one.
     */
    private Call<IflyAIChatResponse> currentCall;

    @Override
    public void setLLMTextListener(IDataCallback<LLMData> listener) {
        this.llmTextListener = listener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    @Override
    public void chat(String text) {
        List<ChatGptMessages> messages = new ArrayList<>();
        // Default system prompt
        messages.add(new ChatGptMessages("system", "You are a assistant."));
        messages.add(new ChatGptMessages("user", text));
        chat(messages);
    }

    @Override
    public void chat(List<ChatGptMessages> messages) {
        // A second request while one is pending is dropped with only a log line and no error
        // callback.
        if (isChatting) {
            LogUtil.error(TAG, "session not finished");
            return;
        }
        isChatting = true;

        try {
            // JSON 序列化 messages 列表后做 Base64 编码
            OpenAIChatRequestBody reqBody = new OpenAIChatRequestBody(messages);
            String jsonParas = GsonUtil.toJson(reqBody);
            LogUtil.debug(TAG, "OpenAI JSON: " + jsonParas);
            // NO_WRAP keeps the encoded text on one line with no inserted line breaks.
            String base64Paras = Base64.encodeToString(jsonParas.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

            // 构建请求
            IflyAIChatRequest request = new IflyAIChatRequest(Key.getIflyAppId(true), base64Paras);

            // 调用 API
            currentCall = IflyAIChatApi.create().chat(request);
            currentCall.enqueue(new Callback<IflyAIChatResponse>() {
                @Override
                public void onResponse(Call<IflyAIChatResponse> call, Response<IflyAIChatResponse> response) {
                    // A call cancelled after its response arrived ends quietly, with the flag
                    // cleared and no result or error.
                    if (call.isCanceled()) {
                        isChatting = false;
                        return;
                    }
                    isChatting = false;
                    if (response.isSuccessful() && response.body() != null) {
                        handleResponse(response.body());
                    } else {
                        notifyError("Request failed: " + response.message());
                    }
                }

                @Override
                public void onFailure(Call<IflyAIChatResponse> call, Throwable t) {
                    if (call.isCanceled()) {
                        // Only the current call may clear the flag; an older cancelled call must
                        // not end a newer chat started after stopChat.
                        if (call == currentCall) {
                            isChatting = false;
                        }
                        return;
                    }
                    isChatting = false;
                    LogUtil.error(TAG, "Chat request error: " + t.getMessage());
                    notifyError(t.getMessage());
                }
            });

        } catch (Exception e) {
            // Failures while building or enqueuing the request are reported straight away on the
            // caller's thread.
            isChatting = false;
            LogUtil.error(TAG, "chat error: " + e.getMessage());
            notifyError(e.getMessage());
        }
    }

    private void handleResponse(IflyAIChatResponse iflyResponse) {
        try {
            IflyAIChatResponse.Header header = iflyResponse.getHeader();
            // A non-zero header code means the service rejected the request, and its message goes
            // to the error listener instead of the payload.
            if (header.getCode() != 0) {
                notifyError(header.getMessage());
                return;
            }

            IflyAIChatResponse.Payload payload = iflyResponse.getPayload();
            if (payload != null && payload.getOutput() != null) {
                String base64Text = payload.getOutput().getText();
                if (!TextUtils.isEmpty(base64Text)) {
                    // DEFAULT decoding tolerates line breaks inside the returned Base64 text.
                    byte[] decodedBytes = Base64.decode(base64Text, Base64.DEFAULT);
                    String jsonStr = new String(decodedBytes, StandardCharsets.UTF_8);

                    int totalTokens = 0;
                    JsonObject rootObj = GsonUtil.fromJson(jsonStr, com.google.gson.JsonObject.class);
                    if (rootObj.has("choices")) {
                        JsonArray choices = rootObj.getAsJsonArray("choices");
                        if (choices.size() > 0) {
                            JsonObject firstChoice = choices.get(0).getAsJsonObject();
                            JsonObject message = firstChoice.getAsJsonObject("message");
                            if (message != null && message.has("content")) {
                                String text = message.get("content").getAsString();

                                // 解析 total_tokens（可能不存在）
                                if (rootObj.has("usage")) {
                                    JsonObject usage = rootObj.getAsJsonObject("usage");
                                    if (usage.has("total_tokens")) {
                                        // The token count stays 0 when usage or total_tokens is
                                        // absent.
                                        totalTokens = usage.get("total_tokens").getAsInt();
                                    }
                                }

                                if (!TextUtils.isEmpty(text) && llmTextListener != null) {
                                    llmTextListener.onResult(new LLMData(2, text, totalTokens));
                                }
                                // Returns even when content is empty, so an empty answer produces
                                // neither a result nor an error.
                                return;
                            }
                        }
                    }
                }
            }
            // Reached when the payload, output text, choices array, first message or its content
            // is missing.
            notifyError("No content in response");
        } catch (Exception e) {
            LogUtil.error(TAG, "handleResponse error: " + e.getMessage());
            // Malformed JSON, a missing header or wrong element types are reported as errors here
            // rather than escaping to Retrofit.
            notifyError(e.getMessage());
        }
    }

    @Override
    public void stopChat() {
        // Cancelling makes Retrofit call onFailure with isCanceled true, which at most clears the
        // flag.
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
        // Clearing the flag right away lets a new chat begin before the cancelled call's callback
        // arrives.
        isChatting = false;
    }

    @Override
    public boolean isChatting() {
        return isChatting;
    }

    private void notifyError(String error) {
        if (errorListener != null) {
            errorListener.onResult(new ErrorMsg(TAG, 1, error));
        }
    }
}
