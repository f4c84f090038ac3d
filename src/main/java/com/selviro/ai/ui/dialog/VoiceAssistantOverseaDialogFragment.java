/*
 * Shows a bottom-anchored voice assistant dialog that records the microphone, streams the audio to
 * a cloud real-time speech recognizer, and acts on each status-2 result. A result either matches
 * an assistant task, which is handed to the listener, or is sent to a language model whose reply
 * is spoken by TTS. Recorder audio is forwarded only while a session is running and neither the
 * model nor TTS is busy; for the SG server it is first Speex-encoded. Session start and teardown
 * run on one single-thread executor, so they never overlap, while timers run on a private
 * HandlerThread. Each recognized result, model reply or resume pushes back a one-minute idle timer
 * that dismisses the dialog.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.iflytek.sparkchain.core.asr.RegionType;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.sparkchain.audio.AudioEncoder;
import com.sparkchain.audio.AudioFormat;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.databinding.DialogVoiceAssistantBinding;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.VoiceAssistantTaskManager;
import com.selviro.ai.model.LLMModel;
import com.selviro.ai.model.LLMModelImplGptAzure;
import com.selviro.ai.ui.base.SafeDialogFragment;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceAssistantOverseaDialogFragment extends SafeDialogFragment {

    private static final String TAG = "VoiceAssistantOverseaDialogFragment";
    /**
     * 60,000 ms of inactivity before dismissTask runs; the L suffix keeps the product a long.
     */
    private static final long DISMISS_TIME = 1000 * 60L;
    /**
     * Built once in the constructor and never recreated; it is used from the recorder callback in
     * dealPCMData and finished at view teardown.
     */
    public AudioEncoder encoder;
    private OnDialogListener onDialogListener;
    private DialogVoiceAssistantBinding binding;
    /**
     * Set as soon as a session start begins and cleared only by a status-3 result, onError or a
     * failed start, so it blocks overlapping starts.
     */
    private volatile boolean isTranslate = false;
    /**
     * True only after RTASR.start returned 0; it gates audio writes and the restart in
     * wakeupAgainTask.
     */
    private volatile boolean isRTASRRunning = false;

    /**
     * Used both to look up the recognizer language settings and as the TTS language.
     */
    private final String srcLanguage = "cn";

    private RTASR mRTASR;
    private final Handler mainHandler;

    private final ExecutorService singleThreadExecutor;

    private final AudioRecordUtil audioRecordUtil;

    /**
     * Runs on its own HandlerThread, so posted tasks leave the main thread; its looper is quit in
     * onDestroy.
     */
    private final Handler handler;

    /**
     * Checked with isAdded because it may fire after the fragment has been detached.
     */
    private final Runnable dismissTask = () -> {
        if (isAdded()) {
            dismiss();
        }
    };
    /**
     * startASR is still skipped internally when isTranslate is set, even if isRTASRRunning is
     * already false.
     */
    private final Runnable wakeupAgainTask = () -> {
        TTSManager.getInstance().playTTS(TAG, getString(R.string.ysai_ivw_welcome_word), srcLanguage);
        if (!isRTASRRunning) {
            startASR();
        }
    };

    private final LLMModel llmModel;

    /**
     * Cleared in onDestroyView, so a new view plays the welcome prompt only if setPlayWelcome is
     * called again.
     */
    private boolean isPlayWelcome;

    /**
     * Everything is created at construction, so each instance owns one executor, one HandlerThread
     * and one encoder.
     */
    public VoiceAssistantOverseaDialogFragment() {
        mainHandler = new Handler(Looper.getMainLooper());
        singleThreadExecutor = Executors.newSingleThreadExecutor();

        llmModel = new LLMModelImplGptAzure();
        initLLM();

        audioRecordUtil = new AudioRecordUtil();
        audioRecordUtil.setOnRecordListener(new AudioRecordUtil.OnRecordListener() {
            @Override
            public void isStart() {

            }

            @Override
            public void isEnd() {

            }

            @Override
            public void readByte(byte[] audioData, int len) {
                if (audioData == null || audioData.length == 0) {
                    return;
                }
                // Audio that arrives while the model is chatting or TTS is speaking is discarded,
                // not buffered.
                boolean chatting = llmModel.isChatting();
                boolean tts = TTSManager.getInstance().isTts();

                if (mRTASR != null && isRTASRRunning && !chatting && !tts) {
                    // The SG server gets Speex frames, matching the OstEncoding("speex") set for
                    // that server type in startRTASR; every other server gets raw PCM.
                    if (SettingsManager.getInstance().getServerType() == Constant.SERVER_TYPE_SG) {
                        dealPCMData(audioData, audioData.length);
                    } else {
                        mRTASR.write(audioData);
                    }
                }
            }

            @Override
            public void onDecibelReport(double db) {

            }
        });

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        encoder = new AudioEncoder(AudioFormat.SPEEX_WB, 16000,
                7);
    }

    /**
     * Only state-2 model results are used; non-empty text is spoken and the idle timer is
     * restarted, and empty text is ignored.
     */
    private void initLLM() {
        llmModel.setLLMTextListener(data -> {
            if (data.getState() == 2) {
                String content = data.getText();
                LogUtil.debug(TAG, "LLM content: " + content);
                if (!StringUtil.isNullOrEmpty(content)) {
                    TTSManager.getInstance().playTTS(TAG, content, srcLanguage);
                    startDismissTask();
                }
            }
        });

        // Model errors are only logged, so nothing is spoken and the idle timer is not restarted.
        llmModel.setErrorListener(errorMsg -> LogUtil.error(TAG, "LLM error: " + errorMsg.getMessage()));
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null) {
            return;
        }

        Window window = getDialog().getWindow();

        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DisplayMetrics dm = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Pins the dialog full width to the bottom edge of the screen.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        ThemeUtil.setStatusBarLightMode(window, true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // initCommonStyle assigns binding here, which the recognizer callback later uses to show
        // text.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        initCommonStyle(builder);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.getWindow().setDimAmount(0.4f);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts recognition and the idle timer; the welcome prompt is added only
        // when isPlayWelcome is set.
        if (isPlayWelcome) {
            TTSManager.getInstance().playTTS(TAG, getString(R.string.ysai_ivw_welcome_word), srcLanguage, 50);
        }
        startASR();
        startDismissTask();
    }

    private void startDismissTask() {
        // Removing before posting keeps at most one pending dismiss, and each call gives a full
        // minute from now.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, DISMISS_TIME);
    }

    private void stopDismissTask() {
        handler.removeCallbacks(dismissTask);
    }

    private void initCommonStyle(@NonNull AlertDialog.Builder builder) {
        DialogVoiceAssistantBinding binding = DialogVoiceAssistantBinding.inflate(requireActivity().getLayoutInflater());
        this.binding = binding;
        builder.setView(binding.getRoot());

        // Each shortcut dismisses first and then reports its index: 0, 1 or 2.
        binding.tvJump1.setOnClickListener(v -> {
            dismiss();
            if (onDialogListener != null) {
                onDialogListener.onItemClick(0);
            }
        });
        binding.tvJump2.setOnClickListener(v -> {
            dismiss();
            if (onDialogListener != null) {
                onDialogListener.onItemClick(1);
            }
        });
        binding.tvJump3.setOnClickListener(v -> {
            dismiss();
            if (onDialogListener != null) {
                onDialogListener.onItemClick(2);
            }
        });
    }

    public void setOnDialogListener(OnDialogListener onDialogClick) {
        this.onDialogListener = onDialogClick;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is nulled in onDestroyView, so a dismissal after that point is not
        // reported.
        if (onDialogListener != null) {
            onDialogListener.onDismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Timers are cancelled on the calling thread, and the rest of teardown is queued on the
        // executor behind any pending startASR, so a start already queued still runs before the
        // stop.
        onDialogListener = null;

        isPlayWelcome = false;
        stopDismissTask();
        handler.removeCallbacks(wakeupAgainTask);

        singleThreadExecutor.execute(() -> {
            stopChat();

            TTSManager.getInstance().stopTTS();

            stopASR();

            // The encoder is finished on the executor, after recording has stopped.
            encoder.finish();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quitSafely lets messages that are already due run, but drops delayed ones such as a
        // pending dismissTask or wakeupAgainTask.
        handler.getLooper().quitSafely();
        // shutdown still runs the teardown already queued by onDestroyView.
        singleThreadExecutor.shutdown();
    }

    public void setPlayWelcome(boolean playWelcome) {
        this.isPlayWelcome = playWelcome;
    }

    private void startASR() {
        // Recording starts even when startRTASR returns early because a session is already active.
        singleThreadExecutor.execute(() -> {
            startRTASR();

            audioRecordUtil.startRecord();
        });
    }

    private void stopASR() {
        // Recording stops before the session does; a stop exception is only logged, and the
        // reference is cleared either way.
        audioRecordUtil.stopRecord();

        if (mRTASR != null) {
            try {
                mRTASR.stop();
            } catch (Exception e) {
                LogUtil.error(TAG, "stopASR ERROR " + e.getMessage());
            }
            mRTASR = null;
        }
    }

    private void startRTASR() {
        // Guards against opening a second session. The flag is cleared by a status-3 result,
        // onError, or a session that could not be started, so a session that never ends keeps new
        // starts blocked.
        if (isTranslate) {
            return;
        }

        isTranslate = true;
//connect and callback
        if (SettingsManager.getInstance().getServerType() == Constant.SERVER_TYPE_IRELAND) {
            mRTASR = new RTASR(null, RegionType.EU_TYPE);
        } else {
            mRTASR = new RTASR(null, RegionType.SG_TYPE);
        }

        mRTASR.registerCallbacks(new RTASRCallbacks() {
            @Override
            public void onResult(RTASR.RtAsrResult result, Object usrTag) {
                LogUtil.debug(TAG, "-----------------------------------");
                LogUtil.debug(TAG, "data:" + result.getData());
                LogUtil.debug(TAG, "RawResult:" + result.getRawResult());
                LogUtil.debug(TAG, "data status:" + result.getStatus());
                LogUtil.debug(TAG, "src:" + result.getTransResult().getSrc());
                LogUtil.debug(TAG, "dst:" + result.getTransResult().getDst());
                LogUtil.debug(TAG, "transstatus:" + result.getTransResult().getStatus());
                LogUtil.debug(TAG, "sid:" + result.getSid());
                LogUtil.debug(TAG, "tag:" + usrTag);
                LogUtil.debug(TAG, "-----------------------------------");
                int status = result.getStatus();
                String text = result.getData();
                // Any positive status updates the on-screen text on the UI thread; an empty result
                // after trimming leaves the previous text in place.
                if (status > 0) {
                    if (isAdded()) {
                        String finalText = StringUtil.removeLeadingPunctuationAndSpaces(text);
                        if (!StringUtil.isNullOrEmpty(finalText)) {
                            requireActivity().runOnUiThread(() -> binding.tvContentTip.setText(finalText));
                        }
                    }
                }

                //监听返回结果
                if (status == 2) {
                    // The spoken text is looked up as a task. With no match it goes to the model;
                    // task code 5 dismisses at once; any other task is passed to notifyTask after
                    // 1000 ms on the main looper.
                    VoiceAssistantTask task = VoiceAssistantTaskManager.getInstance().getTask(text);
                    if (task == null) {
                        if (isAdded()) {
                            startChat(text);
                        }
                    } else {
                        task.setContent(text);
                        if (task.getTaskCode() == 5) {
                            dismiss();
                        } else {
                            mainHandler.postDelayed(() -> notifyTask(task), 1000);
                        }
                    }

                    startDismissTask();
                }
                // Clearing both flags here lets the next startASR open a new session.
                if (status == 3) {
                    isTranslate = false;
                    isRTASRRunning = false;
                    LogUtil.info(TAG, "isEnd");
                }
            }

            @Override
            public void onError(RTASR.RtAsrError error, Object usrTag) {
                LogUtil.debug(TAG, "errorcode:" + error.getCode());
                LogUtil.debug(TAG, "errortag:" + usrTag);
                // mRTASR is left set here, so stopASR still stops it later.
                isTranslate = false;
                isRTASRRunning = false;
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }
        });

        LanguageListItem ysLanguage = IflyLanguageConstant.getLanguageListItem(srcLanguage, IflyLanguageConstant.getRtasrLanguageList());
        // With no language entry, the session is never started, but mRTASR still holds the
        // unstarted instance.
        if (ysLanguage == null) {
            isTranslate = false;
            return;
        }
        mRTASR.lang(ysLanguage.getLanguage()); // 设置识别语言类别
        mRTASR.OstAccent(ysLanguage.getAccent());
        mRTASR.OstDomain(ysLanguage.getDomain()); // 设置识别专业领域
        mRTASR.vadMdn(2);
        mRTASR.OstDwa("wpgs"); // wpgs开启流式结果返回
        // Must agree with the SG branch in readByte, which sends Speex frames only for that server
        // type.
        if (SettingsManager.getInstance().getServerType() == Constant.SERVER_TYPE_SG) {
            mRTASR.OstEncoding("speex");
        }
        LogUtil.info(TAG, "lang = " + srcLanguage);
        int ret = mRTASR.start(TAG);

        LogUtil.debug(TAG, "mRTASR.start ret:" + ret);

        // A return of 0 means the session started; any other value releases isTranslate so a later
        // start can retry.
        if (ret == 0) {
            isRTASRRunning = true;
        } else {
            isRTASRRunning = false;
            isTranslate = false;
        }
    }

    private void notifyTask(VoiceAssistantTask task) {
        // A task that arrives after onDestroyView has cleared the listener is dropped without
        // dismissing.
        if (task == null) {
            return;
        }
        if (onDialogListener == null) {
            return;
        }

        dismiss();
        onDialogListener.onListenEnd(task);
    }

    private void startChat(String content) {
        // Only one model request runs at a time; a result that arrives while a chat is running is
        // logged and discarded.
        if (llmModel.isChatting()) {
            LogUtil.error(TAG, "session not finished");
            return;
        }
        llmModel.chat(content);
    }

    private void stopChat() {
        llmModel.stopChat();
    }

    /**
     * Stops the current reply and speech, resets the idle timer, and after 500 ms replays the
     * welcome prompt. Repeated calls replace the pending task instead of stacking it.
     */
    public void wakeupAgain() {
        if (!isAdded()) {
            return;
        }
        stopChat();
        TTSManager.getInstance().stopTTS();

        startDismissTask();

        handler.removeCallbacks(wakeupAgainTask);
        handler.postDelayed(wakeupAgainTask, 500);
    }

    private void dealPCMData(byte[] audioData, int length) {
        // The input is cut into frames of at most 1280 bytes and encoded one at a time. For
        // example, a 3000-byte buffer becomes frames of 1280, 1280 and 440 bytes.
        int speexOneFrameSize = 1280;
        int bufferSize = speexOneFrameSize;
        int offset = 0;
        int remaining = length;

        while (remaining > 0) {
            int frameSize = Math.min(bufferSize, remaining);
            byte[] frame = new byte[frameSize];

            // 将音频数据复制到帧中
            System.arraycopy(audioData, offset, frame, 0, frameSize);

            // 对帧进行编码
            byte[] encoded = encoder.encode(frame, false);

            // A null from the encoder skips that frame; other output is cloned before it is
            // written to the session.
            if (encoded != null) {
                mRTASR.write(encoded.clone());
            }

            offset += frameSize;
            remaining -= frameSize;
        }
    }

    /**
     * Implemented by the host to learn of dismissal, a matched task, or the index of the shortcut
     * that was clicked.
     */
    public interface OnDialogListener {
        void onDismiss();

        void onListenEnd(VoiceAssistantTask task);

        void onItemClick(int index);
    }
}
