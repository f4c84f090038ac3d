/*
 * Drives a recording card device. It listens for the device's state changes, encoded audio buffers
 * and remote commands, decodes each buffer with AudioTool into PCM, and appends the bytes to a
 * temporary PCM file in the cache directory. When real-time transcription is enabled, it also
 * feeds those bytes to a transcription model and collects the results by pid. Device RUNNING and
 * STOPPED states drive the start, resume, pause and stop bookkeeping; pauseRecord stops the
 * device, and the next RUNNING reopens the same file in append mode. Two single-thread executors
 * keep the work in order: receiveExecutor decodes buffers in arrival order, and executorService
 * serialises file writes, stream closing and file queries. A scheduled task reports the duration
 * once a second, computed as lastRecordDuration plus the time since startTime.
 */
package com.selviro.ai.model;

import android.content.Context;

import com.bluetrum.abaudiotool.AudioTool;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.openinterface.IRecordCardDevice;
import com.selviro.ai.util.AudioDataUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 录音卡模式：设备音频经 AudioTool 解码后写入 PCM 文件，可选实时转写
 */
public class CardRecordModelImplIfRtasrAB implements CardRecordModel {

    private static final String TAG = "CardRecordModelImplIfRtasrAB";

    /**
     * Default temp file name, used only until the first fresh recording replaces tempPcmFilePath
     * with a timestamped name.
     */
    private static final String TEMP_AUDIO_PCM_NAME = "temp_card_record_audio.pcm";
    /**
     * Single-threaded, so PCM writes, stream closes and path queries run strictly in the order
     * they were queued.
     */
    private final ExecutorService executorService;
    /**
     * Path of the PCM file currently being written; the query and cleanup tasks read it when they
     * run on executorService.
     */
    private String tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
    /**
     * Opened on RUNNING and closed on STOPPED or by getRecordFilePath; write tasks read it when
     * they run, so a write queued after a close is skipped.
     */
    private FileOutputStream tempPcmOutputStream;

    private final IRecordCardDevice recordCardDevice;
    /**
     * Stays null when transcription is disabled or no device is available, because the constructor
     * returns before creating it.
     */
    private RTASRModel rtasrModel;
    // 是否启用实时转写
    private final boolean enableRealTimeTranscription = SettingsManager.getInstance().isEnableCardRecordRealTimeTranscription();

    /**
     * isRecording stays true from the first RUNNING until a STOPPED that is not part of a pause;
     * isPaused covers the span from pauseRecord to the next RUNNING. Both are volatile because the
     * device callback, the receive thread and the timer thread read them.
     */
    private volatile boolean isRecording = false, isPaused = false;
    // 录音时长相关
    private volatile long recordDuration = 0;
    /**
     * lastRecordDuration holds the milliseconds of finished segments; startTime marks the start of
     * the current segment, and 0 means no segment is open. Example: record 5 s, pause, then record
     * 3 s, and the total is 8000.
     */
    private long lastRecordDuration = 0, startTime = 0;
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Native decoder handle; 0 means there is none, and decode tasks then return without decoding.
     */
    private long decoderId = 0;
    /**
     * Created on each start or resume and shut down on STOPPED, so each recording segment gets its
     * own ordered decode queue.
     */
    private ExecutorService receiveExecutor;

    private IRecordStateCallback recordStateCallback;
    private IDataCallback<Long> recordDurationCallback;
    private IPcmDataCallback pcmDataCallback;
    private String lang;

    /**
     * Keyed by pid; LinkedHashMap keeps the order of first insertion, so a later result with the
     * same pid replaces the text without moving the entry.
     */
    private final Map<String, RecordPartListItem> recordPartMap = new LinkedHashMap<>();
    private final Map<String, RTASRData> rtasrDataMap = new LinkedHashMap<>();

    /**
     * 录音设备远程指令回调
     */
    private final IRecordCardDevice.IDeviceCmd deviceCmdListener = command -> {
        if (command == 1) {
            if (isPaused) {
                resumeRecord();
            } else {
                startRecord();
            }
        } else if (command == 2) {
            stopRecord();
        }
    };

