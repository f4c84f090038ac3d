/*
 * Runs a spoken chat call: audio from a bound recording service is pushed into a continuous speech
 * recognizer, recognized sentences build up a user chat item, and after a pause that sentence is
 * sent to a streaming language model whose reply is spoken back. startAICall binds the service,
 * onServiceConnected schedules startMsASR, and setup and teardown of the recognizer run on one
 * worker thread. Recognizer events are posted to the main thread, where handleIntermediateASRText
 * and handleFinalASRText update aiChatList and restart the silence timer, and onSilenceTimeout
 * then calls startChat. The model listener's states 0, 1 and 2 build the assistant item and start
 * text-to-speech. The flags llmTTSStarted and isAutoTTSStopped, together with the two streaming
 * sids, decide whether new speech is accepted and whether a reply is spoken.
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
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.VoiceAssistantTaskManager;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Microsoft Azure Speech ASR + GPT
 * @noinspection unused
 */
public class VoiceAssistantModelImplMs implements VoiceAssistantModel {
    /**
     * Also used as the playback id passed to playTTS and as the key of the TTS callback listener;
     * onPlayEnd ignores any other id.
     */
    private static final String TAG = "VoiceAssistantModelImplMs";

    /** 用户停顿多久后将当前流式句提交给 GPT */
    private static final long SILENCE_TIMEOUT_MS = 1500;

    private final Context appContext;

    /**
     * A single thread runs recognizer setup and teardown in submission order, so a stop queued
     * after a start waits until the start's blocking get() has returned.
     */
    private final ExecutorService executorService;

    private final LLMModel llmModel;

    /**
     * True from startAICall until stopAICall; recognizer events and the silence timer do nothing
     * while it is false.
     */
    private volatile boolean isAiCall = false;
    /**
     * Set only after continuous recognition has started, cleared by the canceled and
     * sessionStopped events; audio is written to pushStream only while it is true.
     */
    private volatile boolean isASRRunning = false;
    /**
     * Set by stopAutoTTSAudio and cleared at the start of each reply and on each accepted final
     * segment; while set, a finished reply is not spoken.
     */
    private volatile boolean isAutoTTSStopped = false;
    private volatile boolean suppressAutoTTS = false;
    /**
     * True from a finished reply until its playback ends, is stopped, or language identification
     * fails; user speech is ignored while it is true.
     */
    private volatile boolean llmTTSStarted = false;

    /**
     * These three are created in startMsASR and released by the worker task queued in stopAICall.
     */
    private SpeechConfig speechConfig;
    private SpeechRecognizer recognizer;
    private PushAudioInputStream pushStream;

    /**
     * Sid of the user item for the sentence being spoken; null when no sentence is open.
     */
    private String currentUserStreamingSid;
    /**
     * Sid of the assistant item for the reply being streamed; set at state 0 and cleared at state
     * 2.
     */
    private String currentLLMStreamingSid;
    /**
     * Joined final segments of the open sentence; intermediate text is shown after it but not
     * stored here.
     */
    private String currentUserFinalText = "";
    /**
     * Role 0 marks user items and role 1 assistant items; listeners receive this same list
     * instance.
     */
    private final List<AIChatListItem> aiChatList = new ArrayList<>();

    private boolean isAudioServiceBound = false;
    private AiCallRecordService aiCallRecordService;

    private VoiceCommandCallback voiceCommandCallback;
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<StateInfo> stateListener;
    private IDataCallback<Boolean> muteListener;
    private IDataCallback<List<AIChatListItem>> chatListListener;
    private IDataCallback<String> ttsPlayStateListener;

    /**
     * Throttling state for streamed updates; lastChatNotifyTime is the last time listeners were
     * called.
     */
    private static final long MIN_CHAT_NOTIFY_INTERVAL = 80;
    private long lastChatNotifyTime = 0;
    private boolean chatFlushScheduled = false;

    public VoiceAssistantModelImplMs() {
        appContext = ContextUtil.getAppContext();
        executorService = Executors.newSingleThreadExecutor();
        llmModel = new LLMModelImplGptAzureStream();
        // Registers the model listeners once, before any chat can be sent.
        initLLM();
    }

    /** SilenceTimer 延迟任务引用，用于取消 */
    private final Runnable silenceTimerTask = new Runnable() {
        // Runs only if silenceTimerPending is still set, and clears it first so each start leads
        // to at most one timeout.
        @Override
        public void run() {
            if (!silenceTimerPending) return;
            silenceTimerPending = false;
            onSilenceTimeout();
        }
    };
    private boolean silenceTimerPending = false;

