/*
 * Connects a card recording device to the CardRecordModel interface. The device reports state
 * changes, raw audio chunks and commands through the three listeners registered in the
 * constructor. A single-thread receive executor cuts each audio chunk into 40-byte pages and
 * decodes each page to 320 PCM samples. Those samples go to the PCM callback and to a second
 * single-thread executor that owns the temp PCM file stream. isRecording is set only by device
 * state reports, and isPaused is set by pauseRecord and cleared by a RUNNING report. A scheduled
 * task recomputes the elapsed time each second from the accumulated segment time plus the running
 * segment.
 */
package com.selviro.ai.model;

import android.content.Context;

import com.bluetrum.abaudiotool.AudioTool;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.openinterface.IRecordCardDevice;
import com.selviro.ai.util.AudioDataUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * CardRecordModel的卡片实现类
 * 对接IRecordCardDevice
 */
public class CardRecordModelImplIf implements CardRecordModel {
    private static final String TAG = "CardRecordModelImpl";
    private static final String TEMP_AUDIO_PCM_NAME = "temp_card_record_audio.pcm";

    /**
     * Null when AiOpenInterface supplies no device. Each method that touches it checks for null
     * first.
     */
    private final IRecordCardDevice recordCardDevice;

    /**
     * This default path is used until the first fresh stream opening replaces it with a
     * timestamped name. The path queries and cleanTempFile read whatever value is current when
     * their task runs.
     */
    private String tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
    private IRecordStateCallback recordStateCallback;
    private IPcmDataCallback pcmDataCallback;
    private IDataCallback<Long> recordDurationCallback;

    /**
     * isRecording covers the whole session, including paused spans, and pauseRecord only sets
     * isPaused while isRecording is true. Both flags are volatile because the decode thread and
     * the timer thread read them.
     */
    private volatile boolean isRecording = false;
    private volatile boolean isPaused = false;
    /**
     * recordDuration is the total in milliseconds reported to the callback. lastRecordDuration
     * holds the milliseconds from finished segments, and startTime marks the running segment, with
     * 0 meaning none.
     */
    private volatile long recordDuration = 0;
    private long lastRecordDuration = 0;
    // 记录当前片段的开始时间（用于精准计时）
    private long startTime = 0;

    /**
     * Opened and written only from tasks on executorService, so writes keep their arrival order.
     * onClean closes it on the caller's thread.
     */
    private FileOutputStream tempPcmOutputStream;

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Serializes stream opening, every PCM write, closing and the path queries. A path query
     * therefore runs after every write queued before it.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Created when a recording begins or resumes and shut down on STOPPED. dataListener drops
     * chunks while it is null.
     */
    private ExecutorService receiveExecutor;
    /**
     * Native decoder handle. The value 0 means there is none, and decode tasks then skip.
     */
    private long decoderId = 0;

    public CardRecordModelImplIf() {
        recordCardDevice = AiOpenInterface.getInstance().getRecordCardDeviceImpl();

        // With no device, no listener is registered and decoderId stays 0.
        if (recordCardDevice == null) {
            return;
        }
        // 设置监听
        recordCardDevice.setStateListener(stateListener);
        recordCardDevice.setRecordDataListener(dataListener);
        recordCardDevice.setDeviceCmdListener(deviceCmdListener);
        // 初始化解码器
        decoderId = AudioTool.createDecoder(16000, 1);
    }

    @Override
    public void onClean() {
        // Write tasks that run after this find a null stream and return without writing.
        closePcmOutputStream();
        // 停止计时定时器
        stopRecordingDurationTask();

        if (recordCardDevice != null) {
            recordCardDevice.onClean();
            recordCardDevice.setStateListener(null);
            recordCardDevice.setRecordDataListener(null);
            recordCardDevice.setDeviceCmdListener(null);
            recordCardDevice.setCallStateListener(null);
        }
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        if (receiveExecutor != null && !receiveExecutor.isShutdown()) {
            // The field is zeroed before the release task is queued, so the direct destroy below
            // is skipped and the handle is released only once.
            long id = decoderId;
            decoderId = 0;
            // 排在已提交的解码任务之后释放解码器
            receiveExecutor.execute(() -> {
                if (id != 0) {
                    AudioTool.destroyDecoder(id);
                }
            });
            receiveExecutor.shutdown();
            receiveExecutor = null;
        }
        // Reached when no live receive executor exists, for example after STOPPED shut it down.
        // The decoder is then destroyed at once.
        if (decoderId != 0) {
            AudioTool.destroyDecoder(decoderId);
            decoderId = 0;
        }
        isRecording = false;
        isPaused = false;
        recordDuration = 0;
        lastRecordDuration = 0;
    }

