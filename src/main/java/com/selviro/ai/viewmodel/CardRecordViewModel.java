/*
 * Serves the card-recording screen as a thin front on CardRecordBgService, and most getters and
 * actions pass straight to that service's static members. The only state kept here is the loading
 * flag. saveRecord sets it before asking the service to save and clears it when the service
 * reports back. A null id from the service is turned into SAVE_ERROR before the caller sees it.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.AiService;
import com.selviro.ai.service.CardRecordBgService;

/**
 * 卡片录音 ViewModel，录音操作委托给 CardRecordBgService。
 */
public class CardRecordViewModel extends ViewModel {

    public interface IDataCallback<T> {
        void onResult(T data);
    }

    /** 保存失败时回调的结果 */
    public static final long SAVE_ERROR = -1L;

    /**
     * Starts false so the screen shows no progress until a save begins.
     */
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);

    public CardRecordViewModel() {
        // Makes sure the background record service is started whenever this ViewModel is created.
        AiService.getInstance().startCardRecordService();
    }

    public LiveData<Boolean> getIsRecordingLiveData() {
        return CardRecordBgService.getIsRecordingLiveData();
    }

    public LiveData<Boolean> getIsPausedLiveData() {
        return CardRecordBgService.getIsPausedLiveData();
    }

    public LiveData<Long> getRecordDurationLiveData() {
        return CardRecordBgService.getRecordDurationLiveData();
    }

    public LiveData<short[]> getPcmDataLiveData() {
        return CardRecordBgService.getPcmDataLiveData();
    }

    public LiveData<CardRecordBgService.RecordState> getRecordStateLiveData() {
        return CardRecordBgService.getRecordStateLiveData();
    }

    public LiveData<Long> getSavedRecordIdLiveData() {
        return CardRecordBgService.getSavedRecordIdLiveData();
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public void startRecord() {
        CardRecordBgService.startRecord();
    }

    public void stopRecord() {
        CardRecordBgService.stopRecord();
    }

    public void pauseRecord() {
        CardRecordBgService.pauseRecord();
    }

    public void resumeRecord() {
        CardRecordBgService.resumeRecord();
    }

    public boolean isRecording() {
        return CardRecordBgService.isRecording();
    }

    public boolean isPaused() {
        return CardRecordBgService.isPaused();
    }

    public void uiEnter() {
        CardRecordBgService.uiEnter();
    }

    public void uiExit() {
        CardRecordBgService.uiExit();
    }

    public boolean isCalling() {
        return CardRecordBgService.isCalling();
    }

    public boolean isFinalizing() {
        return CardRecordBgService.isFinalizing();
    }

    public long getRecordDuration() {
        return CardRecordBgService.getRecordDuration();
    }

    public void saveRecord(String title, IDataCallback<Long> callback) {
        getLoadingLiveData().postValue(true);
        // The service reports a Long that may be null; null becomes SAVE_ERROR (-1), so a non-null
        // callback always receives a number.
        CardRecordBgService.saveCurrentRecord(title, id -> {
            getLoadingLiveData().postValue(false);
            if (callback != null) {
                callback.onResult(id != null ? id : SAVE_ERROR);
            }
        });
    }

    public void discardDraft() {
        CardRecordBgService.discardCurrentRecord();
    }

    public void setLanguage(String lang) {
        CardRecordBgService.setLanguage(lang);
    }

    public String getOriginText() {
        return CardRecordBgService.getOriginText();
    }

    public String getRecordPartListStr() {
        return CardRecordBgService.getRecordPartListStr();
    }

    public void cleanTempFile() {
    }
}
