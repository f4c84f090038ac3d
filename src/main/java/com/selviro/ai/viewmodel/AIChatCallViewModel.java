/*
 * Picks one call-model implementation from three settings flags and exposes that model's error,
 * state, chat-list and mute events to observers as LiveData. Each getter creates its LiveData on
 * first use and registers the matching model listener at that moment, so nothing reaches a
 * LiveData before its getter has run. Call controls pass straight through to the model. The two
 * status queries read the last value delivered to the state and mute LiveData. onCleared releases
 * the model.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.constant.State;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.AIChatCallModel;
import com.selviro.ai.model.AIChatCallModelImplIfApi;
import com.selviro.ai.model.AIChatCallModelImplMs;
import com.selviro.ai.model.AIChatCallModelImplOversea;
import com.selviro.ai.model.AIChatCallModelImplSpark;

import java.util.ArrayList;
import java.util.List;

public class AIChatCallViewModel extends ViewModel {
    private static final String TAG = "AIChatCallViewModel";
    /**
     * Chosen once in the constructor and kept for the ViewModel's whole life; every public call
     * goes to this instance.
     */
    private final AIChatCallModel aiChatCallModel;
    private MutableLiveData<ErrorMsg> errorMsgLiveData;
    private MutableLiveData<StateInfo> stateInfoLiveData;
    private MutableLiveData<List<AIChatListItem>> chatMsgLiveData;
    private MutableLiveData<Boolean> muteStateLiveData;


    public AIChatCallViewModel() {
        // The checks run in order, so the translation flag wins: with it set, ImplMs is used even
        // when isOversea is true. The Ifly flag is read only when oversea, giving IfApi if set and
        // Oversea otherwise. With neither of the first two flags set, Spark is used.
        if (SettingsManager.getInstance().isUseMsTranslation()) {
            this.aiChatCallModel = new AIChatCallModelImplMs();
        } else if (SettingsManager.getInstance().isOversea()) {
            if (SettingsManager.getInstance().isUseIflyApi()) {
                this.aiChatCallModel = new AIChatCallModelImplIfApi();
            } else {
                this.aiChatCallModel = new AIChatCallModelImplOversea();
            }
        } else {
            this.aiChatCallModel = new AIChatCallModelImplSpark();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The model is released before usage is recorded.
        aiChatCallModel.onClean();
        UsageStatisticsManager.getInstance().recordStopDuration(10);
    }

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData<>();
            // postValue may be called from any thread and delivers on the main thread. Several
            // posts made before the main thread runs can merge, so observers see only the last.
            aiChatCallModel.setErrorListener(errorMsgLiveData::postValue);
        }
        return errorMsgLiveData;
    }

    public MutableLiveData<StateInfo> getStateInfoLiveData() {
        if (stateInfoLiveData == null) {
            stateInfoLiveData = new MutableLiveData<>();
            aiChatCallModel.setStateListener(stateInfoLiveData::postValue);
        }
        return stateInfoLiveData;
    }

    public MutableLiveData<List<AIChatListItem>> getChatMsgLiveData() {
        if (chatMsgLiveData == null) {
            chatMsgLiveData = new MutableLiveData<>();
            aiChatCallModel.setChatMsgListener(list -> {
                //传递副本，避免后续对原列表的修改影响已发送的数据
                List<AIChatListItem> cpyList = new ArrayList<>(list);
                chatMsgLiveData.postValue(cpyList);
            });
        }
        return chatMsgLiveData;
    }

    public MutableLiveData<Boolean> getMuteStateLiveData() {
        if (muteStateLiveData == null) {
            muteStateLiveData = new MutableLiveData<>();
            aiChatCallModel.setMuteStateListener(muteStateLiveData::postValue);
        }
        return muteStateLiveData;
    }

    /**
     * Forwards to the UserDeviceUsageManager singleton; the outcome arrives through the callback,
     * not as a return value.
     */
    public void checkDeviceUsageSafe(int featureCode, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(featureCode, callback);
    }

    public void startAICall() {
        doStartAICall();
    }

    private void doStartAICall() {
        aiChatCallModel.startAICall();
    }

    public void stopAICall() {
        aiChatCallModel.stopAICall();
    }

    public void mute() {
        aiChatCallModel.mute();
    }

    public void unMute() {
        aiChatCallModel.unMute();
    }

    public void saveAICallList() {
        aiChatCallModel.saveAICallList();
    }

    public boolean isAiCallRunning() {
        // Calling the getter also registers the state listener if it was not yet registered.
        // getValue holds only values already delivered on the main thread, so a state that was
        // posted but not yet delivered is not seen. Before any state arrives the value is null and
        // the result is false.
        StateInfo info = getStateInfoLiveData().getValue();
        return info != null && info.getState() == State.RUNNING;
    }

    public boolean isAiCallMuted() {
        // A null value, meaning no mute event has arrived yet, counts as not muted.
        Boolean isMuted = getMuteStateLiveData().getValue();
        return isMuted != null && isMuted;
    }
}
