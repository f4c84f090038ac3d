/*
 * Drives an image-question chat screen: the user's pictures and prompts and the model's streamed
 * replies are kept as items in an insertion-ordered map keyed by a string tag, and each change
 * posts both the changed item and a fresh snapshot of the whole list through LiveData. A chat turn
 * starts in startChat, which sets the isChatting flag, asks AIImageUnderstandingModel to start and
 * adds a placeholder reply. The model then calls onLLMResult with chunks under the same tag until
 * status 2 ends the stream, or onLLMError ends it with an error. Speech input is forwarded from
 * the ASR model to its own LiveData. One item at a time can be read aloud through the nested TTS
 * helper, guarded by a lock, and onCleared releases both models and stops playback.
 */
package com.selviro.ai.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.R;
import com.selviro.ai.data.AIChatImageUnderstandingListItem;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.model.AIImageUnderstandingModel;
import com.selviro.ai.model.ASRModel;
import com.selviro.ai.model.ASRModelImplIf;
import com.selviro.ai.util.BitmapUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AIImageUnderstandingViewModel extends ViewModel implements AIImageUnderstandingModel.IDataCallback {

    private static final String TAG = "AIImageUnderstandingViewModel";

    /**
     * Snapshot of all chat items in map order; posted after every add or replacement and after a
     * clear.
     */
    private MutableLiveData<List<AIChatImageUnderstandingListItem>> aiChatListLiveData;
    /**
     * Carries each single item right after it is added or replaced, before the list snapshot is
     * posted.
     */
    private MutableLiveData<AIChatImageUnderstandingListItem> aiChatAddLiveData;
    /**
     * Carries the reply tag when a stream finishes; it stays null, and nothing is posted, until
     * its getter has been called.
     */
    private MutableLiveData<String> aiChatEndLiveData;
    /**
     * Carries an item whose playing flag flipped; the TTS helper reads this field directly, so it
     * only fires after the getter has created it.
     */
    private MutableLiveData<AIChatImageUnderstandingListItem> aiChatListItemPlayStateChangeLiveData;
    //asr结果
    private MutableLiveData<ASRData> asrDataLiveData;


    private final Context appContext;

    //聊天列表数据，按加入顺序保存
    private Map<String, AIChatImageUnderstandingListItem> aiChatListItemMap = new LinkedHashMap<>();

    private final ASRModel asrModel;

    private final AIImageUnderstandingModel aiImageUnderstandingModel;

    //用以标志LLM调用流程是否进行中
    private volatile boolean isChatting = false;

    //当前处于播放流的TTS项
    private volatile AIChatTTSHelper curTTSItem = null;

    //并行锁
    private final Object ttsLock = new Object();

    public AIImageUnderstandingViewModel() {
        this.appContext = ContextUtil.getAppContext();
        this.asrModel = new ASRModelImplIf();
        this.aiImageUnderstandingModel = new AIImageUnderstandingModel();
        // Registers this instance so streamed replies and errors from the model arrive in
        // onLLMResult and onLLMError.
        this.aiImageUnderstandingModel.setDataCallback(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        this.aiImageUnderstandingModel.release();
        this.asrModel.onClean();
        // Runs after both models are released; with no current helper it does nothing.
        this.stopTTS();
    }

    @Override
    public void onLLMResult(int status, String content, String sid, String usrContext) {
        // Each non-null chunk is merged into the reply item for this tag with status 0, so later
        // chunks append to it.
        if (content != null) {
            this.addSystemMsg(usrContext, content, 0);
        }

        // Status 2 marks the end of the reply stream; only then is the busy flag cleared and
        // listeners told the turn ended.
        if (status == 2) {
            //回复流结束
            isChatting = false;

            //通知存储聊天内容
            notifyChatEnded(usrContext);
        }
    }

    @Override
    public void onLLMError(int errCode, String errMsg, String sid, String usrContext) {
        // Error code 10003 is shown with status 3 and the max-chat tip appended; any other code
        // gets status 1 and only the code, e.g. 500 becomes "Error:500 ".
        int status = errCode == 10003 ? 3 : 1;

        String extMsg = errCode == 10003 ?
                "" + appContext.getString(R.string.ysai_max_chat_tip) : "";
        // Goes through addSystemMsg, so the text replaces a status-2 placeholder but is appended
        // to partial reply text already streamed.
        this.addSystemMsg(usrContext, String.format("Error:%s %s", errCode, extMsg), status);
        isChatting = false;
    }

    /**
     * 通知回复流结束
     */
    private void notifyChatEnded(String userTag) {
        // An empty tag cannot be matched to a list item, so no end event is posted.
        if (TextUtils.isEmpty(userTag)) {
            return;
        }

        if (aiChatEndLiveData != null) {
            aiChatEndLiveData.postValue(userTag);
        }
    }

    public MutableLiveData<List<AIChatImageUnderstandingListItem>> getAiChatListLiveData() {
        if (this.aiChatListLiveData == null) {
            this.aiChatListLiveData = new MutableLiveData<>();
        }
        return aiChatListLiveData;
    }

    public MutableLiveData<AIChatImageUnderstandingListItem> getAiChatAddLiveData() {
        if (this.aiChatAddLiveData == null) {
            this.aiChatAddLiveData = new MutableLiveData<>();
        }

        return this.aiChatAddLiveData;
    }

    public MutableLiveData<String> getAiChatEndLiveData() {
        if (this.aiChatEndLiveData == null) {
            this.aiChatEndLiveData = new MutableLiveData<>();
        }

        return this.aiChatEndLiveData;
    }

    public MutableLiveData<AIChatImageUnderstandingListItem> getAiChatListItemPlayStateChangeLiveData() {
        if (this.aiChatListItemPlayStateChangeLiveData == null) {
            this.aiChatListItemPlayStateChangeLiveData = new MutableLiveData<>();
        }

        return this.aiChatListItemPlayStateChangeLiveData;
    }

    /**
     * 获取ASR结果跟通知实时数据结果
     */
    public MutableLiveData<ASRData> getAsrDataLiveData() {
        // Created lazily; the ASR listener is attached only on first creation, so repeated calls
        // don't register it again.
        if (this.asrDataLiveData == null) {
            this.asrDataLiveData = new MutableLiveData<>();

            this.asrModel.setASRTextListener(new ASRModel.IDataCallback<ASRData>() {
                @Override
                public void onResult(ASRData data) {
                    // postValue lets the ASR callback deliver from a background thread; only the
                    // latest value pending before the main thread runs reaches observers.
                    AIImageUnderstandingViewModel.this.asrDataLiveData.postValue(data);
                }
            });
        }

        return this.asrDataLiveData;
    }

    public boolean isChatting() {
        return isChatting;
    }

    public void clearCacheList() {
        // Model history, local items and the observed list are cleared together so the next turn
        // carries no old context.
        this.aiImageUnderstandingModel.clearHistory();
        aiChatListItemMap.clear();
        getAiChatListLiveData().postValue(new ArrayList<>());
    }


    public void fetchCacheList() {
    }

    public void saveCacheList() {
    }


    public void addSystemMsg(String userTag, String msg, int status) {
        // Putting an existing key into the LinkedHashMap keeps its original position, so a
        // streamed reply stays where its placeholder was.
        AIChatImageUnderstandingListItem chatListItem = this.aiChatListItemMap.get(userTag);
        // Status 2 marks a placeholder or start-failure message, which the next text replaces; any
        // other status means partial reply text to append. Trace: placeholder (2), chunk "Hel"
        // gives "Hel" with status 0, then chunk "lo" gives "Hello".
        if (chatListItem != null && chatListItem.getStatus() != 2) {
            //如果是流状态，则需要在原来的基础上面再次缀上新的字符
            msg = chatListItem.getMsg() + msg;
        }

        // A new item object replaces the old one rather than editing it in place.
        AIChatImageUnderstandingListItem systemMsgItem = new AIChatImageUnderstandingListItem(userTag, 1, msg);
        systemMsgItem.setType(0);
        systemMsgItem.setStatus(status);
        this.aiChatListItemMap.put(userTag, systemMsgItem);

        getAiChatAddLiveData().postValue(systemMsgItem);

        this.notifyDataSetChanged();
    }

    public void addUserMsg(String userTag, String msg) {
        AIChatImageUnderstandingListItem sendItem = new AIChatImageUnderstandingListItem(userTag, 0, msg);
        sendItem.setType(0);
        aiChatListItemMap.put(userTag, sendItem);

        getAiChatAddLiveData().postValue(sendItem);

        this.notifyDataSetChanged();
    }

    public void addUserImage(String userTag, String filePath) {
        AIChatImageUnderstandingListItem sendItem = new AIChatImageUnderstandingListItem(userTag, 0);
        sendItem.setType(1);
        sendItem.setFilePath(filePath);
        aiChatListItemMap.put(userTag, sendItem);

        getAiChatAddLiveData().postValue(sendItem);

        this.notifyDataSetChanged();
    }

    /**
     * 核心通知点，提交最新列表数据
     */
    private void notifyDataSetChanged() {
        // Copies the map values into a new list so observers get a snapshot that later map changes
        // don't alter.
        ArrayList<AIChatImageUnderstandingListItem> list = new ArrayList<>(aiChatListItemMap.values());
        getAiChatListLiveData().postValue(list);
    }

    public void startASR() {
        asrModel.startASR();
    }

    public void stopASR() {
        asrModel.stopASR();
    }

    public void playTTS(String userTag) {
        // The new helper is created only after the current playback has been stopped, inside the
        // completion callback.
        stopTTS(() -> {
            // If stopTTS runs this callback at once, it is on the same thread already holding
            // ttsLock; Java monitors are reentrant, so this does not deadlock.
            synchronized (ttsLock) {
                curTTSItem = new AIChatTTSHelper(this, userTag);
                curTTSItem.startPlay();
            }
        });
    }

    public void stopTTS() {
        stopTTS(null);
    }

    private void stopTTS(Runnable onCompletedCallback) {
        synchronized (ttsLock) {
            if (curTTSItem != null) {
                // The callback is handed to TTSManager.stopTTS, which decides when it runs; the
                // field is cleared right away so a second stop finds nothing to stop.
                curTTSItem.stopPlay(onCompletedCallback);
                curTTSItem = null;
            } else {
                if (onCompletedCallback != null) {
                    // With nothing playing there is nothing to wait for, so the callback runs
                    // immediately.
                    onCompletedCallback.run();
                }
            }
        }
    }


    public boolean startChatPre(String filePath) {
        // Only records the picked image in the list; no model call is made here.
        if (isChatting) {
            LogUtil.error(TAG, "session not finished");
            ToastUtil.showToast(appContext, appContext.getString(R.string.ysai_ai_running_tip));
            return false;
        }

        // An empty path and an unreadable file both yield null and a false result.
        byte[] imgBytes = TextUtils.isEmpty(filePath) ? null : this.aiImageUnderstandingModel.readFileByBytes(filePath);
        if (imgBytes == null) {
            return false;
        }

        if (this.aiImageUnderstandingModel.isImageMaxSize(imgBytes)) {
            LogUtil.error(TAG, "The image exceeds the maximum limit by 4M");
            return false;
        }

        //step1 save record image
        long timeStamp = System.currentTimeMillis() + filePath.hashCode();
        // The tag is the current time plus the path's hash, e.g. 1000 + 42 gives "1042"; the local
        // copy of the image is named after it.
        String userTag = String.valueOf(timeStamp);
        String savePath = saveImageToLocal(userTag, imgBytes);
        this.addUserImage(userTag, savePath);

        return true;
    }

    public boolean startChatByFile(boolean isFirst, String prompt, String filePath) {
        if (isChatting) {
            LogUtil.error(TAG, "session not finished");
            ToastUtil.showToast(appContext, appContext.getString(R.string.ysai_ai_running_tip));
            return false;
        }

        byte[] imgBytes = TextUtils.isEmpty(filePath) ? null : this.aiImageUnderstandingModel.readFileByBytes(filePath);
        if (imgBytes == null) {
            return false;
        }

        // The image read from disk is passed with saveImage false, so no image item is added to
        // the list for this turn.
        return startChat(isFirst, prompt, imgBytes, false);
    }


    public boolean startChat(boolean isFirst, String prompt, byte[] imgBytes, boolean saveImage) {
        if (isChatting) {
            LogUtil.error(TAG, "session not finished");
            ToastUtil.showToast(appContext, appContext.getString(R.string.ysai_ai_running_tip));
            return false;
        }

        if (TextUtils.isEmpty(prompt)) {
            return false;
        }

        // The size limit applies only to the first request, the one that sends the image.
        if (isFirst && this.aiImageUnderstandingModel.isImageMaxSize(imgBytes)) {
            LogUtil.error(TAG, "The image exceeds the maximum limit by 4M");
            return false;
        }

        //step1 LLM调用
        long timeStamp = System.currentTimeMillis() + prompt.hashCode() + 1;
        // The +1 keeps the reply tag apart from the list tags below. Example: time 1000 and prompt
        // hash 5 give reply tag "1006", while the list tags become "1005_img" and "1005_msg" if
        // the clock has not moved.
        String userContext = String.valueOf(timeStamp);
        // Set before the model call so the guard at the top rejects new turns from here on; the
        // failure branch below and both callbacks reset it.
        isChatting = true;
        Pair<Boolean, Integer> isSucc = this.aiImageUnderstandingModel.startChat(isFirst, prompt, imgBytes, userContext);
        boolean isStartChatSuccess = isSucc.first;
        int errorCode = isSucc.second;

        //step2 记录本次调用情况（无论会话是否成功，都当做一次调用进历史处理）
        long listTimeStamp = System.currentTimeMillis() + prompt.hashCode();
        // The suffixes keep the image and prompt items distinct in the map even though they share
        // one timestamp.
        String userTagImg = listTimeStamp + "_img";
        String userTagMsg = listTimeStamp + "_msg";
        // The image item is added only when the image is sent and the caller asked to save it; the
        // file is named after the bare timestamp while the map key carries the _img suffix.
        if (isFirst && saveImage) {
            //第一次提交图片，才增加此调用到历史流程中
            String savePath = saveImageToLocal(String.valueOf(listTimeStamp), imgBytes);
            this.addUserImage(userTagImg, savePath);
            LogUtil.debug(TAG, "addUserImage saveImageToLocal--->userTagImg: " + userTagImg + " path:" + savePath);
        }

        // The prompt is recorded even when the start failed, so the failed turn stays visible in
        // the list.
        this.addUserMsg(userTagMsg, prompt);
        if (isStartChatSuccess) {
            // The placeholder has status 2 so the first streamed chunk replaces it instead of
            // being appended.
            this.addSystemMsg(userContext, appContext.getString(R.string.ysai_generating_content), 2);
        } else {
            //error
            isChatting = false;
            // Also status 2, so a later reply under this tag would overwrite the error text.
            this.addSystemMsg(userContext, "Error:" + errorCode, 2);
        }

        return isStartChatSuccess;
    }


    private String saveImageToLocal(String userTag, byte[] imgBytes) {
        String savePath = null;
        if (imgBytes != null && imgBytes.length != 0) {
            try {
                // decodeByteArray returns null for data it cannot decode; getWidth then throws,
                // the catch logs it and null is returned as the path.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);

                // Scaling to the bitmap's own width and height yields a bitmap of the same size,
                // which is then handed to BitmapUtil.
                Bitmap compressedBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                savePath = BitmapUtil.saveBitmap(userTag, "/images/ai/", compressedBitmap, appContext);
            } catch (Exception e) {
                LogUtil.error(TAG, "saveImageToLocal error:" + e.getMessage());
            }

        }

        return savePath;
    }


    private static class AIChatTTSHelper implements TTSManager.TTSCallbackListener {
        /**
         * Held weakly so a pending language check or TTS callback does not keep a cleared view
         * model alive.
         */
        private final WeakReference<AIImageUnderstandingViewModel> vm;

        private final String curTag;

        /**
         * Set by stopPlay and checked when language detection finishes, so a stopped helper never
         * starts playback.
         */
        private volatile boolean stopped = false;

        public AIChatTTSHelper(AIImageUnderstandingViewModel vm, String tag) {
            this.vm = new WeakReference<>(vm);
            this.curTag = tag;
        }

        @Override
        public void onPlayStart(String text) {
            LogUtil.debug(TAG, "onPlayStart--->" + curTag);
            this.notifyPlayStateChanged(true);
        }

        @Override
        public void onPlayEnd(String text) {
            LogUtil.debug(TAG, "onPlayEnd--->" + curTag);
            // Unregisters itself after each playback, since startPlay adds it again for every
            // play.
            TTSManager.getInstance().removeTTSCallbackListener(this);
            this.notifyPlayStateChanged(false);
        }

        public void startPlay() {
            LogUtil.debug(TAG, "startPlay--->" + curTag);
            AIImageUnderstandingViewModel tmpVm = vm.get();
            AIChatImageUnderstandingListItem tmpItem = null;
            if (tmpVm == null || TextUtils.isEmpty(curTag)) {
                return;
            }

            tmpItem = tmpVm.aiChatListItemMap.get(curTag);
            if (tmpItem == null) {
                return;
            }


            // Language detection runs asynchronously; the text to speak is read from this captured
            // item once it finishes.
            final AIChatImageUnderstandingListItem finalItem = tmpItem;
            LanguageIdentifierUtil.getLanguageIdentifier().identifyLanguage(tmpItem.getMsg())
                    .addOnSuccessListener(languageCode -> {
                        LogUtil.debug(TAG, "语言代码：" + languageCode);
                        if (stopped) {
                            return;
                        }
                        // The listener is added only once a language is known and the helper is
                        // still active.
                        TTSManager.getInstance().addTTSCallbackListener(AIChatTTSHelper.this);
                        TTSManager.getInstance().playTTS(TAG, finalItem.getMsg(), languageCode);
                    })
                    .addOnFailureListener(e -> {
                        // Model couldn’t be loaded or other internal error.
                    });
        }

        public void stopPlay(Runnable onCompletedCallback) {
            LogUtil.debug(TAG, "stopPlay--->" + curTag);
            stopped = true;
            //直接模拟状态结束回调
            this.onPlayEnd(TAG);
            TTSManager.getInstance().stopTTS(onCompletedCallback);
        }

        private void notifyPlayStateChanged(boolean isPlaying) {
            LogUtil.debug(TAG, "notifyPlayStateChanged isPlaying = " + isPlaying + " --->" + curTag);
            AIImageUnderstandingViewModel tmpVm = vm.get();

            // Reads the field rather than the getter, so nothing is posted unless an observer
            // already created it.
            MutableLiveData<AIChatImageUnderstandingListItem> observable = tmpVm == null ? null : tmpVm.aiChatListItemPlayStateChangeLiveData;
            AIChatImageUnderstandingListItem tmpItem = null;

            if (tmpVm == null || TextUtils.isEmpty(curTag)) {
                return;
            }

            tmpItem = tmpVm.aiChatListItemMap.get(curTag);
            if (observable == null || tmpItem == null) {
                return;
            }

            // Posts only on a real change, so a stop after a normal end does not send a duplicate
            // event.
            if (tmpItem.isPlaying() != isPlaying) {
                tmpItem.setPlaying(isPlaying);
                observable.postValue(tmpItem);
            }
        }
    }


}
