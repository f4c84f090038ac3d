/*
 * Runs a voice conversation with a multimodal model from a started service. It opens a session
 * from the FeatureAi configuration, streams microphone PCM to the model from a capture thread,
 * plays returned speech through a streaming AudioTrack, runs tool calls, and keeps a chat list of
 * transcripts and images. Callers use the static methods, which act on the single live instance;
 * when none exists, startSession starts the service with an action that opens the session in
 * onStartCommand. Model callbacks arrive on a single-thread executor and drive capture and state,
 * and results are posted to static LiveData that outlives the service, so screens can observe
 * before it starts and after it stops. The chat list is saved to shared preferences on destroy and
 * reloaded on create.
 */
package com.selviro.ai.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.MultimodalChatState;
import com.selviro.ai.model.multimodalai.MultimodalChatConfig;
import com.selviro.ai.model.multimodalai.MultimodalConversationModel;
import com.selviro.ai.model.multimodalai.MultimodalEvent;
import com.selviro.ai.model.multimodalai.MultimodalToolResult;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全模态对话后台服务：按 FeatureAi 的全模态配置建立会话，送麦克风 PCM（16 kHz），播放模型语音（24 kHz），
 * 执行工具调用，维护对话列表与状态。对外是静态接口，LiveData 在服务启动前即可观察。
 */
public class MultimodalAIChatBgService extends Service {
    private static final String TAG = "MultimodalAIChatBgService";
    private static final String CHANNEL_ID = "MultimodalAIChatChannel";
    private static final int NOTIFICATION_ID = 5;
    private static final String SP_CHAT_CACHE = "multimodal_chat_cache";
    private static final String ACTION_START_SESSION = "com.selviro.ai.service.ACTION_START_MULTIMODAL_SESSION";
    /** 每块 40 ms 的 16 kHz 单声道 PCM */
    private static final int CHUNK_BYTES = 1280;

    /**
     * Static so observers can attach before the service exists. Values are set with postValue, so
     * updates may come from any thread and are delivered on the main thread.
     */
    private static final MutableLiveData<List<AIChatListItem>> chatListLiveData = new MutableLiveData<>(new ArrayList<>());
    private static final MutableLiveData<MultimodalChatState> stateLiveData = new MutableLiveData<>(MultimodalChatState.initial());
    private static final MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    private static final MutableLiveData<Boolean> isRecordingLiveData = new MutableLiveData<>(false);
    private static final MutableLiveData<Boolean> startRequestedLiveData = new MutableLiveData<>(false);

    /**
     * Set in onCreate and cleared in onDestroy. The static helpers copy it into a local before
     * use, so a concurrent destroy cannot null it partway through a call.
     */
    private static volatile MultimodalAIChatBgService instance;

    /**
     * Model callbacks run here one at a time, so events are handled in the order they arrive. The
     * executor is shut down in onDestroy.
     */
    private final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
    private final List<AIChatListItem> chatList = Collections.synchronizedList(new ArrayList<>());
    private MultimodalChatConfig config;
    private MultimodalConversationModel model;
    /**
     * Set by a successful startSessionInternal and cleared when the session is stopped, closed or
     * fails. While it is true, reaching READY starts capture automatically.
     */
    private volatile boolean startRequested;
    /**
     * Volatile loop flag for the capture thread. Clearing it in stopCapture makes the thread leave
     * its loop after the current read.
     */
    private volatile boolean capturing;
    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    /**
     * The chat entries currently being extended by transcript deltas. Null means the next text
     * opens a new entry.
     */
    private AIChatListItem userItem;
    private AIChatListItem assistantItem;

    public static boolean isLive() {
        return instance != null;
    }

    public static boolean isTalking() {
        MultimodalAIChatBgService service = instance;
        return service != null && service.capturing;
    }

    public static boolean isStartRequested() {
        MultimodalAIChatBgService service = instance;
        return service != null && service.startRequested;
    }

    public static MutableLiveData<List<AIChatListItem>> getChatListLiveData() {
        return chatListLiveData;
    }

