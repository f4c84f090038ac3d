/*
 * Runs a spoken conversation with an LLM. A bound recording service pushes microphone audio into
 * an Azure Speech SDK push stream, and continuous recognition turns it into text. Each recognized
 * phrase goes into the chat list and is sent, with recent history, to the LLM; each reply is added
 * to the list and, when playback is enabled, spoken after its language is identified. startAICall
 * starts and binds the service, and recognition begins either at once when already bound or 500 ms
 * after onServiceConnected. Recognizer setup and teardown both run on one single-thread executor,
 * so a teardown queued after a setup runs after it.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageConfig;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream;
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.request.ChatCompletionsAzureRequestBody;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AIChatCallModelImplMs implements AIChatCallModel {

    private static final String TAG = "AIChatCallModelImplMs";

    /**
     * isAiCall says whether a call is wanted and isASRRunning whether recognition has started;
     * both are volatile because SDK callback threads, the executor and the main thread all read
     * them.
     */
    private volatile boolean isAiCall = false;
    private volatile boolean isASRRunning = false;

    /**
     * The same list object is handed to the chat listener, supplies the LLM context, and is
     * appended to the saved cache by saveAICallList.
     */
    private final List<AIChatListItem> aiChatList = new ArrayList<>();

    private IDataCallback<List<AIChatListItem>> chatListListener;

    private void notifyChatList(List<AIChatListItem> newChatList) {
        // Reading the field into a local once means a listener set to null between the check and
        // the call cannot cause a NullPointerException.
        IDataCallback<List<AIChatListItem>> listener = chatListListener;
        if (listener != null) {
            listener.onResult(newChatList);
        }
    }

    /**
     * Role 0 is later sent to the LLM as "user" and any other role as "assistant"; each entry gets
     * a random UUID as its id.
     */
    private void addChatMsg(int role, String msg) {
        AIChatListItem chatListItem = new AIChatListItem(UUID.randomUUID().toString(), role, msg);
        aiChatList.add(chatListItem);

        notifyChatList(aiChatList);
    }


    private IDataCallback<StateInfo> stateListener;

    private void notifyStateInfo(StateInfo stateInfo) {
        IDataCallback<StateInfo> listener = stateListener;
        if (listener != null) {
            listener.onResult(stateInfo);
        }
    }

    private IDataCallback<ErrorMsg> errorListener;

    private void notifyErrorMsg(ErrorMsg msg) {
        IDataCallback<ErrorMsg> listener = errorListener;
        if (listener != null) {
            listener.onResult(msg);
        }
    }

    private boolean isEnablePlay = true;

    /**
     * These SDK objects are created in startMsASR and closed and set to null in stopAICall, both
     * on the executor thread.
     */
    private SpeechConfig speechConfig;
    private SpeechRecognizer recognizer;
    private AutoDetectSourceLanguageConfig autoDetectConfig;
    private PushAudioInputStream pushStream;
    private AudioConfig audioConfig;

    private AiCallRecordService aiCallRecordService;
    /**
     * Set on connect and cleared on disconnect or in onClean; startAudioService checks it to avoid
     * binding twice.
     */
    private boolean isAudioServiceBound = false;
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only holds for a service in this process that returns its LocalBinder.
            AiCallRecordService.LocalBinder binder = (AiCallRecordService.LocalBinder) service;
            aiCallRecordService = binder.getService();
            isAudioServiceBound = true;

            aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int size) {
                    // 将录制的音频数据写入推送流
                    if (isASRRunning && pushStream != null) {
                        // The copy trims the buffer to the size bytes actually filled; audio
                        // arriving while recognition is not running is dropped.
                        pushStream.write(Arrays.copyOf(data, size));
                    }
                }

                @Override
                public void onDecibelReport(double decibel) {
                }

                @Override
                public void onServiceStateChanged(boolean isRunning,boolean isMuted) {
                    LogUtil.debug(TAG, "onServiceStateChanged: isRecording=" + isRunning+", isMuted="+isMuted);
                    notifyMuteState(isMuted);

                    // If recording stops while a call is still wanted, the call is ended so the
                    // recognizer and related objects are released.
                    if (!isRunning && isAiCall) {
                        notifyStateInfo(new StateInfo(State.STOPPED));
                        stopAICall();
                    }
                }
            });

            // isAiCall is checked again after the delay, so a call stopped within those 500 ms
            // does not start recognition.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                if (isAiCall) startMsASR();
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.debug(TAG, "onServiceDisconnected");
            // Clearing the flag makes the next startAudioService bind again instead of calling
            // startMsASR.
            isAudioServiceBound = false;
            notifyStateInfo(new StateInfo(State.STOPPED));
        }
    };

    private final Context appContext = ContextUtil.getAppContext();

    /**
     * A single thread keeps startMsASR's setup and stopAICall's teardown in the order they were
     * queued.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private final LLMModel llmModel = new LLMModelImplGptAzure();

    public AIChatCallModelImplMs() {
        // The listeners are registered once, for the life of this object, on an LLM model that is
        // never replaced.
        initLLM();
    }

    private void initLLM() {
        llmModel.setLLMTextListener(result -> {
            // Only results whose state is 2 are handled; every other state is ignored here.
            if (result.getState() == 2) {
                String responseText = result.getText();
                LogUtil.debug(TAG, "LLM reply: " + responseText);

                addChatMsg(1, responseText);

                if (isEnablePlay) {
                    // The identified language code selects the TTS voice; if identification fails,
                    // the reply stays in the list but is not spoken.
                    LanguageIdentifierUtil.getLanguageIdentifier()
                            .identifyLanguage(responseText)
                            .addOnSuccessListener(languageCode -> {
                                LogUtil.debug(TAG, "identified lang code: " + languageCode);
                                TTSManager.getInstance().playTTS(TAG, responseText, languageCode);
                            })
                            .addOnFailureListener(e -> LogUtil.error(TAG, "identifyLanguage failed: " + e.getMessage()));
                }
            }
        });

        llmModel.setErrorListener(errorMsg -> {
            LogUtil.error(TAG, "LLM error: " + errorMsg.getMessage());
            notifyErrorMsg(errorMsg);
        });
    }

    @Override
    public void onClean() {
        // stopAICall queues its teardown first; shutdown still lets queued tasks finish, so the
        // recognizer is released before the executor ends.
        stopAICall();

        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }

        if (isAudioServiceBound) {
            appContext.unbindService(audioServiceConnection);
            isAudioServiceBound = false;
        }
        // The service was both started and bound, so it has to be unbound and also stopped.
        Intent serviceIntent = new Intent(appContext, AiCallRecordService.class);
        appContext.stopService(serviceIntent);
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        errorListener = listener;
    }

    @Override
    public void startAICall() {
        LogUtil.debug(TAG, "startAICall");
        // A second start while a call is active is ignored.
        if (isAiCall) return;

        isAiCall = true;

        AudioUtil.stopMusic(appContext);
        startAudioService();
    }

    private void startAudioService() {
        Intent serviceIntent = new Intent(appContext, AiCallRecordService.class);
        // When a binding from an earlier call still exists, onServiceConnected will not fire
        // again, so recognition is started directly.
        appContext.startService(serviceIntent);
        if (isAudioServiceBound && aiCallRecordService != null) {
            startMsASR();
            return;
        }
        appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
    }


    private void startMsASR() {
        if (isASRRunning) return;

        executorService.execute(() -> {
            try {
                String subscriptionKey = Key.getAzureApiKey();
                // With no key, the error is reported and no SDK objects are created, leaving
                // isASRRunning false.
                if (TextUtils.isEmpty(subscriptionKey)) {
                    notifyErrorMsg(new ErrorMsg(TAG, 5, "Azure subscription key is empty"));
                    return;
                }

                speechConfig = SpeechConfig.fromSubscription(subscriptionKey, Key.getAzureRegion());
                pushStream = AudioInputStream.createPushStream();
                audioConfig = AudioConfig.fromStreamInput(pushStream);

                // The spoken language is detected among the candidate languages rather than fixed
                // in advance.
                List<String> candidateLanguages = LanguageHelper.getCandidateLanguagesList();
                LogUtil.debug(TAG, "Using auto-detect with candidate languages: " + candidateLanguages);

                autoDetectConfig = AutoDetectSourceLanguageConfig.fromLanguages(candidateLanguages);
                recognizer = new SpeechRecognizer(speechConfig, autoDetectConfig, audioConfig);

                recognizer.recognizing.addEventListener((s, e) -> {});

                recognizer.recognized.addEventListener((s, e) -> {
                    if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                        String text = e.getResult().getText();
                        if (!TextUtils.isEmpty(text)) {
                            LogUtil.debug(TAG, "ASR Recognized: " + text);
                            // Posting to the main thread means handleRecognizedText, the chat list
                            // and the LLM calls run there rather than on SDK threads.
                            HandlerUtil.getInstance().runTaskOnMainThread(() -> handleRecognizedText(text));
                        }
                    }
                });

                recognizer.canceled.addEventListener((s, e) -> {
                    LogUtil.error(TAG, "Recognition canceled: " + e.getReason());
                    // Every cancellation marks recognition as stopped, which halts the audio
                    // writes; only a cancellation with reason Error reaches the error listener.
                    if (e.getReason() == CancellationReason.Error) {
                        notifyErrorMsg(new ErrorMsg(TAG, e.getErrorCode().getValue(), e.getErrorDetails()));
                    }
                    isASRRunning = false;
                });

                recognizer.sessionStopped.addEventListener((s, e) -> {
                    LogUtil.debug(TAG, "ASR Session stopped");
                    isASRRunning = false;
                });

                // get() blocks the executor thread until recognition has started, so recording and
                // the RUNNING state follow a ready recognizer.
                recognizer.startContinuousRecognitionAsync().get();
                isASRRunning = true;
                notifyStateInfo(new StateInfo(State.RUNNING));

                if (isAudioServiceBound && aiCallRecordService != null) {
                    aiCallRecordService.startRecording();
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "Error starting MS ASR: " + e.getMessage());
                isASRRunning = false;
                notifyErrorMsg(new ErrorMsg(TAG, 1, "Failed to start ASR: " + e.getMessage()));
            }
        });
    }

    private void handleRecognizedText(String text) {
        // Speech recognized after the call ended or while muted is dropped.
        if (!isAiCall || isMuted()) return;

        // New speech interrupts the reply being spoken and cancels any pending LLM request, so
        // only the latest question gets an answer.
        TTSManager.getInstance().stopTTS();
        stopLLM();

        String cleanedQuery = StringUtil.removeLeadingPunctuationAndSpaces(text);
        // If cleaning leaves nothing, the text is neither added to the list nor sent.
        if (!TextUtils.isEmpty(cleanedQuery)) {
            // The question must be added before the request is built, because building the request
            // treats the last list entry as this question.
            addChatMsg(0, cleanedQuery);
            startChat(cleanedQuery);
        }
    }

    private void startChat(String str) {
        ChatCompletionsAzureRequestBody body = getChatCompletionsAzureRequestBody(str);
        llmModel.chat(body.getMessages());
    }

    private void stopLLM() {
        llmModel.stopChat();
        LogUtil.debug(TAG, "LLM Task Cancelled");
    }

    @Override
    public void stopAICall() {
        LogUtil.debug(TAG, "stopAICall");
        // Clearing this first stops the delayed start and new recognition results from acting
        // while teardown is pending.
        isAiCall = false;

        // Teardown runs after any queued setup. The recognizer is stopped and closed before the
        // stream and configs it uses, and each failure is caught so the remaining objects are
        // still closed and set to null.
        executorService.execute(() -> {
            if (recognizer != null) {
                try {
                    recognizer.stopContinuousRecognitionAsync().get();
                    recognizer.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error stopping recognizer");
                }
                recognizer = null;
            }
            if (pushStream != null) {
                try {
                    pushStream.close();
                } catch (Exception ignored) {}
                pushStream = null;
            }
            if (audioConfig != null) {
                try {
                    audioConfig.close();
                } catch (Exception ignored) {}
                audioConfig = null;
            }
            if (autoDetectConfig != null) {
                try {
                    autoDetectConfig.close();
                } catch (Exception ignored) {}
                autoDetectConfig = null;
            }
            if (speechConfig != null) {
                try {
                    speechConfig.close();
                } catch (Exception ignored) {}
                speechConfig = null;
            }
        });

        stopLLM();
        TTSManager.getInstance().stopTTS();

        // Recording stops but the binding is kept, so the next startAICall reuses it.
        if (isAudioServiceBound && aiCallRecordService != null) {
            aiCallRecordService.stopRecording();
        }

        notifyStateInfo(new StateInfo(State.STOPPED));
    }

    @Override
    public void mute() {
        // Before the service connects, mute and unMute do nothing.
        if (aiCallRecordService != null) {
            aiCallRecordService.muteRecording();
        }
    }

    @Override
    public void unMute() {
        if (aiCallRecordService != null) {
            aiCallRecordService.unMuteRecording();
        }
    }

    private boolean isMuted() {
        // Reports not muted while no service is connected.
        return aiCallRecordService != null && aiCallRecordService.isMuted();
    }

    private IDataCallback<Boolean> muteListener;

    @Override
    public void setMuteStateListener(IDataCallback<Boolean> listener) {
        muteListener = listener;
    }

    private void notifyMuteState(boolean mute) {
        IDataCallback<Boolean> listener = muteListener;
        if (listener != null) {
            listener.onResult(mute);
        }
    }

    @Override
    public void setStateListener(IDataCallback<StateInfo> listener) {
        stateListener = listener;
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener) {
        chatListListener = listener;
    }

    @Override
    public void saveAICallList() {
        // The stored JSON list is read, or an empty list is used when nothing is stored; the
        // current conversation is appended and the whole list is written back under the same key.
        String aiChatListCache = SpUtil.getInstance().getString("ai_chat_cache", "");
        List<AIChatListItem> cachedList = new ArrayList<>();
        if (!TextUtils.isEmpty(aiChatListCache)) {
            cachedList = GsonUtil.fromJson(aiChatListCache, new TypeToken<List<AIChatListItem>>() {
            }.getType());
        }

        cachedList.addAll(aiChatList);

        SpUtil.getInstance().putString("ai_chat_cache", GsonUtil.toJson(cachedList, new TypeToken<List<AIChatListItem>>() {
        }.getType()));
    }

    private ChatCompletionsAzureRequestBody getChatCompletionsAzureRequestBody(String str) {
        List<ChatGptMessages> messagesList = new ArrayList<>();
        // The request lists the system prompt first, then up to three earlier entries, then the
        // new question; with an empty history the loop does not run.
        messagesList.add(new ChatGptMessages("system", "You are a assistant."));

        // include only the last few chat entries as context
        // The question just added is the last entry and is sent separately below, so it is left out.
        int size = aiChatList.size() - 1;
        int maxHistory = 3;
        // Only the last three earlier entries are used as context: with 5 of them startIndex is 2,
        // so entries 2 to 4 are sent; with 2 of them startIndex is 0.
        int startIndex = Math.max(0, size - maxHistory);
        for (int i = startIndex; i < size; i++) {
            AIChatListItem item = aiChatList.get(i);
            // Role 0 maps to "user" and every other role to "assistant", matching how addChatMsg
            // is called.
            String role = (item.getRole() == 0) ? "user" : "assistant";
            messagesList.add(new ChatGptMessages(role, item.getMsg()));
        }

        messagesList.add(new ChatGptMessages("user", str));

        ChatCompletionsAzureRequestBody body = new ChatCompletionsAzureRequestBody();
        body.setMessages(messagesList);
        return body;
    }
}