    @Override
    public void startRecord() {
        if (recordCardDevice != null) {
            // Only sends the command. The flags, the file and the timer are set up when the device
            // reports RUNNING.
            recordCardDevice.startRecord();
        }
    }

    @Override
    public void stopRecord() {
        if (recordCardDevice != null) {
            // The end-of-recording bookkeeping happens in the STOPPED handler.
            recordCardDevice.stopRecord();
        }
    }

    @Override
    public void pauseRecord() {
        // Repeated pause calls return here, so segment time is not added twice.
        if (!isRecording || isPaused) {
            return;
        }

        // 标记暂停状态
        isPaused = true;
        // 停止计时
        stopRecordingDurationTask();
        // 计算并累加当前片段的录制时长
        long currentTime = System.currentTimeMillis();
        // Nothing is added when no segment is being timed. Example: with 5000 ms accumulated and a
        // segment started 3000 ms ago, the total becomes 8000.
        if (startTime > 0) {
            lastRecordDuration += currentTime - startTime;
            startTime = 0; // 重置开始时间
        }
        // 同步总录制时长
        recordDuration = lastRecordDuration;
        notifyRecordDuration();
        // 停止设备录音
        if (recordCardDevice != null) {
            // Because isPaused is already true, the resulting STOPPED report closes the file and
            // the receive executor but keeps the session alive.
            recordCardDevice.stopRecord();
        }
    }

