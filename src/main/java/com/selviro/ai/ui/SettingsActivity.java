/*
 * Shows a settings screen whose rows, labels and switches are filled from SettingsManager and
 * AuthManager state, and writes the user's choices back to those managers. Picker selections
 * arrive as the chosen display string, which is matched against localized labels and turned into a
 * stored code. Some choices also clear cached language data, re-initialize the SDK or recreate
 * every activity. License activation starts from the start-auth row or the switch-license row;
 * both can end in a QR scan whose text returns through authActivityLauncher, and the authType
 * field decides which AuthManager call handles it and which messages appear. Actions that need the
 * microphone first pass through getPer, and the auth actions then pass isConditionNotReady.
 */
package com.selviro.ai.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.king.camera.scan.CameraScan;
import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.AiService;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.DeviceInfo;
import com.selviro.ai.databinding.AiActivitySettingsBinding;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.ActivityManager;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.ChinaMobileAiManager;
import com.selviro.ai.manager.DeviceManager;
import com.selviro.ai.manager.SDKInitManager;
import com.selviro.ai.manager.ServiceLocationManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.ui.dialog.PickerDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.NetworkUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.util.ToastUtil;

import java.util.List;
import java.util.Locale;

/**
 * Fills the BaseActivity hooks getViewBinding, initView, initData and initListener; the binding,
 * TAG and isVisible members used throughout come from that base class.
 */
public class SettingsActivity extends BaseActivity<AiActivitySettingsBinding> {

    /**
     * One picker instance serves the voice speed, language, theme, server type and Ms server node
     * choices. Each show method returns early while it is added, then resets its data, listener
     * and default position before showing, so only one picker can be open at a time and the last
     * setup wins.
     */
    private final PickerDialogFragment pickerDialogFragment = new PickerDialogFragment();
    /**
     * Shown and hidden through runOnUiThread, so both calls also work from the background thread
     * that dealServerTypeSwitch starts.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    /**
     * Shared by the server switch tip, auth code, switch license tip, auth failure, auth success
     * and network tip dialogs. Every show method returns early while it is added, so a second
     * message is dropped while one is still on screen.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    /**
     * A separate instance for permission explanations, so the camera prompt can still open while
     * msgDialogFragment is showing the auth code dialog that led to it.
     */
    private final MsgDialogFragment perMsgDialogFragment = new MsgDialogFragment();
    /**
     * Stays on screen while the system permission request runs and is dismissed in that request's
     * result callback.
     */
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();
    /**
     * Kept apart from msgDialogFragment so the device confirmation after a scan is not blocked by
     * another message dialog.
     */
    private final MsgDialogFragment authConfirmDialogFragment = new MsgDialogFragment();
    /**
     * authType is set to AUTH_TYPE_START when the start-auth row begins its flow, and to
     * AUTH_TYPE_SWITCH when the switch-license tip is confirmed. It chooses between
     * startSwitchLicense and startCodeAuth for scanned text and between the unbind and the auth
     * wording in the success and failure dialogs.
     */
    private static final int AUTH_TYPE_START = 0; // 开始授权
    private static final int AUTH_TYPE_SWITCH = 1; // 切换授权码
    private int authType = AUTH_TYPE_SWITCH;

    /**
     * Filled in initData. The show methods compute default positions as indexes into these lists,
     * so their order must match those methods.
     */
    private List<String> voiceSpeedList;
    private List<String> serverTypeList;
    private List<String> msServerNodeList;
    private List<String> language;
    private List<String> themeList;


    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches the STARTED state. The contract passes the caller's intent through
     * unchanged and turns the result into the scanned string.
     */
    private final ActivityResultLauncher<Intent> authActivityLauncher = registerForActivityResult(new ActivityResultContract<Intent, String>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Intent intent) {
            return intent;
        }

