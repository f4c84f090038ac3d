/*
 * Transcribes a recorded audio file with the RAASR engine and delivers the recognised text, split
 * into timed segments, to the listener. startRAASR can copy a Uri to a file on the single-thread
 * executor; it then creates a RAASR instance, registers callbacks and uploads the file with the
 * UPLOAD tag. An UPLOAD callback schedules one fetch ten seconds later. Each FETCH callback either
 * parses a finished result with dealRAASRResult or starts a fixed-delay poll that calls
 * getTaskResult until the task finishes, fails or reaches the fetch limit. isASRRunning gates
 * starting and every callback and is cleared by stopRAASR and the error paths, while orderId,
 * getResultTimes and scheduledFuture carry the current job's state between polls.
 */
package com.selviro.ai.model;

import android.net.Uri;

import com.iflytek.sparkchain.core.raasr.RAASR;
import com.iflytek.sparkchain.core.raasr.RAASRCallbacks;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RAASRData;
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
 * 讯飞语音转写实现
 */
public class RAASRModelImplIf implements RAASRModel {

    public static final String TAG = "RAASRModelImplIf";


    /**
     * These tags are handed to the SDK calls and read back as usrTag in the callbacks, to tell an
     * upload result from a fetch result.
     */
    private static final String TAG_FETCH = "FETCH";
    private static final String TAG_UPLOAD = "UPLOAD";
    /**
     * getTaskResult sends a fetch while getResultTimes is 0 to 180, so at most 181 fetches, about
     * 30 minutes at the 10 s period, before the job is failed.
     */
    private static final int MAX_GET_RESULT_TIMES = 180;
    private static final long TASK_RESULT_GET_PERIOD = 10000L; // 设置请求接口时间

    /**
     * Set from each handled SDK callback and read by the polling tasks, so a poll asks for the
     * order most recently reported.
     */
    private String orderId;
    private int getResultTimes = 0;
    private RAASR raasr;

    /**
     * Holds the fixed-delay polling task; null means no poll is scheduled, which lets a FETCH
     * callback start one.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * One thread runs the Uri copy, the delayed first fetch, the polling and stopRAASR's cleanup,
     * in submission order.
     */
    private final ScheduledExecutorService executorService;
    private IDataCallback<RAASRData> asrListener;
    private IDataCallback<ErrorMsg> errorListener;
    private IProgressCallback progressListener;
    /**
     * volatile because it is written by SDK callbacks, executor tasks and callers, and read
     * through isRAASRRunning.
     */
    private volatile boolean isASRRunning;

