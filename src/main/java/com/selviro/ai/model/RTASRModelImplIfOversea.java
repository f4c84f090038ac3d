/*
 * Streams 16 kHz audio, either from the microphone or from an outside source, to the RTASR
 * real-time recognizer. Each result becomes RTASRData for a listener, and finished segments can be
 * translated through an MTModel. startRTASR sets its flags at once, then builds and configures the
 * recognizer for the region chosen in settings on a single-thread executor. Only after a
 * successful start does it start the duration timer and the audio source. Audio reaches
 * writeDataToRtasr from the bound AudioRecordService callback or from writeAudioData, and is also
 * copied into a temporary PCM file that getAudioFile converts to AAC. The volatile isASRRunning
 * and isPause flags are shared by callers, the executor, recognizer callbacks and the audio
 * callback.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.sparkchain.core.asr.RegionType;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.sparkchain.audio.AudioEncoder;
import com.sparkchain.audio.AudioFormat;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.response.RTASRRawResultOversea;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.SettingsManager;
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
 * RTASRModel backed by the RTASR recognizer; the TTS and voice-separation setters have empty
 * bodies here.
 */
public class RTASRModelImplIfOversea implements RTASRModel {
    public static final String TAG = "RTASRModelImplIfOversea";
    /**
     * Replaced with a new instance by each start task, and null until the first one runs, which
     * the audio callback checks before writing.
     */
    private RTASR rtasr;
    /**
     * Accumulated recording time in milliseconds; advanced by the timer task, frozen while paused
     * and reset to 0 only by the stop task.
     */
    private long recordDuration;
    /**
     * This and the next three fields hold the last startRTASR arguments, so resumeRecord can open
     * a new session after the old one ended.
     */
    private String tempLanguage;
    private String tempTranLanguage;
    private String tempTag;
    private boolean tempIsTran;
    /**
     * Wall-clock millis from which the next timer tick measures elapsed time; reset on start and
     * resume so paused time is not counted.
     */
    private long startTime;
    /**
     * Both flags are written by callers, the executor and recognizer callbacks and read on the
     * audio thread, hence volatile.
     */
    private volatile boolean isPause;
    private volatile boolean isASRRunning;
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<RTASRData> asrTextListener;
    private IDataCallback<Long> recordDurationListener;
    private IDataCallback<Double> dbChangeListener;
    private final MTModel mtModel;
    /**
     * Single thread that runs start setup, stop and getAudioFile tasks in submission order, so a
     * stop or file request waits for an earlier start setup.
     */
    private final ExecutorService executorService;
    /**
     * Recreated each time the timer starts, because a shut-down scheduler cannot be reused.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Speex wideband encoder for 16 kHz input, used only on the non-Ireland write path and
     * finished in onClean.
     */
    public AudioEncoder encoder = new AudioEncoder(AudioFormat.SPEEX_WB, 16000, 7);


    private static final String TEMP_AUDIO_PCM_NAME = "temp_record_audio.pcm";
    /**
     * Read both when the PCM stream opens and by getAudioFile, so changing it between the two
     * splits writer and reader.
     */
    private String tempPcmFilePath;
    private OutputStream tempPcmOutputStream;

    private boolean isEnableVoiceSeparation;

