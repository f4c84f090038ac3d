/*
 * Runs a file-based speech transcription job through the SparkChain RAASR client: it uploads an
 * audio file, polls for the result on a timer, parses the returned word lattice into timed text
 * segments and reports them to listeners. startRAASR creates a new RAASR instance for each job and
 * stores it in raasr. Every callback and poll compares its own instance against that field, so
 * results from a stopped or replaced job are dropped. One single-thread scheduled executor does
 * both the Uri-to-file copying and the polling, and onClean shuts it down. isASRRunning blocks
 * overlapping jobs and is cleared on success, failure and stop.
 */
package com.selviro.ai.model;

import android.net.Uri;

import com.iflytek.sparkchain.core.raasr.RAASR;
import com.iflytek.sparkchain.core.raasr.RAASRCallbacks;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RAASRData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音转写（大模型）
 */
public class RAASRModelImplIfOversea implements RAASRModel {

    public static final String TAG = "RAASRModelImplIf";
    /**
     * With the check in getTaskResult, counter values 0 through 6 each send a query, so a job gets
     * at most 7 result queries.
     */
    private static final int MAX_GET_RESULT_TIMES = 6;
    /**
     * Delay in milliseconds (10 s), used both before the first query after upload and between
     * periodic queries.
     */
    private static final long TASK_RESULT_GET_PERIOD = 10 * 1000L;
    /**
     * Passed as the user tag to uploadAsync and getResultOnceAsync, then switched on in onResult
     * to tell upload replies from fetch replies.
     */
    private static final String TAG_UPLOAD = "UPLOAD";
    private static final String TAG_FETCH = "FETCH";
    /**
     * Volatile because callbacks and executor tasks write it, while isRAASRRunning reads it on the
     * caller's thread.
     */
    private volatile boolean isASRRunning;
    /**
     * Task id from the latest reply or error; polling tasks read this field when they run, so they
     * query the most recent id.
     */
    private String orderId;
    /**
     * Counts result queries for the current job; startRAASR resets it.
     */
    private int getResultTimes = 0;

    /**
     * Single thread, so Uri copying and polling tasks run one after another and never at the same
     * time.
     */
    private final ScheduledExecutorService executorService =
            Executors.newSingleThreadScheduledExecutor();
    private IDataCallback<RAASRData> asrListener;
    private IProgressCallback progressListener;
    /**
     * Periodic polling handle; null, cancelled or done means the next fetch reply may start a new
     * one.
     */
    private ScheduledFuture<?> scheduledFuture;
    private IDataCallback<ErrorMsg> errorListener;
    /**
     * Client for the job in progress, set to null by stopRAASR; callbacks capture their own
     * instance and compare it with this field.
     */
    private RAASR raasr;

    @Override
    public void onClean() {
        // Further schedule calls in onResult check isShutdown first, because submitting to a
        // shut-down executor throws RejectedExecutionException.
        executorService.shutdown();
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        errorListener = listener;
    }

    @Override
    public void startRAASR(Uri uri, String originLanguage) {
        // A null Uri is only logged; no listener is told and the running flag stays as it was.
        if (uri == null) {
            LogUtil.error(TAG, "uri is null");
            return;
        }
        // The copy runs on the executor thread, so this overload returns at once and the upload
        // starts from that thread.
        executorService.execute(() -> {
            File file = FileUtil.saveUriToPath(ContextUtil.getAppContext(), uri, ContextUtil.getAppContext().getFilesDir() + Constant.RECORD_AUDIO_PATH);
            // A failed copy is only logged; listeners get no callback.
            if (file == null || !file.exists()) {
                LogUtil.error(TAG, "file is null");
                return;
            }
            startRAASR(file.getAbsolutePath(), originLanguage);

        });
    }


    @Override
    public void startRAASR(String path, String originLanguage) {
        // Translation arguments are passed as empty and false; the full overload ignores them.
        startRAASR(path, originLanguage, "", false);
    }

