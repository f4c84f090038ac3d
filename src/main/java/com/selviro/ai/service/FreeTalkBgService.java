/*
 * Runs real-time speech recognition and translation as an Android service, and publishes talk
 * state, start requests, the chat list, sound level and errors through static LiveData so callers
 * can observe it without binding. Static entry points forward to the live instance when one exists
 * with a model; otherwise they send an action Intent that starts the service, or work on the
 * cached list in SpUtil directly. A start request sets startRequested and calls the model's
 * startRTASR, but only the model's record-state callback with active true sets talking, starts the
 * external recording device and refreshes the notification. Recognition results are merged per sid
 * into an insertion-ordered map, saved as JSON under "free_talk_cache" and republished as a fresh
 * list copy. When an external recording device is configured and the recording strategy is 3, PCM
 * comes from that device and the service runs in the foreground.
 */
package com.selviro.ai.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.model.FreeTalkModel;
import com.selviro.ai.model.FreeTalkModelImplIf;
import com.selviro.ai.model.FreeTalkModelImplIfApi;
import com.selviro.ai.model.FreeTalkModelImplIfOversea;
import com.selviro.ai.model.FreeTalkModelImplMs;
import com.selviro.ai.openinterface.IRecordingDevice;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.unpeeklivedata.MutableResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台自由对话翻译服务。
 *
 * <p>状态与识别结果通过 LiveData 发布；使用外部录音设备时以前台服务运行并展示通知。</p>
 */
public class FreeTalkBgService extends Service {

    private static final String TAG = "FreeTalkBgService";
    private static final String CHANNEL_ID = "FreeTalkBgServiceChannel";
    /**
     * startForeground and updateNotification both use this id, so each rebuilt notification
     * replaces the foreground one instead of adding a second.
     */
    private static final int NOTIFICATION_ID = 4;

    /**
     * onStartCommand handles these actions; ACTION_CLOSE_SERVICE is sent by the notification's
     * finish button and stops the service outright.
     */
    public static final String ACTION_START_FREE_TALK = "com.selviro.ai.service.ACTION_START_FREE_TALK";
    public static final String ACTION_STOP_FREE_TALK = "com.selviro.ai.service.ACTION_STOP_FREE_TALK";
    public static final String ACTION_CLOSE_SERVICE = "com.selviro.ai.service.ACTION_CLOSE_FREE_TALK_SERVICE";

    /**
     * These extras are read only for ACTION_START_FREE_TALK; a missing or empty value falls back
     * to the saved language in startFreeTalkInternal.
     */
    private static final String EXTRA_SRC_LANGUAGE = "com.selviro.ai.service.EXTRA_FREE_TALK_SRC_LANGUAGE";
    private static final String EXTRA_TRANS_LANGUAGE = "com.selviro.ai.service.EXTRA_FREE_TALK_TRANS_LANGUAGE";

    /**
     * The LiveData fields are static, so observers keep working across service restarts and while
     * no instance exists; every chat list update posts a new ArrayList.
     */
    private static final MutableLiveData<Boolean> talkingLiveData = new MutableLiveData<>(false);
    private static final MutableLiveData<Boolean> startRequestedLiveData = new MutableLiveData<>(false);
    private static final MutableLiveData<List<ChatListItem>> chatListLiveData = new MutableLiveData<>(new ArrayList<>());
    private static final MutableLiveData<Double> dbValueLiveData = new MutableLiveData<>();
    private static final MutableResult<ErrorMsg> errorMsgLiveData = new MutableResult<>();

    /**
     * Keyed by sid. LinkedHashMap keeps first-insertion order, and put on an existing sid keeps
     * its position, so an updated message stays where it first appeared. Iterating the
     * synchronized wrapper needs its lock, which publishChatList and saveChatListInternal take.
     */
    private final Map<String, ChatListItem> chatListItemMap = Collections.synchronizedMap(new LinkedHashMap<>());

    private FreeTalkModel model;
    private IRecordingDevice recordingDevice;