    /**
     * 录音状态监听
     */
    private final IRecordCardDevice.IDataCallback<StateInfo> stateListener = stateInfo -> {
        LogUtil.debug(TAG, "stateInfo " + stateInfo.toString());
        State state = stateInfo.getState();
        switch (state) {
            case RUNNING:
                // 转写逻辑要求语言类型不能为空，为空则提示用户必须选择好后才能开始录音
                if (enableRealTimeTranscription && StringUtil.isNullOrEmpty(lang)) {
                    if (recordStateCallback != null) {
                        recordStateCallback.onNeedSelectLang();
                    }
                    return;
                }

                // RUNNING after a pause: the stream is reopened with append=true, so the resumed
                // audio continues the same file.
                if (isPaused) {
                    isPaused = false;
                    // 开始录音
                    initPcmOutputStream(true);
                    initReceiveExecutor();
                    // pauseRecord stopped transcription, so it is restarted here unless it is
                    // still running.
                    if (enableRealTimeTranscription && rtasrModel != null && !rtasrModel.isRTASRRunning()) {
                        rtasrModel.startRTASR(TAG, lang);
                    }
                } else if (!isRecording) {
                    // 开始录音
                    isRecording = true;
                    isPaused = false;
                    lastRecordDuration = 0;
                    rtasrDataMap.clear();
                    recordPartMap.clear();

                    initPcmOutputStream(false);
                    initReceiveExecutor();
                    if (recordStateCallback != null) {
                        recordStateCallback.onRecordStart();
                    }
                    if (enableRealTimeTranscription && rtasrModel != null) {
                        rtasrModel.startRTASR(TAG, lang);
                    }
                } else if (startTime > 0) {
                    lastRecordDuration += System.currentTimeMillis() - startTime;
                }
                // Every path that reaches this point restarts the timer and sets startTime to now.
                startRecordingDurationTask();
                break;
            // A paused recording expects the device to go idle after pauseRecord stopped it, so
            // isRecording is kept while paused.
            case IDLE:
            case START_FAILED:
                if (!isPaused) {
                    isRecording = false;
                }
                break;
            case STOPPED:
                // Close after the decode and write tasks already queued have run.
                FileOutputStream stoppedStream = tempPcmOutputStream;
                ExecutorService pendingReceive = receiveExecutor;
                Runnable closeTask = () -> {
                    if (!CardRecordModelImplIfRtasrAB.this.executorService.isShutdown()) {
                        CardRecordModelImplIfRtasrAB.this.executorService.execute(() -> closePcmOutputStream(stoppedStream));
                    }
                };
                if (pendingReceive != null && !pendingReceive.isShutdown()) {
                    pendingReceive.execute(closeTask);
                } else {
                    closeTask.run();
                }
                // On a pause, pauseRecord has already folded the time and notified listeners, so
                // only the decode queue is ended and isRecording stays true.
                if (isPaused) {
                    shutdownReceiveExecutor();
                    break;
                }

                // 停止录音
                isRecording = false;
                isPaused = false;

                // shutdown still runs the queued decode tasks and closeTask but accepts no new
                // ones; with the field set to null, dataListener drops any further buffers.
                shutdownReceiveExecutor();
                // 停止录音计时
                long currentTime = System.currentTimeMillis();
                if (startTime > 0) {
                    lastRecordDuration += (currentTime - startTime);
                    startTime = 0;
                }
                recordDuration = lastRecordDuration;
                stopRecordingDurationTask();
                notifyRecordDuration();
                lastRecordDuration = 0;

                if (recordStateCallback != null) {
                    recordStateCallback.onRecordEnd();
                }

                if (enableRealTimeTranscription && rtasrModel != null) {
                    rtasrModel.stopRTASR();
                }
                break;
        }
    };