        @Override
        public String parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled scan or a result without data yields null, which the callback below
            // treats as a failed scan.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getStringExtra(CameraScan.SCAN_RESULT);
            }
            return null;
        }
    }, text -> {

        // A missing or empty scan result ends the flow here. The message depends on the flow: the
        // switch flow shows the unbind-failed text and the start flow shows the auth-fail text.
        if (StringUtil.isNullOrEmpty(text)) {
            if (authType == AUTH_TYPE_SWITCH) {
                showAuthFailDialog(getString(R.string.ysai_unbind_failed));
            } else {
                showAuthFailDialog(getString(R.string.ysai_auth_fail));
            }
            return;
        }
        // A non-empty code is only used after the user confirms the device it will be bound to;
        // cancelling drops the scanned text without calling AuthManager.
        showAuthDeviceConfirmDialog(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // The loading dialog stays up across the asynchronous AuthManager calls. Every
                // outcome below, including the fallback into startCodeAuth, ends with
                // hideLoadingDialog.
                showLoadingDialog();
                if (authType == AUTH_TYPE_SWITCH) {
                    AuthManager.getInstance().startSwitchLicense(text, new AuthManager.IAuthCallback() {
                        @Override
                        public void onPass() {
                            // The license type can change after a switch, so the server type row
                            // is shown again only when overseas support is on and the new license
                            // is LICENSE_TYPE_ALL.
                            if (SettingsManager.getInstance().isEnableOversea()) {
                                boolean showServerType = AuthManager.getInstance().getLicenseType() == Constant.LICENSE_TYPE_ALL;
                                binding.llServerType.setVisibility(showServerType ? View.VISIBLE : View.GONE);

                            }

                            // Success is reported only after the SDK has been re-initialized with
                            // the new license, from the initSDK completion callback.
                            SDKInitManager.getInstance().initSDK(() -> {
                                hideLoadingDialog();
                                showAuthSuccessDialog();
                            });
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // For failure code 3122 the same scanned text is retried through code
                            // authorization. The loading dialog is left showing, because
                            // startCodeAuth's callbacks hide it.
                            if(code == 3122){
                                // 切换失败时改用授权码授权
                                startCodeAuth(text);
                            }else {
                                hideLoadingDialog();
                                showAuthFailDialog(code,msg);
                            }

                        }
                    });
                } else {
                    // The start flow sends the scanned text straight to code authorization.
                    startCodeAuth(text);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    });

    /**
     * Shared by the start flow and by the switch flow's 3122 fallback. On success the start-auth
     * row is hidden because the device now holds a license, the server type row is evaluated as in
     * the switch path, and the SDK is re-initialized before the success dialog; on failure the
     * loading dialog closes and the mapped error message is shown.
     */
    private void startCodeAuth(String text){
        AuthManager.getInstance().startCodeAuth(text, new AuthManager.IAuthCallback() {
            @Override
            public void onPass() {
                if (SettingsManager.getInstance().isEnableOversea()) {
                    boolean showServerType = AuthManager.getInstance().getLicenseType() == Constant.LICENSE_TYPE_ALL;
                    binding.llServerType.setVisibility(showServerType ? View.VISIBLE : View.GONE);
                }
                binding.llStartAuth.setVisibility(View.GONE);
                SDKInitManager.getInstance().initSDK(() -> {
                    hideLoadingDialog();
                    showAuthSuccessDialog();
                });
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoadingDialog();
                showAuthFailDialog(code,msg);
            }
        });
    }



    @Override
    protected AiActivitySettingsBinding getViewBinding() {
        // Inflates the generated binding for this screen's layout.
        return AiActivitySettingsBinding.inflate(getLayoutInflater());
    }

    /**
     * Reads every displayed value from the managers each time it runs. The external-invocation
     * block at the end overrides visibilities set earlier, so it has to stay after all other
     * visibility rules.
     */
    @Override
    protected void initView() {
        // When the starting intent carries this extra as true, the policy, agreement, voice,
        // contact, about, feedback and version rows are hidden; a missing extra counts as false.
        boolean isExternalInvocation = getIntent().getBooleanExtra("is_external_invocation", false);
        int ttsSpeed = SettingsManager.getInstance().getTtsSpeed();
        // Only the stored speeds 30, 50 and 70 have their own labels, matching what
        // dealVoiceSpeedSwitch writes; any other stored value, for example 40, shows the normal
        // label.
        if (ttsSpeed == 50) {
            binding.tvTtsSpeed.setText(getString(R.string.ysai_normal));
        } else if (ttsSpeed == 30) {
            binding.tvTtsSpeed.setText(getString(R.string.ysai_slow));
        } else if (ttsSpeed == 70) {
            binding.tvTtsSpeed.setText(getString(R.string.ysai_fast));
        } else {
            binding.tvTtsSpeed.setText(getString(R.string.ysai_normal));
        }
        // Shows the stored server type at once; refreshServiceLocationLabels later refreshes the
        // auto-chosen node once the location lookup answers.
        updateServerTypeText();

        // The Ms node row appears only while Ms translation is in use. The server type row below
        // requires the opposite, so the two rows are never visible together from this method.
        binding.llMsServerNode.setVisibility(SettingsManager.getInstance().isUseMsTranslation() ? View.VISIBLE : View.GONE);
        updateMsServerNodeText();

        binding.swAutomaticBroadcast.setChecked(SettingsManager.getInstance().isAutoBroadcast());

        boolean voiceAssistantShow = SettingsManager.getInstance().isVoiceAssistantShow();
        binding.swVoiceAssistant.setChecked(voiceAssistantShow);

        binding.swVoiceWakeUp.setChecked(SettingsManager.getInstance().isVoiceWakeUp());

        // A Chinese UI shows the main wake-up keyword and other UIs show the local keyword; the
        // chosen one is inserted into the wake-up tip text.
        String wakeUpKeyWord = MultiLanguageUtil.isChinese(this) ? SettingsManager.getInstance().getWakeUpKeyWord() : SettingsManager.getInstance().getWakeUpKeyWordLocal();
        binding.tvWakeUpTip.setText(getString(R.string.ysai_voice_wake_up_tip, wakeUpKeyWord));

        // The policy and agreement rows show only when their flag is on and the About row is off,
        // so those two rows and the About row never appear together.
        boolean isShowAgreement = SettingsManager.getInstance().isShowPolicyAndAgreement() && !SettingsManager.getInstance().isShowAbout();
        binding.llPrivacyPolicy.setVisibility(isShowAgreement ? View.VISIBLE : View.GONE);
        binding.llUserAgreement.setVisibility(isShowAgreement ? View.VISIBLE : View.GONE);
        binding.llAbout.setVisibility(SettingsManager.getInstance().isShowAbout() ? View.VISIBLE : View.GONE);

        binding.llContactUs.setVisibility(SettingsManager.getInstance().isShowContactUs() ? View.VISIBLE : View.GONE);
        binding.tvContactUsTip.setText(getString(R.string.ysai_contact_us_tip, SettingsManager.getInstance().getContactUsEmail()));

        binding.llFeedback.setVisibility(SettingsManager.getInstance().isShowFeedback() ? View.VISIBLE : View.GONE);

        binding.llVersion.setVisibility(SettingsManager.getInstance().isShowVersion() ? View.VISIBLE : View.GONE);

        boolean enableVoiceAssistant = SettingsManager.getInstance().isEnableVoiceAssistant();
        // UI mode 0 is the only mode in which the voice assistant and wake-up rows can appear.
        boolean isAsrAssistantUi = SettingsManager.getInstance().getUiMode() == 0;
        boolean microsoftOnly = AuthManager.getInstance().isAiPlatformSupportMsOnly();

        // The wake-up row needs everything the assistant row needs plus the assistant switch being
        // on and the platform not being Ms-only. Example: UI mode 0, assistant enabled but
        // switched off, shows the assistant row and hides the wake-up row.
        binding.llVoiceAssistant.setVisibility(isAsrAssistantUi && enableVoiceAssistant? View.VISIBLE : View.GONE);
        binding.llVoiceWakeup.setVisibility(isAsrAssistantUi && enableVoiceAssistant && voiceAssistantShow && !microsoftOnly? View.VISIBLE : View.GONE);
        // This local shadows the authType field; it holds AuthManager's own type code, not
        // AUTH_TYPE_START or AUTH_TYPE_SWITCH.
        int authType = AuthManager.getInstance().getAuthType();

        // Both license rows apply only to auth types 0, 1 and 4. The rescan row also needs its
        // settings flag, and the start row shows only while the device is not yet authorized; for
        // auth type 2 neither row appears.
        boolean isShowReScan = SettingsManager.getInstance().isShowReScan() && (authType == 0 || authType == 4 || authType == 1);
        binding.llSwitchLicense.setVisibility(isShowReScan ? View.VISIBLE : View.GONE);

        boolean showStartAuth = !AuthManager.getInstance().isAuth() && (authType == 0 || authType == 4 || authType == 1);
        binding.llStartAuth.setVisibility(showStartAuth ? View.VISIBLE : View.GONE);

        // All four conditions must hold: overseas enabled, authorized, a LICENSE_TYPE_ALL license
        // and no Ms translation.
        boolean isSupportOverseas = SettingsManager.getInstance().isEnableOversea() && AuthManager.getInstance().isAuth() && AuthManager.getInstance().getLicenseType() == Constant.LICENSE_TYPE_ALL && !SettingsManager.getInstance().isUseMsTranslation();
        binding.llServerType.setVisibility(isSupportOverseas ? View.VISIBLE : View.GONE);
        boolean showLanguageSelect = SettingsManager.getInstance().isShowLanguageSelect();
        binding.llLanguageSelect.setVisibility(showLanguageSelect ? View.VISIBLE : View.GONE);
        boolean showThemeSelect = SettingsManager.getInstance().isShowThemeSelect();
        binding.llThemeSelect.setVisibility(showThemeSelect ? View.VISIBLE : View.GONE);
        // The version, language and theme labels are filled here, then an asynchronous refresh of
        // the server labels is started.
        updateVersionUI();
        initLanguageView();
        initThemeView();
        refreshServiceLocationLabels();
        // An external launch hides these rows whatever the settings above decided.
        if (isExternalInvocation) {
            binding.llPrivacyPolicy.setVisibility(View.GONE);
            binding.llUserAgreement.setVisibility(View.GONE);
            binding.llVoiceAssistant.setVisibility(View.GONE);
            binding.llVoiceWakeup.setVisibility(View.GONE);
            binding.llContactUs.setVisibility(View.GONE);
            binding.llAbout.setVisibility(View.GONE);
            binding.llFeedback.setVisibility(View.GONE);
            binding.llVersion.setVisibility(View.GONE);
        }
    }

    /**
     * The refresh result is not read: when it arrives, both server labels are rebuilt from
     * SettingsManager and ServiceLocationManager. The callback is moved to the UI thread, and
     * skipped once the activity is finishing or destroyed so that no views of a dead activity are
     * touched.
     */
    private void refreshServiceLocationLabels() {
        ServiceLocationManager.getInstance().refresh(result ->
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    updateServerTypeText();
                    updateMsServerNodeText();
                }));
    }

    /**
     * In auto mode the label wraps the node chosen automatically. Example: SERVER_TYPE_AUTO with
     * adjust type SERVER_TYPE_IRELAND shows the auto-with-node text around the Europe label; a
     * fixed type shows its own label alone.
     */
    private void updateServerTypeText() {
        int serverType = SettingsManager.getInstance().getServerType();
        if (serverType == Constant.SERVER_TYPE_AUTO) {
            int adjustServerType = SettingsManager.getInstance().getAdjustServerType();
            binding.tvServerType.setText(
                    getString(R.string.ysai_auto_with_node, getString(getServerTypeTextRes(adjustServerType)))
            );
        } else {
            binding.tvServerType.setText(getServerTypeTextRes(serverType));
        }
    }

    /**
     * Maps a server type constant to its label. Every value not listed, including SERVER_TYPE_SG,
     * which dealServerTypeSwitch stores for both East Asia and Other, falls to the East Asia
     * label.
     */
    private int getServerTypeTextRes(int serverType) {
        if (serverType == Constant.SERVER_TYPE_CHINA) {
            return R.string.ysai_server_type_china;
        } else if (serverType == Constant.SERVER_TYPE_MEXICO) {
            return R.string.ysai_server_type_north_america;
        } else if (serverType == Constant.SERVER_TYPE_IRELAND) {
            return R.string.ysai_server_type_europe;
        } else if (serverType == Constant.SERVER_TYPE_BRAZIL) {
            return R.string.ysai_server_type_south_america;
        } else if (serverType == Constant.SERVER_TYPE_RIYADH) {
            return R.string.ysai_server_type_middle_east;
        } else {
            return R.string.ysai_server_type_east_asia;
        }
    }

    /**
     * Node code 0 means auto; the label then wraps the node ServiceLocationManager reports from
     * getMicrosoftServerNode instead of the stored code.
     */
    private void updateMsServerNodeText() {
        int msServerNode = SettingsManager.getInstance().getMsServerNode();
        if (msServerNode == 0) {
            int adjustServerNode = ServiceLocationManager.getInstance().getMicrosoftServerNode();
            binding.tvMsServerNode.setText(
                    getString(R.string.ysai_auto_with_node, getString(getMsServerNodeTextRes(adjustServerNode)))
            );
        } else {
            binding.tvMsServerNode.setText(getMsServerNodeTextRes(msServerNode));
        }
    }

    /**
     * Codes 2 to 7 have their own labels; 1 and any unknown code show East US. These codes equal
     * the indexes in msServerNodeList, which showMsServerNodeDialog relies on.
     */
    private int getMsServerNodeTextRes(int msServerNode) {
        if (msServerNode == 2) {
            return R.string.ysai_ms_server_node_west_eu;
        } else if (msServerNode == 3) {
            return R.string.ysai_ms_server_node_east_asia;
        } else if (msServerNode == 4) {
            return R.string.ysai_ms_server_node_southeast_asia;
        } else if (msServerNode == 5) {
            return R.string.ysai_ms_server_node_brazil_south;
        } else if (msServerNode == 6) {
            return R.string.ysai_ms_server_node_uk_south;
        } else if (msServerNode == 7) {
            return R.string.ysai_ms_server_node_uae_north;
        } else {
            return R.string.ysai_ms_server_node_east_us;
        }
    }

    /**
     * Most languages are matched on the language code alone, but Chinese must also match the
     * country of the simplified or traditional locale. Example: zh with country HK matches neither
     * and shows the follow-system label, as does any language not listed.
     */
    private void initLanguageView() {
        Locale languageSetting = MultiLanguageUtil.getLanguageSetting();
        LogUtil.debug("initLanguageView ", languageSetting.getLanguage() + " " + languageSetting.getCountry());
        if (languageSetting.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_english);
        } else if (languageSetting.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage()) && languageSetting.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_chinese_simplified);
        } else if (languageSetting.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage()) && languageSetting.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_chinese_traditional);
        } else if (languageSetting.getLanguage().equals(Locale.FRENCH.getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_french);
        } else if (languageSetting.getLanguage().equals(Locale.GERMAN.getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_german);
        } else if (languageSetting.getLanguage().equals(Locale.ITALIAN.getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_italian);
        } else if (languageSetting.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_japanese);
        } else if (languageSetting.getLanguage().equals(Locale.KOREAN.getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_korean);
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("es").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_spanish);
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("ru").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_russian);
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("vi").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_vietnamese);
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("uk").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_ukrainian);
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("th").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_thai);
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("id").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_indonesian);
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("cs").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_czech);
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("ar").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_arabic);
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("pl").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_polish);
        } else if (languageSetting.getLanguage().equals("fa")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_persian);
        } else if (languageSetting.getLanguage().equals("tr")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_turkish);
        } else if (languageSetting.getLanguage().equals("nl")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_dutch);
        } else if (languageSetting.getLanguage().equals("bn")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_bengali);
        } else if (languageSetting.getLanguage().equals("el")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_greek);
        } else if (languageSetting.getLanguage().equals("hi")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_hindi);
        } else if (languageSetting.getLanguage().equals("ro")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_romanian);
        } else if (languageSetting.getLanguage().equals("sv")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_swedish);
        } else if (languageSetting.getLanguage().equals("sw")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_swahili);
        } else if (languageSetting.getLanguage().equals("ta")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_tamil);
        } else if (languageSetting.getLanguage().equals("ms")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_malay);
        } else if (languageSetting.getLanguage().equals("ur")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_urdu);
        } else if (languageSetting.getLanguage().equals("bg")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_bulgarian);
        } else if (languageSetting.getLanguage().equals("km")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_khmer);
        } else {
            binding.tvLanguage.setText(R.string.ysai_follow_system);
        }
    }

    /**
     * Theme codes 0, 1 and 2 are follow system, light and dark; any other stored value shows
     * follow system, matching the picker default.
     */
    private void initThemeView() {
        int themeMode = SettingsManager.getInstance().getThemeMode();
        if (themeMode == 0) {
            binding.tvTheme.setText(R.string.ysai_theme_mode_follow_system);
        } else if (themeMode == 1) {
            binding.tvTheme.setText(R.string.ysai_theme_mode_light);
        } else if (themeMode == 2) {
            binding.tvTheme.setText(R.string.ysai_theme_mode_dark);
        } else {
            binding.tvTheme.setText(R.string.ysai_theme_mode_follow_system);
        }
    }

    /**
     * Builds the picker lists once from localized strings. The server type list depends on the
     * Ifly API flag: 7 entries with it, otherwise 4 (auto, China, Europe, East Asia). The Ms node
     * list puts each node at the index equal to its stored code 0 to 7.
     */
    @Override
    protected void initData() {
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        voiceSpeedList = List.of(getString(R.string.ysai_slow), getString(R.string.ysai_normal), getString(R.string.ysai_fast));
        serverTypeList = useIflyApi
                ? List.of(getString(R.string.ysai_auto), getString(R.string.ysai_server_type_china), getString(R.string.ysai_server_type_east_asia), getString(R.string.ysai_server_type_north_america), getString(R.string.ysai_server_type_europe), getString(R.string.ysai_server_type_south_america), getString(R.string.ysai_server_type_middle_east))
                : List.of(getString(R.string.ysai_auto), getString(R.string.ysai_server_type_china), getString(R.string.ysai_server_type_europe), getString(R.string.ysai_server_type_east_asia));
        msServerNodeList = List.of(getString(R.string.ysai_auto), getString(R.string.ysai_ms_server_node_east_us), getString(R.string.ysai_ms_server_node_west_eu), getString(R.string.ysai_ms_server_node_east_asia), getString(R.string.ysai_ms_server_node_southeast_asia), getString(R.string.ysai_ms_server_node_brazil_south), getString(R.string.ysai_ms_server_node_uk_south), getString(R.string.ysai_ms_server_node_uae_north));
        // Holds 32 entries, and each index must match the position showLanguageDialog computes.
        // Example: Russian is index 6, Korean 13 and Khmer 31.
        language = List.of(getString(R.string.ysai_follow_system),
                getString(R.string.ysai_language_select_english),           // 英文 (en)
                getString(R.string.ysai_language_select_chinese_simplified),  // 简体中文 (zh-CN)
                getString(R.string.ysai_language_select_chinese_traditional), // 繁体中文 (zh-TW)
                getString(R.string.ysai_language_select_french),            // 法语 (fr)
                getString(R.string.ysai_language_select_german),            // 德语 (de)
                getString(R.string.ysai_language_select_russian),           // 俄语 (ru)
                getString(R.string.ysai_language_select_vietnamese),        // 越南语 (vi)
                getString(R.string.ysai_language_select_japanese),          // 日语 (ja)
                getString(R.string.ysai_language_select_italian),           // 意大利语 (it)
                getString(R.string.ysai_language_select_spanish),           // 西班牙语 (es)
                getString(R.string.ysai_language_select_ukrainian),         // 乌克兰语 (uk)
                getString(R.string.ysai_language_select_thai),              // 泰语 (th)
                getString(R.string.ysai_language_select_korean),            // 韩语 (ko)
                getString(R.string.ysai_language_select_indonesian),        // 印尼语 (id)
                getString(R.string.ysai_language_select_czech),             // 捷克语 (cs)
                getString(R.string.ysai_language_select_arabic),            // 阿拉伯语 (ar)
                getString(R.string.ysai_language_select_polish),            // 波兰语 (pl)
                getString(R.string.ysai_language_select_persian),           // 波斯语 (fa-IR)
                getString(R.string.ysai_language_select_turkish),           // 土耳其语 (tr-TR)
                getString(R.string.ysai_language_select_dutch),             // 荷兰语 (nl-NL)
                getString(R.string.ysai_language_select_bengali),           // 孟加拉语 (bn-BD)
                getString(R.string.ysai_language_select_greek),             // 希腊语 (el-GR)
                getString(R.string.ysai_language_select_hindi),             // 印地语 (hi-IN)
                getString(R.string.ysai_language_select_romanian),          // 罗马尼亚语 (ro-RO)
                getString(R.string.ysai_language_select_swedish),           // 瑞典语 (sv-SE)
                getString(R.string.ysai_language_select_swahili),           // 斯瓦希里语 (sw-KE)
                getString(R.string.ysai_language_select_tamil),             // 泰米尔语 (ta-IN)
                getString(R.string.ysai_language_select_malay),             // 马来语 (ms-MY)
                getString(R.string.ysai_language_select_urdu),              // 乌尔都语 (ur-PK)
                getString(R.string.ysai_language_select_bulgarian),         // 保加利亚语 (bg-BG)
                getString(R.string.ysai_language_select_khmer)              // 高棉语 (km-KH)
        );
        // Indexes 0, 1 and 2 equal the stored theme codes.
        themeList = List.of(getString(R.string.ysai_theme_mode_follow_system), getString(R.string.ysai_theme_mode_light), getString(R.string.ysai_theme_mode_dark));
    }

    @Override
    protected void initListener() {
        // A long press on the title opens the log file screen.
        binding.tvTitle.setOnLongClickListener(v -> {
            ActivityUtil.jump(this, LogFileActivity.class);
            return true;
        });
        binding.ivBack.setOnClickListener(v -> finish());

        binding.llVoiceSpeed.setOnClickListener(v -> showVoiceSpeedDialog());
        // The isPressed guard ignores checked changes made by code, such as initView restoring the
        // state or onEnd unchecking after a denial, so only a user tap persists a value or asks
        // for permission.
        binding.swVoiceAssistant.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            if (isChecked) {
                // Turning the assistant on waits for the microphone permission. On grant the value
                // is saved and the wake-up row is re-evaluated with initView's rules minus the
                // switch state; on denial or cancel the switch is put back to off.
                getPer(new IPerCallback() {
                    @Override
                    public void onGranted() {
                        SettingsManager.getInstance().setVoiceAssistantShow(true);
                        boolean enableVoiceAssistant = SettingsManager.getInstance().isEnableVoiceAssistant();
                        boolean isAsrAssistantUi = SettingsManager.getInstance().getUiMode() == 0;
                        boolean microsoftOnly = AuthManager.getInstance().isAiPlatformSupportMsOnly();
                        binding.llVoiceWakeup.setVisibility(isAsrAssistantUi && enableVoiceAssistant && !microsoftOnly ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onEnd() {
                        binding.swVoiceAssistant.setChecked(false);
                    }
                });
            } else {
                // Turning the assistant off hides the wake-up row and unchecks its switch.
                SettingsManager.getInstance().setVoiceAssistantShow(false);
                binding.llVoiceWakeup.setVisibility(View.GONE);
                binding.swVoiceWakeUp.setChecked(false);
            }
        });
        // The wake-up value is saved as true only after the permission is granted; a denial
        // unchecks the switch again.
        binding.swVoiceWakeUp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            if (isChecked) {
                getPer(new IPerCallback() {
                    @Override
                    public void onGranted() {
                        SettingsManager.getInstance().setVoiceWakeUp(true);
                    }

                    @Override
                    public void onEnd() {
                        binding.swVoiceWakeUp.setChecked(false);
                    }
                });
            } else {
                SettingsManager.getInstance().setVoiceWakeUp(false);
            }
        });
        // Saved directly, since automatic broadcast needs no permission.
        binding.swAutomaticBroadcast.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            SettingsManager.getInstance().setAutoBroadcast(isChecked);
        });
        binding.llPrivacyPolicy.setOnClickListener(v -> AppUtil.jumpPrivacyPolicy(this));
        binding.llUserAgreement.setOnClickListener(v -> AppUtil.jumpUserAgreement(this));
        binding.llContactUs.setOnClickListener(v -> sendContactUsEmail());
        binding.llFeedback.setOnClickListener(v -> ActivityUtil.jump(this, FeedbackActivity.class));
        binding.llVersion.setOnClickListener(v -> openAppInMarket());
        // The server type picker is reached only through the confirmation tip dialog.
        binding.llServerType.setOnClickListener(v -> showSwitchServerTipDialog());
        binding.llLanguageSelect.setOnClickListener(v -> showLanguageDialog());
        binding.llThemeSelect.setOnClickListener(v -> showThemeDialog());
        // Order matters: permission first, then the network and earphone check, then the loading
        // dialog. authType is set to AUTH_TYPE_START before the flow starts so later success and
        // failure texts use the auth wording.
        binding.llStartAuth.setOnClickListener(v -> {
            getPer(new IPerCallback() {
                @Override
                public void onGranted() {
                    if (isConditionNotReady()) return;
                    showLoadingDialog();
                    authType = AUTH_TYPE_START;
                    AuthManager.getInstance().checkLicenseAndAuth(new AuthManager.IAuthFlowCallback() {
                        @Override
                        public void onAuthReady() {
                            binding.llStartAuth.setVisibility(View.GONE);
                            hideLoadingDialog();
                            showAuthSuccessDialog();
                        }

                        @Override
                        public void onNeedPayIfly() {

                        }

                        @Override
                        public void onNeedPayMs() {

                        }

                        @Override
                        public void onNeedAuthCode() {
                            hideLoadingDialog();
                            showAuthCodeDialog();
                        }

                        @Override
                        public void onNeedExtend() {

                        }

                        @Override
                        public void onAuthFail(int code, String msg) {
                            hideLoadingDialog();
                            showAuthFailDialog(code, msg);
                        }
                    });
                }

                @Override
                public void onEnd() {

                }
            });
        });
        // Runs the same permission and readiness checks as the start row, then asks for
        // confirmation before any scan; authType is only changed when that tip is confirmed.
        binding.llSwitchLicense.setOnClickListener(v -> {
            getPer(new IPerCallback() {
                @Override
                public void onGranted() {
                    if (isConditionNotReady()) return;
                    showSwitchLicenseTipDialog();
                }

                @Override
                public void onEnd() {

                }
            });
        });
        binding.llAbout.setOnClickListener(v -> ActivityUtil.jump(this, AboutActivity.class));
        // A long press on the model info row reveals the license, and when the settings flag is on
        // also the device id and config number; the views stay visible until the screen is
        // rebuilt.
        binding.llAiModelInfo.setOnLongClickListener(v -> {
            binding.tvAiLicense.setText("License：" + AuthHub.getInstance().getLicense());
            binding.tvAiLicense.setVisibility(View.VISIBLE);
            if (SettingsManager.getInstance().isShowChinaMobileAi()) {
                binding.tvAiMac.setText("Mac：" + AuthHub.getInstance().getDeviceId());
                binding.tvAiMac.setVisibility(View.VISIBLE);
                binding.tvAiCmei.setText(ChinaMobileAiManager.getInstance().getAiConfigNo());
                binding.tvAiCmei.setVisibility(View.VISIBLE);
            }
            return true;
        });
        // Uses DebounceListener so quick repeated taps do not open the Ms node picker twice.
        binding.llMsServerNode.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showMsServerNodeDialog();
            }
        });
    }

    /**
     * Positions 0, 1 and 2 are slow, normal and fast, in voiceSpeedList order. A stored speed
     * other than 30, 50 or 70 preselects position 0, although initView labels such a value as
     * normal.
     */
    private void showVoiceSpeedDialog() {
        if (pickerDialogFragment.isAdded()) return;
        pickerDialogFragment.setData(voiceSpeedList);
        pickerDialogFragment.setSelectedListener(this::dealVoiceSpeedSwitch);
        int defaultPosition;
        int ttsSpeed = SettingsManager.getInstance().getTtsSpeed();
        if (ttsSpeed == 50) {
            defaultPosition = 1;
        } else if (ttsSpeed == 30) {
            defaultPosition = 0;
        } else if (ttsSpeed == 70) {
            defaultPosition = 2;
        } else {
            defaultPosition = 0;
        }
        pickerDialogFragment.setDefaultPosition(defaultPosition);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Also returns early while the base isVisible flag is false. Each position must be the index
     * of the same language in the list built in initData; a language with no branch preselects 0,
     * follow system.
     */
    private void showLanguageDialog() {
        if (pickerDialogFragment.isAdded()) return;
        if (!isVisible) return;
        pickerDialogFragment.setData(language);
        pickerDialogFragment.setSelectedListener(this::dealLanguageSwitch);
        Locale languageSetting = MultiLanguageUtil.getLanguageSetting();
        int defaultPosition;
        if (languageSetting.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            defaultPosition = 1;
        } else if (languageSetting.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage()) && languageSetting.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
            defaultPosition = 2;
        } else if (languageSetting.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage()) && languageSetting.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
            defaultPosition = 3;
        } else if (languageSetting.getLanguage().equals(Locale.FRENCH.getLanguage())) {
            defaultPosition = 4;
        } else if (languageSetting.getLanguage().equals(Locale.GERMAN.getLanguage())) {
            defaultPosition = 5;
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("ru").getLanguage())) {
            defaultPosition = 6;
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("vi").getLanguage())) {
            defaultPosition = 7;
        } else if (languageSetting.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            defaultPosition = 8;
        } else if (languageSetting.getLanguage().equals(Locale.ITALIAN.getLanguage())) {
            defaultPosition = 9;
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("es").getLanguage())) {
            defaultPosition = 10;
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("uk").getLanguage())) {
            defaultPosition = 11;
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("th").getLanguage())) {
            defaultPosition = 12;
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("ko").getLanguage())) {
            defaultPosition = 13;
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("id").getLanguage())) {
            defaultPosition = 14;
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("cs").getLanguage())) {
            defaultPosition = 15;
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("ar").getLanguage())) {
            defaultPosition = 16;
        } else if (languageSetting.getLanguage().equals(Locale.forLanguageTag("pl").getLanguage())) {
            defaultPosition = 17;
        } else if (languageSetting.getLanguage().equals(("fa"))) {
            defaultPosition = 18;
        } else if (languageSetting.getLanguage().equals(("tr"))) {
            defaultPosition = 19;
        } else if (languageSetting.getLanguage().equals(("nl"))) {
            defaultPosition = 20;
        } else if (languageSetting.getLanguage().equals(("bn"))) {
            defaultPosition = 21;
        } else if (languageSetting.getLanguage().equals(("el"))) {
            defaultPosition = 22;
        } else if (languageSetting.getLanguage().equals(("hi"))) {
            defaultPosition = 23;
        } else if (languageSetting.getLanguage().equals(("ro"))) {
            defaultPosition = 24;
        } else if (languageSetting.getLanguage().equals(("sv"))) {
            defaultPosition = 25;
        } else if (languageSetting.getLanguage().equals(("sw"))) {
            defaultPosition = 26;
        } else if (languageSetting.getLanguage().equals(("ta"))) {
            defaultPosition = 27;
        } else if (languageSetting.getLanguage().equals(("ms"))) {
            defaultPosition = 28;
        } else if (languageSetting.getLanguage().equals(("ur"))) {
            defaultPosition = 29;
        } else if (languageSetting.getLanguage().equals(("bg"))) {
            defaultPosition = 30;
        } else if (languageSetting.getLanguage().equals(("km"))) {
            defaultPosition = 31;
        } else {
            defaultPosition = 0; // 默认选择：跟随系统
        }
        pickerDialogFragment.setDefaultPosition(defaultPosition);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Stored theme codes double as picker positions; an unknown code preselects follow system.
     */
    private void showThemeDialog() {
        if (pickerDialogFragment.isAdded()) return;
        if (!isVisible) return;
        pickerDialogFragment.setData(themeList);
        pickerDialogFragment.setSelectedListener(this::dealThemeSwitch);
        int defaultPosition;
        int themeMode = SettingsManager.getInstance().getThemeMode();
        if (themeMode == 0) {
            defaultPosition = 0;
        } else if (themeMode == 1) {
            defaultPosition = 1;
        } else if (themeMode == 2) {
            defaultPosition = 2;
        } else {
            defaultPosition = 0;
        }
        pickerDialogFragment.setDefaultPosition(defaultPosition);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The choice is recognized by comparing the tapped text with each localized label, not by
     * position. Locales built from a bare tag such as ru carry an empty country, so only the
     * language is set; the later languages pass an explicit country such as fa with IR.
     */
    private void dealLanguageSwitch(int position, String item) {
        if (item.equals(getString(R.string.ysai_language_select_english))) {
            MultiLanguageUtil.changeLanguage(this, Locale.ENGLISH.getLanguage(), Locale.ENGLISH.getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_chinese_simplified))) {
            MultiLanguageUtil.changeLanguage(this, Locale.SIMPLIFIED_CHINESE.getLanguage(), Locale.SIMPLIFIED_CHINESE.getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_chinese_traditional))) {
            MultiLanguageUtil.changeLanguage(this, Locale.TRADITIONAL_CHINESE.getLanguage(), Locale.TRADITIONAL_CHINESE.getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_french))) {
            MultiLanguageUtil.changeLanguage(this, Locale.FRENCH.getLanguage(), Locale.FRENCH.getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_german))) {
            MultiLanguageUtil.changeLanguage(this, Locale.GERMAN.getLanguage(), Locale.GERMAN.getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_russian))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("ru").getLanguage(), Locale.forLanguageTag("ru").getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_vietnamese))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("vi").getLanguage(), Locale.forLanguageTag("vi").getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_japanese))) {
            MultiLanguageUtil.changeLanguage(this, Locale.JAPANESE.getLanguage(), Locale.JAPANESE.getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_italian))) {
            MultiLanguageUtil.changeLanguage(this, Locale.ITALIAN.getLanguage(), Locale.ITALIAN.getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_spanish))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("es").getLanguage(), Locale.forLanguageTag("es").getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_ukrainian))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("uk").getLanguage(), Locale.forLanguageTag("uk").getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_thai))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("th").getLanguage(), Locale.forLanguageTag("th").getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_korean))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("ko").getLanguage(), Locale.forLanguageTag("ko").getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_indonesian))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("id").getLanguage(), Locale.forLanguageTag("id").getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_czech))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("cs").getLanguage(), Locale.forLanguageTag("cs").getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_arabic))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("ar").getLanguage(), Locale.forLanguageTag("ar").getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_polish))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("pl").getLanguage(), Locale.forLanguageTag("pl").getCountry());
        }
        if (item.equals(getString(R.string.ysai_language_select_persian))) {
            MultiLanguageUtil.changeLanguage(this, "fa", "IR");
        }
        if (item.equals(getString(R.string.ysai_language_select_turkish))) {
            MultiLanguageUtil.changeLanguage(this, "tr", "TR");
        }
        if (item.equals(getString(R.string.ysai_language_select_dutch))) {
            MultiLanguageUtil.changeLanguage(this, "nl", "NL");
        }
        if (item.equals(getString(R.string.ysai_language_select_bengali))) {
            MultiLanguageUtil.changeLanguage(this, "bn", "BD");
        }
        if (item.equals(getString(R.string.ysai_language_select_greek))) {
            MultiLanguageUtil.changeLanguage(this, "el", "GR");
        }
        if (item.equals(getString(R.string.ysai_language_select_hindi))) {
            MultiLanguageUtil.changeLanguage(this, "hi", "IN");
        }
        if (item.equals(getString(R.string.ysai_language_select_romanian))) {
            MultiLanguageUtil.changeLanguage(this, "ro", "RO");
        }
        if (item.equals(getString(R.string.ysai_language_select_swedish))) {
            MultiLanguageUtil.changeLanguage(this, "sv", "SE");
        }
        if (item.equals(getString(R.string.ysai_language_select_swahili))) {
            MultiLanguageUtil.changeLanguage(this, "sw", "KE");
        }
        if (item.equals(getString(R.string.ysai_language_select_tamil))) {
            MultiLanguageUtil.changeLanguage(this, "ta", "IN");
        }
        if (item.equals(getString(R.string.ysai_language_select_malay))) {
            MultiLanguageUtil.changeLanguage(this, "ms", "MY");
        }
        if (item.equals(getString(R.string.ysai_language_select_urdu))) {
            MultiLanguageUtil.changeLanguage(this, "ur", "PK");
        }
        if (item.equals(getString(R.string.ysai_language_select_bulgarian))) {
            MultiLanguageUtil.changeLanguage(this, "bg", "BG");
        }
        if (item.equals(getString(R.string.ysai_language_select_khmer))) {
            MultiLanguageUtil.changeLanguage(this, "km", "KH");

        }
        if (item.equals(getString(R.string.ysai_follow_system))) {
            MultiLanguageUtil.changeLanguage(this, "", "");
        }
        // Every open activity is recreated after any selection, even when the same language is
        // picked again, so all screens reload their resources in the chosen locale.
        ActivityManager.getInstance().recreate();
    }

    /**
     * Saves the theme code, updates the label and applies the matching AppCompat night mode, then
     * recreates every activity through ActivityManager.
     */
    private void dealThemeSwitch(int position, String item) {
        if (item.equals(getString(R.string.ysai_theme_mode_follow_system))) {
            SettingsManager.getInstance().setThemeMode(0);
            binding.tvTheme.setText(R.string.ysai_theme_mode_follow_system);
            ThemeUtil.changeNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (item.equals(getString(R.string.ysai_theme_mode_light))) {
            SettingsManager.getInstance().setThemeMode(1);
            binding.tvTheme.setText(R.string.ysai_theme_mode_light);
            ThemeUtil.changeNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (item.equals(getString(R.string.ysai_theme_mode_dark))) {
            SettingsManager.getInstance().setThemeMode(2);
            binding.tvTheme.setText(R.string.ysai_theme_mode_dark);
            ThemeUtil.changeNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        ActivityManager.getInstance().recreate();
    }

    /**
     * Writes the same speed values that initView and showVoiceSpeedDialog recognize, and updates
     * the label at once; no recreation is needed.
     */
    private void dealVoiceSpeedSwitch(int position, String item) {
        if (item.equals(getString(R.string.ysai_slow))) {
            SettingsManager.getInstance().setTtsSpeed(30);
            binding.tvTtsSpeed.setText(getString(R.string.ysai_slow));
        } else if (item.equals(getString(R.string.ysai_normal))) {
            SettingsManager.getInstance().setTtsSpeed(50);
            binding.tvTtsSpeed.setText(getString(R.string.ysai_normal));
        } else if (item.equals(getString(R.string.ysai_fast))) {
            SettingsManager.getInstance().setTtsSpeed(70);
            binding.tvTtsSpeed.setText(getString(R.string.ysai_fast));
        }
    }

    /**
     * Auto preselects 0; otherwise the position is the index of the stored type's label in the
     * current list. A label missing from the list gives indexOf -1, which Math.max raises to 0.
     * Example: SERVER_TYPE_MEXICO with the 4-entry list preselects auto.
     */
    private void showServerTypeDialog() {
        if (pickerDialogFragment.isAdded()) return;
        pickerDialogFragment.setData(serverTypeList);
        pickerDialogFragment.setSelectedListener(this::dealServerTypeSwitch);
        int serverType = SettingsManager.getInstance().getServerType();
        int defaultPosition = serverType == Constant.SERVER_TYPE_AUTO ? 0 : Math.max(0, serverTypeList.indexOf(getString(getServerTypeTextRes(serverType))));
        pickerDialogFragment.setDefaultPosition(defaultPosition);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Maps the chosen label to a server type and saves it; East Asia and Other both store
     * SERVER_TYPE_SG. Auto stores SERVER_TYPE_AUTO and rebuilds the label through
     * updateServerTypeText so it includes the auto-chosen node.
     */
    private void dealServerTypeSwitch(int position, String item) {
        if (item.equals(getString(R.string.ysai_auto))) {
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_AUTO);
            updateServerTypeText();
        } else if (item.equals(getString(R.string.ysai_server_type_china))) {
            binding.tvServerType.setText(R.string.ysai_server_type_china);
            // 中国
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_CHINA);
        } else if (item.equals(getString(R.string.ysai_server_type_east_asia))) {
            // 东亚
            binding.tvServerType.setText(R.string.ysai_server_type_east_asia);
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_SG);
        } else if (item.equals(getString(R.string.ysai_server_type_north_america))) {
            // 北美
            binding.tvServerType.setText(R.string.ysai_server_type_north_america);
            // 墨西哥
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_MEXICO);
        } else if (item.equals(getString(R.string.ysai_server_type_europe))) {
            // 欧洲
            binding.tvServerType.setText(R.string.ysai_server_type_europe);
            // 爱尔兰
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_IRELAND);
        } else if (item.equals(getString(R.string.ysai_server_type_south_america))) {
            // 南美
            binding.tvServerType.setText(R.string.ysai_server_type_south_america);
            // 巴西
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_BRAZIL);
        } else if (item.equals(getString(R.string.ysai_server_type_middle_east))) {
            // 中东
            binding.tvServerType.setText(R.string.ysai_server_type_middle_east);
            // 利雅得
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_RIYADH);
        } else if (item.equals(getString(R.string.ysai_server_type_other))) {
            // 其他
            binding.tvServerType.setText(R.string.ysai_server_type_other);
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_SG);
        }

        // Cached language data is cleared once the new server type is stored, before the SDK is
        // initialized again.
        LanguageHelper.removeLanguageCache();
        // The re-initialization runs on a new thread; the loading dialog methods switch to the UI
        // thread themselves. A running free-talk service is stopped and started again inside the
        // init callback, after the SDK is ready.
        new Thread(() -> {
            showLoadingDialog();
            SDKInitManager.getInstance().initSDK(() -> {
                if (AiService.getInstance().isFreeTalkServiceLive()) {
                    AiService.getInstance().stopFreeTalkService();
                    AiService.getInstance().startFreeTalkService();
                }
            });
            hideLoadingDialog();
        }).start();
    }

    /**
     * The stored node code is used directly as the preselected position, so msServerNodeList must
     * keep auto at 0 and each node at its code.
     */
    private void showMsServerNodeDialog() {
        if (pickerDialogFragment.isAdded()) return;
        pickerDialogFragment.setData(msServerNodeList);
        pickerDialogFragment.setSelectedListener(this::dealMsServerNodeSwitch);
        int msServerNode = SettingsManager.getInstance().getMsServerNode();
        pickerDialogFragment.setDefaultPosition(msServerNode);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Saves node codes 0 to 7 in the same order as msServerNodeList. Only the language cache is
     * cleared afterwards; unlike a server type change, the SDK is not re-initialized here.
     */
    private void dealMsServerNodeSwitch(int position, String item) {
        if (item.equals(getString(R.string.ysai_auto))) {
            SettingsManager.getInstance().setMsServerNode(0);
            updateMsServerNodeText();
        } else if (item.equals(getString(R.string.ysai_ms_server_node_east_us))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_east_us);
            SettingsManager.getInstance().setMsServerNode(1);
        } else if (item.equals(getString(R.string.ysai_ms_server_node_west_eu))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_west_eu);
            SettingsManager.getInstance().setMsServerNode(2);
        } else if (item.equals(getString(R.string.ysai_ms_server_node_east_asia))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_east_asia);
            SettingsManager.getInstance().setMsServerNode(3);
        } else if (item.equals(getString(R.string.ysai_ms_server_node_southeast_asia))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_southeast_asia);
            SettingsManager.getInstance().setMsServerNode(4);
        } else if (item.equals(getString(R.string.ysai_ms_server_node_brazil_south))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_brazil_south);
            SettingsManager.getInstance().setMsServerNode(5);
        } else if (item.equals(getString(R.string.ysai_ms_server_node_uk_south))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_uk_south);
            SettingsManager.getInstance().setMsServerNode(6);
        } else if (item.equals(getString(R.string.ysai_ms_server_node_uae_north))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_uae_north);
            SettingsManager.getInstance().setMsServerNode(7);
        }

        LanguageHelper.removeLanguageCache();
    }

    /**
     * ACTION_SENDTO with a mailto URI is answered only by email apps. When none is installed the
     * failure is logged and the user sees nothing.
     */
    private void sendContactUsEmail() {
        Uri uri = Uri.fromParts("mailto", SettingsManager.getInstance().getContactUsEmail(), null);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error(TAG, "No email client installed.");
        }
    }

    private void updateVersionUI() {
        // Prefixes the version name with V, so version name 2.3 is shown as V2.3.
        binding.tvVersionName.setText("V" + AppUtil.getAppVersionName(this));
    }

    /**
     * Tries the store app's market URI for this package first. The flags open it in its own task
     * and document without keeping it in history. If no app handles the market URI, the https
     * store page for the same package is opened instead.
     */
    private void openAppInMarket() {
        String packageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Returns early while already added and makes the dialog non-cancelable so the user cannot
     * leave a running operation. showNow commits synchronously, so isAdded is true as soon as the
     * posted block has run.
     */
    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) return;
        loadingDialogFragment.setCancelable(false);
        runOnUiThread(() -> {
            loadingDialogFragment.showNow(getSupportFragmentManager(), TAG);
        });
    }

    /**
     * Dismisses on the UI thread; any exception from dismiss, such as one raised when the dialog
     * is not showing, is logged instead of crashing.
     */
    private void hideLoadingDialog() {
        runOnUiThread(() -> {
            try {
                loadingDialogFragment.dismiss();
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
        });
    }

    /**
     * Confirming the tip opens the server type picker; cancelling does nothing.
     */
    private void showSwitchServerTipDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_server_switch_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                showServerTypeDialog();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Non-cancelable prompt whose confirm button reads as scanning. Confirming starts the camera
     * check and scan, leaving authType as the caller set it.
     */
    private void showAuthCodeDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_auth_tip));
        msgDialogFragment.setConfirmText(getString(R.string.ysai_scanning));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                checkAndJumpQRCodeScan();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * authType becomes AUTH_TYPE_SWITCH only on confirm, so a cancelled tip keeps the previous
     * value.
     */
    private void showSwitchLicenseTipDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_switch_license_tip));
        msgDialogFragment.setConfirmText(getString(R.string.ysai_scanning));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                authType = AUTH_TYPE_SWITCH;
                checkAndJumpQRCodeScan();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The intent is built first and captured for the permission callback. Without camera
     * permission, an explanation is shown and the permission is requested after it is confirmed;
     * the scanner launches only if the camera was granted, and a denial ends the flow silently.
     */
    private void checkAndJumpQRCodeScan() {
        Intent intent = new Intent(this, QRCodeScanActivity.class);
        if (!PermissionX.isGranted(this, Manifest.permission.CAMERA)) {
            showPermissionDialog(getString(R.string.ysai_camera_permission_prompt), new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    showPerHint(getString(R.string.ysai_camera_permission_prompt));
                    PermissionX.init(SettingsActivity.this).permissions(Manifest.permission.CAMERA).request((allGranted, grantedList, deniedList) -> {
                        hidePerHint();
                        if (allGranted) {
                            authActivityLauncher.launch(intent);
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            authActivityLauncher.launch(intent);
        }
    }

    /**
     * Configures the permission prompt with the given message and listener. A call made while the
     * prompt is already showing is dropped, so that listener never runs.
     */
    private void showPermissionDialog(String msg, MsgDialogFragment.OnDialogClick listener) {
        if (perMsgDialogFragment.isAdded()) return;
        perMsgDialogFragment.setIconResId(0);
        perMsgDialogFragment.setShowCancel(true);
        perMsgDialogFragment.setTitle(getString(R.string.ysai_tip));
        perMsgDialogFragment.setMsg(msg);
        perMsgDialogFragment.setOnDialogClick(listener);
        perMsgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Shown during the system request so the reason stays visible; returns early if already shown.
     */
    private void showPerHint(String msg) {
        if (perHintDialogFragment.isAdded()) return;
        perHintDialogFragment.setTitle(getString(R.string.ysai_permission_hint));
        perHintDialogFragment.setMsg(msg);
        perHintDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hidePerHint() {
        // Returns early if the hint is not added, which keeps dismiss from running on a dialog
        // that never showed.
        if (!perHintDialogFragment.isAdded()) return;
        perHintDialogFragment.dismiss();
    }

    /**
     * Builds the text as the mapped description, the code in full-width parentheses, a newline and
     * the raw message. Example: code 501 gives the duplicate network error text, then （501）, then
     * msg on the next line.
     */
    private void showAuthFailDialog(int code, String msg) {
        showAuthFailDialog(getCodeStr(code)+"（"+ code+"）\n"+msg);
    }

    /**
     * Several codes share one description. Code 0 maps to the success text, and codes without a
     * case fall back on authType: the unbind-failed text in the switch flow and the auth-fail text
     * in the start flow. Example: code 999 during a switch gives the unbind-failed text.
     */
    private String getCodeStr(int code) {

        String authTip;
        switch (code){
            case 500:
            case 3124:
            case 3125:
                authTip = getString(R.string.ysai_activation_failed_network_error);
                break;
            case 501:
                authTip = getString(R.string.ysai_activation_failed_network_error_duplicate);
                break;
            case 502:
                authTip = getString(R.string.ysai_activation_failed_network_error_triple);
                break;
            case 101:
            case 3101:
                authTip = getString(R.string.ysai_activation_failed_license_invalid);
                break;
            case 102:
            case 3102:
                authTip = getString(R.string.ysai_activation_failed_license_used);
                break;
            case 105:
                authTip = getString(R.string.ysai_activation_failed_expired);
                break;
            case 104:
            case 3104:
            case 3107:
                authTip = getString(R.string.ysai_activation_failed_param_incomplete);
                break;
            case 111:
            case 3111:
                authTip = getString(R.string.ysai_unbind_failed_remote_server_error);
                break;
            case 108:
                authTip = getString(R.string.ysai_unbind_failed_already_bound);
                break;
            case 109:
                authTip = getString(R.string.ysai_unbind_failed_not_activated);
                break;
            case 110:
            case 112:
                authTip = getString(R.string.ysai_activation_failed_license_used_duplicate);
                break;
            case 113:
                authTip = getString(R.string.ysai_activation_failed_header_data_error);
                break;
            case 114:
                authTip = getString(R.string.ysai_activation_failed_request_data_error);
                break;
            case 106:
            case 3106:
                authTip = getString(R.string.ysai_activation_failed_license_format_error);
                break;
            case 3121:
                authTip = getString(R.string.ysai_license_not_support);
                break;
            case 0:
                authTip = getString(R.string.ysai_auth_success);
                break;
            case -1:
            case 103:
            case 107:
            case 3120:
            case 3122:
                authTip = getString(R.string.ysai_auth_fail);
                break;
            default:
                authTip = authType == AUTH_TYPE_SWITCH ? getString(R.string.ysai_unbind_failed) : getString(R.string.ysai_auth_fail);
                break;
        }
        return  authTip;
    }

    /**
     * Non-cancelable, with only a confirm button that just closes it. It is dropped while another
     * message dialog is showing.
     */
    private void showAuthFailDialog(String msg) {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Cancelable, with no cancel button. The text is the unbind-success string in the switch flow
     * and the auth-success string in the start flow.
     */
    private void showAuthSuccessDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(true);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        String msg = authType == AUTH_TYPE_SWITCH ? getString(R.string.ysai_unbind_suceess) : getString(R.string.ysai_auth_success);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Uses the current device's mac and name when DeviceManager has a device; with no device both
     * stay empty, which makes the overload below fall back to the auth device id.
     */
    private void showAuthDeviceConfirmDialog(MsgDialogFragment.OnDialogClick onDialogClick) {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        String mac = "";
        String deviceName = "";
        if (deviceInfo != null) {
            mac = deviceInfo.getMac();
            deviceName = deviceInfo.getDeviceName();
        }
        showAuthDeviceConfirmDialog(mac, deviceName, onDialogClick);
    }

    /**
     * Both mac and name are needed to use them. If either is missing, the message uses
     * AuthManager's device id and the Bluetooth name looked up from that id.
     */
    private void showAuthDeviceConfirmDialog(String mac, String name, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (authConfirmDialogFragment.isAdded()) return;
        authConfirmDialogFragment.setTitle(getString(R.string.ysai_tip));
        String msg;
        if (!StringUtil.isNullOrEmpty(mac) && !StringUtil.isNullOrEmpty(name)) {
            msg = getString(R.string.ysai_auth_device_confirm_tip, name, mac);
        } else {
            String deviceId = AuthManager.getInstance().getDeviceId();
            msg = getString(R.string.ysai_auth_device_confirm_tip, BluetoothUtil.getBluetoothDeviceName(deviceId), deviceId);
        }
        authConfirmDialogFragment.setMsg(msg);
        authConfirmDialogFragment.setOnDialogClick(onDialogClick);
        authConfirmDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Returns true after showing feedback. The network check runs first, with a dialog. Then, when
     * an earphone is required, the check passes only if Bluetooth audio is connected or the
     * AuthHub device id is a Bluetooth address; otherwise a toast is shown.
     */
    private boolean isConditionNotReady() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showConnectNetTipDialog();
            return true;
        }

        String deviceId = AuthHub.getInstance().getDeviceId();
        if (SettingsManager.getInstance().isForceUseEarphone() && !AudioSourceManager.getInstance().isBluetoothAudioConnected() && !BluetoothUtil.isBluetoothAddress(deviceId)) {
            ToastUtil.showToast(this, getString(R.string.ysai_use_earphone_tip));
            return true;
        }

        return false;
    }

    /**
     * Runs onGranted at once when every needed permission is already held. Otherwise it explains,
     * requests on confirm, and reports onGranted only if all permissions were granted; a denial or
     * a cancelled explanation reports onEnd.
     */
    private void getPer(IPerCallback callback) {
        List<String> pers;
        boolean isRequestBle;
        // BLUETOOTH_CONNECT is a runtime permission from API 31 onward, so SDK_INT above 30
        // requests it together with RECORD_AUDIO; on API 30 only RECORD_AUDIO is checked.
        if (Build.VERSION.SDK_INT > 30) {
            pers = List.of(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
            isRequestBle = true;
        } else {
            pers = List.of(Manifest.permission.RECORD_AUDIO);
            isRequestBle = false;
        }
        if (!PermissionX.isGranted(this, Manifest.permission.RECORD_AUDIO) || (isRequestBle && !PermissionX.isGranted(this, Manifest.permission.BLUETOOTH_CONNECT))) {
            showPermissionDialog(getString(R.string.ysai_voice_assistant_permission_prompt), new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    showPerHint(getString(R.string.ysai_voice_assistant_permission_prompt));
                    PermissionX.init(SettingsActivity.this).permissions(pers).request((allGranted, grantedList, deniedList) -> {
                        hidePerHint();
                        if (allGranted) {
                            callback.onGranted();
                        } else {
                            callback.onEnd();
                        }
                    });
                }

                @Override
                public void onCancel() {
                    callback.onEnd();
                }
            });
        } else {
            callback.onGranted();
        }

    }

    private void showConnectNetTipDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_connect_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * onGranted runs once all requested permissions are held; onEnd runs on denial or when the
     * explanation is cancelled, and callers use it to turn their switch back off.
     */
    private interface IPerCallback {
        void onGranted();

        void onEnd();
    }

}
