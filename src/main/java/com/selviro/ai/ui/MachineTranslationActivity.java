/*
 * Runs a text translation screen: the user picks source and target languages and types text, and a
 * debounced translate button runs a chain of checks before asking the view model to translate. The
 * view model's LiveData results fill the output view, and its errors open a dialog. The chosen
 * languages and the playback route are kept in SpUtil under the "mt_lang_in", "mt_lang_out" and
 * "mt_play_type" keys; they are read back when data is set up and written on every change. The
 * output can be copied, spoken through TTSManager with a play/stop toggle, or swapped with the
 * input. One MsgDialogFragment instance serves both the usage-limit dialog and the error dialog,
 * so whichever is showing blocks the other.
 */
package com.selviro.ai.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.ViewModelProvider;

import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.ErrorCode;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.databinding.ActivityMachineTranslationBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.MachineTranslationViewModel;

import java.util.List;

public class MachineTranslationActivity extends BaseActivity<ActivityMachineTranslationBinding> {
    private MachineTranslationViewModel viewModel;

    /**
     * These defaults only hold until initLanguage replaces them with saved or settings-based
     * values. The language codes held here are what LanguageHelper, TTSManager and the view model
     * receive.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang();
    private String outLanguage = LanguageHelper.getDefaultEnglishLang();
    /**
     * Shared by showUsageExceededDialog and showErrorDialog. Each checks isAdded first, so the
     * single instance is never shown twice at once.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    @Override
    protected ActivityMachineTranslationBinding getViewBinding() {
        return ActivityMachineTranslationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // The translate button starts unselected. Through the watcher below, it is selected
        // exactly when the input text is non-empty, so its look follows whether there is anything
        // to translate.
        binding.tvTranslation.setSelected(false);

        binding.etInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();

                // Recomputed after every edit, including the setText calls made by clear, swap and
                // language change, so emptying the input from code also deselects the button.
                binding.tvTranslation.setSelected(!StringUtil.isNullOrEmpty(inputText));
            }
        });
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportTextTranslationEnter();

        // Languages are loaded and the audio route applied before the view model exists, so the
        // labels and routing are set even if translation never runs.
        initLanguage();
        switchPlayType();

        viewModel = new ViewModelProvider(this).get(MachineTranslationViewModel.class);
        // Each result replaces the whole output text; nothing is appended.
        viewModel.getTranslateDataLiveData().observe(this, translateData -> {
            binding.tvOutput.setText(translateData.getOutText());
        });

        // Errors go through showErrorDialog, which drops them while any dialog from this screen is
        // already showing.
        viewModel.getErrorMsgLiveData().observe(this, errorMsg -> {
            showErrorDialog(errorMsg);
        });

    }

    /**
     * Reached from the onNeedPay branch of the usage check. It returns early when the shared
     * dialog is already added, so repeated taps do not stack dialogs, and it passes the same 5
     * that the translate click gives checkDeviceUsageSafe.
     */
    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 5);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(view -> finish());

        // When both fields are already empty, this only shows a no-record toast. Otherwise it
        // empties input and output, which also deselects the translate button through the watcher.
        binding.ivClear.setOnClickListener(view -> {
            String inputText = binding.etInputText.getText().toString();
            String outputText = binding.tvOutput.getText().toString();

            if (StringUtil.isNullOrEmpty(inputText) && StringUtil.isNullOrEmpty(outputText)) {
                ToastUtil.showToast(this, getString(R.string.ysai_no_record));
                return;
            }

            binding.etInputText.setText("");
            binding.tvOutput.setText("");
        });

        // Built with 2000, unlike the other debounced controls here, which use the default
        // constructor. Checks run in order and stop at the first failure: same languages,
        // restricted language pairs, empty input, then the usage check.
        binding.tvTranslation.setOnClickListener(new DebounceListener(2000) {
            @Override
            protected void onClick() {
                if (StringUtil.isEqual(srcLanguage, outLanguage)) {
                    ToastUtil.showToast(MachineTranslationActivity.this, getString(R.string.ysai_language_same_tip));
                    return;
                }

                // Both isValidExclusivePair checks must pass: one for cn_tibetan and one for
                // cn_uyghur, each paired with cn. If either fails, the pair is rejected with the
                // only-Chinese tip.
                if (!(StringUtil.isValidExclusivePair(srcLanguage, outLanguage, "cn_tibetan", "cn")
                        && StringUtil.isValidExclusivePair(srcLanguage, outLanguage, "cn_uyghur", "cn"))) {
                    ToastUtil.showToast(MachineTranslationActivity.this, getString(R.string.ysai_language_only_chinese_tip));
                    return;
                }

                binding.etInputText.clearFocus();
                String srcText = binding.etInputText.getText().toString();
                if (StringUtil.isNullOrEmpty(srcText)) {
                    ToastUtil.showToastGravity(MachineTranslationActivity.this, getString(R.string.ysai_please_input_text_tip));
                    return;
                }

                // Translation is requested and the use reported only in onPass; onNeedPay opens
                // the usage-exceeded dialog instead. srcText is captured before the check, so
                // edits made while it runs do not change what is sent.
                viewModel.checkDeviceUsageSafe(5, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                    @Override
                    public void onPass() {
                        viewModel.translate(TAG, srcLanguage, outLanguage, srcText);
                        DataReportManager.getInstance().reportTextTranslationUse();
                    }

                    @Override
                    public void onNeedPay() {
                        showUsageExceededDialog();
                    }
                });
            }
        });

        binding.ivCopy.setOnClickListener(view -> {
            copyText();
        });

        binding.ivPlay.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                binding.etInputText.clearFocus();

                // Playback speaks the output text, not the input, in outLanguage.
                String text = binding.tvOutput.getText().toString();

                if (StringUtil.isNullOrEmpty(text)) {
                    ToastUtil.showToast(MachineTranslationActivity.this, getString(R.string.ysai_please_translate_first));
                    return;
                }

                // An empty spokesman value for outLanguage means no voice is available, so
                // playback is refused with a toast before TTSManager is touched.
                String language = LanguageHelper.getLanguageSpokesman(outLanguage);
                if (StringUtil.isNullOrEmpty(language)) {
                    ToastUtil.showToast(MachineTranslationActivity.this, getString(R.string.ysai_not_tts_tip));
                    return;
                }

                // A tap while TTS is playing stops it. Otherwise a fresh listener is registered
                // and playback starts, so the button works as a play/stop toggle.
                if (TTSManager.getInstance().isTts()) {
                    TTSManager.getInstance().stopTTS();
                } else {
                    // Each play registers a new listener that removes itself in onPlayEnd, so
                    // listeners do not pile up across plays. The isDestroyed checks skip icon
                    // updates once the activity is gone, and runOnUiThread moves those updates to
                    // the main thread whichever thread the callback arrives on.
                    TTSManager.TTSCallbackListener ttsCallbackListener = new TTSManager.TTSCallbackListener() {
                        @Override
                        public void onPlayStart(String tag) {
                            if (isDestroyed()) return;
                            runOnUiThread(() -> {
                                binding.ivPlay.setImageResource(R.drawable.ai_ic_speaker_selected);
                            });
                        }

                        @Override
                        public void onPlayEnd(String tag) {
                            TTSManager.getInstance().removeTTSCallbackListener(this);

                            if (isDestroyed()) return;
                            runOnUiThread(() -> {
                                binding.ivPlay.setImageResource(R.drawable.ai_ic_speaker);
                            });
                        }
                    };
                    TTSManager.getInstance().addTTSCallbackListener(ttsCallbackListener);
                    TTSManager.getInstance().playTTSNoQueue(TAG, text, outLanguage);
                }
            }
        });

        binding.ivChange.setOnClickListener(view -> {
            exchangeLanguage();
        });

        binding.llLanguageIn.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showLanguagePop(LanguageSide.SRC);
            }
        });

        binding.llLanguageOut.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showLanguagePop(LanguageSide.OUT);
            }
        });

        binding.ivPlayType.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Flips between PLAY_TYPE_BT and PLAY_TYPE_SPEAKER, treating a missing value as
                // PLAY_TYPE_BT, so the first tap ever stores PLAY_TYPE_SPEAKER. switchPlayType
                // then applies the stored value to the icon and the audio route.
                int playType = SpUtil.getInstance().getInt("mt_play_type", Constant.PLAY_TYPE_BT);
                if (playType == Constant.PLAY_TYPE_BT) {
                    playType = Constant.PLAY_TYPE_SPEAKER;
                } else {
                    playType = Constant.PLAY_TYPE_BT;
                }
                SpUtil.getInstance().putInt("mt_play_type", playType);

                switchPlayType();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Playback is stopped and routed back to Bluetooth on leaving, whatever play type is
        // stored, so the speaker route does not outlive this screen. The stored play type is kept
        // and is reapplied by switchPlayType on the next visit.
        TTSManager.getInstance().stopTTS();

        AudioSourceManager.getInstance().routePlaybackToBluetooth();
    }

    /**
     * Copies the output view's text, not the input. With empty output it only shows a toast and
     * leaves the clipboard unchanged; the clip label is empty.
     */
    private void copyText() {
        CharSequence text = binding.tvOutput.getText();
        String copyText = text.toString();
        if (StringUtil.isNullOrEmpty(copyText)) {
            ToastUtil.showToast(this, getString(R.string.ysai_please_input_text));
            return;
        }

        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", text);
        clipboardManager.setPrimaryClip(clip);

        ToastUtil.showToast(this, getString(R.string.ysai_text_copy_tip));
    }

    /**
     * Saved values win, and the defaults apply only when a key has never been written. With
     * isUseIflyApi on, the defaults are the literal codes cn and en; otherwise they come from
     * LanguageHelper.
     */
    private void initLanguage() {
        boolean useIfly = SettingsManager.getInstance().isUseIflyApi();
        String defaultIn = useIfly ? "cn" : LanguageHelper.getDefaultChineseLang();
        String defaultOut = useIfly ? "en" : LanguageHelper.getDefaultEnglishLang();

        srcLanguage = SpUtil.getInstance().getString("mt_lang_in", defaultIn);
        outLanguage = SpUtil.getInstance().getString("mt_lang_out", defaultOut);

        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, outLanguage));
    }

    private void saveLanguage() {
        SpUtil.getInstance().putString("mt_lang_in", srcLanguage);
        SpUtil.getInstance().putString("mt_lang_out", outLanguage);
    }

    /**
     * Changing the source clears both input and output, while changing the target clears only the
     * output, because the typed text still matches its language. Either way, the pair is saved at
     * once.
     */
    private void changeLanguage(LanguageSide languageSide, String lang) {
        if (languageSide == LanguageSide.SRC) {
            srcLanguage = lang;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));

            binding.etInputText.setText("");
            binding.tvOutput.setText("");
        } else {
            outLanguage = lang;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, outLanguage));

            binding.tvOutput.setText("");
        }

        saveLanguage();
    }

    /**
     * Swaps the languages and the texts together, so the old output becomes the new input. Input X
     * in cn with output Y in en becomes input Y in en with output X in cn, and both languages are
     * saved afterwards.
     */
    private void exchangeLanguage() {
        String tempLanguage = srcLanguage;
        srcLanguage = outLanguage;
        outLanguage = tempLanguage;

        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, outLanguage));

        String inputText = binding.etInputText.getText().toString();
        String outputText = binding.tvOutput.getText().toString();

        binding.etInputText.setText(outputText);
        binding.tvOutput.setText(inputText);

        saveLanguage();
    }

    /**
     * Marks the list item whose code equals the edited side's language, so the sheet opens on the
     * current choice. The listener keeps languageSide, so a pick updates only that side through
     * changeLanguage.
     */
    private void showLanguagePop(LanguageSide languageSide) {
        LanguageSelectorBottomSheet sheet = LanguageSelectorBottomSheet.newInstance();

        List<LanguageListItem> list = LanguageHelper.getTextTransLanguageList();
        String languageValue = languageSide == LanguageSide.SRC ? srcLanguage : outLanguage;
        for (LanguageListItem item : list) {
            item.setIsSelect(item.getLang().equals(languageValue));
        }

        sheet.setLanguageList(list);
        sheet.setOnLanguageSelectListener(item -> {
            changeLanguage(languageSide, item.getLang());
        });

        sheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");
    }

    /**
     * Reads the stored play type, defaulting to PLAY_TYPE_BT, and makes the icon and the
     * AudioSourceManager route agree with it. Any value other than PLAY_TYPE_BT is handled as
     * speaker.
     */
    private void switchPlayType() {
        int playType = SpUtil.getInstance().getInt("mt_play_type", Constant.PLAY_TYPE_BT);
        if (playType == Constant.PLAY_TYPE_BT) {
            binding.ivPlayType.setImageResource(R.drawable.ai_ic_play_bt);

            AudioSourceManager.getInstance().routePlaybackToBluetooth();
        } else {
            binding.ivPlayType.setImageResource(R.drawable.ai_ic_play_speaker);

            AudioSourceManager.getInstance().routePlaybackToSpeaker();
        }
    }

    /**
     * The error is ignored while the shared dialog is showing, after destruction, or when it is
     * null. The text is the mapped code string, the code in brackets, a line break, then the
     * message; code 7 with message timeout gives the mapped text followed by "(7)", then "timeout"
     * on the next line. Title, message, cancel visibility and click handler are all set each time,
     * because showUsageExceededDialog reuses the same fragment.
     */
    private void showErrorDialog(ErrorMsg errorMsg) {
        if (msgDialogFragment.isAdded()) return;
        if (isDestroyed()) return;
        if (errorMsg == null) return;

        String errorCodeStr = ErrorCode.getIflyErrorStr(this, errorMsg.getCode());
        String msg = errorCodeStr + "(" + errorMsg.getCode() + ")" + "\n" + errorMsg.getMessage();
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setOnDialogClick(null);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

}
