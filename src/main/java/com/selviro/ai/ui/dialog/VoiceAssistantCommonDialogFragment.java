/*
 * Shows a voice-assistant dialog pinned to the bottom of the screen. It listens through ASRModel,
 * answers unmatched speech through LLMModel and speaks replies with TTSManager. onResume may play
 * a welcome phrase, starts recognition on a single background executor and arms a one-minute
 * auto-dismiss on the main thread; a final result or an LLM answer restarts that timer. A final
 * ASR result is first looked up in VoiceAssistantTaskManager: with no match it goes to chat, task
 * code 5 closes the dialog, and any other task reaches the listener after one second. Teardown
 * runs on the executor in onDestroyView, while onDestroy stops both background threads.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selviro.ai.R;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.databinding.DialogVoiceAssistantBinding;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.VoiceAssistantTaskManager;
import com.selviro.ai.model.ASRModel;
import com.selviro.ai.model.LLMModel;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 开启语音助手对话框
 */
public class VoiceAssistantCommonDialogFragment extends DialogFragment {
	private static final String TAG="VoiceAssistantCommonDialogFragment";
	private DialogVoiceAssistantBinding binding;
	private OnDialogListener onDialogListener;
	/**
	 * Read only in onResume and reset in onDestroyView, so the welcome phrase needs
	 * setPlayWelcome(true) for each showing.
	 */
	private boolean isPlayWelcome;
	/**
	 * 1000 × 60 = 60000 ms of inactivity before the dialog closes itself.
	 */
	private static final long DISMISS_TIME=1000L*60L;
	/**
	 * Guard against a second startRTASR while one session is active. It is volatile because the
	 * executor and the ASR callbacks both write it.
	 */
	private volatile boolean isTranslate = false;
	/**
	 * True only while asrModel reported running after the last start; wakeupAgainTask reads it to
	 * decide whether to restart.
	 */
	private volatile boolean isRTASRRunning = false;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Serializes starting recognition and teardown, so a stop queued in onDestroyView never
	 * overlaps a start that is already pending.
	 */
	private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Runs on the main thread. The isAdded check makes a late timeout do nothing once the
	 * fragment is gone.
	 */
	private final Runnable dismissTask = () -> {
		if (isAdded()) {
			dismiss();
		}
	};

	/**
	 * Runs on the HandlerThread, not the main thread. It replays the welcome phrase, then restarts
	 * recognition only if it is no longer running.
	 */
	private final Runnable wakeupAgainTask = () -> {
		String welcomeWord = getString(R.string.ysai_ivw_welcome_word);
		String lang = LanguageHelper.getDefaultChineseLang();
		TTSManager.getInstance().playTTS(TAG, welcomeWord, lang);
		if (!isRTASRRunning) startASR();
	};

	private final ASRModel asrModel;
	/**
	 * Backed by a HandlerThread that each instance creates, including the no-argument one;
	 * onDestroy quits its looper.
	 */
	private final Handler handler;
	private final LLMModel llmModel;

	/**
	 * Used when the system recreates the dialog. It then has no models, so it closes in onCreate.
	 */
	public VoiceAssistantCommonDialogFragment(){
		this(null, null);
	}

	public VoiceAssistantCommonDialogFragment(ASRModel asrModel, LLMModel llmModel){
		this.asrModel = asrModel;
		this.llmModel = llmModel;
		// The LLM listeners are attached at construction, so they are in place before the first
		// chat call.
		if (llmModel != null) initLLM();


		HandlerThread handlerThread = new HandlerThread(TAG);
		handlerThread.start();
		this.handler = new Handler(handlerThread.getLooper());
	}


