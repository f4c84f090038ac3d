/*
 * Records audio from a card device into a PCM cache file and, when the setting is on, streams the
 * same audio to a real-time transcription model picked from the settings. The device drives the
 * session through three listeners. Key commands call start, stop, pause and resume. State reports
 * flip the recording and paused flags, open or close the file and start or stop the duration
 * timer. Audio chunks are handed to a receive thread and then to a single write thread, which also
 * opens, closes and queries the file, so file work runs in submission order. Transcription results
 * are stored by pid for the part list and the origin text.
 */
package com.selviro.ai.model;

import android.content.Context;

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
 * 卡片录音模型实现，根据设置选择实时语音转写服务
 */
public class CardRecordModelImplIfRtasrJL implements CardRecordModel {
    private static final String TAG = "CardRecordModelImplIfRtasrJL";
    /**
     * Base name only: each new session builds a timestamped file name from it in
     * initPcmOutputStream, and the unsuffixed path below is what the path methods see before any
     * session.
     */
    private static final String TEMP_AUDIO_PCM_NAME = "temp_card_record_audio.pcm";

    /**
     * 是否启用实时转写
     */
    private final boolean enableRealTimeTranscription;

    /**
     * 临时 PCM 文件路径
     */
    private String tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;

    /**
     * 当前语言
     */
    private String lang;

    /**
     * 设备接口
     */
    private final IRecordCardDevice recordCardDevice;

    /**
     * 接收音频数据的执行器
     */
    private ExecutorService receiveExecutor;
    /**
     * 录音时长（毫秒）
     */
    private volatile long recordDuration = 0;

    /**
     * 上一次录音时长（毫秒）
     */
    private long lastRecordDuration = 0;

    /**
     * 录音开始时间
     */
    private long startTime = 0;

    /**
     * 是否正在录音
     */
    private volatile boolean isRecording = false;

    /**
     * 是否暂停录音
     */
    private volatile boolean isPaused = false;

    /**
     * Single thread for every file task (open, write, close, path lookup, delete), so a close
     * queued after writes runs only once they finish; it is final, so once onClean shuts it down
     * the instance can no longer write.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Recreated on each RUNNING report by startRecordingDurationTask and dropped on pause or stop.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * 音频数据写入文件输出流
     */
    private FileOutputStream tempPcmOutputStream;

    /**
     * 用于存储转写部分列表
     */
    private final Map<String, RecordPartListItem> recordPartMap;

    /**
     * 用于存储转写数据
     */
    private final Map<String, RTASRData> rtasrDataMap;

    /**
     * 实时语音转写模型 （未启用实时转写时为空）
     */
    private RTASRModel rtasrModel;

    private final IRecordCardDevice.IDeviceCmd deviceCmdListener;

    private final IRecordCardDevice.IDataCallback<StateInfo> stateListener;

    private final IRecordCardDevice.IDataCallback<byte[]> dataListener;

    private IRecordStateCallback recordStateCallback;
    private IPcmDataCallback pcmDataCallback;
    private IDataCallback<Long> recordDurationCallback;

