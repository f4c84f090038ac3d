/*
 * Builds a drawing model and a speech-recognition model as a pair chosen from the same settings
 * flags, then exposes the drawing model's chat list and the recogniser's results as LiveData. The
 * cache, message and chat calls go to the drawing model, and the start and stop of recognition go
 * to the recogniser. Both models are released when the ViewModel is cleared.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.AIDrawModel;
import com.selviro.ai.model.AIDrawModelImplIf;
import com.selviro.ai.model.AIDrawModelImplIfApi;
import com.selviro.ai.model.ASRModel;
import com.selviro.ai.model.ASRModelImplIf;
import com.selviro.ai.model.ASRModelImplIfApi;
import com.selviro.ai.model.ASRModelImplIfOversea;
import com.selviro.ai.model.ASRModelImplMs;

import java.util.List;

public class AIChatImageViewModel extends ViewModel {
    private final AIDrawModel aiDrawModel;
    private final ASRModel asrModel;
    private MutableLiveData<List<AIChatListItem>> aiChatListLiveData;
    private MutableLiveData<ASRData> asrDataLiveData;

    public AIChatImageViewModel() {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();

        // AIDrawModelImplIf is used in three of the four branches. Only oversea with the Ifly flag
        // set switches both models to their IfApi versions. The translation flag takes priority
        // over the oversea flag, as in the other view models.
        if (useMsTranslation) {
            this.aiDrawModel = new AIDrawModelImplIf();
            this.asrModel = new ASRModelImplMs();
        } else if (isOversea) {
            if (isUseIflyApi) {
                this.aiDrawModel = new AIDrawModelImplIfApi();
                this.asrModel = new ASRModelImplIfApi();
            } else {
                this.aiDrawModel = new AIDrawModelImplIf();
                this.asrModel = new ASRModelImplIfOversea();
            }
        } else {
            this.aiDrawModel = new AIDrawModelImplIf();
            this.asrModel = new ASRModelImplIf();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The recogniser is released first, then the drawing model.
        asrModel.onClean();
        aiDrawModel.onClean();
    }

    public MutableLiveData<List<AIChatListItem>> getAiChatListLiveData() {
        if (aiChatListLiveData == null) {
            aiChatListLiveData = new MutableLiveData<>();
            // The list is posted as received, without the copy that AIChatCallViewModel makes. The
            // listener is only registered once this getter has been called.
            aiDrawModel.setChatMsgListener(list -> aiChatListLiveData.postValue(list));
        }
        return aiChatListLiveData;
    }

    public MutableLiveData<ASRData> getAsrDataLiveData() {
        if (asrDataLiveData == null) {
            asrDataLiveData = new MutableLiveData<>();
            // Recognition results are posted as they arrive. Several posts made before the main
            // thread runs can merge into the last one.
            asrModel.setASRTextListener(asrData -> asrDataLiveData.postValue(asrData));
        }
        return asrDataLiveData;
    }

    /**
     * Despite its name this returns nothing; it only asks the model to fetch its cached list.
     */
    public void getCacheList() {
        aiDrawModel.fetchCacheList();
    }

    public void saveCacheList() {
        aiDrawModel.saveCacheList();
    }

    public void clearCacheList() {
        aiDrawModel.clearCacheList();
    }

    /**
     * Passes tag, role and message text to the model unchanged.
     */
    public void addNewMsg(String tag, int role, String msg) {
        aiDrawModel.addChatMsg(tag, role, msg);
    }

    public boolean isChatting() {
        return aiDrawModel.isChatting();
    }

    public void checkDeviceUsageSafe(int featureCode, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(featureCode, callback);
    }

    /**
     * Returns the model's own boolean without further checks.
     */
    public boolean chat(String tag, String content) {
        return aiDrawModel.chat(tag, content);
    }

    public void startASR() {
        asrModel.startASR();
    }

    public void stopASR() {
        asrModel.stopASR();
    }
}