    /**
     * @param path           离线转写pcm文件路径
     * @param originLanguage 源语言
     * @param transLanguage  目标语言(未使用)
     * @param isTran         是否翻译(未使用)
     */
    @Override
    public void startRAASR(String path, String originLanguage, String transLanguage, boolean isTran) {
        // A start while a job is running is ignored with no callback.
        if (isASRRunning) {
            return;
        }
        isASRRunning = true;
        getResultTimes = 0;
        // current is captured by the callbacks and scheduled tasks, so they can tell they are
        // stale once raasr is replaced or nulled.
        final RAASR current = new RAASR(Key.getIflyRaasrKey());
        raasr = current;
        raasr.registerCallbacks(new RAASRCallbacks() {
            @Override
            public void onResult(RAASR.RaAsrResult result, Object usrTag) {
                // Drops replies for a job that was stopped or replaced by a newer start.
                if (raasr != current) {
                    return;
                }
                int code = result.getCode();
                String orderResult = result.getOrderResult();
                String status = result.getOstTaskStatus();
                String taskId = result.getOstTaskId();
                String sid = result.getOstSid();
                String taskType = result.getOstTaskType();
                String tag = (String) usrTag;
                long originalDuration = result.getOriginalDuration();
                long realDuration = result.getRealDuration();
                int taskEstimateTime = result.getTaskEstimateTime();
                LogUtil.debug(TAG, "code:" + code);
                LogUtil.debug(TAG, "OrderId:" + taskId);
                LogUtil.debug(TAG, "orderResult:" + orderResult);
                LogUtil.debug(TAG, "status:" + status);
                LogUtil.debug(TAG, "sid:" + sid);
                LogUtil.debug(TAG, "taskType:" + taskType);
                LogUtil.debug(TAG, "tag:" + tag);
                LogUtil.debug(TAG, "originalDuration:" + originalDuration);
                LogUtil.debug(TAG, "realDuration:" + realDuration);
                LogUtil.debug(TAG, "taskEstimateTime:" + taskEstimateTime);
                // Stored so that later polls, which read the field, query this task.
                orderId = taskId;
                // A missing or non-numeric status leaves 0, which never equals the finished value
                // below, so polling goes on.
                int taskStatus = 0;
                try {
                    taskStatus = Integer.parseInt(status);
                } catch (NumberFormatException ignored) {
                }
                // A negative code ends the job: the flag is cleared, onFail gets the code and
                // polling is cancelled.
                if (code < 0) {
                    isASRRunning = false;
                    if (progressListener != null) {
                        progressListener.onFail(String.valueOf(result.getCode()));
                    }
                    cancelGetTaskScheduled();
                    return;
                }
                switch (tag) {
                    case TAG_UPLOAD:
                        if (executorService.isShutdown()) {
                            break;
                        }
                        // The upload reply triggers one delayed query, and the FETCH reply to that
                        // query starts the periodic polling.
                        executorService.schedule(() -> {
                            if (raasr == current) {
                                getTaskResult(orderId); //查询一次结果
                            }
                        }, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
                        break;
                    case TAG_FETCH:
                        //定时轮询查询结果
                        if (!executorService.isShutdown()
                                && (scheduledFuture == null || scheduledFuture.isCancelled() || scheduledFuture.isDone())) {
                            // Only one periodic task is kept, so later FETCH replies while it is
                            // active add no more. Each run checks again that this job is still
                            // current.
                            scheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
                                @Override
                                public void run() {
                                    if (raasr == current) {
                                        getTaskResult(orderId);
                                    }
                                }
                            }, TASK_RESULT_GET_PERIOD, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
                        }

                        //任务结束
                        if (taskStatus == 4) {
                            // If status 4 arrives in the very first FETCH reply, the periodic task
                            // just started above is cancelled again by cancelGetTaskScheduled
                            // below.
                            dealRAASRResult(orderId, path, result.getOrderResult());
                            // dealRAASRResult clears the flag when parsing fails.
                            boolean parsed = isASRRunning;
                            // The flag is read before it is cleared. If parsing failed, onFail was
                            // already sent, so onSuccess is skipped.
                            isASRRunning = false;
                            if (progressListener != null && parsed) {
                                progressListener.onSuccess();
                            }
                            cancelGetTaskScheduled();
                        }
                        break;
                }
            }

            @Override
            public void onError(RAASR.RaAsrError error, Object usrTag) {
                if (raasr != current) {
                    return;
                }
                LogUtil.debug(TAG, "errorcode:" + error.getCode());
                LogUtil.debug(TAG, "orderId:" + error.getOrderId());
                LogUtil.debug(TAG, "errortag:" + (String) usrTag);
                orderId = error.getOrderId();
                int failType = error.getFailType();
                // Any error reply ends the job; onFail receives the fail type, not the error code.
                isASRRunning = false;
                cancelGetTaskScheduled();
                if (progressListener != null) {
                    progressListener.onFail(String.valueOf(failType));
                }
            }

            @Override
            public void onProcess(double v, double v1, double v2, double v3, Object o) {
            }
        });
        // Used when originLanguage matches no entry in the RAASR language list; otherwise the
        // first exact match sets the channel.
        String channel = "iflyrec_voice_cn_10m_ed";
        for (LanguageListItem languageListItem : IflyLanguageConstant.getRaasrLanguageList()) {
            if (originLanguage.equals(languageListItem.getLanguage())) {
                channel = languageListItem.getRaasrChannel();
                break;
            }
        }
        //大模型服务，默认: 离线大模型服务
        raasr.OstTaskType(channel);
        raasr.OstNunum(1);
        // The task name is made unique with the current time in ms, and TAG_UPLOAD routes the
        // reply to the upload branch.
        int ret = raasr.uploadAsync(path, "transfer_" + System.currentTimeMillis(), TAG_UPLOAD);
        LogUtil.debug(TAG, "raasr.aRun ret:" + ret);
        // A non-zero return means the upload never started: onFail is sent, and the error listener
        // gets an ErrorMsg with code 1 and the return value.
        if (ret != 0) {
            isASRRunning = false;
            if (progressListener != null) {
                progressListener.onFail("转写服务启动失败");
            }
            notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
        } else {
            if (progressListener != null) {
                progressListener.onStart();
            }
        }

    }

