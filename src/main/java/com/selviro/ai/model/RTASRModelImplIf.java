/*
 * Runs real-time speech recognition, with optional translation, by feeding PCM audio into an RTASR
 * engine session and turning each engine result into an RTASRData for the text listener. Audio
 * comes either from a bound AudioRecordService or, in external mode, from writeAudioData. Both
 * paths also copy the bytes into a temporary PCM file that getAudioFile later converts to AAC.
 * Start, stop, external writes and conversion all run on one single-thread executor, so they
 * execute in submission order. A separate scheduled executor ticks the recording duration, and the
 * volatile isASRRunning and isPause flags, shared across threads, decide whether audio reaches the
 * engine.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.response.RTASRRawData;
import com.selviro.ai.data.response.RTASRRawResult;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.StringUtil;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * After onClean shuts the executor down, stopRTASR returns without doing anything.
 */
public class RTASRModelImplIf implements RTASRModel {
    /**
     * Used as the log tag and as the source field of every ErrorMsg this class raises.
     */
    public static final String TAG = "RTASRModelImplIf";
    /**
     * Application context used to start, bind and stop the audio services and to load notification
     * strings.
     */
    private final Context appContext;
    private int countLog = 0;
    /**
     * 录音文件的路径
     */
    private static final String TEMP_AUDIO_PCM_NAME = "temp_record_audio.pcm";
    /**
     * Defaults to a file in the app cache directory, and setPcmFilePath replaces it.
     * initPcmOutputStream and getAudioFile each read the field when they run, so a change applies
     * from the next stream open or conversion.
     */
    private String tempPcmFilePath = ContextUtil
            .getAppContext()
            .getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
    /**
     * 音频录制服务
     */
    private AudioRecordService audioRecordService;
    /**
     * Only the service connection callbacks change this flag, so it stays false after bindService
     * until onServiceConnected has run.
     */
    private boolean isAudioServiceBound = false;
    /**
     * 线程池，用于执行开始、停止等操作
     */
    private final ExecutorService executorService;
    /**
     * A new pool is built on every startRecordingDurationTask, because a shut-down pool cannot be
     * scheduled again.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * 是否使用外部传入的音频数据
     */
    private boolean isUseExternalAudioData;
    /**
     * 是否跳过设备录音服务
     */
    private boolean isSkipDeviceRecordLiveService;
    /**
     * 是否启用角色分离
     */
    private boolean isEnableVoiceSeparation;
    /**
     * 翻译模型
     */
    private final MTModel mtModel;
    /**
     * RTASR
     */
    private RTASR rtasr;
    /**
     * 标记是否正在进行实时语音识别。
     */
    private volatile boolean isASRRunning;
    /**
     * 标记是否暂停
     */
    private volatile boolean isPause;
    /**
     * 暂存传入的参数
     */
    private String tempLanguage;
    /**
     * These saved arguments let resumeRecord call startRTASR again with the same tag and languages
     * when the engine is not running.
     */
    private String tempTranLanguage;
    private boolean tempIsTran;
    private String tempTag;

    /**
     * rtasr错误监听器，提供语音到文字转换过程中的错误信息。
     */
    private IDataCallback<ErrorMsg> errorListener;

    /**
     * rtasr数据回调，用于通知实时语音转换的文本数据。
     */
    private IDataCallback<RTASRData> asrTextListener;

    /**
     * 音量变化监听器，接收实时分贝数值(实时音频的音量)。
     */
    private IDataCallback<Double> dbChangeListener;

    /**
     * 持久化生成的 PID，用来合并句子
     */
    private String lastPid;
    /**
     * 缓存最后一条完成的数据，有可能需要补充数据
     */
    private RTASRData lastRtasrData;
    /**
     * 记录录音时长相关变量
     */
    private long startTime;
    /**
     * Accumulated milliseconds. Every tick adds the time since startTime, and a stop sets it back
     * to 0.
     */
    private long recordDuration;
    /**
     * Copy of the total returned by getRecordDuration. It outlives a stop, because a stop zeroes
     * only recordDuration, and it is cleared when a start finds recordDuration at 0.
     */
    private long lastRecordDuration;
    /**
     * 录音时长监听器
     */
    private IDataCallback<Long> recordDurationListener;
    /**
     * 最后一条记录的角色
     */
    private int lastRoleValue = 0;
    /**
     * 录音文件输出流
     */
    private OutputStream tempPcmOutputStream;

