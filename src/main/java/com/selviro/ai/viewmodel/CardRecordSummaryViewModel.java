/*
 * View model for one stored recording's detail screen. It loads the record by id and publishes its
 * title, transcript parts, playable audio path, summary and mind map through LiveData, converting
 * stored .pcm audio to .aac on the way. It also runs transcription and generates summaries and
 * mind maps on one of two paths. The first path sends prompts to an LLM model and waits for a
 * listener reply. The second submits a remote task through IflySolApi, keeps its id in SpUtil, and
 * polls on a shared single-thread scheduler until a result, a failure code or the attempt limit.
 * setId must come before fetchRecordInfo, and originText must be filled (by fetch or
 * transcription) before either generator does anything.
 */
package com.selviro.ai.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.R;
import com.selviro.ai.api.IflySolApi;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.SolTemplate;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.RAASRData;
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
import com.selviro.ai.model.RAASRModel;
import com.selviro.ai.model.RAASRModelImplIf;
import com.selviro.ai.model.RAASRModelImplIfOversea;
import com.selviro.ai.model.RAASRModelImplMs;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.lang.reflect.Type;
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
 * Keeps two parallel pipelines, summary and mind map. Each has its own done flag, in-progress
 * flag, current callback, task id, poll counter, querying flag and scheduled future, and both
 * pollers share one executor.
 */
public class CardRecordSummaryViewModel extends ViewModel {

    private static final String TAG = "CardRecordSummaryViewModel";

    /**
     * Checked with > before the counter is incremented, so one loop sends up to 13 queries
     * (counter values 0 to 12) and reports FAILED on the 14th tick.
     */
    private final static int MAX_TEST_TIMES = 12; // Maximum number of queries for task result
    /**
     * Used as the fixed delay between polls, and halved as the first delay. Queries therefore go
     * out at 5 s, 15 s, 25 s and so on up to 125 s, and the limit is hit at the 135 s tick.
     */
    public final static long TASK_RESULT_GET_PERIOD = 10 * 1000; // Query task result period 10s

    /**
     * Set true whenever a non-empty summary is loaded or received; textSummary resets it to false
     * before a new request.
     */
    private boolean isSummary;
    /**
     * Set true whenever a non-empty mind map is loaded or received; generateMindMap resets it to
     * false before a new request.
     */
    private boolean isMindMap;

    /**
     * Chosen once in the constructor; onCleared calls its onClean.
     */
    private RAASRModel raasrModel;
    /**
     * Both LLM models are picked by the same condition in the constructor, so they are always of
     * the same class.
     */
    private final LLMModel llmSummaryModel;
    private final LLMModel llmMindMapModel;

    /**
     * Every LiveData field is created lazily by its getter, and code in this class always goes
     * through the getters, never the raw fields.
     */
    private MutableLiveData<List<RecordPartListItem>> recordPartListLiveData; // List of recording parts
    private MutableLiveData<String> recordNameLiveData; // Recording name
    private MutableLiveData<String> summaryLiveData; // Summary
    private MutableLiveData<String> mindMapLiveData; // mind map
    private MutableLiveData<String> audioFilePathLiveData; // Audio file path
    private MutableLiveData<Boolean> audioConvertingLiveData; // Audio conversion status
    private MutableLiveData<SummaryStatus> summaryStatusLiveData; // Summary status (for the front end to display the status)
    private MutableLiveData<SummaryStatus> mindMapStatusLiveData; // mind map status (for the front end to display status)

    /**
     * While this is -1, fetchRecordInfo and toggleRecordPartMark return early and the
     * transcription listener skips saving to the database.
     */
    private long id = -1; // Recording id
    /**
     * Filled from the stored record or from a transcription result. textSummary and
     * generateMindMap do nothing while it is null or empty, and it is sent whole in both LLM
     * prompts and remote requests.
     */
    private String originText; // Transcribe/original text
    /**
     * Set by transcribeAudio or from the stored record; saved with transcription results, put into
     * LLM prompts and mapped to a short code by getSummaryLang.
     */
    private String lang; // language
    /**
     * Set only on the LLM path, by textSummary; both summary listeners clear it.
     */
    private boolean isInSummary; // Whether a summary is being generated
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Callback for the LLM summary in flight. The listeners act only while it is non-null and null
     * it after reporting, so each request reports at most once.
     */
    private SummaryCallback currentSummaryCallback;
    private int getTimes = 0;
    /**
     * Also stored in SpUtil under "summary_task_id_" plus the record id, so fetchRecordInfo can
     * resume polling for a task submitted earlier.
     */
    private String summaryTaskId; // Total summary task ID
    /**
     * Guards startQueryTaskResult so that at most one summary loop is scheduled at a time.
     */
    private boolean isQuerying = false;
    /**
     * A single thread runs the ticks of both polling loops, so ticks never run at the same time;
     * it is shut down in onCleared.
     */
    private final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * Mind-map counterparts of the summary fields above, used the same way, with
     * "mind_map_task_id_" as the SpUtil key prefix.
     */
    private boolean isInMindMap; // Whether a mind map is being generated
    private ScheduledFuture<?> mindMapScheduledFuture;
    private MindMapCallback currentMindMapCallback;
    private int mindMapGetTimes = 0;
    private String mindMapTaskId; // mind map task ID
    private boolean isMindMapQuerying = false;