    /**
     * startRequested is set once recognition is asked for; talking becomes true only after the
     * model reports recording as active. Both are volatile because the static accessors read them
     * from other threads.
     */
    private volatile boolean startRequested;
    private volatile boolean talking;
    private boolean externalPcmMode;
    /**
     * Once set in onDestroy, this blocks new starts and ignores late record-state callbacks.
     */
    private volatile boolean destroyed;

    /**
     * Set in onCreate and cleared at the end of onDestroy; the static methods use it to choose
     * between a direct call and an Intent.
     */
    private static volatile FreeTalkBgService instance;

    /**
     * Registered with the recording device under this.toString(), the same key onDestroy uses to
     * remove it.
     */
    private final IRecordingDevice.IRecordingCallback recordingCallback = new IRecordingDevice.IRecordingCallback() {
        @Override
        public void onStarted() {
            // pcm数据写进来在onData
        }

        @Override
        public void onData(byte[] data) {
            // Reads the field once, so the null check and the write use the same reference. PCM is
            // dropped unless talking is true.
            FreeTalkModel currentModel = model;
            if (talking && currentModel != null && data != null && data.length > 0) {
                currentModel.writePcmData(data);
            }
        }

        @Override
        public void onStopped() {
            // The device stopping on its own ends the session just as a user stop would.
            FreeTalkBgService.this.stopFreeTalkInternal();
        }
    };

    public static boolean isLive() {
        return instance != null;
    }

    public static boolean isTalking() {
        FreeTalkBgService service = instance;
        // postValue delivers asynchronously, so the LiveData value can lag behind the field;
        // either one being true counts. Without an instance only the LiveData is checked, and
        // onDestroy posts false to it.
        return (service != null && service.talking) || Boolean.TRUE.equals(talkingLiveData.getValue());
    }

    public static boolean isStartRequested() {
        FreeTalkBgService service = instance;
        return (service != null && service.startRequested)
                || Boolean.TRUE.equals(startRequestedLiveData.getValue());
    }

    public static MutableLiveData<Boolean> getTalkingLiveData() {
        return talkingLiveData;
    }

    /**
     * Returns the same object as getTalkingLiveData.
     */
    public static MutableLiveData<Boolean> getIsRecordingLiveData() {
        return talkingLiveData;
    }

    public static MutableLiveData<Boolean> getStartRequestedLiveData() {
        return startRequestedLiveData;
    }

    public static MutableLiveData<List<ChatListItem>> getChatListLiveData() {
        return chatListLiveData;
    }

    public static MutableLiveData<Double> getDbValueLiveData() {
        return dbValueLiveData;
    }

    public static LiveData<ErrorMsg> getErrorMsgLiveData() {
        return errorMsgLiveData;
    }

    /**
     * Calls the instance directly only when its model exists; otherwise the Intent starts the
     * service, onCreate builds the model, and onStartCommand then runs the start.
     */
    public static void startFreeTalk(String tag, String srcLanguage, String transLanguage) {
        FreeTalkBgService service = instance;
        if (service != null && service.model != null) {
            service.startFreeTalkInternal(srcLanguage, transLanguage);
        } else {
            Context context = ContextUtil.getAppContext();
            if (context == null) {
                return;
            }
            Intent serviceIntent = new Intent(context, FreeTalkBgService.class);
            serviceIntent.setAction(ACTION_START_FREE_TALK);
            serviceIntent.putExtra(EXTRA_SRC_LANGUAGE, srcLanguage);
            serviceIntent.putExtra(EXTRA_TRANS_LANGUAGE, transLanguage);
            startService(context, serviceIntent);
        }
    }

    public static void startService() {
        Context context = ContextUtil.getAppContext();
        if (context == null) {
            return;
        }
        startService(context, new Intent(context, FreeTalkBgService.class));
    }