	private void initLLM() {
		llmModel.setLLMTextListener(data -> {
			// Only state 2 is acted on and spoken; every other state is ignored.
			if (data.getState() == 2) {
				String text = data.getText();
				LogUtil.debug(TAG, "LLM content: " + text);

				if (!StringUtil.isNullOrEmpty(text)) {
					// 识别文本语言后播报
					LanguageIdentifierUtil.getLanguageIdentifier()
							.identifyLanguage(text)
							.addOnSuccessListener(langCode -> {
								LogUtil.debug(TAG, "语言代码：" + langCode);
								TTSManager.getInstance().playTTS(TAG, text, langCode);
							})
							.addOnFailureListener(e -> {
								String lang = LanguageHelper.getDefaultEnglishLang();
								TTSManager.getInstance().playTTS(TAG, text, lang);
							});

					// 重置 dismiss 倒计时
					startDismissTask();
				}
			}
		});

		llmModel.setErrorListener(msg -> {
			LogUtil.error(TAG, "LLM error: " + msg.getMessage());
		});
	}



	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (asrModel == null || llmModel == null) dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() == null) return;

		Window window = getDialog().getWindow();
		if (window == null) return;

		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		DisplayMetrics dm = new DisplayMetrics();
		requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		WindowManager.LayoutParams lp = window.getAttributes();
		// Anchors the dialog to the bottom edge at full width, with height set by its content.
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		ThemeUtil.setStatusBarLightMode(window, true);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// binding is inflated inside initCommonStyle, so the views exist only after onCreateDialog
		// has run.
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		initCommonStyle(builder);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Dims the screen behind the transparent window to 40%.
		dialog.getWindow().setDimAmount(0.4f);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isPlayWelcome){
			String welcomeWord = getString(R.string.ysai_ivw_welcome_word);
			String lang = LanguageHelper.getDefaultChineseLang();
			TTSManager.getInstance().playTTS(TAG, welcomeWord, lang,50);
		}
		// Runs on every resume; startRTASR's isTranslate check turns a repeat start into a no-op
		// while a session is active.
		startASR();
		startDismissTask();
	}

	private void startDismissTask() {
		// Removing the pending callback first leaves only one timeout queued, so each call
		// restarts the full minute instead of adding a second timer.
		mainHandler.removeCallbacks(dismissTask);
		mainHandler.postDelayed(dismissTask, DISMISS_TIME);
	}

	private void stopDismissTask() {
		mainHandler.removeCallbacks(dismissTask);
	}

	private void initCommonStyle(AlertDialog.Builder builder) {
		binding = DialogVoiceAssistantBinding.inflate(requireActivity().getLayoutInflater());
		builder.setView(binding.getRoot());

		// Each jump button closes the dialog and reports its position 0, 1 or 2.
		binding.tvJump1.setOnClickListener(v -> {
			dismiss();
			if (onDialogListener!=null){
				onDialogListener.onItemClick(0);
			}
		});
		binding.tvJump2.setOnClickListener(v -> {
			dismiss();
			if (onDialogListener!=null){
				onDialogListener.onItemClick(1);
			}
		});
		binding.tvJump3.setOnClickListener(v -> {
			dismiss();
			if (onDialogListener!=null){
				onDialogListener.onItemClick(2);
			}
		});
	}

	public void setOnDialogListener(OnDialogListener onDialogListener) {
		this.onDialogListener = onDialogListener;
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		// Reached on every close, whether from a jump button, a task, a timeout or a tap outside.
		if (onDialogListener != null) {
			onDialogListener.onDismiss();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Once the listener is cleared, a task posted to mainHandler after this point makes
		// notifyTask return early.
		onDialogListener = null;
		isPlayWelcome = false;
		stopDismissTask();
		handler.removeCallbacks(wakeupAgainTask);

		// Goes through the same executor as startRTASR, so it runs after any start already queued
		// and never at the same time.
		singleThreadExecutor.execute(() -> {
			stopChat();
			TTSManager.getInstance().stopTTS();
			stopASR();
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		singleThreadExecutor.shutdown();
		// quitSafely drops messages due later; wakeupAgainTask was already removed in
		// onDestroyView.
		handler.getLooper().quitSafely();
	}

	public ASRModel getAsrModel() {
		return asrModel;
	}

	public void setPlayWelcome(boolean playWelcome) {
		isPlayWelcome = playWelcome;
	}

	private void startASR() {
		singleThreadExecutor.execute(this::startRTASR);
	}

	private void stopASR() {
		// Clears both flags so the next startRTASR is not blocked by the isTranslate guard.
		if (asrModel != null) {
			asrModel.stopASR();
			isRTASRRunning = false;
			isTranslate = false;
		}
	}

	private void startRTASR() {
		// A second onResume during a session returns here. The flag clears on an ASR error, on a
		// failed start, or in stopASR after a final result.
		if (isTranslate) {
			LogUtil.debug(TAG, "isTranslate");
			return;
		}
		isTranslate = true;

		asrModel.setErrorListener(msg -> {
			LogUtil.error(TAG, "ASR error: " + msg);
			isTranslate = false;
			isRTASRRunning = false;
		});

		asrModel.setASRTextListener(data -> {
			if (data == null) return;

			int status = data.getState();
			String result = data.getText();

			LogUtil.debug(TAG, "-----------------------------------");
			LogUtil.debug(TAG, "data:" + result);
			LogUtil.debug(TAG, "data status:" + status);
			LogUtil.debug(TAG, "-----------------------------------");

			// States 0 and 1 are partial text shown live with leading punctuation and spaces
			// stripped; an empty result keeps the previous text. The UI update is posted to the UI
			// thread.
			if (status >= 0 && status <= 1 && isAdded()) {
				String processedContent = StringUtil.removeLeadingPunctuationAndSpaces(result);
				if (!StringUtil.isNullOrEmpty(processedContent)) {
					requireActivity().runOnUiThread(() -> binding.tvContentTip.setText(processedContent));
				}
			}

			if (status == 2) {
				VoiceAssistantTask task = VoiceAssistantTaskManager.getInstance().getTask(result);
				if (task == null){
					if (isAdded()) startChat(result);
				}else {
					task.setContent(result);
					// Code 5 only closes the dialog. Any other matched task carries the spoken
					// text and is delivered one second later through notifyTask, which also
					// dismisses.
					if (task.getTaskCode() == 5){
						mainHandler.post(() -> { if (isAdded()) dismiss(); });
					}else {
						mainHandler.postDelayed(() -> notifyTask(task),1000);
					}
				}

				startDismissTask();
			}

			// A final result always ends this session; listening resumes only through onResume or
			// wakeupAgain.
			if (status == 2) {
				stopASR();
				LogUtil.info(TAG, "ASR ended");
			}
		});

		LogUtil.info(TAG, "Starting ASR with auto language detection");
		asrModel.startASR();

		// Success is judged by isASRRunning right after startASR; on false both flags are cleared
		// so a later call can retry.
		if (asrModel.isASRRunning()) {
			isRTASRRunning = true;
			LogUtil.debug(TAG, "ASR started successfully");
		} else {
			isRTASRRunning = false;
			isTranslate = false;
			LogUtil.error(TAG, "Failed to start ASR");
		}
	}


	private void notifyTask(VoiceAssistantTask task) {
		if (task==null)return;
		// With the listener already cleared, it returns without dismissing, so a delayed task
		// after teardown does nothing.
		if (onDialogListener == null)return;
		dismiss();
		onDialogListener.onListenEnd(task);
	}

	private void startChat(String query) {
		// A query that arrives while the previous answer is still in progress is logged and
		// dropped, not queued.
		if (llmModel.isChatting()) {
			LogUtil.error(TAG, "session not finished");
			return;
		}
		llmModel.chat(query);
	}

	private void stopChat() {
		llmModel.stopChat();
	}

	/**
	 * Restarts listening from outside: it cancels the current chat and speech and restarts the
	 * timeout. After 500 ms the HandlerThread replays the welcome phrase and starts recognition,
	 * and removing the pending task first means rapid calls give one replay.
	 */
	public void wakeupAgain() {
		if (!isAdded()) return;
		stopChat();
		TTSManager.getInstance().stopTTS();
		startDismissTask();

		handler.removeCallbacks(wakeupAgainTask);
		handler.postDelayed(wakeupAgainTask, 500);
	}


	public interface OnDialogListener {
		void onDismiss();
		void onItemClick(int position);
		void onListenEnd(VoiceAssistantTask task);
	}
}