    /**
     * The MT model and the executor are created once here and live until onClean.
     */
    public RTASRModelImplIfOversea() {
        tempPcmFilePath = ContextUtil.getAppContext().getCacheDir().toString() + File.separator + TEMP_AUDIO_PCM_NAME;
        mtModel = new MTModelImplIfOversea();
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Last result whose state was not 3; it is re-sent with state 3 when the session-end result
     * arrives.
     */
    private RTASRData lastRtasrData;

    @Override
    public void onClean() {
        stopRTASR();
        stopRecordingDurationTask();
        // Tasks already queued, including the stop just queued, still run after shutdown, but new
        // submissions are rejected, so the instance cannot be started again.
        executorService.shutdown();
        mtModel.onClean();
        asrTextListener = null;
        AudioUtil.resumeMusic(ContextUtil.getAppContext());
        lastRoleValue = 0;
        encoder.finish();

        // 销毁时停止并解绑音频录制服务
        stopAudioService();
    }

    @Override
    public void enableTTS(boolean enable) {
    }

    @Override
    public void isAutoPlayTTS(boolean enable) {
    }

    @Override
    public void setVoiceSeparationEnable(boolean isEnable) {
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void startRTASR(String tag, String language) {
        startRTASR(tag, language, "", false);
    }

    private AudioRecordService audioRecordService;
    private final Context appContext = ContextUtil.getAppContext();
    private boolean isAudioServiceBound = false;

    /**
     * Returns at once while a session is flagged running. Otherwise it saves the arguments, sets
     * the flags synchronously so a second call is refused, and does the recognizer setup on the
     * executor. An unsupported language or a nonzero start return clears the flag and reports an
     * ErrorMsg with code 1.
     */
    @Override
    synchronized public void startRTASR(String tag, String language, String tranLanguage, boolean isTran) {
        if (isASRRunning) {
            return;
        }

        AudioUtil.stopMusic(ContextUtil.getAppContext());
        tempLanguage = language;
        tempTranLanguage = tranLanguage;
        tempIsTran = isTran;
        tempTag = tag;
        lastRoleValue = 0;
        isASRRunning = true;
        isPause = false;

        this.executorService.execute(() -> {
            // Set again here, since a stop queued before this setup clears the flag.
            isASRRunning = true;

            int serverType = SettingsManager.getInstance().getServerType();
            // Ireland selects the EU region; every other server type selects the SG region.
            if (serverType == Constant.SERVER_TYPE_IRELAND) {
                this.rtasr = new RTASR(null, RegionType.EU_TYPE);
            } else {
                this.rtasr = new RTASR(null, RegionType.SG_TYPE);
            }
            rtasr.registerCallbacks(new RTASRCallbacks() {

                @Override
                public void onResult(RTASR.RtAsrResult result, Object usrTag) {
                    int roleValue = 0;
                    String sid = result.getSid();
                    String data = result.getData();
                    // zh-Hant is converted with OpenCC S2T and zh-TW with S2TW; other languages
                    // pass through unchanged, and the same applies to the translation below.
                    if ("zh-Hant".equals(language)) {
                        data = ChineseConverter.convert(data, ConversionType.S2T, ContextUtil.getAppContext());
                    } else if ("zh-TW".equals(language)) {
                        data = ChineseConverter.convert(data, ConversionType.S2TW, ContextUtil.getAppContext());
                    }

                    String dst = result.getTransResult().getDst();
                    if ("zh-Hant".equals(tranLanguage)) {
                        dst = ChineseConverter.convert(dst, ConversionType.S2T, ContextUtil.getAppContext());
                    } else if ("zh-TW".equals(tranLanguage)) {
                        dst = ChineseConverter.convert(dst, ConversionType.S2TW, ContextUtil.getAppContext());
                    }

                    LogUtil.debug(TAG, "-----------------------------------");
                    LogUtil.debug(TAG, "data:" + data);

                    String rawResult = result.getRawResult();
                    // The speaker role is read from the raw JSON only with voice separation on; a
                    // parse failure is logged and leaves the role at 0.
                    if (isEnableVoiceSeparation) {
                        RTASRRawResultOversea rtasrRawResultOversea = null;
                        try {
                            // 解析 JSON 字符串
                            rtasrRawResultOversea = GsonUtil.fromJson(rawResult, RTASRRawResultOversea.class);
                            // 检查对象是否成功创建并且 data 字段非空
                            if (rtasrRawResultOversea != null && rtasrRawResultOversea.getData() != null) {
                                // 获取 role 字段
                                Integer roleValueInt = rtasrRawResultOversea.getData().getRole();

                                if (roleValueInt != null) {

                                    roleValue = roleValueInt;
                                    LogUtil.debug(TAG, "role:" + roleValue);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.error(TAG, "Error parsing JSON: " + e.getMessage());
                        }
                    }

                    // Carries the speaker forward: a nonzero new role replaces lastRoleValue,
                    // while 0 or a repeat reuses it. Example: incoming roles 2, 0, 0, 1 are
                    // reported as 2, 2, 2, 1.
                    if (roleValue != 0 && roleValue != lastRoleValue) {
                        lastRoleValue = roleValue;
                    } else {
                        roleValue = lastRoleValue;
                    }

                    LogUtil.debug(TAG, "data status:" + result.getStatus());
                    LogUtil.debug(TAG, "src:" + result.getTransResult().getSrc());
                    LogUtil.debug(TAG, "dst:" + dst);
                    LogUtil.debug(TAG, "transstatus:" + result.getTransResult().getStatus());
                    LogUtil.debug(TAG, "sid:" + sid);
                    LogUtil.debug(TAG, "tag:" + usrTag);
                    LogUtil.debug(TAG, "-----------------------------------");
                    int dataState = result.getStatus();
                    int tranState = result.getTransResult().getStatus();

                    RTASRData rtasrData = new RTASRData((String) usrTag, sid, dataState, language, data
                            , tranState, tranLanguage, dst);
                    rtasrData.setRole(roleValue);
                    // Only state-2 results, the ones translated below, get a fresh random pid.
                    if (dataState == 2) {
                        rtasrData.setPid(UUID.randomUUID().toString());
                    }

                    // State 3 ends the session: the stored last result is re-sent marked 3 instead
                    // of the new one, and the running flag is cleared so resumeRecord starts over.
                    // Nothing is sent if no result arrived before.
                    if (dataState != 3) {
                        lastRtasrData = rtasrData;
                        notifyRTASRData(rtasrData);
                    } else {
                        if (lastRtasrData != null) {
                            lastRtasrData.setDataState(3);
                            notifyRTASRData(lastRtasrData);
                        }
                        LogUtil.info(TAG, "isEnd");
                        isASRRunning = false;
                    }

                    // Only state-2 results are translated, and only when isTran was set; a text
                    // that is empty once leading punctuation and spaces are removed ends onResult
                    // here.
                    if (isTran && rtasrData.getDataState() == 2) {
                        String tempText = rtasrData.getData();

                        String text = StringUtil.removeLeadingPunctuationAndSpaces(tempText);

                        if (StringUtil.isNullOrEmpty(text)) {
                            return;
                        }
                        // 当识别结束时才进行翻译
                        mtModel.translate(tag, language, tranLanguage, text, translateData -> {
                            // The same object is sent again with dataState 0 and tranState 2,
                            // carrying the translation plus a trailing space. A null translation
                            // sends nothing. Because it may also be lastRtasrData, a later state-3
                            // resend carries the translation too.
                            if (translateData != null) {
                                rtasrData.setDataState(0);
                                rtasrData.setTranState(2);
                                rtasrData.setTransData(translateData.getOutText() + " ");

                                notifyRTASRData(rtasrData);
                            }
                        });
                    }

                }

                @Override
                public void onError(RTASR.RtAsrError error, Object usrTag) {
                    LogUtil.debug(TAG, "errorcode:" + error.getCode());
                    LogUtil.debug(TAG, "errortag:" + (String) usrTag);

                    // Errors are logged, reported and clear the running flag. The next resumeRecord
                    // therefore starts a new session.
                    isASRRunning = false;
                    notifyError(new ErrorMsg(TAG, 1, "run error:" + error.getCode()));
                }

                @Override
                public void onBeginOfSpeech() {

                }

                @Override
                public void onEndOfSpeech() {

                }
            });

            // Maps the app language code to the recognizer's language, accent and domain. An
            // unknown code aborts before start, with the callbacks already registered on the new
            // instance.
            LanguageListItem languageListItem = IflyLanguageConstant.getLanguageListItem(language, IflyLanguageConstant.getRtasrLanguageList());
            if (languageListItem == null) {
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "run error: unsupported language " + language));
                return;
            }
            String lang = languageListItem.getLanguage();
            String accent = languageListItem.getAccent();
            String domain = languageListItem.getDomain();

            LogUtil.debug(TAG, "lang:" + lang + " accent:" + accent + " domain:" + domain);
            rtasr.lang(lang); // 识别语种
            rtasr.OstAccent(accent);
            rtasr.OstDomain(domain);

            // 语音活动检测（Voice Activity Detection）参数
            rtasr.vadMdn(2);

            rtasr.OstDwa("wpgs"); // 动态返回
            rtasr.OstSpkdia(isEnableVoiceSeparation ? 2 : 0); // 说话人分离

            // 新加坡服务器上传 speex 编码的音频
            if (serverType == Constant.SERVER_TYPE_SG) {
                rtasr.OstEncoding("speex");
            }

            rtasr.OstLanguageType(languageListItem.getLang().equals("cn") ? 1 : 3);
            LogUtil.info(TAG, "lang = " + language + " tranLanguage = " + tranLanguage);
            int ret = rtasr.start(tag);
            LogUtil.debug(TAG, "mRTASR.start ret:" + ret);
            // Only a zero return starts the timer and the audio source. In external mode the PCM
            // stream is opened here, because no AudioRecordService state callback will open it.
            if (ret == 0) {
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();

                startAudioService();

                // 如果是使用外接设备的数据,则初始化pcm写入文件
                if (isUseExternalAudioData) {
                    initPcmOutputStream();
                }


            } else {
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
            }
        });
    }

    /**
     * Last nonzero speaker role seen; reset to 0 on each start and on clean.
     */
    private int lastRoleValue = 0;

    /**
     * Used only in microphone mode. On connect it sets the notification text and installs the
     * audio listener. It then starts recording if a session is still flagged running, covering a
     * bind that completes after startAudioService returned.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 获取服务实例
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;

            // 设置前台服务通知
            audioRecordService.setNotificationConfig(
                    appContext.getString(R.string.ysai_recording),
                    appContext.getString(R.string.ysai_recording_recognition),
                    null
            );

            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {

                @Override
                public void onAudioData(byte[] data, int size) {
                    // Drops audio when no session runs, when no start task has created the
                    // recognizer yet, while paused, or in external mode where writeAudioData feeds
                    // the recognizer. Dropped audio is not written to the PCM file either.
                    if (!isASRRunning) {
                        return;
                    }

                    if (rtasr == null) {
                        return;
                    }


                    if (isPause) {
                        return;
                    }

                    // 如果使用上传外部录音数据，则通过setUseExternalAudioData方法设置为true,直接写返回
                    if (isUseExternalAudioData) {
                        return;
                    }

                    // The service buffer can be longer than size, so only its first size bytes are
                    // copied for the recognizer and written to the file.
                    writeDataToRtasr(Arrays.copyOf(data, size));
                    // 直接将音频数据写入PCM文件流
                    writePcmData(data, 0, size);

                }

                @Override
                public void onDecibelReport(double db) {
                    // 回调分贝变化
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(db);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRecording) {
                    // Each recording start opens the PCM file afresh, which truncates it, and each
                    // stop closes it, so the temp file holds only the latest recording.
                    if (isRecording) {
                        // 初始化PCM输出流
                        initPcmOutputStream();
                    } else {
                        // 关闭PCM输出流
                        closePcmOutputStream();
                    }
                }
            });


            // 在Service连接后自动开始录制
            if (isASRRunning && !isUseExternalAudioData) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    /**
     * External mode starts DeviceRecordLiveService unless told to skip it. Microphone mode both
     * starts and binds AudioRecordService, so stopAudioService must unbind and stop it; an already
     * connected binding starts recording immediately.
     */
    private void startAudioService() {

        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent intent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.startService(intent);

        } else if (!isUseExternalAudioData) {
            Intent intent = new Intent(appContext, AudioRecordService.class);
            appContext.startService(intent);

            // 使用绑定方式启动服务
            appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            // 如果服务已经绑定，直接开始录制
            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.startRecording();
            }
        }
    }


