/*
 * Runs a one-shot LLM question. ask builds a model, waits for a final text or an error, and
 * delivers at most one callback on the main thread. An AtomicBoolean shared by the timeout task,
 * the text listener and the error listener lets only the first of them act. The winner cancels the
 * pending timeout if needed and calls stopChat. The model type is chosen from settings and auth on
 * every call.
 */
package com.selviro.ai.util;

import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.model.LLMModel;
import com.selviro.ai.model.LLMModelImplGptAzure;
import com.selviro.ai.model.LLMModelImplIfApi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AI 对话静态调用工具。
 * <p>
 * 提供一次性问答能力：发送问题后通过回调在主线程返回回复字符串。
 *
 * <p>
 * 示例：
 * <pre>
 * AIChatUtil.ask("总结一下这段文本：...", new Callback() {
 *     public void onSuccess(String reply) {
 *         // 处理回复
 *     }
 *
 *     public void onError(String message) {
 *         // 处理错误
 *     }
 * });
 * </pre>
 */
public class AIChatUtil {

    private static final String TAG = "AIChatUtil";
    /**
     * Thirty seconds, used by the two-argument ask.
     */
    private static final long DEFAULT_TIMEOUT = 30_000L;
    /**
     * Text events in any other state are treated as partial and ignored.
     */
    private static final int STATE_END = 2;

    private AIChatUtil() {
        // no-op
    }

    public static void ask(String msg, Callback callback) {
        ask(msg, DEFAULT_TIMEOUT, callback);
    }

    /**
     * An empty msg fails at once without creating a model. The timeout is scheduled before chat so
     * that a model that never answers still ends after timeoutMs.
     */
    public static void ask(String msg, long timeoutMs, Callback callback) {
        if (StringUtil.isNullOrEmpty(msg)) {
            notifyError(callback, "msg is empty");
            return;
        }
        LLMModel llmModel = createModel();

        AtomicBoolean finished = new AtomicBoolean(false);
        Runnable timeoutTask = () -> {
            // If a reply or error already won the race, the timeout does nothing.
            if (!finished.compareAndSet(false, true)) return;
            llmModel.stopChat();
            notifyError(callback, "chat timeout");
        };

        llmModel.setLLMTextListener(data -> {
            if (data == null || data.getState() != STATE_END) {
                return;
            }
            if (!finished.compareAndSet(false, true)) return;
            // The pending timeout is cancelled so that it cannot report a second result.
            HandlerUtil.getInstance().removeTaskOnMainThread(timeoutTask);
            String text = data.getText();
            llmModel.stopChat();
            if (callback != null) {
                HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                    // A final event with empty text is reported as an error, not as a success.
                    if (StringUtil.isNullOrEmpty(text)) {
                        callback.onError("reply is empty");
                    } else {
                        callback.onSuccess(text);
                    }
                });
            }
        });

        llmModel.setErrorListener(error -> {
            if (!finished.compareAndSet(false, true)) return;
            HandlerUtil.getInstance().removeTaskOnMainThread(timeoutTask);
            llmModel.stopChat();
            notifyError(callback, error == null ? "chat error" : error.getMessage());
        });

        HandlerUtil.getInstance().runDelayTaskOnMainThread(timeoutTask, timeoutMs);
        llmModel.chat(msg);
    }

    /**
     * Uses LLMModelImplIfApi only when the setting and the auth check are both true. For example,
     * if the setting is on but the platform check is false, it falls back to LLMModelImplGptAzure.
     */
    private static LLMModel createModel() {
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isIflySupport = AuthManager.getInstance().isAiPlatformSupportIflyOnly();
        if (useIflyApi && isIflySupport) {
            return new LLMModelImplIfApi();
        }
        return new LLMModelImplGptAzure();
    }

    /**
     * The error is logged even when there is no callback to notify.
     */
    private static void notifyError(Callback callback, String message) {
        LogUtil.error(TAG, "chat error: " + message);
        if (callback == null) return;
        HandlerUtil.getInstance().runTaskOnMainThread(() -> callback.onError(message));
    }

    public interface Callback {
        void onSuccess(String reply);
        void onError(String message);
    }
}
