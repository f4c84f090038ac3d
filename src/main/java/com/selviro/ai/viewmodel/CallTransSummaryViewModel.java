/*
 * Backs a screen for one stored call transcription record: it loads the record, its transcript,
 * summary and mind map from the database into LiveData, and it can produce new summaries and mind
 * maps. Generation takes one of two paths. One sends the transcript to an LLM model and receives
 * the result through a listener. The other submits a task to a remote summary API, saves the
 * returned task id in shared preferences, and polls for the result on a shared single-thread
 * scheduler. Call setId before fetchRecordInfo, because every database write and preference key
 * uses the record id. When file transcription is configured, an audio file can be re-transcribed,
 * and the listener set up in initRAASRModel replaces the stored transcript.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.api.IflySolApi;
import com.selviro.ai.constant.Role;
import com.selviro.ai.constant.SolTemplate;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.RAASRData;
import com.selviro.ai.data.TransDeviceConfig;
import com.selviro.ai.data.request.ChatCompletionsAzureRequestBody;
import com.selviro.ai.data.request.IflyTextSummaryRequest;
import com.selviro.ai.data.request.ParagraphInfo;
import com.selviro.ai.data.response.IflySummaryResponse;
import com.selviro.ai.data.response.SummaryTaskData;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.model.LLMModel;
import com.selviro.ai.model.LLMModelImplGptAzure;
import com.selviro.ai.model.LLMModelImplIfApi;
import com.selviro.ai.model.RAASRModel;
import com.selviro.ai.model.RAASRModelImplMs;
import com.selviro.ai.openinterface.ICallTransDevice;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallTransSummaryViewModel extends ViewModel {
    private static final String TAG = "CallTransSummaryViewModel";

    /**
     * 定时获取摘要时间间隔。
     */
    public static final long TASK_RESULT_GET_PERIOD = 10 * 1000;

    /**
     * 定时获取摘要最大次数。
     */
    private static final int MAX_TEST_TIMES = 12;

    /**
     * Largest time gap, in the same units as ChatListItem time, for which consecutive same-role
     * fragments are merged into one bubble by normalizeChatListItems.
     */
    private static final long MERGE_GAP_MS = 3000L;

    /**
     * -1 means no record is selected; fetchRecordInfo and the transcription listener skip database
     * work in that case.
     */
    private long id = -1L;

    /**
     * Every LiveData field is created lazily by its getter, so always read it through the getter
     * and never through the field.
     */
    private MutableLiveData<List<ChatListItem>> recordPartListLiveData;
    private MutableLiveData<String> summaryLiveData;
    private MutableLiveData<String> mindMapLiveData;
    private MutableLiveData<String> recordNameLiveData;
    private MutableLiveData<String> audioFilePathLiveData;
    private MutableLiveData<Boolean> fileTranscriptionModeLiveData;
    /**
     * Plain transcript text fed to both the summary and the mind map prompts; generation does
     * nothing while it is null or empty.
     */
    private String originText;

    private MutableLiveData<SummaryStatus> summaryStatusLiveData;
    private MutableLiveData<SummaryStatus> mindMapStatusLiveData;

    /**
     * Count of polling requests already issued for the current summary task; startQueryTaskResult
     * resets it and queryTaskResult compares it with MAX_TEST_TIMES.
     */
    private int getTimes = 0;
    private int mindMapGetTimes = 0;

    /**
     * One thread runs both the summary and the mind map polling loops, so their queries run one
     * after another and never in parallel.
     */
    private final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Guards startQueryTaskResult so that only one summary polling loop is scheduled at a time.
     */
    private boolean isQuerying = false;
    private boolean isMindMapQuerying = false;

    /**
     * True once a non-empty summary or mind map is known for the record, either loaded from the
     * database or just generated.
     */
    private boolean isSummary;
    private boolean isMindMap;

    /**
     * Set when the device reports type 1; it flips how resolveRole maps audio channels to
     * speakers.
     */
    private final boolean isJlDevice;
    /**
     * True only when the Microsoft translation setting is on and real-time call record
     * transcription is off; without it raasrModel stays null.
     */
    private final boolean fileTranscriptionConfigured;
    private final RAASRModel raasrModel;
    /**
     * Written inside the database callback in fetchRecordInfo and read by isFileTranscriptionMode,
     * so it is volatile.
     */
    private volatile boolean isCallRecordSource;

    /**
     * Language tag of the record. It is used in prompts, mapped to a short code by getSummaryLang,
     * and stored with transcripts.
     */
    private String langOur;

    /**
     * Preference key prefixes; the record id is appended, for example summary_task_id_42, so each
     * record keeps its own pending task.
     */
    private static final String SP_KEY_SUMMARY_TASK_ID = "summary_task_id_";
    private static final String SP_KEY_MIND_MAP_TASK_ID = "mind_map_task_id_";
    private String summaryTaskId;
    private String mindMapTaskId;
    /**
     * Single-use handoff for the LLM listeners: set just before a chat request and cleared after
     * the first result or error, so later events are ignored.
     */
    private SummaryCallback currentSummaryCallback;
    private MindMapCallback currentMindMapCallback;
    private ScheduledFuture<?> scheduledFuture;
    private ScheduledFuture<?> mindMapScheduledFuture;
    /**
     * Two separate model instances give summary and mind map their own listeners, so a reply for
     * one is never delivered to the other.
     */
    private final LLMModel llmSummaryModel;
    private final LLMModel llmMindMapModel;
    /**
     * True only while an LLM-path request is running; the remote task path does not set these
     * flags.
     */
    private boolean isInSummary;
    private boolean isInMindMap;

    /**
     * Works out the device type and the transcription mode first, so that initRAASRModel sees the
     * final raasrModel, and then chooses the LLM implementation.
     */
    public CallTransSummaryViewModel() {
        ICallTransDevice device = AiOpenInterface.getInstance().getCallTransDeviceImpl();
        TransDeviceConfig transDeviceConfig = device == null ? null : device.getTransDeviceConfig();
        isJlDevice = transDeviceConfig != null && transDeviceConfig.getDeviceType() == 1;
        fileTranscriptionConfigured = SettingsManager.getInstance().isUseMsTranslation()
                && !SettingsManager.getInstance().isEnableCallRecordRealTimeTranscription();
        raasrModel = fileTranscriptionConfigured ? new RAASRModelImplMs(true) : null;
        initRAASRModel();

        // The Ifly API model is used only when the setting asks for it and the auth platform also
        // reports Ifly-only support; otherwise the Azure GPT model is used.
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi() && AuthManager.getInstance().isAiPlatformSupportIflyOnly();

        llmSummaryModel = isUseIflyApi ? new LLMModelImplIfApi() : new LLMModelImplGptAzure();
        llmMindMapModel = isUseIflyApi ? new LLMModelImplIfApi() : new LLMModelImplGptAzure();
        initLLM();
    }

    /**
     * Wires the result and error listeners of both LLM models to LiveData, the database and the
     * waiting callback.
     */
    private void initLLM() {
        llmSummaryModel.setLLMTextListener(data -> {
            // 只处理最终结果
            if (data.getState() == 2) {
                String resultText = data.getText();
                LogUtil.debug(TAG, "LLM summary reply: " + resultText);
                if (currentSummaryCallback != null) {
                    isSummary = true;
                    isInSummary = false;
                    // Markdown code wrapping is removed before the text is posted and stored, so
                    // the database holds the cleaned text.
                    resultText = StringUtil.cleanMarkdownCode(resultText);
                    getSummaryLiveData().postValue(resultText);
                    //保存到数据库
                    DatabaseManager.getInstance().saveCallTransInfoSummary(id, resultText);
                    getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
                    currentSummaryCallback.onSuccess();
                    // Clearing the callback makes any further reply or error for this request a
                    // no-op.
                    currentSummaryCallback = null;
                }
            }
        });
        // On error the status becomes FAILED but isSummary keeps its false value, which
        // textSummary set earlier.
        llmSummaryModel.setErrorListener(e -> {
            if (currentSummaryCallback != null) {
                isInSummary = false;
                getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                currentSummaryCallback.onFail(e.getMessage());
                currentSummaryCallback = null;
            }
        });
        // Unlike the summary listener, this one does not check the state, so the first text event
        // that arrives while a callback is waiting is taken as the mind map.
        llmMindMapModel.setLLMTextListener(data -> {
            String resultText = data.getText();
            LogUtil.debug(TAG, "LLM mindmap reply: " + resultText);
            if (currentMindMapCallback != null) {
                isMindMap = true;
                isInMindMap = false;
                resultText = StringUtil.cleanMarkdownCode(resultText);
                getMindMapLiveData().postValue(resultText);
                //保存到数据库
                DatabaseManager.getInstance().saveCallTransInfoMindMap(id, resultText);
                getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
                currentMindMapCallback.onSuccess();
                currentMindMapCallback = null;
            }
        });
        llmMindMapModel.setErrorListener(e -> {
            if (currentMindMapCallback != null) {
                isInMindMap = false;
                getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                currentMindMapCallback.onFail(e.getMessage());
                currentMindMapCallback = null;
            }
        });
    }

    /**
     * Installs the listener that turns a file transcription result into chat bubbles, rebuilds
     * originText and overwrites the stored transcript of the record.
     */
    private void initRAASRModel() {
        if (raasrModel == null) {
            return;
        }
        raasrModel.setRAASRListener(data -> {
            if (data == null) {
                return;
            }
            LogUtil.debug(TAG, "transcription raw data orderId=" + data.getOrderId()
                    + ", duration=" + data.getDuration()
                    + ", textData=" + data.getTextData());
            // The raw list is built only for logging; it keeps parts with empty text, which the
            // list below skips.
            logChatListItems("raw", buildChatListItems(data));
            List<ChatListItem> chatListItems = new ArrayList<>();
            if (data.getPartDataList() != null) {
                List<RAASRData.RAASRPartData> partDataList = new ArrayList<>(data.getPartDataList());
                int index = 0;
                // Part ids are orderId_index, and index counts only kept parts; for example, parts
                // with text, empty and text give ids _0 and _1.
                for (RAASRData.RAASRPartData partData : partDataList) {
                    if (partData == null || StringUtil.isNullOrEmpty(partData.getData())) {
                        continue;
                    }
                    chatListItems.add(new ChatListItem(
                            data.getOrderId() + "_" + index,
                            partData.getData(),
                            langOur,
                            "",
                            "",
                            resolveRole(partData.getChannel()),
                            partData.getStartTime()
                    ));
                    index++;
                }
            }
            // When no part carried text but the whole-file text exists, it becomes a single
            // speaker-A bubble at time 0.
            if (chatListItems.isEmpty() && !StringUtil.isNullOrEmpty(data.getTextData())) {
                chatListItems.add(new ChatListItem(
                        data.getOrderId(),
                        data.getTextData(),
                        langOur,
                        "",
                        "",
                        resolveRole(null),
                        0L
                ));
            }
            final List<ChatListItem> normalizedItems = normalizeChatListItems(chatListItems);
            logChatListItems("normalized", normalizedItems);
            getRecordPartListLiveData().postValue(normalizedItems);
            // originText is rebuilt from the normalized bubbles as "A: " or "B: " lines, falling
            // back to the whole-file text.
            originText = buildOriginText(normalizedItems, data.getTextData());
            if (id != -1L) {
                // The entity is reloaded before being changed, so its other columns such as title,
                // summary and mind map are written back as they were.
                DatabaseManager.getInstance().getCallTransInfo(id, callTransInfoEntity -> {
                    if (callTransInfoEntity == null) {
                        return;
                    }
                    callTransInfoEntity.setListData(GsonUtil.toJson(normalizedItems, new TypeToken<List<ChatListItem>>() {
                    }.getType()));
                    callTransInfoEntity.setTextData(originText);
                    callTransInfoEntity.setLangOur(langOur);
                    DatabaseManager.getInstance()
                            .addCallTransInfo(callTransInfoEntity, status -> LogUtil.debug(TAG, "保存通话录音转写结果成功"));
                });
            }
        });
    }

    /**
     * Stops both polling loops before shutting down the shared executor, and releases the
     * transcription model.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        stopQueryTaskResult();
        stopQueryMindMapResult();
        executorService.shutdown();
        if (raasrModel != null) {
            raasrModel.onClean();
        }
    }

    public MutableLiveData<List<ChatListItem>> getRecordPartListLiveData() {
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

    /**
     * Starts at false until fetchRecordInfo has worked out the record type.
     */
    public MutableLiveData<Boolean> getFileTranscriptionModeLiveData() {
        if (fileTranscriptionModeLiveData == null) {
            fileTranscriptionModeLiveData = new MutableLiveData<>(false);
        }
        return fileTranscriptionModeLiveData;
    }

    /**
     * Both status LiveData start at IDLE until a record is loaded or a request is made.
     */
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

    /**
     * 设置通话录音记录id
     *
     * @param id 通话录音记录id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Holds the text last set by fetchRecordInfo or by a transcription result; null before either
     * has run.
     */
    public String getOriginText() {
        return originText;
    }

    /**
     * Loads the record by id and publishes its name, bubbles, audio path and mode. It then either
     * shows the stored summary or mind map, or resumes polling for a task id left in preferences,
     * or reports IDLE.
     */
    public void fetchRecordInfo() {
        LogUtil.debug(TAG, "fetchRecordInfo id = " + id);
        if (id == -1) {
            return;
        }
        DatabaseManager.getInstance().getCallTransInfo(id, callTransInfoEntity -> {
            LogUtil.debug(TAG, "fetchRecordInfo data = " + callTransInfoEntity);
            if (callTransInfoEntity == null) {
                return;
            }
            getRecordNameLiveData().postValue(callTransInfoEntity.getTitle());
            List<ChatListItem> listData = null;
            String listDataJson = callTransInfoEntity.getListData();
            if (!StringUtil.isNullOrEmpty(listDataJson)) {
                listData = GsonUtil.fromJson(listDataJson, new TypeToken<List<ChatListItem>>() {
                }.getType());
                if (listData != null && !listData.isEmpty()) {
                    // Bubbles loaded from storage are normalized again, so data saved before
                    // merging or comma trimming still shows merged.
                    List<ChatListItem> normalizedList = normalizeChatListItems(listData);
                    getRecordPartListLiveData().postValue(normalizedList);
                }
            }
            // The raw parsed list, not the normalized copy, is passed in; only its translation
            // fields are inspected.
            isCallRecordSource = resolveCallRecordSource(callTransInfoEntity.getRecordType(), listData);
            getFileTranscriptionModeLiveData().postValue(isFileTranscriptionMode());
            getAudioFilePathLiveData().postValue(callTransInfoEntity.getFilePath());
            originText = callTransInfoEntity.getTextData();
            langOur = callTransInfoEntity.getLangOur();

            String summaryData = callTransInfoEntity.getSummaryData();
            if (!StringUtil.isNullOrEmpty(summaryData)) {
                isSummary = true;
                getSummaryLiveData().postValue(summaryData);
                getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
            } else {
                // No stored summary but a saved task id means an earlier remote request was
                // accepted and never resolved, so polling restarts for it.
                String taskId = SpUtil.getInstance().getString(SP_KEY_SUMMARY_TASK_ID + id, null);
                if (!StringUtil.isNullOrEmpty(taskId)) {
                    summaryTaskId = taskId;
                    getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
                    startQueryTaskResult();
                } else {
                    getSummaryStatusLiveData().postValue(SummaryStatus.IDLE);
                }
            }

            String mindMapData = callTransInfoEntity.getMindMapData();
            if (!StringUtil.isNullOrEmpty(mindMapData)) {
                isMindMap = true;
                // The stored mind map is cleaned on load because the polling path saves it
                // uncleaned.
                getMindMapLiveData().postValue(StringUtil.cleanMarkdownCode(mindMapData));
                getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
            } else {
                String taskId = SpUtil.getInstance().getString(SP_KEY_MIND_MAP_TASK_ID + id, null);
                if (!StringUtil.isNullOrEmpty(taskId)) {
                    mindMapTaskId = taskId;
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

    /**
     * File transcription needs both the app settings and a record that is a call recording rather
     * than a translation.
     */
    public boolean isFileTranscriptionMode() {
        return fileTranscriptionConfigured && isCallRecordSource;
    }

    public boolean isInSummary() {
        return this.isInSummary;
    }

    public boolean isInMindMap() {
        return this.isInMindMap;
    }

    /**
     * 是否存在进行中的摘要任务。
     *
     * @return true：存在进行中的摘要任务。
     */
    public boolean hasPendingTask() {
        return !StringUtil.isNullOrEmpty(summaryTaskId);
    }

    /**
     * 是否存在进行中的思维导图任务。
     *
     * @return true：存在进行中的思维导图任务。
     */
    public boolean hasPendingMindMapTask() {
        return !StringUtil.isNullOrEmpty(mindMapTaskId);
    }

    /**
     * 去轮询任务
     */
    public void startQueryTaskResult() {
        // A pending task id is required; without one there is nothing to poll.
        if (isQuerying || StringUtil.isNullOrEmpty(summaryTaskId)) {
            return;
        }
        isQuerying = true;
        getTimes = 0;
        getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
        scheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Reads the field on each run, so clearing summaryTaskId affects runs that are
                // already scheduled.
                queryTaskResult(summaryTaskId);
            }
        }, 5 * 1000, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止查询任务
     */
    public void stopQueryTaskResult() {
        // The flag is reset before cancelling, so a later start is allowed again.
        isQuerying = false;
        cancelGetTaskScheduled();
    }

    /**
     * 去轮询思维导图任务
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
                queryMindMapTaskResult(mindMapTaskId);
            }
        }, 5 * 1000, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止查询思维导图任务
     */
    public void stopQueryMindMapResult() {
        isMindMapQuerying = false;
        cancelGetMindMapTaskScheduled();
    }

    /**
     * 清除 taskId
     */
    private void clearSummaryTaskId() {
        SpUtil.getInstance().remove(SP_KEY_SUMMARY_TASK_ID + id);
        summaryTaskId = null;
    }

    /**
     * 清除 taskId
     */
    private void clearMindMapTaskId() {
        SpUtil.getInstance().remove(SP_KEY_MIND_MAP_TASK_ID + id);
        mindMapTaskId = null;
    }

    /**
     * 生成摘要
     *
     * @param summaryCallback 摘要回调
     */
    public void textSummary(int summaryId, SummaryCallback summaryCallback) {
        if (StringUtil.isNullOrEmpty(originText) || summaryCallback == null) {
            return;
        }
        isSummary = false;
        saveRecordInfoSummary("");
        if (SettingsManager.getInstance().isOversea() || SettingsManager.getInstance().isUseMsTranslation()) {
            isInSummary = true;
            textSummaryGpt(summaryId, summaryCallback);
        } else {
            textSummaryIfly(summaryId, summaryCallback);
        }
    }

    /**
     * 生成摘要 使用讯飞api
     *
     * @param summaryCallback 摘要回调
     */
    public void textSummaryIfly(int summaryId, SummaryCallback summaryCallback) {
        summaryCallback.onStart();
        List<ParagraphInfo> paragraphInfos = new ArrayList<>();
        ParagraphInfo paragraphInfo = new ParagraphInfo();
        paragraphInfo.setWs(originText);
        paragraphInfos.add(paragraphInfo);

        String lang = getSummaryLang();
        Call<IflySummaryResponse<String>> resultCall = IflySolApi.create().textTemplateSummary(
                new IflyTextSummaryRequest(lang, paragraphInfos, summaryId));
        resultCall.enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "textSummary response error");
                    getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                    summaryCallback.onFail("textSummary response error");
                    return;
                }
                IflySummaryResponse<String> iflySummaryResponse = response.body();
                if (iflySummaryResponse == null || iflySummaryResponse.getData() == null) {
                    LogUtil.error(TAG, "textSummary commonResponse error");
                    // Response code 20003 is reported to the user with the record-too-short
                    // string; any other empty response gives a generic failure.
                    if (iflySummaryResponse != null && 20003 == iflySummaryResponse.getCode()) {
                        getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                        summaryCallback.onFail(ContextUtil.getAppContext().getString(R.string.ysai_record_too_short));
                        return;
                    }
                    getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                    summaryCallback.onFail("textSummary commonResponse error");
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
                summaryTaskId = taskId;
                SpUtil.getInstance().putString(SP_KEY_SUMMARY_TASK_ID + id, taskId);

                getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);

                // The 5 s estimate matches the initial delay before the first poll.
                summaryCallback.onEstimatedCost(5 * 1000);
                summaryCallback.onSuccess();

                startQueryTaskResult();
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
     * Maps langOur to a short code: null or empty gives cn; a prefix of cn, en, ko, ru, es, fr or
     * ja is kept; zh or anything starting with cn gives cn; all others give en. For example ja-JP
     * gives ja, zh-TW gives cn, de-DE gives en.
     */
    private String getSummaryLang() {
        String lang;
        if (StringUtil.isNullOrEmpty(langOur)) {
            lang = "cn";
        } else {
            String pLang = langOur.split("-")[0];
            lang = !"cn".equals(pLang) ? ("en".equals(pLang) || "ko".equals(pLang) || "ru".equals(pLang) || "es".equals(pLang)
                    || "fr".equals(pLang) || "ja".equals(pLang) ? pLang : "en") : pLang;
            if ("zh".equals(pLang) || pLang.startsWith("cn")) {
                lang = "cn";
            }
        }
        return lang;
    }

    /**
     * 生成摘要 使用gpt api
     *
     * @param summaryCallback 摘要回调
     */
    public void textSummaryGpt(int summaryId, SummaryCallback summaryCallback) {
        summaryCallback.onStart();
        getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
        summaryCallback.onEstimatedCost(0);
        currentSummaryCallback = summaryCallback;
        ChatCompletionsAzureRequestBody chatCompletionsAzureRequestBody = getSummaryRequestBody(summaryId);

        llmSummaryModel.chat(chatCompletionsAzureRequestBody.getMessages());
    }

    /**
     * 轮询查询结果
     *
     * @param taskId taskId
     */
    private void queryTaskResult(String taskId) {
        // Checked before incrementing, so the counter values 0 through 12 each send one query
        // before the limit triggers.
        if (getTimes > MAX_TEST_TIMES) {
            getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
            stopQueryTaskResult();
            clearSummaryTaskId();
            return;
        }
        getTimes++;
        Call<IflySummaryResponse<String>> resultCall = IflySolApi.create().getTextSummaryResult(taskId);
        resultCall.enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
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
                // The data field holds a JSON string that is parsed again into SummaryTaskData;
                // both taskResult and taskInfo must be present before the code is looked at.
                SummaryTaskData summaryTaskData = GsonUtil.fromJson(data, SummaryTaskData.class);
                if (summaryTaskData != null && summaryTaskData.getTaskResult() != null && summaryTaskData.getTaskInfo() != null) {
                    if (iflySummaryResponse.getCode() == 0) {
                        String summary = summaryTaskData.getTaskResult().getTemplateSummary();
                        if (!StringUtil.isNullOrEmpty(summary)) {
                            isSummary = true;
                            getSummaryLiveData().postValue(summary);
                            //保存到数据库
                            DatabaseManager.getInstance().saveCallTransInfoSummary(id, summary);
                            //停止查询
                            clearSummaryTaskId();
                            getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
                            stopQueryTaskResult();
                        }
                    } else if (9 == iflySummaryResponse.getCode()) {
                        getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                        clearSummaryTaskId();
                        stopQueryTaskResult();
                    }
                }
            }

            @Override
            public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                LogUtil.error(TAG, "queryTaskResult onFailure " + t.getMessage());
            }
        });
    }

    /**
     * 关闭定时任务
     */
    private void cancelGetTaskScheduled() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    /**
     * 编辑录音记录名字
     */
    public void editRecordName(String name) {
        if (StringUtil.isNullOrEmpty(name)) {
            return;
        }
        DatabaseManager.getInstance().saveCallTransInfoName(id, name);
    }

    /**
     * 删除当前录音记录
     */
    public void deleteRecord() {
        DatabaseManager.getInstance().getCallTransInfo(id, callTransInfoEntity -> {
            //删除数据库
            DatabaseManager.getInstance().removeCallTransInfo(callTransInfoEntity.getId(), status -> LogUtil.debug(TAG, "removeCallTransInfo result " + status));
            //删除录音文件
            FileUtil.deleteFile(callTransInfoEntity.getFilePath());
            clearSummaryTaskId();
            clearMindMapTaskId();
        });
    }

    /**
     * 生成思维导图
     *
     * @param mindMapCallback 思维导图回调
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
            mindMapSummaryIfly(mindMapCallback);
        }
    }

    /**
     * 生成思维导图 使用讯飞api
     *
     * @param mindMapCallback 思维导图回调
     */
    public void mindMapSummaryIfly(MindMapCallback mindMapCallback) {
        mindMapCallback.onStart();
        List<ParagraphInfo> paragraphInfos = new ArrayList<>();
        ParagraphInfo paragraphInfo = new ParagraphInfo();
        paragraphInfo.setWs(originText);
        paragraphInfos.add(paragraphInfo);

        String lang = getSummaryLang();
        Call<IflySummaryResponse<String>> resultCall = IflySolApi.create().mindMapSummary(
                new IflyTextSummaryRequest(lang, paragraphInfos));
        resultCall.enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "mindMapSummaryIfly response error");
                    getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                    mindMapCallback.onFail("mindMapSummaryIfly response error");
                    return;
                }
                IflySummaryResponse<String> iflySummaryResponse = response.body();
                if (iflySummaryResponse == null || iflySummaryResponse.getData() == null) {
                    LogUtil.error(TAG, "mindMapSummaryIfly commonResponse error");
                    if (iflySummaryResponse != null && 20003 == iflySummaryResponse.getCode()) {
                        getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                        mindMapCallback.onFail(ContextUtil.getAppContext().getString(R.string.ysai_record_too_short));
                        return;
                    }
                    getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                    mindMapCallback.onFail("mindMapSummaryIfly commonResponse error");
                    return;
                }
                LogUtil.info(TAG, "mindMapSummaryIfly response " + iflySummaryResponse);
                String taskId = iflySummaryResponse.getData();
                if (taskId == null) {
                    LogUtil.error(TAG, "mindMapSummaryIfly taskId error");
                    getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                    mindMapCallback.onFail("mindMapSummaryIfly taskId error");
                    return;
                }
                mindMapTaskId = taskId;
                SpUtil.getInstance().putString(SP_KEY_MIND_MAP_TASK_ID + id, taskId);

                getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);

                mindMapCallback.onEstimatedCost(5 * 1000);
                mindMapCallback.onSuccess();
            }

            @Override
            public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                LogUtil.error(TAG, "mindMapSummaryIfly onFailure " + t.getMessage());
                getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                mindMapCallback.onFail("mindMapSummaryIfly onFailure");
            }
        });
    }

    /**
     * 生成思维导图 使用gpt api
     *
     * @param mindMapCallback 思维导图回调
     */
    public void mindMapSummaryGpt(MindMapCallback mindMapCallback) {
        mindMapCallback.onStart();
        getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
        mindMapCallback.onEstimatedCost(0);
        currentMindMapCallback = mindMapCallback;
        ChatCompletionsAzureRequestBody chatCompletionsAzureRequestBody = getMindMapRequestBody();

        llmMindMapModel.chat(chatCompletionsAzureRequestBody.getMessages());
    }

    /**
     * 轮询查询思维导图结果
     *
     * @param taskId taskId
     */
    private void queryMindMapTaskResult(String taskId) {
        if (mindMapGetTimes > MAX_TEST_TIMES) {
            getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
            stopQueryMindMapResult();
            clearMindMapTaskId();
            return;
        }
        mindMapGetTimes++;
        Call<IflySummaryResponse<String>> resultCall = IflySolApi.create().getTextSummaryResult(taskId);
        resultCall.enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "queryMindMapTaskResult response error");
                    return;
                }
                IflySummaryResponse<String> iflySummaryResponse = response.body();
                if (iflySummaryResponse == null || iflySummaryResponse.getData() == null) {
                    LogUtil.error(TAG, "queryMindMapTaskResult iflySummaryResponse error");
                    return;
                }
                String data = iflySummaryResponse.getData();
                if (data == null || StringUtil.isNullOrEmpty(data)) {
                    LogUtil.error(TAG, "queryMindMapTaskResult data error");
                    return;
                }
                LogUtil.info(TAG, "queryMindMapTaskResult response " + iflySummaryResponse);
                SummaryTaskData summaryTaskData = GsonUtil.fromJson(data, SummaryTaskData.class);
                if (summaryTaskData != null && summaryTaskData.getTaskResult() != null && summaryTaskData.getTaskInfo() != null) {
                    if (iflySummaryResponse.getCode() == 0) {
                        String mindMap = summaryTaskData.getTaskResult().getMindMap();
                        if (!StringUtil.isNullOrEmpty(mindMap)) {
                            isMindMap = true;
                            getMindMapLiveData().postValue(StringUtil.cleanMarkdownCode(mindMap));
                            //保存到数据库
                            DatabaseManager.getInstance().saveCallTransInfoMindMap(id, mindMap);
                            //停止查询
                            clearMindMapTaskId();
                            getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
                            stopQueryMindMapResult();
                        }
                    } else if (9 == iflySummaryResponse.getCode()) {
                        getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                        clearMindMapTaskId();
                        stopQueryMindMapResult();
                    }
                }
            }

            @Override
            public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                LogUtil.error(TAG, "queryMindMapTaskResult onFailure " + t.getMessage());
            }
        });
    }

    /**
     * 关闭定时任务
     */
    private void cancelGetMindMapTaskScheduled() {
        if (mindMapScheduledFuture != null) {
            mindMapScheduledFuture.cancel(true);
            mindMapScheduledFuture = null;
        }
    }

    /**
     * 获取请求数据
     *
     * @return 请求数据
     */
    private ChatCompletionsAzureRequestBody getSummaryRequestBody(int templateId) {
        List<ChatGptMessages> chatGptMessagesList = new ArrayList<>();
        ChatGptMessages chatGptMessages = new ChatGptMessages("system", SolTemplate.getTemplatePrompt(templateId));
        ChatGptMessages userMessage = new ChatGptMessages("user", String.format(
                "To summarize the following(All output must return this language: %s, Must markdown format): %s",
                langOur, originText));
        chatGptMessagesList.add(chatGptMessages);
        chatGptMessagesList.add(userMessage);
        ChatCompletionsAzureRequestBody chatCompletionsAzureRequestBody = new ChatCompletionsAzureRequestBody();
        chatCompletionsAzureRequestBody.setMessages(chatGptMessagesList);
        return chatCompletionsAzureRequestBody;
    }

    /**
     * 获取请求数据
     *
     * @return 请求数据
     */
    private ChatCompletionsAzureRequestBody getMindMapRequestBody() {
        List<ChatGptMessages> chatGptMessagesList = new ArrayList<>();
        ChatGptMessages chatGptMessages = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages userMessage = new ChatGptMessages("user", String.format(
                "To summarize the following(All output must return this language: %s, Must markdown format, Used for displaying mind maps.): %s",
                langOur, originText));
        chatGptMessagesList.add(chatGptMessages);
        chatGptMessagesList.add(userMessage);
        ChatCompletionsAzureRequestBody chatCompletionsAzureRequestBody = new ChatCompletionsAzureRequestBody();
        chatCompletionsAzureRequestBody.setMessages(chatGptMessagesList);
        return chatCompletionsAzureRequestBody;
    }

    //保存摘要
    public void saveRecordInfoSummary(String summary) {
        getSummaryLiveData().postValue(summary);
        //保存到数据库
        DatabaseManager.getInstance().saveCallTransInfoSummary(id, summary);
    }

    //保存思维导图
    public void saveRecordInfoMind(String mindMap) {
        getMindMapLiveData().postValue(mindMap);
        //保存到数据库
        DatabaseManager.getInstance().saveCallTransInfoMindMap(id, mindMap);
    }

    /**
     * Runs only in file transcription mode with an initialized model; an empty path or a null
     * callback returns silently. Progress goes to the callback, while the transcript itself
     * arrives through the listener set in initRAASRModel.
     */
    public void transcribeAudio(String audioFilePath, String language, TranscriptionCallback callback) {
        if (StringUtil.isNullOrEmpty(audioFilePath) || callback == null) {
            return;
        }
        if (!isFileTranscriptionMode()) {
            callback.onFail("当前记录不支持文件转写");
            return;
        }
        if (raasrModel == null) {
            callback.onFail("转写服务未初始化");
            return;
        }
        // Set before starting so the listener tags new bubbles, and the saved record, with the
        // language requested here.
        langOur = language;
        raasrModel.setProgressListener(new RAASRModel.IProgressCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFail(String message) {
                callback.onFail(message);
            }

            @Override
            public void onEstimatedCost(int timeMs) {
                callback.onEstimatedCost(timeMs);
            }
        });
        raasrModel.startRAASR(audioFilePath, language);
    }

    /**
     * An explicit record type decides the result. Otherwise any item with a translation marks a
     * translation record, and a null, empty or untranslated list counts as a call recording.
     */
    private boolean resolveCallRecordSource(int recordType, List<ChatListItem> listData) {
        if (recordType == CallTransInfoEntity.RECORD_TYPE_CALL_RECORD) {
            return true;
        }
        if (recordType == CallTransInfoEntity.RECORD_TYPE_CALL_TRANSLATION) {
            return false;
        }
        if (listData != null) {
            for (ChatListItem item : listData) {
                if (item != null && !StringUtil.isNullOrEmpty(item.getTrans())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A null channel always gives speaker A. On the type-1 device channel 0 is A and others are B;
     * on other devices the mapping is reversed.
     */
    private Role resolveRole(Integer channel) {
        if (channel == null) {
            return Role.A;
        }
        if (isJlDevice) {
            return channel == 0 ? Role.A : Role.B;
        }
        return channel == 0 ? Role.B : Role.A;
    }

    /**
     * Produces one "A: text" or "B: text" line per non-empty bubble, for example "A: hi\nB:
     * hello\n"; the fallback is returned when no line was produced.
     */
    private String buildOriginText(List<ChatListItem> chatListItems, String fallbackText) {
        if (chatListItems == null || chatListItems.isEmpty()) {
            return fallbackText;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (ChatListItem item : chatListItems) {
            if (item == null || StringUtil.isNullOrEmpty(item.getSrc())) {
                continue;
            }
            stringBuilder.append(item.getRole() == Role.B ? "B: " : "A: ")
                    .append(item.getSrc())
                    .append("\n");
        }
        return stringBuilder.length() == 0 ? fallbackText : stringBuilder.toString();
    }

    /**
     * Sorts copies by time, drops empty bubbles and merges a bubble into the previous kept one
     * when the role matches and it starts within MERGE_GAP_MS of that bubble's time. Because a
     * merged bubble keeps its earliest time, the gap is measured from where the group starts: A at
     * 0, 2000 and 3500 gives one bubble (0 and 2000) and a new one at 3500.
     */
    private List<ChatListItem> normalizeChatListItems(List<ChatListItem> chatListItems) {
        List<ChatListItem> result = new ArrayList<>();
        if (chatListItems == null || chatListItems.isEmpty()) {
            return result;
        }
        // Sorting a copy leaves the caller's list order unchanged, and copyChatListItem keeps the
        // caller's items unmodified.
        List<ChatListItem> sortedItems = new ArrayList<>(chatListItems);
        sortedItems.sort((left, right) -> Long.compare(left.getTime(), right.getTime()));
        for (ChatListItem item : sortedItems) {
            if (item == null || StringUtil.isNullOrEmpty(item.getSrc())) {
                continue;
            }
            if (result.isEmpty()) {
                result.add(copyChatListItem(item));
                continue;
            }
            ChatListItem lastItem = result.get(result.size() - 1);
            long gap = item.getTime() - lastItem.getTime();
            if (lastItem.getRole() == item.getRole() && gap >= 0 && gap <= MERGE_GAP_MS) {
                mergeChatListItem(lastItem, item);
                continue;
            }
            result.add(copyChatListItem(item));
        }
        // Trailing commas are trimmed only after merging, so commas inside merged text stay.
        for (ChatListItem item : result) {
            item.setSrc(removeBubbleTrailingCommas(item.getSrc()));
            item.setTrans(removeBubbleTrailingCommas(item.getTrans()));
        }
        return result;
    }

    /**
     * Removes the run of ASCII or full-width commas just before any trailing whitespace and keeps
     * that whitespace; for example "ok,, " becomes "ok " and "ok" is returned as is.
     */
    private String removeBubbleTrailingCommas(String text) {
        if (StringUtil.isNullOrEmpty(text)) {
            return text;
        }
        int endIndex = text.length();
        while (endIndex > 0 && Character.isWhitespace(text.charAt(endIndex - 1))) {
            endIndex--;
        }
        int commaStartIndex = endIndex;
        while (commaStartIndex > 0) {
            char ch = text.charAt(commaStartIndex - 1);
            if (ch != '，' && ch != ',') {
                break;
            }
            commaStartIndex--;
        }
        if (commaStartIndex == endIndex) {
            return text;
        }
        return text.substring(0, commaStartIndex) + text.substring(endIndex);
    }

    /**
     * Appends text on a new line and keeps the earlier of the two times, so the merged bubble
     * keeps the position of its first fragment.
     */
    private void mergeChatListItem(ChatListItem target, ChatListItem source) {
        target.setSrc(appendMergedText(target.getSrc(), source.getSrc()));
        target.setTrans(appendMergedText(target.getTrans(), source.getTrans()));
        if (source.getTime() < target.getTime()) {
            target.setTime(source.getTime());
        }
    }

    /**
     * An empty side returns the other side unchanged, so no blank line is added.
     */
    private String appendMergedText(String baseText, String appendText) {
        if (StringUtil.isNullOrEmpty(baseText)) {
            return appendText;
        }
        if (StringUtil.isNullOrEmpty(appendText)) {
            return baseText;
        }
        return baseText + "\n" + appendText;
    }

    /**
     * Makes one bubble for every non-null part, including empty ones, with ids orderId_index; it
     * is used only for the raw log.
     */
    private List<ChatListItem> buildChatListItems(RAASRData data) {
        List<ChatListItem> chatListItems = new ArrayList<>();
        if (data == null || data.getPartDataList() == null) {
            return chatListItems;
        }
        int index = 0;
        for (RAASRData.RAASRPartData partData : data.getPartDataList()) {
            if (partData == null) {
                continue;
            }
            chatListItems.add(new ChatListItem(
                    data.getOrderId() + "_" + index,
                    partData.getData(),
                    langOur,
                    "",
                    "",
                    resolveRole(partData.getChannel()),
                    partData.getStartTime()
            ));
            index++;
        }
        return chatListItems;
    }

    private void logChatListItems(String stage, List<ChatListItem> chatListItems) {
        if (chatListItems == null) {
            LogUtil.debug(TAG, "transcription " + stage + " list is null");
            return;
        }
        LogUtil.debug(TAG, "transcription " + stage + " list size=" + chatListItems.size());
        for (int i = 0; i < chatListItems.size(); i++) {
            LogUtil.debug(TAG, "transcription " + stage + "[" + i + "]=" + chatListItems.get(i));
        }
    }

    /**
     * Copies every field through the constructor, plus the playing flag, so normalization can
     * change text and time without touching the source items.
     */
    private ChatListItem copyChatListItem(ChatListItem item) {
        ChatListItem copy = new ChatListItem(
                item.getId(),
                item.getSrc(),
                item.getSrcLang(),
                item.getTrans(),
                item.getTransLang(),
                item.getRole(),
                item.getTime()
        );
        copy.setPlaying(item.isPlaying());
        return copy;
    }

    /**
     * Shared by summary and mind map status LiveData: IDLE with nothing pending, PROCESSING during
     * a request or polling, SUCCESS once a result is posted, FAILED on errors or timeout.
     */
    public enum SummaryStatus {
        IDLE, PROCESSING, SUCCESS, FAILED
    }

    /**
     * onStart fires first. onEstimatedCost gives 0 on the LLM path and 5000 ms on the remote task
     * path. On the remote path onSuccess means the task was accepted, and the summary itself
     * arrives later through LiveData.
     */
    public interface SummaryCallback {
        void onStart();

        void onSuccess();

        void onFail(String errMsg);

        void onEstimatedCost(int estimatedCost);
    }

    /**
     * Same contract as SummaryCallback, for mind map generation.
     */
    public interface MindMapCallback {
        void onStart();

        void onSuccess();

        void onFail(String errMsg);

        void onEstimatedCost(int estimatedCost);
    }

    /**
     * Forwards the progress events of the transcription model unchanged; the transcript is
     * delivered through the record LiveData, not through this callback.
     */
    public interface TranscriptionCallback {
        void onStart();

        void onSuccess();

        void onFail(String errMsg);

        void onEstimatedCost(int estimatedCost);
    }
}