    public static MutableLiveData<MultimodalChatState> getStateLiveData() {
        return stateLiveData;
    }

    public static MutableLiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    public static MutableLiveData<Boolean> getIsRecordingLiveData() {
        return isRecordingLiveData;
    }

    public static MutableLiveData<Boolean> getStartRequestedLiveData() {
        return startRequestedLiveData;
    }

    public static void startService() {
        Context context = ContextUtil.getAppContext();
        if (context == null) return;
        context.startService(new Intent(context, MultimodalAIChatBgService.class));
    }

    public static void closeService() {
        Context context = ContextUtil.getAppContext();
        if (context == null) return;
        context.stopService(new Intent(context, MultimodalAIChatBgService.class));
    }

    /**
     * With no instance, the session opens only after the service is created and onStartCommand
     * sees ACTION_START_SESSION.
     */
    public static void startSession() {
        MultimodalAIChatBgService service = instance;
        if (service != null) {
            service.startSessionInternal();
            return;
        }
        Context context = ContextUtil.getAppContext();
        if (context == null) return;
        context.startService(new Intent(context, MultimodalAIChatBgService.class).setAction(ACTION_START_SESSION));
    }

    public static void stopSession() {
        MultimodalAIChatBgService service = instance;
        if (service != null) service.stopSessionInternal();
    }

    /**
     * On a live instance both calls run synchronously. The old model is closed and nulled before
     * startSessionInternal checks the model field, which lets a new one be built.
     */
    public static void restartSession() {
        stopSession();
        startSession();
    }

    /**
     * 会话已就绪时暂停/恢复采音；没有会话时开始会话
     */
    public static void toggleCapture() {
        MultimodalAIChatBgService service = instance;
        if (service == null || service.model == null) {
            startSession();
            return;
        }
        // While capturing, a press pauses; when the session is READY, it resumes. In any other
        // model state, such as still connecting, startSessionInternal is called, and it returns at
        // once because the model is not null.
        if (service.capturing) {
            service.stopCapture();
        } else if (service.model.getState() == MultimodalConversationModel.State.READY) {
            service.startCapture();
        } else {
            service.startSessionInternal();
        }
        service.postState(null);
    }

