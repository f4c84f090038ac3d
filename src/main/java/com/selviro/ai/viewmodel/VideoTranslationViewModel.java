/*
 * Runs a live transcription-and-translation session fed by captured system audio, and keeps a
 * numbered list of source/translation items for display and persistence. The constructor picks one
 * RTASRModel implementation from SettingsManager flags. The LiveData getters install the model's
 * listeners the first time they are called, so getVideoTranslationListLiveData must be called
 * before any results are handled. startRecord starts and binds SystemAudioRecordService, whose
 * audio callback feeds copies into the model while a session is active. addSrcMsg and addTransMsg
 * change the shared list under the instance lock, then post deep copies and schedule a delayed
 * SharedPreferences save; stopRecord stops capture but keeps a short window open for trailing
 * results.
 */
package com.selviro.ai.viewmodel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.VideoTranslationListItem;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.RTASRModel;
import com.selviro.ai.model.RTASRModelImplAST;
import com.selviro.ai.model.RTASRModelImplIf;
import com.selviro.ai.model.RTASRModelImplIfApi;
import com.selviro.ai.model.RTASRModelImplMsAST;
import com.selviro.ai.service.SystemAudioRecordService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTranslationViewModel extends ViewModel {

    private static final String TAG = "VideoTranslationViewModel";
    /**
     * Delay for the cache write. Each scheduleSaveCacheToSp call resets the timer, so a burst of
     * result callbacks produces one write 800 ms after the last of them.
     */
    private static final long SAVE_CACHE_INTERVAL_MS = 800L;
    /**
     * 停止实时转写后，仍继续接收远端尾部识别结果的时长。
     */
    private static final long TAIL_RESULT_GRACE_MS = 1500L;

    /**
     * Master item list, guarded by this object's lock. Item ids start at 1 and are expected to
     * match list position plus one, because addSrcMsg and addTransMsg read an item with get(id -
     * 1).
     */
    private final List<VideoTranslationListItem> videoTranslationList = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RTASRModel rtasrModel;
    private MutableLiveData<ErrorMsg> errorMsgLiveData;
    private MutableLiveData<List<VideoTranslationListItem>> videoTranslationListLiveData;
    private MutableLiveData<List<VideoTranslationListItem>> historyListLiveData;
    /**
     * 1-based id of the item being filled now. It advances only on a final (state 2) source
     * result, so partial results keep overwriting the same item.
     */
    private int currentIndex = 1;
    /**
     * Id of the item that last received source text. addTransMsg uses it for translations with no
     * pid; it is cleared when that item's final translation lands or a new session starts.
     */
    private Integer lastTranslationItemIndex;
    private boolean isStart;
    private boolean isAutoPlay;
    /**
     * Maps a result pid to its item id, so a late translation still finds its sentence after
     * currentIndex has moved on. An entry is removed when its final translation arrives.
     */
    private final Map<String, Integer> indexAndItemMap = new HashMap<>();
    private MutableLiveData<Double> dbValueLiveData;
    
    // 系统音频录制服务相关
    private SystemAudioRecordService systemAudioService;
    /**
     * Set as soon as bindService is called and reset on unbind or disconnect, so a second start
     * does not bind the service twice.
     */
    private boolean isAudioServiceBound = false;

    // 停止后仍允许接收尾部结果的截止时刻（System.currentTimeMillis）
    private volatile long stopGraceUntil = 0L;

    // MediaProjection数据存储
    private int mediaProjectionResultCode;
    /**
     * One-time MediaProjection grant. startSystemAudioCapture clears it before starting the
     * service, so every later capture needs a fresh call to setMediaProjectionData.
     */
    private Intent mediaProjectionResultData;

    /**
     * All three branches enable external audio data and skip the device recording service. The
     * model therefore only hears audio passed through writeAudioData from the system audio
     * listener.
     */
    public VideoTranslationViewModel() {
        boolean isMsVersion = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        if (isMsVersion) {
            // 微软版本
            rtasrModel = new RTASRModelImplMsAST();
            rtasrModel.setUseExternalAudioData(true);
            rtasrModel.setSkipDeviceRecordLiveService(true);
        } else if (isOversea) {
            // 海外版本：根据开关选择AST接口或通用API
            if (useIflyApi) {
                rtasrModel = new RTASRModelImplIfApi();
            } else {
                rtasrModel = new RTASRModelImplAST();
            }
            rtasrModel.setUseExternalAudioData(true);
            rtasrModel.setSkipDeviceRecordLiveService(true);
        } else {
            // 国内版本
            rtasrModel = new RTASRModelImplIf();
            rtasrModel.setUseExternalAudioData(true);
            rtasrModel.setSkipDeviceRecordLiveService(true);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Writes immediately and cancels any pending delayed write, so the last changes are stored
        // before the model is cleaned up and capture is stopped.
        saveCacheToSpNow();
        rtasrModel.onClean();
        // Runs even if capture never started: unbind is skipped when not bound, and stopService is
        // still issued.
        stopSystemAudioCapture();
        // 生命周期结束，确保统计会话收尾
        UsageStatisticsManager.getInstance().recordStopDuration(11);
    }

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData<>();
            // The error listener is attached only on first access. postValue lets the model report
            // errors from any thread.
            rtasrModel.setErrorListener(errorMsgLiveData::postValue);
        }
        return errorMsgLiveData;
    }

    public MutableLiveData<List<VideoTranslationListItem>> getVideoTranslationListLiveData() {
        if (videoTranslationListLiveData == null) {
            videoTranslationListLiveData = new MutableLiveData<>();
            // Installed only on first access. Until then the model has no result listener, and
            // nothing reaches the list.
            rtasrModel.setRTASRListener(data -> {
                // isStart 标识是否处于转写会话中；stopRecord 后的一个很短的窗口内
                // 仍需接收远端尾部结果，窗口过后再丢弃。
                if (!isStart && System.currentTimeMillis() > stopGraceUntil) {
                    return;
                }
                // Source and translation states are checked separately, so one result can update
                // both the source text and the translation of an item.
                if (data.getDataState() >= 1) {
                    addSrcMsg(data);
                }
                if (data.getTranState() >= 1) {
                    addTransMsg(data);
                }
                // Forwarded for every result that passes the session check, including ones that
                // addSrcMsg or addTransMsg later ignore.
                TransResultDistHelper.notifyResult(11, TransResultDistHelper.getTransData(data));
            });
        }
        return videoTranslationListLiveData;
    }

    public MutableLiveData<List<VideoTranslationListItem>> getHistoryListLiveData() {
        if (historyListLiveData == null) {
            historyListLiveData = new MutableLiveData<>();
        }
        return historyListLiveData;
    }

    public MutableLiveData<Double> getDbValueLiveData() {
        if (dbValueLiveData == null) {
            dbValueLiveData = new MutableLiveData<>();
            // Decibel updates are posted from the model's callback, so observers receive them on
            // the main thread.
            rtasrModel.setDbChangeListener(value -> getDbValueLiveData().postValue(value));
        }
        return dbValueLiveData;
    }

    /**
     * Appends the cached items and continues numbering after them; five cached items make the next
     * id 6. Ids in the cache are assumed to be 1..n in order.
     */
    public synchronized void fetchCacheList() {
        String cacheString = SpUtil.getInstance().getString("videot_cache", "");
        if (TextUtils.isEmpty(cacheString)) return;
        Type type = new TypeToken<List<VideoTranslationListItem>>() {
        }.getType();
        List<VideoTranslationListItem> list = GsonUtil.fromJson(cacheString, type);
        videoTranslationList.addAll(list);
        currentIndex = videoTranslationList.size() + 1;
        getHistoryListLiveData().postValue(deepCopyList(list));
    }

    /**
     * The history LiveData gets a snapshot at once, while the disk write is delayed through the
     * debounce.
     */
    public void saveCacheList() {
        List<VideoTranslationListItem> list;
        synchronized (this) {
            list = deepCopyList(videoTranslationList);
        }
        getHistoryListLiveData().postValue(list);
        scheduleSaveCacheToSp();
    }

    private void scheduleSaveCacheToSp() {
        // Removing the pending runnable before posting it again is what turns repeated calls into
        // a single delayed write.
        mainHandler.removeCallbacks(saveCacheRunnable);
        mainHandler.postDelayed(saveCacheRunnable, SAVE_CACHE_INTERVAL_MS);
    }

    private final Runnable saveCacheRunnable = this::saveCacheToSpNow;

    /**
     * Synchronous write. An empty list stores an empty string, which fetchCacheList treats as
     * nothing to load.
     */
    public void saveCacheToSpNow() {
        mainHandler.removeCallbacks(saveCacheRunnable);
        List<VideoTranslationListItem> list;
        synchronized (this) {
            list = deepCopyList(videoTranslationList);
        }
        if (list.isEmpty()) {
            SpUtil.getInstance().putString("videot_cache", "");
            return;
        }
        Type type = new TypeToken<List<VideoTranslationListItem>>() {
        }.getType();
        SpUtil.getInstance().putString("videot_cache", GsonUtil.toJson(list, type));
    }

    public synchronized void clearCacheList() {
        // Cancelling the pending write first keeps an older snapshot from overwriting the cleared
        // cache 800 ms later.
        mainHandler.removeCallbacks(saveCacheRunnable);
        SpUtil.getInstance().putString("videot_cache", "");
        videoTranslationList.clear();
        indexAndItemMap.clear();
        lastTranslationItemIndex = null;
        currentIndex = 1;
        getHistoryListLiveData().postValue(new ArrayList<>());
    }

    /**
     * 检查设备使用安全性
     *
     * @param requesterFeatureId 请求功能模块ID
     * @param callback           检查结果回调
     */
    public void checkDeviceUsageSafe(int requesterFeatureId, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(requesterFeatureId, callback);
    }

    public void startRecord(final String srcLang, final String transLang) {
        doStartRecord(srcLang, transLang);
    }

    private void doStartRecord(String srcLang, String transLang) {
        synchronized (this) {
            // Stale pids from the previous session are dropped. currentIndex is kept, so new items
            // are numbered after the existing ones.
            indexAndItemMap.clear();
            lastTranslationItemIndex = null;
        }
        // Cancels any grace window left over from a previous stop.
        stopGraceUntil = 0L;
        isStart = true;
        // Capture only starts when a MediaProjection grant is stored. Without one, the model is
        // started but no audio is written to it.
        startSystemAudioCapture();
        rtasrModel.startRTASR("VideoTranslationViewModel", srcLang, transLang, true);
        TransResultDistHelper.notifyStart(11);
        // 记录连续转写开始
        UsageStatisticsManager.getInstance().recordStartDuration(11);
    }

    public void stopRecord() {
        // Cleared first, so the audio listener stops forwarding data. The grace deadline then lets
        // results still on the way be accepted for 1500 ms.
        isStart = false;
        // 进入尾部结果缓冲期：允许接收远端尽量多的结果回调
        stopGraceUntil = System.currentTimeMillis() + TAIL_RESULT_GRACE_MS;
        stopSystemAudioCapture();
        rtasrModel.stopRTASR();
        TransResultDistHelper.notifyStop(11);
        // 记录连续转写结束
        UsageStatisticsManager.getInstance().recordStopDuration(11);
    }

    public boolean isRTASRRunning() {
        return rtasrModel.isRTASRRunning();
    }

    public boolean isVideoRecording() {
        return isStart;
    }

    public boolean isPause() {
        return rtasrModel.isPause();
    }

    /**
     * Id that the item currently being filled has, or that the next new item will get.
     */
    public synchronized int getNextItemId() {
        return currentIndex;
    }

    /**
     * Partial results (state 1) create or overwrite the item at currentIndex. A final result
     * (state 2) stores the text with leading punctuation stripped and advances currentIndex. For
     * example, with currentIndex 3, partials "hel" then "hello" create and overwrite item 3; a
     * final ", hello." stores "hello." and moves currentIndex to 4.
     */
    private synchronized void addSrcMsg(RTASRData data) {
        String sid = data.getSid();
        String srcData = data.getData();
        String srcLang = data.getSrcLang();
        String pid = data.getPid();
        int state = data.getDataState();
        if (TextUtils.isEmpty(sid) || state == 0 || TextUtils.isEmpty(srcData)) {
            return;
        }

        int size = videoTranslationList.size();
        if (state == 1) {
            VideoTranslationListItem lastItem = null;
            // The item exists once the list length reaches currentIndex; otherwise a new one is
            // appended at that position.
            if (currentIndex > 0 && size >= currentIndex) {
                lastItem = videoTranslationList.get(currentIndex - 1);
            }
            if (lastItem == null) {
                VideoTranslationListItem item = new VideoTranslationListItem(currentIndex, sid, srcData, "", srcLang, "", System.currentTimeMillis(),0L);
                videoTranslationList.add(item);
            } else {
                lastItem.setSrc(srcData);
            }
            if (pid != null) {
                indexAndItemMap.put(pid, currentIndex);
            }
            lastTranslationItemIndex = currentIndex;
            publishVideoTranslationList();
            saveCacheList();
        }
        if (state == 2) {
            // Only finals are stripped. If a final is nothing but punctuation, currentIndex does
            // not advance, so the item keeps its last partial text and the next sentence's
            // partials overwrite it.
            srcData = StringUtil.removeLeadingPunctuationAndSpaces(srcData);
            if (StringUtil.isNullOrEmpty(srcData)) {
                return;
            }
            VideoTranslationListItem lastItem = null;
            if (currentIndex > 0 && size >= currentIndex) {
                lastItem = videoTranslationList.get(currentIndex - 1);
                lastItem.setSrc(srcData);
            }
            if (lastItem == null) {
                VideoTranslationListItem item = new VideoTranslationListItem(currentIndex, sid, srcData, "", srcLang, "", System.currentTimeMillis(),0L);
                videoTranslationList.add(item);
            }
            if (pid != null) {
                indexAndItemMap.put(pid, currentIndex);
            }
            lastTranslationItemIndex = currentIndex;
            // Advancing closes this item; later source results go to a new one.
            currentIndex += 1;
            publishVideoTranslationList();
            saveCacheList();
        }
    }

    /**
     * Finds the target item through the pid map, or through lastTranslationItemIndex when there is
     * no pid. Partial translations overwrite its text; a final also releases the lookup and may
     * trigger TTS.
     */
    private synchronized void addTransMsg(RTASRData data) {
        String sid = data.getSid();
        String transData = data.getTransData();
        String transLang = data.getTransLang();
        String pid = data.getPid();
        int state = data.getTranState();
        if (TextUtils.isEmpty(sid) || state == 0 || TextUtils.isEmpty(transData)) {
            return;
        }

        if (state >= 1) {
            // Leading punctuation is stripped for display only. The TTS call below speaks the
            // unstripped transData.
            String trans = StringUtil.removeLeadingPunctuationAndSpaces(transData);
            if (StringUtil.isNullOrEmpty(trans)) {
                return;
            }

            // 稳定判断：使用pid进行判断
            Integer index = pid == null ? lastTranslationItemIndex : indexAndItemMap.get(pid);
            // Drops translations whose item is unknown or out of range, for example after
            // clearCacheList has emptied the list.
            if (index == null || index <= 0 || index > videoTranslationList.size()) {
                return;
            }
            VideoTranslationListItem item = videoTranslationList.get(index - 1);
            item.setTranLang(transLang);
            item.setTran(trans);

            if (state == 2) {
                if (pid != null) {
                    indexAndItemMap.remove(pid);
                }
                // Cleared only when it still points to this item, so a newer item's fallback is
                // not lost.
                if (index.equals(lastTranslationItemIndex)) {
                    lastTranslationItemIndex = null;
                }
            }
            publishVideoTranslationList();
            saveCacheList();
        }

        if (state == 2) {
            // Spoken only when the item was found, because earlier returns leave the method. The
            // autoplay flag is also passed to the model in setAutoPlay.
            if (!rtasrModel.isAST() && isAutoPlay) {
                TTSManager.getInstance().playTTS("VideoTranslationViewModel", transData, transLang);
            }
        }
    }

    public boolean isRecording() {
        return rtasrModel.isRecording();
    }

    /**
     * 设置是否自动播放
     *
     * @param autoPlay 是否自动播放
     */
    public void setAutoPlay(boolean autoPlay) {
        this.isAutoPlay = autoPlay;
        rtasrModel.isAutoPlayTTS(autoPlay);
    }


    /**
     * The snapshot is taken under the lock and posted outside it. LiveData delivers only the
     * latest value if several are posted before the main thread runs.
     */
    private void publishVideoTranslationList() {
        List<VideoTranslationListItem> list;
        synchronized (this) {
            list = deepCopyList(videoTranslationList);
        }
        getVideoTranslationListLiveData().postValue(list);
    }

    /**
     * Builds new items field by field, so observers and the cache serializer do not share the
     * objects that addSrcMsg and addTransMsg keep changing. Callers hold the lock when copying the
     * shared list.
     */
    private static List<VideoTranslationListItem> deepCopyList(List<VideoTranslationListItem> source) {
        List<VideoTranslationListItem> target = new ArrayList<>(source.size());
        for (VideoTranslationListItem item : source) {
            target.add(new VideoTranslationListItem(
                    item.getId(),
                    item.getSid(),
                    item.getSrc(),
                    item.getTran(),
                    item.getSrcLang(),
                    item.getTranLang(),
                    item.getTime(),
                    item.getDuration()
            ));
        }
        return target;
    }

    /**
     * 启动系统音频捕获
     */
    private void startSystemAudioCapture() {
        // isAudioServiceBound becomes true as soon as bindService is called, before
        // onServiceConnected arrives.
        if (isAudioServiceBound) return;

        // Capture starts only when a context and a stored grant with a nonzero result code are
        // both present; otherwise the method does nothing.
        Context context = ContextUtil.getAppContext();
        if (context != null && mediaProjectionResultCode != 0 && mediaProjectionResultData != null) {
            // 直接从ViewModel获取数据
            Intent serviceIntent = new Intent(context, SystemAudioRecordService.class);
            serviceIntent.putExtra("result_code", mediaProjectionResultCode);
            serviceIntent.putExtra("result_data", mediaProjectionResultData);

            // The grant is consumed here, so it is used for a single capture start.
            clearMediaProjectionData();
            // Started as a foreground service with the grant extras, then bound so that
            // onServiceConnected can register the audio listener.
            context.startForegroundService(serviceIntent);
            context.bindService(serviceIntent, systemAudioServiceConnection, Context.BIND_AUTO_CREATE);
            isAudioServiceBound = true;
        }
    }

    /**
     * 停止系统音频捕获
     */
    private void stopSystemAudioCapture() {
        Context context = ContextUtil.getAppContext();
        if (context == null) return;

        if (isAudioServiceBound) {
            context.unbindService(systemAudioServiceConnection);
            isAudioServiceBound = false;
            systemAudioService = null;
        }

        // stopService is sent even when nothing was bound, so a started service is also stopped.
        Intent serviceIntent = new Intent(context, SystemAudioRecordService.class);
        context.stopService(serviceIntent);
    }

    /**
     * 系统音频服务连接
     */
    private final ServiceConnection systemAudioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SystemAudioRecordService.LocalBinder binder = (SystemAudioRecordService.LocalBinder) service;
            // Only after this callback does audio flow; data captured before it is not delivered.
            systemAudioService = binder.getService();
            isAudioServiceBound = true;

            // 设置音频数据监听器
            systemAudioService.setOnSystemAudioDataListener((audioData, length) -> {
                // Audio is dropped outside an active session. Only the first length bytes are
                // copied, so the model gets an array sized to the valid data and separate from the
                // service's buffer.
                if (isStart && rtasrModel != null) {
                    byte[] dataCopy = new byte[length];
                    System.arraycopy(audioData, 0, dataCopy, 0, length);
                    rtasrModel.writeAudioData(dataCopy);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After an unexpected disconnect the next startSystemAudioCapture can bind again, but
            // only if a new grant has been stored.
            isAudioServiceBound = false;
            systemAudioService = null;
        }
    };

    /**
     * 存储MediaProjection数据
     */
    public void setMediaProjectionData(int resultCode, Intent data) {
        // Kept until the next startSystemAudioCapture consumes it.
        this.mediaProjectionResultCode = resultCode;
        this.mediaProjectionResultData = data;
    }

    /**
     * 检查是否有MediaProjection数据
     */
    public boolean hasMediaProjectionData() {
        // Checks only the Intent. startSystemAudioCapture also needs a nonzero result code.
        return mediaProjectionResultData != null;
    }

    /**
     * 清除MediaProjection数据
     */
    private void clearMediaProjectionData() {
        this.mediaProjectionResultCode = 0;
        this.mediaProjectionResultData = null;
    }
}