    /**
     * Reads the transcription setting once, so changing it later needs a new instance; if the
     * device is missing, no listeners are attached and every device call below is skipped.
     */
    public CardRecordModelImplIfRtasrJL() {
        //是否启用实时转写
        this.enableRealTimeTranscription = SettingsManager.getInstance().isEnableCardRecordRealTimeTranscription();
        // Insertion-ordered and keyed by pid: a later result with the same pid replaces the value
        // but keeps its first position.
        recordPartMap = new LinkedHashMap<>();
        rtasrDataMap = new LinkedHashMap<>();
        // 设备按键命令：1 开始，2 停止，3 暂停，4 继续
        deviceCmdListener = keyCode -> {
            // Key 1 acts as a toggle: while paused it resumes instead of starting a new session.
            if (keyCode == 1) {
                if (isPaused) {
                    resumeRecord();
                } else {
                    startRecord();
                }
            } else if (keyCode == 3) {
                pauseRecord();
            } else if (keyCode == 4) {
                resumeRecord();
            } else if (keyCode == 2) {
                // Clearing the pause flag before stopping makes the STOPPED report take the full
                // stop path instead of the paused one.
                isPaused = false;
                stopRecord();
            }
        };
        // isRecording is set only here, from device reports, not in startRecord, so a start counts
        // only once the device reports RUNNING.
        stateListener = stateInfo -> {
            LogUtil.debug(TAG, "stateInfo " + stateInfo.toString());
            State state = stateInfo.getState();
            switch (state) {
                case IDLE:
                case START_FAILED:
                    // While paused, an IDLE or START_FAILED report does not end the session.
                    if (!isPaused) {
                        isRecording = false;
                    }
                    break;
                case RUNNING:
                    // RUNNING after a pause: the session carries on, with the same file reopened
                    // in append mode and transcription restarted only if it is not already
                    // running.
                    if (isPaused) {
                        isPaused = false;
                        //刷新输出流
                        executorService.execute(() -> initPcmOutputStream(true));
                        initReceiveExecutor();
                        if (enableRealTimeTranscription) {
                            if (rtasrModel != null && !rtasrModel.isRTASRRunning()) {
                                rtasrModel.startRTASR(TAG, lang);
                            }
                        }
                    } else if (!isRecording) {
                        // RUNNING with no session open: a new session, so the banked time and both
                        // result maps start empty.
                        isRecording = true;
                        isPaused = false;
                        //清零计时
                        lastRecordDuration = 0;
                        rtasrDataMap.clear();
                        recordPartMap.clear();
                        //刷新输出流
                        executorService.execute(() -> initPcmOutputStream(false));
                        initReceiveExecutor();
                        //通知状态
                        if (recordStateCallback != null) {
                            recordStateCallback.onRecordStart();
                        }
                        //连接外部语音转写
                        if (enableRealTimeTranscription) {
                            if (rtasrModel != null) {
                                rtasrModel.startRTASR(TAG, lang);
                            }
                        }
                    } else if (startTime > 0) {
                        // A repeated RUNNING report mid-session banks the time since startTime
                        // before the timer resets it, e.g. 5000 banked plus 2000 elapsed gives
                        // 7000.
                        lastRecordDuration += System.currentTimeMillis() - startTime;
                    }
                    // Every RUNNING path restarts the timer, which sets startTime to now.
                    startRecordingDurationTask();
                    break;
                case STOPPED:
                    // Stopped while paused: only release the file and receive thread. The duration
                    // was already banked in pauseRecord, and the session stays open.
                    // The stream is closed on the write executor, after the writes already queued;
                    // after onClean it is closed already.
                    if (isPaused) {
                        // The isShutdown check skips the close after onClean, which has closed the
                        // stream itself.
                        if (!executorService.isShutdown()) executorService.execute(this::closePcmOutputStream);
                        shutdownReceiveExecutor();
                    } else {
                        isRecording = false;
                        isPaused = false;
                        //关闭输出流
                        if (!executorService.isShutdown()) executorService.execute(this::closePcmOutputStream);
                        shutdownReceiveExecutor();
                        //处理计时
                        long currentTimeMillis = System.currentTimeMillis();
                        // Final total: e.g. 7000 banked plus 1500 since the last start gives
                        // recordDuration 7000 + 1500 = 8500, which is published once before the
                        // counter resets.
                        if (startTime > 0) {
                            lastRecordDuration += (currentTimeMillis - startTime);
                            startTime = 0;
                        }
                        recordDuration = lastRecordDuration;
                        stopRecordingDurationTask();
                        notifyRecordDuration();
                        lastRecordDuration = 0;
                        //通知状态
                        if (recordStateCallback != null) {
                            recordStateCallback.onRecordEnd();
                        }
                        //断开外部语音转写
                        if (enableRealTimeTranscription) {
                            if (rtasrModel != null) {
                                rtasrModel.stopRTASR();
                            }
                        }
                    }
                default:
                    break;
            }
        };
        // Runs on whatever thread the device uses; it only filters and hands off, so the device
        // callback is not held up by conversion or file work.
        dataListener = bytes -> {
            if (bytes == null || bytes.length == 0) {
                return;
            }
            // Chunks that arrive while paused or outside a session are dropped, not buffered.
            if (!isRecording || isPaused) {
                return;
            }
            if (receiveExecutor == null) {
                return;
            }
            // The receive thread keeps the chunks in arrival order; it is replaced on each start
            // or resume and shut down on stop.
            receiveExecutor.execute(() -> {
                // Chunks under 10 bytes are dropped on every path, including the file.
                if (bytes.length < 10) {
                    return;
                }
                if (pcmDataCallback != null) {
                    // Little-endian pairs of bytes become shorts, so the count passed on is half
                    // the byte count.
                    short[] sArr = AudioDataUtil.bytesToShortsByteBuffer(bytes);
                    pcmDataCallback.onPcmData(sArr, sArr.length);
                }
                //写入实时转写
                if (enableRealTimeTranscription) {
                    //Write audio data to rtasrModel
                    if (rtasrModel != null) {
                        rtasrModel.writeAudioData(bytes);
                    }
                }
                // Does not write here: it queues the write on the file thread, behind any pending
                // open or close.
                writePcmData(bytes, 0, bytes.length);
            });
        };
        AiOpenInterface aiOpenInterface = AiOpenInterface.getInstance();
        recordCardDevice = aiOpenInterface.getRecordCardDeviceImpl();
        if (recordCardDevice == null) {
            return;
        }
        recordCardDevice.setStateListener(stateListener);
        recordCardDevice.setRecordDataListener(dataListener);
        recordCardDevice.setDeviceCmdListener(deviceCmdListener);
        if (!enableRealTimeTranscription) {
            return;
        }
        //实时语音转写配置
        //根据设置选择实时语音转写服务
        boolean isUseMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
        // Microsoft service wins over every other flag; otherwise overseas uses the iFLYTEK API or
        // the overseas variant, and domestic uses the default one.
        if(isUseMsTranslation){
            rtasrModel = new RTASRModelImplMs();
        }else{
            if (isOversea) {
                if (isUseIflyApi) {
                    rtasrModel = new RTASRModelImplIfApi();
                } else {
                    rtasrModel = new RTASRModelImplIfOversea();
                }
            } else {
                rtasrModel = new RTASRModelImplIf();
            }
        }
        //设置监听器
        rtasrModel.setRTASRListener(rtasrData -> {
            // Accepts data state 1 always, and state 2 only when it carries a tag; any other
            // result is ignored.
            if (rtasrData.getDataState() == 1 || (rtasrData.getDataState() == 2 && !StringUtil.isNullOrEmpty(rtasrData.getTag()))) {
                String data = StringUtil.removeLeadingPunctuationAndSpaces(rtasrData.getData());
                if (StringUtil.isNullOrEmpty(data)) {
                    return;
                }
                // The part's time is the duration at the moment the result arrives, not when the
                // speech was spoken.
                recordPartMap.put(rtasrData.getPid(), new RecordPartListItem(rtasrData.getPid(), data, getRecordDuration(), rtasrData.getRole(), false));
                rtasrDataMap.put(rtasrData.getPid(), rtasrData);
            }
        });
        //使用外部传入的音频数据
        rtasrModel.setUseExternalAudioData(true);
        //开启说话人分离
        rtasrModel.setVoiceSeparationEnable(true);
    }