    public static void saveChatList() {
        List<AIChatListItem> list = chatListLiveData.getValue();
        // Does nothing until SpUtil is initialised. It serialises the LiveData snapshot rather
        // than the instance list, so it works even when no service exists.
        if (list == null || SpUtil.getInstance() == null || !SpUtil.getInstance().isInit()) return;
        SpUtil.getInstance().putString(SP_CHAT_CACHE,
                GsonUtil.toJson(list, new TypeToken<List<AIChatListItem>>() {
                }.getType()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.ysai_ui_ai_chat),
                NotificationManager.IMPORTANCE_LOW);
        channel.setSound(null, null);
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) manager.createNotificationChannel(channel);
        // Replaces the in-memory list with the cached one and posts it, so observers see history
        // before any session starts.
        loadCachedChatList();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_START_SESSION.equals(intent.getAction())) {
            startSessionInternal();
        }
        // The system does not recreate the service after the process is killed, so a session opens
        // only on an explicit request.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, so all access goes through the static
        // methods.
        return null;
    }

    @Override
    public void onDestroy() {
        // The session is closed and the audio released before the chat list is saved and the
        // executor shut down. instance is cleared last, so static calls reach this object until
        // teardown is done.
        stopSessionInternal();
        saveChatList();
        callbackExecutor.shutdown();
        instance = null;
        super.onDestroy();
    }

    private void loadCachedChatList() {
        if (SpUtil.getInstance() == null || !SpUtil.getInstance().isInit()) return;
        // Reads with an empty default. If parsing yields null, the list is simply left cleared.
        List<AIChatListItem> cached = GsonUtil.fromJson(SpUtil.getInstance().getString(SP_CHAT_CACHE, ""),
                new TypeToken<List<AIChatListItem>>() {
                });
        chatList.clear();
        if (cached != null) chatList.addAll(cached);
        postChatList();
    }

    private synchronized void startSessionInternal() {
        // Only one model exists at a time. A second call while a session exists, even one still
        // connecting, returns without effect.
        if (model != null) return;
        config = FeatureAi.getInstance().getMultimodalChatConfig();
        if (config == null) {
            // Without a configuration nothing starts, and startRequested stays false. The problem
            // is reported only through errorLiveData.
            errorLiveData.postValue("Multimodal chat is not configured");
            return;
        }
        startRequested = true;
        // The service goes to the foreground before the model is created, so it is already
        // foreground when capture begins on READY.
        startForegroundNotification();
        // The model reports back through the listener on callbackExecutor. Capture is started by
        // that listener when the state reaches READY, not here.
        model = config.createModel(callbackExecutor, listener);
        model.connect(config.getSessionConfig());
        postState(null);
    }

    private synchronized void stopSessionInternal() {
        // Cleared first so that a READY callback arriving during teardown does not start capture
        // again.
        startRequested = false;
        stopCapture();
        stopPlayer();
        if (model != null) {
            model.close();
            model = null;
        }
        userItem = null;
        assistantItem = null;
        // Removes the notification as well as the foreground status. The service itself stays
        // started until closeService.
        stopForeground(true);
        postState(null);
    }

    private final MultimodalConversationModel.Listener listener = new MultimodalConversationModel.Listener() {
        @Override
        public void onStateChanged(MultimodalConversationModel.State state) {
            // READY starts capture only after a start request and only when nothing is capturing.
            // CLOSED and FAILED release the microphone and drop the model, so the next
            // startSession builds a fresh one.
            if (state == MultimodalConversationModel.State.READY && startRequested && !capturing) {
                startCapture();
            } else if (state == MultimodalConversationModel.State.CLOSED
                    || state == MultimodalConversationModel.State.FAILED) {
                stopCapture();
                // Synchronized on the service, so clearing the model cannot interleave with
                // startSessionInternal or stopSessionInternal.
                synchronized (MultimodalAIChatBgService.this) {
                    model = null;
                    startRequested = false;
                }
            }
            postState(null);
        }

        @Override
        public void onEvent(MultimodalEvent event) {
            handleEvent(event);
        }

        @Override
        public void onFailure(Throwable throwable) {
            String message = throwable == null ? "" : String.valueOf(throwable.getMessage());
            LogUtil.error(TAG, "onFailure " + message);
            errorLiveData.postValue(message);
            // Passing the message makes postState report FAILED whatever the model state is.
            postState(message);
        }
    };

    private void handleEvent(MultimodalEvent event) {
        switch (event.getKind()) {
            case INPUT_TRANSCRIPT_DELTA:
            case INPUT_TRANSCRIPT_DONE:
                // Input transcripts use role 0. A delta appends and DONE replaces the text, after
                // which the item is released so the next utterance gets its own entry.
                userItem = appendText(userItem, 0, event.getText(), event.getKind() == MultimodalEvent.Kind.INPUT_TRANSCRIPT_DELTA);
                if (event.getKind() == MultimodalEvent.Kind.INPUT_TRANSCRIPT_DONE) userItem = null;
                break;
            case OUTPUT_TEXT_DELTA:
                // Output text uses role 1. OUTPUT_TEXT_DONE replaces the text with the full string
                // but keeps the item, which is released only at RESPONSE_DONE.
                assistantItem = appendText(assistantItem, 1, event.getText(), true);
                break;
            case OUTPUT_TEXT_DONE:
                assistantItem = appendText(assistantItem, 1, event.getText(), false);
                break;
            case RESPONSE_DONE:
                assistantItem = null;
                break;
            case OUTPUT_AUDIO_DELTA:
                // Audio is written on the callback thread, so later events wait while a streaming
                // write is in progress.
                playAudio(event.getAudio());
                break;
            case FUNCTION_ARGUMENTS_DONE:
                runTool(event.getCallId(), event.getFunctionName(), event.getArguments());
                break;
            case ERROR:
                errorLiveData.postValue(event.getErrorMessage());
                break;
            default:
                break;
        }
    }

    /**
     * delta 时在当前条目后追加，done 时以完整文字替换；当前没有条目时新建一条
     */
    private AIChatListItem appendText(AIChatListItem item, int role, String text, boolean isDelta) {
        // Null text changes nothing, and empty text with no current item creates no empty entry.
        // For example, deltas "Hel" then "lo" give "Hello", and a done text "Hello." then replaces
        // it.
        if (text == null || (text.isEmpty() && item == null)) return item;
        AIChatListItem target = item;
        if (target == null) {
            target = new AIChatListItem(UUID.randomUUID().toString(), role, "");
            chatList.add(target);
        }
        target.setMsg(isDelta ? target.getMsg() + text : text);
        postChatList();
        return target;
    }

    private void runTool(String callId, String functionName, String arguments) {
        // Without a call id the result cannot be matched to its call, so the call is skipped. All
        // calls are skipped when the configuration has no executor.
        MultimodalChatConfig.ToolExecutor executor = config == null ? null : config.getToolExecutor();
        if (executor == null || callId == null) return;
        executor.execute(functionName, arguments, new MultimodalChatConfig.ToolExecutor.Callback() {
            @Override
            public void onSuccess(String output) {
                submit(new MultimodalToolResult(callId, output));
            }

            @Override
            public void onSuccess(String output, byte[] jpegImage) {
                // A missing or empty image falls back to a text-only result, and no image entry is
                // added.
                if (jpegImage == null || jpegImage.length == 0) {
                    onSuccess(output);
                    return;
                }
                addImageItem(jpegImage);
                submit(new MultimodalToolResult(callId, output, jpegImage));
            }

            @Override
            public void onFailure(String message) {
                // Failures still answer the call, with a small JSON body. Double quotes in the
                // message become single quotes so the JSON string is not closed early: bad "x"
                // becomes bad 'x'.
                submit(new MultimodalToolResult(callId, "{\"success\":false,\"message\":\""
                        + (message == null ? "" : message.replace("\"", "'")) + "\"}"));
            }

            @Override
            public void onJpegImageAvailable(byte[] jpegImage) {
                MultimodalConversationModel current = model;
                // Images streamed by a tool reach the model only when a session exists and the
                // configuration enables real-time image input.
                if (current != null && config.isRealtimeImageInputEnabled() && jpegImage != null) {
                    current.appendJpegImage(jpegImage);
                }
            }
        });
    }

    private void submit(MultimodalToolResult result) {
        MultimodalConversationModel current = model;
        // A result that arrives after the session has ended is dropped. If the model refuses it,
        // the refusal is only logged.
        if (current != null && !current.submitToolResults(Collections.singletonList(result))) {
            LogUtil.error(TAG, "submitToolResults refused for " + result.getCallId());
        }
    }

    private void addImageItem(byte[] jpeg) {
        try {
            File dir = new File(getFilesDir(), "multimodal");
            // If the directory cannot be created, no image entry is added. Write errors are caught
            // and logged.
            if (!dir.exists() && !dir.mkdirs()) return;
            File file = new File(dir, UUID.randomUUID() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jpeg);
            }
            AIChatListItem item = new AIChatListItem(UUID.randomUUID().toString(), 1, "");
            // The entry gets type 1 and the saved JPEG path, with empty message text, and the same
            // role as the model's output text.
            item.setType(1);
            item.setFilePath(file.getAbsolutePath());
            chatList.add(item);
            postChatList();
        } catch (Exception e) {
            LogUtil.error(TAG, "save image failed: " + e.getMessage());
        }
    }

    @SuppressLint("MissingPermission")
    private synchronized void startCapture() {
        // Prevents a second capture thread. The recorder uses the model's input sample rate and
        // the voice-communication source, with a buffer of at least two chunks.
        if (capturing) return;
        int minSize = AudioRecord.getMinBufferSize(MultimodalConversationModel.INPUT_AUDIO_SAMPLE_RATE_HZ,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                    MultimodalConversationModel.INPUT_AUDIO_SAMPLE_RATE_HZ, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, CHUNK_BYTES * 2));
            audioRecord.startRecording();
        } catch (Exception e) {
            LogUtil.error(TAG, "startCapture failed: " + e.getMessage());
            // Releases a recorder that was built before startRecording failed. The error is
            // reported and capturing stays false.
            if (audioRecord != null) audioRecord.release();
            audioRecord = null;
            errorLiveData.postValue(e.getMessage());
            return;
        }
        capturing = true;
        isRecordingLiveData.postValue(true);
        final AudioRecord record = audioRecord;
        // The thread keeps its own recorder reference and reads the model field on each pass.
        // Audio therefore goes to whichever session is current and is dropped while there is none.
        new Thread(() -> {
            byte[] buffer = new byte[CHUNK_BYTES];
            while (capturing) {
                int count = record.read(buffer, 0, buffer.length);
                if (count < 0) break;
                MultimodalConversationModel current = model;
                // Only the first count bytes are sent, and the next read reuses the same buffer.
                if (count > 0 && current != null) current.appendAudio(buffer, 0, count);
            }
        }, TAG).start();
        postState(null);
    }

    private synchronized void stopCapture() {
        if (!capturing) return;
        // Clearing the flag lets the capture thread leave its loop. The recorder is stopped and
        // released here, on the calling thread.
        capturing = false;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
        isRecordingLiveData.postValue(false);
    }

    private synchronized void playAudio(byte[] pcm24k) {
        if (pcm24k == null || pcm24k.length == 0) return;
        // The track is created on the first audio chunk and reused until stopPlayer. Its buffer is
        // at least rate bytes, so at 24 kHz it holds 24000 bytes, about 0.5 s of mono 16-bit
        // audio.
        if (audioTrack == null) {
            int rate = MultimodalConversationModel.OUTPUT_AUDIO_SAMPLE_RATE_HZ;
            int minSize = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(rate)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                    .setBufferSizeInBytes(Math.max(minSize, rate))
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
            audioTrack.play();
        }
        audioTrack.write(pcm24k, 0, pcm24k.length);
    }

    private synchronized void stopPlayer() {
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (Exception ignored) {
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    private void postChatList() {
        // Iterating a synchronized list needs its lock held, so the copy is taken under it.
        // Observers get a separate ArrayList.
        synchronized (chatList) {
            chatListLiveData.postValue(new ArrayList<>(chatList));
        }
    }

    private void postState(String errorMessage) {
        MultimodalConversationModel current = model;
        MultimodalConversationModel.State modelState = current == null
                ? MultimodalConversationModel.State.IDLE : current.getState();
        MultimodalChatState.Status status;
        // An explicit error or a FAILED model maps to FAILED. READY becomes LISTENING or PAUSED
        // depending on capturing, so a paused READY session shows PAUSED. Connecting and
        // configuring show CONNECTING, closing and closed show CLOSED, and having no model shows
        // IDLE.
        if (errorMessage != null || modelState == MultimodalConversationModel.State.FAILED) {
            status = MultimodalChatState.Status.FAILED;
        } else if (modelState == MultimodalConversationModel.State.READY) {
            status = capturing ? MultimodalChatState.Status.LISTENING : MultimodalChatState.Status.PAUSED;
        } else if (modelState == MultimodalConversationModel.State.CONNECTING
                || modelState == MultimodalConversationModel.State.CONFIGURING) {
            status = MultimodalChatState.Status.CONNECTING;
        } else if (modelState == MultimodalConversationModel.State.CLOSED
                || modelState == MultimodalConversationModel.State.CLOSING) {
            status = MultimodalChatState.Status.CLOSED;
        } else {
            status = MultimodalChatState.Status.IDLE;
        }
        startRequestedLiveData.postValue(startRequested);
        stateLiveData.postValue(new MultimodalChatState(status, modelState, startRequested, capturing, errorMessage));
    }

    private void startForegroundNotification() {
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.ysai_ui_ai_chat))
                .setSmallIcon(R.drawable.ai_ic_record)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null)
                .build();
        try {
            // From Android Q on, the microphone foreground-service type is passed. A refused
            // promotion is only logged, and session setup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "startForeground exception: " + e.getMessage());
        }
    }
}
