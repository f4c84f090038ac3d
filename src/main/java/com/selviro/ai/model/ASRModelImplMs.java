/*
 * Turns microphone audio into text with the Azure Speech SDK and hands partial results, final
 * results and errors to registered callbacks. startASR queues a task on a single-thread executor.
 * That task builds the speech config, a push stream and either a fixed-language or an auto-detect
 * recognizer, wires the recognizer's events, starts continuous recognition and then starts
 * AudioRecordUtil, whose readByte callback feeds each buffer into the push stream. stopASR queues
 * the reverse teardown on the same executor, so start and stop tasks run one at a time in call
 * order, and the SDK objects are created and released only on that thread. Two volatile flags are
 * written by those tasks, by recognizer events and by recorder callbacks, and are read by callers.
 * A language code passed to startASR is first normalized to a region-qualified STT code through
 * list lookups and a fixed table of base codes.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageConfig;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream;
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.language.MsLanguageConstant;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 微软ASR模型实现
 * 使用Azure Speech Service进行语音识别
 */
public class ASRModelImplMs implements ASRModel {
    private static final String TAG = "ASRModelImplMs";

    /**
     * A single recorder is reused across sessions; each start task replaces its listener, and each
     * stop task stops it.
     */
    private final AudioRecordUtil audioRecordUtil = new AudioRecordUtil();
    /**
     * The one worker thread runs start and stop tasks one at a time in submission order, so the
     * SDK fields below are never built and torn down at the same time; once onClean has shut it
     * down, further startASR or stopASR calls are rejected by the executor.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Turns true only after continuous recognition has started, and turns false on stop,
     * cancellation, session stop or a failed start; startASR reads it to ignore a repeated start.
     */
    private volatile boolean isASRRunning = false;
    /**
     * Set by the recorder's isStart callback and cleared by isEnd, and also by cancellation,
     * session stop, a failed start and the stop task.
     */
    private volatile boolean isRecording = false;

    // 数据监听器
    private ASRModel.IDataCallback<ASRData> asrTextListener;
    private ASRModel.IDataCallback<ErrorMsg> errorListener;

    // Azure语音识别相关
    private SpeechConfig speechConfig;
    /**
     * Created by the start task, then closed and set to null by the stop task; null outside a
     * session.
     */
    private SpeechRecognizer recognizer;
    /**
     * Links the recorder to the recognizer: readByte writes into it and audioConfig reads from it.
     * The recording callback reads this field, so it is null-checked before each write.
     */
    private PushAudioInputStream pushStream;
    private AudioConfig audioConfig;
    /**
     * Set only when auto-detection is chosen; otherwise it stays null and the stop task skips it.
     */
    private AutoDetectSourceLanguageConfig autoDetectConfig;

    @Override
    public void onClean() {
        // The stop task is queued before shutdown, and shutdown still lets queued tasks run, so
        // teardown completes after this method returns; the listeners are dropped so later events
        // reach nobody.
        stopASR();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        asrTextListener = null;
        errorListener = null;
    }

    @Override
    public void setErrorListener(ASRModel.IDataCallback<ErrorMsg> listener) {
        errorListener = listener;
    }

    @Override
    public void startASR() {
        // A null language takes the auto-detect branch over the candidate language list.
        startASR(null);
    }