    private void initLLM() {
        // The text of each state 1 update replaces the item's message instead of being appended;
        // the first update adds the item and notifies at once, and later ones are throttled.
        llmModel.setLLMTextListener(data -> {
            switch (data.getState()) {
                case 0:
                    isAutoTTSStopped = false;
                    currentLLMStreamingSid = UUID.randomUUID().toString();
                    break;
                case 1:
                    if (currentLLMStreamingSid == null || TextUtils.isEmpty(data.getText())) {
                        // Returns from the lambda, dropping updates that come before state 0 or
                        // after stopAutoTTSAudio cleared the sid.
                        return;
                    }
                    boolean found = false;
                    for (int i = aiChatList.size() - 1; i >= 0; i--) {
                        if (currentLLMStreamingSid.equals(aiChatList.get(i).getSid())) {
                            AIChatListItem old = aiChatList.get(i);
                            // Items are replaced by a new object that copies the playing flag, not
                            // changed in place.
                            AIChatListItem updated = new AIChatListItem(old.getSid(), old.getRole(), data.getText());
                            updated.setPlaying(old.isPlaying());
                            aiChatList.set(i, updated);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        aiChatList.add(new AIChatListItem(currentLLMStreamingSid, 1, data.getText()));
                        notifyChatListImmediate();
                    } else {
                        notifyChatListThrottled();
                    }
                    break;
                case 2:
                    if (currentLLMStreamingSid != null && !TextUtils.isEmpty(data.getText())) {
                        setStreamingMsg(currentLLMStreamingSid, data.getText());
                        currentLLMStreamingSid = null;

                        // The reply is spoken only if auto TTS is neither suppressed nor stopped.
                        if (!suppressAutoTTS && !isAutoTTSStopped) {
                            llmTTSStarted = true;
                            // Language identification is asynchronous, so isAutoTTSStopped is
                            // checked again when it succeeds in case the user stopped playback in
                            // the meantime.
                            LanguageIdentifierUtil.getLanguageIdentifier().identifyLanguage(data.getText())
                                    .addOnSuccessListener(languageCode -> {
                                        if (!isAutoTTSStopped) {
                                            // The listener is registered before playTTS so that
                                            // onPlayStart and onPlayEnd for this playback are
                                            // received.
                                            TTSManager.getInstance().addTTSCallbackListener(TAG, ttsCallbackListener);
                                            TTSManager.getInstance().playTTS(TAG, data.getText(), languageCode);
                                        }
                                    })
                                    .addOnFailureListener(e -> {
                                        // Clearing the flag here lets speech input be accepted
                                        // again, since no playback will end to clear it.
                                        llmTTSStarted = false;
                                        LogUtil.error(TAG, "lang fail: " + e.getMessage());
                                    });
                        }
                    }
                    break;
            }
        });
        llmModel.setErrorListener(errorMsg -> {
            LogUtil.error(TAG, "LLM error: " + errorMsg.getMessage());
            notifyErrorMsg(errorMsg);
        });
    }

    private void startMsASR() {
        // Returns at once if recognition is already running; otherwise the setup below runs on the
        // worker thread.
        if (isASRRunning) return;
        executorService.execute(() -> {
            try {
                String key = Key.getAzureApiKey();
                if (TextUtils.isEmpty(key)) {
                    // With no key no recognizer is built, and error code 5 is reported.
                    notifyErrorMsg(new ErrorMsg(TAG, 5, "key empty"));
                    return;
                }
                // The previous config is closed before it is replaced on a restart.
                if (speechConfig != null) speechConfig.close();
                speechConfig = SpeechConfig.fromSubscription(key, Key.getAzureRegion());

                // Audio comes only from the service's onAudioData callback, not from the SDK's own
                // microphone input.
                pushStream = AudioInputStream.createPushStream();
                AudioConfig audioConfig = AudioConfig.fromStreamInput(pushStream);
                // The spoken language is detected automatically from the candidate list.
                AutoDetectSourceLanguageConfig autoLangConfig = AutoDetectSourceLanguageConfig.fromLanguages(
                        LanguageHelper.getCandidateLanguagesList());
                recognizer = new SpeechRecognizer(speechConfig, autoLangConfig, audioConfig);

                // Recognizing events arrive on an SDK thread and are handed to the main thread,
                // where the chat state is kept.
                recognizer.recognizing.addEventListener((s, e) -> {
                    if (isAiCall && !isMuted()) {
                        String text = e.getResult().getText();
                        if (!TextUtils.isEmpty(text)) {
                            HandlerUtil.getInstance().runTaskOnMainThread(() -> handleIntermediateASRText(text));
                        }
                    }
                });

                recognizer.recognized.addEventListener((s, e) -> {
                    // Only results with reason RecognizedSpeech are used; other reasons such as no
                    // match are dropped.
                    if (e.getResult().getReason() != ResultReason.RecognizedSpeech) return;
                    String text = e.getResult().getText();
                    if (!TextUtils.isEmpty(text)) {
                        HandlerUtil.getInstance().runTaskOnMainThread(() -> handleFinalASRText(text));
                    }
                });

                recognizer.canceled.addEventListener((s, e) -> {
                    LogUtil.error(TAG, "ASR canceled: " + e.getReason());
                    // Error details are reported only for the Error reason; other cancellations
                    // only clear the running flag.
                    if (e.getReason() == CancellationReason.Error) {
                        notifyErrorMsg(new ErrorMsg(TAG, e.getErrorCode().getValue(), e.getErrorDetails()));
                    }
                    isASRRunning = false;
                });

                recognizer.sessionStopped.addEventListener((s, e) -> isASRRunning = false);

                // get() blocks the worker until recognition has started; only then is the flag set
                // and RUNNING reported.
                recognizer.startContinuousRecognitionAsync().get();
                isASRRunning = true;
                notifyStateInfo(new StateInfo(State.RUNNING));

                // Recording starts after the recognizer is ready; onAudioData also drops audio
                // until isASRRunning is set.
                if (isAudioServiceBound && aiCallRecordService != null) {
                    aiCallRecordService.startRecording();
                }
            } catch (Exception e) {
                // Any failure during setup is reported with error code 1.
                isASRRunning = false;
                notifyErrorMsg(new ErrorMsg(TAG, 1, "ASR start fail: " + e.getMessage()));
            }
        });
    }

    /**
     * 处理中间识别文本 —— 只累积，不提交 GPT，不停 TTS
     */
    private void handleIntermediateASRText(String text) {
        // Partial text is ignored while a reply is being spoken or any TTS is playing.
        if (!isAiCall || isMuted() || TextUtils.isEmpty(text) || llmTTSStarted || TTSManager.getInstance().isTts()) {
            return;
        }
        // The first partial text opens a new user item and resets the stored finals.
        if (currentUserStreamingSid == null) {
            currentUserStreamingSid = UUID.randomUUID().toString();
            currentUserFinalText = "";
            aiChatList.add(new AIChatListItem(currentUserStreamingSid, 0, text));
            if (chatListListener != null) chatListListener.onResult(aiChatList);
        } else {
            // Shows stored finals plus the current partial: after the final "turn on", the partial
            // "the light" shows "turn on the light".
            setStreamingMsg(currentUserStreamingSid, TextUtils.isEmpty(currentUserFinalText) ? text : currentUserFinalText + " " + text);
        }
    }

    /**
     * 处理最终识别文本（一段识别结束）。
     * 语音指令直接回调；否则在未播报时停止 TTS 和 LLM，更新 UI 并启动 silence 计时器。
     * 真正发送 GPT 在 onSilenceTimeout() 中执行。
     */
    private void handleFinalASRText(String text) {
        if (!isAiCall || isMuted()) return;
        String trimmed = text != null ? text.trim() : "";
        if (TextUtils.isEmpty(trimmed)) return;

        // A single segment that matches a voice command skips the model entirely.
        VoiceAssistantTask task = VoiceAssistantTaskManager.getInstance().getTask(trimmed);
        if (task != null) {
            task.setContent(trimmed);
            LogUtil.info(TAG, "语音指令: " + trimmed);
            // A command stops playback, closes the open sentence and marks the playing item as
            // stopped before the callback runs.
            TTSManager.getInstance().stopTTS();
            TTSManager.getInstance().removeTTSCallbackListener(TAG);
            llmTTSStarted = false;
            currentUserStreamingSid = null;
            notifyTTSPlayState(false);
            if (voiceCommandCallback != null) {
                voiceCommandCallback.onVoiceCommand(task);
            }
            return;
        }

        // Final segments that arrive during playback are dropped.
        if (llmTTSStarted || TTSManager.getInstance().isTts()) return;

        // Cancels any reply in progress, since the user is speaking again.
        TTSManager.getInstance().stopTTS();
        stopLLM();
        isAutoTTSStopped = false;
        llmTTSStarted = false;

        if (currentUserStreamingSid != null) {
            // For the segments "what is" and "the time" within the timeout, the item reads "what
            // is the time" and the timer is restarted each time.
            currentUserFinalText = TextUtils.isEmpty(currentUserFinalText) ? trimmed : currentUserFinalText + " " + trimmed;
            setStreamingMsg(currentUserStreamingSid, currentUserFinalText);
        } else {
            currentUserStreamingSid = UUID.randomUUID().toString();
            currentUserFinalText = trimmed;
            aiChatList.add(new AIChatListItem(currentUserStreamingSid, 0, trimmed));
            if (chatListListener != null) chatListListener.onResult(aiChatList);
        }

        startSilenceTimer();
    }

    /**
     * Silence 计时器：用户停顿 SILENCE_TIMEOUT_MS 后触发，
     * 将当前流式句子作为最终文本发送 GPT。
     */
    private void startSilenceTimer() {
        // The flag is set before posting; removing and reposting restarts the countdown, so only
        // the last segment's timeout counts.
        silenceTimerPending = true;
        HandlerUtil.getInstance().removeTaskOnMainThread(silenceTimerTask);
        HandlerUtil.getInstance().runDelayTaskOnMainThread(silenceTimerTask, SILENCE_TIMEOUT_MS);
    }

    /**
     * silence 计时器到期 —— 用户已停顿足够长时间，提交当前句子给 GPT。
     */
    private void onSilenceTimeout() {
        // Nothing is sent if the call ended, the mic is muted, or the sentence was already closed
        // by a command or stopAutoTTSAudio.
        if (!isAiCall || isMuted() || currentUserStreamingSid == null) return;

        String finalText = "";
        // Reads the text from the list item, so any partial text shown after the last final is
        // sent as well.
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            if (currentUserStreamingSid.equals(aiChatList.get(i).getSid())) {
                finalText = aiChatList.get(i).getMsg();
                break;
            }
        }
        // The sid is cleared before dispatch, so the next speech opens a new item.
        currentUserStreamingSid = null;
        if (TextUtils.isEmpty(finalText)) return;

        VoiceAssistantTask task = VoiceAssistantTaskManager.getInstance().getTask(finalText);
        // The whole sentence is checked as a command again; with no callback set, a matching
        // sentence goes to the model as chat.
        if (task != null && voiceCommandCallback != null) {
            task.setContent(finalText);
            voiceCommandCallback.onVoiceCommand(task);
            return;
        }
        startChat(finalText);
    }

