/*
 * Thin view model for the free-talk screen that forwards calls to static members of
 * FreeTalkBgService, so the chat list, recording state, start request, errors and sound level all
 * come from the service rather than from this instance. Only loadingLiveData belongs to this view
 * model. onCleared releases nothing, so clearing the view model leaves whatever the service holds
 * untouched.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.service.FreeTalkBgService;

import java.util.List;

public class FreeTalkViewModel extends ViewModel {
    public static final String TAG = "FreeTalkViewModel";

    // --- 加载状态 LiveData ---
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    // --- get*LiveData() 直接委托给 Service ---
    public LiveData<ErrorMsg> getErrorMsgLiveData() {
        return FreeTalkBgService.getErrorMsgLiveData();
    }

    public MutableLiveData<Boolean> getIsRecordingLiveData() {
        return FreeTalkBgService.getIsRecordingLiveData();
    }

    public MutableLiveData<Boolean> getStartRequestedLiveData() {
        return FreeTalkBgService.getStartRequestedLiveData();
    }

    public MutableLiveData<List<ChatListItem>> getChatListLiveData() {
        return FreeTalkBgService.getChatListLiveData();
    }

    public MutableLiveData<Double> getDbValueLiveData() {
        return FreeTalkBgService.getDbValueLiveData();
    }

    public void saveChatList() {
        FreeTalkBgService.saveChatList();
    }

    public void fetchCacheChatList() {
        FreeTalkBgService.fetchCacheChatList();
    }

    public void clearChatList() {
        FreeTalkBgService.clearChatList();
    }

    /**
     * 检查设备使用安全性
     *
     * @param type             使用类型
     * @param detectionCallback 检测结果回调
     */
    public void checkDeviceUsageSafe(int type, UserDeviceUsageManager.SafeDeviceUsageCallback detectionCallback) {
        // Runs the device-usage check in UserDeviceUsageManager; the outcome arrives only through
        // detectionCallback.
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(type, detectionCallback);
    }

    public void startASR(String tag, String srcLangCode, String transLangCode) {
        // 直接调用 Service 的 startFreeTalk
        FreeTalkBgService.startFreeTalk(tag, srcLangCode, transLangCode);
    }

    public void stopASR() {
        // 直接调用 Service 的 stopFreeTalk
        FreeTalkBgService.stopFreeTalk();
    }

    public ChatListItem getChatListItem(String id) {
        return FreeTalkBgService.getChatListItem(id);
    }

    public void setChatListItemPlayState(String id, boolean playState) {
        FreeTalkBgService.setChatListItemPlayState(id, playState);
    }

    public boolean isRecording() {
        // Reads the service's isTalking flag rather than a value held here; isStartRequested
        // separately reports whether a start was asked for.
        return FreeTalkBgService.isTalking();
    }

    public boolean isStartRequested() {
        return FreeTalkBgService.isStartRequested();
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }
}