    public RAASRModelImplIf() {
        this.executorService = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void onClean() {
        // After shutdown no new tasks are accepted; with the executor's default policies the
        // periodic poll is dropped, while an already scheduled one-shot fetch still runs. The
        // running flag is left as it is.
        executorService.shutdown();
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        errorListener = listener;
    }

    @Override
    public void startRAASR(Uri uri, String language) {
        if (uri == null) {
            LogUtil.error(TAG, "uri is null");
            return;
        }
        // The copy into the app's files directory runs on the executor, and the path-based start
        // then runs on that same thread; a failed copy only logs, and no listener is told.
        executorService.execute(() -> {
            File srcFile = FileUtil.saveUriToPath(ContextUtil.getAppContext(), uri, ContextUtil.getAppContext().getFilesDir() + Constant.RECORD_AUDIO_PATH);
            if (srcFile == null || !srcFile.exists()) {
                LogUtil.error(TAG, "file is null");
                return;
            }
            startRAASR(srcFile.getAbsolutePath(), language);
        });
    }

    @Override
    public void startRAASR(String filePath, String language) {
        // Transcription only: with isTran false, transLanguage is never set, so the empty language
        // string is not used.
        startRAASR(filePath, language, "", false);
    }

    @Override
    public void startRAASR(String filePath, String language, String tranLanguage, boolean isTran) {

        // A start while a job is running is ignored without any callback.
        if (isASRRunning) {
            return;
        }
        LogUtil.debug(TAG, "startRAASR path = " + filePath + " language = " + language);
        this.isASRRunning = true;
        // Reset for each job, so the fetch limit counts only this job's fetches.
        this.getResultTimes = 0;

        // 初始化转写
        raasr = new RAASR(Key.getIflyRaasrKey());

        // 设置回调参数
        raasr.registerCallbacks(new RAASRCallbacks() {

            @Override
            public void onResult(RAASR.RaAsrResult result, Object usrTag) {
                // Callbacks that arrive after stopRAASR, an error or completion are ignored, since
                // each of those clears the flag.
                if (!isASRRunning) {
                    return;
                }

                int status = result.getStatus();
                String orderId = result.getOrderId();
                long originalDuration = result.getOriginalDuration();
                long realDuration = result.getRealDuration();
                int taskEstimateTime = result.getTaskEstimateTime();

                LogUtil.debug(TAG, "OrderId:" + orderId);
                LogUtil.debug(TAG, "orderResult:" + result.getOrderResult());
                LogUtil.debug(TAG, "status:" + status);
                LogUtil.debug(TAG, "tag:" + usrTag);
                LogUtil.debug(TAG, "originalDuration:" + originalDuration);
                LogUtil.debug(TAG, "realDuration:" + realDuration);
                LogUtil.debug(TAG, "taskEstimateTime:" + taskEstimateTime);

                // The local orderId shadows the field, hence the qualified name; the stored value
                // is what getTaskResult polls with.
                RAASRModelImplIf.this.orderId = orderId;
                String currentTask = (String) usrTag;
                // A negative status ends the job: the flag is cleared, polling stops and
                // progressListener gets the result code, while asrListener and errorListener are
                // not called.
                if (status < 0) {
                    isASRRunning = false;
                    if (progressListener != null) {
                        int code = result.getCode();
                        progressListener.onFail(String.valueOf(code));
                    }
                    cancelGetTaskScheduled();
                    return;
                }

                // Branches on the tag this class passed to uploadAsync or getResultOnceAsync.
                switch (currentTask) {
                    case TAG_UPLOAD:
                        // 上传完成后，延时10秒拉取一次转写结果
                        if (!executorService.isShutdown()) {
                            // The isShutdown check avoids RejectedExecutionException after
                            // onClean. This one-shot fetch is not stored in scheduledFuture, so
                            // cancelGetTaskScheduled cannot stop it, and its result is dropped by
                            // the flag check if the job has already ended.
                            executorService.schedule(() -> getTaskResult(RAASRModelImplIf.this.orderId), TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
                        }
                        break;
                    case TAG_FETCH:
                        if (progressListener != null) {
                            // The estimate is forwarded on every fetch, including the final one.
                            progressListener.onEstimatedCost(taskEstimateTime);
                        }
                        // The code treats status 4 as the finished task; any other non-negative
                        // status means keep polling.
                        if (status == 4) {
                            // 解析结果中的 json_1best
                            dealRAASRResult(orderId, filePath, result.getOrderResult());
                            // dealRAASRResult clears the flag when parsing fails.
                            boolean parsed = isASRRunning;
                            isASRRunning = false;
                            // Checking parsed keeps onSuccess from following the onFail that
                            // dealRAASRResult has already sent.
                            if (progressListener != null && parsed) {
                                progressListener.onSuccess();
                            }
                            cancelGetTaskScheduled();
                        } else {
                            // Polling starts only when none is active, so repeated unfinished
                            // FETCH results do not stack extra periodic tasks; the first poll runs
                            // 10 s after this result.
                            if (!executorService.isShutdown()
                                    && (scheduledFuture == null
                                    || scheduledFuture.isCancelled()
                                    || scheduledFuture.isDone())) {
                                LogUtil.debug(TAG, "scheduledTask");
                                // 每隔10秒拉取文件最新转写结果，达到最大次数后停止拉取
                                scheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        getTaskResult(RAASRModelImplIf.this.orderId);
                                    }
                                }, TASK_RESULT_GET_PERIOD, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onError(RAASR.RaAsrError error, Object usrTag) {
                if (!isASRRunning) {
                    return;
                }
                // An upload or fetch error ends the job: the flag is cleared, polling is cancelled
                // and progressListener gets the fail type; errorListener is not used here.
                LogUtil.debug(TAG, "errorcode:" + error.getCode());
                LogUtil.debug(TAG, "orderId:" + error.getOrderId());
                LogUtil.debug(TAG, "errortag:" + (String) usrTag);
                orderId = error.getOrderId();
                int type = error.getFailType();
                isASRRunning = false;
                cancelGetTaskScheduled();
                if (progressListener != null) {
                    progressListener.onFail(String.valueOf(type));
                }
            }

            @Override
            public void onProcess(double rtf, double begin, double end, double duration, Object usrTag) {
                // 处理进度回调，不做处理
            }
        });
        raasr.language(language);
        // 控制转写角色，0为不分离
        raasr.roleType(0);
        // transLanguage is set only when isTran is true; the two-argument start always passes
        // false.
        if (isTran) {
            // 设置翻译目标语言
            raasr.transLanguage(tranLanguage);
        }

        // 启动转写
        int ret = raasr.uploadAsync(filePath, "transfer_" + System.currentTimeMillis(), TAG_UPLOAD);
        LogUtil.debug(TAG, "raasr.aRun ret:" + ret);
        // A non-zero return means the upload did not start: the flag is cleared and both
        // progressListener and errorListener are told. This is the only path in the class that
        // uses errorListener.
        if (ret != 0) {
            isASRRunning = false;
            if (progressListener != null) {
                progressListener.onFail("转写服务启动失败");
            }
            notifyError(new ErrorMsg(TAG, ret, "run error:" + ret));
        } else {
            // onStart only means the upload call was accepted; results arrive later through the
            // callbacks.
            if (progressListener != null) {
                progressListener.onStart();
            }
        }
    }

    @Override
    public void stopRAASR() {
        // The flag is cleared and polling cancelled, on the executor thread after any queued tasks.
        executorService.execute(() -> {
            // Until this queued task runs, isRAASRRunning keeps returning true and SDK callbacks
            // are still handled.
            isASRRunning = false;
            cancelGetTaskScheduled();
        });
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
     * Expects lattice[], where each json_1best holds st.bg, st.ed and st.rt[].ws[].cw[].w. Words
     * join without separators. A parse error is logged, clears the running flag and is reported to
     * the progress listener.
     */
    private void dealRAASRResult(String orderId, String filePath, String result) {
        try {
            // The whole order result is one JSON object; any missing key in it or in the nested
            // arrays throws and ends up in the catch below.
            JSONObject jObj = new JSONObject(result);
            JSONArray jRootArr = jObj.getJSONArray("lattice");
            List<RAASRData.RAASRPartData> partDatas = new ArrayList<>();
            StringBuilder sbText = new StringBuilder();
            // Ends up as the ed of the last segment and is passed as RAASRData's second argument;
            // with an empty lattice it stays 0, the text is empty and the listener is still
            // notified.
            long edTime = 0L;
            for (int i = 0; i < jRootArr.length(); i++) {
                JSONObject itemObj = jRootArr.getJSONObject(i);
                String json1Best = itemObj.getString("json_1best");
                // json_1best is a string field that holds JSON, so it is parsed a second time.
                JSONObject bestObj = new JSONObject(json1Best);
                JSONObject stObj = bestObj.getJSONObject("st");
                JSONArray jRt = stObj.getJSONArray("rt");
                long bgTime = stObj.getLong("bg");
                edTime = stObj.getLong("ed");
                List<String> words = new ArrayList<>();
                for (int k = 0; k < jRt.length(); k++) {
                    JSONObject pgsObj = jRt.getJSONObject(k);
                    JSONArray wsArray = pgsObj.getJSONArray("ws");
                    for (int w = 0; w < wsArray.length(); w++) {
                        JSONObject wsObj = wsArray.getJSONObject(w);
                        JSONArray cw = wsObj.getJSONArray("cw");
                        for (int n = 0; n < cw.length(); n++) {
                            JSONObject cObj = cw.getJSONObject(n);
                            String cObjStr = cObj.getString("w");
                            words.add(cObjStr);
                        }
                    }
                }
                StringBuilder sb = new StringBuilder();
                for (String str : words) {
                    sb.append(str);
                }
                // Example: two segments with words ["你","好"] and ["世界"] give parts "你好" and "世界"
                // and the full text "你好世界".
                sbText.append(sb);
                // Each part keeps its own bg and ed, read from the same st object.
                partDatas.add(new RAASRData.RAASRPartData(sb.toString(), bgTime, edTime));
            }
            RAASRData raasrData = new RAASRData(orderId, edTime, sbText.toString(), partDatas);
            raasrData.setAudioFilePath(filePath);
            notifyRAASRData(raasrData);
        } catch (Exception e) {
            // One bad segment aborts the whole result, so no partial data reaches asrListener.
            LogUtil.debug(TAG, "dealRAASRResult:" + e.getMessage());
            isASRRunning = false;
            if (progressListener != null) {
                progressListener.onFail("dealRAASRResult");
            }
        }

    }

    private void notifyRAASRData(RAASRData data) {
        // Without a listener the parsed result is dropped, yet the caller still reports onSuccess
        // because the flag stays set.
        if (asrListener == null) {
            return;
        }
        LogUtil.debug(TAG, "notifyRAASRData:" + data);
        asrListener.onResult(data);
    }

    // 主动获取转写结果
    private void getTaskResult(String orderId) {
        // Polls before an orderId arrives, or before any start, do nothing and do not count toward
        // the limit.
        if (StringUtil.isNullOrEmpty(orderId) || raasr == null) {
            return;
        }
        // Once getResultTimes has reached 181, the job fails with MAX_GET_RESULT_TIMES and polling
        // stops.
        if (getResultTimes > MAX_GET_RESULT_TIMES) {
            isASRRunning = false;
            if (progressListener != null) {
                progressListener.onFail("MAX_GET_RESULT_TIMES");
            }
            cancelGetTaskScheduled();
        } else {
            this.getResultTimes++;
            LogUtil.debug(TAG, "getTaskResult:" + orderId);
            // The answer comes back through onResult with the FETCH tag.
            raasr.getResultOnceAsync(orderId, TAG_FETCH);
        }
    }

    private void cancelGetTaskScheduled() {
        if (scheduledFuture != null) {
            // cancel(true) may interrupt a poll in progress; clearing the field lets a later
            // unfinished FETCH result start a new poll through the null check in onResult.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    /**
     * 通知错误信息
     *
     * @param errorMsg 错误信息
     */
    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }
}
