/*
 * Loads one saved recording by id and publishes its title, transcript segments, audio path and any
 * saved summary and mind map through LiveData for a screen to observe. A summary or mind map is
 * made in one of two ways. An LLMModel chat reports back through listeners that complete the
 * pending callback. Otherwise a task is submitted to IflySolApi and its result is polled on a
 * single-thread scheduler until a result, a failure code or the attempt limit ends it. Pending
 * task ids are kept in SpUtil under keys built from the record id, so a later fetchRecordInfo can
 * resume polling. setId must come before fetchRecordInfo, and textSummary and generateMindMap
 * return early until the transcript has been loaded.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.R;
import com.selviro.ai.api.IflySolApi;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.SolTemplate;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.data.request.ChatCompletionsAzureRequestBody;
import com.selviro.ai.data.request.IflyTextSummaryRequest;
import com.selviro.ai.data.request.ParagraphInfo;
import com.selviro.ai.data.response.IflySummaryResponse;
import com.selviro.ai.data.response.SummaryTaskData;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.model.LLMModel;
import com.selviro.ai.model.LLMModelImplGptAzure;
import com.selviro.ai.model.LLMModelImplIfApi;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs two parallel pipelines, summary and mind map, each with its own model, callback, task id,
 * poll counter, scheduled future and status LiveData; both share one executor and the record id.
 */
public class RecordSummaryViewModel extends ViewModel {

    private static final String TAG = "RecordSummaryViewModel";

    /**
     * 获取任务结果周期，10秒
     */
    public static final long TASK_RESULT_GET_PERIOD = 10000L;
    /**
     * 测试获取结果最大次数，达到最大次数则视为获取失败
     */
    private static final int MAX_TEST_TIMES = 12;
    /**
     * 获取任务结果次数
     */
    private int getTimes = 0;
    /**
     * Poll attempts made for the mind map task; reset to 0 each time startQueryMindMapResult
     * schedules polling, and checked against MAX_TEST_TIMES the same way as getTimes.
     */
    private int mindMapGetTimes = 0;
    /**
     * 联网最新总结
     */
    private MutableLiveData<String> summaryLiveData;
    /**
     * 联网最新思维导图
     */
    private MutableLiveData<String> mindMapLiveData;
    /**
     * 录音记录数据
     */
    private MutableLiveData<List<RecordPartListItem>> recordPartListLiveData;
    /**
     * 当前录音记录名字
     */
    private MutableLiveData<String> recordNameLiveData;
    /**
     * 音频文件路径
     */
    private MutableLiveData<String> audioFilePathLiveData;
    /**
     * 音频格式转换中
     */
    private MutableLiveData<Boolean> audioConvertingLiveData;
    /**
     * 联网总结需要定时获取结果
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Handle of the mind map poll, kept so stopQueryMindMapResult can cancel it and set it back to
     * null.
     */
    private ScheduledFuture<?> mindMapScheduledFuture;
    /**
     * One thread runs both pollers, so a summary poll and a mind map poll never run at the same
     * moment; it is shut down in onCleared and cannot schedule after that.
     */
    private final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Summary state for the UI, IDLE on first access; posted from the network callbacks, the LLM
     * listeners and fetchRecordInfo.
     */
    private MutableLiveData<SummaryStatus> summaryStatusLiveData;
    private MutableLiveData<SummaryStatus> mindMapStatusLiveData;
    /**
     * Guards startQueryTaskResult so a second call while polling does not schedule a second
     * periodic task; reset by stopQueryTaskResult.
     */
    private boolean isQuerying = false;
    private boolean isMindMapQuerying = false;
    /**
     * True once a summary exists for this record, whether loaded, generated or returned by
     * polling; set false when textSummary starts a new one.
     */
    private boolean isSummary;
    private boolean isMindMap;
    /**
     * True only while an LLM summary request is in flight; set by textSummary just before the LLM
     * path and cleared by either summary listener.
     */
    private boolean isInSummary;
    private boolean isInMindMap;
    /**
     * Record key; -1 means not set, and then fetchRecordInfo and toggleRecordPartMark do nothing.
     * The other methods use whatever value it holds.
     */
    private long id = -1;
    /**
     * Language loaded from the record; getSummaryLang rewrites it to the part before the first
     * '-', and the LLM prompts embed whatever value it holds at that moment.
     */
    private String lang;
    /**
     * Transcript from the database; textSummary and generateMindMap return early while it is null
     * or empty.
     */
    private String originText;
    /**
     * Id of a submitted summary task; while it is set, hasPendingTask is true and
     * startQueryTaskResult can poll it. It is cleared together with its SpUtil entry.
     */
    private String summaryTaskId;
    private String mindMapTaskId;
    /**
     * Non-null while an LLM summary awaits its outcome; the listeners act only when it is set and
     * null it after one success or failure, so later events are ignored.
     */
    private SummaryCallback currentSummaryCallback;
    private MindMapCallback currentMindMapCallback;

