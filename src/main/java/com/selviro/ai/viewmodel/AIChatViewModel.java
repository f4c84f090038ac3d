/*
 * Pairs a chat model with a speech-recognition model, choosing both from settings flags, and
 * exposes chat-list, chat-end, ASR and per-item play-state events as LiveData. It also plays one
 * chat message at a time aloud through AIChatTTSHelper. A play request first stops any current
 * helper. After the stop completes, it schedules a start on the main thread 300 ms later. That
 * start goes ahead only if no newer play or stop request has since bumped playRequestId. The
 * helper identifies the message language, registers itself with the TTSManager singleton and
 * plays. Its start and end callbacks set the item's playing flag and post the item to the
 * play-state LiveData.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.AIChatModel;
import com.selviro.ai.model.AIChatModelImplGptAzure;
import com.selviro.ai.model.AIChatModelImplIf;
import com.selviro.ai.model.AIChatModelImplIfApi;
import com.selviro.ai.model.ASRModel;
import com.selviro.ai.model.ASRModelImplIf;
import com.selviro.ai.model.ASRModelImplIfApi;
import com.selviro.ai.model.ASRModelImplIfOversea;
import com.selviro.ai.model.ASRModelImplMs;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AIChatViewModel extends ViewModel {
    public static final String TAG = "AIChatViewModel";
    private final AIChatModel model;
    private final ASRModel asrModel;
    private MutableLiveData<List<AIChatListItem>> aiChatListLiveData;
    private MutableLiveData<String> aiChatEndLiveData;
    private MutableLiveData<AIChatListItem> aiChatListItemPlayStateChangeLiveData;
    private MutableLiveData<ASRData> asrDataLiveData;
    /**
     * The helper for the message currently playing or starting, or null. It is written from the
     * main-thread task and read from callers of playTTS and stopTTS.
     */
    private volatile AIChatTTSHelper curTTSItem = null;
    /**
     * Each playTTS and each public stopTTS increments this counter. That makes any delayed start
     * that captured an older value give up.
     */
    private final AtomicInteger playRequestId = new AtomicInteger();

    public AIChatViewModel() {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();

        if (useMsTranslation) {
           this.model = new AIChatModelImplGptAzure();
           this.asrModel = new ASRModelImplMs();
        } else if (isOversea) {
            if (isUseIflyApi) {
                this.model = new AIChatModelImplIfApi();
                this.asrModel = new ASRModelImplIfApi();
            } else {
                this.model = new AIChatModelImplGptAzure();
                this.asrModel = new ASRModelImplIfOversea();
            }
        } else {
            this.model = new AIChatModelImplIf();
            this.asrModel = new ASRModelImplIf();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        model.onClean();
        asrModel.onClean();
        // The public stopTTS bumps playRequestId, so a start still waiting out its 300 ms delay
        // does nothing after the ViewModel is cleared.
        stopTTS();
    }

    public MutableLiveData<List<AIChatListItem>> getAiChatListLiveData() {
        if (aiChatListLiveData == null) {
            aiChatListLiveData = new MutableLiveData<>();
            model.setChatMsgListener(list -> aiChatListLiveData.postValue(list));
        }
        return aiChatListLiveData;
    }

    public MutableLiveData<String> getAiChatEndLiveData() {
        if (aiChatEndLiveData == null) {
            aiChatEndLiveData = new MutableLiveData<>();
            model.setChatEndListener(s -> aiChatEndLiveData.postValue(s));
        }
        return aiChatEndLiveData;
    }

    public MutableLiveData<AIChatListItem> getAiChatListItemPlayStateChangeLiveData() {
        if (aiChatListItemPlayStateChangeLiveData == null) {
            // No model listener feeds this LiveData; only AIChatTTSHelper posts to it. Until this
            // getter has run, the field is null and play-state changes are dropped.
            aiChatListItemPlayStateChangeLiveData = new MutableLiveData<>();
        }
        return aiChatListItemPlayStateChangeLiveData;
    }

    public MutableLiveData<ASRData> getAsrDataLiveData() {
        if (asrDataLiveData == null) {
            asrDataLiveData = new MutableLiveData<>();
            asrModel.setASRTextListener(new ASRModel.IDataCallback<ASRData>() {
                @Override
                public void onResult(ASRData result) {
                    asrDataLiveData.postValue(result);
                }
            });
        }
        return asrDataLiveData;
    }

    public void fetchCacheList() {
        model.fetchCacheList();
    }

    public void saveCacheList() {
        model.saveCacheList();
    }

    public void clearCacheList() {
        model.clearCacheList();
    }

    public void addNewMsg(String msgCode, int index, String msg) {
        // The three arguments go to the model unchanged.
        model.addChatMsg(msgCode, index, msg);
    }

    public boolean isChatting() {
        return model.isChatting();
    }

    public void checkDeviceUsageSafe(int featureCode, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(featureCode, callback);
    }

    public boolean chat(String code, String question) {
        return model.chat(code, question);
    }

    public boolean isStream() {
        return model.isStream();
    }

    public void startASR() {
        asrModel.startASR();
    }

    public void stopASR() {
        asrModel.stopASR();
    }

    public void playTTS(String tag) {
        final int requestId = playRequestId.incrementAndGet();
        // Example: playTTS("a") takes id 1; if playTTS("b") runs before the 300 ms pass, it takes
        // id 2. The task for "a" then sees 1 != 2 and returns, so only "b" plays. The same happens
        // when stopTTS() is called in between.
        stopTTS(() -> HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
            if (requestId != playRequestId.get()) {
                return;
            }
            curTTSItem = new AIChatTTSHelper(this, tag);
            curTTSItem.startPlay();
        }, 300));
    }

    public void stopTTS() {
        // Bumping the id here cancels any pending delayed start, which the private overload alone
        // would not do.
        playRequestId.incrementAndGet();
        stopTTS(null);
    }

    /**
     * Does not touch playRequestId, so playTTS can call it without cancelling its own request. If
     * no helper exists, onStop runs at once on the calling thread; otherwise it is passed on to
     * TTSManager.stopTTS.
     */
    private void stopTTS(Runnable onStop) {
        if (curTTSItem != null) {
            curTTSItem.stopPlay(onStop);
            // The reference is cleared right away, before TTSManager reports the stop.
            curTTSItem = null;
        } else if (onStop != null) {
            onStop.run();
        }
    }

    /**
     * Listens to TTSManager for one message, identified by its tag. It reaches the ViewModel
     * through a weak reference, so its registration with the singleton does not by itself keep the
     * ViewModel reachable.
     */
    private static class AIChatTTSHelper implements TTSManager.TTSCallbackListener {
        private final String curTag;
        private final WeakReference<AIChatViewModel> vm;
        /**
         * Set by stopPlay and checked after language identification. A stop that arrives while
         * identification is pending therefore prevents the helper from registering and playing.
         */
        private volatile boolean stopped = false;

        public AIChatTTSHelper(AIChatViewModel vm, String tag) {
            this.vm = new WeakReference<>(vm);
            curTag = tag;
        }

        @Override
        public void onPlayStart(String flag) {
            LogUtil.debug(TAG, "onPlayStart--->" + curTag);
            notifyPlayStateChanged(true);
        }

        @Override
        public void onPlayEnd(String flag) {
            // Runs both from TTSManager and directly from stopPlay. On a second call,
            // notifyPlayStateChanged posts nothing because the item's flag already reads false.
            LogUtil.debug(TAG, "onPlayEnd--->" + curTag);
            TTSManager.getInstance().removeTTSCallbackListener(this);
            notifyPlayStateChanged(false);
        }

        public void startPlay() {
            LogUtil.debug(TAG, "startPlay--->" + curTag);
            AIChatViewModel viewModel = vm.get();
            AIChatModel model = viewModel == null ? null : viewModel.model;
            // Returns without playing if the ViewModel has been collected or the model has no item
            // for this tag.
            AIChatListItem item = model == null ? null : model.getChatListItem(curTag);
            if (item == null) {
                return;
            }

            // Identification runs asynchronously. On failure the empty listener means nothing is
            // played and no play state is posted.
            LanguageIdentifierUtil.getLanguageIdentifier().identifyLanguage(item.getMsg()).addOnSuccessListener(langType -> {
                LogUtil.debug(TAG, "语言代码：" + langType);
                if (stopped) {
                    return;
                }
                TTSManager.getInstance().addTTSCallbackListener(this);
                // The flag passed back to the callbacks is not used; the helper finds its item
                // through curTag.
                TTSManager.getInstance().playTTS(TAG, item.getMsg(), langType);
            }).addOnFailureListener(e -> {
            });

        }

        public void stopPlay(Runnable onStop) {
            LogUtil.debug(TAG, "stopPlay--->" + curTag);
            // The order matters. The stopped flag blocks a pending start, onPlayEnd unregisters
            // the helper and posts playing=false, and only then is TTSManager told to stop, with
            // onStop passed on.
            stopped = true;
            onPlayEnd(TAG);
            TTSManager.getInstance().stopTTS(onStop);
        }

        private void notifyPlayStateChanged(boolean playing) {
            LogUtil.debug(TAG, "notifyPlayStateChanged isPlaying = " + playing + " --->" + curTag);
            AIChatViewModel vm = this.vm.get();
            AIChatModel model = vm == null ? null : vm.model;
            MutableLiveData<AIChatListItem> listItemLiveData = vm == null ? null : vm.aiChatListItemPlayStateChangeLiveData;
            AIChatListItem item = model == null ? null : model.getChatListItem(curTag);
            // Nothing is posted if the ViewModel is gone, the play-state LiveData was never
            // created, the tag is unknown, or the flag already matches. For example, a second
            // start callback while playing=true posts nothing.
            if (listItemLiveData == null || item == null || item.isPlaying() == playing) {
                return;
            }
            item.setPlaying(playing);
            // The same item object from the model's list is changed in place and then posted.
            listItemLiveData.postValue(item);
        }
    }

}