    /**
     * Settings are read only here, so the models an instance uses stay fixed for its lifetime. For
     * transcription, the Ms flag is checked before the oversea flag, and RAASRModelImplIf is the
     * fallback.
     */
    public CardRecordSummaryViewModel() {
        // Select transcription model
        if (SettingsManager.getInstance().isUseMsTranslation()) {
            raasrModel = new RAASRModelImplMs();
        } else if (SettingsManager.getInstance().isOversea()) {
            raasrModel = new RAASRModelImplIfOversea();
        } else {
            raasrModel = new RAASRModelImplIf();
        }
        // The listener is attached as soon as the model exists, so results from any later
        // startRAASR reach this view model.
        initRAASRModel();

        // Summary model selection
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        // LLMModelImplIfApi is used only when both the settings flag and the auth flag are true.
        // For example, useIflyApi true with the platform flag false still gives
        // LLMModelImplGptAzure.
        boolean aiPlatformSupportIflyOnly = AuthManager.getInstance().isAiPlatformSupportIflyOnly();
        if (useIflyApi && aiPlatformSupportIflyOnly) {
            llmSummaryModel = new LLMModelImplIfApi();
        } else {
            llmSummaryModel = new LLMModelImplGptAzure();
        }
        if (useIflyApi && aiPlatformSupportIflyOnly) {
            llmMindMapModel = new LLMModelImplIfApi();
        } else {
            llmMindMapModel = new LLMModelImplGptAzure();
        }

        // Listeners must be in place before chat is called, which happens only in textSummaryGpt
        // and mindMapSummaryGpt.
        initLLM();
    }

    /**
     * Wires result and error listeners for both LLM models. Each listener acts only while the
     * matching current callback is set, so replies that arrive after the request has finished are
     * dropped.
     */
    private void initLLM() {
        // Listen for summary results
        llmSummaryModel.setLLMTextListener(result -> {
            // Only a result whose state equals 2 is handled; results in any other state are
            // ignored by this listener.
            if (result.getState() == 2) {
                String summary = result.getText();
                LogUtil.debug(TAG, "LLM summary reply: " + summary); // print summary
                if (currentSummaryCallback != null) {
                    isSummary = true;
                    isInSummary = false;
                    // The cleaned text is what goes to LiveData and the database; the log line
                    // above shows the raw reply.
                    summary = StringUtil.cleanMarkdownCode(summary); // clean up Markdown code
                    getSummaryLiveData().postValue(summary);
                    DatabaseManager.getInstance().saveRecordInfoSummary(id, summary);
                    getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
                    // The callback is nulled after onSuccess, so a second state-2 reply for the
                    // same request does nothing.
                    currentSummaryCallback.onSuccess();
                    currentSummaryCallback = null;
                }
            }
        });

        // Listen for summary task failures
        llmSummaryModel.setErrorListener(errorMsg -> {
            // Clears the in-progress flag and posts FAILED. Nulling the callback makes later
            // replies or errors for this request be ignored.
            if (currentSummaryCallback != null) {
                isInSummary = false;
                getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                currentSummaryCallback.onFail(errorMsg.getMessage());
                currentSummaryCallback = null;
            }
        });

        // Listen to mind map task results
        llmMindMapModel.setLLMTextListener(result -> {
            // Every reply, whatever its state, is handled while a callback is set; the first one
            // completes the request and nulls the callback.
            String mindMap = result.getText();
            LogUtil.debug(TAG, "LLM mindmap reply: " + mindMap); // print mind map
            if (currentMindMapCallback != null) {
                isMindMap = true;
                isInMindMap = false;
                mindMap = StringUtil.cleanMarkdownCode(mindMap); // clean up Markdown code
                getMindMapLiveData().postValue(mindMap);
                DatabaseManager.getInstance().saveRecordInfoMind(id, mindMap);
                getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
                currentMindMapCallback.onSuccess();
                currentMindMapCallback = null;
            }
        });

        // Monitor task failure of mind map generation
        llmMindMapModel.setErrorListener(errorMsg -> {
            // Mirrors the summary error listener: posts FAILED, reports the message once and drops
            // the callback.
            if (currentMindMapCallback != null) {
                isInMindMap = false;
                getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                currentMindMapCallback.onFail(errorMsg.getMessage());
                currentMindMapCallback = null;
            }
        });
    }

    /**
     * Initialize transcription model (RAASR)
     */
    private void initRAASRModel() {
        // Each transcription result replaces the whole part list and the original text. When an id
        // is set, it is also merged into the stored record.
        raasrModel.setRAASRListener(raasrData -> {

            // A null result is ignored, so the previous list and text stay as they are.
            if (raasrData == null) {
                return;
            }

            List<RecordPartListItem> dataList = getRecordPartListItems(raasrData);

            getRecordPartListLiveData().postValue(dataList);

            // Setting originText here is what lets textSummary and generateMindMap run right after
            // a fresh transcription.
            originText = raasrData.getTextData();

            // Save the transcription result to the stored record
            if (id != -1) {
                // Loads the stored entity, overwrites its list JSON, text and language, and writes
                // it back with addRecordInfo. The language is whatever lang holds when the result
                // arrives.
                DatabaseManager.getInstance().getRecordInfo(id, recordInfo -> {
                    // The anonymous TypeToken subclass keeps the generic List element type, so
                    // Gson can serialise the items correctly.
                    recordInfo.setListData(GsonUtil.toJson(dataList, new TypeToken<List<RecordPartListItem>>() {
                    }.getType()));
                    recordInfo.setTextData(raasrData.getTextData());
                    recordInfo.setLang(lang);
                    DatabaseManager.getInstance().addRecordInfo(recordInfo, result -> LogUtil.debug(TAG, "保存转写结果成功"));
                });
            }
        });
    }

