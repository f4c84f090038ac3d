/*
 * Acts as the single entry point of the AI library: a host app calls init once with a Context,
 * chains configuration setters that mostly forward to SettingsManager, AuthHub or
 * DataReportManager, and then calls a start method to open a screen. init must come first, because
 * each launcher except startAiH5Page logs and returns while the stored context is null. The
 * launchers share one gate. A device id must exist unless forced earphone recording and automatic
 * device-info updates are both on. When the user module is enabled, a user who is not logged in is
 * sent to LoginActivity if forced login is set. Feature screens go through AuthProxyActivity with
 * the real Intent as the TARGET_INTENT extra, while the home, settings and image screens are
 * started directly.
 */
package com.selviro.ai;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import com.selviro.ai.api.CommonApi;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.AuthCodeLimit;
import com.selviro.ai.data.ChinaMobileAiConfig;
import com.selviro.ai.data.SimpleLocation;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.manager.ActivityManager;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.ChinaMobileAiManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.DeviceManager;
import com.selviro.ai.manager.KeyManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.VoiceAssistantTaskManager;
import com.selviro.ai.model.multimodalai.MultimodalChatConfig;
import com.selviro.ai.openinterface.IRecordingDevice;
import com.selviro.ai.ui.AIChatActivity;
import com.selviro.ai.ui.AIDrawActivity;
import com.selviro.ai.ui.AIHomeActivity;
import com.selviro.ai.ui.AIHomeModeOneActivity;
import com.selviro.ai.ui.AIHomeModeThreeActivity;
import com.selviro.ai.ui.AIHomeModeTwoActivity;
import com.selviro.ai.ui.AIHomeRecordCardActivity;
import com.selviro.ai.ui.AIImageUnderstandingActivity;
import com.selviro.ai.ui.AuthProxyActivity;
import com.selviro.ai.ui.CallTranslationActivity;
import com.selviro.ai.ui.ConvTranslationActivity;
import com.selviro.ai.ui.FreeTalkActivity;
import com.selviro.ai.ui.HongEnWebActivity;
import com.selviro.ai.ui.LoginActivity;
import com.selviro.ai.ui.MachineTranslationActivity;
import com.selviro.ai.ui.MultimodalAIChatActivity;
import com.selviro.ai.ui.RecordListActivity;
import com.selviro.ai.ui.SettingsActivity;
import com.selviro.ai.ui.SimulInterpActivity;
import com.selviro.ai.ui.VoiceTranslationActivity;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SecretUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * AI库
 */
public class FeatureAi {

    /**
     * Log tag passed to every LogUtil call in this class.
     */
    public static final String TAG = "FeatureAi";

    /**
     * Holder for the single instance. Interface fields are implicitly static final, so the
     * instance is built when the holder is first initialized, which happens on the first
     * getInstance call. JVM class initialization runs once even with concurrent callers.
     */
    private interface Singleton {
        FeatureAi instance = new FeatureAi();
    }

    /**
     * All state below lives on this one shared object, so the setters and launchers see the same
     * context, device id and multimodal config no matter who calls them.
     */
    public static FeatureAi getInstance() {
        return Singleton.instance;
    }

    /**
     * Id last accepted by setDeviceId. getDeviceId reads it only when AuthHub has no non-empty id
     * of its own.
     */
    private String deviceId;
    /**
     * Assigned only by init with a non-null argument, and null until then. Every Intent and
     * startActivity call uses it, and it may not be an Activity, which is why each launched Intent
     * gets FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    /**
     * Volatile so that a config set on one thread is visible to startMultimodalAIChat on another.
     * That method reads the field once into a local, so its null check and its later use see the
     * same object.
     */
    private volatile MultimodalChatConfig multimodalChatConfig;

    private FeatureAi() {
    }

    public void init(Context context) {
        // A null context leaves mContext null and skips all manager setup, so later launchers only
        // log "Not init".
        if (context == null) {
            LogUtil.error(TAG, "Context is null");
            return;
        }
        // The same context is also registered with ContextUtil, and getDeepSeekUrl reads it back
        // from there instead of from this field.
        this.mContext = context;
        ContextUtil.setAppContext(context);

        // 初始化SP
        SpUtil.getInstance().init(mContext, "shared_preferences_ai");

        // 初始化本地数据库
        DatabaseManager.getInstance().init();

        // 初始化设置
        SettingsManager.getInstance().loadSp();
        // The theme and user-module checks come after SettingsManager.loadSp, so they read what it
        // loaded. The stored night mode is applied only when theme selection is shown; otherwise
        // the app's current mode is left untouched.
        if (SettingsManager.getInstance().isShowThemeSelect()) {
            applyThemeMode();
        }

        // 初始化密钥
        KeyManager.getInstance().init();

        // 初始化设备
        DeviceManager.getInstance().init(mContext);

        // 初始化录音管理
        AudioSourceManager.getInstance().init(mContext);

        // 初始化语音助手任务
        VoiceAssistantTaskManager.getInstance().init(context);

        // 初始化登录
        if (SettingsManager.getInstance().isEnableUserModule()) {
            // Login is initialized only for an enabled user module. Every login gate below also
            // requires isEnableUserModule, so LoginManager is not relied on otherwise.
            LoginManager.getInstance().init();
        }

        ChinaMobileAiManager.getInstance().init(context);

        UsageStatisticsManager.getInstance().init();
    }