    private void startChat(String text) {
        List<ChatGptMessages> msgs = new ArrayList<>();
        msgs.add(new ChatGptMessages("system", "You are a assistant."));
        // Only the last three list items are sent. The last one is the current sentence, which is
        // sent as the new user message. For example, size 7 gives start 4, so items 4 and 5 are
        // sent as history after the system message.
        int start = Math.max(0, aiChatList.size() - 3);
        // Roles other than 0, including items added by addSystemMessage, are sent as assistant
        // messages.
        for (int i = start; i < aiChatList.size() - 1; i++) {
            AIChatListItem it = aiChatList.get(i);
            String role = it.getRole() == 0 ? "user" : "assistant";
            msgs.add(new ChatGptMessages(role, it.getMsg()));
        }
        msgs.add(new ChatGptMessages("user", text));
        // The reply arrives through the listener set in initLLM.
        llmModel.chat(msgs);
    }

    private void stopLLM() {
        llmModel.stopChat();
    }

    private boolean isMuted() {
        // Reports not muted while the service is not bound.
        return aiCallRecordService != null && aiCallRecordService.isMuted();
    }

    @Override
    public void onClean() {
        TTSManager.getInstance().removeTTSCallbackListener(TAG);
        // stopAICall queues recognizer teardown first; shutdown then lets that queued task finish
        // but accepts no new ones.
        stopAICall();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        // The service is unbound and also stopped, since startAICall both starts and binds it.
        if (isAudioServiceBound) {
            appContext.unbindService(audioServiceConnection);
            isAudioServiceBound = false;
        }
        appContext.stopService(new Intent(appContext, AiCallRecordService.class));
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> l) {
        errorListener = l;
    }