    @Override
    public void stopRAASR() {
        // Clears the running flag and current instance and cancels polling, so the stopped job's
        // callbacks and polls are ignored.
        isASRRunning = false;
        // With raasr null, getTaskResult does nothing and pending callbacks of the old client
        // return early.
        raasr = null;
        cancelGetTaskScheduled();
    }

    @Override
    public void setRAASRListener(IDataCallback<RAASRData> listener) {
        asrListener = listener;
    }

    @Override
    public boolean isRAASRRunning() {
        return isASRRunning;
    }


    @Override
    public void setProgressListener(IProgressCallback listener) {
        progressListener = listener;
    }

    /**
     * Expects a top-level "lattice" array whose items hold "json_1best", itself a JSON string with
     * st.bg, st.ed and st.rt[].ws[].cw[].w. Words are joined with no separator into segment text,
     * and segments are joined the same way into the full text. Example: segments "Hello" (bg 0, ed
     * 1200) and "world" (bg 1300, ed 2500) give "Helloworld" with end time 2500.
     */
    private void dealRAASRResult(String orderId, String audioFilePath, String orderResult) {
        try {
            JSONArray rawArray = new JSONObject(orderResult)
                    .getJSONArray("lattice");
            // After the loop this holds the last segment's ed, used as the total end time; it
            // stays 0 for an empty lattice.
            long endTime = 0;
            List<RAASRData.RAASRPartData> partDataList = new ArrayList<>();
            StringBuilder fullDataBuilder = new StringBuilder();
            for (int partIndex = 0; partIndex < rawArray.length(); partIndex++) {
                String rawPartData = rawArray.getJSONObject(partIndex).getString("json_1best");
                JSONObject st = new JSONObject(rawPartData)
                        .getJSONObject("st");
                JSONArray rtArray = st.getJSONArray("rt");
                long startTime = st.getLong("bg");
                endTime = st.getLong("ed");


                List<String> wordList = new ArrayList<>();
                for (int i = 0; i < rtArray.length(); i++) {
                    JSONArray wsArray = rtArray.getJSONObject(i)
                            .getJSONArray("ws");
                    for (int j = 0; j < wsArray.length(); j++) {
                        JSONArray cwArray = wsArray.getJSONObject(j)
                                .getJSONArray("cw");
                        for (int k = 0; k < cwArray.length(); k++) {
                            String w = cwArray.getJSONObject(k)
                                    .getString("w");
                            wordList.add(w);
                        }
                    }
                }
                StringBuilder partText = new StringBuilder();
                for (String s : wordList) {
                    partText.append(s);
                }
                fullDataBuilder.append(partText.toString());

                RAASRData.RAASRPartData partData = new RAASRData.RAASRPartData(partText.toString(), startTime, endTime);
                partDataList.add(partData);

            }
            // An empty lattice still delivers a result, with empty text and no parts.
            RAASRData raasrData = new RAASRData(orderId, endTime, fullDataBuilder.toString(), partDataList);
            raasrData.setAudioFilePath(audioFilePath);
            notifyRAASRData(raasrData);

        } catch (Exception e) {
            // Any parse error fails the job; clearing the flag here is how the caller knows to
            // skip onSuccess.
            LogUtil.debug(TAG, "dealRAASRResult:" + e.getMessage());
            isASRRunning = false;
            if (progressListener != null) {
                progressListener.onFail("dealRAASRResult");
            }
        }
    }

    private void notifyRAASRData(RAASRData raasrData) {
        // With no listener the parsed result is dropped, but onSuccess is still sent.
        if (asrListener == null) {
            return;
        }
        LogUtil.debug(TAG, "notifyRAASRData:" + raasrData);
        asrListener.onResult(raasrData);
    }

    private void getTaskResult(String orderId) {
        // Does nothing without a task id or after a stop.
        if (!StringUtil.isNullOrEmpty(orderId) && raasr != null) {
            // The eighth call sees a counter of 7, which is above 6, so it fails the job instead
            // of sending a query.
            if (getResultTimes > MAX_GET_RESULT_TIMES) {
                isASRRunning = false;
                if (progressListener != null) {
                    progressListener.onFail("MAX_GET_RESULT_TIMES");
                }
                cancelGetTaskScheduled();
                return;
            }
            getResultTimes++;
            raasr.getResultOnceAsync(orderId, TAG_FETCH);
        }
    }

    private void cancelGetTaskScheduled() {
        if (scheduledFuture != null) {
            // Passing true interrupts the task if it is running; the field is cleared so a later
            // FETCH reply can start a new periodic task.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }

    }

    private void notifyError(ErrorMsg errorMsg) {
        // Errors are dropped when no listener is set.
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }
}