    /**
     * 获取设备ID
     */
    public String getDeviceId() {
        // The id held by AuthHub takes priority whenever it is non-empty, and the local field is
        // only a fallback. For example, hub "A" and field "B" gives "A"; an empty hub id and a
        // null field gives null, which the launch gates treat as missing.
        String sharedDeviceId = AuthHub.getInstance().getDeviceId();
        if (!StringUtil.isNullOrEmpty(sharedDeviceId)) {
            return sharedDeviceId;
        }
        return deviceId;
    }

    /**
     * 设置设备ID
     */
    public FeatureAi setDeviceId(String deviceId) {
        // Null, empty or unchanged ids return early, so repeated calls with the same id never
        // reach AuthHub. A new id is written to the field and to AuthHub together, keeping both in
        // step.
        if (StringUtil.isNullOrEmpty(deviceId) || deviceId.equals(this.deviceId)) {
            return this;
        }
        this.deviceId = deviceId;
        AuthHub.getInstance().setDeviceId(deviceId);
        return this;
    }

    /**
     * 设置录音设备
     */
    public FeatureAi setRecordingDevice(IRecordingDevice value) {
        // The recording device is held by AiOpenInterface, not by this class.
        AiOpenInterface.getInstance().setRecordingDevice(value);
        return this;
    }

    /**
     * 设置多模态聊天配置。
     *
     * @param config 多模态配置。传入 null 时清除配置
     */
    public FeatureAi setMultimodalChatConfig(MultimodalChatConfig config) {
        // Passing null clears the config, after which startMultimodalAIChat refuses to launch.
        this.multimodalChatConfig = config;
        if (config == null) {
            LogUtil.info(TAG, "Multimodal chat configuration cleared");
        } else {
            LogUtil.info(TAG, "Multimodal chat configured: model=" + config.getModelName());
        }
        return this;
    }

    /**
     * 获取多模态聊天配置。
     */
    public MultimodalChatConfig getMultimodalChatConfig() {
        return multimodalChatConfig;
    }

    /**
     * 设置唤醒词
     */
    public FeatureAi setWakeUpKeyWord(String wakeUpKeyWord) {
        SettingsManager.getInstance().setWakeUpKeyWord(wakeUpKeyWord);
        return this;
    }

    /**
     * 设置本地唤醒词
     */
    public FeatureAi setWakeUpKeyWordLocal(String wakeUpKeyWord) {
        SettingsManager.getInstance().setWakeUpKeyWordLocal(wakeUpKeyWord);
        return this;
    }

    /**
     * 启动 AI 首页
     */
    public void startAIHome() {
        // No auto-wake-up extra is added on this path.
        startAIHome(false);
    }

    /**
     * 设置 UI
     */
    public FeatureAi setUiMode(int uiMode) {
        // Values 1, 2 and 3 pick a fixed home variant in startAIHome and override the device type
        // there; any other value falls back to the device-type choice.
        SettingsManager.getInstance().setUiMode(uiMode);
        return this;
    }