    /**
     * 音频数据监听
     */
    private final IRecordCardDevice.IDataCallback<byte[]> dataListener = audioData -> {
        // Buffers that arrive while not recording or while paused are dropped before any thread
        // hop.
        if (audioData == null || audioData.length == 0 || !isRecording || isPaused) {
            return;
        }
        // receiveExecutor is null between a STOPPED and the next RUNNING.
        if (receiveExecutor == null) {
            return;
        }
        receiveExecutor.execute(() -> {

            // Buffers shorter than 10 bytes are skipped on the receive thread.
            if (audioData.length < 10) {
                return;
            }

            // decoderId is read once, so onClean zeroing the field cannot change the id in the
            // middle of this loop.
            long id = decoderId;
            if (id == 0) {
                LogUtil.error(TAG, "decoderId is invalid");
                return;
            }
            // 开始解码
            int chunkSize = 10 * 4;
            // 按 chunk 循环解码
            for (int i = 0; i < audioData.length; i += chunkSize) {
                // 获取当前的 chunk 数据
                byte[] chunkData = new byte[Math.min(chunkSize, audioData.length - i)];
                System.arraycopy(audioData, i, chunkData, 0, chunkData.length);
                // Each 40-byte chunk gets a 320-short output array, and the whole array is passed
                // on. Example: a 100-byte buffer is split into chunks of 40, 40 and 20 bytes,
                // giving three decode calls.
                short[] pcmData = new short[chunkSize * 8];
                AudioTool.decode(id, chunkData, chunkData.length, pcmData, pcmData.length, false);
                if (pcmDataCallback != null) {
                    pcmDataCallback.onPcmData(pcmData, pcmData.length);
                }
                // The same converted bytes go to transcription and to the file, in chunk order.
                byte[] processedData = AudioDataUtil.shortsToBytesByteBuffer(pcmData);
                if (enableRealTimeTranscription && rtasrModel != null) {
                    rtasrModel.writeAudioData(processedData);
                }
                // The write is queued on executorService, so file I/O happens off the receive
                // thread and in the same order.
                writePcmData(processedData, 0, processedData.length);
            }

        });
    };

    /**
     * Without a device the constructor stops early: no listeners, no decoder and no transcription
     * model, so the device-related methods do nothing.
     */
    public CardRecordModelImplIfRtasrAB() {
        executorService = Executors.newSingleThreadExecutor();

        recordCardDevice = AiOpenInterface.getInstance().getRecordCardDeviceImpl();
        if (recordCardDevice == null) {
            return;
        }
        recordCardDevice.setStateListener(stateListener);
        recordCardDevice.setRecordDataListener(dataListener);
        recordCardDevice.setDeviceCmdListener(deviceCmdListener);

        // Created with arguments 16000 and 1 once per instance and released in onClean.
        decoderId = AudioTool.createDecoder(16000, 1);

        if (!enableRealTimeTranscription) {
            return;
        }
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean oversea = SettingsManager.getInstance().isOversea();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        // 初始化转写模块，此处使用外部数据写入
        if (useMsTranslation) {
            rtasrModel = new RTASRModelImplMs();
        } else if (oversea) {
            if (useIflyApi) {
                rtasrModel = new RTASRModelImplIfApi();
            } else {
                // 国际版本转写
                rtasrModel = new RTASRModelImplIfOversea();
            }
        } else {
            // 国内版本转写
            rtasrModel = new RTASRModelImplIf();
        }
        // 设置转写结果监听
        rtasrModel.setRTASRListener(data -> {
            // Results are kept when the data state is 1, or when it is 2 and has a non-empty tag.
            // Each kept item is stamped with the current recordDuration.
            if (data.getDataState() == 1 ||
                    (data.getDataState() == 2 && !StringUtil.isNullOrEmpty(data.getTag()))) {
                String text = StringUtil.removeLeadingPunctuationAndSpaces(data.getData());
                // 去掉开头标点后为空则丢弃
                if (StringUtil.isNullOrEmpty(text)) {
                    return;
                }
                // A repeated pid overwrites the earlier text in both maps.
                recordPartMap.put(data.getPid(), new RecordPartListItem(data.getPid(), text, getRecordDuration(), data.getRole(), false));
                rtasrDataMap.put(data.getPid(), data);
            }
        });
        // 使用外部开启麦克风,写入音频数据
        rtasrModel.setUseExternalAudioData(true);
        // 设置是否启用区分话者功能
        rtasrModel.setVoiceSeparationEnable(true);
    }

    @Override
    public void onClean() {
        // Closes the current stream directly on the caller's thread, not through executorService.
        closePcmOutputStream();
        stopRecordingDurationTask();
        if (recordCardDevice != null) {
            recordCardDevice.onClean();
            recordCardDevice.setStateListener(null);
            recordCardDevice.setRecordDataListener(null);
            recordCardDevice.setDeviceCmdListener(null);
            recordCardDevice.setCallStateListener(null);
        }

        // 关闭线程池
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }

        if (receiveExecutor != null && !receiveExecutor.isShutdown()) {
            long id = decoderId;
            // Zeroing the id makes any decode task still queued return early; the one running
            // keeps its own copy, so the decoder is released only after it.
            decoderId = 0;
            // The destroy task is queued before shutdown, so it still runs after the tasks already
            // waiting.
            receiveExecutor.execute(() -> {
                if (id != 0) {
                    AudioTool.destroyDecoder(id);
                }
            });
            receiveExecutor.shutdown();
            receiveExecutor = null;
        }
        // With no live receive executor nothing can be decoding, so the decoder is released right
        // away.
        if (decoderId != 0) {
            AudioTool.destroyDecoder(decoderId);
            decoderId = 0;
        }
        // 重置状态标志
        isRecording = false;
        isPaused = false;
        recordDuration = 0;
        lastRecordDuration = 0;

        if (rtasrModel != null) {
            rtasrModel.onClean();
        }
    }

    @Override
    public void startRecord() {
        if (recordCardDevice != null) {
            recordCardDevice.startRecord();
        }
    }

    @Override
    public void stopRecord() {
        if (recordCardDevice != null) {
            recordCardDevice.stopRecord();
        }
    }

    @Override
    public void pauseRecord() {
        // Pausing is allowed only while recording and not already paused.
        if (!isRecording || isPaused) {
            return;
        }
        // Set before the device is stopped, so the STOPPED that follows takes the pause branch in
        // stateListener.
        isPaused = true;
        // 暂停录音计时
        stopRecordingDurationTask();
        // 更新已录制时长
        long currentTime = System.currentTimeMillis();
        if (startTime > 0) {
            lastRecordDuration += (currentTime - startTime);
            startTime = 0;
        }
        recordDuration = lastRecordDuration;
        notifyRecordDuration();

        // The device is stopped rather than paused; the next RUNNING is handled as a resume
        // because isPaused is set.
        if (recordCardDevice != null) {
            // 暂停时让设备停止录音
            recordCardDevice.stopRecord();
        }
        if (enableRealTimeTranscription && rtasrModel != null) {
            rtasrModel.stopRTASR();
        }

        if (recordStateCallback != null) {
            recordStateCallback.onRecordPause();
        }
    }

    @Override
    public void resumeRecord() {
        // Only asks the device to start; the file reopen and the new decode queue happen when
        // RUNNING arrives.
        if (!isRecording || !isPaused) {
            return;
        }
        // 继续开始录音
        if (recordCardDevice != null) {
            recordCardDevice.startRecord();
        }
        if (recordStateCallback != null) {
            recordStateCallback.onRecordResume();
        }
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public long getRecordDuration() {
        return recordDuration;
    }

    @Override
    public void setRecordStateCallback(IRecordStateCallback callback) {
        this.recordStateCallback = callback;
    }

    @Override
    public void setPcmDataCallback(IPcmDataCallback callback) {
        this.pcmDataCallback = callback;
    }

    @Override
    public void setRecordDurationCallback(IDataCallback<Long> callback) {
        this.recordDurationCallback = callback;
    }

    /**
     * Closing runs on executorService after any queued writes, so the reported file holds every
     * write queued before this call; null means there is no context or no file.
     */
    @Override
    public void getRecordFilePath(IDataCallback<String> callback) {
        if (callback == null) {
            return;
        }

        executorService.execute(() -> {
            closePcmOutputStream();
            if (ContextUtil.getAppContext() == null) {
                callback.onResult(null);
                return;
            }
            String path = tempPcmFilePath;
            File file = new File(path);
            if (file.exists()) {
                callback.onResult(path);
            } else {
                callback.onResult(null);
            }
        });
    }

    /**
     * Same lookup as getRecordFilePath, but the stream stays open, so writes may still be pending.
     */
    @Override
    public void getCurrentPcmFilePath(IDataCallback<String> callback) {
        if (callback == null) {
            return;
        }

        executorService.execute(() -> {
            if (ContextUtil.getAppContext() == null) {
                callback.onResult(null);
                return;
            }
            String path = tempPcmFilePath;
            File file = new File(path);
            if (file.exists()) {
                callback.onResult(path);
            } else {
                callback.onResult(null);
            }
        });
    }

    /**
     * Deletion is queued after any pending writes; tempPcmFilePath is left unchanged.
     */
    @Override
    public void cleanTempFile() {
        if (executorService == null || executorService.isShutdown()) {
            return;
        }

        executorService.execute(() -> {
            if (ContextUtil.getAppContext() == null) {
                return;
            }
            String path = tempPcmFilePath;
            File file = new File(path);
            if (file.exists()) {
                LogUtil.debug(TAG, "cleanTempFile result " + file.delete());
            }
        });
    }

    /**
     * Returns a copy of the entries in first-insertion order.
     */
    @Override
    public List<RecordPartListItem> getRecordPartList() {
        return new ArrayList<>(recordPartMap.values());
    }

    /**
     * Joins the raw text of each result with no separator, in pid first-insertion order.
     */
    @Override
    public String getOriginText() {
        StringBuilder sb = new StringBuilder();
        List<RTASRData> list = new ArrayList<>(rtasrDataMap.values());
        for (RTASRData data : list) {
            sb.append(data.getData());
        }
        return sb.toString();
    }

    @Override
    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public String getLang() {
        return lang;
    }

    @Override
    public void uiEnter() {
        if (recordCardDevice != null) {
            recordCardDevice.uiEnter();
        }
    }

    @Override
    public void uiExit() {
        if (recordCardDevice != null) {
            recordCardDevice.uiExit();
        }
    }

    @Override
    public boolean isCalling() {
        // Returns false when there is no device.
        return recordCardDevice != null && recordCardDevice.isCalling();
    }

    @Override
    public void setCallStateListener(IDataCallback<Boolean> listener) {
        if (recordCardDevice != null) {
            // The wrapper is installed even when listener is null; in that case it ignores the
            // call state.
            recordCardDevice.setCallStateListener(isCalling -> {
                if (listener != null) {
                    listener.onResult(isCalling);
                }
            });
        }
    }

    /**
     * Replaces any earlier timer and starts a new segment at now, so callers must fold the
     * previous segment first. The first tick fires at once, then one second after each tick ends.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        startTime = System.currentTimeMillis();

        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            if (isRecording && !isPaused) {
                long currentTime = System.currentTimeMillis();
                recordDuration = lastRecordDuration + (currentTime - startTime);
                notifyRecordDuration();
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * A tick that is already running may finish, but no new ticks start.
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    private void notifyRecordDuration() {
        if (recordDurationCallback != null) {
            recordDurationCallback.onResult(recordDuration);
        }
    }

    /**
     * append=false makes a new timestamped file and starts it empty; append=true reopens the
     * current path. Without a context no stream opens, and writes are skipped.
     */
    private void initPcmOutputStream(boolean append) {
        Context context = ContextUtil.getAppContext();
        if (context == null) {
            return;
        }
        // 新录音生成新文件
        if (!append) {
            tempPcmFilePath = context.getCacheDir() + File.separator + "temp_card_record_audio_" + System.currentTimeMillis() + ".pcm";
        }
        File tempPcmFile = new File(tempPcmFilePath);
        try {
            // A leftover file with the same name is deleted before a fresh recording.
            if (!append && tempPcmFile.exists()) {
                tempPcmFile.delete();
            }
            tempPcmOutputStream = new FileOutputStream(tempPcmFile, append);
            LogUtil.debug(TAG, "initPcmOutputStream append: " + append);
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    private void closePcmOutputStream() {
        if (tempPcmOutputStream == null) {
            return;
        }

        try {
            tempPcmOutputStream.close();
            tempPcmOutputStream = null;
            LogUtil.debug(TAG, "closePcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "closePcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * The field is cleared only if it still holds this stream, so a newer stream opened by a
     * resume is left open.
     */
    private void closePcmOutputStream(FileOutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
            LogUtil.debug(TAG, "closePcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "closePcmOutputStream error " + e.getMessage());
        }
        if (tempPcmOutputStream == stream) {
            tempPcmOutputStream = null;
        }
    }

    /**
     * A live executor is reused; a null or shut-down one is replaced.
     */
    private void initReceiveExecutor() {
        if (receiveExecutor == null || receiveExecutor.isShutdown()) {
            receiveExecutor = Executors.newSingleThreadExecutor();
        }
    }

    private void shutdownReceiveExecutor() {
        if (receiveExecutor != null && !receiveExecutor.isShutdown()) {
            receiveExecutor.shutdown();
            receiveExecutor = null;
        }
    }

    /**
     * After onClean shuts down executorService, the write is dropped.
     */
    private void writePcmData(byte[] pcmData, int offset, int length) {
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        executorService.execute(() -> {
            // Read when the task runs, so a write queued after a close finds null and is skipped.
            FileOutputStream outputStream = tempPcmOutputStream;
            if (outputStream == null) {
                return;
            }
            try {
                outputStream.write(pcmData, offset, length);
            } catch (IOException e) {
                LogUtil.error(TAG, "writePcmData error " + e.getMessage());
            }
        });
    }

}