    @Override
    public void startAICall() {
        // Returns at once if a call is already active.
        if (isAiCall) return;
        isAiCall = true;
        AudioUtil.stopMusic(appContext);
        // Binding completes asynchronously, so the check below only starts ASR when the service is
        // still bound from an earlier call; otherwise onServiceConnected starts it.
        appContext.startService(new Intent(appContext, AiCallRecordService.class));
        appContext.bindService(new Intent(appContext, AiCallRecordService.class),
                audioServiceConnection, Context.BIND_AUTO_CREATE);
        if (isAudioServiceBound && aiCallRecordService != null) startMsASR();
    }

    @Override
    public void stopAICall() {
        // Cleared first so recognizer events and the silence timer stop acting right away.
        isAiCall = false;
        if (executorService != null && !executorService.isShutdown()) {
            // Teardown runs on the worker after any pending setup and waits for recognition to
            // stop before closing.
            executorService.execute(() -> {
                if (recognizer != null) {
                    try { recognizer.stopContinuousRecognitionAsync().get(); } catch (Exception ignored) {}
                    try { recognizer.close(); } catch (Exception ignored) {}
                    recognizer = null;
                }
                if (pushStream != null) {
                    try { pushStream.close(); } catch (Exception ignored) {}
                    pushStream = null;
                }
            });
        }
        stopLLM();
        TTSManager.getInstance().stopTTS();
        if (isAudioServiceBound && aiCallRecordService != null) {
            aiCallRecordService.stopRecording();
        }
        notifyStateInfo(new StateInfo(State.STOPPED));
    }