    /**
     * This mirrors the externalPcmMode test in initRecordDevice, so only services launched with
     * startForegroundService call startForeground in onCreate.
     */
    private static void startService(Context context, Intent intent) {
        int recordingStrategy = SettingsManager.getInstance().getRecordingStrategy();
        boolean useForegroundService = AiOpenInterface.getInstance().getRecordingDevice() != null
                && recordingStrategy == 3;
        if (useForegroundService) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * If the service isn't running, the Intent creates it; onStartCommand sees nothing was running
     * and calls stopSelf.
     */
    public static void stopFreeTalk() {
        FreeTalkBgService service = instance;
        if (service != null && service.model != null) {
            service.stopFreeTalkInternal();
        } else {
            Context context = ContextUtil.getAppContext();
            if (context == null) {
                return;
            }
            Intent serviceIntent = new Intent(context, FreeTalkBgService.class);
            serviceIntent.setAction(ACTION_STOP_FREE_TALK);
            startService(context, serviceIntent);
        }
    }

    public static void fetchCacheChatList() {
        FreeTalkBgService service = instance;
        if (service != null) {
            service.fetchCacheChatListInternal();
        } else {
            postCachedChatList();
        }
    }

    /**
     * With no instance, the current LiveData list is saved. An empty list leaves the cache as it
     * is; clearChatList is what empties it.
     */
    public static void saveChatList() {
        FreeTalkBgService service = instance;
        if (service != null) {
            service.saveChatListInternal();
            return;
        }
        List<ChatListItem> list = chatListLiveData.getValue();
        if (list == null || list.isEmpty()) {
            return;
        }
        SpUtil.getInstance().putString("free_talk_cache",
                GsonUtil.toJson(list, new TypeToken<List<ChatListItem>>() {
                }.getType()));
    }

    public static void clearChatList() {
        FreeTalkBgService service = instance;
        if (service != null) {
            service.clearChatListInternal();
            return;
        }
        SpUtil.getInstance().putString("free_talk_cache", "");
        chatListLiveData.postValue(new ArrayList<>());
    }

    public static void setChatListItemPlayState(String id, boolean isPlaying) {
        FreeTalkBgService service = instance;
        if (service != null) {
            service.setChatListItemPlayStateInternal(id, isPlaying);
            return;
        }

        List<ChatListItem> list = chatListLiveData.getValue();
        if (list == null || TextUtils.isEmpty(id)) {
            return;
        }
        // Without an instance, the first matching item is changed in place and a copy of the list
        // is posted so observers get a new list object.
        for (ChatListItem item : list) {
            if (StringUtil.isEqual(item.getId(), id)) {
                item.setPlaying(isPlaying);
                chatListLiveData.postValue(new ArrayList<>(list));
                break;
            }
        }

    }

    /**
     * With an instance this is a map lookup by sid; otherwise it does a linear search of the last
     * posted list.
     */
    public static ChatListItem getChatListItem(String sid) {
        FreeTalkBgService service = instance;
        if (service != null) {
            return service.chatListItemMap.get(sid);
        }

        List<ChatListItem> items = chatListLiveData.getValue();
        if (items != null) {
            for (ChatListItem item : items) {
                if (StringUtil.isEqual(item.getId(), sid)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set first so fetchCacheChatList takes the instance path and fills the map.
        // initModel must run before initRecordDevice, because initRecordDevice sets the model's
        // external PCM mode.
        instance = this;
        LogUtil.debug(TAG, "onCreate");
        createNotificationChannel();
        fetchCacheChatList();
        initModel();
        initRecordDevice();
        if (externalPcmMode) {
            startAsForeground();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts this sticky service, and that case falls
        // through to START_STICKY.
        String action = intent == null ? null : intent.getAction();
        LogUtil.debug(TAG, "onStartCommand action=" + action);
        if (ACTION_START_FREE_TALK.equals(action)) {
            startFreeTalkInternal(
                    intent.getStringExtra(EXTRA_SRC_LANGUAGE),
                    intent.getStringExtra(EXTRA_TRANS_LANGUAGE));
        } else if (ACTION_STOP_FREE_TALK.equals(action)) {
            LogUtil.debug(TAG, "startRequested = " + startRequested + " talking = " + talking);

            // Captured before stopping because stopFreeTalkInternal clears both flags. If nothing
            // was running, the stop Intent only created the service, so it stops itself.
            boolean wasRunning = startRequested || talking;
            stopFreeTalkInternal();

            if (!wasRunning) {
                LogUtil.debug(TAG, "stopSelf");
                stopSelf();
                return START_NOT_STICKY;
            }
        } else if (ACTION_CLOSE_SERVICE.equals(action)) {
            LogUtil.debug(TAG, "stopSelf");
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void initModel() {
        boolean isUseMs = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isIflyApi = SettingsManager.getInstance().isUseIflyApi();

        // Microsoft translation wins regardless of region. Otherwise the oversea flag picks an
        // implementation; for example, isUseMs false, isOversea true and isIflyApi false gives
        // FreeTalkModelImplIfOversea.
        if (isUseMs) {
            model = new FreeTalkModelImplMs();
        } else {
            if (isOversea) {
                model = isIflyApi ? new FreeTalkModelImplIfApi() : new FreeTalkModelImplIfOversea();
            } else {
                model = new FreeTalkModelImplIf();
            }
        }

        // This is only a default; initRecordDevice overwrites it straight after.
        model.setExternalPcmMode(false);
        model.setRecordListener(this::onModelRecordStateChanged);
        // Every model error is posted for the UI and ends the session.
        model.setErrorListener(errorMsg -> {
            LogUtil.error(TAG, "free talk error=" + errorMsg);
            errorMsgLiveData.postValue(errorMsg);
            stopFreeTalkInternal();
        });
        model.setDbChangeListener(dbValueLiveData::postValue);
        // The result's tag must equal a Role constant name, or Role.valueOf throws. Each result is
        // merged into the list, forwarded to TransResultDistHelper under channel 1 (the same value
        // used for start/stop and usage stats), and spoken when it is a translation chunk.
        model.setRTASRListener(rtasrData -> {
            addNewMsg(rtasrData.getSid(),
                    rtasrData.getData(), rtasrData.getSrcLang(),
                    rtasrData.getTransData(), rtasrData.getTransLang(),
                    Role.valueOf(rtasrData.getTag()),
                    rtasrData.getDataState(), rtasrData.getTranState());

            TransResultDistHelper.notifyResult(
                    1,
                    TransResultDistHelper.getTransData(rtasrData));

            // tranState 2 is also the state that addNewMsg treats as a translation chunk to
            // append.
            if (rtasrData.getTranState() == 2
                    && SettingsManager.getInstance().isAutoBroadcast()
                    && !StringUtil.isNullOrEmpty(rtasrData.getTransData())) {
                playAutoBroadcast(rtasrData.getSid(),
                        rtasrData.getTransData(),
                        rtasrData.getTransLang());
            }
        });
    }

    /**
     * The TTS listener is keyed by sid. It sets the item's playing flag on start, clears it on end
     * and removes itself; setChatListItemPlayState routes back to this instance.
     */
    private void playAutoBroadcast(String id, String data, String transLang) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(data)) {
            return;
        }
        TTSManager ttsManager = TTSManager.getInstance();
        ttsManager.addTTSCallbackListener(id, new TTSManager.TTSCallbackListener() {
            @Override
            public void onPlayStart(String tag) {
                setChatListItemPlayState(id, true);
            }

            @Override
            public void onPlayEnd(String tag) {
                setChatListItemPlayState(id, false);
                ttsManager.removeTTSCallbackListener(id);
            }
        });
        ttsManager.playTTS(id, data, transLang);
    }

    /**
     * Merges one recognition callback into the item for its sid. A dataState of 1 or 2 with text
     * replaces the source, and tranState 2 appends to the translation. For example, existing trans
     * "Hello" plus chunk " world" gives "Hello world". For a new sid, leading punctuation and
     * spaces are stripped.
     */
    private synchronized void addNewMsg(String sid,
                                        String srcContent,
                                        String srcLang,
                                        String transContent,
                                        String transLang,
                                        Role role,
                                        int dataState,
                                        int tranState) {
        if (TextUtils.isEmpty(sid) || role == null) {
            return;
        }

        // A callback with neither source nor translation text still gets through when dataState is
        // 3, so a role or language change alone can update the item.
        if (TextUtils.isEmpty(srcContent)
                && TextUtils.isEmpty(transContent)
                && dataState != 3) {
            return;
        }

        ChatListItem existItem = chatListItemMap.get(sid);
        String newSrcContent = existItem == null ? "" : existItem.getSrc();
        String newTransContent = existItem == null ? "" : existItem.getTrans();

        boolean dataNeedUpdate = (dataState == 1
                || dataState == 2)
                && !TextUtils.isEmpty(srcContent);
        if (dataNeedUpdate) {
            newSrcContent = existItem == null
                    ? StringUtil.removeLeadingPunctuationAndSpaces(srcContent)
                    : srcContent;
        }

        boolean tranNeedUpdate = tranState == 2;
        if (tranNeedUpdate) {
            newTransContent = newTransContent + transContent;
            newTransContent = existItem == null
                    ? StringUtil.removeLeadingPunctuationAndSpaces(newTransContent)
                    : newTransContent;
        }

        // A change of role or language alone also forces a replacement item, even when no text
        // changed.
        boolean roleOrLangChanged = false;
        if (existItem != null) {
            roleOrLangChanged = existItem.getRole() != role
                    || !TextUtils.equals(existItem.getSrcLang(), srcLang)
                    || !TextUtils.equals(existItem.getTransLang(), transLang);
        }

        if (dataNeedUpdate || tranNeedUpdate || roleOrLangChanged) {
            // A new item replaces the old one rather than mutating it. Its time is kept from first
            // creation and its playing flag is carried over.
            ChatListItem item = new ChatListItem(
                    sid,
                    newSrcContent, srcLang,
                    newTransContent, transLang,
                    role,
                    existItem == null ? System.currentTimeMillis() : existItem.getTime());
            if (existItem != null) {
                item.setPlaying(existItem.isPlaying());
            }
            chatListItemMap.put(sid, item);
            // Every accepted change rewrites the whole cached list and republishes it.
            saveChatListInternal();
            publishChatList();
        }
    }

    /**
     * If the cache is empty or fails to parse, the map is left unchanged and its current contents
     * are published. On success the map is replaced, and for duplicate ids the last item wins at
     * the first position.
     */
    private void fetchCacheChatListInternal() {
        String cacheJson = SpUtil.getInstance().getString("free_talk_cache", "");
        if (TextUtils.isEmpty(cacheJson)) {
            publishChatList();
            return;
        }
        List<ChatListItem> itemList = GsonUtil.fromJson(cacheJson, new TypeToken<List<ChatListItem>>() {
        }.getType());
        if (itemList == null) {
            publishChatList();
            return;
        }
        chatListItemMap.clear();
        for (ChatListItem item : itemList) {
            chatListItemMap.put(item.getId(), item);
        }
        publishChatList();
    }

    /**
     * Used only when no instance exists; it always posts a list, empty when there is no cache.
     */
    private static void postCachedChatList() {
        String cacheJson = SpUtil.getInstance().getString("free_talk_cache", "");
        if (TextUtils.isEmpty(cacheJson)) {
            chatListLiveData.postValue(new ArrayList<>());
            return;
        }
        List<ChatListItem> itemList = GsonUtil.fromJson(cacheJson, new TypeToken<List<ChatListItem>>() {
        }.getType());
        chatListLiveData.postValue(itemList == null ? new ArrayList<>() : new ArrayList<>(itemList));
    }

    private void publishChatList() {
        synchronized (chatListItemMap) {
            chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
        }
    }

    private void saveChatListInternal() {
        List<ChatListItem> itemList;
        // Copies under the map's lock and serializes outside it. An empty map never overwrites the
        // cache.
        synchronized (chatListItemMap) {
            itemList = new ArrayList<>(chatListItemMap.values());
        }
        if (itemList.isEmpty()) {
            return;
        }
        SpUtil.getInstance().putString("free_talk_cache",
                GsonUtil.toJson(itemList, new TypeToken<List<ChatListItem>>() {
                }.getType()));
    }

    private void clearChatListInternal() {
        SpUtil.getInstance().putString("free_talk_cache", "");
        chatListItemMap.clear();
        publishChatList();
    }

    /**
     * Synchronized on the service like addNewMsg, so a play-state change can't interleave with a
     * merge. It mutates the item in place, and addNewMsg copies isPlaying into replacements.
     */
    private synchronized void setChatListItemPlayStateInternal(String id, boolean isPlaying) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ChatListItem item = chatListItemMap.get(id);
        if (item == null) {
            return;
        }
        item.setPlaying(isPlaying);
        publishChatList();
    }

    private void initRecordDevice() {
        recordingDevice = AiOpenInterface.getInstance().getRecordingDevice();
        int recordingStrategy = SettingsManager.getInstance().getRecordingStrategy();
        // externalPcmMode is true only when a device exists and the strategy is 3. The listener is
        // still registered whenever a device exists, but onData writes only while talking.
        externalPcmMode = recordingDevice != null &&
                recordingStrategy == 3;
        if (model != null) {
            model.setExternalPcmMode(externalPcmMode);
        }
        if (recordingDevice == null) {
            LogUtil.error(TAG, "IRecordCardDevice is not configured");
            return;
        }
        recordingDevice.addRecordingListener(this.toString(), recordingCallback);
    }

    private synchronized void startFreeTalkInternal(String srcLanguage, String transLanguage) {
        // Rejects starts after destruction, while one is already requested, or before a model
        // exists.
        if (destroyed || startRequested || model == null) {
            return;
        }
        if (StringUtil.isNullOrEmpty(srcLanguage)) {
            srcLanguage = getSavedSrcLanguage();
        }
        if (StringUtil.isNullOrEmpty(transLanguage)) {
            transLanguage = getSavedTransLanguage();
        }
        // Equal languages, or languages not in getFreeTalkLanguageList, are rejected with only a
        // log. Only a validated pair is saved, so the next empty request reuses it.
        if (StringUtil.isEqual(srcLanguage, transLanguage)) {
            LogUtil.error(TAG, "The source and target languages must be different");
            return;
        }
        if (!isSupportedLanguage(srcLanguage) || !isSupportedLanguage(transLanguage)) {
            LogUtil.error(TAG, "Unsupported free talk language: " + srcLanguage + ", " + transLanguage);
            return;
        }
        SpUtil.getInstance().putString("ft_lang_in", srcLanguage);
        SpUtil.getInstance().putString("ft_lang_out", transLanguage);

        // Must be set before startRTASR, because onModelRecordStateChanged stops the model when it
        // sees an active state without a pending request.
        startRequested = true;
        startRequestedLiveData.postValue(true);

        // 停止tts播报
        TTSManager.getInstance().stopTTS();
        // 启动模型识别，等待录音状态回调
        model.startRTASR(TAG, srcLanguage, transLanguage);
    }

    private synchronized void stopFreeTalkInternal() {
        // With neither flag set, this still posts false and stops a device that is recording, for
        // example one started outside a session. talkingLiveData isn't posted here, which is why
        // onDestroy posts it itself.
        if (!startRequested && !talking) {
            startRequestedLiveData.postValue(false);
            if (recordingDevice != null && recordingDevice.isRecording()) {
                recordingDevice.stopRecord();
            }
            return;
        }

        boolean wasTalking = talking;
        startRequested = false;
        talking = false;

        startRequestedLiveData.postValue(false);
        talkingLiveData.postValue(false);

        if (recordingDevice != null && recordingDevice.isRecording()) {
            recordingDevice.stopRecord();
        }
        if (model != null) {
            model.stopRTASR();
        }
        // 停止tts播报
        TTSManager.getInstance().stopTTS();
        // Stop notifications and duration stats fire only when talking was reached, pairing with
        // notifyStart and recordStartDuration in onModelRecordStateChanged.
        if (wasTalking) {
            TransResultDistHelper.notifyStop(1);
            UsageStatisticsManager.getInstance().recordStopDuration(1);
        }
        updateNotification();
    }

    private synchronized void onModelRecordStateChanged(boolean active) {
        if (destroyed) {
            return;
        }
        // Inactive while talking does a full stop. Inactive before talking means the start never
        // reached recording, so only the request is cleared.
        if (!active) {
            if (talking) {
                stopFreeTalkInternal();
            } else {
                startRequested = false;
                startRequestedLiveData.postValue(false);
            }
            return;
        }

        // Active with no pending request means a stop came in between, so the model is told to
        // stop again. A repeated active while talking is ignored.
        if (!startRequested) {
            model.stopRTASR();
            return;
        }
        if (talking) {
            return;
        }

        talking = true;
        talkingLiveData.postValue(true);

        if (recordingDevice != null) {
            recordingDevice.startRecord();
        }
        TransResultDistHelper.notifyStart(1);
        UsageStatisticsManager.getInstance().recordStartDuration(1);
        updateNotification();
    }

    private String getSavedSrcLanguage() {
        // Defaults apply until a validated pair has been saved by startFreeTalkInternal.
        return SpUtil.getInstance().getString("ft_lang_in", LanguageHelper.getDefaultChineseLang());
    }

    private String getSavedTransLanguage() {
        return SpUtil.getInstance().getString("ft_lang_out", LanguageHelper.getDefaultEnglishLang());
    }

    private boolean isSupportedLanguage(String lang) {
        List<LanguageListItem> languageList = LanguageHelper.getFreeTalkLanguageList();
        for (LanguageListItem item : languageList) {
            if (StringUtil.isEqual(lang, item.getLang())) {
                return true;
            }
        }
        return false;
    }

    private void startAsForeground() {
        try {
            // From Android Q on, the service types are declared explicitly. Any exception is
            // logged so onCreate still finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, createNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                                | ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
            } else {
                startForeground(NOTIFICATION_ID, createNotification());
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "startForeground exception: " + e.getMessage());
        }
    }

    private void createNotificationChannel() {
        // Low importance with no sound. It is created in onCreate before any notification is
        // built.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                getString(R.string.ysai_ai_free_talk),
                NotificationManager.IMPORTANCE_LOW);
        channel.setSound(null, null);
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    private Notification createNotification() {
        Intent intent = new Intent(this, FreeTalkBgService.class);
        intent.setAction(ACTION_CLOSE_SERVICE);
        // The finish action sends ACTION_CLOSE_SERVICE, which makes the service call stopSelf and
        // leads to onDestroy.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The text reflects talking at build time, so updateNotification rebuilds the notification
        // after each state change.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.ysai_ai_free_talk))
                .setContentText(talking
                        ? getString(R.string.ysai_recording_recognition)
                        : getString(R.string.ysai_device_key_recording_service_tip))
                .setSmallIcon(R.drawable.ai_ic_record)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null)
                .setShowWhen(false)
                .setAutoCancel(false)
                .addAction(R.drawable.ai_ic_record, getString(R.string.ysai_finish), pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            builder.setForegroundServiceBehavior(
                    NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }
        return builder.build();
    }

    private void updateNotification() {
        // Only in external PCM mode is there a foreground notification to refresh.
        if (!externalPcmMode) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, createNotification());
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy");
        // destroyed is set first so callbacks triggered by the stop are ignored, and the stop runs
        // while the model is still set. The flags are reset and posted again because
        // stopFreeTalkInternal can return early without posting talking. instance is cleared last.
        destroyed = true;
        stopFreeTalkInternal();

        if (recordingDevice != null) {
            recordingDevice.removeRecordingListener(this.toString());
        }
        if (model != null) {
            model.onClean();
            model = null;
        }
        stopForeground(true);
        startRequested = false;
        talking = false;
        startRequestedLiveData.postValue(false);
        talkingLiveData.postValue(false);
        instance = null;
        super.onDestroy();
    }

}
