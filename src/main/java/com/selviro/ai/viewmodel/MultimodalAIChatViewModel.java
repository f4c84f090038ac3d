/*
 * Exposes the multimodal AI chat held by MultimodalAIChatBgService to the UI. Each getter and
 * action calls a static member of that service, and this view model holds no state of its own. Two
 * alias getters return the same LiveData as getChatListLiveData and getIsRecordingLiveData. The
 * chat list is saved whenever the view model is cleared.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.MultimodalChatState;
import com.selviro.ai.service.MultimodalAIChatBgService;

import java.util.List;

public class MultimodalAIChatViewModel extends ViewModel {

    /**
     * 聊天列表
     */
    public MutableLiveData<List<AIChatListItem>> getChatListLiveData() {
        return MultimodalAIChatBgService.getChatListLiveData();
    }

    /**
     * getChatListLiveData 的别名
     */
    public MutableLiveData<List<AIChatListItem>> getChatMsgLiveData() {
        return getChatListLiveData();
    }

    /**
     * 会话状态
     */
    public MutableLiveData<MultimodalChatState> getStateLiveData() {
        return MultimodalAIChatBgService.getStateLiveData();
    }

    /**
     * 错误信息
     */
    public MutableLiveData<String> getErrorLiveData() {
        return MultimodalAIChatBgService.getErrorLiveData();
    }

    /**
     * 当前是否正在采音
     */
    public MutableLiveData<Boolean> getIsRecordingLiveData() {
        return MultimodalAIChatBgService.getIsRecordingLiveData();
    }

    /**
     * getIsRecordingLiveData 的别名
     */
    public MutableLiveData<Boolean> getTalkingLiveData() {
        return getIsRecordingLiveData();
    }

    /**
     * 启动请求中
     */
    public MutableLiveData<Boolean> getStartRequestedLiveData() {
        return MultimodalAIChatBgService.getStartRequestedLiveData();
    }

    public void ensureServiceStarted() {
        MultimodalAIChatBgService.startService();
    }

    public void toggleCapture() {
        MultimodalAIChatBgService.toggleCapture();
    }

    public void startSession() {
        MultimodalAIChatBgService.startSession();
    }

    public void stopSession() {
        MultimodalAIChatBgService.stopSession();
    }

    public void restartSession() {
        MultimodalAIChatBgService.restartSession();
    }

    public void saveChatList() {
        MultimodalAIChatBgService.saveChatList();
    }

    /**
     * 当前是否正在采音
     */
    public boolean isCapturing() {
        // Reads the service's isTalking flag directly, for callers that need a value now rather
        // than an observer.
        return MultimodalAIChatBgService.isTalking();
    }

    public boolean isStartRequested() {
        return MultimodalAIChatBgService.isStartRequested();
    }

    @Override
    protected void onCleared() {
        // The chat list is saved on every clear, in addition to explicit saveChatList calls.
        MultimodalAIChatBgService.saveChatList();
        super.onCleared();
    }
}