    /**
     * 模板总结
     */
    private final LLMModel llmSummaryModel;
    /**
     * 思维导图
     */
    private final LLMModel llmMindMapModel;

    /**
     * Progress hooks for a summary request. On the task path onSuccess means the task was
     * accepted, not that the text is ready; on the LLM path it fires after the summary is saved.
     */
    public interface SummaryCallback {
        void onStart();

        void onSuccess();

        void onEstimatedCost(int milliseconds);

        void onFail(String msg);
    }

    /**
     * Both models follow one rule: LLMModelImplIfApi only when the settings enable it and the auth
     * platform supports only that option, otherwise LLMModelImplGptAzure. Separate instances let
     * each model keep its own listeners.
     */
    public RecordSummaryViewModel() {
        final boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
        final boolean isAiPlatformIfly = AuthManager.getInstance().isAiPlatformSupportIflyOnly();
        llmSummaryModel = (isUseIflyApi && isAiPlatformIfly) ? new LLMModelImplIfApi() : new LLMModelImplGptAzure();
        llmMindMapModel = (isUseIflyApi && isAiPlatformIfly) ? new LLMModelImplIfApi() : new LLMModelImplGptAzure();
        initLLM();
    }

    /**
     * Listeners are registered once, at construction. They read the callback fields, so a result
     * goes only to the request that set currentSummaryCallback or currentMindMapCallback.
     */
    private void initLLM() {
        llmSummaryModel.setLLMTextListener(textData -> {
            int state = textData.getState();
            // Only a text with state 2 completes the summary; texts in any other state are dropped
            // here.
            if (state == 2) {
                String summary = textData.getText();
                if (currentSummaryCallback != null) {
                    isSummary = true;
                    isInSummary = false;
                    // The cleaned text is both posted and saved, so the stored summary matches the
                    // one on screen.
                    summary = StringUtil.cleanMarkdownCode(summary);
                    getSummaryLiveData().postValue(summary);
                    DatabaseManager.getInstance().saveRecordInfoSummary(id, summary);
                    getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
                    currentSummaryCallback.onSuccess();
                    currentSummaryCallback = null;
                }
            }
        });

        // An error ends the request: the in-progress flag is cleared, the status becomes FAILED
        // and isSummary is left as it was.
        llmSummaryModel.setErrorListener(chatError -> {
            if (currentSummaryCallback != null) {
                isInSummary = false;
                getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                currentSummaryCallback.onFail(chatError.getMessage());
                currentSummaryCallback = null;
            }
        });

        // There is no state check here, unlike the summary listener. The first text that arrives
        // while a mind map callback is pending completes it; the callback is then nulled and
        // further texts are ignored.
        llmMindMapModel.setLLMTextListener(textData -> {
            String mind = textData.getText();
            if (currentMindMapCallback != null) {
                isMindMap = true;
                isInMindMap = false;
                mind = StringUtil.cleanMarkdownCode(mind);
                getMindMapLiveData().postValue(mind);
                DatabaseManager.getInstance().saveRecordInfoMind(id, mind);
                getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
                currentMindMapCallback.onSuccess();
                currentMindMapCallback = null;
            }
        });

        llmMindMapModel.setErrorListener(chatError -> {
            if (currentMindMapCallback != null) {
                isInMindMap = false;
                getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                currentMindMapCallback.onFail(chatError.getMessage());
                currentMindMapCallback = null;
            }
        });
    }

    /**
     * Stops both pollers and the executor. Task ids stay in SpUtil, so a new instance that calls
     * fetchRecordInfo for the same record resumes polling.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        stopQueryTaskResult();
        stopQueryMindMapResult();
        executorService.shutdown();
    }

    /**
     * Each getter creates its LiveData on first call. The status ones start at IDLE and the
     * audio-converting one at false; the rest start with no value.
     */
    public MutableLiveData<List<RecordPartListItem>> getRecordPartListLiveData() {
        if (recordPartListLiveData == null) {
            recordPartListLiveData = new MutableLiveData<>();
        }
        return recordPartListLiveData;
    }

    public MutableLiveData<String> getSummaryLiveData() {
        if (summaryLiveData == null) {
            summaryLiveData = new MutableLiveData<>();
        }
        return summaryLiveData;
    }

