/*
 * Sends a chat request as a streamed HTTP POST through OkHttp and turns the server-sent event
 * lines into LLMData callbacks. chat builds the JSON body and runs the whole exchange on one
 * background thread. Each "data: " line is parsed with Gson into the nested chunk classes, and the
 * text pieces are appended into one growing string. Listeners get a type 0 notice once the
 * response is accepted, a type 1 update holding the full text so far, and a type 2 final text with
 * the token count. isChatting, isCancelled and sessionId are shared between caller and worker, so
 * stopChat or a newer chat makes an older worker stop reading and leave the newer session's flag
 * alone.
 */
package com.selviro.ai.model;

import com.google.gson.Gson;
import com.selviro.ai.api.IPv4PreferDns;
import com.selviro.ai.api.ServerHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.LLMData;
import com.selviro.ai.data.request.ChatCompletionsAzureRequestBody;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Azure ChatGPT 的流式实现
 *
 *   1. 使用 gpt-4o-mini 部署
 *   2. stream = true，使用 Gson 解析每个数据块及 usage
 *   3. 监听 data: 行，解析 delta.content 拼出流式文本
 *   4. 最终结果的 LLMData 带 total_tokens
 */
public class LLMModelImplGptAzureStream implements LLMModel {

    private static final String TAG = "LLMModelImplGptAzureStream";
    private static final String BASE_URL = "https://llm-endpoint.example";
    private static final String CHAT_PATH =
            "/openai/deployments/gpt-4o-mini/chat/completions?api-version=";

    /**
     * Content type for the serialized request body; the charset makes the body go out as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private IDataCallback<LLMData> llmTextListener;
    private IDataCallback<ErrorMsg> errorListener;

    /**
     * Volatile because the caller's thread writes these flags and the executor thread reads them
     * between lines of the stream.
     */
    private volatile boolean isChatting = false;
    private volatile boolean isCancelled = false;
    /**
     * Incremented by every accepted chat; a worker compares its captured copy against it to tell
     * whether it is still the current session.
     */
    private volatile int sessionId = 0;

