/*
 * Runs continuous speech recognition on a SparkChain ASR engine and turns each recognized batch
 * into RTASRData events, each followed by a translation through MTModel. Audio comes either from a
 * bound recording service or from writePcmData, and is Speex-encoded before it reaches the engine.
 * startRTASR sets the running flag at once, then builds and starts the engine on the single-thread
 * executor; only a successful start launches the one-second duration timer and the audio source. A
 * result is routed as A→B or B→A by which side's language it matches, using a language identifier
 * first for Chinese–English pairs. A final result (status 2) restarts a still-running session,
 * while stopRTASR clears the flag before stopping the engine so the cycle ends; listeners are
 * plain fields read from engine, service and timer threads.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;
import com.iflytek.sparkchain.core.asr.AudioAttributes;
import com.iflytek.sparkchain.core.asr.Segment;
import com.iflytek.sparkchain.core.asr.Transcription;
import com.sparkchain.audio.AudioEncoder;
import com.sparkchain.audio.AudioFormat;
import com.selviro.ai.R;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 海外版
 */
public class FreeTalkModelImplIfOversea implements FreeTalkModel {

    /**
     * Used as the log tag, as the user tag passed to asr.start, as the prefix of every session id
     * and as the source of every ErrorMsg.
     */
    public static final String TAG = "FreeTalkModelImplIfOversea";
    /**
     * 录音时长
     */
    private long recordDuration;

    /**
     * 语音转写运行状态
     */
    private volatile boolean isASRRunning;

    /**
     * 暂停
     */
    private volatile boolean isPause;

    /**
     * 上次讯飞实时转写结束位置
     */
    private int lastWordIndex;

    /**
     * 是否使用外部音频数据
     */
    private volatile boolean externalPcmMode;

    /**
     * Replaced by a new engine on each start, including each automatic restart after a final
     * result; audio paths check it for null because it stays null until the first start task runs.
     */
    private ASR asr;

    /**
     * 讯飞实时语音转写监听
     */
    private IDataCallback<RTASRData> asrTextListener;

    /**
     * 分贝变化监听
     */
    private IDataCallback<Double> dbChangeListener;

    /**
     * 录音时长监听
     */
    private IDataCallback<Long> recordDurationListener;
    /**
     * 录音状态监听
     */
    private IDataCallback<Boolean> recordListener;

    /**
     * 异常监听
     */
    private IDataCallback<ErrorMsg> errorListener;
    /**
     * Recreated by every startRecordingDurationTask call; once shut down, an executor is never
     * reused.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Time of the last timer tick, so each tick adds only the time since the previous one to
     * recordDuration.
     */
    private long startTime;
    /**
     * These three keep the arguments of the last accepted start so the status-2 restart can call
     * startRTASR with the same values.
     */
    private String tempLanguage;
    private String tempTranLanguage;
    private String tempTag;
    private boolean tempIsTran;

    /**
     * 录音服务
     */
    private AudioRecordService audioRecordService;
    /**
     * True from onServiceConnected until an unbind; onClean and stopRTASR check and clear it under
     * the audioServiceConnection lock, so only one of them unbinds.
     */
    private boolean isAudioServiceBound = false;
    /**
     * On connect it stores the service, sets its notification texts, routes its audio, decibel and
     * state events into this model, and starts recording if a session is already running.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;

            // 设置通知配置
            audioRecordService.setNotificationConfig(
                    appContext.getString(R.string.ysai_ai_free_talk),
                    appContext.getString(R.string.ysai_recording_recognition),
                    null);

            // 设置事件监听
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int size) {
                    // Audio that arrives while no session runs, before the engine exists or while
                    // paused is dropped, not buffered.
                    if (isASRRunning && asr != null && !isPause) {
                        dealPCMData(data, size);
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
                    // In internal mode the recording state reaches recordListener only through
                    // here; in external mode startAudioService and stopRTASR report it themselves.
                    notifyRecord(isRecording);
                }
            });

            // bindService returns before this callback runs, so on a first start startAudioService
            // finds no bound service and recording begins here instead.
            if (isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The flag is cleared without unbinding, so the later unbind in onClean or stopRTASR
            // is skipped.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    /**
     * 上下文对象
     */
    private final Context appContext = ContextUtil.getAppContext();