    /**
     * 启动 AI 首页
     */
    public void startAIHome(boolean isAutoWakeUp) {
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        // An empty id blocks the launch unless forced earphone and auto-update are both true. For
        // example, an empty id with forceEarphone true and autoUpdate false logs and returns,
        // while both true lets the launch continue with no id at all.
        if (StringUtil.isNullOrEmpty(getDeviceId())) {
            if (!SettingsManager.getInstance().isForceUseEarphone() ||
                    !SettingsManager.getInstance().isAutoUpdateDeviceInfo()) {
                LogUtil.error(TAG, "deviceId is null");
                return;
            }
        }
        // The login screen opens only when the user is not logged in, the user module is enabled
        // and forced login is set. If forced login is off, the home screen opens even without a
        // login.
        if (!LoginManager.getInstance().isLogin() && SettingsManager.getInstance().isEnableUserModule()) {
            // 需要登录
            if (SettingsManager.getInstance().isForceLogin()) {
                // 强制登录进Activity
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return;
            }
        }
        // uiMode is checked before the device type. uiMode 2 on a record-card device still opens
        // the mode-two home. uiMode 0 with DEVICE_TYPE_RECORD_CARD opens the record-card home, and
        // every other combination opens AIHomeActivity.
        int deviceType = SettingsManager.getInstance().getDeviceType();
        int uiMode = SettingsManager.getInstance().getUiMode();
        Intent intent;
        if (uiMode == 1) {
            intent = new Intent(mContext, AIHomeModeOneActivity.class);
        } else if (uiMode == 2) {
            intent = new Intent(mContext, AIHomeModeTwoActivity.class);
        } else if (uiMode == 3) {
            intent = new Intent(mContext, AIHomeModeThreeActivity.class);
        } else if (deviceType == Constant.DEVICE_TYPE_RECORD_CARD) {
            intent = new Intent(mContext, AIHomeRecordCardActivity.class);
        } else {
            intent = new Intent(mContext, AIHomeActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra is attached only when true, so the receiving screen sees no extra at all on
        // the plain startAIHome path.
        if (isAutoWakeUp) {
            intent.putExtra("is_auto_wake_up", isAutoWakeUp);
        }
        mContext.startActivity(intent);
    }

    /**
     * 启动鉴权代理流程
     *
     * @param targetIntent 鉴权成功后跳转的目标Intent
     */
    private void startWithProxy(Intent targetIntent) {
        // Shared path for the feature launchers, using the same device and login gates as
        // startAIHome. The feature Intent is never started directly here: it is carried as
        // TARGET_INTENT inside the proxy Intent. Under forced login, the proxy Intent is in turn
        // carried as TARGET_INTENT inside the login Intent, so the whole chain is passed along as
        // nested extras.
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        if (StringUtil.isNullOrEmpty(getDeviceId())) {
            if (!SettingsManager.getInstance().isForceUseEarphone() ||
                    !SettingsManager.getInstance().isAutoUpdateDeviceInfo()) {
                LogUtil.error(TAG, "deviceId is null");
                return;
            }
        }

        // The proxy Intent is built before the login check because the login branch has to embed
        // it.
        Intent proxyIntent = new Intent(mContext, AuthProxyActivity.class);
        // Intent is Parcelable, which is what lets a whole Intent travel as an extra.
        proxyIntent.putExtra("TARGET_INTENT", targetIntent);
        proxyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!LoginManager.getInstance().isLogin() && SettingsManager.getInstance().isEnableUserModule()) {
            // 需要登录
            if (SettingsManager.getInstance().isForceLogin()) {
                // 强制登录
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                loginIntent.putExtra("TARGET_INTENT", proxyIntent);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(loginIntent);
                return;
            }
        }

        // Reached when the user is logged in, the user module is off, or forced login is off.
        mContext.startActivity(proxyIntent);
    }

    /**
     * 启动 AI 自由对话
     */
    public void startFreeTalk() {
        // Checked here as well as in startWithProxy because the Intent below is built from
        // mContext before that shared check runs.
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        Intent intent = new Intent(mContext, FreeTalkActivity.class);
        startWithProxy(intent);
    }

    /**
     * 启动 AI 机器翻译
     */
    public void startMachineTranslation() {
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        Intent intent = new Intent(mContext, MachineTranslationActivity.class);
        startWithProxy(intent);
    }

    /**
     * 启动 AI 对话翻译
     */
    public void startConvTranslation() {
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        Intent intent = new Intent(mContext, ConvTranslationActivity.class);
        startWithProxy(intent);
    }

    /**
     * 启动 AI 语音翻译
     */
    public void startVoiceTranslation() {
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        Intent intent = new Intent(mContext, VoiceTranslationActivity.class);
        startWithProxy(intent);
    }

    /**
     * 启动 AI 同声传译
     */
    public void startSimulInterp() {
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        Intent intent = new Intent(this.mContext, SimulInterpActivity.class);
        startWithProxy(intent);
    }

    /**
     * 启动 AI 自由聊天
     */
    public void startAIChat() {
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        Intent intent = new Intent(this.mContext, AIChatActivity.class);
        startWithProxy(intent);
    }

    /**
     * 启动 AI 绘画
     */
    public void startAIDraw() {
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        Intent intent = new Intent(this.mContext, AIDrawActivity.class);
        startWithProxy(intent);
    }

    /**
     * 启动 AI 多模态自由聊天
     */
    public void startMultimodalAIChat() {
        // The volatile field is read once so that a concurrent clear cannot change the config
        // between the check and the log.
        MultimodalChatConfig config = multimodalChatConfig;
        // The config check runs before the init check, so an unconfigured call logs the
        // configuration error even before init.
        if (config == null) {
            LogUtil.error(TAG, "Multimodal chat is not configured");
            return;
        }
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        LogUtil.info(TAG, "Starting multimodal chat: model=" + config.getModelName());
        Intent intent = new Intent(mContext, MultimodalAIChatActivity.class);
        startWithProxy(intent);
    }

    /**
     * 启动 AI 记录总结
     */
    public void startRecordSummary() {
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        Intent intent = new Intent(this.mContext, RecordListActivity.class);
        startWithProxy(intent);
    }

    /**
     * 启动 AI H5页面
     */
    public void startAiH5Page() {
        // Authorization goes through an AuthHub callback instead of AuthProxyActivity. Success
        // opens the H5 page through AppUtil, and failure is only logged at debug level.
        AuthHub.getInstance().startWithCallback(mContext, new AuthHub.Callback() {

            @Override
            public void onSuccess() {
                AppUtil.jumpDeepSeekPage(mContext);
            }

            @Override
            public void onFail() {
                LogUtil.debug(TAG, "startAiH5Page fail");
            }
        });
    }

    /**
     * 启动 H5 页面
     */
    public void startHongEnPage() {
        // Returns silently when this page is not supported. It also returns when the page is
        // already the current activity, so a second copy is not stacked on top.
        if (!SettingsManager.getInstance().isSupportHongEn()) {
            return;
        }
        if (ActivityManager.getInstance().getCurrentActivity() instanceof HongEnWebActivity) {
            LogUtil.debug(TAG, "startHongEnPage already");
            return;
        }
        LogUtil.debug(TAG, "startHongEnPage");
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        Intent intent = new Intent(this.mContext, HongEnWebActivity.class);
        startWithProxy(intent);
    }

    /**
     * 启动 通话监听
     */
    public void startCallTranslation() {
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        Intent intent = new Intent(this.mContext, CallTranslationActivity.class);
        startWithProxy(intent);
    }

    /**
     * AI图片理解（内部使用）
     */
    private void launchAIImageUnderstanding(byte[] data) {
        // Uses the same device and login gates as startAIHome, but on success starts the image
        // screen directly with the bytes and skips the proxy. The forced-login branch opens
        // LoginActivity with no target, so the image is not passed on in that case.
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        if (StringUtil.isNullOrEmpty(getDeviceId())) {
            if (!SettingsManager.getInstance().isForceUseEarphone() ||
                    !SettingsManager.getInstance().isAutoUpdateDeviceInfo()) {
                LogUtil.error(TAG, "deviceId is null");
                return;
            }
        }
        if (!LoginManager.getInstance().isLogin() && SettingsManager.getInstance().isEnableUserModule()) {
            // 需要登录
            if (SettingsManager.getInstance().isForceLogin()) {
                // 强制登录进Activity
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(loginIntent);
                return;
            }
        }
        AIImageUnderstandingActivity.start(mContext, data);
    }

    /**
     * AI 图片理解 外部调用 是否过鉴权，都直接跳转
     */
    public void startAIImageUnderstanding(byte[] data) {
        // Null and zero-length arrays are rejected before any gate runs, so the image screen is
        // never opened without data.
        if (data == null || data.length == 0) {
            LogUtil.error(TAG, "imgBytes is null");
            return;
        }
        launchAIImageUnderstanding(data);
    }

    /**
     * AI 图片理解 外部调用 是否过鉴权，都直接跳转
     */
    public void startAIImageUnderstanding(File file) {
        // The whole file is read into memory first. A null result covers a null file, a missing
        // file, a directory and a read error. An empty file gives a zero-length array and is
        // rejected too. The bytes then go through the byte-array overload, which checks them
        // again.
        byte[] data = readImageBytes(file);
        if (data == null || data.length == 0) {
            LogUtil.error(TAG, "file bytes is null");
            return;
        }
        startAIImageUnderstanding(data);
    }

    // 读取图片文件成byte[]
    private byte[] readImageBytes(File file) {
        // Returns null instead of throwing on every failure, and each cause is logged with its own
        // message.
        if (file == null) {
            LogUtil.error(TAG, "file is null");
            return null;
        }
        // Directories and other non-regular paths are refused here before any stream is opened.
        if (!file.exists() || !file.isFile()) {
            LogUtil.error(TAG, "file not exist:" + file.getAbsolutePath());
            return null;
        }
        // Try-with-resources closes both streams on success and on failure.
        try (FileInputStream fis = new FileInputStream(file);
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // The file is copied in 4096-byte chunks. A 10000-byte file typically takes reads of
            // 4096, 4096 and 1808 bytes, followed by -1.
            byte[] buffer = new byte[4096];
            int len;
            // read may return fewer bytes than the buffer holds, so only the first len bytes of
            // each chunk are written.
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            // The result is sized to exactly the bytes written, not to a multiple of the buffer.
            return baos.toByteArray();
        } catch (IOException e) {
            // Any IOException, whether from opening, reading or closing, ends in this null return.
            LogUtil.error(TAG, "readImageBytes error:" + e);
            return null;
        }
    }

    /**
     * 设置首页是否显示返回按钮
     *
     * @param showHomeBack 是否显示
     */
    public FeatureAi setShowHomeBack(boolean showHomeBack) {
        SettingsManager.getInstance().setShowHomeBack(showHomeBack);
        return this;
    }

    /**
     * 设置 AI 对话翻译是否自动切换输出语言
     *
     * @param convTranAutoChangeOutput 是否自动切换
     */
    public FeatureAi setConvTranAutoChangeOutput(boolean convTranAutoChangeOutput) {
        SettingsManager.getInstance().setConvTranAutoChange(convTranAutoChangeOutput);
        return this;
    }

    /**
     * 设置语言对应的隐私策略链接
     *
     * @param lang 语言
     * @param url  对应语言的隐私策略链接
     */
    public FeatureAi addPolicyUrl(String lang, String url) {
        SettingsManager.getInstance().addPolicyUrl(lang, url);
        return this;
    }

    /**
     * 设置语言对应的深色隐私策略链接
     *
     * @param lang 语言
     * @param url  对应语言的隐私策略链接
     */
    public FeatureAi addDarkPolicyUrl(String lang, String url) {
        SettingsManager.getInstance().addDarkPolicyUrl(lang, url);
        return this;
    }

    /**
     * 设置语言对应的用户协议链接
     *
     * @param lang 语言
     * @param url  对应语言的用户协议链接
     */
    public FeatureAi addAgreementUrl(String lang, String url) {
        SettingsManager.getInstance().addAgreementUrl(lang, url);
        return this;
    }

    /**
     * 设置语言对应的深色用户协议链接
     *
     * @param lang 语言
     * @param url  对应语言的用户协议链接
     */
    public FeatureAi addDarkAgreementUrl(String lang, String url) {
        SettingsManager.getInstance().addDarkAgreementUrl(lang, url);
        return this;
    }

    /**
     * 设置是否启用用户模块
     *
     * @param isEnable 是否启用
     */
    public FeatureAi enableUserModule(boolean isEnable) {
        SettingsManager.getInstance().setEnableUserModule(isEnable);
        return this;
    }

    /**
     * 设置是否强制登录
     *
     * @param isForceLogin 是否强制登录
     */
    public FeatureAi setForceLogin(boolean isForceLogin) {
        SettingsManager.getInstance().setForceLogin(isForceLogin);
        return this;
    }

    /**
     * 设置是否显示应用内隐私政策
     *
     * @param isShow 是否显示
     */
    public FeatureAi setShowPolicyAndAgreement(boolean isShow) {
        SettingsManager.getInstance().setShowPolicyAndAgreement(isShow);
        return this;
    }

    /**
     * 设置强制使用耳机录音
     * <p>
     * 如果强制使用耳机录音，请使用OpenInterface主动上传录音赋能、录音数据
     * </p>
     *
     * @param isForce 是否强制使用耳机录音
     */
    public FeatureAi setForceUseEarphone(boolean isForce) {
        SettingsManager.getInstance().setForceUseEarphone(isForce);
        return this;
    }

    /**
     * 设置录音策略
     *
     * @param recordingStrategy 录音策略
     */
    public FeatureAi setRecordingStrategy(int recordingStrategy) {
        SettingsManager.getInstance().setRecordingStrategy(recordingStrategy);
        return this;
    }

    /**
     * 设置是否显示联系我们
     *
     * @param isShow 是否显示
     */
    public FeatureAi setShowContactUs(boolean isShow) {
        SettingsManager.getInstance().setShowContactUs(isShow);
        return this;
    }

    /**
     * 设置联系我们邮箱
     *
     * @param email 邮箱
     */
    public FeatureAi setContactUsEmail(String email) {
        SettingsManager.getInstance().setContactUsEmail(email);
        return this;
    }

    public FeatureAi setAuthType(int authType) {
        // Every call also sets the hub's feature type to 0 before applying the auth type, through
        // the chained return of setFeatureType.
        AuthHub.getInstance().setFeatureType(0).setAuthType(authType);
        return this;
    }

    public FeatureAi setDeviceAuthInfo(String authBid, String authPid, String authLicense) {
        AuthHub.getInstance().setAuthInfo(authBid, authPid, authLicense);
        return this;
    }

    public FeatureAi setDevicePayInfo(String deviceCid, String deviceBid, String devicePid, String deviceName) {
        // All four device fields are replaced together, including the name. Compare
        // setDeviceModel, which keeps the current name.
        AuthHub.getInstance().setDeviceParams(deviceCid, deviceBid, devicePid, deviceName);
        return this;
    }

    /**
     * 授权码，可注入系统字段
     *
     * @param deviceLicense 授权码
     */
    public FeatureAi setDeviceLicense(String deviceLicense) {
        AuthHub.getInstance().setDeviceLicense(deviceLicense);
        return this;
    }

    /**
     * 微信appId和秘钥
     *
     * @param wechatAppId     微信appId
     * @param wechatAppSecret 微信秘钥
     */
    public FeatureAi setWeChatParam(String wechatAppId, String wechatAppSecret) {
        // Both values are stored separately in SettingsManager, and a call always overwrites both.
        SettingsManager.getInstance().setWeChatAppId(wechatAppId);
        SettingsManager.getInstance().setWeChatAppSecret(wechatAppSecret);
        return this;
    }

    /**
     * 已鉴权设备高级功能相关协议
     *
     * @param language 语言
     * @param url      对应语言的用户协议链接
     */
    public FeatureAi addActiveAgreementUrl(String language, String url) {
        SettingsManager.getInstance().addActiveAgreementUrl(language, url);
        return this;
    }

    /**
     * 自动更新设备信息
     */
    public FeatureAi setAutoUpdateDeviceInfo(boolean autoUpdateDeviceInfo) {
        SettingsManager.getInstance().setAutoUpdateDeviceInfo(autoUpdateDeviceInfo);
        return this;
    }

    /**
     * 是否显示 DeepSeek 活动入口
     *
     * @param showDeepSeek 是否显示 DeepSeek 活动入口
     */
    public FeatureAi setShowDeepSeek(boolean showDeepSeek) {
        SettingsManager.getInstance().setShowDeepSeek(showDeepSeek);
        return this;
    }

    /**
     * 是否开启 通过Mac添加到licenseKey列表
     *
     * @param enableMacToLicense 是否开启 通过Mac添加到licenseKey列表
     */
    public FeatureAi setEnableMacToLicense(boolean enableMacToLicense) {
        SettingsManager.getInstance().setEnableMacToLicense(enableMacToLicense);
        return this;
    }

    /**
     * 是否显示App版本号
     *
     * @param showVersion 是否显示版本号
     */
    public FeatureAi setShowVersion(boolean showVersion) {
        SettingsManager.getInstance().setShowVersion(showVersion);
        return this;
    }

    public FeatureAi setShowRecordSummary(boolean showRecordSummary) {
        SettingsManager.getInstance().setShowRecordSummary(showRecordSummary);
        return this;
    }

    /**
     * DeepSeek 的链接地址
     *
     * @param host    主机地址
     * @param channel 渠道
     */
    public FeatureAi setDeepSeekParam(String host, String channel) {
        // Builds a template with four %s slots that getDeepSeekUrl later fills in this order: user
        // id, time, sign, language. Host and channel are joined as given, with no encoding.
        String link = host + "/h6/#/?channel=" + channel + "&userId=%s&time=%s&sign=%s&lang=%s";
        SettingsManager.getInstance().setDeepSeekLink(link);
        return this;
    }

    /**
     * 是否海外版本
     *
     * @param isOversea 是否海外版本
     */
    public FeatureAi setOversea(boolean isOversea) {
        SettingsManager.getInstance().setOversea(isOversea);
        return this;
    }

    /**
     * 设置 是否使用UM统计分析
     *
     * @param isUseUmReport 是否使用
     */
    public FeatureAi setUseUmReport(boolean isUseUmReport) {
        // Reporting options live in DataReportManager, and init does not touch them.
        DataReportManager.getInstance().setUseUmReport(isUseUmReport);
        return this;
    }

    /**
     * 设置 UM统计分析-UMAppKey
     *
     * @param umAppKey UMAppKey
     */
    public FeatureAi setUmAppKey(String umAppKey) {
        DataReportManager.getInstance().setUmAppKey(umAppKey);
        return this;
    }

    /**
     * 初始化 数据上报管理器
     *
     * @param context 上下文
     */
    public void initDataReportManager(Context context) {
        // Kept separate from init, so data reporting is set up only when the host calls this
        // method.
        DataReportManager.getInstance().init(context);
    }

    /**
     * 是否显示 自由对话
     */
    public FeatureAi setShowFreeTalk(boolean showFreeTalk) {
        SettingsManager.getInstance().setShowFreeTalk(showFreeTalk);
        return this;
    }

    /**
     * 是否启用 AI国际化
     */
    public FeatureAi setEnableOversea(boolean enableOversea) {
        SettingsManager.getInstance().setEnableOversea(enableOversea);
        return this;
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        // Finishing is delegated to ActivityManager, the same manager startHongEnPage asks for the
        // current activity.
        ActivityManager.getInstance().finishAll();
    }

    /**
     * 是否启用 语音助手
     */
    public FeatureAi setEnableVoiceAssistant(boolean enableVoiceAssistant) {
        SettingsManager.getInstance().setEnableVoiceAssistant(enableVoiceAssistant);
        return this;
    }

    /**
     * 设置 授权码限制列表
     */
    public FeatureAi setAuthCodeLimitList(List<AuthCodeLimit> authCodeLimitList) {
        SettingsManager.getInstance().setAuthCodeLimitList(authCodeLimitList);
        return this;
    }

    /**
     * 是否显示 语言选择
     */
    public FeatureAi setShowLanguageSelect(boolean showLanguageSelect) {
        SettingsManager.getInstance().setShowLanguageSelect(showLanguageSelect);
        return this;
    }

    /**
     * 是否显示 重新扫描
     */
    public FeatureAi setEnableReScan(boolean enableReScan) {
        SettingsManager.getInstance().setEnableShowReScan(enableReScan);
        return this;
    }

    /**
     * 设置 设备型号
     *
     * @param deviceCid 设备Cid
     * @param deviceBid 设备Bid
     * @param devicePid 设备Pid
     */
    public FeatureAi setDeviceModel(String deviceCid, String deviceBid, String devicePid) {
        AuthHub instance = AuthHub.getInstance();
        // Only the three ids change. The name is read back from AuthHub and passed through, so
        // whatever name is currently stored survives.
        instance.setDeviceParams(deviceCid, deviceBid, devicePid, instance.getDeviceName());
        return this;
    }

    /**
     * 设置 是否启用 通话监听
     */
    public FeatureAi setEnableCallTranslation(boolean enableCallTranslation) {
        SettingsManager.getInstance().setEnableCallTranslation(enableCallTranslation);
        return this;
    }

    /**
     * 设置 设备类型
     *
     * @param deviceType 设备类型
     */
    public FeatureAi setDeviceType(int deviceType) {
        SettingsManager.getInstance().setDeviceType(deviceType);
        return this;
    }

    /**
     * 设置 是否显示用户反馈
     *
     * @param showFeedback 是否显示用户反馈
     */
    public FeatureAi setShowFeedback(boolean showFeedback) {
        SettingsManager.getInstance().setShowFeedback(showFeedback);
        return this;
    }

    /**
     * 是否显示主题选择
     *
     * @param showThemeSelect 是否显示主题选择
     */
    public FeatureAi isShowThemeSelect(boolean showThemeSelect) {
        SettingsManager.getInstance().setShowThemeSelect(showThemeSelect);
        return this;
    }

    /**
     * 是否显示跟记
     *
     * @param showCallChat 是否显示跟记
     */
    public FeatureAi isShowCallChat(boolean showCallChat) {
        SettingsManager.getInstance().setShowCallChat(showCallChat);
        return this;
    }

    /**
     * 清空指定设备鉴权信息
     *
     * @param deviceId 设备ID
     */
    public void clearAuthInfo(String deviceId) {
        // Clears the entry for the given id in AuthHub. Neither the local deviceId field nor the
        // id returned by getDeviceId is changed.
        AuthHub.getInstance().clearAuthInfo(deviceId);
    }

    /**
     * 是否显示中国移动云
     *
     * @param show 是否显示中国移动云
     */
    public FeatureAi setShowChinaMobileAi(boolean show) {
        SettingsManager.getInstance().setShowChinaMobileAi(show);
        return this;
    }

    /**
     * 设置中国移动云配置
     *
     * @param config 中国移动云配置
     */
    public FeatureAi setChinaMobileAiConfig(ChinaMobileAiConfig config) {
        ChinaMobileAiManager.getInstance().setConfig(config);
        return this;
    }

    /**
     * 是否使用科大迅飞的API
     *
     * @param useIflyApi 是否使用科大迅飞的API
     */
    public FeatureAi setUseIflyApi(boolean useIflyApi) {
        SettingsManager.getInstance().setUseIflyApi(useIflyApi);
        return this;
    }

    /**
     * 设置 是否启用 卡片录音 实时转写
     */
    public FeatureAi setEnableCardRecordRealTimeTranscription(boolean enable) {
        SettingsManager.getInstance().setEnableCardRecordRealTimeTranscription(enable);
        return this;
    }

    /**
     * 设置 是否启用 通话录音 实时转写
     */
    public FeatureAi setEnableCallRecordRealTimeTranscription(boolean enable) {
        SettingsManager.getInstance().setEnableCallRecordRealTimeTranscription(enable);
        return this;
    }

    /**
     * 设置 通话录音 其他声道增益
     */
    public FeatureAi setCallRecordOtherChannelGain(float gain) {
        SettingsManager.getInstance().setCallRecordOtherChannelGain(gain);
        return this;
    }

    /**
     * 设置 是否显示自定义录音功能
     */
    public FeatureAi setShowDiscovery(boolean showDiscovery) {
        SettingsManager.getInstance().setShowDiscover(showDiscovery);
        return this;
    }

    /**
     * 是否显示关于
     */
    public FeatureAi setShowAbout(boolean showAbout) {
        SettingsManager.getInstance().setShowAbout(showAbout);
        return this;
    }

    /**
     * 获取DeepSeek的URL，根据当前暗色状态自动适配
     *
     * @param userId 用户ID
     * @return H5页面构建的URL
     */
    public String getDeepSeekUrl(String userId) {
        // Uses the context registered in init through ContextUtil. Before init there is none, and
        // an empty string is returned instead of a URL.
        Context context = ContextUtil.getAppContext();
        if (context == null) {
            LogUtil.error(TAG, "getDeepSeekUrl context is null");
            return "";
        }
        boolean isDarkMode = ThemeUtil.isDarkMode(context);
        return getDeepSeekUrl(userId, isDarkMode);
    }

    /**
     * 获取DeepSeek的URL
     *
     * @param userId    用户ID
     * @param darkMode  true为暗色，false为亮色
     * @return H5页面构建的URL
     */
    public String getDeepSeekUrl(String userId, boolean darkMode) {
        // The caller's id is replaced by the logged-in account id when there is one. The timestamp
        // is in whole seconds. The sign is an HMAC-SHA1 over the key constant followed by that
        // timestamp, keyed by the same constant. The template from setDeepSeekParam is then filled
        // and a theme parameter appended.
        userId = getParsedUserId(userId);
        String lang = CommonApi.getLang();
        // Integer division truncates, so 12345678 ms becomes "12345".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String shaTag = "YOUR_DEEPSEEK_SIGN_KEY";
        // The signed message is the constant with the seconds string appended, so the sign changes
        // once per second.
        String signTmp = shaTag + time;
        String sign = SecretUtil.genHmacSha1(signTmp, shaTag);
        // Argument order must match the template slots: userId, time, sign, lang.
        String link = String.format(SettingsManager.getInstance().getDeepSeekLink(), userId, time, sign, lang);
        // The theme is appended after formatting, so the template itself needs no slot for it.
        return link + "&" + (darkMode ? "theme=dark" : "theme=light");
    }

    /**
     * 外部设置位置经纬度
     *
     * @param latitude  纬度，范围 -90..90
     * @param longitude 经度，范围 -180..180
     * @return this，便于链式调用
     */
    public FeatureAi setLocation(double latitude, double longitude) {
        // The coordinates are stored as given; the ranges in the comment above are not checked
        // here.
        SettingsManager.getInstance().setSimpleLocation(new SimpleLocation(latitude, longitude));
        return this;
    }

    /**
     * 是否支持该 H5 页面
     *
     * @param isSupportHongEn 是否支持
     */
    public FeatureAi setSupportHongEn(boolean isSupportHongEn) {
        SettingsManager.getInstance().setSupportHongEn(isSupportHongEn);
        return this;
    }

    /**
     * 获取解析后的用户ID
     * @param userId 原始用户ID
     * @return 解析后的用户ID
     */
    private static String getParsedUserId(String userId) {
        // 替换成登录账号，默认规则：用户名（userName）-> 邮箱(email) -> 微信号openId -> uuid
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        // The account id is used only when the user is logged in and user info exists. Otherwise
        // the argument is returned unchanged, possibly null. When this branch runs, the caller's
        // id is always discarded. For example, an empty userName and email with openId "o1" gives
        // "o1", and all four empty gives "".
        if (LoginManager.getInstance().isLogin() && userInfo != null) {
            userId = userInfo.getUserName();
            // "1  用户名（userName）"
            String email = userInfo.getEmail();
            String openId = userInfo.getOpenId();
            String uuid = userInfo.getUuid();
            if (StringUtil.isNullOrEmpty(userId)) {
                // "2 邮箱(email)"
                if (!StringUtil.isNullOrEmpty(email)) {
                    userId = email;
                } else if (!StringUtil.isNullOrEmpty(openId)) {
                    // "3 微信号openId"
                    userId = openId;
                } else if (!StringUtil.isNullOrEmpty(uuid)) {
                    // "4 uuid"
                    userId = uuid;
                } else {
                    // "5 默认"
                    userId = "";
                }
            }
        }
        return userId;
    }

    /**
     * 是否显示视频翻译
     *
     * @param showVideoTranslation 是否显示视频翻译
     */
    public FeatureAi setShowVideoTranslation(boolean showVideoTranslation) {
        SettingsManager.getInstance().setShowVideoTranslation(showVideoTranslation);
        return this;
    }

    /**
     * 启动 AI 设置
     */
    public void startAiSetting() {
        // Applies the device-id gate but no login gate, and opens the settings screen directly
        // without the proxy.
        if (mContext == null) {
            LogUtil.error(TAG, "Not init");
            return;
        }
        if (StringUtil.isNullOrEmpty(getDeviceId())) {
            if (!SettingsManager.getInstance().isForceUseEarphone() ||
                    !SettingsManager.getInstance().isAutoUpdateDeviceInfo()) {
                LogUtil.error(TAG, "deviceId is null");
                return;
            }
        }

        Intent intent = new Intent(mContext, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The settings screen receives this flag only on this path, so any other way of opening it
        // carries no such extra.
        intent.putExtra("is_external_invocation", true); // 标记为外部调用
        mContext.startActivity(intent);
    }

    /**
     * 应用主题模式设置
     * 根据SettingsManager中保存的主题模式设置应用主题
     */
    private void applyThemeMode() {
        // Runs only from init, and only when theme selection is shown. Any stored value outside 0
        // to 2 takes the last branch, so an unknown value such as 7 behaves exactly like 0.
        int themeMode = SettingsManager.getInstance().getThemeMode(); // 获取主题模式值（0=跟随系统, 1=白天, 2=黑夜）

        if (themeMode == 0) {
            // 跟随系统
            ThemeUtil.changeNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM); // 使用系统默认
        } else if (themeMode == 1) {
            // 白天模式
            ThemeUtil.changeNightMode(AppCompatDelegate.MODE_NIGHT_NO); // 使用白天模式
        } else if (themeMode == 2) {
            // 黑夜模式
            ThemeUtil.changeNightMode(AppCompatDelegate.MODE_NIGHT_YES); // 使用黑夜模式
        } else {
            // 默认或未知值，使用跟随系统
            ThemeUtil.changeNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM); // 默认使用系统默认
        }
    }

}