    /**
     * Convert the transcription result into list items
     */
    private List<RecordPartListItem> getRecordPartListItems(RAASRData raasrData) {
        // Each part becomes one item carrying the result's order id, the part's text and its start
        // time. A null part list gives an empty list, never null.
        List<RecordPartListItem> dataList = new ArrayList<>();
        if (raasrData.getPartDataList() != null) {
            for (RAASRData.RAASRPartData partData : raasrData.getPartDataList()) {
                RecordPartListItem item = new RecordPartListItem(raasrData.getOrderId(), partData.getData(), partData.getStartTime());
                dataList.add(item);
            }
        }
        return dataList;
    }

    @Override
    protected void onCleared() {
        // Both loops are cancelled before the executor is shut down. After shutdown the executor
        // rejects any new schedule, so the start methods must not be used on a cleared instance.
        super.onCleared();
        // Stop polling task results
        stopQueryTaskResult();
        stopQueryMindMapResult();
        executorService.shutdown();
        if (raasrModel != null) {
            raasrModel.onClean();
        }
    }

    public MutableLiveData<List<RecordPartListItem>> getRecordPartListLiveData() {
        // Created on first access. postValue is used throughout this class, so values can be set
        // from database, network or worker threads.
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
            // Starts at false, so observers see a defined value before any conversion begins.
            audioConvertingLiveData = new MutableLiveData<>(false);
        }
        return audioConvertingLiveData;
    }

    public MutableLiveData<SummaryStatus> getSummaryStatusLiveData() {
        if (summaryStatusLiveData == null) {
            // Starts at IDLE until fetchRecordInfo or a request posts another status.
            summaryStatusLiveData = new MutableLiveData<>(SummaryStatus.IDLE);
        }
        return summaryStatusLiveData;
    }

    public MutableLiveData<SummaryStatus> getMindMapStatusLiveData() {
        if (mindMapStatusLiveData == null) {
            // Starts at IDLE until fetchRecordInfo or a mind-map request posts another status.
            mindMapStatusLiveData = new MutableLiveData<>(SummaryStatus.IDLE);
        }
        return mindMapStatusLiveData;
    }


    /**
     * Manually pass in the recording id
     */
    public void setId(long id) {
        // Must be called before fetchRecordInfo, toggleRecordPartMark and the save methods, which
        // all use this id.
        this.id = id;
    }

    /**
     * Get recording information according to id
     */
    public void fetchRecordInfo() {
        // Loads the record and fans it out: title, part list, playable audio path, transcript and
        // language, then summary and mind map. A remote task whose id was left in SpUtil is
        // resumed.
        LogUtil.debug(TAG, "fetchRecordInfo id = " + id);
        if (id == -1) {
            return;
        }
        DatabaseManager.getInstance().getRecordInfo(id, recordInfoEntity -> {
            // A missing record only logs; no LiveData is posted, so observers keep their previous
            // values.
            if (recordInfoEntity == null) {
                LogUtil.debug(TAG, "获取录音信息失败");
                return;
            }

            // Recording title
            getRecordNameLiveData().postValue(recordInfoEntity.getTitle());

            // Get listData
            String listData = recordInfoEntity.getListData();
            // The list is stored as JSON. Blank data, a null parse result or an empty list all
            // post a new empty list, so observers always receive a non-null list.
            if (!StringUtil.isNullOrEmpty(listData)) {
                Type listType = new TypeToken<List<RecordPartListItem>>() {
                }.getType();
                List<RecordPartListItem> recordTranscribeList = GsonUtil.fromJson(listData, listType);
                if (recordTranscribeList == null || recordTranscribeList.isEmpty()) {
                    getRecordPartListLiveData().postValue(new ArrayList<>()); // Provide a blank list
                } else {
                    getRecordPartListLiveData().postValue(recordTranscribeList); // set list
                }
            } else {
                getRecordPartListLiveData().postValue(new ArrayList<>()); // Provide a blank list
            }

            // Get audio file path
            String filePath = recordInfoEntity.getFilePath();
            LogUtil.debug(TAG, "filePath " + filePath);

            // If the stored audio is pcm, convert it to aac
            if (!StringUtil.isNullOrEmpty(filePath) && filePath.endsWith(".pcm")) {
                File oldFile = new File(filePath);
                if (oldFile.exists() && oldFile.length() > 0) { // Non-empty pcm file: convert it to an aac file
                    getAudioConvertingLiveData().postValue(true);
                    // The target file is named from the record's add time, placed under the app
                    // files directory plus Constant.RECORD_AUDIO_PATH, and ends in .aac.
                    String targetFilePath = ContextUtil.getAppContext().getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(recordInfoEntity.getAddTime()) + ".aac";
                    File targetFile = new File(targetFilePath);
                    // Only the parent directory is created here; the converter writes the file
                    // itself.
                    if (!targetFile.exists()) {
                        targetFile.getParentFile().mkdirs();
                    }
                    // The conversion runs on a new plain thread. audioConverting is posted true
                    // before the thread starts and false after either outcome.
                    new Thread(() -> {
                        if (PcmToAacUtil.convertAudioFiles(filePath, targetFilePath, 16000, 1)) {
                            // On success the record is repointed to the .aac file and saved, then
                            // the .pcm is deleted and the new path posted. On failure an empty
                            // path is posted and the .pcm is kept.
                            recordInfoEntity.setFilePath(targetFilePath);
                            DatabaseManager.getInstance().addRecordInfo(recordInfoEntity, result -> {
                            });
                            oldFile.delete(); // Delete old files
                            getAudioFilePathLiveData().postValue(targetFilePath);
                        } else {
                            getAudioFilePathLiveData().postValue(""); // If the conversion fails, there is no audio file to play.
                        }
                        getAudioConvertingLiveData().postValue(false);
                    }).start();
                } else { // File missing or empty: nothing to play
                    getAudioFilePathLiveData().postValue("");
                }
            } else {
                getAudioFilePathLiveData().postValue(filePath);
            }

            // Get transcription text
            originText = recordInfoEntity.getTextData();
            // Get language to generate content language...
            lang = recordInfoEntity.getLang();

            // Get summary content and task ID
            String summary = recordInfoEntity.getSummaryData();
            // A stored summary takes precedence over a pending task. Without one, an id saved
            // under "summary_task_id_" plus the record id resumes polling, for example when the
            // screen was closed while a task was still running.
            if (!StringUtil.isNullOrEmpty(summary)) {
                isSummary = true;
                getSummaryLiveData().postValue(summary);
                getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
            } else {
                // Restore a pending task id
                String storageTaskId = SpUtil.getInstance().getString("summary_task_id_" + id, null);
                if (!StringUtil.isNullOrEmpty(storageTaskId)) {
                    summaryTaskId = storageTaskId;
                    getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
                    startQueryTaskResult(); // Start polling the summary task results
                } else {
                    getSummaryStatusLiveData().postValue(SummaryStatus.IDLE);
                }
            }

            // Get the mind map content and task ID
            String mindMap = recordInfoEntity.getMindMapData();
            // Stored mind maps may hold markdown fences, because the polling path saves the raw
            // text, so cleaning is applied on load as well.
            if (!StringUtil.isNullOrEmpty(mindMap)) {
                isMindMap = true;
                mindMap = StringUtil.cleanMarkdownCode(mindMap); // clean up Markdown code
                getMindMapLiveData().postValue(mindMap);
                getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
            } else {
                // Restore a pending mind map task id
                String storageMindMapTaskId = SpUtil.getInstance().getString("mind_map_task_id_" + id, null);
                if (!StringUtil.isNullOrEmpty(storageMindMapTaskId)) {
                    mindMapTaskId = storageMindMapTaskId;
                    getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
                    startQueryMindMapResult(); // Start polling mind map task results
                } else {
                    getMindMapStatusLiveData().postValue(SummaryStatus.IDLE);
                }
            }
        });
    }

    /**
     * Whether there is original text
     */
    public boolean isHasOriginText() {
        return !StringUtil.isNullOrEmpty(originText);
    }

    /**
     * Whether summary has been generated
     */
    public boolean isSummary() {
        return isSummary;
    }

    /**
     * Whether the mind map has been generated
     */
    public boolean isMindMap() {
        return isMindMap;
    }

    /**
     * Whether summary is being generated
     */
    public boolean isInSummary() {
        return isInSummary;
    }

    /**
     * Whether a mind map is being generated
     */
    public boolean isInMindMap() {
        return isInMindMap;
    }

    /**
     * Is there a summary task waiting to be queried?
     */
    public boolean hasPendingTask() {
        // True while a remote summary task id is held, including one restored from SpUtil. It
        // becomes false only when the id is cleared.
        return !StringUtil.isNullOrEmpty(summaryTaskId);
    }

    /**
     * Transcribe an audio file
     */
    public void transcribeAudio(String filePath, String language, TranscriptionCallback callback) {

        // An empty path or a null callback returns silently, and no callback method is invoked.
        if (StringUtil.isNullOrEmpty(filePath) || callback == null) {
            return;
        }

        // Check whether the transcription interface is initialized
        if (raasrModel == null) {
            callback.onFail("转写服务未初始化");
            return;
        }
        // Stored before starting, so the transcription listener saves this language with the
        // result.
        this.lang = language;
        // The progress listener is replaced on every call, so only the latest caller's callback
        // receives progress events.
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
            public void onFail(String errorMsg) {
                callback.onFail(errorMsg);
            }

            @Override
            public void onEstimatedCost(int estimatedCost) {
                callback.onEstimatedCost(estimatedCost);
            }
        });
        raasrModel.startRAASR(filePath, language);
    }

    /**
     * Summary request data body
     */
    private ChatCompletionsAzureRequestBody getSummaryRequestBody(int templateId) {
        List<ChatGptMessages> messages = new ArrayList<>();
        // The system message is the SolTemplate prompt for templateId. The user message embeds
        // lang and the full originText; for example, lang "en" produces "All output must return
        // this language: en" ahead of the text.
        ChatGptMessages systemMessage = new ChatGptMessages("system", SolTemplate.getTemplatePrompt(templateId));
        ChatGptMessages userMessage = new ChatGptMessages("user", String.format("To summarize the following(All output must return this language: %s, Must markdown format): %s", lang, originText));
        messages.add(systemMessage);
        messages.add(userMessage);

        ChatCompletionsAzureRequestBody requestBody = new ChatCompletionsAzureRequestBody();
        requestBody.setMessages(messages);

        return requestBody;
    }

    /**
     * Mind map generates request data body
     */
    private ChatCompletionsAzureRequestBody getMindMapRequestBody() {
        List<ChatGptMessages> messages = new ArrayList<>();
        // Uses a fixed system message and no template; the user message adds a mind-map display
        // hint to the same language and markdown instruction.
        ChatGptMessages systemMessage = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages userMessage = new ChatGptMessages("user", String.format("To summarize the following(All output must return this language: %s, Must markdown format, Used for displaying mind maps.): %s", lang, originText));
        messages.add(systemMessage);
        messages.add(userMessage);

        ChatCompletionsAzureRequestBody requestBody = new ChatCompletionsAzureRequestBody();
        requestBody.setMessages(messages);

        return requestBody;
    }

    /**
     * Generated summary
     */
    public void textSummary(int templateId, SummaryCallback callback) {

        // Does nothing without original text or a callback, and in that case the callback is never
        // called.
        if (StringUtil.isNullOrEmpty(originText) || callback == null) {
            return;
        }

        isSummary = false;
        // Clearing happens before the path is chosen, so a failed request leaves an empty summary
        // in both LiveData and the database.
        saveRecordInfoSummary(""); // Clear the previous summary

        // The oversea or Ms setting sends the text to llmSummaryModel. Otherwise a remote
        // template-summary task is submitted and polled. This choice reads the settings again,
        // apart from the constructor's model choice.
        if (SettingsManager.getInstance().isOversea() || SettingsManager.getInstance().isUseMsTranslation()) {
            isInSummary = true;
            textSummaryGpt(templateId, callback);
        } else {
            textSummaryIfly(templateId, callback); // Generate voice summary
        }
    }

    /**
     * Submits originText as one paragraph, with the mapped language and templateId. When a task id
     * comes back, it stores and persists the id, reports an estimate of 5000 and onSuccess, and
     * starts polling.
     */
    public void textSummaryIfly(int templateId, SummaryCallback callback) {
        // requesting
        callback.onStart();

        List<ParagraphInfo> paragraphList = new ArrayList<>();
        ParagraphInfo paragraph = new ParagraphInfo();
        paragraph.setWs(originText);
        paragraphList.add(paragraph);

        String targetLang = getSummaryLang();
        IflySolApi.create().textTemplateSummary(new IflyTextSummaryRequest(targetLang, paragraphList, templateId)).enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Response<IflySummaryResponse<String>> response) {
                // A non-2xx HTTP response posts FAILED and reports a fixed message.
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "textSummary response error");
                    getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                    callback.onFail("textSummary response error");
                    return;
                }

                IflySummaryResponse<String> commonResponse = response.body();
                if (commonResponse == null || commonResponse.getData() == null) {
                    LogUtil.error(TAG, "textSummary commonResponse error");
                    // Code 20003 with no data is reported with the ysai_record_too_short string
                    // resource; any other missing body or data gets a fixed message.
                    if (commonResponse != null && 20003 == commonResponse.getCode()) {
                        getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                        callback.onFail(ContextUtil.getAppContext().getString(R.string.ysai_record_too_short));
                    } else {
                        getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                        callback.onFail("textSummary commonResponse error");
                    }
                    return;
                }

                LogUtil.info(TAG, "textSummary response " + commonResponse);

                String taskId = commonResponse.getData();
                if (taskId == null) {
                    LogUtil.error(TAG, "textSummary taskId error");
                    getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                    callback.onFail("textSummary taskId error");
                    return;
                }

                // Save task ID
                summaryTaskId = taskId;
                SpUtil.getInstance().putString("summary_task_id_" + id, taskId); // Save task ID in SP in case the user leaves the app
                getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
                // onSuccess here means only that the task was accepted. The summary itself arrives
                // later through summaryLiveData and the status LiveData.
                callback.onEstimatedCost(5 * 1000);
                callback.onSuccess();

                // Get task results
                startQueryTaskResult();
            }

            @Override
            public void onFailure(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Throwable t) {
                LogUtil.error(TAG, "textSummary onFailure " + t.getMessage());
                getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                callback.onFail("textSummary onFailure");
            }
        });
    }

    /**
     * Get the language required for the summary content
     */
    private String getSummaryLang() {
        // Maps lang to one of cn, en, ko, ru, es, fr or ja, and null or empty gives cn. For
        // example, "fr-FR" gives fr, "de-DE" gives en, and "zh-CN" first falls back to en and is
        // then changed to cn.
        if (StringUtil.isNullOrEmpty(lang)) {
            return "cn"; // By default, the summary is in Chinese.
        }

        // Take the part of the language before "-"
        String preLang = lang.split("-")[0];

        // Determine whether the summary applies
        String targetLang;
        if ("cn".equals(preLang)) { // Chinese
            targetLang = preLang;
        } else if ("en".equals(preLang)) { // English
            targetLang = preLang;
        } else if ("ko".equals(preLang)) { // Korean
            targetLang = preLang;
        } else if ("ru".equals(preLang)) { // Russian
            targetLang = preLang;
        } else if ("es".equals(preLang)) { // Spanish
            targetLang = preLang;
        } else if ("fr".equals(preLang)) { // French
            targetLang = preLang;
        } else if ("ja".equals(preLang)) { // Japanese
            targetLang = preLang;
        } else {
            targetLang = "en"; // Use English by default
        }

        // Runs after the chain, so it overrides the English fallback for zh and for any prefix
        // starting with cn.
        if ("zh".equals(preLang) || preLang.startsWith("cn")) {
            targetLang = "cn";
        }
        return targetLang;
    }

    /**
     * Get task results
     */
    public void startQueryTaskResult() {
        // Returns without scheduling when a loop is already running or no task id is held.
        // Otherwise it resets the counter, posts PROCESSING and schedules the loop.
        if (isQuerying) {
            return;
        }
        if (StringUtil.isNullOrEmpty(summaryTaskId)) {
            return;
        }
        isQuerying = true;
        getTimes = 0;
        getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
        getTaskResultLoop(); // isQuerying prevents starting the polling loop twice
    }

    public void stopQueryTaskResult() {
        // Clears the flag so a later start can schedule again. It does not clear the task id, so
        // hasPendingTask can stay true after a stop.
        isQuerying = false;
        // Cancel timing task
        cancelGetTaskScheduled();
    }

    private void getTaskResultLoop() {
        // The runnable reads summaryTaskId at each tick rather than capturing it, so it always
        // polls whatever id the field holds at that moment.
        scheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                queryTaskResult(summaryTaskId);
            }
        }, TASK_RESULT_GET_PERIOD / 2, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
    }

    private void clearSummaryTaskId() {
        // Removing both the SpUtil entry and the field means neither hasPendingTask nor a later
        // fetchRecordInfo will resume this task.
        SpUtil.getInstance().remove("summary_task_id_" + id);
        summaryTaskId = null;
    }

    private void clearMindMapTaskId() {
        SpUtil.getInstance().remove("mind_map_task_id_" + id);
        mindMapTaskId = null;
    }

    /**
     * Reports start, PROCESSING and an estimate of 0, then stores the callback before calling
     * chat. The LLM listeners drop any reply that arrives while no callback is set.
     */
    public void textSummaryGpt(int templateId, SummaryCallback callback) {
        // requesting
        callback.onStart();

        getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
        callback.onEstimatedCost(0);
        currentSummaryCallback = callback;
        ChatCompletionsAzureRequestBody requestBody = getSummaryRequestBody(templateId);
        llmSummaryModel.chat(requestBody.getMessages());
    }

    /**
     * Same sequence as textSummaryGpt, using the mind-map callback field and llmMindMapModel.
     */
    public void mindMapSummaryGpt(MindMapCallback callback) {
        // requesting
        callback.onStart();
        getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
        callback.onEstimatedCost(0);
        currentMindMapCallback = callback;
        ChatCompletionsAzureRequestBody requestBody = getMindMapRequestBody();
        llmMindMapModel.chat(requestBody.getMessages());
    }

    private void queryTaskResult(String taskId) {
        // When the limit is hit, FAILED is posted and both the loop and the stored task id are
        // dropped. The callback passed to textSummary is not called here.
        if (getTimes > MAX_TEST_TIMES) {// Reached the maximum number
            getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
            stopQueryTaskResult();
            clearSummaryTaskId();
            return;
        }

        // Count this query attempt
        getTimes ++;

        IflySolApi.create().getTextSummaryResult(taskId).enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Response<IflySummaryResponse<String>> response) {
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

                SummaryTaskData summaryTaskData = GsonUtil.fromJson(data, SummaryTaskData.class);
                if (summaryTaskData == null || summaryTaskData.getTaskResult() == null || summaryTaskData.getTaskInfo() == null) {
                   return;
                }

                // Code 0 with a non-empty template summary finishes the task, and code 0 with an
                // empty one keeps polling. Code 9 ends the task as FAILED; any other code keeps
                // polling.
                if (iflySummaryResponse.getCode() == 0) { // Summary task results obtained successfully
                    String summary = summaryTaskData.getTaskResult().getTemplateSummary();
                    if (!StringUtil.isNullOrEmpty(summary)) {
                        isSummary = true;
                        getSummaryLiveData().postValue(summary); // Summary
                        DatabaseManager.getInstance().saveRecordInfoSummary(id, summary); // Summary results are also saved to the database
                        clearSummaryTaskId(); // Task ID expires
                        getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
                        stopQueryTaskResult(); // Stop querying task results
                    }
                } else if (9 == iflySummaryResponse.getCode()) { // task processing failed
                    getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                    clearSummaryTaskId(); // Task ID expires
                    stopQueryTaskResult();
                }
            }

            @Override
            public void onFailure(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Throwable t) {
                LogUtil.error(TAG, "queryTaskResult onFailure " + t.getMessage());
            }
        });
    }

    private void cancelGetTaskScheduled() {
        if (scheduledFuture != null) {
            // cancel(true) allows a tick that is already running to be interrupted. Nulling the
            // field makes repeated calls do nothing.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    public void editRecordName(String newName) {
        // An empty name is ignored. The new name is saved to the database only, and
        // recordNameLiveData is not updated here.
        if (StringUtil.isNullOrEmpty(newName)) {
            return;
        }
        DatabaseManager.getInstance().saveRecordInfoName(id, newName);
    }

    /**
     * Toggle the mark of a list item and save the list
     */
    public void toggleRecordPartMark(RecordPartListItem recordPartListItem) {

        // The flip reaches the saved JSON only if the argument is an object inside the current
        // list, because the list, not the argument, is serialised.
        if (recordPartListItem == null || id == -1) {
            return;
        }

        List<RecordPartListItem> recordPartListItems = getRecordPartListLiveData().getValue();
        if (recordPartListItems == null || recordPartListItems.isEmpty()) {
            return;
        }

        recordPartListItem.setMarked(!recordPartListItem.isMarked());
        DatabaseManager.getInstance().saveRecordInfoListData(id, GsonUtil.toJson(recordPartListItems, new TypeToken<List<RecordPartListItem>>() {
        }.getType()));
        // Posts a new list holding the same item objects, so observers receive a different list
        // instance.
        getRecordPartListLiveData().postValue(new ArrayList<>(recordPartListItems));
    }

    public void deleteRecord() {
        // Removes the record and its audio file, then drops both stored task ids for this id. Each
        // step uses the entity the database hands back.
        DatabaseManager.getInstance().getRecordInfo(id, entity ->
                {
                    // Delete the recording library data (including summary and all text data)
                    DatabaseManager.getInstance().removeRecordInfo(entity.getId(), result -> LogUtil.debug(TAG, "deleteRecord result " + result));
                    // Delete recording file
                    FileUtil.deleteFile(entity.getFilePath());
                    clearSummaryTaskId();
                    clearMindMapTaskId();
                }
        );
    }

    public String getOriginText() {
        return originText;
    }

    /**
     * Generate a mind map
     */
    public void generateMindMap(MindMapCallback callback) {

        // Does nothing without original text or a callback. Otherwise it clears the stored mind
        // map first, so a failed request leaves it empty.
        if (StringUtil.isNullOrEmpty(originText) || callback == null) {
            return;
        }

        isMindMap = false;
        saveRecordInfoMind(""); // Clear the previous mind map

        // Uses the same settings test as textSummary to choose between llmMindMapModel and a
        // remote mind-map task.
        if (SettingsManager.getInstance().isOversea() || SettingsManager.getInstance().isUseMsTranslation()) {
            isInMindMap = true;
            mindMapSummaryGpt(callback);
        } else {
            iflyMindMap(callback); // Generate voice mind map
        }
    }

    /**
     * Generate voice mind map (iFlyTek interface)
     */
    private void iflyMindMap(MindMapCallback callback) {
        // requesting
        callback.onStart();

        // Builds the same single-paragraph request as the summary, but without a template id, and
        // sends it to mindMapSummary.
        List<ParagraphInfo> paragraphList = new ArrayList<>();
        ParagraphInfo paragraph = new ParagraphInfo();
        paragraph.setWs(originText);
        paragraphList.add(paragraph);

        String targetLang = getSummaryLang();
        IflySolApi.create().mindMapSummary(new IflyTextSummaryRequest(targetLang, paragraphList)).enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Response<IflySummaryResponse<String>> response) {
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "mindMapSummary response error");
                    getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                    callback.onFail("mindMapSummary response error");
                    return;
                }

                IflySummaryResponse<String> commonResponse = response.body();
                if (commonResponse == null || commonResponse.getData() == null) {
                    // Code 20003 with no data gets the ysai_record_too_short string resource; any
                    // other missing body or data gets a fixed message. Both branches then post
                    // FAILED.
                    if (commonResponse != null && 20003 == commonResponse.getCode()) {
                        LogUtil.error(TAG, "mindMapSummary commonResponse error");
                        callback.onFail(ContextUtil.getAppContext().getString(R.string.ysai_record_too_short));
                    } else {
                        LogUtil.error(TAG, "mindMapSummary commonResponse error");
                        callback.onFail("mindMapSummary commonResponse error");
                    }
                    getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                    return;
                }

                LogUtil.info(TAG, "mindMapSummary response " + commonResponse);

                String taskId = commonResponse.getData();
                if (taskId == null) {
                    LogUtil.error(TAG, "mindMapSummary taskId error");
                    getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                    callback.onFail("mindMapSummary taskId error");
                    return;
                }

                // Save task ID
                mindMapTaskId = taskId;
                SpUtil.getInstance().putString("mind_map_task_id_" + id, taskId); // Save task ID in SP in case the user leaves the app
                getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
                // As on the summary path, onSuccess means only that the task was accepted; the
                // mind map arrives through polling.
                callback.onEstimatedCost(5 * 1000);
                callback.onSuccess();

                // Get task results
                startQueryMindMapResult();
            }

            @Override
            public void onFailure(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Throwable t) {
                LogUtil.error(TAG, "mindMapSummary onFailure " + t.getMessage());
                getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                callback.onFail("mindMapSummary onFailure");
            }
        });
    }

    /**
     * Start requesting task results
     */
    public void startQueryMindMapResult() {
        // Same guard as the summary loop: there is no second loop while one runs and no loop
        // without a task id.
        if (isMindMapQuerying) {
            return;
        }
        if (StringUtil.isNullOrEmpty(mindMapTaskId)) {
            return;
        }
        isMindMapQuerying = true;
        mindMapGetTimes = 0;
        getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
        // Scheduled directly on the shared executor, with the same 5 s first delay and 10 s period
        // as the summary loop.
        mindMapScheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                queryMindMapResult(mindMapTaskId);
            }
        }, TASK_RESULT_GET_PERIOD / 2, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * Stop mind map task requests
     */
    public void stopQueryMindMapResult() {
        // Clears the flag so a later start can schedule again; the task id is left as it is.
        isMindMapQuerying = false;
        // Cancel timing task
        if (mindMapScheduledFuture != null) {
            mindMapScheduledFuture.cancel(true);
            mindMapScheduledFuture = null;
        }
    }

    /**
     * Polls the same getTextSummaryResult endpoint as the summary loop, but reads getMindMap from
     * the task result. The counter limit and code handling are the same.
     */
    private void queryMindMapResult(String taskId) {
        if (mindMapGetTimes > MAX_TEST_TIMES) {// Reached the maximum number
            getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
            stopQueryMindMapResult();
            clearMindMapTaskId();
            return;
        }

        // Count this query attempt
        mindMapGetTimes ++;

        IflySolApi.create().getTextSummaryResult(taskId).enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Response<IflySummaryResponse<String>> response) {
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

                SummaryTaskData summaryTaskData = GsonUtil.fromJson(data, SummaryTaskData.class);
                if (summaryTaskData == null || summaryTaskData.getTaskResult() == null || summaryTaskData.getTaskInfo() == null) {
                    return;
                }

                // Code 0 with a non-empty mind map finishes the task, and code 0 with an empty one
                // keeps polling. Code 9 ends the task as FAILED; any other code keeps polling.
                if (iflySummaryResponse.getCode() == 0) { // Mind map task results obtained successfully
                    String mindMap = summaryTaskData.getTaskResult().getMindMap();
                    if (!StringUtil.isNullOrEmpty(mindMap)) {
                        isMindMap = true;
                        getMindMapLiveData().postValue(StringUtil.cleanMarkdownCode(mindMap)); // mind map
                        DatabaseManager.getInstance().saveRecordInfoMind(id, mindMap); // The result is also saved to the database, do not remove the markdown code
                        clearMindMapTaskId(); // Task ID expires
                        getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
                        stopQueryMindMapResult(); // stop request
                    }
                } else if (9 == iflySummaryResponse.getCode()) { // task processing failed
                    getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                    clearMindMapTaskId(); // Task ID expires
                    stopQueryMindMapResult();
                }
            }

            @Override
            public void onFailure(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Throwable t) {
                LogUtil.error(TAG, "queryMindMapResult onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Are there any mind map tasks waiting to be queried?
     */
    public boolean hasPendingMindMapTask() {
        // True while a remote mind-map task id is held, including one restored from SpUtil.
        return !StringUtil.isNullOrEmpty(mindMapTaskId);
    }

    public void saveRecordInfoSummary(String summary) {
        // Posts and saves the text exactly as given, without cleaning; textSummary calls this with
        // an empty string to clear the previous summary.
        getSummaryLiveData().postValue(summary);
        DatabaseManager.getInstance().saveRecordInfoSummary(id, summary);
    }

    public void saveRecordInfoMind(String mind) {
        // Posts and saves the text exactly as given; generateMindMap calls this with an empty
        // string to clear the previous mind map.
        getMindMapLiveData().postValue(mind);
        DatabaseManager.getInstance().saveRecordInfoMind(id, mind);
    }

    /**
     * transcribeAudio forwards each RAASRModel.IProgressCallback event to the same-named method
     * here.
     */
    public interface TranscriptionCallback {
        void onStart();
        void onSuccess();
        void onFail(String errorMsg);
        void onEstimatedCost(int cost);
    }

    /**
     * Values posted to both status LiveData. PROCESSING covers both waiting for an LLM reply and
     * polling a remote task.
     */
    public enum SummaryStatus {
        IDLE, // inactive state
        PROCESSING, // Currently being processed
        SUCCESS, // Processed successfully
        FAILED // processing failed
    }

    /**
     * On the LLM path onSuccess means the summary has arrived; on the remote path it only means
     * the task was accepted.
     */
    public interface SummaryCallback {
        void onStart();
        void onSuccess();
        void onFail(String errorMsg);
        void onEstimatedCost(int cost);
    }
    /**
     * Same contract as SummaryCallback, applied to mind-map requests.
     */
    public interface MindMapCallback {
        void onStart();
        void onSuccess();
        void onFail(String errorMsg);
        void onEstimatedCost(int cost);
    }
}
