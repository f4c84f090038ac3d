/*
 * Connects one voice-assistant model, chosen from settings at construction, to the screen through
 * LiveData. It also decides between two kinds of speech playback: the model speaking AI replies on
 * its own, and the user asking to hear one chat item. Model callbacks forward errors, states, list
 * copies and voice commands, and TTS state changes go through updateAutoPlayState. A manual
 * request runs playTTS, then stopTTS(callback), then a delayed TTSHelper.startPlay, which
 * identifies the language and plays through the shared TTSManager. The state shared along this
 * path is autoPlayingSid, manualPlayingSid, curTTSHelper and the model's suppress-auto-TTS flag.
 * onClean runs at most once, either when called directly or from onCleared.
 */
package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.model.VoiceAssistantModel;
import com.selviro.ai.model.VoiceAssistantModelImplIfApi;
import com.selviro.ai.model.VoiceAssistantModelImplMs;
import com.selviro.ai.model.VoiceAssistantModelImplSpark;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音助手ViewModel
 * <p>
 * MVVM三角形中的ViewModel层，连接View层(Activity)和Model层(VoiceAssistantModel)。
 * 职责：
 * 1. 持有VoiceAssistantModel引用，启动AI通话、停止通话、保存列表等
 * 2. 管理TTS手动播放状态（TTSHelper静态内部类）
 * 3. 通过LiveData向Activity桥接Model的回调数据
 * 4. 为Activity提供getter方法访问各种LiveData
 * </p>
 */
public class VoiceAssistantViewModel extends ViewModel {

    private static final String TAG = "VoiceAssistantViewModel";

    /** 持有Model层引用 */
    private final VoiceAssistantModel model;

    /** 当前手动播放的项ID（长按或点击播放按钮时记录） */
    private String manualPlayingSid;

    /** 当前自动播放（AI自动触发TTS）的项ID */
    private String autoPlayingSid;

    /** 清理标志，防止重复清理 */
    private volatile boolean isCleaned = false;

    // ===================== 以下 LiveData：桥接Model回调数据 =====================

    private MutableLiveData<List<AIChatListItem>> chatMsgLiveData;
    /**
     * Each of these LiveData fields stays null until its getter is first called, and every model
     * callback checks for null first, so events that arrive before the Activity asks for that
     * LiveData are dropped rather than stored.
     */
    private MutableLiveData<String> playStateLiveData;
    private MutableLiveData<StateInfo> stateInfoLiveData;
    private MutableLiveData<ErrorMsg> errorMsgLiveData;

    /** 语音命令LiveData - Activity可观察此LiveData来响应语音命令 */
    private MutableLiveData<VoiceAssistantTask> voiceCommandLiveData;

    /**
     * 构造函数：创建Model并注册回调监听器
     * <p>
     * 根据 SettingsManager 判断使用哪种模型实现：
     * 微软语音识别 → VoiceAssistantModelImplMs
     * 海外 → VoiceAssistantModelImplIfApi
     * 否则 → VoiceAssistantModelImplSpark
     * </p>
     */
    public VoiceAssistantViewModel() {
        // 根据配置选择模型：微软语音识别、海外或国内
        if (SettingsManager.getInstance().isUseMsTranslation()) {
            // The Microsoft check comes first, so it wins even when the oversea setting is also
            // on.
            model = new VoiceAssistantModelImplMs();
        } else if (SettingsManager.getInstance().isOversea()) {
            model = new VoiceAssistantModelImplIfApi();
        } else {
            model = new VoiceAssistantModelImplSpark();
        }
        // 设置为不延迟播放TTS
        model.setDelayTTSUntilNLPDone(false);

        // Listeners are registered only after the final model field is assigned and its TTS delay
        // flag is set.
        setupModelListeners();
    }

    /**
     * 设置Model层的各种回调监听器
     * <p>Model层通过这些回调通知ViewModel数据变化，ViewModel再将数据转发到LiveData。</p>
     */
    private void setupModelListeners() {
        // 错误回调：Model报告错误 → 推送到Activity
        model.setErrorListener(error -> {
            if (errorMsgLiveData != null) {
                errorMsgLiveData.postValue(error);
            }
        });

        // 状态回调：Model报告状态变化（如AI通话状态）
        model.setStateListener(stateInfo -> {
            if (stateInfoLiveData != null) {
                stateInfoLiveData.postValue(stateInfo);
            }
        });

        // 聊天消息列表变化：Model更新消息列表 → 推送为LiveData
        model.setChatMsgListener(list -> {
            // The copy is shallow, so the AIChatListItem objects are shared with the model. The
            // setPlaying calls in this class therefore change the model's items directly.
            if (chatMsgLiveData != null) {
                // 创建新的ArrayList确保LiveData值真正变化
                chatMsgLiveData.postValue(new ArrayList<>(list));
            }
        });

        // TTS播放状态变化（来自Model层）：更新列表项播放状态
        model.setTTSPlayStateListener(sid -> updateAutoPlayState(sid));

        // 设置语音命令回调：当Model检测到语音命令时，转发到LiveData
        model.setVoiceCommandCallback(task -> {
            if (voiceCommandLiveData != null) {
                voiceCommandLiveData.postValue(task);
            }
        });
    }