    // 翻译的模型
    private final MTModel mtModel = new MTModelImplIfOversea();
    /**
     * 单线程处理（启动、停止）
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * One encoder is shared by all sessions and all audio chunks; it is finished only in onClean.
     */
    public AudioEncoder encoder = new AudioEncoder(AudioFormat.SPEEX_WB, 16000, 7);


    @Override
    public void onClean() {
        // The stop work is queued before the executor is shut down, and shutdown still lets queued
        // tasks run, so the engine stop happens; after shutdown, engine callbacks see isShutdown
        // and neither restart nor stop again.
        stopRTASR();
        stopRecordingDurationTask();
        executorService.shutdown();
        mtModel.onClean();

        encoder.finish();

        // stopRTASR's queued task may have unbound already; the flag checked under the lock
        // prevents a second unbind.
        if (!externalPcmMode) {
            synchronized (audioServiceConnection) {
                if (isAudioServiceBound) {
                    appContext.unbindService(audioServiceConnection);
                    isAudioServiceBound = false;
                }
            }
        }
        // 停止前台服务（仅内部录音模式需要）
        if (!externalPcmMode) {
            // Ends the started service, which stays alive after unbinding because
            // startAudioService also started it with startService.
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(serviceIntent);
        }
    }

    /**
     * 监听异常
     *
     * @param listener
     */
    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    /**
     * 开始语音转写
     *
     * @param tag          标签
     * @param language     转写语言代码
     * @param tranLanguage 翻译语言代码
     */
    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage) {
        // A call during a running session is ignored and its arguments are discarded, so new
        // languages need a stop first.
        if (isASRRunning) {
            // 已经开始语音转写
            return;
        }

        this.tempLanguage = language;
        this.tempTranLanguage = tranLanguage;
        this.tempTag = tag;
        // 初始化转写
        isASRRunning = true;
        isPause = false;
        // Results are read from lastWordIndex onward, so a new engine must be read from its first
        // transcription.
        lastWordIndex = 0;
        // Engine setup runs on the same single thread as stop tasks, so a stop called right after
        // a start runs after this setup.
        executorService.execute(() -> {
            asr = new ASR("mq_cbm", "iat", "mandarin");
            asr.registerCallbacks(new AsrCallbacks() {
                @Override
                public void onResult(ASR.ASRResult result, Object usrTag) {
                    // Status 2 is handled as the final result of an engine session; every other
                    // status is read as recognized text.
                    int status = result.getStatus();
                    LogUtil.debug(TAG, "onASRResult begin = " + result.getBegin());
                    LogUtil.debug(TAG, "onASRResult end = " + result.getEnd());
                    LogUtil.debug(TAG, "onASRResult status = " + status);
                    LogUtil.debug(TAG, "onASRResult bestMatchText = " + result.getBestMatchText());
                    LogUtil.debug(TAG, "onASRResult tag = " + usrTag);


                    // 最后一块结果，重启语音转写
                    // Only a session still running is restarted; the last result of a stopped
                    // session restarts nothing.
                    if (status == 2) {
                        // The flag is cleared first because startRTASR returns early while it is
                        // set. The isShutdown check stops restarts after onClean, where execute
                        // would throw RejectedExecutionException.
                        if (isASRRunning && !executorService.isShutdown()) {
                            isASRRunning = false;
                            startRTASR(tempTag, tempLanguage, tempTranLanguage);
                        }
                        return;
                    }

                    // Each result gets its own id; two results in the same millisecond would share
                    // one.
                    String sessionId = TAG + System.currentTimeMillis();
                    StringBuilder textSb = new StringBuilder();
                    Map<String, Integer> lgCountMap = new HashMap<>();
                    String resultTextLang = null;
                    int modCount = 0;

                    List<Transcription> transcriptions = result.getTranscriptions();
                    // lastWordIndex grows once per transcription read, so only new transcriptions
                    // are used. For example, a result with 3 transcriptions reads 0 to 2 and
                    // leaves 3; a later one with 5 reads 3 and 4. A result with 3 or fewer then
                    // reads nothing.
                    for (int i = lastWordIndex; i < transcriptions.size(); i++) {
                        lastWordIndex++;
                        Transcription transcription = transcriptions.get(i);
                        List<Segment> segments = transcription.getSegments();
                        for (int j = 0; j < segments.size(); j++) {
                            Segment segment = segments.get(j);
                            String text = segment.getText();
                            String lg = segment.getLg();
                            textSb.append(text);

                            // Each segment counts once for its language, and on a tie the language
                            // that reached the top count first is kept. For example, segments en,
                            // zh, en give en=2 and zh=1 and pick en, and a result with a single
                            // segment picks that segment's language.
                            Integer count = lgCountMap.get(lg);
                            count = (count == null ? 1 : count + 1);
                            lgCountMap.put(lg, count);
                            if (count > modCount) {
                                resultTextLang = lg;
                                modCount = count;
                            }
                        }
                    }

                    // With no counted language the result is dropped, except for a Chinese–English
                    // pair, where any text still goes to the language identifier.
                    if (resultTextLang == null && !LanguageIdentifierUtil.isChineseEnglishPair(language, tranLanguage)) {
                        return;
                    }

                    LogUtil.debug(TAG, "onASRResult language = " + language);
                    LogUtil.debug(TAG, "onASRResult tranLanguage = " + tranLanguage);
                    LogUtil.debug(TAG, "onASRResult resultTextLang = " + resultTextLang);
                    LogUtil.debug(TAG, "onASRResult textSb = " + textSb);
                    LogUtil.debug(TAG, "onASRResult lgCountMap = " + GsonUtil.toJson(lgCountMap));

                    // Both chosen languages must appear in the free-talk list; otherwise the
                    // result is dropped, as no target side is known.
                    LanguageListItem inLgItem = IflyLanguageConstant.getLanguageListItem(language, IflyLanguageConstant.getFreeTalkLanguageList());
                    LanguageListItem outLgItem = IflyLanguageConstant.getLanguageListItem(tranLanguage, IflyLanguageConstant.getFreeTalkLanguageList());
                    if (inLgItem == null || outLgItem == null) {
                        return;
                    }

                    final String recognizedText = textSb.toString();
                    if (recognizedText.isEmpty()) {
                        return;
                    }

                    // 如果是中英文对混合，使用ML Kit进行精细语言识别
                    if (LanguageIdentifierUtil.isChineseEnglishPair(language, tranLanguage)) {
                        // resultTextLang is reassigned in the loop, so the asynchronous listeners
                        // need effectively final copies.
                        final String finalResultTextLang = resultTextLang;
                        final LanguageListItem finalInLgItem = inLgItem;
                        final LanguageListItem finalOutLgItem = outLgItem;
                        
                        // Identification is asynchronous: the result is emitted later from its
                        // success or failure listener, not before onResult returns.
                        LanguageIdentifierUtil.getLanguageIdentifier()
                                .identifyLanguage(recognizedText)
                                .addOnSuccessListener(iso639Code -> {
                                    // 使用ML Kit识别的语言，或回退到讯飞识别的语言
                                    String actualLanguage = LanguageIdentifierUtil.preferIdentifiedLanguage(iso639Code, finalResultTextLang);
                                    
                                    // 重新处理识别结果，使用精细识别的语言进行判断
                                    processRecognitionResult(sessionId, recognizedText, actualLanguage, language, tranLanguage, finalInLgItem, finalOutLgItem);
                                })
                                .addOnFailureListener(e -> {
                                    LogUtil.warn(TAG, "ML Kit language identification failed: " + e.getMessage());
                                    // 识别失败时回退到原始逻辑
                                    processRecognitionResult(sessionId, recognizedText, finalResultTextLang, language, tranLanguage, finalInLgItem, finalOutLgItem);
                                });
                    } else {
                        // 非中英文对混合，直接使用原始逻辑
                        processRecognitionResult(sessionId, recognizedText, resultTextLang, language, tranLanguage, inLgItem, outLgItem);
                    }
                }

                @Override
                public void onError(ASR.ASRError error, Object usrTag) {
                    LogUtil.debug(TAG, "ASR.ASRError error " + error.getCode());
                    // The flag is cleared before stopRTASR so the engine stop cannot trigger a
                    // status-2 restart; after onClean the stop is skipped because the executor
                    // rejects new tasks.
                    isASRRunning = false;
                    notifyError(new ErrorMsg(TAG, 1, "asr error:" + error.getCode()));
                    if (!executorService.isShutdown()) {
                        stopRTASR();
                    }
                }

                @Override
                public void onBeginOfSpeech() {

                }

                @Override
                public void onEndOfSpeech() {

                }

                @Override
                public void onRecordVolume(double v, int i) {

                }
            });

            // These attributes describe what dealPCMData writes: mono, 16 kHz, Speex wideband,
            // matching the encoder's format and rate.
            AudioAttributes attr = new AudioAttributes();
            attr.setChannels(1);
            attr.setEncoding("speex-wb");
            attr.setSampleRate(16000);
            attr.setBitdepth(16);
            asr.vgap(1000);
            asr.vadEos(60000);
            // TAG comes back as usrTag in every callback, where it is only logged.
            int ret = asr.start(attr, TAG);
            LogUtil.debug("FreeTalkModelImplIfOversea", "asr.arun ret:" + ret);
            // A return of 0 is taken as success; any other value clears the flag so a later
            // startRTASR can try again, and the code is reported.
            if (ret == 0) {
                // 初始化录音时间
                startTime = System.currentTimeMillis();

                // 启动计时器
                startRecordingDurationTask();

                // 启动录音
                startAudioService();

            } else {
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
            }
        });
    }


    private void startAudioService() {
        // In external mode no service is used; audio arrives only through writePcmData.
        if (externalPcmMode) {
            // 外部PCM模式，不需要启动内部录音服务
            // 直接通知录音状态开始
            notifyRecord(true);
        } else {
            // 内部录音模式，启动前台服务
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            // startService keeps the service alive independently of the binding; bindService
            // delivers it later through audioServiceConnection.
            appContext.startService(serviceIntent);
            appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            // 通过Service管理录音
            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.startRecording();
            }
        }
    }

    /**
     * 停止语音转写
     */
    @Override
    public void stopRTASR() {
        // Queued on the same executor as start tasks, so the stop always follows any start already
        // submitted.
        executorService.execute(() -> {
            // 停止计时器
            stopRecordingDurationTask();
            // 重置录音时长
            recordDuration = 0;
            notifyRecordDuration();

            // 停止录音
            synchronized (audioServiceConnection) {
                // Only the binding is released here; the started service keeps running until
                // onClean, and the next start binds it again.
                if (isAudioServiceBound && audioRecordService != null) {
                    audioRecordService.stopRecording();
                    appContext.unbindService(audioServiceConnection);
                    isAudioServiceBound = false;
                }
            }

            // Cleared before the engine stops, so its last result (status 2) does not restart
            // the session.
            isASRRunning = false;

            if (asr != null) {
                asr.stop(true);
            }
            
            // 外部PCM模式下，手动通知录音状态停止
            if (externalPcmMode) {
                notifyRecord(false);
            }
        });
    }

    /**
     * 监听讯飞语音转写数据变化
     *
     * @param listener
     */
    @Override
    public void setRTASRListener(IDataCallback<RTASRData> listener) {
        this.asrTextListener = listener;
    }

    /**
     * 监听分贝变化
     *
     * @param listener
     */
    @Override
    public void setDbChangeListener(IDataCallback<Double> listener) {
        this.dbChangeListener = listener;
    }

    /**
     * 设置外部数据输入模式
     * 当设置为true时，模型将使用外部提供的音频数据，不再使用内部录音
     * 
     * @param isExternalPcm 是否使用外部提供的PCM数据
     */
    @Override
    public void setExternalPcmMode(boolean isExternalPcm) {
        // Also ignored during startup, because the flag is set before the engine starts.
        if (isASRRunning) {
            // 认为该状态下无法修改是否使用外部PCM数据
            return;
        }
        this.externalPcmMode = isExternalPcm;
    }

    /**
     * 写入外部PCM数据到ASR
     * 
     * @param pcmData PCM音频数据
     */
    @Override
    public void writePcmData(byte[] pcmData) {
        // 仅外部PCM模式下处理外部数据
        if (externalPcmMode && pcmData != null && pcmData.length > 0) {
            // External audio is dropped when no session runs, before the first engine exists, or
            // while paused.
            if (isASRRunning && asr != null && !isPause) {
                dealPCMData(pcmData, pcmData.length);
            }
        }
    }

    /**
     * 获取当前录音状态
     * 
     * @return 录音状态
     */
    @Override
    public boolean isRecording() {
        // External mode reports the session flag; internal mode asks the bound service, so it
        // reads false until the bind completes.
        if (externalPcmMode) {
            // 在外部PCM模式下，录音状态由ASR运行状态决定
            return isASRRunning;
        } else {
            // 内部录音模式
            return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
        }
    }

    /**
     * 录音状态监听
     *
     * @param listener
     */
    @Override
    public void setRecordListener(IDataCallback<Boolean> listener) {
        this.recordListener = listener;
    }

    /**
     * Called from engine and translation callbacks, so listeners may be invoked off the main
     * thread.
     */
    private void notifyRTASRData(RTASRData rtasrData) {
        if (rtasrData == null) {
            return;
        }

        LogUtil.debug(TAG, "notifyRTASRData " + rtasrData);
        if (asrTextListener != null) {
            asrTextListener.onResult(rtasrData);
        }
    }

    /**
     * 启动定时任务，定时1秒
     */
    private void startRecordingDurationTask() {
        // Stops any earlier timer first so automatic restarts never leave two timers adding time.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors
                .newScheduledThreadPool(1);
        // With fixed delay, the next tick runs one second after the previous one ends. For ticks
        // at startTime+0, +1003 and +2005 ms, recordDuration reads 0, 1003 and 2005.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long endTime = System.currentTimeMillis();
            recordDuration += (endTime - startTime);
            startTime = endTime;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    /**
     * 停止定时任务
     */
    private void stopRecordingDurationTask() {
        // Under the default shutdown policy no further periodic ticks run, so the duration stops
        // growing.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    private void notifyRecord(boolean isRecording) {
        if (recordListener != null) {
            recordListener.onResult(isRecording);
        }
    }

    /**
     * A null message or a missing listener drops the error silently.
     */
    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    /**
     * 处理识别结果和翻译
     *
     * @param sessionId      会话ID
     * @param recognizedText 识别的文本
     * @param actualLanguage 实际识别的语言ISO代码
     * @param language       原始输入语言
     * @param tranLanguage   翻译语言
     * @param inLgItem       输入语言配置
     * @param outLgItem      输出语言配置
     */
    private void processRecognitionResult(String sessionId, String recognizedText, String actualLanguage,
                                        String language, String tranLanguage, 
                                        LanguageListItem inLgItem, LanguageListItem outLgItem) {
        // 防止空指针异常
        if (actualLanguage == null) {
            // Reached when no segment language was counted and the identifier path supplied none;
            // nothing is emitted.
            return;
        }

        // The input side is checked first, so a language matching both sides is handled as A→B;
        // one matching neither emits nothing.
        if (LanguageIdentifierUtil.matchesLanguage(actualLanguage, inLgItem.getAiAsrLang())) {
            // For "zh-Hant" the text becomes traditional (S2T), for "zh-TW" the Taiwan form
            // (S2TW); the converted text is both shown and translated, and other codes stay
            // unchanged.
            if (language.equals("zh-Hant")) {
                // 繁体中文
                recognizedText = ChineseConverter.convert(recognizedText, ConversionType.S2T, ContextUtil.getAppContext());
            } else if (language.equals("zh-TW")) {
                // 台湾省中文
                recognizedText = ChineseConverter.convert(recognizedText, ConversionType.S2TW, ContextUtil.getAppContext());
            }

            // 从A->B
            RTASRData rtasrData = new RTASRData(Role.A.name(), sessionId, 2, language, recognizedText,
                    0, tranLanguage, "");
            // 实时转写
            notifyRTASRData(rtasrData);

            // The same RTASRData object is updated and sent again, so listeners get one instance
            // twice: first with empty translation, then with the translated text and changed
            // states. A null translation leaves only the first event.
            mtModel.translate(sessionId, language, tranLanguage, recognizedText, o -> {
                // 翻译
                if (o != null) {
                    rtasrData.setDataState(0);
                    rtasrData.setTranState(2);
                    rtasrData.setTransData(o.getOutText());
                    notifyRTASRData(rtasrData);
                }
            });
        } else if (LanguageIdentifierUtil.matchesLanguage(actualLanguage, outLgItem.getAiAsrLang())) {
            // Mirrors the branch above with roles swapped: conversion follows tranLanguage and the
            // speaker is Role.B.
            if (tranLanguage.equals("zh-Hant")) {
                // 繁体中文
                recognizedText = ChineseConverter.convert(recognizedText, ConversionType.S2T, ContextUtil.getAppContext());
            } else if (tranLanguage.equals("zh-TW")) {
                // 台湾省中文
                recognizedText = ChineseConverter.convert(recognizedText, ConversionType.S2TW, ContextUtil.getAppContext());
            }

            // 从B->A
            RTASRData inData = new RTASRData(Role.B.name(), sessionId, 2, tranLanguage, recognizedText,
                    0, language, "");
            // 实时转写
            notifyRTASRData(inData);

            // Translates from the B side's language back to the A side's.
            mtModel.translate(sessionId, tranLanguage, language, recognizedText, o -> {
                // 翻译
                if (o != null) {
                    inData.setDataState(0);
                    inData.setTranState(2);
                    inData.setTransData(o.getOutText());
                    notifyRTASRData(inData);
                }
            });
        }
    }

    /**
     * Splits input into chunks of at most 1280 bytes and encodes each with the shared encoder;
     * 3000 bytes become 1280, 1280 and 440. Called from the service's audio thread and from
     * writePcmData's caller.
     */
    private void dealPCMData(byte[] data, int length) {
        int encodeSize = 1280;

        int offset = 0;

        // Only the first length bytes are read, since the service may pass a buffer larger than
        // the data in it.
        while (offset < length) {
            int size = Math.min(encodeSize, length - offset);
            byte[] rawAudio = new byte[size];
            System.arraycopy(data, offset, rawAudio,0, size);
            byte[] encodedAudio = encoder.encode(rawAudio, false);
            // A chunk the encoder returns as null is skipped, and its audio is not sent.
            if (encodedAudio != null) {
                // The engine receives a copy, never the encoder's returned array itself.
                asr.write(encodedAudio.clone());
            }
            offset += size;
        }
    }

}