    @Override
    public void resumeRecord() {
        // isPaused stays true until the device reports RUNNING. That handler reopens the file in
        // append mode and restarts the timer.
        if (!isRecording || !isPaused) {
            return;
        }
        // 恢复录音指令
        if (recordCardDevice != null) {
            recordCardDevice.startRecord();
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
    public void setLang(String lang) {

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

    @Override
    public void getRecordFilePath(IDataCallback<String> callback) {
        if (callback == null) {
            return;
        }
        executorService.execute(() -> {
            // Runs after every earlier queued write, then closes the stream. Later writes are
            // dropped until a RUNNING report reopens it.
            closePcmOutputStream();
            Context context = ContextUtil.getAppContext();
            if (context == null) {
                callback.onResult(null);
                return;
            }
            // The result is null when there is no app context or when no file exists at the
            // current path.
            String pcmFilePath = tempPcmFilePath;
            File pcmFile = new File(pcmFilePath);
            if (pcmFile.exists()) {
                callback.onResult(pcmFilePath);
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
        // Unlike getRecordFilePath, this leaves the stream open, so the reported file may still be
        // growing.
        executorService.execute(() -> {
            Context context = ContextUtil.getAppContext();
            if (context == null) {
                callback.onResult(null);
                return;
            }
            String pcmFilePath = tempPcmFilePath;
            File pcmFile = new File(pcmFilePath);
            if (pcmFile.exists()) {
                callback.onResult(pcmFilePath);
            } else {
                callback.onResult(null);
            }
        });
    }

    @Override
    public void cleanTempFile() {
        if (executorService != null && !executorService.isShutdown()) {
            // Queued behind pending writes and closes. It removes only the file at the path that
            // is current when the task runs.
            executorService.execute(() -> {
                Context context = ContextUtil.getAppContext();
                if (context == null) {
                    return;
                }
                File pcmFile = new File(tempPcmFilePath);
                if (pcmFile.exists()) {
                    boolean ret = pcmFile.delete();
                    LogUtil.debug(TAG, "cleanTempFile result " + ret);
                }
            });
        }
    }

    @Override
    public List<RecordPartListItem> getRecordPartList() {
        return new ArrayList<>();
    }

    @Override
    public String getOriginText() {
        return "";
    }

    @Override
    public String getLang() {
        return "";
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
    public void setCallStateListener(IDataCallback<Boolean> callback) {
        if (recordCardDevice != null) {
            // The wrapper ignores reports when the given callback is null. onClean clears this
            // listener on the device.
            recordCardDevice.setCallStateListener(isCalling -> {
                if (callback != null) {
                    callback.onResult(isCalling);
                }
            });
        }
    }

    // 开始计时（适配暂停/继续）
    private void startRecordingDurationTask() {
        // 防重复启动：如果已有计时器在运行，先关闭
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            // Shutting down any previous timer keeps a single periodic task writing
            // recordDuration.
            scheduledExecutorService.shutdown();
        }

        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // 记录开始时间（用于精准计算）
        startTime = System.currentTimeMillis();

        // 每秒更新一次录制时长
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            // 仅在录音中且未暂停时更新时长
            if (isRecording && !isPaused) {
                // 计算当前总时长：累计时长（历史）+ 当前片段时长（现在-开始）
                long currentTime = System.currentTimeMillis();
                // Example: 4000 ms from earlier segments plus a segment started 2500 ms ago
                // reports 6500. The initial delay of 0 gives an immediate first tick.
                recordDuration = lastRecordDuration + (currentTime - startTime);
                notifyRecordDuration();
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    // 停止计时
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            // shutdown stops further periodic runs, although a tick that is already running may
            // notify once more. Nulling the field makes the next start create a new executor.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    // 通知录制时长
    private void notifyRecordDuration() {
        // Runs on the timer thread or on the thread that called pause or delivered STOPPED.
        if (recordDurationCallback != null) {
            recordDurationCallback.onResult(recordDuration);
        }
    }

    private void initPcmOutputStream(boolean append) {
        Context context = ContextUtil.getAppContext();
        if (context == null) {
            // Without a context no stream is opened, so the writes that follow are dropped.
            return;
        }
        // A fresh recording gets a new timestamped path. Append mode keeps the current path so the
        // same file continues after a pause.
        if (!append) {
            tempPcmFilePath = context.getCacheDir() + File.separator + "temp_card_record_audio_" + System.currentTimeMillis() + ".pcm";
        }
        File file = new File(tempPcmFilePath);
        try {
            if (!append && file.exists()) {
                file.delete();
            }
            // If opening throws, the field is left unchanged and the error is only logged.
            tempPcmOutputStream = new FileOutputStream(file, append);
            LogUtil.debug(TAG, "initPcmOutputStream append = " + append);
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
            // The field is nulled only when close succeeds. On IOException it keeps the old
            // stream.
            tempPcmOutputStream = null;
            LogUtil.debug(TAG, "closePcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "closePcmOutputStream error " + e.getMessage());
        }
    }

    private void initReceiveExecutor() {
        // Recreated after STOPPED shut it down, so every started or resumed segment gets a live
        // decode thread.
        if (receiveExecutor == null || receiveExecutor.isShutdown()) {
            receiveExecutor = Executors.newSingleThreadExecutor();
        }
    }

    private void shutdownReceiveExecutor() {
        if (receiveExecutor != null && !receiveExecutor.isShutdown()) {
            // Tasks already queued still run. Nulling the field makes dataListener drop chunks
            // that arrive afterwards.
            receiveExecutor.shutdown();
            receiveExecutor = null;
        }
    }

    private void writePcmData(byte[] data, int off, int len) {
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        // The write runs later, so the array must not change after this call. Every caller here
        // passes a freshly built array.
        executorService.execute(() -> {
            if (tempPcmOutputStream == null) {
                return;
            }
            try {
                tempPcmOutputStream.write(data, off, len);
            } catch (IOException e) {
                LogUtil.error(TAG, "writePcmData error " + e.getMessage());
            }
        });
    }

    // 设备指令：1 开始录音，2 结束录音
    private final IRecordCardDevice.IDeviceCmd deviceCmdListener = deviceCmd -> {
        // Any other command value is ignored.
        if (deviceCmd == 1) {
            startRecord();
        } else if (deviceCmd == 2) {
            stopRecord();
        }
    };

    private final IRecordCardDevice.IDataCallback<StateInfo> stateListener = stateInfo -> {
        LogUtil.debug(TAG, "stateInfo " + stateInfo.toString());
        State state = stateInfo.getState();
        switch (state) {
            // These reports end the session only when not paused, so a paused session stays
            // resumable. They neither stop the timer nor fire onRecordEnd.
            case START_FAILED:
            case IDLE:
                if (!isPaused) {
                    isRecording = false;
                }
                break;
            case RUNNING:
                // Resuming after a pause keeps lastRecordDuration and onRecordStart is not called
                // again. A RUNNING report while already recording and not paused keeps the time
                // counted so far and restarts the timer.
                if (isPaused) {
                    isPaused = false;
                    // Queued before initReceiveExecutor runs, so the file is open before the first
                    // write of this segment.
                    executorService.execute(() -> initPcmOutputStream(true));
                    initReceiveExecutor();
                } else if (!isRecording) {
                    isRecording = true;
                    isPaused = false;
                    lastRecordDuration = 0;
                    // Both this open and the decode thread are created before onRecordStart fires.
                    executorService.execute(() -> initPcmOutputStream(false));
                    initReceiveExecutor();
                    if (recordStateCallback != null) {
                        recordStateCallback.onRecordStart();
                    }
                } else if (startTime > 0) {
                    // Example: with a segment started 10000 ms ago and nothing accumulated,
                    // lastRecordDuration becomes 10000 before the timer resets startTime.
                    lastRecordDuration += System.currentTimeMillis() - startTime;
                }
                startRecordingDurationTask();
                break;
            case STOPPED:
                if (isPaused) {
                    // 暂停状态下收到停止指令，不触发录制结束逻辑
                    executorService.execute(this::closePcmOutputStream);
                    shutdownReceiveExecutor();
                } else {
                    // 正常结束录制
                    isRecording = false;
                    isPaused = false;
                    executorService.execute(this::closePcmOutputStream);
                    shutdownReceiveExecutor();

                    // 最终计算总时长：把最后一个片段的时长也加上
                    long currentTime = System.currentTimeMillis();
                    // Example: 8000 ms from earlier segments plus 2500 ms in the last one gives a
                    // final 10500, reported before onRecordEnd.
                    if (startTime > 0) {
                        lastRecordDuration += currentTime - startTime;
                        startTime = 0;
                    }
                    // 同步最终时长
                    recordDuration = lastRecordDuration;
                    // Stopped before the final notify, so no periodic ticks follow the final
                    // value.
                    stopRecordingDurationTask();
                    notifyRecordDuration();

                    // 重置时长（为下次录制准备）
                    lastRecordDuration = 0;

                    if (recordStateCallback != null) {
                        recordStateCallback.onRecordEnd();
                    }
                }
                break;
        }
    };

    private final IRecordCardDevice.IDataCallback<byte[]> dataListener = data -> {
        if (data == null || data.length == 0) {
            return;
        }
        // Chunks are dropped outside an active, unpaused recording and whenever no receive
        // executor exists.
        if (!isRecording) {
            return;
        }
        if (isPaused) {
            return;
        }
        ExecutorService executor = receiveExecutor;
        if (executor == null) {
            return;
        }
        executor.execute(() -> {
            // Chunks shorter than 10 bytes are skipped whole.
            if (data.length < 10) {
                return;
            }

            // Read when the task runs, so a task that runs after onClean zeroed the handle sees 0
            // and skips decoding.
            long id = decoderId;
            if (id == 0) {
                LogUtil.error(TAG, "decoderId is invalid");
                return;
            }

            int offset = 0;
            while (offset < data.length) {
                // Example: a 100-byte chunk gives pages at offsets 0, 40 and 80 with sizes 40, 40
                // and 20. Each page still yields a 320-sample buffer.
                int pageSize = 40;
                int nextOffset = offset + pageSize;
                int currentPageSize = Math.min(nextOffset, data.length) - offset;
                byte[] pageBuf = new byte[currentPageSize];
                System.arraycopy(data, offset, pageBuf, 0, currentPageSize);

                // A new buffer per page holds 320 shorts, or 640 bytes. At the 16000 rate given to
                // createDecoder that is 20 ms of audio.
                short[] pcmBuf = new short[320];
                // All 320 samples are forwarded and written, whatever the decoder returns.
                AudioTool.decode(id, pageBuf, currentPageSize, pcmBuf, 320, false);
                if (pcmDataCallback != null) {
                    pcmDataCallback.onPcmData(pcmBuf, 320);
                }
                byte[] pcmData = AudioDataUtil.shortsToBytesByteBuffer(pcmBuf);

                // The bytes are queued on executorService, so pages reach the file in decode
                // order.
                writePcmData(pcmData, 0, pcmData.length);
                // Advancing by pageSize rather than by currentPageSize still ends the loop after
                // the short last page.
                offset += pageSize;
            }
        });
    };
}