    /**
     * 更新自动播放状态
     * <p>
     * 当Model层报告TTS播放状态变化时调用。
     * 如果正在播放 → 记录autoPlayingSid；
     * 如果播放结束 → 清除autoPlayingSid。
     * </p>
     *
     * @param sid 聊天项ID
     */
    private void updateAutoPlayState(String sid) {
        // Reads the value last delivered to the LiveData. A list still pending from postValue is
        // not seen yet, so a sid that is only in that pending list is ignored.
        List<AIChatListItem> list = chatMsgLiveData == null ? null : chatMsgLiveData.getValue();
        if (list == null) return;

        AIChatListItem item = findItemBySid(list, sid);
        if (item == null) return;

        // If manual playback is under way, the automatic sid is still recorded but no notification
        // is posted. This way, a manually played item A is not overridden on screen by an
        // automatic start on item B.
        if (item.isPlaying()) {
            autoPlayingSid = sid;
            // 如果手动播放正在进行，不覆盖通知
            if (manualPlayingSid != null) return;
        } else {
            // The sid is cleared only if it matches, so the end of an older item does not erase
            // the record of a newer automatic item.
            if (TextUtils.equals(autoPlayingSid, sid)) {
                autoPlayingSid = null;
            }
        }
        notifyPlayStateChanged(sid);
    }