    @Override
    public void onClean() {
        // Closed directly on the calling thread, not queued, so it may run while writes are still
        // pending.
        closePcmOutputStream();
        stopRecordingDurationTask();
        if (recordCardDevice != null) {
            recordCardDevice.onClean();
            recordCardDevice.setStateListener(null);
            recordCardDevice.setRecordDataListener(null);
            recordCardDevice.setDeviceCmdListener(null);
            recordCardDevice.setCallStateListener(null);
        }
        // Shutting down the final write executor makes this instance unusable for later recording.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        if (receiveExecutor != null && !receiveExecutor.isShutdown()) {
            receiveExecutor.shutdown();
            receiveExecutor = null;
        }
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
        // With transcription on, a language is required; without one the device is never started
        // and the UI is asked to pick.
        if (enableRealTimeTranscription) {
            if (StringUtil.isNullOrEmpty(lang)) {
                if (recordStateCallback != null) {
                    recordStateCallback.onNeedSelectLang();
                }
                return;
            }
        }
        if (recordCardDevice != null) {
            // Only asks the device; the session opens when the device reports RUNNING.
            recordCardDevice.startRecord();
        }
    }

    @Override
    public void stopRecord() {
        if (recordCardDevice != null) {
            // Clearing the pause flag first makes the STOPPED state take the full stop path.
            isPaused = false;
            recordCardDevice.stopRecord();
        }
    }

    @Override
    public void pauseRecord() {
        pauseRecord(false);
    }

    /**
     * Banks the elapsed time and stops transcription, but keeps the file and session so that
     * resume appends.
     */
    private void pauseRecord(boolean isNeedStopDeviceRecord) {
        if (!isRecording || isPaused) {
            return;
        }
        // Set before the device calls, so a STOPPED report they trigger takes the paused path and
        // keeps the session open.
        isPaused = true;
        //处理计时
        stopRecordingDurationTask();
        long currentTimeMillis = System.currentTimeMillis();
        if (startTime > 0) {
            lastRecordDuration += (currentTimeMillis - startTime);
            startTime = 0;
        }
        //通知时长
        recordDuration = lastRecordDuration;
        notifyRecordDuration();
        if (recordCardDevice != null) {
            if (isNeedStopDeviceRecord) {
                recordCardDevice.stopRecord();
            }
            // The public pauseRecord passes false, so the device is paused but not stopped.
            recordCardDevice.pauseRecord();
        }
        //断开实时转写
        if (enableRealTimeTranscription) {
            if (rtasrModel != null) {
                rtasrModel.stopRTASR();
            }
        }
        //通知状态
        if (recordStateCallback != null) {
            recordStateCallback.onRecordPause();
        }
    }

    @Override
    public void resumeRecord() {
        resumeRecord(true);
    }

    private void resumeRecord(boolean isNeedStartDeviceRecord) {
        // The pause flag is not cleared here; the RUNNING report from the device clears it and
        // reopens the file.
        if (!isRecording || !isPaused) {
            return;
        }
        if (recordCardDevice != null) {
            if (isNeedStartDeviceRecord) {
                // The public resumeRecord passes true, so the device is started before it is
                // resumed.
                recordCardDevice.startRecord();
            }
            recordCardDevice.resumeRecord();
        }
        //通知状态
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
        pcmDataCallback = callback;
    }

    @Override
    public void setRecordDurationCallback(IDataCallback<Long> callback) {
        recordDurationCallback = callback;
    }

    @Override
    public void getRecordFilePath(IDataCallback<String> callback) {
        if (callback == null) {
            return;
        }
        executorService.execute(() -> {
            // Closing first makes sure every queued write has reached the file before the path is
            // handed out; it stays closed until the next RUNNING.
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

    @Override
    public void getCurrentPcmFilePath(IDataCallback<String> callback) {
        if (callback == null) {
            return;
        }
        // Unlike getRecordFilePath this leaves the stream open, so the file may still be growing.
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

    @Override
    public void cleanTempFile() {
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        executorService.execute(() -> {
            if (ContextUtil.getAppContext() == null) {
                return;
            }
            // Only the current session's file is deleted; earlier timestamped files stay in the
            // cache.
            File file = new File(tempPcmFilePath);
            if (file.exists()) {
                boolean delete = file.delete();
                LogUtil.debug(TAG, "cleanTempFile result " + delete);
            }
        });
    }

    @Override
    public List<RecordPartListItem> getRecordPartList() {
        // Returns a copy in pid first-arrival order, so callers cannot change the map.
        return new ArrayList<>(recordPartMap.values());
    }

    @Override
    public String getOriginText() {
        StringBuilder originText = new StringBuilder();
        // Joins the raw texts in first-arrival order with no separator, without the punctuation
        // trimming used for the part list.
        List<RTASRData> rtasrDataList = new ArrayList<>(rtasrDataMap.values());
        for (RTASRData rtasrData : rtasrDataList) {
            originText.append(rtasrData.getData());
        }
        return originText.toString();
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
        return recordCardDevice != null && recordCardDevice.isCalling();
    }

    @Override
    public void setCallStateListener(IDataCallback<Boolean> callback) {
        if (recordCardDevice != null) {
            // The wrapper lets a null callback be passed without the device seeing null.
            recordCardDevice.setCallStateListener(aBoolean -> {
                if (callback != null) {
                    callback.onResult(aBoolean);
                }
            });
        }
    }

    /**
     * Any running timer is shut down first, so only one ticks at a time.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        startTime = System.currentTimeMillis();
        // First tick at once, then every second: with 5000 banked and 3000 since startTime it
        // reports 8000; ticks while paused change nothing.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            if (isRecording && !isPaused) {
                long currentTimeMillis = System.currentTimeMillis();
                recordDuration = lastRecordDuration + (currentTimeMillis - startTime);
                notifyRecordDuration();
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * The field is cleared only when a running timer was found.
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

    private void initPcmOutputStream(boolean isContinue) {
        Context context = ContextUtil.getAppContext();
        if (context == null) {
            return;
        }
        if (!isContinue) {
            // For example, a start at time T gives temp_card_record_audio_T.pcm in the cache dir.
            tempPcmFilePath = context.getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME.replace(".pcm", "") + "_" + System.currentTimeMillis() + ".pcm";
        }
        File file = new File(tempPcmFilePath);
        try {
            if (!isContinue && file.exists()) {
                file.delete();
            }
            // Append only on resume; on failure the old stream stays null and later writes are
            // dropped.
            tempPcmOutputStream = new FileOutputStream(file, isContinue);
            LogUtil.debug(TAG, "initPcmOutputStream append: " + isContinue);
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * The field is cleared only after a successful close.
     */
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

    private void initReceiveExecutor() {
        // Makes a new thread only when none exists or the old one was shut down.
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

    private void writePcmData(byte[] data, int offset, int length) {
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        executorService.execute(() -> {
            // Read at run time, so writes queued behind a close find null and are dropped.
            FileOutputStream outputStream = tempPcmOutputStream;
            if (outputStream == null) {
                return;
            }
            try {
                outputStream.write(data, offset, length);
            } catch (IOException e) {
                LogUtil.error(TAG, "writePcmData error " + e.getMessage());
            }
        });
    }
}
