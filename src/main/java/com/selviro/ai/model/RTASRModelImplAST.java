/*
 * Runs a real-time speech recognition session on the SparkChain AST engine, with optional
 * translation and synthesized speech of the translation. Audio comes either from a bound
 * AudioRecordService or from callers of writeAudioData. Each PCM chunk is appended to a temporary
 * PCM file and also encoded to opus-wb frames for the engine. Engine callbacks sort results by
 * type: recognized text becomes RTASRData notifications, translations are attached to the last
 * final sentence, and synthesized audio is played and forwarded. A single-thread executor orders
 * start, stop and audio-file export, while a scheduled executor adds up recording time once per
 * second.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.sparkchain.core.asr.RegionType;
import com.iflytek.sparkchain.core.ast.AST;
import com.iflytek.sparkchain.core.ast.ASTCallbacks;
import com.sparkchain.audio.AudioEncoder;
import com.sparkchain.audio.AudioFormat;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.util.AudioPlayer;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.StringUtil;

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

public class RTASRModelImplAST implements RTASRModel {
    public static final String TAG = "RTASRModelImplAST";
    /**
     * Replaced by a new single-thread pool each time the duration task starts, and shut down on
     * pause, stop and clean.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private AST mAST;
    /**
     * Time of the last duration tick. It is reset on a successful start and on resume, so time
     * spent paused is not added to recordDuration.
     */
    private long startTime;
    /**
     * Milliseconds recorded so far. Only stopRTASR resets it to 0, so pause and resume keep adding
     * to the same total.
     */
    private long recordDuration;
    /**
     * Volatile because it is read on audio callback threads and written on the caller,
     * task-executor and engine callback threads. startRTASR sets it before the engine starts, so a
     * repeated start returns early; errors, an end result, a failed start or stop clear it.
     */
    private volatile boolean isASRRunning;
    private volatile boolean isPause;
    /**
     * The last start arguments, kept here and in the temp* fields below, so resumeRecord can
     * restart a session that ended on its own.
     */
    private boolean tempIsTran;
    /**
     * Chooses the audio source: true means data arrives through writeAudioData, false means the
     * bound AudioRecordService supplies it.
     */
    private boolean isUseExternalAudioData;
    /**
     * Only matters for the external source. When true, DeviceRecordLiveService is neither started
     * nor stopped.
     */
    private boolean isSkipDeviceRecordLiveService;
    private AudioRecordService audioRecordService;
    private boolean isAudioServiceBound = false;
    private IDataCallback<RTASRData> asrTextListener;
    private IDataCallback<Double> dbChangeListener;
    private IDataCallback<Long> recordDurationListener;
    private IDataCallback<ErrorMsg> errorListener;
    /**
     * Defaults to a file in the cache dir. TEMP_AUDIO_PCM_NAME is a compile-time constant, so
     * using it before its declaration is fine.
     */
    private String tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
    private static final String TEMP_AUDIO_PCM_NAME = "temp_record_audio.pcm";
    /**
     * Non-null only between initPcmOutputStream and a successful closePcmOutputStream; while null,
     * writePcmData drops audio silently.
     */
    private OutputStream tempPcmOutputStream;
    /**
     * bindService connects asynchronously, so this callback wires the audio listener. It starts
     * recording when a session is already running, which is the usual case on the first bind after
     * startRTASR.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioRecordService.LocalBinder audioRecordServiceBinder = (AudioRecordService.LocalBinder) service;
            audioRecordService = audioRecordServiceBinder.getService();
            isAudioServiceBound = true;
            // appContext is an instance field initialized during construction, so it is set by the
            // time the service connects.
            audioRecordService.setNotificationConfig(appContext.getString(R.string.ysai_simultaneous_interpretation), appContext.getString(R.string.ysai_recording_recognition), null);
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] audioData, int audioDataLength) {
                    // Audio is kept only while a session runs, the engine exists and the session
                    // is not paused; paused audio is neither saved to the PCM file nor sent.
                    if (isASRRunning && mAST != null && !isPause) {
                        writePcmData(audioData, 0, audioDataLength);
                        dealPCMData(audioData, audioDataLength);
                    }
                }

                @Override
                public void onDecibelReport(double decibel) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(decibel);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRecording) {
                    // Each new recording reopens the PCM file without append, so it replaces the
                    // previous recording's content.
                    if (isRecording) {
                        initPcmOutputStream();
                    } else {
                        closePcmOutputStream();
                    }
                }
            });
            if (isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    private final Context appContext = ContextUtil.getAppContext();
    /**
     * Used only for language pairs involving cn_cantonese, where text is translated by this model
     * instead of the engine.
     */
    private final MTModel mtModel = new MTModelImplIf();
    /**
     * One thread runs start, stop and getAudioFile tasks in the order they were submitted, so a
     * stop or export waits for a pending start.
     */
    private final ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService receiveExecutor = Executors.newSingleThreadExecutor();
    private boolean enableTTS = true;
    private boolean isAutoPlayTTS = true;
    private RTASRData lastRtasrData;
    private String tempLanguage;
    private String tempTranLanguage;
    private String tempTag;
    private String ttsSpeaker;
    /**
     * Opus wide-band at 16000 Hz, matching the "opus-wb" and 16000 passed to mAST.start.
     */
    public AudioEncoder encoder = new AudioEncoder(AudioFormat.OPUS_WB, 16000, 8);
    private final AudioPlayer audioPlayer = new AudioPlayer();
    private IDataCallback<byte[]> ttsAudioListener;

    /**
     * The stop task is queued before taskExecutor.shutdown, and shutdown still runs queued tasks,
     * so the stop completes. The executors cannot be restarted, so this instance is not reusable
     * after this call.
     */
    @Override
    public void onClean() {
        stopRTASR();
        stopRecordingDurationTask();
        taskExecutor.shutdown();
        receiveExecutor.shutdown();
        this.asrTextListener = null;
        this.ttsAudioListener = null;
        AudioUtil.resumeMusic(ContextUtil.getAppContext());
        encoder.finish();
        audioPlayer.stopPlayer();
        // Mirrors startAudioService: external audio with the live service stops that service;
        // external audio with the skip flag set does nothing; internal audio unbinds, then stops
        // the recorder service.
        if (this.isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent deviceRecordLiveService = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.stopService(deviceRecordLiveService);
        }else if (!this.isUseExternalAudioData) {
            if (isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }
            Intent audioRecordService = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(audioRecordService);
        }
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void startRTASR(String tag, String language) {
        // Recognition only: an empty target language and isTran false skip both translation and
        // TTS.
        startRTASR(tag, language, "", false);
    }

    @Override
    public synchronized void startRTASR(final String tag, final String language, final String tranLanguage, final boolean isTran) {
        if (isASRRunning) {
            return;
        }
        AudioUtil.stopMusic(ContextUtil.getAppContext());
        // Puts the player in voice-communication mode and, when the recorder is already bound,
        // gives it the recorder's audio session id. This must happen before startPlayer.
        audioPlayer.setVoiceCommunication(true);
        if (isAudioServiceBound && audioRecordService != null) {
            audioPlayer.setSessionId(audioRecordService.getAudioSessionId());
        }
        audioPlayer.startPlayer();
        tempLanguage = language;
        tempTranLanguage = tranLanguage;
        tempIsTran = isTran;
        tempTag = tag;
        isASRRunning = true;
        isPause = false;
        taskExecutor.execute(() -> {
            // The engine is created fresh for each session on the task thread; mAST stays null
            // until then, so the audio paths check it before writing.
            mAST = new AST(RegionType.SG_TYPE);
            String ast_appid = Key.getASTAppId();
            String ast_apikey = Key.getASTAccessKey();
            String ast_apisecret = Key.getASTAccessSecret();
            mAST.setParams("ast_appid", ast_appid);
            mAST.setParams("ast_apikey", ast_apikey);
            mAST.setParams("ast_apisecret", ast_apisecret);
            ASTCallbacks mASTCallback = new ASTCallbacks() {
                @Override
                public void onResult(AST.ASTResult result, Object usrTag) {
                    String resType = result.getResType();
                    // The sid reported in every RTASRData is the tag given to startRTASR, not a
                    // value from the engine.
                    String sid = tag;
                    LogUtil.debug(TAG, "-----------------------------------");
                    LogUtil.debug(TAG, "resType: " + resType);
                    LogUtil.debug(TAG, "isEnd: " + result.getIsEnd());
                    LogUtil.debug(TAG, "sid: " + sid);
                    LogUtil.debug(TAG, "tag: " + usrTag);
                    if ("asr".equals(resType)) {
                        dealASRResult(result, (String) usrTag, sid, language, tranLanguage);
                    } else if ("trans".equals(resType)) {
                        dealTransResult(result);
                    } else if ("tts".equals(resType)) {
                        dealTTSResult(result);
                    }
                    // An end flag of 1 ends the session locally, so resumeRecord will start a new
                    // session instead of only restarting the timer.
                    if (result.getIsEnd() == 1) {
                        isASRRunning = false;
                    }
                }

                @Override
                public void onError(AST.ASTError error, Object usrTag) {
                    LogUtil.debug(TAG, "errorcode: " + error.getCode());
                    LogUtil.debug(TAG, "errordesc: " + error.getDesc());
                    LogUtil.debug(TAG, "errortag: " + (String) usrTag);
                    isASRRunning = false;
                    int code = 0;
                    try {
                        // A code that is not numeric stays 0 and is still reported to the error
                        // listener.
                        code = Integer.parseInt(error.getCode());
                    } catch (NumberFormatException e) {
                        LogUtil.error(TAG, "errorcode: " + error.getCode());
                    }
                    // This code clears the running flag but is not reported to the error listener.
                    if (code == 37010){
                        return;
                    }
                    notifyError(new ErrorMsg(TAG, code, error.getDesc()));
                }
            };
            mAST.registerCallbacks(mASTCallback);
            // Translation is requested only when isTran is true and a target language is given.
            if (isTran && !StringUtil.isNullOrEmpty(tranLanguage)) {
                mAST.setParams("target_lang", tranLanguage);
                mAST.setParams("trans_type", "normal");
            }
            // TTS also needs translation. The speaker map is "<target>-<speaker>", for example
            // target "en" with ttsSpeaker "x" gives "en-x"; without a set speaker, the language's
            // default speaker from IflyLanguageConstant is used.
            if (enableTTS && isTran && !StringUtil.isNullOrEmpty(tranLanguage)) {
                mAST.setParams("use_tts", "true");
                mAST.setParams("tts_target_lang", tranLanguage);
                mAST.setParams("tts_speed", SettingsManager.getInstance().getTtsSpeed());
                if(!StringUtil.isNullOrEmpty(ttsSpeaker)) {
                    String speakerMap = tranLanguage + "-" + ttsSpeaker;
                    mAST.setParams("tts_speaker_map", speakerMap);
                    LogUtil.debug(TAG, "tts_speaker_map = " + speakerMap);
                }else {
                    String speakerMap = tranLanguage + "-" + IflyLanguageConstant.getLanguageSpokesman(tranLanguage);
                    mAST.setParams("tts_speaker_map", speakerMap);
                    LogUtil.debug(TAG, "tts_speaker_map = " + speakerMap);
                }
            }
            mAST.setParams("eng_vad_mdn", 2);
            LogUtil.info(TAG, "lang = " + language + " tranLanguage = " + tranLanguage + " enableTTS = " + enableTTS);
            // The tag is passed as the user tag, so it comes back as usrTag in both callbacks.
            int ret = mAST.start(language, "opus-wb", 16000, tag);
            LogUtil.debug(TAG, "mAST.start ret: " + ret);
            // Only a zero return starts the timer and audio. With external audio no service state
            // callback exists, so the PCM file is opened here instead.
            if (ret == 0) {
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();
                startAudioService();
                if (isUseExternalAudioData) {
                    initPcmOutputStream();
                }
            } else {
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "run error: " + ret));
            }
        });
    }

    /**
     * Because binding is asynchronous, the check below starts recording only when the service is
     * already bound from an earlier session; otherwise onServiceConnected starts it.
     */
    private void startAudioService() {
        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent deviceRecordLiveService = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.startService(deviceRecordLiveService);
        } else if (!isUseExternalAudioData) {
            Intent audioRecordLiveService = new Intent(appContext, AudioRecordService.class);
            appContext.startService(audioRecordLiveService);
            appContext.bindService(audioRecordLiveService, audioServiceConnection, Context.BIND_AUTO_CREATE);
            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.startRecording();
            }
        }
    }

    /**
     * The engine's buffer may be longer than the valid data, so it is trimmed to getLen. The
     * trimmed audio is played when auto-play is on and is passed to the listener as a separate
     * copy.
     */
    private void dealTTSResult(AST.ASTResult result) {
        AST.ASTTtsResult ttsResult = result.getTtsResult();
        if(ttsResult != null) {
            int ttsStatus = ttsResult.getStatus();
            byte[] ttsAudioData = ttsResult.getAudio();
            int ttsAudioLen = ttsResult.getLen();
            LogUtil.debug(TAG, "tts status: " + ttsStatus);
            LogUtil.debug(TAG, "tts audio len: " + ttsAudioLen);
            // 处理合成的音频数据
            if (isAutoPlayTTS && ttsAudioData != null && ttsAudioLen > 0){
                dealTTSData(Arrays.copyOf(ttsAudioData, ttsAudioLen));
            }
            if (ttsAudioData != null && ttsAudioLen > 0 && ttsAudioListener != null) {
                // 只拷贝有效的数据部分
                byte[] audioCopy = new byte[ttsAudioLen];
                System.arraycopy(ttsAudioData, 0, audioCopy, 0, ttsAudioLen);
                ttsAudioListener.onResult(audioCopy);
            }
            if(ttsStatus == 3){
                // 合成完成
                LogUtil.debug(TAG, "TTS synthesis completed");
            }
        }
    }

    /**
     * The translation is attached to lastRtasrData, the most recent final sentence, which is
     * marked with data state 0 and translation state 2 and sent again. If no final sentence has
     * arrived yet, the translation is dropped.
     */
    private void dealTransResult(AST.ASTResult result) {
        AST.ASTTransResult transResult = result.getTransResult();
        if (transResult != null) {
            String src = transResult.getSrc();
            String dst = transResult.getDst();
            String from = transResult.getFrom();
            String to = transResult.getTo();
            int tranType = transResult.getType();
            boolean isTranEnd = transResult.isEnd();
            LogUtil.debug(TAG, "trans src: " + src);
            LogUtil.debug(TAG, "trans dst: " + dst);
            LogUtil.debug(TAG, "trans from: " + from);
            LogUtil.debug(TAG, "trans to: " + to);
            LogUtil.debug(TAG, "trans type: " + tranType);
            LogUtil.debug(TAG, "trans end: " + isTranEnd);
            if(lastRtasrData != null) {
                lastRtasrData.setDataState(0);
                lastRtasrData.setTranState(2);
                lastRtasrData.setTransData(dst);
                this.notifyRTASRData(lastRtasrData);
            }
        }
    }

    /**
     * Every partial and final result is sent. A status-2 result gets a random pid and becomes
     * lastRtasrData, so later engine translations update it. Because && binds tighter than ||, the
     * first check matches exactly the pair cn and cn_cantonese in either direction; that pair gets
     * no model translation. Other pairs involving cn_cantonese send text with data state 2 to
     * mtModel once leading punctuation and spaces are removed.
     */
    private void dealASRResult(AST.ASTResult result, String usrTag, String sid, String language, String tranLanguage) {
        int status = result.getStatus();
        String data = result.getData();
        LogUtil.debug(TAG, "asr status: " + status);
        LogUtil.debug(TAG, "asr data: " + data);
        RTASRData rtasrData = new RTASRData(usrTag, sid, status, language, data, 0, tranLanguage, "");
        if(status == 2){
            rtasrData.setPid(UUID.randomUUID().toString());
            lastRtasrData = rtasrData;
        }
        this.notifyRTASRData(rtasrData);
        if ("cn".equals(language) && "cn_cantonese".equals(tranLanguage) || "cn".equals(tranLanguage) && "cn_cantonese".equals(language)) {
            return;
        }
        if ("cn_cantonese".equals(language) || "cn_cantonese".equals(tranLanguage)) {
            if (rtasrData.getDataState() == 2) {
                String outText = StringUtil.removeLeadingPunctuationAndSpaces(rtasrData.getData());
                if (StringUtil.isNullOrEmpty(outText)) {
                    return;
                }
                // The callback changes the same rtasrData object and sends it again, so the
                // listener gets one object twice: first without, then with the translation.
                mtModel.translate(sid, language, tranLanguage, outText, translateData -> {
                    if (translateData != null) {
                        rtasrData.setDataState(0);
                        rtasrData.setTranState(2);
                        rtasrData.setTransData(translateData.getOutText());
                        this.notifyRTASRData(rtasrData);
                    }
                });
            }
        }
    }

    /**
     * Splits the clip into chunks no larger than the player's minimum buffer. For example, 5000
     * bytes with a minimum of 2048 gives 3 chunks at offsets 0, 2048 and 4096, the last one 904
     * bytes. A clip shorter than the buffer plays in one chunk of its own length; a size of 0
     * plays nothing.
     */
    private void dealTTSData(byte[] ttsData){
        int totalLength = ttsData.length;
        int minBufferSize = Math.min(audioPlayer.getMinBufferSize(), totalLength);
        int playTimes;
        // 计算播放次数
        if (minBufferSize == 0) {
            playTimes = 0;
        } else if (totalLength % minBufferSize == 0) {
            playTimes = totalLength / minBufferSize;
        } else {
            playTimes = totalLength / minBufferSize + 1;
        }
        int lastPacketLength = totalLength - minBufferSize * (playTimes - 1);
        for (int i = 0; i < playTimes; i++) {
            if (i == playTimes - 1) {
                audioPlayer.play(ttsData, i * minBufferSize, lastPacketLength);
            } else {
                audioPlayer.play(ttsData, i * minBufferSize, minBufferSize);
            }
        }
    }

    private void dealPCMData(byte[] audioData, int audioDataLength) {
        // 按帧编码后写入
        int bytesPerFrame = 2;
        // Equals 1280, rounded down to a multiple of two bytes so that no frame splits a 16-bit
        // sample.
        int frameSize = 1280 / bytesPerFrame * bytesPerFrame;
        // For example, 3000 bytes become frames of 1280, 1280 and 440 bytes, each encoded on its
        // own.
        for (int offset = 0; offset < audioDataLength; offset += frameSize) {
            int length = Math.min(frameSize, audioDataLength - offset);
            byte[] frameData = new byte[length];
            System.arraycopy(audioData, offset, frameData, 0, length);
            byte[] encodedFrame = encoder.encode(frameData, false);
            // The encoder may return null for a frame, and then nothing is sent for it. The clone
            // gives the engine its own array.
            if (encodedFrame != null) {
                mAST.write(encodedFrame.clone());
            }
        }
    }

    @Override
    public void stopRTASR() {
        // Stopping runs on taskExecutor, so it follows any start still queued there. After onClean
        // the call is ignored.
        if (taskExecutor != null && !taskExecutor.isShutdown()) {
            taskExecutor.execute(() -> {
                stopRecordingDurationTask();
                // The duration resets to 0 and the listener is told at once, so the UI shows zero
                // before the engine stops.
                recordDuration = 0;
                notifyRecordDuration();
                if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
                    Intent deviceRecordLiveService = new Intent(appContext, DeviceRecordLiveService.class);
                    appContext.stopService(deviceRecordLiveService);
                } else if (isAudioServiceBound && audioRecordService != null) {
                    audioRecordService.stopRecording();
                }
                audioPlayer.stopPlayer();
                isASRRunning = false;
                if (mAST != null) {
                    mAST.stop(false);
                }
            });
        }
    }

    @Override
    public void pauseRecord() {
        // Only gates audio and stops the timer; the engine session stays open.
        isPause = true;
        stopRecordingDurationTask();
    }

    @Override
    public void resumeRecord() {
        isPause = false;
        // Moving startTime to now keeps the paused interval out of recordDuration.
        startTime = System.currentTimeMillis();
        if (isASRRunning) {
            startRecordingDurationTask();
        } else {
            // The session ended while paused, for example through an error or an end result, so it
            // is restarted with the arguments of the last start.
            startRTASR(tempTag, tempLanguage, tempTranLanguage, tempIsTran);
        }
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> callback) {
        this.asrTextListener = callback;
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

    @Override
    public boolean isRecording() {
        // Reports only the bound recorder service, so with external audio it returns false.
        if (isAudioServiceBound) {
            if (audioRecordService != null) {
                return audioRecordService.isRecording();
            }
        }
        return false;
    }

    @Override
    public long getRecordDuration() {
        return recordDuration;
    }

    @Override
    public void setRecordDurationListener(IDataCallback<Long> durationListener) {
        this.recordDurationListener = durationListener;
    }

    @Override
    public void setPcmFilePath(String tempPcmFilePath) {
        this.tempPcmFilePath = tempPcmFilePath;
    }

    @Override
    public void getAudioFile(IDataCallback<String> callback) {
        // Runs on taskExecutor after any queued stop. The PCM stream is closed first so the file
        // is complete before conversion.
        taskExecutor.execute(() -> {
            closePcmOutputStream();
            Context appContext = ContextUtil.getAppContext();
            String pcmFilePath = tempPcmFilePath;
            String aacFilePath = appContext.getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";
            File aacFile = new File(aacFilePath);
            if (!aacFile.exists()) {
                boolean mkdirs = aacFile.getParentFile().mkdirs();
                LogUtil.debug(TAG, "mkdirs result " + mkdirs);
            }
            // Converts as 16000 Hz with 1 channel into a timestamped .aac file under the files
            // dir. On success the PCM file is deleted and the AAC path is returned; on failure the
            // callback gets null and the PCM file is kept.
            boolean convertAudioFiles = PcmToAacUtil.convertAudioFiles(pcmFilePath, aacFilePath, 16000, 1);
            if (convertAudioFiles) {
                File pcmFile = new File(pcmFilePath);
                if (pcmFile.exists()) {
                    pcmFile.delete();
                }
                callback.onResult(aacFilePath);
            } else {
                callback.onResult(null);
            }
        });
    }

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
        // External audio takes the same path as recorder audio: it is saved to the PCM file, then
        // encoded and sent, under the same gates and only when non-empty.
        if (isUseExternalAudioData && isASRRunning && !isPause && mAST != null && audioData != null && audioData.length > 0) {
            writePcmData(audioData, 0, audioData.length);
            dealPCMData(audioData, audioData.length);
        }
    }

    @Override
    public void isAutoPlayTTS(boolean isAutoPlayTTS) {
        // Sets the same flag as setAutoPlayTTS. The flag controls only local playback;
        // ttsAudioListener still gets the audio.
        this.isAutoPlayTTS = isAutoPlayTTS;
    }

    @Override
    public void enableTTS(boolean enableTTS) {
        this.enableTTS = enableTTS;
    }

    @Override
    public void setVoiceSeparationEnable(boolean isEnable) {

    }

    @Override
    public boolean isAST(){
        return true;
    }

    /**
     * Read when the next session is configured, so it has no effect on a session already running.
     */
    public void setTtsSpeaker(String ttsSpeaker) {
        this.ttsSpeaker = ttsSpeaker;
    }

    public void setTtsAudioListener(IDataCallback<byte[]> callback) {
        this.ttsAudioListener = callback;
    }

    public void setAutoPlayTTS(boolean isPlay) {
        this.isAutoPlayTTS = isPlay;
    }

    private void notifyRTASRData(RTASRData rtasrData) {
        if(rtasrData == null){
            return;
        }
        LogUtil.debug(TAG, "notifyRTASRData " + rtasrData);
        if (asrTextListener != null) {
            asrTextListener.onResult(rtasrData);
        }
    }

    private void startRecordingDurationTask() {
        // Any previous timer is shut down first, so at most one timer adds to recordDuration.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Runs immediately, then every second, adding the time since the last tick. For example,
        // startTime 10000 and a tick at 11000 add 1000 ms and move startTime to 11000.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long currentTimeMillis = System.currentTimeMillis();
            recordDuration += (currentTimeMillis - startTime);
            startTime = currentTimeMillis;
            notifyRecordDuration();
        }, 0L, 1L, TimeUnit.SECONDS);
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    private void initPcmOutputStream() {
        // Closing first keeps only one stream open. The new FileOutputStream truncates the file,
        // so each recording starts empty.
        closePcmOutputStream();
        File pcmFile = new File(tempPcmFilePath);
        try {
            tempPcmOutputStream = new FileOutputStream(pcmFile);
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
            // The field is cleared only after close succeeds, so after a failed close the old
            // stream reference remains.
            tempPcmOutputStream.close();
            tempPcmOutputStream = null;
            LogUtil.debug(TAG, "closePcmOutputStream");
        } catch (IOException e) {
            LogUtil.debug(TAG, "closePcmOutputStream error " + e.getMessage());
        }
    }

    private void writePcmData(byte[] audioData, int audioDataOffset, int audioDataLength) {
        if (tempPcmOutputStream == null) {
            return;
        }
        try {
            // A write failure is only logged; the same audio is still encoded and sent to the
            // engine.
            tempPcmOutputStream.write(audioData, audioDataOffset, audioDataLength);
        } catch (IOException e) {
            LogUtil.error(TAG, "writePcmData error " + e.getMessage());
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        // Errors are dropped when no error listener is set, and a null message is also ignored.
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }
}