    @Override
    public void mute() {
        if (aiCallRecordService != null) aiCallRecordService.muteRecording();
    }

    @Override
    public void unMute() {
        if (aiCallRecordService != null) aiCallRecordService.unMuteRecording();
    }

    @Override
    public void setDelayTTSUntilNLPDone(boolean d) { /* Ms 模式下无此行为 */ }

    @Override
    public void setMuteStateListener(IDataCallback<Boolean> l) { muteListener = l; }

    @Override
    public void setStateListener(IDataCallback<StateInfo> l) { stateListener = l; }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> l) { chatListListener = l; }

    @Override
    public void saveAICallList() {
        final String key = "ai_chat_cache";
        // The current list is appended to the cached list on each call, and the combined list is
        // written back as JSON.
        String cacheStr = SpUtil.getInstance().getString(key, "");
        List<AIChatListItem> cacheList = TextUtils.isEmpty(cacheStr) ? new ArrayList<>() :
                GsonUtil.fromJson(cacheStr, new TypeToken<List<AIChatListItem>>() {}.getType());
        cacheList.addAll(aiChatList);
        SpUtil.getInstance().putString(key, GsonUtil.toJson(cacheList, new TypeToken<List<AIChatListItem>>() {}.getType()));
    }

    @Override
    public String addSystemMessage(String msg) {
        // The sid is returned so the caller can refer to this assistant-role item later.
        String sid = UUID.randomUUID().toString();
        aiChatList.add(new AIChatListItem(sid, 1, msg));
        if (chatListListener != null) chatListListener.onResult(aiChatList);
        return sid;
    }

    @Override
    public void stopAutoTTS() { stopAutoTTSAudio(); }

    @Override
    public void stopAutoTTSAudio() {
        // Clearing both sids makes further stream updates return early and keeps the open user
        // sentence from being sent.
        isAutoTTSStopped = true;
        notifyTTSPlayState(false);
        TTSManager.getInstance().removeTTSCallbackListener(TAG);
        TTSManager.getInstance().stopTTS();
        currentUserStreamingSid = null;
        currentLLMStreamingSid = null;
        llmTTSStarted = false;
    }

    @Override
    public void setSuppressAutoTTS(boolean s) { suppressAutoTTS = s; }

    @Override
    public void setTTSPlayStateListener(IDataCallback<String> l) { ttsPlayStateListener = l; }

    @Override
    public void setVoiceCommandCallback(VoiceCommandCallback c) { voiceCommandCallback = c; }

    private void notifyErrorMsg(ErrorMsg m) { if (errorListener != null) errorListener.onResult(m); }
    private void notifyStateInfo(StateInfo s) { if (stateListener != null) stateListener.onResult(s); }
    private void notifyMuteState(boolean m) { if (muteListener != null) muteListener.onResult(m); }

    /**
     * Playing marks the newest assistant item not yet playing; stopping clears the newest playing
     * one. Only one item changes per call, and its sid is given to the listener on the main
     * thread.
     */
    private void notifyTTSPlayState(boolean playing) {
        if (playing) {
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                if (aiChatList.get(i).getRole() == 1 && !aiChatList.get(i).isPlaying()) {
                    aiChatList.get(i).setPlaying(true);
                    String sid = aiChatList.get(i).getSid();
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                        if (ttsPlayStateListener != null) ttsPlayStateListener.onResult(sid);
                    });
                    break;
                }
            }
        } else {
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                if (aiChatList.get(i).getRole() == 1 && aiChatList.get(i).isPlaying()) {
                    aiChatList.get(i).setPlaying(false);
                    String sid = aiChatList.get(i).getSid();
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                        if (ttsPlayStateListener != null) ttsPlayStateListener.onResult(sid);
                    });
                    break;
                }
            }
        }
    }

    private void addChatMsg(int role, String msg) {
        aiChatList.add(new AIChatListItem(UUID.randomUUID().toString(), role, msg));
        if (chatListListener != null) chatListListener.onResult(aiChatList);
    }

    /**
     * 流式更新的 chatListListener 回调做主线程 throttle：
     * 记录上次 notify 时间，如果距上次不足 MIN_CHAT_NOTIFY_INTERVAL，延后到间隔满后统一刷新，
     * 避免 UI 线程被密集的列表刷新拖垮而卡屏。
     */
    private void notifyChatListThrottled() {
        // Example: the last notify was at 1000 ms and a call comes at 1030 ms; 30 is below 80, so
        // a flush is posted for 50 ms later, and calls before it runs post nothing more.
        long now = System.currentTimeMillis();
        if (now - lastChatNotifyTime >= MIN_CHAT_NOTIFY_INTERVAL) {
            lastChatNotifyTime = now;
            chatFlushScheduled = false;
            if (chatListListener != null) chatListListener.onResult(aiChatList);
        } else if (!chatFlushScheduled) {
            chatFlushScheduled = true;
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                chatFlushScheduled = false;
                lastChatNotifyTime = System.currentTimeMillis();
                if (chatListListener != null) chatListListener.onResult(aiChatList);
            }, MIN_CHAT_NOTIFY_INTERVAL - (now - lastChatNotifyTime));
        }
    }

    private void notifyChatListImmediate() {
        // Resets the clock, so the next throttled calls are measured from this notify.
        lastChatNotifyTime = System.currentTimeMillis();
        chatFlushScheduled = false;
        if (chatListListener != null) chatListListener.onResult(aiChatList);
    }

    private void setStreamingMsg(String sid, String msg) {
        // Does nothing if no item has the given sid.
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            if (sid.equals(aiChatList.get(i).getSid())) {
                AIChatListItem old = aiChatList.get(i);
                AIChatListItem updated = new AIChatListItem(old.getSid(), old.getRole(), msg);
                updated.setPlaying(old.isPlaying());
                aiChatList.set(i, updated);
                notifyChatListImmediate();
                return;
            }
        }
    }

    private final TTSManager.TTSCallbackListener ttsCallbackListener = new TTSManager.TTSCallbackListener() {
        @Override
        public void onPlayStart(String uuid) {
            // Playback start is not filtered by id, unlike onPlayEnd.
            notifyTTSPlayState(true);
        }
        @Override
        public void onPlayEnd(String uuid) {
            if (!TAG.equals(uuid)) return;
            notifyTTSPlayState(false);
            // Removing the listener and clearing the flag lets speech input be accepted again.
            TTSManager.getInstance().removeTTSCallbackListener(TAG);
            llmTTSStarted = false;
        }
    };

    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName cn, IBinder s) {
            // The binder is the service's local binder, so the service object is used directly in
            // this process.
            aiCallRecordService = ((AiCallRecordService.LocalBinder) s).getService();
            isAudioServiceBound = true;
            aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int size) {
                    if (!isASRRunning || pushStream == null) return;
                    // Only the first size bytes are valid; for a 4096-byte buffer holding 3200
                    // bytes, 3200 bytes are written.
                    pushStream.write(Arrays.copyOf(data, size));
                }
                @Override
                public void onServiceStateChanged(boolean running, boolean muted) {
                    notifyMuteState(muted);
                    // If the service stops while a call is active, the call is ended.
                    if (!running && isAiCall) {
                        notifyStateInfo(new StateInfo(State.STOPPED));
                        stopAICall();
                    }
                }
                @Override
                public void onDecibelReport(double db) {}
            });
            // Recognition starts 500 ms after the connection, from the main thread.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(VoiceAssistantModelImplMs.this::startMsASR, 500);
        }
        @Override
        public void onServiceDisconnected(ComponentName cn) {
            // Only the bound flag is cleared, so startAICall will not start ASR directly until the
            // service connects again.
            isAudioServiceBound = false;
        }
    };
}
