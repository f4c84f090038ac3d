/*
 * Lists saved recording transcripts and turns an audio file into a new one. The constructor picks
 * a RAASRModel from settings. startRAASR runs recognition on a Uri and keeps the latest result in
 * raasrData. saveData then writes that result, with its language, as a RecordInfoEntity through
 * DatabaseManager. fetchAudioRecordList reads records through getRecordInfoListDesc and posts list
 * items, and deleteRecord removes one record and then refreshes the list.
 */
package com.selviro.ai.viewmodel;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.AudioRecordListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RAASRData;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.model.RAASRModel;
import com.selviro.ai.model.RAASRModelImplIf;
import com.selviro.ai.model.RAASRModelImplIfOversea;
import com.selviro.ai.model.RAASRModelImplMs;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordListViewModel extends ViewModel {
    public static final long SAVE_ERROR = -1;
    public static final String TAG = "AudioRecordViewModel";
    private MutableLiveData<List<AudioRecordListItem>> audioRecordListLiveData;
    private MutableLiveData<ErrorMsg> errorMsgLiveData;
    private final RAASRModel raasrModel;

    /**
     * Language of the last startRAASR call; saveData stores it with the record.
     */
    private String lastLanguage;
    /**
     * Latest recognition result. It is null until the model reports one after startRAASR, and
     * saveData does nothing while it is null.
     */
    private RAASRData raasrData;

    public RecordListViewModel() {
        // Ms takes priority, then oversea; all other cases use the If variant.
        if (SettingsManager.getInstance().isUseMsTranslation()) {
            raasrModel = new RAASRModelImplMs();
        } else if (SettingsManager.getInstance().isOversea()) {
            raasrModel = new RAASRModelImplIfOversea();
        } else {
            raasrModel = new RAASRModelImplIf();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        raasrModel.onClean();
    }

    public MutableLiveData<List<AudioRecordListItem>> getAudioRecordListLiveData() {
        if (audioRecordListLiveData == null) {
            audioRecordListLiveData = new MutableLiveData<>();
        }
        return audioRecordListLiveData;
    }

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData<>();
            raasrModel.setErrorListener(errorMsg -> errorMsgLiveData.postValue(errorMsg));
        }
        return errorMsgLiveData;
    }

    public void fetchAudioRecordList() {
        // Records with empty text are left out, and an empty title falls back to the add time
        // formatted by DateUtil; postValue works from whichever thread the database callback runs
        // on.
        DatabaseManager.getInstance().getRecordInfoListDesc(list -> {
            List<AudioRecordListItem> audioRecordListItems = new ArrayList<>();
            for (RecordInfoEntity recordInfoEntity : list) {
                if (StringUtil.isNullOrEmpty(recordInfoEntity.getTextData())) {
                    continue;
                }
                AudioRecordListItem audioRecordListItem = new AudioRecordListItem();
                audioRecordListItem.setId(recordInfoEntity.getId());
                audioRecordListItem.setAddTime(recordInfoEntity.getAddTime());
                audioRecordListItem.setDuration(recordInfoEntity.getDuration());
                String title = recordInfoEntity.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = DateUtil.convertAbsoluteTime(audioRecordListItem.getAddTime());
                }
                audioRecordListItem.setTitle(title);
                audioRecordListItems.add(audioRecordListItem);
            }
            getAudioRecordListLiveData().postValue(audioRecordListItems);
        });
    }

    public void deleteRecord(long id) {
        // Looks up the record first and passes its own id to removeRecordInfo; the list is
        // refreshed only when removal reports true.
        DatabaseManager.getInstance().getRecordInfo(id, record -> {
            DatabaseManager.getInstance().removeRecordInfo(record.getId(), value -> {
                LogUtil.debug(TAG, "deleteRecord result " + value);
                if (value) {
                    fetchAudioRecordList();
                }
            });
        });
    }

    public void startRAASR(Uri uri, String language, RAASRModel.IProgressCallback progressCallback) {
        lastLanguage = language;
        // Cleared first, so saveData cannot store a result from an earlier run while this one is
        // still going.
        raasrData = null;

        // The lambda parameter shadows the field, hence this.raasrData; each report replaces the
        // previous one.
        raasrModel.setRAASRListener(raasrData -> this.raasrData = raasrData);
        // Forwards each progress event unchanged to the caller's callback.
        raasrModel.setProgressListener(new RAASRModel.IProgressCallback() {
            @Override
            public void onStart() {
                progressCallback.onStart();
            }

            @Override
            public void onSuccess() {
                progressCallback.onSuccess();
            }

            @Override
            public void onFail(String e) {
                progressCallback.onFail(e);
            }

            @Override
            public void onEstimatedCost(int ms) {
                progressCallback.onEstimatedCost(ms);
            }
        });
        raasrModel.startRAASR(uri, language);
    }

    /**
     * Single-result callback that saveData uses to hand back the database result.
     */
    public interface IDataCallback<T> {
        void onResult(T value);
    }

    /**
     * An empty title defaults to the current time formatted by DateUtil. With no recognition
     * result held, the method returns without calling callback, so a caller waiting on it gets
     * nothing.
     */
    public void saveData(String title, IDataCallback<Long> callback) {
        if (StringUtil.isNullOrEmpty(title)) {
            title = DateUtil.convertAbsoluteTime(System.currentTimeMillis());
        }
        if (raasrData == null) {
            return;
        }
        List<RecordPartListItem> partList = new ArrayList<>();
        // Each part keeps the job's order id, its text and its start time. The parts are stored as
        // JSON in listData, while the whole text goes to textData, which fetchAudioRecordList
        // requires to be non-empty.
        for (RAASRData.RAASRPartData partData : raasrData.getPartDataList()) {
            partList.add(new RecordPartListItem(raasrData.getOrderId(), partData.getData(), partData.getStartTime()));
        }
        RecordInfoEntity entity = new RecordInfoEntity();
        entity.setTitle(title);
        entity.setAddTime(System.currentTimeMillis());
        entity.setDuration(raasrData.getDuration());
        entity.setListData(GsonUtil.toJson(partList, new TypeToken<List<RecordPartListItem>>() {
        }.getType()));
        entity.setTextData(raasrData.getTextData());
        entity.setFilePath(raasrData.getAudioFilePath());
        entity.setLang(lastLanguage);
        // The Long reported by DatabaseManager is handed to callback unchanged.
        DatabaseManager.getInstance().addRecordInfo(entity, value -> {
            callback.onResult(value);
        });
    }
}
