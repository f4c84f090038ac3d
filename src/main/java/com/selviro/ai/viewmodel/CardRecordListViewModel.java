/*
 * Builds the list of card recordings from the database and converts finished PCM recordings to AAC
 * along the way. fetchCardRecordList leaves the file alone for the record currently being made and
 * for entries without a .pcm path. It clears the path of PCM files that are missing or empty and
 * starts a background conversion for the rest. A static set guards the conversions so one path is
 * not converted by two threads at once. The items go to one LiveData, deleteRecord reloads the
 * list after a successful removal, and recording state is read straight from CardRecordBgService.
 */
package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.AiService;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.CardRecordListItem;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.service.CardRecordBgService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardRecordListViewModel extends ViewModel {

    public static final String TAG = "CardRecordListViewModel";
    private MutableLiveData<List<CardRecordListItem>> cardRecordListLiveData;
    // PCM paths whose conversion is currently running.
    private static final Set<String> convertingPaths = Collections.synchronizedSet(new HashSet<>());

    public CardRecordListViewModel() {
        // Starts the card record service when the ViewModel is created, before the screen reads
        // any recording state.
        AiService.getInstance().startCardRecordService();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public MutableLiveData<List<CardRecordListItem>> getCardRecordListLiveData() {
        if (cardRecordListLiveData == null) {
            cardRecordListLiveData = new MutableLiveData<>();
        }
        return cardRecordListLiveData;
    }

    public LiveData<Boolean> getIsRecordingLiveData() {
        return CardRecordBgService.getIsRecordingLiveData();
    }

    /**
     * 录音版本号，来自后台录音服务。
     */
    public LiveData<Long> getRecordVersionLiveData() {
        return CardRecordBgService.getRecordVersionLiveData();
    }

    public void fetchCardRecordList() {
        DatabaseManager.getInstance().getRecordInfoListDesc(entityList -> {
            List<CardRecordListItem> cardRecordList = new ArrayList<>();
            for (RecordInfoEntity recordInfoEntity : entityList) {
                // 保证转码的文件未录制中的文件 & 文件有效（存在且大小）
                String filePath = recordInfoEntity.getFilePath();
                // Entries skipped here still get a list item below; only their files are left
                // alone.
                if (CardRecordBgService.isCurrentRecord(recordInfoEntity.getId()) ||
                        StringUtil.isNullOrEmpty(filePath) ||
                        !filePath.endsWith(".pcm")) {
                    // 录制中的文件或非 pcm 文件 跳过
                } else {
                    File file = new File(filePath);
                    // A missing or zero-length PCM file has its path cleared and the entity
                    // written back, so later fetches take the empty-path branch instead of trying
                    // again.
                    if (!file.exists() || file.length() <= 0) {
                        recordInfoEntity.setFilePath("");
                        DatabaseManager.getInstance().addRecordInfo(recordInfoEntity, id -> {
                        });
                    } else {
                        // The AAC file goes under the app's files directory plus
                        // Constant.RECORD_AUDIO_PATH and is named from the formatted add time.
                        String newFilePath = ContextUtil.getAppContext().getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(recordInfoEntity.getAddTime()) + ".aac";
                        File newFile = new File(newFilePath);
                        if (!newFile.exists()) {
                            newFile.getParentFile().mkdirs();
                        }
                        // add returns false if an earlier fetch is still converting this path, so
                        // overlapping fetches start at most one thread per file; the finally block
                        // frees the path even if conversion throws.
                        if (convertingPaths.add(filePath)) {
                            new Thread(() -> {
                                try {
                                    boolean success = PcmToAacUtil.convertAudioFiles(filePath, newFilePath, 16000, 1);
                                    // The new path is saved and the PCM deleted only on success;
                                    // on failure the database keeps the .pcm path and the next
                                    // fetch tries again.
                                    if (success) {
                                        recordInfoEntity.setFilePath(newFilePath);
                                        DatabaseManager.getInstance().addRecordInfo(recordInfoEntity, id -> {
                                        });
                                        file.delete();
                                    }
                                } finally {
                                    convertingPaths.remove(filePath);
                                }
                            }).start();
                        }
                        // The in-memory entity points at the AAC path straight away, even while
                        // conversion is running; only the thread updates the database.
                        recordInfoEntity.setFilePath(newFilePath);
                    }
                }
                CardRecordListItem cardRecordListItem = new CardRecordListItem();
                cardRecordListItem.setId(recordInfoEntity.getId());
                cardRecordListItem.setAddTime(recordInfoEntity.getAddTime());
                String title = recordInfoEntity.getTitle();
                if (TextUtils.isEmpty(title)) {
                    // Untitled records show their formatted add time instead.
                    title = DateUtil.convertAbsoluteTime(recordInfoEntity.getAddTime());
                }
                cardRecordListItem.setTitle(title);
                cardRecordListItem.setTag(recordInfoEntity.getTag());
                cardRecordList.add(cardRecordListItem);
            }
            getCardRecordListLiveData().postValue(cardRecordList);
        });
    }

    public void deleteRecord(long recordId) {
        DatabaseManager.getInstance().removeRecordInfo(recordId, result -> {
            LogUtil.debug(TAG, "deleteRecord result " + result);
            // The list is reloaded only when removal succeeds; otherwise the current list stays as
            // it is.
            if (result) {
                fetchCardRecordList();
            }
        });
    }
}
