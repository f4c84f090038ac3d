/*
 * Runs a live speech-recognition recording session and keeps a draft of it in the database. The
 * constructor picks one RTASRModel implementation from settings. Results, errors, sound level and
 * duration come back through lazily created LiveData, and recognized segments are kept in
 * insertion-ordered maps keyed by pid. While recording, the segments are written as a draft record
 * every two seconds or more, or on each state-2 result, reusing the id returned by the first
 * insert. saveData converts the temporary PCM file to AAC on a background thread, waits for any
 * draft save in flight, then writes the final record and clears the segment maps.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.RTASRModel;
import com.selviro.ai.model.RTASRModelImplIf;
import com.selviro.ai.model.RTASRModelImplIfApi;
import com.selviro.ai.model.RTASRModelImplIfOversea;
import com.selviro.ai.model.RTASRModelImplMs;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordViewModel extends ViewModel {
    public static final String TAG = "RecordViewModel";
    /**
     * Chosen once in the constructor; every recording call on this view model delegates to it.
     */
    private final RTASRModel model;
    private MutableLiveData<ErrorMsg> errorMsgLiveData;
    private MutableLiveData<Boolean> loadingLiveData;
    private MutableLiveData<List<RecordPartListItem>> recordPartListLiveData;
    private MutableLiveData<Double> dbValueLiveData;
    private MutableLiveData<Long> recordDurationLiveData;
    /**
     * Keyed by pid, so a later result with the same pid replaces its segment in place while the
     * LinkedHashMap keeps the order in which each pid was first seen.
     */
    private final Map<String, RecordPartListItem> recordPartMap = new LinkedHashMap<>();
    /**
     * Uses the same keys as recordPartMap and holds the raw results, whose unstripped text becomes
     * the record's plain text.
     */
    private final Map<String, RTASRData> rtasrDataMap = new LinkedHashMap<>();

    // 自动保存草稿相关
    private long draftRecordId = -1L;
    /**
     * draftRecordId stays -1 until the first draft insert returns; the title, start time and PCM
     * path are set together in doStartRecord only while no draft id exists, so starting again
     * after stopRecord keeps them.
     */
    private String draftRecordTitle = "";
    private long draftStartTime = 0L;
    private long lastSaveTime = 0L;
    /**
     * For example, with the last save at 0 ms, a state-1 result at 1500 ms is not saved, but one
     * at 2500 ms is.
     */
    private static final long SAVE_INTERVAL = 2000L;
    /**
     * isSavingDraft and pendingSave are read and written only under this object's monitor; while
     * one insert is outstanding, any number of further requests collapse into a single follow-up
     * save.
     */
    private boolean isSavingDraft = false;
    private boolean pendingSave = false;
    private String draftPcmPath = "";

    public static final long SAVE_ERROR = -1L;

    /**
     * The Microsoft translation setting wins over the oversea setting; only oversea builds look at
     * useIflyApi, and RTASRModelImplIf is the fallback when both flags are off.
     */
    public RecordViewModel() {
        boolean useMsTrans = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        if (useMsTrans) {
            model = new RTASRModelImplMs();
        } else if (isOversea) {
            if (useIflyApi) {
                model = new RTASRModelImplIfApi();
            } else {
                model = new RTASRModelImplIfOversea();
            }
        } else {
            model = new RTASRModelImplIf();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        model.onClean();
    }

    public MutableLiveData<List<RecordPartListItem>> getRecordPartListLiveData() {
        if (recordPartListLiveData == null) {
            recordPartListLiveData = new MutableLiveData<>();
            // The recognition listener is attached only here, so results are not handled until
            // this getter has first been called; each result updates the maps and is also
            // forwarded with the same 8 passed to notifyStart and notifyStop.
            model.setRTASRListener(new RTASRModel.IDataCallback<RTASRData>() {
                @Override public void onResult(RTASRData data) {

                  dealRTASRData(data);
                    TransResultDistHelper.notifyResult(8,TransResultDistHelper.getTransData(data));
                }


            });
        }
        return recordPartListLiveData;
    }

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData<>();
            // postValue is used so the model may call this listener from any thread.
            model.setErrorListener(errorMsg -> errorMsgLiveData.postValue(errorMsg));
        }
        return errorMsgLiveData;
    }

    public MutableLiveData<Double> getDbValueLiveData() {
        if (dbValueLiveData == null) {
            dbValueLiveData = new MutableLiveData<>();
            // By the time the lambda runs, the getter returns the field already created above, so
            // no second listener is set.
            model.setDbChangeListener(db -> getDbValueLiveData().postValue(db));
        }
        return dbValueLiveData;
    }

    public MutableLiveData<Long> getRecordDurationLiveData() {
        if (recordDurationLiveData == null) {
            recordDurationLiveData = new MutableLiveData<>();
            model.setRecordDurationListener(duration -> getRecordDurationLiveData().postValue(duration));
        }
        return recordDurationLiveData;
    }


    public MutableLiveData<Boolean> getLoadingLiveData() {
        if (loadingLiveData == null) {
            // Starts false; saveData sets it true, and the final insert callback sets it back to
            // false.
            loadingLiveData = new MutableLiveData<>(false);
        }
        return loadingLiveData;
    }

    //安全检查
    public void checkDeviceUsageSafe(int importance, UserDeviceUsageManager.SafeDeviceUsageCallback untilEndCallback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(importance, untilEndCallback);

    }




    public void startRecord(String lang) {
        doStartRecord(lang);
    }


    // 上次录制使用的语言
    private String lastLanguage;

    private void doStartRecord(String lang) {
        lastLanguage = lang;
        // 没有草稿时设置新的草稿标题和PCM路径
        if (draftRecordId == -1L) {
            // Only for a new draft: a start time T gives the title from T and the cache file
            // temp_record_audio_T.pcm, which the model is told to write.
            draftStartTime = System.currentTimeMillis();
            draftRecordTitle = DateUtil.convertAbsoluteTime(draftStartTime);
            draftPcmPath = ContextUtil.getAppContext().getCacheDir() + File.separator + "temp_record_audio_" + draftStartTime + ".pcm";
            model.setPcmFilePath(draftPcmPath);
        }
        // Saves an empty draft before recognition starts, so the record has an id before the first
        // result arrives.
        incrementalSave();
        model.startRTASR(TAG, lang);
        TransResultDistHelper.notifyStart(8);
    }

    public void stopRecord() {
        // Does not save or clear anything; the draft and maps survive until saveData or
        // discardDraft.
        model.stopRTASR();
        TransResultDistHelper.notifyStop(8);
    }

    public void pauseRecord() {
        model.pauseRecord();
    }

    public void resumeRecord() {
       model.resumeRecord();
    }

    public boolean isRTASRRunning() {
        return model.isRTASRRunning();
    }

    public boolean isPause() {
        return model.isPause();
    }

    private synchronized void dealRTASRData(RTASRData data) {
        // State 1 is always taken; state 2 only when it carries a tag; any other state is ignored.
        if (data.getDataState() == 1 ||
                (data.getDataState() == 2 && !StringUtil.isNullOrEmpty(data.getTag()))) {
            String dataStr = StringUtil.removeLeadingPunctuationAndSpaces(data.getData());
            // When only punctuation or spaces remain, nothing is stored, so any earlier text for
            // this pid stays.
            if (StringUtil.isNullOrEmpty(dataStr)) return;

            // The current recording duration becomes the segment time, and the new item is
            // unmarked, so a mark set by toggleRecordPartMark is lost when its pid is updated.
            recordPartMap.put(data.getPid(), new RecordPartListItem(data.getPid(), dataStr,
                    model.getRecordDuration(), data.getRole(), false));
            rtasrDataMap.put(data.getPid(), data);

            // Posts a copy, so observers never see the map change under them.
            getRecordPartListLiveData().postValue(new ArrayList<>(recordPartMap.values()));

            // 超过2秒或结果为最终状态时保存一次草稿
            long now = System.currentTimeMillis();
            if (now - lastSaveTime > SAVE_INTERVAL || data.getDataState() == 2) {
                incrementalSave();
                // Updated even when incrementalSave only queued a pending save.
                lastSaveTime = now;
            }
        }
    }

    private synchronized void incrementalSave() {
        if (isSavingDraft) {
            pendingSave = true;
            return;
        }
        isSavingDraft = true;
        pendingSave = false;

        // Snapshots are taken under the monitor, so results arriving during the insert do not
        // change this save.
        List<RecordPartListItem> parts = new ArrayList<>(recordPartMap.values());
        List<RTASRData> rtasrList = new ArrayList<>(rtasrDataMap.values());
        RecordInfoEntity entity = new RecordInfoEntity();
        // The first save has no id, so a new row is inserted; every later save carries the id
        // returned by that insert.
        if (draftRecordId != -1L) {
            entity.setId(draftRecordId);
        }
        entity.setTitle(draftRecordTitle);
        entity.setAddTime(draftStartTime > 0 ? draftStartTime : System.currentTimeMillis());
        entity.setDuration(model.getRecordDuration());
        entity.setFilePath(draftPcmPath);
        entity.setListData(GsonUtil.toJson(parts, new TypeToken<List<RecordPartListItem>>() {
        }.getType()));
        // Texts are joined with no separator, in first-seen pid order.
        StringBuilder textBuilder = new StringBuilder();
        for (RTASRData item : rtasrList) {
            textBuilder.append(item.getData());
        }
        entity.setTextData(textBuilder.toString());
        entity.setLang(lastLanguage);

        // The callback takes the monitor itself; a pending request runs a follow-up save that sets
        // isSavingDraft again before notifyAll, so a waiting saveRecord keeps waiting until that
        // follow-up finishes.
        DatabaseManager.getInstance().addRecordInfo(entity, id -> {
            LogUtil.debug(TAG, "incrementalSave success, id=" + id);
            synchronized (RecordViewModel.this) {
                draftRecordId = id;
                isSavingDraft = false;
                if (pendingSave) {
                    incrementalSave();
                }
                // Wakes a final save waiting in saveRecord for this draft.
                RecordViewModel.this.notifyAll();
            }
        });
    }

    /**
     * 丢弃草稿，删除数据库中的临时记录
     */
    public void discardDraft() {
        // Does nothing without a draft id; the id is reset only in the removal callback.
        if (draftRecordId != -1L) {
            DatabaseManager.getInstance().removeRecordInfo(draftRecordId, (b) -> draftRecordId = -1L);
        }
    }

    public void saveData(String title, IDataCallback<Long> callback) {
        String recordTitle = draftRecordTitle;
        // A null or empty title falls back to the draft title built from the start time.
        if (!StringUtil.isNullOrEmpty(title)) {
            recordTitle = title;
        }
        getLoadingLiveData().postValue(true);
        saveRecord(recordTitle, draftPcmPath, callback);
    }

    private void saveRecord(String title, String pcmPath, IDataCallback<Long> callback) {
        // The AAC name comes from the time of saving, not the draft start time.
        String aacPath = ContextUtil.getAppContext().getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";

        File aacFile = new File(aacPath);
        if (!aacFile.getParentFile().exists()) {
            aacFile.getParentFile().mkdirs();
        }

        new Thread(() -> {
            String filePath = pcmPath;
            // Converts as 16000 Hz mono; on success the PCM file is deleted and the record points
            // to the AAC file, otherwise the record keeps the PCM path.
            boolean convertRes = PcmToAacUtil.convertAudioFiles(filePath, aacPath, 16000, 1);
            if (convertRes) {
                File pcmFile = new File(filePath);
                if (pcmFile.exists()) {
                    pcmFile.delete();
                }
                filePath = aacPath;
            }

            List<RecordPartListItem> recordPartListItems;
            List<RTASRData> rtasrDataList;
            synchronized (RecordViewModel.this) {
                // Waits for a draft insert (and its follow-up save) still in flight, so the final
                // save reuses its id and no draft callback runs on the cleared maps or reset id.
                while (isSavingDraft) {
                    try {
                        RecordViewModel.this.wait();
                    } catch (InterruptedException e) {
                        // On interrupt, waiting stops and the save goes ahead with whatever id is
                        // set.
                        break;
                    }
                }
                recordPartListItems = new ArrayList<>(recordPartMap.values());
                rtasrDataList = new ArrayList<>(rtasrDataMap.values());
                // Cleared only after the copies have been taken, so the saved record keeps the
                // text.
                recordPartMap.clear();
                rtasrDataMap.clear();
            }

            RecordInfoEntity recordInfoEntity = new RecordInfoEntity();
            // Reuses the draft's id so the final data is written under the same record id.
            if (draftRecordId != -1L) {
                recordInfoEntity.setId(draftRecordId);
            }
            recordInfoEntity.setTitle(title);
            recordInfoEntity.setAddTime(draftStartTime > 0 ? draftStartTime : System.currentTimeMillis());
            recordInfoEntity.setDuration(model.getRecordDuration());
            recordInfoEntity.setFilePath(filePath);
            recordInfoEntity.setListData(GsonUtil.toJson(recordPartListItems, new TypeToken<List<RecordPartListItem>>() {
            }.getType()));
            StringBuilder textBuilder = new StringBuilder();
            for (RTASRData item : rtasrDataList) {
                textBuilder.append(item.getData());
            }
            recordInfoEntity.setTextData(textBuilder.toString());
            recordInfoEntity.setLang(lastLanguage);

            DatabaseManager.getInstance().addRecordInfo(recordInfoEntity, id -> {
                // Resetting here makes the next doStartRecord begin a fresh draft with new title
                // and PCM path.
                draftRecordId = -1L;
                getLoadingLiveData().postValue(false);
                if (callback != null) {
                    callback.onResult(id);
                }
            });
            // The list is cleared at once, without waiting for the insert to finish.
            getRecordPartListLiveData().postValue(new ArrayList<>());
        }).start();
    }

    public boolean isRecordTooShort() {
        // Also true right after a save, since saveRecord clears the map.
        return recordPartMap.values().isEmpty();
    }

    public void setVoiceSeparationEnable(boolean enable) {
        model.setVoiceSeparationEnable(enable);
    }

    /**
     * 切换录音片段的标注状态
     * @param item 要切换标注的录音片段项
     */
    public void toggleRecordPartMark(RecordPartListItem item) {
        if (item == null) return;
        
        // 在recordPartMap中查找对应的项
        RecordPartListItem existingItem = recordPartMap.get(item.getId());
        // Items not in the map, such as ones from a list posted before a save cleared it, are
        // ignored.
        if (existingItem == null) return;
        
        // 切换标注状态
        existingItem.setMarked(!existingItem.isMarked());
        
        // 更新LiveData
        getRecordPartListLiveData().postValue(new ArrayList<>(recordPartMap.values()));
        
        // 保存草稿
        incrementalSave();
    }


    /**
     * Used by saveData to hand back the id of the saved record.
     */
    public interface IDataCallback<T> {
        void onResult(T t);
    }
}
