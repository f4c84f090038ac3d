/*
 * Runs real-time speech transcription for a two-language free talk session and turns each final
 * transcript into a role-tagged result plus its translation. startRTASR configures a new RTASR
 * instance on a single-thread executor, and only once that starts do the duration timer and the
 * audio source begin. PCM comes either from a bound AudioRecordService through the service
 * connection or, in external PCM mode, from callers via writePcmData. Each final result's dominant
 * language, read from the raw JSON and for Chinese-English pairs also run through language
 * identification, decides whether it is the input side (role A) or the output side (role B). Each
 * final result is reported once as recognized text and again when MTModel returns its translation;
 * stopRTASR and onClean tear down on the same executor, and the running and pause flags gate every
 * audio write.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.tasks.Task;
import com.iflytek.sparkchain.core.asr.RegionType;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.selviro.ai.R;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于Android平台上的RTASR（实时语音转写）功能实现。
 * 该类实现了FreeTalkModel接口，负责处理语音识别、录音服务、语言转换等任务。
 */
public class FreeTalkModelImplIfReal implements FreeTalkModel {

    public static final String TAG = "FreeTalkModelImplIfReal"; // 日志标签

    private final Context appContext; // 应用上下文，用于访问应用级资源和服务
    private final MTModel mtModel; // 机器翻译模型，用于实现语言间的翻译
    private final ExecutorService executorService; // 任务执行服务，用于异步操作
    /**
     * Set on the caller's thread before the start task is queued, so a repeated startRTASR returns
     * early even while the task is still pending; cleared by a failed start, an ASR error or the
     * stop task.
     */
    private volatile boolean isASRRunning; // 标记语音识别是否正在运行（使用 volatile 确保多线程可见性）
    /**
     * Created anew inside the executor task on every start and read from the audio callback and
     * writePcmData, which is why those paths check it for null.
     */
    private RTASR asr; // 科大讯飞语音识别实例
    private AudioRecordService audioRecordService; // 录音服务
    /**
     * Set true only in onServiceConnected, not by bindService; the stop task and onClean read and
     * clear it while holding the audioServiceConnection lock.
     */
    private boolean isAudioServiceBound = false; // 标记录音服务是否已绑定
    private ScheduledExecutorService scheduledExecutorService; // 定时任务线程池
    /**
     * Accumulated by the timer in slices and reset to 0 only by the stop task.
     */
    private long recordDuration; // 录音持续时间（毫秒）
    private long startTime; // 录音开始时间（毫秒），用于计算录音时长

    private IDataCallback<RTASRData> asrTextListener; // 语音识别结果监听器
    private IDataCallback<Double> dbChangeListener; // 分贝变化报告监听器
    private IDataCallback<Boolean> recordListener; // 录音状态监听器
    private IDataCallback<Long> recordDurationListener; // 录音持续时间监听器
    private IDataCallback<ErrorMsg> errorListener; // 错误监听器

    /**
     * Checked before every PCM write to the ASR and reset to false on each start.
     */
    private volatile boolean isPause; // 暂停标志，标记识别是否被暂停
    /**
     * When true, no AudioRecordService is started, bound, unbound or stopped, and start and stop
     * report recording state through notifyRecord themselves.
     */
    private volatile boolean externalPcmMode; // 标记是否开启外部 PCM 数据处理模式

    /**
     * 构造函数，初始化应用上下文、机器翻译模型和任务执行器
     */
    public FreeTalkModelImplIfReal() {
        this.appContext = ContextUtil.getAppContext(); // 获取全局应用上下文
        this.mtModel = new MTModelImplIf(); // 初始化机器翻译模型
        // One thread runs ASR creation, start and stop in submission order, so a stop queued after
        // a start always runs after that start has finished.
        this.executorService = Executors.newSingleThreadExecutor(); // 单线程任务执行器，处理以下事件：
        // 1.绑定录音服务
        // 2.启动/停止语音识别
        // 3.保证线程安全
    }

