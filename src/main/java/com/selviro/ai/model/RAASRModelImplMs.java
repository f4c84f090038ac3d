/*
 * Turns an audio file into a timestamped transcript by uploading it to a fast-transcription web
 * service and reshaping the reply into RAASRData parts. A start call validates input, claims the
 * single running slot, bumps a generation counter and hands work to a single-thread executor. The
 * executor copies or checks the file, maps the language and enqueues a multipart request, and the
 * response callback posts result building back onto that same executor. Each stage compares its
 * captured generation with taskGeneration, so a stop or a newer start makes older work return
 * without notifying. In multi-channel mode, words are regrouped per channel into turns using gaps,
 * punctuation, repaired timings and a stereo voice-activity pass; otherwise phrases or combined
 * phrases become the parts.
 */
package com.selviro.ai.model;

import android.icu.text.BreakIterator;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.selviro.ai.R;
import com.selviro.ai.api.AzureSpeechTranscriptionApi;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RAASRData;
import com.selviro.ai.data.request.MsFastTranscriptionDefinition;
import com.selviro.ai.data.response.MsFastTranscriptionResponse;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StereoAudioVadUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RAASRModelImplMs implements RAASRModel {
    private static final String TAG = "RAASRModelImplMs";

    /**
     * Silence in milliseconds, measured from a turn's end to the next word's start, above which a
     * new turn begins. It is also the gap that marks a middle word as delayed in
     * repairForwardDelayedPhraseTiming.
     */
    private static final long WORD_TURN_GAP_MS = 4000;
    /**
     * How far apart a word's start and the start of a detected audio speech turn on the same
     * channel may be for that word to open a new turn after a short reply.
     */
    private static final long AUDIO_REPLY_TURN_TOLERANCE_MS = 300;
    /**
     * Cap on a turn's span, measured from the turn's first word to the next word's start. Turns
     * that contain a repaired timing are exempt.
     */
    private static final long MAX_WORD_TURN_DURATION_MS = 12000;
    /**
     * Window after a reply's start time within which an other-channel audibility question is
     * searched for.
     */
    private static final long RESPONSE_ORDER_WINDOW_MS = 5000;
    private static final int MIN_WORDS_FOR_CLAUSE_BREAK = 3;

    /**
     * Two-character words that may arrive split over a long gap. When a turn's last character plus
     * a one-character next word gives one of these, or any word the break iterator sees as a
     * single word, the gap is bridged.
     */
    private static final String[] DELAYED_CJK_WORDS = {
            "什么", "怎么", "那么", "这么", "可以", "不会", "知道", "听到",
            "你好", "你们", "我们", "他们", "声音", "天气", "哪里", "两个", "两句"
    };

    /**
     * Three-character phrases matched by joining three consecutive words of one channel; a match
     * pulls the first word's end time up to the middle word's start.
     */
    private static final String[] FORWARD_DELAYED_CJK_PHRASES = {
            "说什么", "做什么", "为什么", "干什么", "是什么", "有什么", "没什么",
            "叫什么", "想什么", "看什么", "听什么", "问什么", "吃什么", "玩什么",
            "用什么", "怎么样"
    };

    /**
     * Texts that, once punctuation and whitespace are stripped, count as a short reply. They drive
     * both the turn split after a reply and the reordering of replies behind questions.
     */
    private static final String[] SHORT_REPLIES = {
            "可以", "好的", "好", "能", "行", "对", "嗯", "是的", "没问题"
    };

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_AUDIO = MediaType.parse("application/octet-stream");
    /**
     * Matches forms such as PT1H2M3.5S, where each of the hour, minute and second parts is
     * optional and may be fractional. Groups 1, 2 and 3 hold hours, minutes and seconds.
     */
    private static final Pattern ISO_DURATION_PATTERN = Pattern.compile(
            "PT(?:(\\d+(?:\\.\\d+)?)H)?(?:(\\d+(?:\\.\\d+)?)M)?(?:(\\d+(?:\\.\\d+)?)S)?");

    /**
     * Serializes file copying, request building and result building on one thread, which is why
     * executorGeneration needs no synchronization.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * When true, the request asks for channels 0 and 1 and results are built from word timings.
     * Otherwise they are built from phrases.
     */
    private final boolean enableMultiChannel;
    /**
     * Set when a task is claimed and cleared on every terminal path and by stop. While it is true,
     * new starts are refused with a wait message.
     */
    private volatile boolean isRunning;
    private IProgressCallback progressListener;
    private IDataCallback<RAASRData> asrListener;
    private IDataCallback<ErrorMsg> errorListener;
    /**
     * The in-flight request, kept so stopRAASR can cancel it. It is cleared when a
     * current-generation callback arrives.
     */
    private Call<MsFastTranscriptionResponse> currentCall;
    /**
     * Changed on every start and stop. Work and callbacks of an older task compare against it and
     * drop out.
     */
    private volatile int taskGeneration;
    /**
     * The generation of the task currently running on the executor. Only the executor reads and
     * writes it.
     */
    private int executorGeneration;

    /**
     * Single-channel mode.
     */
    public RAASRModelImplMs() {
        this(false);
    }

    public RAASRModelImplMs(boolean enableMultiChannel) {
        this.enableMultiChannel = enableMultiChannel;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    @Override
    public void onClean() {
        stopRAASR();
        executorService.shutdown();
        asrListener = null;
        errorListener = null;
        progressListener = null;
    }

    @Override
    public void startRAASR(Uri uri, String lang) {
        if (uri == null || StringUtil.isNullOrEmpty(lang)) {
            notifyFail(getString(R.string.ysai_audio_file_invalid));
            return;
        }
        if (isRunning) {
            notifyFail(ContextUtil.getAppContext().getString(R.string.ysai_task_wait_tip));
            return;
        }

        isRunning = true;
        int generation = ++taskGeneration;
        if (progressListener != null) {
            progressListener.onStart();
        }

        // The copy is file I/O, so it runs on the executor. The generation check after it catches
        // a stop or a newer start that happened during the copy.
        executorService.execute(() -> {
            executorGeneration = generation;
            File audioFile = FileUtil.saveUriToPath(
                    ContextUtil.getAppContext(),
                    uri,
                    ContextUtil.getAppContext().getFilesDir() + Constant.RECORD_AUDIO_PATH
            );
            if (generation != taskGeneration) {
                return;
            }

            // A failed or empty copy must release the running slot before reporting; otherwise
            // every later start would be refused.
            if (audioFile == null || !audioFile.exists() || audioFile.length() <= 0) {
                isRunning = false;
                notifyFail(getString(R.string.ysai_audio_file_invalid));
                return;
            }

            startTranscribeFile(audioFile, lang);
        });
    }

    @Override
    public void startRAASR(String pathName, String lang) {
        startRAASR(pathName, lang, "", false);
    }

    @Override
    public void startRAASR(String pathName, String lang, String tranLang, boolean autoTran) {
        if (StringUtil.isNullOrEmpty(pathName) || StringUtil.isNullOrEmpty(lang)) {
            notifyFail(getString(R.string.ysai_audio_file_invalid));
            return;
        }
        if (isRunning) {
            notifyFail(ContextUtil.getAppContext().getString(R.string.ysai_task_wait_tip));
            return;
        }

        File audioFile = new File(pathName);
        if (!audioFile.exists() || audioFile.length() <= 0) {
            notifyFail(getString(R.string.ysai_audio_file_invalid));
            return;
        }

        isRunning = true;
        if (progressListener != null) {
            progressListener.onStart();
        }

        int generation = ++taskGeneration;
        executorService.execute(() -> {
            executorGeneration = generation;
            startTranscribeFile(audioFile, lang);
        });
    }

    @Override
    public void stopRAASR() {
        taskGeneration++;
        isRunning = false;
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
    }

    @Override
    public void setRAASRListener(IDataCallback<RAASRData> listener) {
        this.asrListener = listener;
    }

    @Override
    public boolean isRAASRRunning() {
        return isRunning;
    }

    @Override
    public void setProgressListener(IProgressCallback listener) {
        this.progressListener = listener;
    }

    private void startTranscribeFile(File audioFile, String lang) {
        // Runs on the executor; returns if a stop or a newer start came after this task was
        // queued. A language that cannot be mapped ends the task with a formatted
        // unsupported-language message.
        if (executorGeneration != taskGeneration) {
            return;
        }
        String msLanguage = convertToMsAsrLanguageCode(lang);
        if (TextUtils.isEmpty(msLanguage)) {
            isRunning = false;
            notifyFail(getString(R.string.ysai_language_not_supported, lang));
            return;
        }

        doTranscribe(audioFile, msLanguage);
    }

    private void doTranscribe(File audioFile, String msLanguage) {
        // The generation is captured here because the callbacks run later, possibly on another
        // thread, and must compare against the task that created them.
        final int generation = executorGeneration;
        String apiKey = Key.getAzureFastTranscriptionApiKey();
        // A missing key goes to both the error listener (with code 5) and the progress listener,
        // after the running slot is released.
        if (TextUtils.isEmpty(apiKey)) {
            isRunning = false;
            String msg = getString(R.string.ysai_audio_transcription_service_unavailable);
            notifyError(new ErrorMsg(TAG, 5, msg));
            notifyFail(msg);
            return;
        }

        // In multi-channel mode the definition names channels 0 and 1, so the reply carries
        // per-channel phrases and words.
        String jsonString = enableMultiChannel
                ? GsonUtil.toJson(MsFastTranscriptionDefinition.fromLocale(
                        msLanguage,
                        Arrays.asList(0, 1)
                ))
                : GsonUtil.toJson(MsFastTranscriptionDefinition.fromLocale(msLanguage));
        RequestBody definition = RequestBody.create(MEDIA_TYPE_JSON, jsonString);
        RequestBody audioBody = RequestBody.create(MEDIA_TYPE_AUDIO, audioFile);
        // The audio is sent as the multipart field named audio, with the file name as its
        // filename.
        MultipartBody.Part audio = MultipartBody.Part.createFormData("audio", audioFile.getName(), audioBody);

        Call<MsFastTranscriptionResponse> transcribeCall = AzureSpeechTranscriptionApi.create()
                .transcribe("2025-10-15", audio, definition);
        // Checked again after building the call, because a stop may have run meanwhile. A call
        // that is dropped here was never enqueued, so nothing needs canceling.
        if (generation != taskGeneration) {
            return;
        }
        currentCall = transcribeCall;
        transcribeCall.enqueue(new Callback<MsFastTranscriptionResponse>() {
            @Override
            public void onResponse(Call<MsFastTranscriptionResponse> call, Response<MsFastTranscriptionResponse> response) {
                // Stale callbacks return without touching currentCall or isRunning, because a
                // newer task may already own them.
                if (generation != taskGeneration) {
                    return;
                }
                currentCall = null;
                // For a non-success status, the status code and error body are logged, while the
                // user only sees the generic unavailable message.
                if (!response.isSuccessful()) {
                    isRunning = false;
                    LogUtil.error(TAG, "transcribe response error: " + getErrorMessage(response));
                    notifyFail(getString(R.string.ysai_audio_transcription_service_unavailable));
                    return;
                }

                MsFastTranscriptionResponse transcription = response.body();
                // After onClean the executor is shut down, so the result is discarded quietly. The
                // catch covers a shutdown that races in between this check and execute.
                if (executorService.isShutdown()) {
                    isRunning = false;
                    return;
                }

                try {
                    // Result building reads the audio file for voice activity and runs text
                    // analysis, so it is moved off the callback thread onto the executor.
                    executorService.execute(() -> {
                        if (!isRunning || generation != taskGeneration) {
                            return;
                        }
                        RAASRData data = buildRAASRData(transcription, audioFile.getAbsolutePath());
                        // Checked a second time because building can take a while, and a stop
                        // during it must suppress the result.
                        if (!isRunning || generation != taskGeneration) {
                            return;
                        }
                        isRunning = false;
                        // A reply with no usable text is reported as a recording that is too
                        // short, not as a service error.
                        if (data == null || StringUtil.isNullOrEmpty(data.getTextData())) {
                            notifyFail(ContextUtil.getAppContext().getString(R.string.ysai_record_too_short));
                            return;
                        }
                        if (asrListener != null) {
                            asrListener.onResult(data);
                        }
                        if (progressListener != null) {
                            progressListener.onSuccess();
                        }
                    });
                } catch (RejectedExecutionException e) {
                    isRunning = false;
                }
            }

            @Override
            public void onFailure(Call<MsFastTranscriptionResponse> call, Throwable t) {
                if (generation != taskGeneration) {
                    return;
                }
                isRunning = false;
                currentCall = null;
                if (call.isCanceled()) {
                    return;
                }

                LogUtil.error(TAG, "transcribe onFailure: " + (t == null ? getString(R.string.ysai_network_error) : t.getMessage()));
                notifyFail(getString(R.string.ysai_network_error));
            }
        });
    }

    private RAASRData buildRAASRData(MsFastTranscriptionResponse response, String audioFilePath) {
        // Builds parts in a fixed order of preference. In multi-channel mode, word turns come
        // first; when they produce nothing, phrases are used, then combined phrases if they carry
        // more text. audioDurationMs is the largest of the reported duration and every part end,
        // and falls back to file metadata only when that maximum is still zero.
        if (response == null) {
            return null;
        }

        List<RAASRData.RAASRPartData> phraseParts = new ArrayList<>();
        long audioDurationMs = getResponseDuration(response);
        List<MsFastTranscriptionResponse.Phrase> phrases = response.getPhrases();
        if (phrases != null) {
            LogUtil.debug(TAG, "buildRAASRData raw phrases size=" + phrases.size());
            for (int i = 0; i < phrases.size(); i++) {
                LogUtil.debug(TAG, "buildRAASRData raw phrase[" + i + "]=" + describePhrase(phrases.get(i)));
            }
            // buildPartDataFromWords returns nothing when no phrase has words, so the phrase loop
            // below still runs as a fallback.
            if (enableMultiChannel) {
                phraseParts.addAll(buildPartDataFromWords(phrases, audioFilePath));
            }
            if (phraseParts.isEmpty()) {
                for (MsFastTranscriptionResponse.Phrase phrase : phrases) {
                    String text = getPhraseText(phrase);
                    if (StringUtil.isNullOrEmpty(text)) {
                        LogUtil.debug(TAG, "buildRAASRData skip empty phrase=" + describePhrase(phrase));
                        continue;
                    }

                    // Offset and duration are read in milliseconds, then ticks, then ISO text, so
                    // a phrase with none of these gets 0 for both.
                    long startTime = getPhraseOffset(phrase);
                    long endTime = startTime + getPhraseDuration(phrase);
                    if (endTime > audioDurationMs) {
                        audioDurationMs = endTime;
                    }

                    // In single-channel mode both the start and end of a part are set to the
                    // phrase end; in multi-channel mode the real start is kept.
                    phraseParts.add(new RAASRData.RAASRPartData(
                            text,
                            enableMultiChannel ? startTime : endTime,
                            endTime,
                            getPhraseChannel(phrase)
                    ));
                }
            }
        }

        List<MsFastTranscriptionResponse.CombinedPhrase> combinedPhrases = response.getCombinedPhrases();
        List<RAASRData.RAASRPartData> partDataList = phraseParts;
        // Combined phrases replace the phrase parts when their text is longer after stripping
        // punctuation and whitespace, or when there are no phrase parts at all.
        if (shouldUseCombinedPhrases(phraseParts, combinedPhrases)) {
            partDataList = buildPartDataFromCombinedPhrases(combinedPhrases, audioDurationMs);
        }

        // With no parts and no combined phrases there is nothing to show, and the caller reports a
        // recording that is too short.
        if (partDataList.isEmpty()) {
            if (combinedPhrases == null || combinedPhrases.isEmpty()) {
                return null;
            }
            LogUtil.debug(TAG, "buildRAASRData fallback combinedPhrases size=" + combinedPhrases.size());
            partDataList = buildPartDataFromCombinedPhrases(combinedPhrases, audioDurationMs);
            if (partDataList.isEmpty()) {
                return null;
            }
        }

        for (RAASRData.RAASRPartData partData : partDataList) {
            if (partData != null && partData.getEndTime() > audioDurationMs) {
                audioDurationMs = partData.getEndTime();
            }
        }

        // Sorting by start time interleaves the per-channel turns in time order. List.sort is
        // stable, so combined parts, which all start at 0, keep the order of the response.
        partDataList.sort(Comparator.comparingLong(RAASRData.RAASRPartData::getStartTime));
        LogUtil.debug(TAG, "buildRAASRData sorted partDataList size=" + partDataList.size());
        for (int i = 0; i < partDataList.size(); i++) {
            LogUtil.debug(TAG, "buildRAASRData sorted partData[" + i + "]=" + partDataList.get(i));
        }
        if (audioDurationMs <= 0) {
            audioDurationMs = getAudioDuration(audioFilePath);
        }

        // The transcript text is the concatenation of all part texts in sorted order, with no
        // separator added between them.
        RAASRData raasrData = new RAASRData(
                UUID.randomUUID().toString(),
                audioDurationMs,
                buildTextData(partDataList),
                partDataList
        );
        raasrData.setAudioFilePath(audioFilePath);
        return raasrData;
    }

    private boolean shouldUseCombinedPhrases(List<RAASRData.RAASRPartData> phraseParts,
                                             List<MsFastTranscriptionResponse.CombinedPhrase> combinedPhrases) {
        if (combinedPhrases == null || combinedPhrases.isEmpty()) {
            return false;
        }
        if (phraseParts == null || phraseParts.isEmpty()) {
            return true;
        }

        int phraseTextLength = getNormalizedTextLength(buildTextData(phraseParts));
        int combinedTextLength = getNormalizedTextLength(buildCombinedText(combinedPhrases));
        boolean useCombined = combinedTextLength > phraseTextLength;
        if (useCombined) {
            LogUtil.debug(TAG, "buildRAASRData combinedPhrases are more complete, phraseLength="
                    + phraseTextLength + ", combinedLength=" + combinedTextLength);
        }
        return useCombined;
    }

    private List<RAASRData.RAASRPartData> buildPartDataFromCombinedPhrases(
            List<MsFastTranscriptionResponse.CombinedPhrase> combinedPhrases,
            long audioDurationMs) {
        List<RAASRData.RAASRPartData> partDataList = new ArrayList<>();
        if (combinedPhrases == null) {
            return partDataList;
        }

        for (int i = 0; i < combinedPhrases.size(); i++) {
            MsFastTranscriptionResponse.CombinedPhrase combinedPhrase = combinedPhrases.get(i);
            LogUtil.debug(TAG, "buildRAASRData combinedPhrase[" + i + "]="
                    + describeCombinedPhrase(combinedPhrase));
            String text = getCombinedPhraseText(combinedPhrase);
            if (StringUtil.isNullOrEmpty(text)) {
                LogUtil.debug(TAG, "buildRAASRData skip empty combinedPhrase="
                        + describeCombinedPhrase(combinedPhrase));
                continue;
            }
            partDataList.add(new RAASRData.RAASRPartData(
                    text,
                    0,
                    audioDurationMs,
                    getCombinedPhraseChannel(combinedPhrase)
            ));
        }
        return partDataList;
    }

    private String buildCombinedText(List<MsFastTranscriptionResponse.CombinedPhrase> combinedPhrases) {
        // Concatenates the non-empty combined texts. The result is only used for the length
        // comparison.
        StringBuilder builder = new StringBuilder();
        for (MsFastTranscriptionResponse.CombinedPhrase combinedPhrase : combinedPhrases) {
            String text = getCombinedPhraseText(combinedPhrase);
            if (!StringUtil.isNullOrEmpty(text)) {
                builder.append(text);
            }
        }
        return builder.toString();
    }

    private int getNormalizedTextLength(String text) {
        return stripPunctuation(text).length();
    }

    private List<RAASRData.RAASRPartData> buildPartDataFromWords(List<MsFastTranscriptionResponse.Phrase> phrases,
                                                                String audioFilePath) {
        List<WordTiming> words = new ArrayList<>();
        for (MsFastTranscriptionResponse.Phrase phrase : phrases) {
            if (phrase == null || phrase.getWords() == null) {
                continue;
            }

            WordTiming lastTiming = null;
            for (MsFastTranscriptionResponse.Word word : phrase.getWords()) {
                if (word == null || StringUtil.isNullOrEmpty(word.getText())) {
                    continue;
                }
                long startTime = getWordOffset(word);
                long endTime = startTime + getWordDuration(word);
                LogUtil.debug(TAG, "buildRAASRData raw word=" + describeWord(word,
                        phrase.getChannel(),
                        startTime,
                        endTime));
                if (isPunctuationOnly(word.getText())) {
                    if (lastTiming != null) {
                        lastTiming.appendPunctuation(word.getText());
                    }
                    continue;
                }
                lastTiming = new WordTiming(word.getText(), startTime, endTime, phrase.getChannel());
                words.add(lastTiming);
            }
        }

        if (words.isEmpty()) {
            return new ArrayList<>();
        }

        words.sort((first, second) -> {
            int channelDiff = compareChannels(first.channel, second.channel);
            return channelDiff == 0 ? Long.compare(first.startTime, second.startTime) : channelDiff;
        });
        repairForwardDelayedPhraseTiming(words);
        words.sort((first, second) -> {
            int channelDiff = compareChannels(first.channel, second.channel);
            return channelDiff == 0 ? Long.compare(first.startTime, second.startTime) : channelDiff;
        });
        // Voice-activity turns come from the stored audio file and only affect the split after a
        // short reply.
        List<StereoAudioVadUtil.SpeechTurn> speechTurns = StereoAudioVadUtil.detect(new File(audioFilePath));
        logSpeechTurns(speechTurns);

        List<RAASRData.RAASRPartData> partDataList = new ArrayList<>();
        WordTurn currentTurn = null;
        // Because the words are sorted by channel, every turn of one channel is built before the
        // next channel begins. The later sort by start time in buildRAASRData interleaves them.
        for (WordTiming word : words) {
            if (currentTurn == null || !sameChannel(currentTurn.channel, word.channel)
                    || currentTurn.shouldStartNewTurn(word, speechTurns)) {
                if (currentTurn != null) {
                    partDataList.add(currentTurn.toPartData());
                }
                currentTurn = new WordTurn(word);
            } else {
                currentTurn.append(word);
            }
        }
        if (currentTurn != null) {
            partDataList.add(currentTurn.toPartData());
        }
        repairShortReplyOrder(partDataList);
        LogUtil.debug(TAG, "buildRAASRData word turns size=" + partDataList.size());
        for (int i = 0; i < partDataList.size(); i++) {
            LogUtil.debug(TAG, "buildRAASRData word turn[" + i + "]=" + partDataList.get(i));
        }
        return partDataList;
    }

    private void repairForwardDelayedPhraseTiming(List<WordTiming> words) {
        // The loop starts at 1 and stops before the last index, so each check has a previous and a
        // next word; lists shorter than three are left unchanged. Only same-channel triples with a
        // middle word delayed by more than WORD_TURN_GAP_MS are considered.
        for (int i = 1; i + 1 < words.size(); i++) {
            WordTiming previous = words.get(i - 1);
            WordTiming current = words.get(i);
            WordTiming next = words.get(i + 1);
            if (!sameChannel(previous.channel, current.channel)
                    || !sameChannel(current.channel, next.channel)
                    || current.startTime - previous.endTime <= WORD_TURN_GAP_MS) {
                continue;
            }

            String phrase = stripPunctuation(previous.text)
                    + stripPunctuation(current.text)
                    + stripPunctuation(next.text);
            // The three stripped texts are joined and must either be a listed phrase or form one
            // CJK word for the break iterator.
            if (!contains(FORWARD_DELAYED_CJK_PHRASES, phrase) && !isCjkWord(phrase)) {
                continue;
            }

            // Only the previous word's end moves, and it is marked repaired. For example, if
            // previous ends at 1000 and current starts at 6000, previous now ends at 6000, so the
            // grouping gap becomes 0 and the repaired flag lifts the duration cap for that turn.
            long targetStartTime = current.startTime;
            previous.setTiming(previous.startTime, targetStartTime);
            LogUtil.debug(TAG, "repair delayed phrase timing phrase=" + phrase
                    + ", startMs=" + previous.startTime
                    + ", endMs=" + targetStartTime);
        }
    }

    private void repairShortReplyOrder(List<RAASRData.RAASRPartData> partDataList) {
        // Moves runs of same-channel short replies behind an audibility question asked on the
        // other channel shortly after them. Start times change in place, and buildRAASRData
        // re-sorts the list afterwards.
        int i = 0;
        while (i < partDataList.size()) {
            RAASRData.RAASRPartData replyPart = partDataList.get(i);
            if (!isShortReply(replyPart.getData())) {
                i++;
                continue;
            }

            // Collects the run of consecutive short replies on the same channel that starts at
            // index i.
            List<RAASRData.RAASRPartData> replyParts = new ArrayList<>();
            replyParts.add(replyPart);
            int j = i + 1;
            while (j < partDataList.size()) {
                RAASRData.RAASRPartData nextPart = partDataList.get(j);
                if (!sameChannel(replyPart.getChannel(), nextPart.getChannel())
                        || !isShortReply(nextPart.getData())) {
                    break;
                }
                replyParts.add(nextPart);
                j++;
            }

            RAASRData.RAASRPartData audibilityQuestion = findFollowingAudibilityQuestion(partDataList, replyPart);
            // With no matching question, only i advances, so the next reply in the run is checked
            // again as the start of its own run.
            if (audibilityQuestion == null) {
                i++;
                continue;
            }

            // The replies are spread between the question's end and the next part on the
            // question's channel. When that part is missing, or does not start after the question
            // ends, the slot is shrunk to one millisecond per reply plus one.
            long questionSlotEnd = findNextChannelTime(partDataList, audibilityQuestion);
            if (questionSlotEnd == Long.MAX_VALUE || questionSlotEnd <= audibilityQuestion.getEndTime()) {
                questionSlotEnd = audibilityQuestion.getEndTime() + replyParts.size() + 1L;
            }

            long availableGap = Math.max(1L, questionSlotEnd - audibilityQuestion.getEndTime());
            // For example, a question ending at 3000 with its channel's next part at 5000 and two
            // replies gives a gap of 2000 and a step of 666, so the replies start at 3666 and
            // 4332. Without a next part the slot ends at 3003, the step is 1, and the replies
            // start at 3001 and 3002.
            long step = Math.max(1L, availableGap / (replyParts.size() + 1L));
            for (int k = 0; k < replyParts.size(); k++) {
                RAASRData.RAASRPartData part = replyParts.get(k);
                long newStartTime = audibilityQuestion.getEndTime() + step * (k + 1L);
                // Each reply keeps its own duration, with a minimum of 1 ms.
                long duration = Math.max(1L, part.getEndTime() - part.getStartTime());
                part.setStartTime(newStartTime);
                part.setEndTime(newStartTime + duration);
                LogUtil.debug(TAG, "repair short reply order text=" + part.getData()
                        + ", startMs=" + part.getStartTime());
            }
            // Skips past the whole run once it has been moved.
            i = j;
        }
    }

    private RAASRData.RAASRPartData findFollowingAudibilityQuestion(List<RAASRData.RAASRPartData> partDataList,
                                                                   RAASRData.RAASRPartData replyPart) {
        RAASRData.RAASRPartData question = null;
        for (RAASRData.RAASRPartData partData : partDataList) {
            if (sameChannel(replyPart.getChannel(), partData.getChannel())) {
                continue;
            }
            if (partData.getStartTime() < replyPart.getStartTime()
                    || partData.getStartTime() - replyPart.getStartTime() > RESPONSE_ORDER_WINDOW_MS) {
                continue;
            }
            if (!isAudibilityQuestion(partData.getData())) {
                continue;
            }
            if (question == null || partData.getStartTime() < question.getStartTime()) {
                question = partData;
            }
        }
        return question;
    }

    private long findNextChannelTime(List<RAASRData.RAASRPartData> partDataList,
                                     RAASRData.RAASRPartData currentPart) {
        long nextStartTime = Long.MAX_VALUE;
        for (RAASRData.RAASRPartData partData : partDataList) {
            if (!sameChannel(currentPart.getChannel(), partData.getChannel())) {
                continue;
            }
            if (partData.getStartTime() > currentPart.getStartTime()) {
                nextStartTime = Math.min(nextStartTime, partData.getStartTime());
            }
        }
        return nextStartTime;
    }

    private boolean isAudibilityQuestion(String text) {
        // Matching is done on the ending of the stripped text, so a question preceded by other
        // words in the same part still counts.
        String normalizedText = stripPunctuation(text);
        return normalizedText.endsWith("能听到吗")
                || normalizedText.endsWith("听得到吗")
                || normalizedText.endsWith("听得见吗");
    }

    private boolean isShortReply(String text) {
        // Requires an exact match of the whole stripped text, so a reply followed by more words in
        // the same part does not count.
        String normalizedText = stripPunctuation(text);
        return contains(SHORT_REPLIES, normalizedText)
                || "能听到".equals(normalizedText)
                || "听得到".equals(normalizedText)
                || "听得见".equals(normalizedText);
    }

    /**
     * Exact, case-sensitive string match over the array.
     */
    private static boolean contains(String[] values, String text) {
        for (String value : values) {
            if (value.equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static String stripPunctuation(String text) {
        // Null or empty input gives an empty string. Only whitespace and Unicode punctuation
        // categories are removed; math symbols stay, unlike in isPunctuationOnly.
        if (StringUtil.isNullOrEmpty(text)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char value = text.charAt(i);
            if (!isPunctuation(value) && !Character.isWhitespace(value)) {
                builder.append(value);
            }
        }
        return builder.toString();
    }

    private static boolean isPunctuation(char value) {
        int type = Character.getType(value);
        return type == Character.OTHER_PUNCTUATION
                || type == Character.START_PUNCTUATION
                || type == Character.END_PUNCTUATION
                || type == Character.INITIAL_QUOTE_PUNCTUATION
                || type == Character.FINAL_QUOTE_PUNCTUATION
                || type == Character.DASH_PUNCTUATION
                || type == Character.CONNECTOR_PUNCTUATION;
    }

    private void logSpeechTurns(List<StereoAudioVadUtil.SpeechTurn> speechTurns) {
        LogUtil.debug(TAG, "buildRAASRData audio speech turns size=" + speechTurns.size());
        for (int i = 0; i < speechTurns.size(); i++) {
            LogUtil.debug(TAG, "buildRAASRData audio speech turn[" + i + "]=" + speechTurns.get(i));
        }
    }

    /**
     * Orders channels with null first, then numerically, giving the grouping loop one contiguous
     * block per channel.
     */
    private int compareChannels(Integer firstChannel, Integer secondChannel) {
        if (firstChannel == null && secondChannel == null) {
            return 0;
        }
        if (firstChannel == null) {
            return -1;
        }
        if (secondChannel == null) {
            return 1;
        }
        return Integer.compare(firstChannel, secondChannel);
    }

    /**
     * Null-safe equality, where two null channels count as the same.
     */
    private boolean sameChannel(Integer firstChannel, Integer secondChannel) {
        return firstChannel == null ? secondChannel == null : firstChannel.equals(secondChannel);
    }

    /**
     * A single recognized word with its timing in milliseconds. The text is mutable so trailing
     * punctuation words can be absorbed, and timingRepaired records a timing changed by
     * repairForwardDelayedPhraseTiming.
     */
    private static class WordTiming {
        private String text;
        private long startTime;
        private long endTime;
        private final Integer channel;
        private boolean timingRepaired;

        private WordTiming(String text, long startTime, long endTime, Integer channel) {
            this.text = text;
            this.startTime = startTime;
            this.endTime = endTime;
            this.channel = channel;
        }

        private void appendPunctuation(String punctuation) {
            this.text = appendNormalizedPunctuation(this.text, punctuation);
        }

        private long duration() {
            return Math.max(0L, endTime - startTime);
        }

        private void setTiming(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.timingRepaired = true;
        }
    }

    /**
     * Accumulates consecutive words of one channel into one transcript part. The start is fixed by
     * the first word, and the end is the latest word end seen.
     */
    private static class WordTurn {
        private final StringBuilder text = new StringBuilder();
        private final long startTime;
        private long endTime;
        private final Integer channel;
        private int wordCount;
        /**
         * Set when a long gap was bridged because the next word completed a two-character word.
         * The word after that must then be a single CJK character, or a new turn starts.
         */
        private boolean splitAfterDelayedCjkWord;
        /**
         * True when any word in the turn had repaired timing, which exempts the turn from the
         * MAX_WORD_TURN_DURATION_MS cap.
         */
        private boolean hasRepairedTiming;

        private WordTurn(WordTiming word) {
            this.startTime = word.startTime;
            this.endTime = word.endTime;
            this.channel = word.channel;
            this.text.append(word.text);
            this.wordCount = 1;
            this.hasRepairedTiming = word.timingRepaired;
        }

        private void append(WordTiming word) {
            // A space is added only between non-CJK letters or digits, so "hello" then "world"
            // becomes "hello world", while CJK characters and attached punctuation are joined
            // directly.
            if (needsSpaceBefore(word.text)) {
                this.text.append(' ');
            }
            this.text.append(word.text);
            // Math.max keeps the end from moving backwards when a word overlaps an earlier one.
            this.endTime = Math.max(this.endTime, word.endTime);
            this.wordCount++;
            this.hasRepairedTiming |= word.timingRepaired;
        }

        private boolean shouldStartNewTurn(WordTiming nextWord,
                                           List<StereoAudioVadUtil.SpeechTurn> speechTurns) {
            if (splitAfterDelayedCjkWord) {
                if (continuesDelayedCjkPhrase(nextWord.text)) {
                    splitAfterDelayedCjkWord = false;
                } else {
                    return true;
                }
            }

            if (endsWithSentenceBreak()) {
                return true;
            }

            // A turn that is exactly a short reply splits when the next word lines up with the
            // start of an audio speech turn on the same channel, even without a long gap.
            if (isShortReplyText() && isAudioTurnStartNear(nextWord, speechTurns)) {
                return true;
            }

            boolean hasLongGap = nextWord.startTime - endTime > WORD_TURN_GAP_MS;
            // For example, if the turn ends in character X and a single-character word Y arrives
            // 5000 ms later, XY being a listed or dictionary word keeps Y in this turn and arms
            // the split flag.
            if (hasLongGap && completesDelayedCjkWord(nextWord.text)) {
                splitAfterDelayedCjkWord = true;
                return false;
            }
            if (hasLongGap) {
                return true;
            }

            // Without punctuation, cap a turn at a sentence-like duration unless its timing was repaired.
            return !hasRepairedTiming && nextWord.startTime - startTime >= MAX_WORD_TURN_DURATION_MS;
        }

        private boolean isShortReplyText() {
            return contains(SHORT_REPLIES, stripPunctuation(text.toString()));
        }

        private boolean isAudioTurnStartNear(WordTiming word,
                                            List<StereoAudioVadUtil.SpeechTurn> speechTurns) {
            if (speechTurns == null || word.channel == null) {
                return false;
            }
            for (StereoAudioVadUtil.SpeechTurn speechTurn : speechTurns) {
                if (speechTurn.getChannel() != word.channel) {
                    continue;
                }
                if (speechTurn.getEndTime() - speechTurn.getStartTime() < 400) {
                    continue;
                }
                long startDiff = Math.abs(speechTurn.getStartTime() - word.startTime);
                if (startDiff <= AUDIO_REPLY_TURN_TOLERANCE_MS) {
                    return true;
                }
            }
            return false;
        }

        private boolean completesDelayedCjkWord(String nextText) {
            // Only a single-character next word qualifies. The candidate is the turn's last
            // character followed by that word.
            if (text.length() == 0 || StringUtil.isNullOrEmpty(nextText) || nextText.length() != 1) {
                return false;
            }
            String candidate = String.valueOf(text.charAt(text.length() - 1)) + nextText;
            return contains(DELAYED_CJK_WORDS, candidate) || isCjkWord(candidate);
        }

        private boolean continuesDelayedCjkPhrase(String nextText) {
            // Lets the armed split be cancelled only by another single CJK character.
            return !StringUtil.isNullOrEmpty(nextText)
                    && nextText.length() == 1
                    && isCjk(nextText.charAt(0));
        }

        private boolean endsWithSentenceBreak() {
            // Looks only at the last character, which appendNormalizedPunctuation keeps to a
            // single final mark.
            if (text.length() == 0) {
                return false;
            }
            char end = text.charAt(text.length() - 1);
            return isSentencePunctuation(end);
        }

        private boolean endsWithClauseBreak() {
            if (text.length() == 0) {
                return false;
            }
            char end = text.charAt(text.length() - 1);
            return isClausePunctuation(end);
        }

        private boolean needsSpaceBefore(String nextText) {
            // Returns false for an empty turn or an empty next word.
            if (text.length() == 0 || StringUtil.isNullOrEmpty(nextText)) {
                return false;
            }
            char previous = text.charAt(text.length() - 1);
            char next = nextText.charAt(0);
            return Character.isLetterOrDigit(previous)
                    && Character.isLetterOrDigit(next)
                    && !isCjk(previous)
                    && !isCjk(next);
        }

        /**
         * Produces the part with the turn's text, its first start, its latest end and its channel.
         */
        private RAASRData.RAASRPartData toPartData() {
            return new RAASRData.RAASRPartData(text.toString(), startTime, endTime, channel);
        }
    }

    /**
     * Full-width and ASCII clause marks; appendNormalizedPunctuation lets a sentence mark replace
     * them.
     */
    private static boolean isClausePunctuation(char value) {
        return value == '，' || value == '、' || value == '；'
                || value == ',' || value == ';' || value == ':';
    }

    /**
     * Full-width and ASCII sentence-ending marks; a turn ending in one of these always closes.
     */
    private static boolean isSentencePunctuation(char value) {
        return value == '。' || value == '！' || value == '？'
                || value == '.' || value == '!' || value == '?';
    }

    private static boolean isPunctuationOnly(String text) {
        // True only when every character is in a punctuation category or is a math symbol; an
        // empty or null string gives false.
        if (StringUtil.isNullOrEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            int type = Character.getType(text.charAt(i));
            if (type != Character.OTHER_PUNCTUATION
                    && type != Character.START_PUNCTUATION
                    && type != Character.END_PUNCTUATION
                    && type != Character.INITIAL_QUOTE_PUNCTUATION
                    && type != Character.FINAL_QUOTE_PUNCTUATION
                    && type != Character.DASH_PUNCTUATION
                    && type != Character.CONNECTOR_PUNCTUATION
                    && type != Character.MATH_SYMBOL) {
                return false;
            }
        }
        return true;
    }

    private static boolean isCjkWord(String text) {
        // True only for at least two characters after stripping, all CJK, where the Chinese word
        // break iterator puts its first boundary after 0 at the very end, so the whole text is
        // treated as a single word.
        String normalizedText = stripPunctuation(text);
        if (normalizedText.length() < 2) {
            return false;
        }

        for (int i = 0; i < normalizedText.length(); i++) {
            if (!isCjk(normalizedText.charAt(i))) {
                return false;
            }
        }

        BreakIterator iterator = BreakIterator.getWordInstance(Locale.CHINESE);
        iterator.setText(normalizedText);
        int start = iterator.first();
        int end = iterator.next();
        return start == 0 && end == normalizedText.length();
    }

    private static boolean isCjk(char value) {
        // Accepts only the unified ideograph blocks (base, extensions A and B) and the
        // compatibility ideographs.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(value);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    private static String appendNormalizedPunctuation(String text, String punctuation) {
        // Adds marks one at a time: a repeat of the last mark is skipped, a clause mark after a
        // sentence mark is dropped, and a sentence mark replaces a trailing clause mark. For
        // example, "，" plus "。" ends in "。", "。" plus "，" stays "。", and ".." adds only one dot.
        String result = text;
        for (int i = 0; i < punctuation.length(); i++) {
            char value = punctuation.charAt(i);
            if (result.length() == 0) {
                result = String.valueOf(value);
                continue;
            }

            char last = result.charAt(result.length() - 1);
            if (last == value) {
                continue;
            }
            if (isSentencePunctuation(last) && isClausePunctuation(value)) {
                continue;
            }
            if (isClausePunctuation(last) && isSentencePunctuation(value)) {
                result = result.substring(0, result.length() - 1) + value;
                continue;
            }
            result += value;
        }
        return result;
    }

    private long getWordOffset(MsFastTranscriptionResponse.Word word) {
        // Uses milliseconds first, then ticks of 100 ns divided by 10000 (15000000 ticks give 1500
        // ms), then the ISO text, and gives 0 when all are missing.
        if (word.getOffsetMilliseconds() != null) {
            return word.getOffsetMilliseconds();
        }
        if (word.getOffsetInTicks() != null) {
            return word.getOffsetInTicks() / 10000L;
        }
        return parseIsoDurationMs(word.getOffset());
    }

    private long getWordDuration(MsFastTranscriptionResponse.Word word) {
        if (word.getDurationMilliseconds() != null) {
            return word.getDurationMilliseconds();
        }
        if (word.getDurationInTicks() != null) {
            return word.getDurationInTicks() / 10000L;
        }
        return parseIsoDurationMs(word.getDuration());
    }

    private String getPhraseText(MsFastTranscriptionResponse.Phrase phrase) {
        // Falls back to the display form when the text is empty; the caller skips the phrase if
        // that is empty too.
        if (phrase == null) {
            return "";
        }
        if (!StringUtil.isNullOrEmpty(phrase.getText())) {
            return phrase.getText();
        }
        return phrase.getDisplay();
    }

    private String getCombinedPhraseText(MsFastTranscriptionResponse.CombinedPhrase combinedPhrase) {
        return combinedPhrase == null ? "" : combinedPhrase.getText();
    }

    /**
     * Builds the log form of a phrase, listing each raw timing field so it is visible which one
     * the parsers used.
     */
    private String describePhrase(MsFastTranscriptionResponse.Phrase phrase) {
        if (phrase == null) {
            return "null";
        }

        return "{"
                + "text=" + phrase.getText()
                + ", display=" + phrase.getDisplay()
                + ", offsetMs=" + phrase.getOffsetMilliseconds()
                + ", durationMs=" + phrase.getDurationMilliseconds()
                + ", offsetTicks=" + phrase.getOffsetInTicks()
                + ", durationTicks=" + phrase.getDurationInTicks()
                + ", channel=" + phrase.getChannel()
                + ", speaker=" + phrase.getSpeaker()
                + ", wordCount=" + (phrase.getWords() == null ? 0 : phrase.getWords().size())
                + "}";
    }

    private String describeCombinedPhrase(MsFastTranscriptionResponse.CombinedPhrase combinedPhrase) {
        if (combinedPhrase == null) {
            return "null";
        }

        return "{"
                + "text=" + combinedPhrase.getText()
                + ", channel=" + combinedPhrase.getChannel()
                + "}";
    }

    private String describeWord(MsFastTranscriptionResponse.Word word,
                                Integer phraseChannel,
                                long startTime,
                                long endTime) {
        return "{"
                + "text=" + word.getText()
                + ", startMs=" + startTime
                + ", endMs=" + endTime
                + ", channel=" + phraseChannel
                + "}";
    }

    /**
     * Concatenates part texts in list order without separators, skipping null parts and empty
     * texts.
     */
    private String buildTextData(List<RAASRData.RAASRPartData> partDataList) {
        StringBuilder builder = new StringBuilder();
        for (RAASRData.RAASRPartData partData : partDataList) {
            if (partData != null && !StringUtil.isNullOrEmpty(partData.getData())) {
                builder.append(partData.getData());
            }
        }
        return builder.toString();
    }

    private Integer getPhraseChannel(MsFastTranscriptionResponse.Phrase phrase) {
        return phrase == null ? null : phrase.getChannel();
    }

    private Integer getCombinedPhraseChannel(MsFastTranscriptionResponse.CombinedPhrase combinedPhrase) {
        return combinedPhrase == null ? null : combinedPhrase.getChannel();
    }

    private long getResponseDuration(MsFastTranscriptionResponse response) {
        // The response has only millisecond and ISO forms here, with no ticks; a missing duration
        // gives 0.
        if (response.getDurationMilliseconds() != null) {
            return response.getDurationMilliseconds();
        }
        return parseIsoDurationMs(response.getDuration());
    }

    private long getPhraseOffset(MsFastTranscriptionResponse.Phrase phrase) {
        if (phrase.getOffsetMilliseconds() != null) {
            return phrase.getOffsetMilliseconds();
        }
        if (phrase.getOffsetInTicks() != null) {
            return phrase.getOffsetInTicks() / 10000L;
        }
        return parseIsoDurationMs(phrase.getOffset());
    }

    private long getPhraseDuration(MsFastTranscriptionResponse.Phrase phrase) {
        if (phrase.getDurationMilliseconds() != null) {
            return phrase.getDurationMilliseconds();
        }
        if (phrase.getDurationInTicks() != null) {
            return phrase.getDurationInTicks() / 10000L;
        }
        return parseIsoDurationMs(phrase.getDuration());
    }

    private long parseIsoDurationMs(String duration) {
        // Empty or non-matching text gives 0. For example, "PT1M2.5S" is 62.5 seconds, giving
        // 62500, and the cast truncates any fraction of a millisecond.
        if (StringUtil.isNullOrEmpty(duration)) {
            return 0;
        }

        Matcher matcher = ISO_DURATION_PATTERN.matcher(duration);
        if (!matcher.matches()) {
            return 0;
        }

        double seconds = parseDurationPart(matcher.group(1)) * 3600.0
                + parseDurationPart(matcher.group(2)) * 60.0
                + parseDurationPart(matcher.group(3));
        return (long) (seconds * 1000.0);
    }

    private double parseDurationPart(String value) {
        // An unparsable part counts as 0 instead of failing the whole duration.
        if (StringUtil.isNullOrEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private long getAudioDuration(String pathName) {
        // Reads the container's duration metadata in milliseconds. Any failure is logged and gives
        // 0, and the retriever is released in every case.
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(pathName);
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!StringUtil.isNullOrEmpty(durationText)) {
                duration = Long.parseLong(durationText);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "getAudioDuration error: " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                LogUtil.error(TAG, "release MediaMetadataRetriever error: " + e.getMessage());
            }
        }
        return duration;
    }

    private String convertToMsAsrLanguageCode(String languageCode) {
        // The app's language list is checked first. Otherwise short codes are lower-cased and
        // mapped, so "EN" becomes "en-US"; unknown codes containing a hyphen, such as "fr-CA",
        // pass through unchanged, and others give null, which the caller reports as unsupported.
        LanguageListItem item = LanguageHelper.getLanguageListItem(languageCode,
                LanguageHelper.getRaasrLanguageList());
        if (item != null && !TextUtils.isEmpty(item.getLang())) {
            return item.getLang();
        }

        String lang = languageCode.toLowerCase(Locale.ROOT);
        switch (lang) {
            case "cn":
            case "zh":
            case "zh-hans":
                return "zh-CN";
            case "zh-hant":
                return "zh-TW";
            case "en":
                return "en-US";
            case "ja":
                return "ja-JP";
            case "ko":
                return "ko-KR";
            case "fr":
                return "fr-FR";
            case "es":
                return "es-ES";
            case "de":
                return "de-DE";
            case "it":
                return "it-IT";
            case "pt":
                return "pt-BR";
            case "ru":
                return "ru-RU";
            case "ar":
                return "ar-SA";
            case "vi":
                return "vi-VN";
            case "th":
                return "th-TH";
            case "id":
                return "id-ID";
            case "hi":
                return "hi-IN";
            default:
                return languageCode.contains("-") ? languageCode : null;
        }
    }

    private String getErrorMessage(Response<MsFastTranscriptionResponse> response) {
        // The error body can be read only once, so it is read here for logging alone; read
        // failures are logged and the status code alone is returned.
        String message = "transcribe response error: " + response.code();
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            return message;
        }
        try {
            String body = errorBody.string();
            if (!StringUtil.isNullOrEmpty(body)) {
                message += " " + body;
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "read error body failed: " + e.getMessage());
        }
        return message;
    }

    private void notifyFail(String msg) {
        // A null message is sent as an empty string, so the listener never receives null.
        if (progressListener != null) {
            progressListener.onFail(msg == null ? "" : msg);
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        // Nothing is sent when no listener is set or the error is null.
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    /**
     * Resolves strings through the application context, which is also used from executor and
     * callback threads.
     */
    private String getString(int resId) {
        return ContextUtil.getAppContext().getString(resId);
    }

    private String getString(int resId, Object... formatArgs) {
        return ContextUtil.getAppContext().getString(resId, formatArgs);
    }
}
