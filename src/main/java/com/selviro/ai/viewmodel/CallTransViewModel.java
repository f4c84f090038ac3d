/*
 * Connects a call-translation model to the UI through lazily created LiveData, and saves finished
 * sessions to the database. The constructor picks one of two model implementations from the device
 * config. Each LiveData getter registers the matching model listener only on its first call, so a
 * stream carries events only after the UI has asked for it. Recognition results go through
 * addNewMsg into an insertion-ordered, synchronized map keyed by line id, and each change posts a
 * fresh list copy. startCallTrans clears that map before starting the model. saveData later
 * fetches the audio file and stores the map's lines together with the languages and record type
 * set earlier.
 */
package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.constant.Role;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.TransData;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.CallTransModel;
import com.selviro.ai.model.CallTransModelImplAB;
import com.selviro.ai.model.CallTransModelImplJL;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.unpeeklivedata.MutableResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CallTransViewModel extends ViewModel {

    private static final String TAG = "CallTransViewModel";
    public static final int DEVICE_CMD_BTN_START = 1;
    public static final int DEVICE_CMD_BTN_STOP = 2;

    /**
     * Largest number of samples in one PCM update; longer buffers from the model are split into
     * pieces of at most this size.
     */
    private static final int PCM_CHUNK_SIZE = 320;

    /**
     * Callback through which saveData hands back the id reported by the database insert.
     */
    public interface IDataCallback<T> {
        void onResult(T data);
    }

    private MutableLiveData<List<ChatListItem>> chatListLiveData;
    private MutableLiveData<Long> recordDurationLiveData;
    private MutableLiveData<StateInfo> deviceStateInfoLiveData;
    private MutableResult<Integer> deviceCmdLiveData;
    private MutableLiveData<Boolean> enablePlayTransLiveData;
    private MutableLiveData<Long> delayLiveData;
    private MutableLiveData<Boolean> enableRecordLiveData;
    private MutableLiveData<Boolean> loadingLiveData;
    private MutableLiveData<short[]> pcmDataLiveData;
    /**
     * Holds the current session's lines keyed by line id. LinkedHashMap keeps first-arrival order
     * even when a line is updated later, and the synchronized wrapper lets model callbacks and
     * saveRecord share it. Iterating its values still needs a lock on the map itself.
     */
    private final Map<String, ChatListItem> chatListItemMap = Collections.synchronizedMap(new LinkedHashMap<>());
    private final CallTransModel callTransModel;
    private String langOur;
    private String langOther;
    /**
     * Set by setOnlyRecord; decides which record type saveRecord stores.
     */
    private boolean onlyRecord;

    public CallTransViewModel() {
        // A device type of 1 selects the JL implementation and any other value selects the AB one;
        // the choice is fixed for the life of this ViewModel.
        if (AiOpenInterface.getInstance().getCallTransDeviceImpl().getTransDeviceConfig().getDeviceType() == 1) {
            callTransModel = new CallTransModelImplJL();
        } else {
            callTransModel = new CallTransModelImplAB();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Releases the model and closes the usage-duration entry, so a session still running when
        // the ViewModel is destroyed has its duration closed too.
        callTransModel.onClean();
        UsageStatisticsManager.getInstance().recordStopDuration(9);
    }

    public MutableLiveData<List<ChatListItem>> getChatListLiveData() {
        if (chatListLiveData == null) {
            chatListLiveData = new MutableLiveData<>();
            // The recognition listener is registered only here, and addNewMsg posts to
            // chatListLiveData directly, so results are handled only once this getter has run;
            // doStartCallTrans calls it before starting the model. Each result both updates the
            // chat list and is forwarded through TransResultDistHelper with the role's ordinal.
            callTransModel.setRTASRListener(rtasrData -> {
                // Role.valueOf throws IllegalArgumentException if the tag is not exactly the name
                // of a Role constant, and NullPointerException if the tag is null.
                addNewMsg(rtasrData.getPid(), rtasrData.getData(), rtasrData.getSrcLang(), rtasrData.getTransData(), rtasrData.getTransLang(), Role.valueOf(rtasrData.getTag()), rtasrData.getDataState(), rtasrData.getTranState());
                TransData resultBean = TransResultDistHelper.getTransData(rtasrData);
                resultBean.setRole(Role.valueOf(rtasrData.getTag()).ordinal());
                TransResultDistHelper.notifyResult(9, resultBean);
            });
        }
        return chatListLiveData;
    }

    public MutableLiveData<Long> getRecordDurationLiveData() {
        if (recordDurationLiveData == null) {
            recordDurationLiveData = new MutableLiveData<>();
            // postValue lets the model report from any thread; observers receive the value on the
            // main thread.
            callTransModel.setRecordDurationListener(aLong -> {
                getRecordDurationLiveData().postValue(aLong);
            });
        }
        return recordDurationLiveData;
    }

    public MutableLiveData<StateInfo> getDeviceStateInfoLiveData() {
        if (deviceStateInfoLiveData == null) {
            deviceStateInfoLiveData = new MutableLiveData<>();
            callTransModel.setDeviceStateListener(stateInfo -> {
                deviceStateInfoLiveData.postValue(stateInfo);

                // A STOPPED report from the device also closes the duration entry, so the entry
                // can be closed here, by stopCallTrans or by onCleared.
                if (stateInfo.getState() == State.STOPPED) {
                    UsageStatisticsManager.getInstance().recordStopDuration(9);
                }

            });
        }
        return deviceStateInfoLiveData;
    }

    public MutableResult<Integer> getDeviceCmdLiveData() {
        if (deviceCmdLiveData == null) {
            deviceCmdLiveData = new MutableResult<>();
            callTransModel.setDeviceCmdListener(new CallTransModel.IDeviceCmdCallback() {
                @Override
                public void onBtnStartCallTrans() {
                    getDeviceCmdLiveData().postValue(DEVICE_CMD_BTN_START);
                }

                @Override
                public void onBtnStopCallTrans() {
                    getDeviceCmdLiveData().postValue(DEVICE_CMD_BTN_STOP);
                }
            });
        }
        return deviceCmdLiveData;
    }

    public MutableLiveData<Boolean> getEnablePlayTransLiveData() {
        if (enablePlayTransLiveData == null) {
            enablePlayTransLiveData = new MutableLiveData<>();
            callTransModel.setEnablePlayTransListener(aBoolean -> {
                getEnablePlayTransLiveData().postValue(aBoolean);
            });
        }
        return enablePlayTransLiveData;
    }

    public MutableLiveData<Long> getDelayLiveData() {
        if (delayLiveData == null) {
            delayLiveData = new MutableLiveData<>();
            callTransModel.setDelayListener(aLong -> {
                getDelayLiveData().postValue(aLong);
            });
        }
        return delayLiveData;
    }

    public MutableLiveData<Boolean> getEnableRecordLiveData() {
        if (enableRecordLiveData == null) {
            enableRecordLiveData = new MutableLiveData<>();
            callTransModel.setEnableRecordListener(aBoolean -> {
                getEnableRecordLiveData().postValue(aBoolean);
            });
        }
        return enableRecordLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        if (loadingLiveData == null) {
            // Starts at false so observers see a defined value before any save; no model listener
            // feeds it, and only saveData and saveRecord change it.
            loadingLiveData = new MutableLiveData<>(false);
        }
        return loadingLiveData;
    }

    public MutableLiveData<short[]> getPcmDataLiveData() {
        if (pcmDataLiveData == null) {
            pcmDataLiveData = new MutableLiveData<>();
            callTransModel.setPcmDataListener(rawData -> {

                // Copies each buffer in slices of at most PCM_CHUNK_SIZE samples. A 700-sample
                // buffer posts 320, 320 and then 60 samples, and an empty buffer posts nothing.
                for (int offset = 0; offset < rawData.length; offset += PCM_CHUNK_SIZE) {
                    int chunkSize = Math.min(PCM_CHUNK_SIZE, rawData.length - offset);
                    if (chunkSize > 0) {
                        short[] audioData = new short[chunkSize];
                        System.arraycopy(rawData, offset, audioData, 0, chunkSize);
                        getPcmDataLiveData().postValue(audioData);
                    }
                }
            });
        }
        return pcmDataLiveData;
    }

    /**
     * Kept here as well as passed to the model because saveRecord stores both languages with the
     * record.
     */
    public void setLanguage(String ourLanguage, String otherLanguage) {
        this.langOur = ourLanguage;
        this.langOther = otherLanguage;
        callTransModel.setLanguage(ourLanguage, otherLanguage);
    }

    public void checkDeviceUsageSafe(int type, UserDeviceUsageManager.SafeDeviceUsageCallback safeDeviceUsageCallback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(type, safeDeviceUsageCallback);
    }

    public void startCallTrans() {
        doStartCallTrans();
    }

    private void doStartCallTrans() {
        // The map is cleared and an empty list posted before the model starts, so lines from an
        // earlier session neither stay on screen nor mix into the new one; getChatListLiveData
        // also puts the recognition listener in place first.
        chatListItemMap.clear();
        getChatListLiveData().postValue(new ArrayList<>());
        callTransModel.startCallTrans();
        TransResultDistHelper.notifyStart(9);

        // 初始化时长统计
        UsageStatisticsManager.getInstance().recordStartDuration(9);
    }

    public void stopCallTrans() {
        callTransModel.stopCallTrans();
        TransResultDistHelper.notifyStop(9);

        // 结束时长统计
        UsageStatisticsManager.getInstance().recordStopDuration(9);

    }

    public boolean isRTASRRunning() {
        return callTransModel.isRTASRRunning();
    }

    public boolean isRecording() {
        return callTransModel.isRecording();
    }

    public boolean isFileTranscriptionMode() {
        // True only when isUseMsTranslation is on and isEnableCallRecordRealTimeTranscription is
        // off.
        return SettingsManager.getInstance().isUseMsTranslation() && !SettingsManager.getInstance().isEnableCallRecordRealTimeTranscription();
    }

    public void fetchEnablePlayTrans() {
        // The answer comes back through the listener set in getEnablePlayTransLiveData, so that
        // getter must have been called for the value to reach the UI.
        callTransModel.fetchEnablePlayTrans();
    }

    public void fetchEnableRecord() {
        // The answer arrives through the listener set in getEnableRecordLiveData, which must
        // already have been requested.
        callTransModel.fetchEnableRecord();
    }

    public void setEnablePlayTrans(boolean enable) {
        callTransModel.setEnablePlayTrans(enable);
    }

    public void setEnableRecord(boolean enable) {
        callTransModel.setEnableRecord(enable);
    }

    /**
     * Merges one recognition or translation update into the map. Updates with no line id or no
     * role are dropped, and so are updates whose two texts are both empty, unless originState is
     * 3. originState 1 or 2 replaces the line's source text, while transState 2 appends to its
     * translation. The method is synchronized so callback updates apply one at a time.
     */
    private synchronized void addNewMsg(String lineId, String originText, String originLanguage, String transText, String transLanguage, Role role, int originState, int transState) {
        if (TextUtils.isEmpty(lineId)) return;
        if (role == null) return;
        if (TextUtils.isEmpty(originText) && TextUtils.isEmpty(transText) && originState != 3)
            return;
        LogUtil.debug(TAG, "addNewMsg: " + lineId + " " + originText + " " + originLanguage + " "
                + transText + " " + transLanguage + " " + role + " " + originState + " " + transState);

        if (originState == 1 || originState == 2) {
            ChatListItem chatListItem = chatListItemMap.get(lineId);
            if (chatListItem != null) {
                chatListItem.setSrc(originText);
            } else {
                // 新行，先删除当前原文的标点、空格
                String removedText = StringUtil.removeLeadingPunctuationAndSpaces(originText);
                chatListItem = new ChatListItem(lineId, removedText, originLanguage, "", transLanguage, role, System.currentTimeMillis());
            }
            // Putting an existing key again keeps its position in the LinkedHashMap, so a line
            // stays where it first appeared.
            chatListItemMap.put(lineId, chatListItem);
            // A new list is posted each time so observers never hold the map's own values view.
            chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
        }
        if (transState == 2) {
            ChatListItem chatListItem = chatListItemMap.get(lineId);
            // A translation that arrives before its source line is dropped, since there is no item
            // to attach it to.
            if (chatListItem == null) return;
            // Translation pieces accumulate: "Hel" followed by "lo" gives "Hello", whereas the
            // source text is replaced on every update.
            chatListItem.setTrans(chatListItem.getTrans() + transText);
            chatListItemMap.put(lineId, chatListItem);
            chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
        }
    }

    /**
     * 保存数据
     */
    public void saveData(String title, IDataCallback<Long> callback) {
        // An empty or null title falls back to the current time formatted by
        // DateUtil.convertAbsoluteTime.
        if (StringUtil.isNullOrEmpty(title)) {
            title = DateUtil.convertAbsoluteTime(System.currentTimeMillis());
        }
        final String finalTitle = title;
        // Loading stays true until the database insert in saveRecord reports back, which can be
        // well after this method returns.
        getLoadingLiveData().postValue(true);
        callTransModel.getAudioFile(audioFile -> {
            saveRecord(finalTitle, audioFile, callback);
        });
    }

    private void saveRecord(String title, String filePath, IDataCallback<Long> callback) {
        CallTransInfoEntity callTransInfoEntity = new CallTransInfoEntity();
        callTransInfoEntity.setTitle(title);
        callTransInfoEntity.setAddTime(System.currentTimeMillis());
        // The duration is read from the model at save time, after the audio file has been
        // delivered.
        callTransInfoEntity.setDuration(callTransModel.getLastRecordDuration());
        callTransInfoEntity.setFilePath(filePath);
        callTransInfoEntity.setRecordType(onlyRecord ? CallTransInfoEntity.RECORD_TYPE_CALL_RECORD : CallTransInfoEntity.RECORD_TYPE_CALL_TRANSLATION);
        callTransInfoEntity.setLangOur(langOur);
        callTransInfoEntity.setLangOther(langOther);
        Collection<ChatListItem> items;
        // The values view must be copied while holding the map's lock; iterating a synchronizedMap
        // view without it can throw ConcurrentModificationException if a callback adds a line at
        // the same time.
        synchronized (chatListItemMap) {
            items = new ArrayList<>(chatListItemMap.values());
        }
        // The full line objects are stored as JSON, while textData below keeps only the source
        // text with a speaker prefix.
        callTransInfoEntity.setListData(GsonUtil.toJson(items, new TypeToken<List<ChatListItem>>() {
        }.getType()));
        StringBuilder builder = new StringBuilder();
        for (ChatListItem item : items) {
            // Any role other than Role.A is written as B; two lines give "A: hello" and "B: hi",
            // each ending in a newline.
            if (item.getRole() == Role.A) {
                builder.append("A: ").append(item.getSrc()).append("\n");
            } else {
                builder.append("B: ").append(item.getSrc()).append("\n");
            }
        }
        callTransInfoEntity.setTextData(builder.toString());
        DatabaseManager.getInstance().addCallTransInfo(callTransInfoEntity, id -> {
            // Loading is cleared before the caller is told, and a null callback is allowed.
            getLoadingLiveData().postValue(false);
            if (callback != null) {
                callback.onResult(id);
            }
        });
    }

    /**
     * 没有识别内容时不允许保存
     */
    public boolean isRecordTooShort() {
        // Empty after startCallTrans or cleanRecordList until the first accepted line arrives.
        return chatListItemMap.isEmpty();
    }

    public void cleanRecordList() {
        // Clears only the map; the posted chat list keeps showing the old lines until the next
        // update.
        chatListItemMap.clear();
    }

    public boolean isCalling() {
        return callTransModel.isCalling();
    }

    public void setOnlyRecord(boolean isOnlyRecord) {
        // Stored here for the record type in saveRecord and also passed on to the model.
        this.onlyRecord = isOnlyRecord;
        callTransModel.setOnlyRecord(isOnlyRecord);
    }
}