    /**
     * 清理资源，释放录音服务、语音识别线程、定时任务及机器翻译模型
     */
    @Override
    public void onClean() {
        stopRTASR(); // 停止语音识别
        stopRecordingDurationTask(); // 停止录音计时任务
        // shutdown still runs tasks already queued, so the stop submitted just above completes;
        // later submissions to this executor are rejected.
        executorService.shutdown(); // 关闭任务执行器
        mtModel.onClean(); // 清理机器翻译模型
        // Locks on the same object as the stop task, so only one of them unbinds the service.
        synchronized (audioServiceConnection) {
            if (!externalPcmMode && isAudioServiceBound) { // 如果录音服务已绑定且非外部模式，解绑服务
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }
        }
        // Only service mode started AudioRecordService, so only it stops the service here.
        if (!externalPcmMode) {
            // 停止录音服务
            Intent intent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(intent);
        }
    }

    /**
     * 设置错误监听器
     *
     * @param listener 错误监听器
     */
    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    /**
     * 启动实时语音识别和翻译
     *
     * @param tag          调用方标识，当前未使用
     * @param language     输入语言
     * @param tranLanguage 目标翻译语言
     */
    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage) {
        // Together with synchronized, this makes duplicate starts no-ops until the running flag is
        // cleared.
        if (isASRRunning) { // 如果识别已在运行，直接返回
            return;
        }

        // 获取输入和输出语言配置项
        LanguageListItem inLgItem = IflyLanguageConstant.getLanguageListItem(language, IflyLanguageConstant.getFreeTalkLanguageList());
        LanguageListItem outLgItem = IflyLanguageConstant.getLanguageListItem(tranLanguage, IflyLanguageConstant.getFreeTalkLanguageList());

        // Both codes must be found in the free talk language list; otherwise nothing starts and
        // the failure is only logged, with no error callback.
        if (inLgItem != null && outLgItem != null) { // 配置项有效
            LogUtil.debug(TAG, "inLgItem: " + inLgItem.getAiAsrLang() + " " + inLgItem.getLang()
                    + " outLgItem: " + outLgItem.getAiAsrLang() + " " + outLgItem.getLang());

            isASRRunning = true; // 标记识别正在运行
            isPause = false; // 重置暂停标志

            // 在后台线程中启动语音识别
            executorService.execute(() -> {
                // A fresh instance replaces any earlier one on each start.
                asr = new RTASR("", RegionType.CN_LLM_TYPE); // 初始化语音识别实例，配置区域和语言模型

                // 注入识别参数
                asr.setParams("lang", "autominor"); // 自动识别语言
                asr.setParams("audio_encode", "pcm_s16le"); // 音频编码格式：PCM 16位小端
                asr.setParams("samplerate", "16000"); // 采样率：16kHz
                asr.setParams("eng_vad_mdn", "2"); // 语音活动检测（VAD）模式
                // Restricts recognition to the session's pair, for example codes a and b give
                // "a,b".
                asr.setParams("recognized_language", inLgItem.getLang() + "," + outLgItem.getLang()); // 识别语言对

                // 注册识别回调
                asr.registerCallbacks(new RTASRCallbacks() {
                    @Override
                    public void onResult(RTASR.RtAsrResult result, Object handle) { // 识别结果回调
                        String data = result.getData(); // 识别的文本
                        String rawResult = result.getRawResult(); // 原始识别结果，JSON 格式
                        int status = result.getStatus(); // 识别状态
                        String sid = result.getSid(); // 会话 ID
                        // Computed for every result, partial ones included, before the status
                        // check below.
                        String asrLang = extractMainLanguage(rawResult); // 提取主要语言
                        LogUtil.debug(TAG, "ASR.onResult data:" + data + "\nasrLang:" + asrLang + "\nstatus:" + status + "\nsid:" + sid);

                        if (status != 2) { // 仅处理最终识别结果（status == 2）
                            return;
                        }
                        // One id per final sentence ties its transcript notification to the later
                        // translation notification for the same text.
                        String id = UUID.randomUUID().toString(); // 生成唯一标识符

                        // Null or empty final text produces no callback at all.
                        if (data != null && !data.isEmpty()) { // 如果识别结果非空
                            // 检查是否为中文-英文识别，中英文容易串识别，需要优选文本识别
                            if (LanguageIdentifierUtil.isChineseEnglishPair(language, tranLanguage)) {
                                // Identification runs asynchronously and the result is processed
                                // in its success or failure listener, so nothing here keeps
                                // sentences in ASR order.
                                Task<String> languageTask = LanguageIdentifierUtil.getLanguageIdentifier()
                                        .identifyLanguage(data);
                                languageTask
                                        .addOnSuccessListener(
                                                mlKitLanguage -> processRecognitionResult(
                                                        id, data,
                                                        // 优先使用ML Kit识别结果
                                                        LanguageIdentifierUtil.preferIdentifiedLanguage(mlKitLanguage, asrLang),
                                                        language, tranLanguage, inLgItem, outLgItem))
                                        .addOnFailureListener(
                                                // ML Kit失败时回退到原方式
                                                e -> {
                                                    LogUtil.warn(TAG, "ML Kit language identification failed: " + e.getMessage());
                                                    processRecognitionResult(id, data, asrLang, language, tranLanguage, inLgItem, outLgItem);
                                                });
                            } else {
                                // 非中英文对，使用原识别逻辑
                                processRecognitionResult(id, data, asrLang, language, tranLanguage, inLgItem, outLgItem);
                            }
                        }
                    }

                    @Override
                    public void onError(RTASR.RtAsrError rtAsrError, Object handle) { // 识别错误回调
                        LogUtil.debug(TAG, "ASR.ASRError error " + rtAsrError.getCode());
                        isASRRunning = false; // 标记识别已停止
                        notifyError(new ErrorMsg(TAG, rtAsrError.getCode(), "asr error:" + rtAsrError.getCode()));
                        // After onClean shuts the executor down, stopRTASR would be rejected by
                        // execute, so it is only called while the executor is still open.
                        if (!executorService.isShutdown()) {
                            stopRTASR(); // 停止识别并清理资源
                        }
                    }
                });

                // 启动语音识别
                int ret = asr.start(TAG);
                LogUtil.debug(TAG, "asr.arun ret:" + ret);
                // The timer and the audio source start only after the ASR reports success, so no
                // PCM is captured before it can accept writes.
                if (ret == 0) { // 启动成功
                    startTime = System.currentTimeMillis(); // 记录开始时间
                    startRecordingDurationTask(); // 启动录音计时任务
                    startAudioService(); // 启动录音服务
                } else {
                    // Clearing the flag lets startRTASR be called again; nothing was bound yet, so
                    // nothing else needs undoing.
                    isASRRunning = false; // 标记识别失败
                    notifyError(new ErrorMsg(TAG, 1, "run error:" + ret)); // 通知错误
                }
            });
        } else {
            LogUtil.error(TAG, "language not support. language:" + language + " tranLanguage:" + tranLanguage); // 语言配置无效
        }
    }

    /**
     * 启动录音服务并绑定
     */
    private void startAudioService() {
        // In external mode the caller supplies PCM, so only the recording-started callback fires.
        if (externalPcmMode) {
            notifyRecord(true);
            return;
        }
        Intent intent = new Intent(appContext, AudioRecordService.class);
        // Started as well as bound, so the service keeps running after it is unbound until onClean
        // stops it.
        appContext.startService(intent); // 启动录音服务
        appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE); // 绑定录音服务

        // bindService connects asynchronously, so when the flag is still false here recording
        // begins in onServiceConnected, which checks isASRRunning.
        if (isAudioServiceBound && audioRecordService != null) { // 如果服务已绑定
            audioRecordService.startRecording(); // 开始录音
        }
    }

    /**
     * 停止实时语音识别和翻译
     */
    @Override
    public void stopRTASR() {
        // Runs on the same single thread as the start task, so a stop issued right after
        // startRTASR waits until the ASR has been created and started.
        executorService.execute(() -> {
            stopRecordingDurationTask(); // 停止录音计时任务
            // Resetting and notifying lets listeners show a zero duration once stopped.
            recordDuration = 0;
            notifyRecordDuration(); // 通知已重置的录音时长
            // Recording is stopped before unbinding, while the service reference is still valid.
            synchronized (audioServiceConnection) {
                if (isAudioServiceBound && audioRecordService != null) { // 如果服务已绑定
                    audioRecordService.stopRecording(); // 停止录音
                    appContext.unbindService(audioServiceConnection); // 解绑服务
                    isAudioServiceBound = false;
                }
            }
            if (asr != null) { // 如果识别实例存在
                asr.stop(); // 停止识别
            }
            isASRRunning = false; // 标记识别停止
            // Service mode reports the stop through onServiceStateChanged instead.
            if (externalPcmMode) {
                notifyRecord(false);
            }
        });
    }

    /**
     * 设置语音识别结果监听器
     *
     * @param listener 回调接口，当语音识别结果可用时触发
     */
    @Override
    public void setRTASRListener(IDataCallback<RTASRData> listener) {
        this.asrTextListener = listener;
    }

    /**
     * 设置分贝变化监听器
     *
     * @param listener 回调接口，当录音分贝变化时触发
     */
    @Override
    public void setDbChangeListener(IDataCallback<Double> listener) {
        this.dbChangeListener = listener;
    }

    /**
     * 设置外部 PCM 数据处理模式
     *
     * @param external 是否开启外部 PCM 数据处理模式
     */
    @Override
    public void setExternalPcmMode(boolean external) {
        // Ignored while recognition runs, so the audio source cannot change mid-session.
        if (!isASRRunning) {
            this.externalPcmMode = external;
        }
    }

    @Override
    public void writePcmData(byte[] data) {
        // Null or empty buffers, and any call outside external mode, are dropped silently.
        if (externalPcmMode && data != null && data.length > 0) { // 确保数据有效
            // Also dropped while stopped or paused; the array is passed to the ASR as given.
            if (isASRRunning && asr != null && !isPause) { // 检查识别状态
                asr.write(data); // 写入数据到 ASR
            }
        }
    }

    @Override
    public boolean isRecording() {
        // External mode has no recorder to query, so the ASR running flag is returned as the
        // recording state.
        if (externalPcmMode) {
            return isASRRunning;
        } else {
            if (isAudioServiceBound && audioRecordService != null) { // 检查服务是否已绑定
                return audioRecordService.isRecording();
            }
            return false;
        }
    }

    @Override
    public void setRecordListener(IDataCallback<Boolean> listener) {
        this.recordListener = listener;
    }

    /**
     * 通知语音识别结果
     *
     * @param data 识别结果数据
     */
    private void notifyRTASRData(RTASRData data) {
        if (data == null) {
            return;
        }
        LogUtil.debug(TAG, "notifyRTASRData " + data); // 记录日志
        if (asrTextListener != null) {
            // Called twice per sentence with the same object: first with the transcript, then with
            // its fields updated after translation.
            asrTextListener.onResult(data); // 触发回调
        }
    }

    /**
     * 启动录音计时任务
     */
    private void startRecordingDurationTask() {
        // Shuts down any earlier timer first, so only one timer ever updates recordDuration.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) { // 如果定时任务存在
            scheduledExecutorService.shutdown(); // 关闭现有任务
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1); // 创建单线程定时器
        // With no initial delay the first tick runs at once and adds roughly zero.
        scheduledExecutorService.scheduleWithFixedDelay(() -> { // 每秒执行一次
            long now = System.currentTimeMillis(); // 获取当前时间
            // Adds the time since the previous tick: with startTime 10000 and a tick at 11003,
            // recordDuration grows by 1003 and startTime becomes 11003, so the next tick adds only
            // the time after this one.
            recordDuration += now - startTime; // 计算录音时长
            startTime = now; // 更新开始时间
            notifyRecordDuration(); // 通知录音时长
        }, 0, 1, TimeUnit.SECONDS); // 初始延迟 0 秒，每秒执行一次
    }

    /**
     * 通知录音持续时间
     */
    private void notifyRecordDuration() {
        // Reached from the timer thread and the executor thread, so listeners are called off the
        // caller's thread.
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration); // 触发录音时长回调
        }
    }

    /**
     * 停止录音计时任务
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) { // 如果定时任务存在
            // Periodic ticks stop after shutdown; a tick already running is neither waited for nor
            // interrupted.
            scheduledExecutorService.shutdown(); // 关闭任务
        }
    }

    private void notifyRecord(boolean record) {
        if (recordListener != null) {
            recordListener.onResult(record); // 触发回调
        }
    }

    /**
     * 通知错误信息
     *
     * @param error 错误信息
     */
    private void notifyError(ErrorMsg error) {
        // A null error or a missing listener means nothing is reported.
        if (errorListener != null && error != null) {
            errorListener.onResult(error); // 触发错误回调
        }
    }

    /**
     * 处理语音识别结果
     *
     * @param id           结果标识符
     * @param data         识别的文本
     * @param asrLang      识别的语言
     * @param language     输入语言
     * @param tranLanguage 目标翻译语言
     * @param inLgItem     输入语言配置项
     * @param outLgItem    目标语言配置项
     */
    private void processRecognitionResult(String id, String data, String asrLang,
                                          String language, String tranLanguage,
                                          LanguageListItem inLgItem, LanguageListItem outLgItem) {
        // A result whose language could not be determined is dropped with no callback.
        if (asrLang == null) { // 如果未识别到语言
            return;
        }

        // The input side is tested first, so if asrLang matches both items the text is treated as
        // role A.
        if (LanguageIdentifierUtil.matchesLanguage(asrLang, inLgItem.getAiAsrLang())) { // 匹配输入语言
            // 处理简繁体转换
            if (language.equals("zh-Hant")) {
                // Converted from simplified script only when the input code is zh-Hant (S2T) or
                // zh-TW (S2TW); any other code keeps the text as recognized.
                data = ChineseConverter.convert(data, ConversionType.S2T, ContextUtil.getAppContext());
            } else if (language.equals("zh-TW")) {
                data = ChineseConverter.convert(data, ConversionType.S2TW, ContextUtil.getAppContext());
            }

            // Role A sends language as the source and tranLanguage as the target, with an empty
            // translation for now.
            final RTASRData rtasrData = new RTASRData(Role.A.name(), id, 2, language, data, 0, tranLanguage, "");
            notifyRTASRData(rtasrData); // 通知识别结果

            // Translation is asynchronous; a null result means no second notification for this
            // sentence.
            mtModel.translate(id, language, tranLanguage, data, translateBean -> { // 调用机器翻译
                if (translateBean != null) {
                    // The same object is updated with dataState 0 and tranState 2 and the
                    // translated text, then sent again.
                    rtasrData.setDataState(0);
                    rtasrData.setTranState(2);
                    rtasrData.setTransData(translateBean.getOutText());
                    notifyRTASRData(rtasrData); // 通知翻译结果
                }
            });
        } else if (LanguageIdentifierUtil.matchesLanguage(asrLang, outLgItem.getAiAsrLang())) { // 匹配目标语言
            // 处理简繁体转换
            if (tranLanguage.equals("zh-Hant")) {
                data = ChineseConverter.convert(data, ConversionType.S2T, ContextUtil.getAppContext());
            } else if (tranLanguage.equals("zh-TW")) {
                data = ChineseConverter.convert(data, ConversionType.S2TW, ContextUtil.getAppContext());
            }

            // Mirrors role A with the pair reversed, so text spoken in the target language is
            // translated back to the input language.
            final RTASRData rtasrData = new RTASRData(Role.B.name(), id, 2, tranLanguage, data, 0, language, "");
            notifyRTASRData(rtasrData); // 通知识别结果

            mtModel.translate(id, tranLanguage, language, data, translateBean -> { // 调用机器翻译
                if (translateBean != null) {
                    rtasrData.setDataState(0);
                    rtasrData.setTranState(2);
                    rtasrData.setTransData(translateBean.getOutText());
                    notifyRTASRData(rtasrData); // 通知翻译结果
                }
            });
        }
    }

    /**
     * 从 ASR 返回的 JSON 字符串中提取语音类型
     * @param rawResult ASR 返回的原始字符串，格式示例：
     * {"data":{"cn":{"st":{"rt":[{"ws":[{"cw":[{"sc":0,"w":"は","wp":"n","wb":0,"we":0,"lg":"und"}]}]}],"type":"0"}}}}
     * @return 语音类型（如 "ja", "zh"），未找到则返回 null
     */
    private String extractMainLanguage(String rawResult) {
        LogUtil.debug(TAG, "extractMainLanguage rawResult: " + rawResult);
        // Null or empty input, or a missing data, cn, st or rt level, gives null.
        if (rawResult == null || rawResult.isEmpty()) {
            return null;
        }

        // Any parse failure is logged and gives null, which makes processRecognitionResult drop
        // the sentence.
        try {
            JSONObject root = new JSONObject(rawResult);
            JSONObject dataObj = root.optJSONObject("data");
            if (dataObj == null) return null;

            JSONObject cnObj = dataObj.optJSONObject("cn");
            if (cnObj == null) return null;

            JSONObject stObj = cnObj.optJSONObject("st");
            if (stObj == null) return null;

            JSONArray rtArray = stObj.optJSONArray("rt");
            if (rtArray == null) return null;

            // 统计 lg 的出现次数
            Map<String, Integer> lgCountMap = new HashMap<>();

            // 遍历所有 rt
            for (int i = 0; i < rtArray.length(); i++) {
                // Walks every cw entry under every ws of every rt; entries that are missing or not
                // objects are skipped.
                JSONObject rtObj = rtArray.optJSONObject(i);
                if (rtObj == null) continue;

                JSONArray wsArray = rtObj.optJSONArray("ws");
                if (wsArray == null) continue;

                for (int j = 0; j < wsArray.length(); j++) {
                    JSONObject wsObj = wsArray.optJSONObject(j);
                    if (wsObj == null) continue;

                    JSONArray cwArray = wsObj.optJSONArray("cw");
                    if (cwArray == null) continue;

                    for (int k = 0; k < cwArray.length(); k++) {
                        JSONObject cwObj = cwArray.optJSONObject(k);
                        if (cwObj == null) continue;

                        // Entries without an lg value are not counted.
                        String lg = cwObj.optString("lg", "");
                        if (!lg.isEmpty()) {
                            lgCountMap.put(lg, lgCountMap.getOrDefault(lg, 0) + 1);
                        }
                    }
                }
            }

            // 找出数量最多的 lg
            String mainLg = null;
            // Stays 0 and mainLg stays null when no lg was counted.
            int maxCount = 0;
            // Keeps the first key that exceeds the current maximum in HashMap iteration order, so
            // counts zh=3 and en=2 give zh, and a tie goes to whichever key comes first.
            for (Map.Entry<String, Integer> entry : lgCountMap.entrySet()) {
                if (entry.getValue() > maxCount) {
                    maxCount = entry.getValue();
                    mainLg = entry.getKey();
                }
            }

            return mainLg;

        } catch (Exception e) {
            LogUtil.error(TAG, "extractMainLanguage error" + e.getMessage());
            return null;
        }
    }


    /**
     * On connect it stores the service, sets its notification text and data listener, and begins
     * recording if recognition is already running.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService(); // 获取录音服务实例
            // Setting the flag here is what lets the stop task and onClean see the service as
            // bound.
            isAudioServiceBound = true;

            // 配置前台服务通知
            audioRecordService.setNotificationConfig(
                    appContext.getString(R.string.ysai_ai_free_talk),
                    appContext.getString(R.string.ysai_recording_recognition),
                    null
            );

            // 设置录音数据监听器
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] pcmData, int dataSize) { // 处理录音数据
                    if (isASRRunning && asr != null && !isPause) { // 检查识别状态
                        // Only the first dataSize bytes hold samples, so a copy of that length is
                        // written, giving the ASR its own array.
                        asr.write(Arrays.copyOf(pcmData, dataSize)); // 写入数据到 ASR
                    }
                }

                @Override
                public void onDecibelReport(double decibel) { // 报告分贝变化
                    // Decibel reports are forwarded regardless of the running and pause flags.
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(decibel); // 触发回调
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRecording) { // 通知监听器
                    // In service mode this is the only path for recording-state callbacks.
                    notifyRecord(isRecording);
                }
            });

            // The usual place recording starts, since bindService returns before this callback; if
            // recognition has already ended, the service is left idle.
            if (isASRRunning) { // 如果识别正在运行
                audioRecordService.startRecording(); // 开始录音
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's process is lost, not on unbindService;
            // dropping the reference makes isRecording and stop skip it.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };
}
