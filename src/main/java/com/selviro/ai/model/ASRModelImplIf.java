/*
 * Runs speech recognition on an on-device SDK engine fed by microphone audio, and reports text and
 * errors through two listener callbacks. startASR resolves a language entry, then on a single
 * worker thread builds the engine, registers result and error callbacks, starts it and, if start
 * returns 0, begins recording with each captured chunk written straight to the engine. stopASR and
 * onClean post their stop work to the same single-thread executor, so engine creation, recording
 * start and teardown run in the order they were submitted. The volatile isASRRunning flag blocks
 * overlapping starts and is cleared on a status-2 result, an engine error, a failed start or a
 * stop.
 */
package com.selviro.ai.model;

import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;
import com.iflytek.sparkchain.core.asr.AudioAttributes;
import com.iflytek.sparkchain.core.asr.Segment;
import com.iflytek.sparkchain.core.asr.Transcription;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ASRModelImplIf implements ASRModel {

    public static final String TAG = "ASRModelImplIf";
    /**
     * A new engine is created on the worker thread for each start and is read by the recording
     * callback and stopASR; it stays null until the first start has reached the executor.
     */
    private ASR asr;

    private final AudioRecordUtil audioRecordUtil = new AudioRecordUtil();
    /**
     * The single thread keeps engine setup, recording start and teardown in submission order.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Volatile because it is written by engine callbacks and the worker thread and read by callers
     * on other threads.
     */
    private volatile boolean isASRRunning;
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<ASRData> asrTextListener;

    @Override
    public void onClean() {
        // The stop is queued before shutdown, so it still runs: shutdown lets queued tasks finish
        // but accepts no new ones.
        stopASR();
        executorService.shutdown();
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void startASR() {
        // An empty string makes the one-argument overload pick a candidate language from the
        // configured ASR list.
        startASR("");
    }

    @Override
    public void startASR(String language) {
        // A second start while one is running is ignored, not queued.
        if (isASRRunning) {
            return;
        }
        // Set before the asynchronous work, so a quick second call is rejected even before the
        // engine exists.
        isASRRunning = true;
        String asrLanguage = language;
        if (StringUtil.isNullOrEmpty(language)) {
            asrLanguage = IflyLanguageConstant.getCandidateLanguages(LanguageHelper.getAsrLanguageList());
        }

        // Looking the language up in the supported list gives the language, domain and accent for
        // the engine constructor; an unknown code fails at once with error code 1 and clears the
        // flag.
        LanguageListItem languageListItem = IflyLanguageConstant.getLanguageListItem(asrLanguage, IflyLanguageConstant.getAsrLanguageList());
        if (languageListItem == null) {
            isASRRunning = false;
            notifyError(new ErrorMsg(TAG, 1, "not find language"));
            return;
        }

        // Everything from here runs off the caller's thread, so later failures arrive only through
        // notifyError.
        executorService.execute(() -> {
            asr = new ASR(languageListItem.getLanguage(), languageListItem.getDomain(), languageListItem.getAccent());
            asr.registerCallbacks(new AsrCallbacks() {
                @Override
                public void onResult(ASR.ASRResult asrResult, Object tag) {
                    // 识别结果回调，tag与调用start时传入的值一致
                    LogUtil.debug(TAG, "onASRResult begin = " + asrResult.getBegin());
                    LogUtil.debug(TAG, "onASRResult end = " + asrResult.getEnd());
                    LogUtil.debug(TAG, "onASRResult status = " + asrResult.getStatus());
                    String bestMatchText = asrResult.getBestMatchText();
                    // finalText defaults to the engine's best-match text and is replaced only for
                    // status-2 results whose segments are mostly non-Chinese.
                    String finalText = bestMatchText;
                    if (asrResult.getStatus() == 2 &&
                            bestMatchText != null && !bestMatchText.isEmpty()) {
                        // 对于多语种混合场景，检查segments中的语言分布
                        List<Transcription> transcriptions = asrResult.getTranscriptions();
                        if (transcriptions != null && !transcriptions.isEmpty()) {
                            StringBuilder combinedText = new StringBuilder();
                            Map<String, Integer> languageCounts = new HashMap<>();
                            for (Transcription transcription : transcriptions) {
                                List<Segment> segments = transcription.getSegments();
                                if (segments != null) {
                                    for (Segment segment : segments) {
                                        String segmentText = segment.getText();
                                        String segmentLg = segment.getLg();
                                        // 统计各语言使用情况
                                        if (segmentLg != null && !segmentLg.isEmpty()) {
                                            // Each tagged segment adds one to its language's
                                            // count, whatever the length of its text.
                                            languageCounts.merge(segmentLg, 1, Integer::sum);
                                        }
                                        if (segmentText != null) {
                                            combinedText.append(segmentText);
                                        }
                                    }
                                }
                            }
                            // 如果检测到非中文语言占主导，使用完整文本
                            int chineseCount = languageCounts.getOrDefault("zh", 0);
                            // Both the zh and cn tags count as Chinese.
                            chineseCount += languageCounts.getOrDefault("cn", 0);
                            // Only segments with a non-empty language tag are counted, but
                            // untagged segment text is still appended to combinedText.
                            int totalCount = languageCounts.values().stream().mapToInt(Integer::intValue).sum();
                            // Example: 2 zh and 5 en segments give 2/7 ≈ 0.29, which is below 0.3,
                            // so the combined segment text replaces bestMatchText; 3 zh and 5 en
                            // give 0.375 and the best match is kept. With no tagged segments
                            // totalCount is 0 and the division is skipped.
                            if (totalCount > 0 && (double) chineseCount / totalCount < 0.3) {
                                // 如果中文占比少于30%，认为是非中文主导的混合语种
                                LogUtil.warn(TAG, "Detected non-Chinese dominant language, using combined text");
                                finalText = combinedText.toString();
                            }
                        }
                    }
                    LogUtil.debug(TAG, "onASRResult bestMatchText = " + bestMatchText);
                    LogUtil.debug(TAG, "onASRResult finalText = " + finalText);
                    LogUtil.debug(TAG, "onASRResult tag = " + tag);
                    // Every result, partial or final, goes to the text listener with the engine's
                    // status passed through unchanged.
                    notifyASRData(new ASRData(asrResult.getStatus(), finalText));
                    // Status 2 ends the session: the flag is cleared, and recording and the engine
                    // are stopped through the executor.
                    if (asrResult.getStatus() == 2) {
                        isASRRunning = false;
                        stopASR();
                    }
                }

                @Override
                public void onError(ASR.ASRError asrError, Object tag) {
                    // 错误回调，tag与调用start时传入的值一致
                    LogUtil.debug(TAG, "ASR.ASRError error " + asrError.getCode());
                    // An engine error resets the flag, stops recording and the engine, and is
                    // passed to the error listener.
                    isASRRunning = false;
                    stopASR();
                    notifyError(new ErrorMsg(TAG, asrError.getCode(), "asr error:" + asrError.getCode()));
                }

                @Override
                public void onBeginOfSpeech() {
                    // 检测到说话时，首次回调
                }

                @Override
                public void onEndOfSpeech() {
                    // 检测到后端点时，首次回调
                }

                @Override
                public void onRecordVolume(double volume, int audioId) {
                    // onBeginOfSpeech之后，会返回录音音量、语音段落ID，可用于UI渲染
                }
            });

            // 配置音频传入格式
            AudioAttributes attributes = new AudioAttributes();
            // 启动识别，tag用来标识引擎，在回调中原样传回
            int ret = asr.start(attributes, TAG);
            LogUtil.debug(TAG, "asr.arun ret:" + ret);
            // Recording starts only when the engine accepted the start; otherwise the return code
            // becomes the error code.
            if (ret == 0){
                audioRecordUtil.setOnRecordListener(new AudioRecordUtil.OnRecordListener() {
                    @Override
                    public void isStart() {

                    }

                    @Override
                    public void readByte(byte[] data, int length) {
                        if (data == null || data.length == 0) {
                            return;
                        }
                        // Each non-empty chunk goes to the engine as soon as it is read; the whole
                        // array is written, not just the first length bytes.
                        asr.write(data);
                    }

                    @Override
                    public void onDecibelReport(double db) {

                    }

                    @Override
                    public void isEnd() {

                    }
                });
                audioRecordUtil.startRecord();

            }else {
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, ret, "run error:" + ret));
            }
        });
    }

    @Override
    public void stopASR() {
        // Once onClean has shut the executor down, stop does nothing instead of submitting work to
        // it.
        if (executorService.isShutdown()) {
            return;
        }
        // Cleared at once, so a start right after this stop is not skipped.
        isASRRunning = false;
        executorService.execute(()->{
            audioRecordUtil.stopRecord();
            // asr is still null if no start has reached the worker yet; otherwise the most
            // recently created engine is stopped.
            if (asr != null){
                asr.stop(true);
            }
        });
    }

    @Override
    public void setASRTextListener(IDataCallback<ASRData> dataCallback) {
        this.asrTextListener = dataCallback;
    }

    @Override
    public boolean isASRRunning() {
        return isASRRunning;
    }

    @Override
    public boolean isRecording() {
        // Reads the recorder's own state, so it can differ from isASRRunning, for example before
        // the worker has started recording.
        return audioRecordUtil.isRecording() ;
    }

    private void notifyASRData(ASRData asrData){
        if (asrData == null) {
            return;
        }
        if (asrTextListener != null){
            // The listener runs synchronously on the thread that raised the result.
            asrTextListener.onResult(asrData);
        }
    }

    private void notifyError(ErrorMsg errorMsg){
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }
}