    @Override
    public void startASR(String language) {
        // The flag is set only once recognition is running, so this check blocks a second start
        // during an active session, not one still being set up.
        if (isASRRunning) {
            LogUtil.debug(TAG, "ASR is already running");
            return;
        }
        // Release anything left by an earlier start before building new objects; the stop task
        // runs on the same executor, ahead of the start task queued below.
        stopASR();

        executorService.execute(() -> {
            try {
                // 初始化Azure语音识别配置
                String subscriptionKey = Key.getAzureApiKey();
                // With no key, error code 5 is reported and no SDK object is built, so both flags
                // stay false.
                if (TextUtils.isEmpty(subscriptionKey)) {
                    LogUtil.error(TAG, "Azure subscription key is empty");
                    notifyError(new ErrorMsg(TAG, 5, "Azure subscription key is empty"));
                    return;
                }

                // The region comes from Key together with the subscription key.
                speechConfig = SpeechConfig.fromSubscription(subscriptionKey, Key.getAzureRegion());

                // 创建推送流
                pushStream = AudioInputStream.createPushStream();
                // The recognizer reads its audio from the push stream rather than from a device,
                // and the recorder below supplies that audio.
                audioConfig = AudioConfig.fromStreamInput(pushStream);

                // 根据传入的语言参数设置识别语言
                if (!TextUtils.isEmpty(language)) {
                    // 将传入的语言代码转换为MS-STT语言代码
                    String msSttLanguage = convertToMsAsrLanguageCode(language);
                    // Example: "ja" converts to "ja-JP" and the recognizer is fixed to that
                    // language; a code that is found in neither list nor in the region table
                    // converts to null and falls through to the else branch.
                    if (!TextUtils.isEmpty(msSttLanguage)) {
                        // 设置指定的识别语言
                        speechConfig.setSpeechRecognitionLanguage(msSttLanguage);
                        LogUtil.debug(TAG, "Set recognition language: " + msSttLanguage + " (from: " + language + ")");

                        // 创建固定语言识别器
                        recognizer = new SpeechRecognizer(speechConfig, audioConfig);
                    } else {
                        LogUtil.warn(TAG, "Failed to convert language code: " + language + ", using auto-detect");
                        // 转换失败，进行自动语言检测
                        autoDetectConfig = AutoDetectSourceLanguageConfig.fromLanguages(
                                LanguageHelper.getCandidateLanguagesList());
                        // Auto-detection chooses among the languages LanguageHelper returns as
                        // candidates.
                        recognizer = new SpeechRecognizer(speechConfig, autoDetectConfig, audioConfig);
                    }
                } else {
                    // 没有传语言参数，进行自动语言检测
                    LogUtil.debug(TAG, "No language specified, using auto-detect with candidate languages");
                    autoDetectConfig = AutoDetectSourceLanguageConfig.fromLanguages(
                            LanguageHelper.getCandidateLanguagesList());
                    recognizer = new SpeechRecognizer(speechConfig, autoDetectConfig, audioConfig);
                }

                // 监听识别中事件（用于显示草稿）
                recognizer.recognizing.addEventListener((s, e) -> {
                    // Each partial hypothesis is sent as type 0 so the listener can refresh its
                    // draft; empty partials are skipped.
                    if (e.getResult().getReason() == ResultReason.RecognizingSpeech) {
                        String text = e.getResult().getText();
                        if (!TextUtils.isEmpty(text)) {
                            // 发送草稿数据
                            notifyASRData(new ASRData(0, text));
                        }
                    }
                });

                // 监听识别完成事件（用于显示最终结果）
                recognizer.recognized.addEventListener((s, e) -> {
                    // A final phrase yields two callbacks with the same text, type 1 then type 2,
                    // so a consumer clears its draft before it appends the result; NoMatch is only
                    // logged.
                    if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                        String text = e.getResult().getText();
                        if (!TextUtils.isEmpty(text)) {
                            // 发送清除草稿状态
                            notifyASRData(new ASRData(1, text));
                            // 发送最终识别结果
                            notifyASRData(new ASRData(2, text));
                        }
                    } else if (e.getResult().getReason() == ResultReason.NoMatch) {
                        LogUtil.debug(TAG, "No speech recognized");
                    }
                });

                // 监听取消事件
                recognizer.canceled.addEventListener((s, e) -> {
                    LogUtil.error(TAG, "Recognition canceled: " + e.getReason());
                    // Only Error cancellations reach the error listener, with the SDK's own error
                    // code; any other reason only resets the flags.
                    if (e.getReason() == com.microsoft.cognitiveservices.speech.CancellationReason.Error) {
                        String errorDetails = e.getErrorDetails();
                        LogUtil.error(TAG, "Error details: " + errorDetails);
                        notifyError(new ErrorMsg(TAG, e.getErrorCode().getValue(), errorDetails));
                    }
                    isASRRunning = false;
                    isRecording = false;
                });

                // 监听会话开始事件
                recognizer.sessionStarted.addEventListener((s, e) -> {
                    LogUtil.debug(TAG, "Session started");
                });

                // 监听会话停止事件
                recognizer.sessionStopped.addEventListener((s, e) -> {
                    LogUtil.debug(TAG, "Session stopped");
                    // A session can end without stopASR, so the flags are reset here to let a
                    // later startASR pass the running check.
                    isASRRunning = false;
                    isRecording = false;
                });

                // 启动连续识别
                recognizer.startContinuousRecognitionAsync().get();
                // Set only after the start call returns, so the running state covers a live
                // recognizer.
                isASRRunning = true;
                LogUtil.info(TAG, "Continuous recognition started");

                // 启动音频录制
                audioRecordUtil.setOnRecordListener(new AudioRecordUtil.OnRecordListener() {
                    @Override
                    public void isStart() {
                        isRecording = true;
                        LogUtil.debug(TAG, "Audio recording started");
                    }

                    @Override
                    public void readByte(byte[] data, int length) {
                        // 将录制的音频数据写入推送流
                        if (pushStream != null && data != null && length > 0) {
                            // Each captured buffer is pushed straight into the recognizer's input
                            // stream on the recorder's thread.
                            pushStream.write(data);
                        }
                    }

                    @Override
                    public void onDecibelReport(double decibel) {
                    }

                    @Override
                    public void isEnd() {
                        isRecording = false;
                        LogUtil.debug(TAG, "Audio recording ended");
                    }
                });

                // 开始录制
                audioRecordUtil.startRecord();

            } catch (Exception e) {
                // Objects built before the failure stay in their fields until the next stopASR,
                // which startASR also queues, closes them; the error code here is 1.
                LogUtil.error(TAG, "Error starting ASR: " + e.getMessage());
                isASRRunning = false;
                isRecording = false;
                notifyError(new ErrorMsg(TAG, 1, "Failed to start ASR: " + e.getMessage()));
            }
        });
    }

    @Override
    public void stopASR() {
        // Queued on the same executor, so it waits for a pending start to finish and then tears it
        // down. The flag is cleared at once, so a start right after this stop is not skipped.
        isASRRunning = false;
        executorService.execute(() -> {
            // Cleared again on the worker thread because a start task queued ahead of this one may
            // have set the flag true after stopASR's first write.
            isASRRunning = false;

            // 停止录制
            audioRecordUtil.stopRecord();
            isRecording = false;

            // 停止并关闭资源（按顺序关闭，避免资源泄漏）
            if (recognizer != null) {
                try {
                    recognizer.stopContinuousRecognitionAsync().get();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error stopping recognition: " + e.getMessage());
                }
                try {
                    recognizer.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing recognizer: " + e.getMessage());
                }
                recognizer = null;
            }

            if (pushStream != null) {
                try {
                    pushStream.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing push stream: " + e.getMessage());
                }
                pushStream = null;
            }

            if (audioConfig != null) {
                try {
                    audioConfig.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing audio config: " + e.getMessage());
                }
                audioConfig = null;
            }

            if (autoDetectConfig != null) {
                try {
                    autoDetectConfig.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing auto detect config: " + e.getMessage());
                }
                autoDetectConfig = null;
            }

            if (speechConfig != null) {
                try {
                    speechConfig.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing speech config: " + e.getMessage());
                }
                speechConfig = null;
            }

            // Every field is null by this point, so a repeated stop task finds nothing to close.
            LogUtil.debug(TAG, "ASR stopped");
        });
    }

    @Override
    public void setASRTextListener(ASRModel.IDataCallback<ASRData> listener) {
        this.asrTextListener = listener;
    }

    @Override
    public boolean isASRRunning() {
        return isASRRunning;
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    // ─────────────────── 接口回调通知方法 ───────────────────

    private void notifyASRData(ASRData data) {
        // Called from the recognizer's event handlers, so the listener runs off the thread that
        // called startASR.
        if (data == null) return;
        if (asrTextListener != null) {
            asrTextListener.onResult(data);
        }
    }

    /**
     * A null listener or a null message is ignored; callers include the start task and the
     * cancellation handler.
     */
    private void notifyError(ErrorMsg error) {
        if (errorListener != null && error != null) {
            errorListener.onResult(error);
        }
    }

    // ─────────────────── 语音识别相关方法 ───────────────────
    /**
     * 将传入的语言代码转换为MS-STT语言代码
     *
     * @param aiLanguageName 语言代码（如ko-KR, ja-JP, zh-CN等）
     * @return 对应的MS-STT语言代码，如果没有对应关系则返回null
     */
    private String convertToMsAsrLanguageCode(String aiLanguageName) {
        // Returns null for empty input; startASR takes null as the signal to auto-detect.
        if (TextUtils.isEmpty(aiLanguageName)) {
            return null;
        }

        // 如果已经是完整格式（如 ko-KR），直接返回
        if (aiLanguageName.contains("-")) {
            LogUtil.debug(TAG, "Language code already has region: " + aiLanguageName);
            return aiLanguageName;
        }

        // 方法1：先在RTASR列表中查找，获取msSttCode
        LanguageListItem rtasrItem = LanguageHelper.getLanguageListItem(aiLanguageName,
                LanguageHelper.getRtasrLanguageList());
        // The first lookup uses the RTASR list; a hit with a non-empty lang value wins as it
        // stands, with no region added.
        if (rtasrItem != null) {
            String msSttCode = rtasrItem.getLang();
            if (!TextUtils.isEmpty(msSttCode)) {
                LogUtil.debug(TAG, "Found msSttCode: " + msSttCode + " (from: " + aiLanguageName + ")");
                return msSttCode;
            }
        }

        // 方法2：在TextTrans列表中查找对应的文本翻译代码
        LanguageListItem textTransItem = LanguageHelper.getLanguageListItem(aiLanguageName,
                LanguageHelper.getTextTransLanguageList());
        // The second lookup uses the text-translation list, whose code is mapped through the
        // region table; for example, a lang value of "zh-Hans" becomes "zh-CN".
        if (textTransItem != null) {
            String textTransCode = textTransItem.getLang();
            if (!TextUtils.isEmpty(textTransCode)) {
                // 根据文本翻译代码推断STT代码
               String sttCode = addDefaultRegion(textTransCode);
               // If the translation code has no entry in the table, the method goes on to the
               // third step instead of returning.
               if (sttCode != null) {
                   LogUtil.debug(TAG, "Converted text trans code to STT code: " + textTransCode + " -> " + sttCode);
                   return sttCode;
               }
            }
        }

        // 方法3：如果都找不到，尝试直接添加默认地区码
        String sttCode = addDefaultRegion(aiLanguageName);
        if (sttCode != null) {
            LogUtil.debug(TAG, "Added default region directly: " + aiLanguageName + " -> " + sttCode);
            return sttCode;
        }

        LogUtil.error(TAG, "Failed to convert language code: " + aiLanguageName);
        return null;
    }

    /**
     * 为基础语言代码添加默认地区码
     */
    private String addDefaultRegion(String baseCode) {
        if (TextUtils.isEmpty(baseCode)) {
            return null;
        }

        // Matching ignores case, so "ZH-Hans" and "zh-hans" both return "zh-CN"; any code not
        // listed returns null.
        switch (baseCode.toLowerCase()) {
            case "zh":
            case "zh-hans":
                return "zh-CN";
            case "zh-hant":
                return "zh-TW";
            case "ja":
                return "ja-JP";
            case "ko":
                return "ko-KR";
            case "en":
                return "en-US";
            case "fr":
                return "fr-FR";
            case "de":
                return "de-DE";
            case "es":
                return "es-ES";
            case "pt":
                return "pt-BR";
            case "ru":
                return "ru-RU";
            case "it":
                return "it-IT";
            case "ar":
                return "ar-SA";
            case "hi":
                return "hi-IN";
            case "th":
                return "th-TH";
            case "vi":
                return "vi-VN";
            case "id":
                return "id-ID";
            case "nl":
                return "nl-NL";
            case "sv":
                return "sv-SE";
            case "no":
            case "nb":
                return "nb-NO";
            case "da":
                return "da-DK";
            case "fi":
                return "fi-FI";
            case "pl":
                return "pl-PL";
            case "tr":
                return "tr-TR";
            case "he":
                return "he-IL";
            case "fa":
                return "fa-IR";
            // "yue" maps to the Hong Kong Chinese locale code rather than to a code built from its
            // own letters.
            case "yue":
                return "zh-HK";
            case "el":
                return "el-GR";
            case "cs":
                return "cs-CZ";
            case "ro":
                return "ro-RO";
            case "hu":
                return "hu-HU";
            case "uk":
                return "uk-UA";
            case "bg":
                return "bg-BG";
            case "hr":
                return "hr-HR";
            case "sk":
                return "sk-SK";
            case "sl":
                return "sl-SI";
            case "et":
                return "et-EE";
            case "lv":
                return "lv-LV";
            case "lt":
                return "lt-LT";
            case "ca":
                return "ca-ES";
            case "ms":
                return "ms-MY";
            case "bn":
                return "bn-IN";
            case "ta":
                return "ta-IN";
            case "te":
                return "te-IN";
            case "ml":
                return "ml-IN";
            case "kn":
                return "kn-IN";
            case "gu":
                return "gu-IN";
            case "pa":
                return "pa-IN";
            case "mr":
                return "mr-IN";
            case "ur":
                return "ur-PK";
            default:
                return null;
        }
    }

    /**
     * 获取系统语言代码并转换为STT语言代码
     * @return 系统当前设置的语言代码，转换为STT格式
     */
    private String getSystemLanguageCode() {
        // Any exception, a null locale, or a result that MsLanguageConstant does not list as
        // STT-supported leads to the null return at the end.
        try {
            Locale systemLocale = MultiLanguageUtil.getSysPreferredLocale();
            if (systemLocale != null) {
                String languageCode = systemLocale.getLanguage(); // 获取语言代码，如 "zh", "en", "ja"
                String country = systemLocale.getCountry(); // 获取国家代码，如 "CN", "US", "JP"

                String sttCode;
                // When the locale has a country, the code is built from language and country, so
                // zh with CN gives "zh-CN"; without a country, the region table is used, so "ja"
                // gives "ja-JP".
                if (!TextUtils.isEmpty(country)) {
                    // 有明确的国家代码，直接组合
                    sttCode = languageCode + "-" + country.toUpperCase();
                } else {
                    // 没有国家代码，使用默认映射
                    sttCode = addDefaultRegion(languageCode);
                }

                // 验证转换结果是否在STT支持列表中
                if (!TextUtils.isEmpty(sttCode) && MsLanguageConstant.isSttSupported(sttCode)) {
                    LogUtil.debug(TAG, "System language: " + languageCode + ", country: " + country + ", converted to: " + sttCode);
                    return sttCode;
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Error getting system language: " + e.getMessage());
        }
        return null;
    }

    /**
     * 获取默认回退语言
     * @return 基于系统语言的回退，回退到STT支持的语言
     */
    private String getFallbackLanguage() {
        // 尝试根据系统语言推断合适的回退语言
        try {
            // Matching is by prefix of the lowercased language; a null locale, an exception, or a
            // language not matched below ends in the final "ja-JP" return.
            Locale systemLocale = MultiLanguageUtil.getSysPreferredLocale();
            if (systemLocale != null) {
                String languageCode = systemLocale.getLanguage().toLowerCase();

                // 根据系统语言映射到STT支持语言
                if (languageCode.startsWith("zh")) {
                    return "fr-FR"; // 中文用户回退到法语
                } else if (languageCode.startsWith("ja")) {
                    return "fr-FR"; // 日语用户回退到法语
                } else if (languageCode.startsWith("ko")) {
                    return "fr-FR"; // 韩语用户回退到法语
                } else if (languageCode.startsWith("ar") || languageCode.startsWith("he") || languageCode.startsWith("fa")) {
                    return "ja-JP"; // 中东语言用户回退到日语
                } else if (languageCode.startsWith("ru") || languageCode.startsWith("uk") || languageCode.startsWith("pl")) {
                    return "de-DE"; // 俄罗斯语系用户回退到德语
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Error getting fallback language: " + e.getMessage());
        }

        // 最终回退语言：日语
        return "ja-JP";
    }

}