    /**
     * 手动播放指定聊天项的TTS（用户长按或点击播放按钮时调用）
     * <p>
     * 先停止当前播放，然后延迟300ms启动新的播放。
     * 延迟是为了确保停止操作完成后再启动新播放。
     * </p>
     *
     * @param sid 聊天项ID
     */
    public void playTTS(String sid) {
        // Does nothing unless the item exists and has text. The stop runs first and may reset
        // suppression to false through TTSHelper.onPlayEnd. Suppression is set to true after that
        // call, so it stays on through the 300 ms wait before the new helper starts.
        List<AIChatListItem> list = chatMsgLiveData == null ? null : chatMsgLiveData.getValue();
        if (list == null) return;

        AIChatListItem item = findItemBySid(list, sid);
        if (item == null || TextUtils.isEmpty(item.getMsg())) return;

        // 停止当前所有播放后，延迟300毫秒启动新的手动播放
        stopTTS(() ->
                HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                    // The delayed task can run after onClean, so it checks the flag before
                    // creating a helper.
                    if (isCleaned) return;
                    (curTTSHelper = new TTSHelper(this, sid)).startPlay();
                }, 300L));
        // 抑制自动播放，避免手动播放与AI自动播放同时进行
        model.setSuppressAutoTTS(true);
    }

    /**
     * 停止当前播放（公共接口，同时停止Model层自动播放）
     */
    public void stopTTS() {
        // Clears the manual helper or the playing marks first, then also tells the model to stop
        // its automatic TTS.
        stopTTS(null);
        model.stopAutoTTS();
    }

    /** 当前活跃的手动TTS Helper */
    private TTSHelper curTTSHelper;

    /**
     * 停止播放，可选执行回调
     *
     * @param onComplete 停止完成后的回调（可为null）
     */
    private void stopTTS(Runnable onComplete) {
        // With a helper, stopPlay clears its state and hands onComplete to TTSManager. Setting the
        // field to null makes the next call take the else branch. Without a helper, onComplete
        // runs right away on the calling thread.
        if (curTTSHelper != null) {
            curTTSHelper.stopPlay(onComplete);
            curTTSHelper = null;
        } else {
            // 没有手动播放在进行，但可能有自动播放在进行
            stopAutoPlayingState();
            if (onComplete != null) onComplete.run();
        }
    }

    /**
     * 停止自动播放（AI自动触发的TTS播放）的状态更新
     * <p>清除播放标记，通知UI更新，并通知Model层停止音频播放。</p>
     */
    private void stopAutoPlayingState() {
        // Clears both sids, not only the automatic one. Because startPlay calls this method, any
        // previous manual item is unmarked before the new one is marked. An item is flipped and
        // notified only if it is still marked as playing.
        List<AIChatListItem> list = chatMsgLiveData == null ? null : chatMsgLiveData.getValue();
        if (autoPlayingSid != null && list != null) {
            AIChatListItem item = findItemBySid(list, autoPlayingSid);
            if (item != null && item.isPlaying()) {
                item.setPlaying(false);
                notifyPlayStateChanged(autoPlayingSid);
            }
            autoPlayingSid = null;
        }
        if (manualPlayingSid != null && list != null) {
            AIChatListItem item = findItemBySid(list, manualPlayingSid);
            if (item != null && item.isPlaying()) {
                item.setPlaying(false);
                notifyPlayStateChanged(manualPlayingSid);
            }
            manualPlayingSid = null;
        }
        // 通知Model层停止音频播放
        model.stopAutoTTSAudio();
    }

    /**
     * 通知播放状态变化 - 通过LiveData推送到UI
     *
     * @param sid 变化的聊天项ID
     */
    private void notifyPlayStateChanged(String sid) {
        // Posts only the sid. The playing flag itself is stored on the shared AIChatListItem.
        if (playStateLiveData != null) {
            playStateLiveData.postValue(sid);
        }
    }

    /**
     * 根据sid在列表中查找聊天项
     *
     * @param list 聊天项列表
     * @param sid  聊天项ID
     * @return 找到的聊天项，未找到返回null
     */
    private AIChatListItem findItemBySid(List<AIChatListItem> list, String sid) {
        // Linear scan that returns the first match. Because TextUtils.equals treats two nulls as
        // equal, a null sid matches the first item whose sid is null.
        for (AIChatListItem item : list) {
            if (TextUtils.equals(item.getSid(), sid)) {
                return item;
            }
        }
        return null;
    }

    // ===================== getter方法（供Activity获取LiveData引用） =====================

    /**
     * 获取聊天消息列表LiveData（懒加载）
     * <p>Activity通过observe此LiveData来接收聊天消息列表变化。</p>
     */
    public MutableLiveData<List<AIChatListItem>> getChatMsgLiveData() {
        // The getters create their LiveData lazily, with no locking. The model callbacks above
        // start posting only once the matching getter has run.
        if (chatMsgLiveData == null) chatMsgLiveData = new MutableLiveData<>();
        return chatMsgLiveData;
    }

    /** 获取播放状态LiveData（懒加载） */
    public MutableLiveData<String> getPlayStateLiveData() {
        if (playStateLiveData == null) playStateLiveData = new MutableLiveData<>();
        return playStateLiveData;
    }

    /** 获取状态信息LiveData（懒加载） */
    public MutableLiveData<StateInfo> getStateInfoLiveData() {
        if (stateInfoLiveData == null) stateInfoLiveData = new MutableLiveData<>();
        return stateInfoLiveData;
    }

    /** 获取错误信息LiveData（懒加载） */
    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) errorMsgLiveData = new MutableLiveData<>();
        return errorMsgLiveData;
    }

    /**
     * 获取语音命令LiveData
     * <p>
     * Activity通过observe此LiveData来接收语音命令任务。
     * Model通过voiceCommandCallback将命令解析后转发到此LiveData。
     * </p>
     */
    public MutableLiveData<VoiceAssistantTask> getVoiceCommandLiveData() {
        if (voiceCommandLiveData == null) {
            voiceCommandLiveData = new MutableLiveData<>();
        }
        return voiceCommandLiveData;
    }

    // ===================== Model方法的转发 =====================

    /**
     * 添加系统消息
     * @param content 消息内容
     * @return Model返回的消息sid
     */
    public String showWelcomeMessage(String content) {
        // Returns the sid unchanged from the model.
        return model.addSystemMessage(content);
    }

    /**
     * 开始AI通话
     */
    public void startAICall() {
        model.startAICall();
    }

    /** 停止AI通话 - 停止TTS播放和Model层的通话 */
    public void stopAICall() {
        // TTS is stopped before the call so the playing marks are cleared while the model still
        // exists.
        stopTTS();
        model.stopAICall();
    }

    /** 保存AI通话记录列表 */
    public void saveAICallList() {
        model.saveAICallList();
    }

    /**
     * 清理资源
     * <p>
     * 防重复清理：isCleaned 标志确保只清理一次。
     * 分两步清理：先停止TTS，再清理Model层。
     * </p>
     */
    public void onClean() {
        // The flag is set before stopping, so a playTTS task still waiting in its 300 ms delay
        // sees it and does not start.
        if (isCleaned) return;
        isCleaned = true;
        stopTTS();
        model.onClean();
    }

    /**
     * ViewModel销毁时自动回调（系统机制）
     * <p>作为onClean()的兜底机制，防止资源泄漏。</p>
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        // A second onClean call after an explicit one returns at the guard.
        onClean();
    }

    /**
     * 手动TTS播放辅助类（静态内部类，WeakReference持有ViewModel）
     * <p>
     * 负责手动触发TTS播放（如用户长按聊天项或点击播放按钮时），
     * 通过语言识别自动匹配TTS语言。
     * 实现 TTSCallbackListener 监听播放生命周期。
     * 使用 WeakReference 防止内存泄漏。
     * </p>
     */
    private static class TTSHelper implements TTSManager.TTSCallbackListener {

        /**
         * The helper is kept alive by TTSManager's listener list and by the
         * language-identification callbacks. The weak reference means these do not keep the view
         * model reachable, and each callback checks it for null.
         */
        private final java.lang.ref.WeakReference<VoiceAssistantViewModel> vmRef;
        private final String curSid;

        TTSHelper(VoiceAssistantViewModel viewModel, String curSid) {
            this.vmRef = new java.lang.ref.WeakReference<>(viewModel);
            this.curSid = curSid;
        }

        /**
         * 开始播放
         * <p>
         * 1. 获取聊天项内容
         * 2. 停止自动播放和互相冲突的播放
         * 3. 标记为手动播放中
         * 4. 语言识别 → 添加TTS监听器 → 播放
         * </p>
         */
        void startPlay() {
            VoiceAssistantViewModel viewModel = vmRef.get();
            if (viewModel == null) return;
            List<AIChatListItem> list = viewModel.chatMsgLiveData == null ? null : viewModel.chatMsgLiveData.getValue();
            if (list == null) return;
            AIChatListItem item = viewModel.findItemBySid(list, curSid);
            // A missing item or empty text leaves all playing state untouched.
            if (item != null && !TextUtils.isEmpty(item.getMsg())) {
                // 停止自动播放和互斥的手动播放
                viewModel.stopAutoPlayingState();
                viewModel.manualPlayingSid = curSid;
                item.setPlaying(true);
                viewModel.notifyPlayStateChanged(curSid);
                // 语言识别后播放TTS
                LanguageIdentifierUtil.getLanguageIdentifier().identifyLanguage(item.getMsg())
                        .addOnSuccessListener(lang -> {
                            VoiceAssistantViewModel innerViewModel = vmRef.get();
                            // Language identification finishes asynchronously. If the user tapped
                            // item A and then item B, manualPlayingSid is B by the time A's result
                            // arrives, so A's result is dropped.
                            if (innerViewModel == null || !TextUtils.equals(innerViewModel.manualPlayingSid, curSid)) {
                                return;
                            }
                            // The listener is registered only when playback really starts, which
                            // is why onPlayEnd removes it.
                            TTSManager.getInstance().addTTSCallbackListener(TTSHelper.this);
                            // TAG here is the outer class's tag, so every manual playback shares
                            // the same tag.
                            TTSManager.getInstance().playTTS(TAG, item.getMsg(), lang);
                        })
                        .addOnFailureListener(e -> {
                            LogUtil.error(TAG, "语言识别失败: " + e.getMessage());
                            VoiceAssistantViewModel innerViewModel = vmRef.get();
                            if (innerViewModel == null || !TextUtils.equals(innerViewModel.manualPlayingSid, curSid)) {
                                return;
                            }
                            // Identification failed, so this item's manual state is undone as if
                            // playback had ended.
                            innerViewModel.manualPlayingSid = null;
                            // 播放未启动，取消抑制以允许自动播放继续
                            innerViewModel.model.setSuppressAutoTTS(false);
                            item.setPlaying(false);
                            innerViewModel.notifyPlayStateChanged(curSid);
                        });
            }
        }

        void stopPlay(Runnable onComplete) {
            // Calling onPlayEnd first clears this helper's state and removes it from TTSManager's
            // listeners before the stop request goes out.
            onPlayEnd(TAG);
            TTSManager.getInstance().stopTTS(onComplete);
        }

        @Override
        public void onPlayStart(String tag) {
            LogUtil.debug(TAG, "手动TTS onPlayStart: " + curSid);
        }

        @Override
        public void onPlayEnd(String tag) {
            LogUtil.debug(TAG, "手动TTS onPlayEnd: " + curSid);
            // The tag is not checked, so any playback end reported while this helper is registered
            // ends the manual playback.
            TTSManager.getInstance().removeTTSCallbackListener(TTSHelper.this);
            VoiceAssistantViewModel viewModel = vmRef.get();
            if (viewModel == null) return;
            // 重新启用自动播放（在匹配检查之前，确保重置）
            viewModel.model.setSuppressAutoTTS(false);
            // A stale helper still re-enables automatic TTS, but it does not clear the marks of
            // the newer manual item.
            if (!TextUtils.equals(viewModel.manualPlayingSid, curSid)) {
                return;
            }
            viewModel.manualPlayingSid = null;
            List<AIChatListItem> list = viewModel.chatMsgLiveData == null ? null : viewModel.chatMsgLiveData.getValue();
            if (list != null) {
                AIChatListItem item = viewModel.findItemBySid(list, curSid);
                if (item != null) {
                    item.setPlaying(false);
                }
            }
            viewModel.notifyPlayStateChanged(curSid);
        }
    }

}