    public MutableLiveData<String> getMindMapLiveData() {
        if (mindMapLiveData == null) {
            mindMapLiveData = new MutableLiveData<>();
        }
        return mindMapLiveData;
    }

    public MutableLiveData<String> getRecordNameLiveData() {
        if (recordNameLiveData == null) {
            recordNameLiveData = new MutableLiveData<>();
        }
        return recordNameLiveData;
    }

    public MutableLiveData<String> getAudioFilePathLiveData() {
        if (audioFilePathLiveData == null) {
            audioFilePathLiveData = new MutableLiveData<>();
        }
        return audioFilePathLiveData;
    }

    public MutableLiveData<Boolean> getAudioConvertingLiveData() {
        if (audioConvertingLiveData == null) {
            audioConvertingLiveData = new MutableLiveData<>(false);
        }
        return audioConvertingLiveData;
    }

    public MutableLiveData<SummaryStatus> getSummaryStatusLiveData() {
        if (summaryStatusLiveData == null) {
            summaryStatusLiveData = new MutableLiveData<>(SummaryStatus.IDLE);
        }
        return summaryStatusLiveData;
    }

    public MutableLiveData<SummaryStatus> getMindMapStatusLiveData() {
        if (mindMapStatusLiveData == null) {
            mindMapStatusLiveData = new MutableLiveData<>(SummaryStatus.IDLE);
        }
        return mindMapStatusLiveData;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Reads the record asynchronously. In the callback it posts title, segment list and audio
     * path, then restores summary and mind map state. It returns at once when id is unset, and
     * logs and stops when the record is missing.
     */
    public void fetchRecordInfo() {
        LogUtil.debug(TAG, "fetchRecordInfo id = " + id);
        if (id == -1L) {
            return;
        }
        DatabaseManager.getInstance().getRecordInfo(id, dbRecordInfo -> {
            if (dbRecordInfo == null) {
                LogUtil.debug(TAG, "获取录音信息失败");
                return;
            }

            getRecordNameLiveData().postValue(dbRecordInfo.getTitle());

            String listString = dbRecordInfo.getListData();
            // Segments are stored as JSON; a null or empty parse result posts nothing, so any list
            // already held stays in place.
            if (!StringUtil.isNullOrEmpty(listString)) {
                List<RecordPartListItem> recordPartList = GsonUtil.fromJson(listString, new TypeToken<List<RecordPartListItem>>() {
                }.getType());
                if (recordPartList != null && !recordPartList.isEmpty()) {
                    getRecordPartListLiveData().postValue(recordPartList);
                }
            }

            String filePath = dbRecordInfo.getFilePath();
            // A .pcm path whose file exists and is non-empty is converted to .aac. Afterwards the
            // record points at the .aac file, so later loads take the final else branch and post
            // that path directly.
            if (!StringUtil.isNullOrEmpty(filePath) && filePath.endsWith(".pcm")) {
                File f = new File(filePath);
                if (f.exists() && f.length() > 0) {
                    getAudioConvertingLiveData().postValue(true);
                    // The target name comes from the record's add time: files dir, then
                    // RECORD_AUDIO_PATH, then the converted time, then ".aac". The parent folder
                    // is created only when the target file is not already there.
                    String savePath = ContextUtil.getAppContext().getFilesDir()+ Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(dbRecordInfo.getAddTime()) + ".aac";
                    File newFile = new File(savePath);
                    if (!newFile.exists()) {
                        newFile.getParentFile().mkdirs();
                    }
                    // Conversion runs on its own thread so the database callback returns at once;
                    // audio converting is true before it starts and false after either outcome.
                    new Thread(() -> {
                        boolean result = PcmToAacUtil.convertAudioFiles(filePath, savePath,
                                16000, 1);
                        if (result) {
                            // On success the record is saved with the new path before the .pcm
                            // file is deleted, then the .aac path is posted; on failure an empty
                            // path is posted and the .pcm file is kept.
                            dbRecordInfo.setFilePath(savePath);
                            DatabaseManager.getInstance().addRecordInfo(dbRecordInfo, aBoolean -> {
                            });
                            f.delete();
                            getAudioFilePathLiveData().postValue(savePath);
                        } else {
                            getAudioFilePathLiveData().postValue("");
                        }
                        getAudioConvertingLiveData().postValue(false);
                    }).start();
                } else {
                    // A missing or empty .pcm file gives an empty path, the same value a failed
                    // conversion posts.
                    getAudioFilePathLiveData().postValue("");
                }
            } else {
                // Any other path, including null or empty, is posted unchanged.
                getAudioFilePathLiveData().postValue(filePath);
            }


            originText = dbRecordInfo.getTextData();
            lang = dbRecordInfo.getLang();

            // Order of checks: a saved summary wins and posts SUCCESS; otherwise a task id under
            // summary_task_id_<id> resumes polling with PROCESSING; otherwise the status is IDLE.
            String summaryData = dbRecordInfo.getSummaryData();
            if (!StringUtil.isNullOrEmpty(summaryData)) {
                isSummary = true;
                getSummaryLiveData().postValue(summaryData);
                getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
            } else {
                String taskId = SpUtil.getInstance().getString("summary_task_id_" + id, null);
                if (!StringUtil.isNullOrEmpty(taskId)) {
                    summaryTaskId = taskId;
                    getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
                    startQueryTaskResult();
                } else {
                    getSummaryStatusLiveData().postValue(SummaryStatus.IDLE);
                }
            }

            // Same order as the summary, except the stored mind map goes through cleanMarkdownCode
            // before posting, because the poller stores the raw text.
            String mindMap = dbRecordInfo.getMindMapData();
            if (!StringUtil.isNullOrEmpty(mindMap)) {
                isMindMap = true;
                mindMap = StringUtil.cleanMarkdownCode(mindMap);
                getMindMapLiveData().postValue(mindMap);
                getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
            } else {
                String mindMapTaskIdSp = SpUtil.getInstance().getString("mind_map_task_id_" + id, null);
                if (!StringUtil.isNullOrEmpty(mindMapTaskIdSp)) {
                    mindMapTaskId = mindMapTaskIdSp;
                    getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
                    startQueryMindMapResult();
                } else {
                    getMindMapStatusLiveData().postValue(SummaryStatus.IDLE);
                }
            }
        });
    }

    public boolean isSummary() {
        return isSummary;
    }

    public boolean isMindMap() {
        return isMindMap;
    }

    public boolean isInSummary() {
        return isInSummary;
    }

    public boolean isInMindMap() {
        return isInMindMap;
    }

    /**
     * True from a successful submit until a result, failure code 9, the attempt limit or
     * deleteRecord clears the id.
     */
    public boolean hasPendingTask() {
        return !StringUtil.isNullOrEmpty(summaryTaskId);
    }

    /**
     * 文章总结
     */
    public void textSummary(int templateId, SummaryCallback callback) {
        // Without transcript or callback nothing happens, and the callback is never called.
        if (StringUtil.isNullOrEmpty(originText) || callback == null) {
            return;
        }

        // The old summary is emptied in both the LiveData and the database before the new request,
        // so a failed request leaves the record with no summary.
        isSummary = false;
        saveRecordInfoSummary("");

        // The LLM path is taken when isOversea or isUseMsTranslation is true, and only that path
        // sets isInSummary; otherwise a task is submitted through IflySolApi.
        if (SettingsManager.getInstance().isOversea() || SettingsManager.getInstance().isUseMsTranslation()) {
            isInSummary = true;
            textSummaryGpt(templateId, callback);
        } else {
            textSummaryIfly(templateId, callback);
        }
    }

    /**
     * 开启一个定时任务，当到指定间隔时间访问一次接口获取讯飞总结结果
     */
    public void startQueryTaskResult() {
        // Returns without scheduling when polling is already active or no task id is held. The
        // first run comes after 5000 ms, and each later run 10000 ms after the previous one ends.
        if (isQuerying || StringUtil.isNullOrEmpty(summaryTaskId)) {
            return;
        }
        isQuerying = true;
        getTimes = 0;
        getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
        // Run k starts at about 5 + 10×(k−1) seconds, so the run that hits the attempt limit, the
        // fourteenth, comes about 135 seconds after the start.
        scheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                queryTaskResult(summaryTaskId);
            }
        }, 5000, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止定时获取任务结果的定时任务
     */
    public void stopQueryTaskResult() {
        // Only polling stops; summaryTaskId and its SpUtil entry are kept, so polling can be
        // started again.
        isQuerying = false;
        cancelGetTaskScheduled();
    }