    /**
     * 创建一个实现实时语音识别功能的实例。
     *
     */
    public RTASRModelImplIf() {
        appContext = ContextUtil.getAppContext();
        // Translation model, used only for the extra Cantonese translation step in onResult.
        mtModel = new MTModelImplIf();
        // A single worker thread keeps start, stop, queued audio writes and file conversion in
        // strict call order.
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onClean() {
        // The stop is queued before shutdown. An executor shutdown still runs tasks that were
        // already submitted, so the engine and stream teardown still takes place.
        stopRTASR();
        stopRecordingDurationTask();
        executorService.shutdown();
        // Cleared so that results arriving after cleanup are no longer delivered to the caller.
        asrTextListener = null;
        AudioUtil.resumeMusic(ContextUtil.getAppContext());
        lastRoleValue = 0;
        // Mirrors the branches of startAudioService. Device live service in external mode unless
        // skipped, the recorder service when audio is internal, and nothing in external mode with
        // the skip set.
        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent intent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.stopService(intent);
        } else if (!isUseExternalAudioData) {
            // Unbinding a connection that is not bound makes Android throw
            // IllegalArgumentException, so unbind only happens while the bound flag is set.
            if (isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }
            final Intent intent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(intent);
        }
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        errorListener = listener;
    }

    @Override
    public void startRTASR(String tag, String language) {
        // With an empty target language and isTran false, no translation is configured on the
        // engine.
        startRTASR(tag, language, "", false);
    }

    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage, boolean isTran) {
        if (isASRRunning) {
            return;
        }
        // 停止播放音乐
        AudioUtil.stopMusic(ContextUtil.getAppContext());
        tempLanguage = language;
        tempTranLanguage = tranLanguage;
        tempIsTran = isTran;
        tempTag = tag;
        // Role tracking begins again, so a new session does not inherit the previous speaker
        // number.
        lastRoleValue = 0;

        isASRRunning = true;
        isPause = false;
        // A new session starts without an open sentence pid.
        lastPid = null;
        // A non-zero total here means no stop ran since the last session, so the reported duration
        // continues from its previous value instead of restarting at 0.
        if (recordDuration == 0) {
            lastRecordDuration = 0;
        }

        // Engine setup runs on the executor, so the caller returns at once and any failure arrives
        // later through notifyError.
        executorService.execute(() -> {
            // Set again here, since a stop queued before this start clears the flag.
            isASRRunning = true;
            // A fresh engine is created for every start and replaces the previous reference.
            rtasr = new RTASR(Key.getIflyRtasrKey());

            rtasr.registerCallbacks(new RTASRCallbacks() {
                @Override
                public void onResult(RTASR.RtAsrResult result, Object usrTag) {
                    String sid = result.getSid();
                    // 提取数据
                    String data = result.getData();

                    // 繁体字转换
                    if ("zh-Hant".equals(language)) {
                        // The engine is started with "cn" for both traditional variants (see
                        // below), so its simplified output is converted here, with S2T for zh-Hant
                        // and S2TW for zh-TW.
                        data = ChineseConverter.convert(data, ConversionType.S2T, ContextUtil.getAppContext());
                    } else if ("zh-TW".equals(language)) {
                        data = ChineseConverter.convert(data, ConversionType.S2TW, ContextUtil.getAppContext());
                    }

                    // The translated text goes through the same conversion, chosen by the target
                    // language.
                    String dst = result.getTransResult().getDst();
                    if ("zh-Hant".equals(tranLanguage)) {
                        dst = ChineseConverter.convert(dst, ConversionType.S2T, ContextUtil.getAppContext());
                    } else if ("zh-TW".equals(tranLanguage)) {
                        dst = ChineseConverter.convert(dst, ConversionType.S2TW, ContextUtil.getAppContext());
                    }

                    LogUtil.debug(TAG, "-----------------------------------");
                    LogUtil.debug(TAG, "data:" + data);
                    String rawResult = result.getRawResult();
                    // Stays 0 unless voice separation is on and a numeric role is parsed.
                    int role = 0;
                    if (isEnableVoiceSeparation) {
                        // 解析 JSON data 字段
                        try {
                            // The raw result is JSON whose data field is itself a JSON string, so
                            // it is parsed twice. Any parse failure is logged and leaves the role
                            // at 0.
                            RTASRRawResult rtasrRawResult = GsonUtil.fromJson(rawResult, RTASRRawResult.class);
                            if (rtasrRawResult != null && rtasrRawResult.getData() != null) {
                                RTASRRawData rawData = GsonUtil.fromJson(rtasrRawResult.getData(), RTASRRawData.class);
                                String roleStr = rawData.getRole();
                                if (roleStr != null) {
                                    LogUtil.debug(TAG, "role:" + roleStr);
                                    try {
                                        role = Integer.parseInt(roleStr);
                                    } catch (NumberFormatException e) {
                                        LogUtil.error(TAG, "Error parsing role: " + e.getMessage());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.error(TAG, "Error parsing JSON: " + e.getMessage());
                        }
                    }
                    // A role of 0 or a repeat inherits the last known role. For example, roles 1,
                    // 0, 0, 2 come out as 1, 1, 1, 2. Before any non-zero role, every result keeps
                    // 0.
                    if (role == 0 || role == lastRoleValue) {
                        role = lastRoleValue;
                    } else {
                        lastRoleValue = role;
                    }

                    LogUtil.debug(TAG, "data status:" + result.getStatus());
                    LogUtil.debug(TAG, "src:" + result.getTransResult().getSrc());
                    LogUtil.debug(TAG, "dst:" + dst);
                    LogUtil.debug(TAG, "transstatus:" + result.getTransResult().getStatus());
                    LogUtil.debug(TAG, "sid:" + sid);
                    LogUtil.debug(TAG, "tag:" + usrTag);
                    LogUtil.debug(TAG, "-----------------------------------");
                    int status = result.getStatus();
                    int transStatus = result.getTransResult().getStatus();
                    RTASRData rtasrData = new RTASRData((String) usrTag, sid, status, language,
                            data, transStatus, tranLanguage, dst);
                    rtasrData.setRole(role);
                    // A translation that arrives before any sentence or pid exists opens a pid for
                    // it.
                    if (lastPid == null && lastRtasrData == null && transStatus >= 1) {
                        lastPid = UUID.randomUUID().toString();
                    }
                    // Status 0 opens a new pid group when no translation is pending. Trace: status
                    // 0 gets A, status 1 reuses A, and status 2 also gets A, then clears lastPid.
                    // The next status 0 gets B.
                    if (status == 0 && (!isTran || transStatus == 0)) {
                        // 翻译缺失或者不需要翻译时
                        lastPid = UUID.randomUUID().toString();
                        rtasrData.setPid(lastPid);
                    }
                    if (status == 1) {
                        if (lastPid == null) {
                            lastPid = UUID.randomUUID().toString();
                        }
                        rtasrData.setPid(lastPid);
                    }
                    // Status 2 closes the group. The result is kept in lastRtasrData so a later
                    // translation can still join its pid.
                    if (status == 2) {
                        if (lastPid == null) {
                            lastPid = UUID.randomUUID().toString();
                        }
                        rtasrData.setPid(lastPid);
                        lastPid = null;
                        lastRtasrData = rtasrData;
                    }
                    // A result that still has no pid but carries translation joins the open group.
                    // With no open group it takes the pid of the last closed result, so its
                    // translation merges with that entry.
                    if (transStatus >= 1 && rtasrData.getPid() == null) {
                        if (lastPid != null) {
                            rtasrData.setPid(lastPid);
                        } else if (lastRtasrData != null) {
                            rtasrData.setPid(lastRtasrData.getPid());
                        }
                    }
                    // Notified before the Cantonese step, which may change this same object and
                    // notify it a second time.
                    notifyRTASRData(rtasrData);
                    // The Chinese variants get no extra step beyond the engine's own output.
                    if ("cn".equals(language) || "cn".equals(tranLanguage) ||
                            "zh-Hant".equals(language) || "zh-Hant".equals(tranLanguage) ||
                            "zh-TW".equals(language) || "zh-TW".equals(tranLanguage)) {
                        // 中文相关语言不做额外翻译
                        return;
                    }
                    // For Cantonese, only a result whose data state is 2 is translated again.
                    // Leading punctuation and spaces are stripped first, and empty text is
                    // skipped. The stored data text itself stays unchanged.
                    if (("cn_cantonese".equals(language) || "cn_cantonese".equals(tranLanguage))) {
                        // 粤语需要去掉头部的符号
                        if (rtasrData.getDataState() == 2) {
                            String tempStr = StringUtil.removeLeadingPunctuationAndSpaces(rtasrData.getData());
                            if (StringUtil.isNullOrEmpty(tempStr)) {
                                return;
                            }
                            // The callback may run after later results. It updates the same
                            // RTASRData object, with the same pid, and sends it again.
                            mtModel.translate(tag, language, tranLanguage, tempStr, translateData -> {
                                if (translateData != null) {
                                    rtasrData.setDataState(0);
                                    rtasrData.setTranState(2);
                                    rtasrData.setTransData(translateData.getOutText());
                                    // 再次通知
                                    notifyRTASRData(rtasrData);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(RTASR.RtAsrError error, Object usrTag) {
                    LogUtil.debug(TAG, "errorcode:" + error.getCode());
                    LogUtil.debug(TAG, "errortag:" + ((String) usrTag));
                    // Errors are only logged. Clearing the flag stops service audio from reaching
                    // the engine and makes resumeRecord start a new session.
                    isASRRunning = false;
                }

                @Override
                public void onBeginOfSpeech() {

                }

                @Override
                public void onEndOfSpeech() {

                }
            });
            // The engine is given "cn" for both traditional Chinese variants, and the output is
            // converted back in onResult.
            String realLanguage;
            if ("zh-Hant".equals(language) || "zh-TW".equals(language)) {
                // 繁体中文
                realLanguage = "cn";
            } else {
                // 其他语言
                realLanguage = language;
            }
            // Fixed engine settings passed as given. Only roleType changes, switching between 2
            // and 0 with voice separation.
            rtasr.lang(realLanguage);
            rtasr.transType("normal");
            rtasr.vadMdn(2);
            rtasr.roleType(isEnableVoiceSeparation ? 2 : 0);
            if (isTran) {
                // 繁体中文的目标语言映射为 cn
                rtasr.transStrategy(2);
                String realTranLanguage;
                if ("zh-Hant".equals(tranLanguage) || "zh-TW".equals(tranLanguage)) {
                    // 繁体中文
                    realTranLanguage = "cn";
                } else {
                    // 其他语言
                    realTranLanguage = tranLanguage;
                }
                rtasr.targetLang(realTranLanguage);
            }
            LogUtil.info(TAG, "lang = " + language + " tranLanguage = " + tranLanguage + " isEnableVoiceSeparation = " + isEnableVoiceSeparation);
            // The tag comes back in each callback as usrTag and is cast to String there.
            int ret = rtasr.start(tag);
            LogUtil.debug(TAG, "mRTASR.start ret:" + ret);
            // Only a return of 0 starts timing, audio capture and, in external mode, the PCM file.
            if (ret == 0) {
                // 成功
                // 记录开始时间
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();

                // Capture starts only after the engine has started, so the first audio bytes
                // already have a session to go to.
                startAudioService();

                // In internal mode the stream is opened by the service listener's state change
                // instead.
                if (isUseExternalAudioData) {
                    // 初始化文件输出流
                    initPcmOutputStream();
                }
            } else {
                // On failure the flag is cleared so a later start or resumeRecord can try again,
                // and the engine code is reported.
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, ret, "run error:" + ret));
            }
        });
    }

    /**
     * Chooses the audio source with the same three cases that onClean and stopRTASR use for
     * teardown.
     */
    private void startAudioService() {
        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent intent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.startService(intent);
        } else if (!isUseExternalAudioData) {
            final Intent intent = new Intent(appContext, AudioRecordService.class);
            appContext.startService(intent);
            // Binding completes asynchronously. On the first bind the flag is still false here, so
            // onServiceConnected starts recording. With an existing binding, recording starts
            // right away.
            appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            if (isAudioServiceBound) {
                if (audioRecordService != null) {
                    audioRecordService.startRecording();
                }
            }
        }
    }

    @Override
    public void stopRTASR() {
        // Once the executor is shut down, nothing can be queued, so the call returns.
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        // Cleared at once so a start right after this stop is not refused.
        isASRRunning = false;
        executorService.execute(() -> {
            // Set to zero before notifying, so the duration listener receives 0 on stop.
            recordDuration = 0;
            stopRecordingDurationTask();
            notifyRecordDuration();
            if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
                Intent intent = new Intent(appContext, DeviceRecordLiveService.class);
                appContext.stopService(intent);
                closePcmOutputStream();
            } else if (isAudioServiceBound) {
                if (audioRecordService != null) {
                    audioRecordService.stopRecording();
                } else {
                    closePcmOutputStream();
                }
            } else {
                closePcmOutputStream();
            }

            // Cleared again on the executor, because a start task queued after this stop sets the
            // flag back at its own beginning.
            isASRRunning = false;
            if (rtasr != null) {
                rtasr.stop();
            }
        });
    }

    @Override
    public void pauseRecord() {
        // Only the service audio path checks this flag. writeAudioData does not.
        isPause = true;
        stopRecordingDurationTask();
    }

    @Override
    public void resumeRecord() {
        isPause = false;
        // Resetting startTime keeps the paused interval out of the total. After a 5 s pause, the
        // first tick adds about 0 ms instead of 5000.
        startTime = System.currentTimeMillis();
        // When the engine is not running, the saved arguments from the last start are used to
        // start it again.
        if (isASRRunning) {
            startRecordingDurationTask();
        } else {
            // 之前没启动成功
            startRTASR(tempTag, tempLanguage, tempTranLanguage, tempIsTran);
        }
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> listener) {
        asrTextListener = listener;
    }

    @Override
    public void setDbChangeListener(IDataCallback<Double> listener) {
        this.dbChangeListener = listener;
    }

    @Override
    public void enableTTS(boolean enable) {

    }

    @Override
    public void isAutoPlayTTS(boolean isAutoPlayTTS) {
    }

    @Override
    public boolean isAST() {
        return false;
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    @Override
    public boolean isRTASRRunning() {
        return isASRRunning;
    }

    @Override
    public boolean isRecording() {
        // Reflects only the bound recorder service, so it is false in external mode, before
        // binding completes, and after a disconnect.
        if (isAudioServiceBound) {
            if (audioRecordService != null) {
                return audioRecordService.isRecording();
            }
        }
        return false;
    }

    @Override
    public long getRecordDuration() {
        // Returns the copy that survives a stop, not the running total that a stop resets.
        return lastRecordDuration;
    }

    @Override
    public void setRecordDurationListener(IDataCallback<Long> listener) {
        recordDurationListener = listener;
    }

    @Override
    public void setPcmFilePath(String pcmFilePath) {
        tempPcmFilePath = pcmFilePath;
    }

    @Override
    public void getAudioFile(IDataCallback<String> callback) {
        // Queued on the executor, so it runs after any pending writes and stop tasks submitted
        // before it.
        executorService.execute(() -> {
            // The stream is closed first so all written PCM is in the file before conversion reads
            // it.
            closePcmOutputStream();
            // 转换音频文件并保存，转为 aac
            String targetPath = ContextUtil.getAppContext()
                    .getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil
                    .convertAbsoluteTime(System.currentTimeMillis()) + ".aac";
            String sourcePath = tempPcmFilePath;
            File file = new File(targetPath);
            // The result of mkdirs is only logged. A failure shows up as a failed conversion.
            if (!file.exists()) {
                boolean result = file.getParentFile().mkdirs();
                LogUtil.debug(TAG, "mkdirs result " + result);
            }
            // The conversion receives fixed numeric parameters along with the source and target
            // paths.
            boolean result = PcmToAacUtil.convertAudioFiles(sourcePath, targetPath, 16000, 1);
            // The PCM file is deleted only on success. On failure it stays in place and the
            // callback receives null. Either way the callback runs on the executor thread.
            if (result) {
                File pcmFile = new File(sourcePath);
                if (pcmFile.exists()) {
                    pcmFile.delete();
                }
                callback.onResult(targetPath);
            } else {
                callback.onResult(null);
            }
        });
    }

    @Override
    public void setUseExternalAudioData(boolean useExternalAudioData) {
        this.isUseExternalAudioData = useExternalAudioData;
    }

    @Override
    public void setSkipDeviceRecordLiveService(boolean skipDeviceRecordLiveService) {
        isSkipDeviceRecordLiveService = skipDeviceRecordLiveService;
    }

    @Override
    public void setVoiceSeparationEnable(boolean isEnable) {
        isEnableVoiceSeparation = isEnable;
    }

    @Override
    public void writeAudioData(byte[] audioData) {
        // Ignored unless external mode is on, the buffer is non-empty and a session is running.
        if (!isUseExternalAudioData || audioData == null || audioData.length <= 0 || !isASRRunning) {
            return;
        }

        // The copy is taken because the caller may reuse its buffer before the queued task runs.
        byte[] data = new byte[audioData.length];
        System.arraycopy(audioData, 0, data, 0, audioData.length);
        executorService.execute(() -> {
            // The engine reference is read when the task runs, so writes queued behind a start
            // reach the new session.
            if (rtasr != null) {
                rtasr.write(data);
                // The PCM file is written only when a stream is open, since writePcmData returns
                // early otherwise.
                writePcmData(data, 0, data.length);
            }
        });
    }

    /**
     * 通知转译后的字幕数据
     */
    private void notifyRTASRData(RTASRData rtasrData) {
        if (rtasrData == null) {
            return;
        }
        LogUtil.debug(TAG, "notifyRTASRData " + rtasrData);
        // A null listener, for example after onClean, drops the result without error.
        if (asrTextListener != null) {
            asrTextListener.onResult(rtasrData);
        }
    }

    private void startRecordingDurationTask() {
        // Any previous ticker is shut down before the new one is built, so two tickers never add
        // to the same total.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // The first tick runs at once, then each tick runs one second after the previous one
        // finishes.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long currentTime = System.currentTimeMillis();
            // Example: startTime 1000 and a tick at 2000 add 1000 ms. startTime then becomes 2000
            // for the next tick.
            recordDuration += currentTime - startTime;
            lastRecordDuration = recordDuration;
            startTime = currentTime;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            // Reports the running total, which is 0 right after a stop.
            recordDurationListener.onResult(recordDuration);
        }
    }

    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * The FileOutputStream constructor truncates an existing file, so each new stream starts the
     * PCM file from empty.
     */
    private void initPcmOutputStream() {
        File file = new File(tempPcmFilePath);
        try {
            tempPcmOutputStream = new FileOutputStream(file);
            LogUtil.debug(TAG, "initPcmOutputStream");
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
            // Cleared only after a successful close, so repeated calls are no-ops. A failed close
            // leaves the reference set.
            tempPcmOutputStream = null;
            LogUtil.debug(TAG, "closePcmOutputStream");
        } catch (IOException e) {
            LogUtil.debug(TAG, "closePcmOutputStream error " + e.getMessage());
        }
    }

    private void writePcmData(byte[] audioData, int offset, int length) {
        // When no stream is open, the audio goes to the engine only.
        if (tempPcmOutputStream == null) {
            return;
        }
        try {
            tempPcmOutputStream.write(audioData, offset, length);
        } catch (IOException e) {
            LogUtil.error(TAG, "writePcmData error " + e.getMessage());
        }
    }

    /**
     * 错误通知。
     *
     * @param errorMsg 错误信息。
     */
    private void notifyError(ErrorMsg errorMsg) {
        // Errors are dropped when no listener is set.
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's LocalBinder to reach the service object
            // directly.
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;
            // 提供通知参数
            audioRecordService.setNotificationConfig(
                    appContext.getString(R.string.ysai_recording),
                    appContext.getString(R.string.ysai_recording_recognition), null
            );
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int count) {
                    // Audio goes to the engine and the PCM file only while running and not paused.
                    // Only the first count bytes are valid.
                    if (isASRRunning && rtasr != null && !isPause) {
                        // Arrays.copyOf gives an array of exactly count bytes, and the engine
                        // consumes the whole array.
                        rtasr.write(Arrays.copyOf(data, count));
                        writePcmData(data, 0, count);
                    }
                }

                @Override
                public void onDecibelReport(double db) {
                    // Decibel values are forwarded whether or not recognition is running.
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(db);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isActive) {
                    // The PCM file follows the recorder's state: opened when the recorder becomes
                    // active, closed when it becomes inactive.
                    if (isActive) {
                        initPcmOutputStream();
                    } else {
                        closePcmOutputStream();
                    }
                }
            });
            // Covers the first bind, where startAudioService could not start recording because
            // binding was still pending.
            if (isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the reference and flag are cleared. A later start binds again.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };
}