    /**
     * Stops recording first so no more audio arrives, then unbinds and stops the service; a
     * service that is both bound and started stays alive until both are undone.
     */
    private void stopAudioService() {
        if (audioRecordService != null) {
            audioRecordService.stopRecording();
        }
        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent intent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.stopService(intent);
        } else if (!isUseExternalAudioData) {
            if (isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }

            // 然后明确停止服务
            Intent intent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(intent);
        }
    }

    /**
     * The queued task resets the duration to 0, tells the listener, stops the audio source and
     * then the recognizer; after onClean this method does nothing.
     */
    @Override
    public void stopRTASR() {
        // Stopping is asynchronous, but the flag is cleared at once so a start right after it
        // is not refused.
        if (executorService != null && !executorService.isShutdown()) {
            isASRRunning = false;
            executorService.execute(() -> {
                stopRecordingDurationTask();
                recordDuration = 0;
                notifyRecordDuration();

                stopAudioService();

                if (rtasr != null) {
                    rtasr.stop();
                }
                isASRRunning = false;
            });
        }


    }

    /**
     * The recognizer session and audio capture stay open; audio is dropped while paused and the
     * timer stops, so recordDuration freezes.
     */
    @Override
    public void pauseRecord() {
        isPause = true;
        stopRecordingDurationTask();
    }

    /**
     * Resets startTime so paused time is not added. If the session has ended through a state-3
     * result, an error or a stop, it starts a new one with the saved arguments.
     */
    @Override
    public void resumeRecord() {
        isPause = false;
        startTime = System.currentTimeMillis();
        if (isASRRunning) {
            startRecordingDurationTask();
        } else {
            startRTASR(tempTag, tempLanguage, tempTranLanguage, tempIsTran);
        }
    }

    @Override
    public boolean isAST() {
        return false;
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> asrTextListener) {
        this.asrTextListener = asrTextListener;
    }

    @Override
    public void setDbChangeListener(IDataCallback<Double> dbChangeListener) {
        this.dbChangeListener = dbChangeListener;
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    @Override
    public boolean isRTASRRunning() {
        return isASRRunning;
    }

    /**
     * Reports false in external mode and before the bind completes, since only a bound
     * AudioRecordService is asked.
     */
    @Override
    public boolean isRecording() {
        if (isAudioServiceBound && audioRecordService != null) {
            return audioRecordService.isRecording();
        }
        return false;
    }

    @Override
    public long getRecordDuration() {
        return recordDuration;
    }

    @Override
    public void setRecordDurationListener(IDataCallback<Long> recordDurationListener) {
        this.recordDurationListener = recordDurationListener;
    }

    /**
     * Takes effect at the next stream open and in getAudioFile; an already open stream keeps
     * writing to the old file.
     */
    @Override
    public void setPcmFilePath(String filePath) {
        this.tempPcmFilePath = filePath;
    }

    /**
     * 获取录音文件
     * AAC
     */
    @Override
    public void getAudioFile(IDataCallback<String> dataCallback) {
        // Runs on the executor, after any queued stop, on the executor thread. It closes the PCM
        // stream so all data is on disk, then converts the whole temp file to a timestamp-named
        // AAC at 16 kHz mono. Success deletes the PCM file and returns the AAC path; failure
        // returns null.
        executorService.execute(() -> {
            // 关闭PCM输出流
            closePcmOutputStream();

            Context context = ContextUtil.getAppContext();
            String pcmAudioFileName = tempPcmFilePath;
            String aacAudioFileName = context.getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";

            // 将pcm文件转为aac文件
            File file = new File(aacAudioFileName);
            if (!file.exists()) {
                // Creates the record directory on first use; a false result, as when the directory
                // already exists, is only logged.
                boolean result = file.getParentFile().mkdirs();
                LogUtil.debug(TAG, "mkdirs result " + result);
            }

            boolean convert = PcmToAacUtil.convertAudioFiles(pcmAudioFileName, aacAudioFileName, 16000, 1);
            if (convert) {
                // 删除已经转换过了的 pcm
                File pcmFile = new File(pcmAudioFileName);
                if (pcmFile.exists()) {
                    pcmFile.delete();
                }
                dataCallback.onResult(aacAudioFileName);
            } else {
                dataCallback.onResult(null);
            }

        });
    }

    /**
     * Chooses the audio source: false records through AudioRecordService, true expects
     * writeAudioData calls. It is read when sessions start and stop, so set it before startRTASR.
     */
    private boolean isUseExternalAudioData;
    /**
     * Matters only in external mode; when true, DeviceRecordLiveService is neither started nor
     * stopped.
     */
    private boolean isSkipDeviceRecordLiveService;

    @Override
    public void setUseExternalAudioData(boolean isUseExternalAudioData) {
        this.isUseExternalAudioData = isUseExternalAudioData;
    }

    @Override
    public void setSkipDeviceRecordLiveService(boolean isSkipDeviceRecordLiveService) {
        this.isSkipDeviceRecordLiveService = isSkipDeviceRecordLiveService;
    }

    @Override
    public void writeAudioData(byte[] audioData) {
        // External audio is accepted only in external mode, and null or empty buffers are ignored.
        // It is sent to the recognizer and written to the PCM file.
        if (isUseExternalAudioData) {
            if (audioData != null && audioData.length > 0) {
                writeDataToRtasr(audioData);
                writePcmData(audioData, 0, audioData.length);
            }
        }
    }


    /**
     * Ireland receives raw PCM, and every other server type receives speex frames; a start task
     * must already have created the recognizer.
     */
    private void writeDataToRtasr(byte[] audioData) {
        if (SettingsManager.getInstance().getServerType() == Constant.SERVER_TYPE_IRELAND) {
            rtasr.write(audioData);
        } else {
            dealPCMData(audioData, audioData.length);
        }
    }

    /**
     * Encodes in chunks of at most 1280 bytes. Example: 3000 bytes become chunks of 1280, 1280 and
     * 440. A null encoder result writes nothing for that chunk.
     */
    private void dealPCMData(byte[] pcm, int pcmLength) {

        int offset = 0; // 初始化偏移量
        while (offset < pcmLength) {
            // 计算当前切割的长度
            int cropSize = Math.min(1280, pcmLength - offset);
            byte[] speex_data = new byte[cropSize];
            byte speex_bytes[] = new byte[0];

            // 从原始数组中复制数据到新数组
            System.arraycopy(pcm, offset, speex_data, 0, cropSize);
            speex_bytes = encoder.encode(speex_data, false);
            if (speex_bytes != null) {
                rtasr.write(speex_bytes.clone());
            }
            // 更新偏移量
            offset += cropSize;
        }

    }

    /**
     * Invokes the listener on whichever thread calls it, which may be a recognizer or translation
     * callback thread.
     */
    private void notifyRTASRData(RTASRData data) {
        if (data == null) {
            return;
        }
        LogUtil.debug(TAG, "notifyRTASRData " + data);
        if (asrTextListener != null) {
            asrTextListener.onResult(data);
        }
    }

    /**
     * Replaces any running timer with a new single-thread scheduler. The first tick runs at once
     * and each later one a second after the previous ends, adding the time since startTime.
     * Example: startTime 10000 and a tick at 11020 add 1020 ms and move startTime to 11020.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
                    long nowTime = System.currentTimeMillis();
                    recordDuration = recordDuration + (nowTime - startTime);
                    startTime = nowTime;
                    notifyRecordDuration();
                }
                , 0, 1, TimeUnit.SECONDS);
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    /**
     * Shutdown stops further ticks; the stopped gap is excluded later because start and resume
     * reset startTime.
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * 初始化PCM输出流
     */
    private void initPcmOutputStream() {
        // Closes any earlier stream first so reopening does not leak a handle; if opening fails
        // the field stays null and writes are skipped.
        closePcmOutputStream();
        try {
            File pcmFile = new File(tempPcmFilePath);

            tempPcmOutputStream = new FileOutputStream(pcmFile);

            LogUtil.debug(TAG, "initPcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * 关闭PCM输出流
     */
    private void closePcmOutputStream() {
        if (tempPcmOutputStream == null) {
            return;
        }

        try {
            // Clearing the field makes later writes skip and repeated closes return early.
            tempPcmOutputStream.close();
            tempPcmOutputStream = null;
            LogUtil.debug(TAG, "closePcmOutputStream");
        } catch (IOException e) {
            LogUtil.debug(TAG, "closePcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * 写入PCM数据
     */
    private void writePcmData(byte[] buffer, int offset, int length) {
        // Data is dropped while no stream is open, for example after getAudioFile closed it and
        // before the next recording starts; write errors are only logged.
        if (tempPcmOutputStream == null) {
            return;
        }

        try {
            tempPcmOutputStream.write(buffer, offset, length);
        } catch (IOException e) {
            LogUtil.error(TAG, "writePcmData error " + e.getMessage());
        }
    }

    /**
     * A null message or a missing listener is ignored.
     */
    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }


}