    /**
     * A single thread runs one request at a time, so a chat started after stopChat waits until the
     * previous worker returns.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The long timeouts let a slow stream go up to 300 seconds between reads before readLine fails
     * with an IOException.
     */
    private final OkHttpClient client =
            new OkHttpClient.Builder()
                    .dns(new IPv4PreferDns())
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS)
                    .build();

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
        messages.add(new ChatGptMessages("system", "You are a assistant."));
        messages.add(new ChatGptMessages("user", text));
        chat(messages);
    }

    @Override
    public void chat(List<ChatGptMessages> messages) {
        // A second call during an active session is dropped with only a log line, and no error
        // callback is made.
        if (isChatting) {
            LogUtil.error(TAG, "session not finished");
            return;
        }
        isChatting = true;
        isCancelled = false;
        // The captured number lets the worker notice later that stopChat plus a new chat has
        // superseded it.
        final int session = ++sessionId;

        executor.execute(() -> {
            try {
                ChatCompletionsAzureRequestBody reqBody = new ChatCompletionsAzureRequestBody();
                reqBody.setMessages(messages);
                reqBody.setStream(true);
                String json = GsonUtil.toJson(reqBody);
                LogUtil.debug(TAG, "stream request: " + json);

                Request request = new Request.Builder()
                        .url(ServerHost.of(BASE_URL + CHAT_PATH + "2024-02-15-preview"))
                        .addHeader("api-key", Key.getChatGptAzureKey())
                        .post(RequestBody.create(json, JSON))
                        .build();

                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    // Errors are reported only for a session that is still current and not
                    // cancelled, so a stopped request stays silent.
                    if (!isCancelled && session == sessionId) notifyError("HTTP " + response.code() + ": " + response.message());
                    response.close();
                    // Clearing the flag only for the current session keeps a stale worker from
                    // ending a newer chat's busy state.
                    if (session == sessionId) isChatting = false;
                    return;
                }

                // 通知开始（类型0：首次返回，流程切换）
                notifyResult(new LLMData(0, ""));

                StringBuilder accumulated = new StringBuilder();
                int totalTokens = 0;

                // Read the SSE stream line by line
                BufferedReader reader =
                        new BufferedReader(
                                new InputStreamReader(response.body().byteStream(), "UTF-8"));
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        // Cancellation is checked only when a line arrives, because stopChat does
                        // not close the connection.
                        if (isCancelled || session != sessionId) break;
                        if (!line.startsWith("data: ")) {
                            continue;
                        }
                        // Strips the six-character "data: " prefix, so "data: {...}" becomes
                        // "{...}" and "data: [DONE]" becomes "[DONE]".
                        String data = line.substring(6).trim();
                        if ("[DONE]".equals(data)) {
                            break;
                        }
                        try {
                            // Parse chunk using Gson
                            ChatCompletionChunk chunk = new Gson().fromJson(data, ChatCompletionChunk.class);
                            if (chunk != null && chunk.choices != null) {
                                for (ChatCompletionChunk.Choice c : chunk.choices) {
                                    if (c.delta != null && c.delta.content != null) {
                                        accumulated.append(c.delta.content);
                                    }
                                }
                            }

                            // 记录 usage 中的 token 数
                            if (chunk != null && chunk.usage != null) {
                                // Overwritten by every chunk that carries usage, so the last one
                                // wins; it stays 0 if no chunk has usage.
                                totalTokens = chunk.usage.total_tokens;
                            }

                            // 每段结束后发送类型1：实时更新
                            String fullText = accumulated.toString();
                            if (!fullText.isEmpty()) {
                                // Sends the whole text so far, not the piece just received: pieces
                                // "Hel" then "lo" give updates "Hel" then "Hello".
                                notifyResult(new LLMData(1, fullText));
                            }
                        } catch (Exception e) {
                            // A chunk that fails to parse, or a listener that throws, is logged
                            // and skipped, and reading continues with the next line.
                            LogUtil.error(TAG, "parse chunk error: " + e.getMessage());
                        }
                    }
                } finally {
                    // Runs after [DONE], a cancel break, end of stream, or an exception, so the
                    // connection is always released.
                    reader.close();

                    response.close();
                }

                // 全部完成后发送类型2：最终结果（带 token）
                String finalText = accumulated.toString();
                if (!finalText.isEmpty()) {
                    // An empty result produces no final callback; the type 1 and type 2 callbacks
                    // both fire only for non-empty text.
                    notifyResult(new LLMData(2, finalText, totalTokens));
                }
                if (session == sessionId) isChatting = false;

            } catch (IOException e) {
                LogUtil.error(TAG, "stream error: " + e.getMessage());
                // Covers failures in the connection and in reading; the error is reported only for
                // a live, uncancelled session.
                if (!isCancelled && session == sessionId) notifyError(e.getMessage());
                if (session == sessionId) isChatting = false;
            }
        });
    }

    @Override
    public void stopChat() {
        isCancelled = true;
        // Clearing the flag here lets a new chat start at once; the old worker ends at its next
        // received line.
        isChatting = false;
    }

    @Override
    public boolean isChatting() {
        return isChatting;
    }

    private void notifyResult(LLMData data) {
        if (llmTextListener != null) llmTextListener.onResult(data);
    }

    private void notifyError(String msg) {
        if (errorListener != null) errorListener.onResult(new ErrorMsg(TAG, 1, msg));
    }

    // ---------------- Lightweight classes for stream parsing ----------------
    private static class ChatCompletionChunk {
        String id;
        String object;
        long created;
        String model;
        /**
         * Gson fills these fields by matching JSON keys to field names, which is why the nested
         * fields use snake_case.
         */
        java.util.List<Choice> choices;
        Usage usage;

        static class Choice {
            Delta delta;
            int index;
            String finish_reason;
        }
        static class Delta {
            String content;
        }
        static class Usage {
            int completion_tokens;
            int prompt_tokens;
            int total_tokens;
        }
    }


}