    /**
     * 利用科大讯飞的模板总结功能
     */
    public void textSummaryIfly(int templateId, SummaryCallback summaryCallback) {
        // Sends the whole transcript as one paragraph with the template id and language. On
        // acceptance it stores the task id in the field and in SpUtil and reports success, but it
        // does not poll: startQueryTaskResult must be called afterwards.
        summaryCallback.onStart();

        List<ParagraphInfo> paragraphList = new ArrayList<>();
        ParagraphInfo paragraphInfo = new ParagraphInfo();
        paragraphInfo.setWs(originText);
        paragraphList.add(paragraphInfo);
        String language = getSummaryLang();
        IflySolApi.create().textTemplateSummary(new IflyTextSummaryRequest(language, paragraphList, templateId))
                .enqueue(new Callback<IflySummaryResponse<String>>() {
                    @Override
                    public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                        if (response.isSuccessful()) {
                            IflySummaryResponse<String> iflySummaryResponse = response.body();
                            if (iflySummaryResponse == null || iflySummaryResponse.getData() == null) {
                                LogUtil.error(TAG, "textSummary commonResponse error");
                                // A body with code 20003 is reported with the localized
                                // ysai_record_too_short string; any other empty body gets a
                                // generic message. Both set FAILED.
                                if (iflySummaryResponse != null && 20003 == iflySummaryResponse.getCode()) {
                                    getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                                    String msg = MultiLanguageUtil.getString(R.string.ysai_record_too_short);
                                    summaryCallback.onFail(msg);
                                } else {
                                    getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                                    summaryCallback.onFail("textSummary commonResponse error");
                                }
                                return;
                            }
                            LogUtil.info(TAG, "textSummary response " + iflySummaryResponse);
                            String taskId = iflySummaryResponse.getData();
                            if (taskId == null) {
                                LogUtil.error(TAG, "textSummary taskId error");
                                getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                                summaryCallback.onFail("textSummary taskId error");
                                return;
                            }
                            // The key is built from the record id, e.g. summary_task_id_42 for
                            // record 42; fetchRecordInfo reads it to resume polling when the
                            // record is opened again.
                            summaryTaskId = taskId;
                            SpUtil.getInstance().putString("summary_task_id_" + id, taskId);
                            getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
                            // The 5000 ms reported here equals the delay before the first poll.
                            summaryCallback.onEstimatedCost(5000);
                            summaryCallback.onSuccess();
                        } else {
                            LogUtil.error(TAG, "textSummary response error");
                            getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                            summaryCallback.onFail("textSummary response error");
                        }
                    }

                    @Override
                    public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                        LogUtil.error(TAG, "textSummary onFailure " + t.getMessage());
                        getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                        summaryCallback.onFail("textSummary onFailure");
                    }
                });
    }

    /**
     * Maps the record language to one the task API accepts, and overwrites lang with its prefix.
     * Null or empty gives "cn" and leaves lang alone; "en-US" gives "en"; "ja" stays "ja"; "de-DE"
     * gives "en"; "zh-CN" becomes "zh", falls to "en", and is turned into "cn" by the last check.
     */
    private String getSummaryLang() {
        if (StringUtil.isNullOrEmpty(lang)) {
            return "cn";
        }
        lang = lang.split("-")[0];
        String summaryLang;
        if ("cn".equals(lang)) {
            summaryLang = lang;
        } else if ("en".equals(lang) || "ko".equals(lang)
                || "ru".equals(lang) || "es".equals(lang)
                || "fr".equals(lang) || "ja".equals(lang)) {
            summaryLang = lang;
        } else {
            summaryLang = "en";
        }

        // This check comes after the list, so "zh" and any value starting with "cn" end as "cn"
        // whatever the branch above chose.
        if ("zh".equals(lang) || lang.startsWith("cn")) {
            summaryLang = "cn";
        }

        return summaryLang;
    }

    /**
     * 使用大模型做总结
     */
    public void textSummaryGpt(int templateId, SummaryCallback summaryCallback) {
        // Posts PROCESSING, reports a zero estimate and stores the callback before chat is called,
        // so the listeners find the callback when the result or error arrives.
        summaryCallback.onStart();
        getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
        summaryCallback.onEstimatedCost(0);
        currentSummaryCallback = summaryCallback;
        ChatCompletionsAzureRequestBody requestBody = getSummaryRequestBody(templateId);
        llmSummaryModel.chat(requestBody.getMessages());
    }

    /**
     * Mind map version of textSummaryGpt: stores currentMindMapCallback before chat so the mind
     * map listeners can complete it.
     */
    public void mindMapSummaryGpt(MindMapCallback summaryCallback) {
        summaryCallback.onStart();
        getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
        summaryCallback.onEstimatedCost(0);
        currentMindMapCallback = summaryCallback;
        ChatCompletionsAzureRequestBody requestBody = getMindMapRequestBody();
        llmMindMapModel.chat(requestBody.getMessages());
    }

    /**
     * Builds two messages in order: a system prompt from SolTemplate chosen by templateId, and a
     * user message asking for a markdown summary in lang with the transcript appended.
     */
    private ChatCompletionsAzureRequestBody getSummaryRequestBody(int templateId) {
        List<ChatGptMessages> messages = new ArrayList<>();
        ChatGptMessages systemMessage = new ChatGptMessages("system", SolTemplate.getTemplatePrompt(templateId));
        ChatGptMessages userMessage = new ChatGptMessages("user", String.format("To summarize the following(All output must return this language: %s, Must markdown format): %s", lang, originText));

        messages.add(systemMessage);
        messages.add(userMessage);

        ChatCompletionsAzureRequestBody requestBody = new ChatCompletionsAzureRequestBody();
        requestBody.setMessages(messages);

        return requestBody;
    }

    /**
     * Same shape as the summary body, but with a fixed system prompt, no template, and a request
     * for markdown meant for a mind map.
     */
    private ChatCompletionsAzureRequestBody getMindMapRequestBody() {
        List<ChatGptMessages> messages = new ArrayList<>();

        ChatGptMessages systemMessage = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages userMessage = new ChatGptMessages("user", String.format("To summarize the following(All output must return this language: %s, Must markdown format, Used for displaying mind maps.): %s", lang, originText));

        messages.add(systemMessage);
        messages.add(userMessage);

        ChatCompletionsAzureRequestBody requestBody = new ChatCompletionsAzureRequestBody();
        requestBody.setMessages(messages);

        return requestBody;
    }

    /**
     * 查询任务结果
     */
    private void queryTaskResult(String taskId) {
        // The count is checked before it is incremented, so with a limit of 12, thirteen requests
        // go out. The fourteenth run marks FAILED, stops polling and drops the saved id.
        if (getTimes > MAX_TEST_TIMES) {
            getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
            stopQueryTaskResult();
            clearSummaryTaskId();
            return;
        }
        getTimes++;

        IflySolApi.create().getTextSummaryResult(taskId).enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                // Unsuccessful HTTP replies, empty data, unparsed task data and transport failures
                // only return or log. The attempt still counts, and the next scheduled run tries
                // again.
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "queryTaskResult response error");
                    return;
                }
                IflySummaryResponse<String> iflySummaryResponse = response.body();
                if (iflySummaryResponse == null || iflySummaryResponse.getData() == null) {
                    LogUtil.error(TAG, "queryTaskResult iflySummaryResponse error");
                    return;
                }
                String data = iflySummaryResponse.getData();
                if (data == null || StringUtil.isNullOrEmpty(data)) {
                    LogUtil.error(TAG, "queryTaskResult data error");
                    return;
                }
                LogUtil.info(TAG, "queryTaskResult response " + iflySummaryResponse);

                // 任务结果返回的data是字符串，所以要再次格式化
                SummaryTaskData taskData = GsonUtil.fromJson(data, SummaryTaskData.class);
                if (taskData == null || taskData.getTaskResult() == null || taskData.getTaskInfo() == null) {
                    return;
                }

                // Code 0 with an empty summary keeps polling; code 9 ends the task as failed; any
                // other code leaves polling running until the limit.
                if (iflySummaryResponse.getCode() == 0) {
                    String summary = taskData.getTaskResult().getTemplateSummary();
                    if (!StringUtil.isNullOrEmpty(summary)) {
                        // The id is cleared before SUCCESS is posted and polling stops, so
                        // hasPendingTask is already false when observers react.
                        isSummary = true;
                        getSummaryLiveData().postValue(summary);
                        DatabaseManager.getInstance().saveRecordInfoSummary(id, summary);
                        clearSummaryTaskId();
                        getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
                        stopQueryTaskResult();
                    }
                } else if (9 == iflySummaryResponse.getCode()) {
                    // 总结失败
                    getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                    clearSummaryTaskId();
                    stopQueryTaskResult();
                }
            }

            @Override
            public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                LogUtil.error(TAG, "queryTaskResult onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Removes both copies of the summary task id, the SpUtil entry and the field, so neither
     * fetchRecordInfo nor hasPendingTask sees it again.
     */
    private void clearSummaryTaskId() {
        SpUtil.getInstance().remove("summary_task_id_" + id);
        summaryTaskId = null;
    }

    private void clearMindMapTaskId() {
        SpUtil.getInstance().remove("mind_map_task_id_" + id);
        mindMapTaskId = null;
    }

    /**
     * 停止定时获取任务结果任务
     */
    private void cancelGetTaskScheduled() {
        // cancel(true) may interrupt a run in progress; the field is nulled so
        // startQueryTaskResult can schedule a fresh future.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    /**
     * Writes the database only; recordNameLiveData is not updated here. Null or empty names are
     * ignored.
     */
    public void editRecordName(String name) {
        if (StringUtil.isNullOrEmpty(name)) {
            return;
        }
        DatabaseManager.getInstance().saveRecordInfoName(id, name);
    }

    /**
     * 切换录音记录中某一项的标记状态
     */
    public void toggleRecordPartMark(RecordPartListItem listItem) {
        // listItem is flipped in place, so it must be an element of the list held by
        // recordPartListLiveData for the saved JSON to include the change.
        if (listItem == null || id == -1) {
            return;
        }
        List<RecordPartListItem> list = getRecordPartListLiveData().getValue();
        if (list == null || list.isEmpty()) {
            return;
        }
        listItem.setMarked(!listItem.isMarked());
        DatabaseManager.getInstance().saveRecordInfoListData(id, GsonUtil.toJson(list, (new TypeToken<List<RecordPartListItem>>() {
        }.getType())));
        // A new list instance is posted, so observers that compare references see a change.
        getRecordPartListLiveData().postValue(new ArrayList<>(list));

    }

    /**
     * Loads the record first to learn its file path. It then removes the row, deletes the audio
     * file and clears both task ids from SpUtil and the fields.
     */
    public void deleteRecord() {
        DatabaseManager.getInstance().getRecordInfo(id, dbRecordInfo -> {
            DatabaseManager.getInstance().removeRecordInfo(dbRecordInfo.getId(), result ->
                    LogUtil.debug(TAG, "deleteRecord result " + result));
            FileUtil.deleteFile(dbRecordInfo.getFilePath());
            clearSummaryTaskId();
            clearMindMapTaskId();
        });
    }

    public String getOriginText() {
        return originText;
    }

    /**
     * Mind map version of textSummary: empties the stored mind map first, then picks the LLM or
     * task path by the same settings; only the LLM path sets isInMindMap.
     */
    public void generateMindMap(MindMapCallback mindMapCallback) {
        if (StringUtil.isNullOrEmpty(originText) || mindMapCallback == null) {
            return;
        }

        isMindMap = false;
        saveRecordInfoMind("");

        if (SettingsManager.getInstance().isOversea() || SettingsManager.getInstance().isUseMsTranslation()) {
            isInMindMap = true;
            mindMapSummaryGpt(mindMapCallback);
        } else {
            iflyMindMap(mindMapCallback);
        }
    }

    /**
     * Submits the transcript without a template id. On acceptance it stores the task id under
     * mind_map_task_id_<id> and reports success; polling starts only through
     * startQueryMindMapResult.
     */
    private void iflyMindMap(MindMapCallback mindMapCallback) {
        mindMapCallback.onStart();
        List<ParagraphInfo> paragraphList = new ArrayList<>();
        ParagraphInfo paragraphInfo = new ParagraphInfo();
        paragraphInfo.setWs(originText);
        paragraphList.add(paragraphInfo);
        String language = getSummaryLang();
        IflySolApi.create().mindMapSummary(new IflyTextSummaryRequest(language, paragraphList)).enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                if (response.isSuccessful()) {
                    IflySummaryResponse<String> iflySummary = response.body();
                    if (iflySummary == null || iflySummary.getData() == null) {
                        if (iflySummary != null && 20003 == iflySummary.getCode()) {
                            LogUtil.error(TAG, "mindMapSummary commonResponse error");
                            mindMapCallback.onFail(ContextUtil.getAppContext().getString(R.string.ysai_record_too_short));
                        } else {
                            LogUtil.error(TAG, "mindMapSummary commonResponse error");
                            mindMapCallback.onFail("mindMapSummary commonResponse error");
                        }
                        // The failure status is posted after onFail here, the reverse of the
                        // summary submit order.
                        getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                        return;
                    }
                    LogUtil.info(TAG, "mindMapSummary response " + iflySummary);
                    String taskId = iflySummary.getData();
                    if (taskId == null) {
                        LogUtil.error(TAG, "mindMapSummary taskId error");
                        getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                        mindMapCallback.onFail("mindMapSummary taskId error");
                        return;
                    }
                    mindMapTaskId = taskId;
                    SpUtil.getInstance().putString("mind_map_task_id_" + id, taskId);
                    getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
                    mindMapCallback.onEstimatedCost(5000);
                    mindMapCallback.onSuccess();
                } else {
                    LogUtil.error(TAG, "mindMapSummary response error");
                    getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                    mindMapCallback.onFail("mindMapSummary response error");
                }
            }

            @Override
            public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                LogUtil.error(TAG, "mindMapSummary onFailure " + t.getMessage());
                getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                mindMapCallback.onFail("mindMapSummary onFailure");
            }
        });
    }

    /**
     * Same schedule and attempt limit as startQueryTaskResult, with its own counter and future. It
     * shares the one executor thread, so summary and mind map runs happen one after another.
     */
    public void startQueryMindMapResult() {
        if (isMindMapQuerying || StringUtil.isNullOrEmpty(mindMapTaskId)) {
            return;
        }
        isMindMapQuerying = true;
        mindMapGetTimes = 0;
        getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
        mindMapScheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                queryMindMapResult(mindMapTaskId);
            }
        }, 5000, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels the mind map poll only; mindMapTaskId and its SpUtil entry are kept.
     */
    public void stopQueryMindMapResult() {
        isMindMapQuerying = false;
        if (mindMapScheduledFuture != null) {
            mindMapScheduledFuture.cancel(true);
            mindMapScheduledFuture = null;
        }
    }

    /**
     * 查询任务结果
     */
    private void queryMindMapResult(String taskId) {
        // Same limit rule as the summary poll: thirteen requests, then the fourteenth run fails
        // the task and clears its id.
        if (mindMapGetTimes > MAX_TEST_TIMES) {
            getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
            stopQueryMindMapResult();
            clearMindMapTaskId();
            return;
        }
        mindMapGetTimes++;

        // Uses the same result endpoint as the summary poll and reads the mind map field of the
        // task result.
        IflySolApi.create().getTextSummaryResult(taskId).enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "queryMindMapResult response error");
                    return;
                }
                IflySummaryResponse<String> iflySummaryResponse = response.body();
                if (iflySummaryResponse == null || iflySummaryResponse.getData() == null) {
                    LogUtil.error(TAG, "queryMindMapResult iflySummaryResponse error");
                    return;
                }
                String data = iflySummaryResponse.getData();
                if (data == null || StringUtil.isNullOrEmpty(data)) {
                    LogUtil.error(TAG, "queryMindMapResult data error");
                    return;
                }
                LogUtil.info(TAG, "queryMindMapResult response " + iflySummaryResponse);

                // 任务结果返回的data是字符串，所以要再次格式化
                SummaryTaskData taskData = GsonUtil.fromJson(data, SummaryTaskData.class);
                if (taskData == null || taskData.getTaskResult() == null || taskData.getTaskInfo() == null) {
                    return;
                }

                if (iflySummaryResponse.getCode() == 0) {
                    String mindMap = taskData.getTaskResult().getMindMap();
                    if (!StringUtil.isNullOrEmpty(mindMap)) {
                        isMindMap = true;
                        // The database keeps the raw text while observers get the cleaned text;
                        // fetchRecordInfo cleans it on load, so both routes show the same content.
                        getMindMapLiveData().postValue(StringUtil.cleanMarkdownCode(mindMap));
                        DatabaseManager.getInstance().saveRecordInfoMind(id, mindMap);
                        clearMindMapTaskId();
                        getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
                        stopQueryMindMapResult();
                    }
                } else if (9 == iflySummaryResponse.getCode()) {
                    // 总结失败
                    getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                    clearMindMapTaskId();
                    stopQueryMindMapResult();
                }
            }

            @Override
            public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                LogUtil.error(TAG, "queryMindMapResult onFailure " + t.getMessage());
            }
        });
    }

    /**
     * True from a successful mind map submit until a result, code 9, the attempt limit or
     * deleteRecord clears the id.
     */
    public boolean hasPendingMindMapTask() {
        return !StringUtil.isNullOrEmpty(mindMapTaskId);
    }

    /**
     * Posts and persists under the current id; textSummary passes "" here to clear the old summary
     * before a new request.
     */
    public void saveRecordInfoSummary(String summary) {
        getSummaryLiveData().postValue(summary);
        DatabaseManager.getInstance().saveRecordInfoSummary(id, summary);
    }

    /**
     * Posts and persists the mind map under the current id; generateMindMap passes "" to clear it
     * before a new request.
     */
    public void saveRecordInfoMind(String mind) {
        getMindMapLiveData().postValue(mind);
        DatabaseManager.getInstance().saveRecordInfoMind(id, mind);
    }

    public interface MindMapCallback {
        void onStart();

        void onSuccess();

        void onEstimatedCost(int milliseconds);

        void onFail(String msg);
    }

    /**
     * IDLE at start or when nothing is stored or pending, PROCESSING while a request or poll is
     * active, SUCCESS once text is saved, and FAILED after a rejected request, failure code 9 or
     * the attempt limit.
     */
    public enum SummaryStatus {
        IDLE, PROCESSING, SUCCESS, FAILED
    }
}
