/*
 * Holds the app's runtime settings in one process-wide instance: feature switches, UI flags,
 * per-language legal-document URLs, and server and translation choices. Most values live only in
 * memory, starting at their field defaults, until a setter changes them. A few setters also write
 * through SpUtil on every call, and loadSp reads those values back. setServerType ties the chosen
 * server to the license type from AuthManager, derives isOversea, persists the result and asks
 * AiService to refresh its config. refreshAiPlatform reads the platform capabilities from
 * AuthManager and derives the translation engine flag, the real-time transcription flags and the
 * server choice from them.
 */
package com.selviro.ai.manager;

import android.text.TextUtils;

import com.selviro.ai.AiService;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.AuthCodeLimit;
import com.selviro.ai.data.SimpleLocation;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SettingsManager {
    public static final String TAG = "SettingsManager";

    // 隐私政策url表
    private final Map<String, String> policyUrlMap = new HashMap<>();
    /**
     * Dark-theme counterpart of policyUrlMap, keyed by the same language strings; filled only by
     * addDarkPolicyUrl and read by getDarkPolicyUrl.
     */
    private final Map<String, String> darkPolicyUrlMap = new HashMap<>();

    // 用户协议url表
    private final Map<String, String> agreementUrlMap = new HashMap<>();
    /**
     * Dark-theme counterpart of agreementUrlMap; filled only by addDarkAgreementUrl and read by
     * getDarkAgreementUrl.
     */
    private final Map<String, String> darkAgreementUrlMap = new HashMap<>();

    // 积极友善用户协议url表
    private final Map<String, String> activeAgreementUrlMap = new HashMap<>();

    // 唤醒关键字
    private String wakeUpKeyWord = "小星小星";
    // 唤醒关键字(本地)
    private String wakeUpKeyWordLocal = "XiaoXing XiaoXing";

    // tts语音播报速度
    private int ttsSpeed;
    // 是否自动语音播报
    private boolean autoBroadcast;
    // 是否启用语音唤醒
    private boolean isVoiceWakeUp;

    // 下位机是否显示homeBack按键
    private boolean isShowHomeBack = true;
    // 对话翻译是否支持手机语言自动变换的功能
    private boolean isConvTranAutoChange = true;
    // lic授权是否启用用户模块（授权码／账号注册登录），如果启用用户模块：登录时会强制验证lic有效期是否过期，如果过期无法登录
    private boolean isEnableUserModule = false;
    // 界面模式，0: 录音笔模式／1: 耳机模式
    private int uiMode = 0;
    // 是否强制登录
    private boolean isForceLogin = true;
    // 设置页面是否显示隐私政策和协议的入口
    private boolean isShowPolicyAndAgreement = false;
    // 是否强制使用耳机（蓝牙耳机）
    private boolean isForceUseEarphone = true;
    // 录音策略
    private int recordingStrategy = 0;
    // 语言地区
    private Locale locale;
    // 简单地理位置
    private SimpleLocation simpleLocation = new SimpleLocation();
    // 是否显示联系我们
    private boolean isShowContactUs = true;
    private String contactUsEmail = "service@vendor.example";
    // 微信app id
    private String weChatAppId;
    // 微信app secret
    private String weChatAppSecret;
    // 是否自动更新硬件信息
    private boolean isAutoUpdateDeviceInfo = false;
    // 是否显示deepseek功能
    private boolean isShowDeepSeek = false;
    // lic授权是否启用相似mac地址
    private boolean isEnableMacToLicense = false;
    // 是否显示版本号
    private boolean isShowVersion = false;
    // 是否显示录音摘要
    private boolean isShowRecordSummary = true;
    // 录音摘要链接
    private String deepSeekLink = "https://ai.vendor.example/h6/#/?channel=original&userId=%s&time=%s&sign=%s&lang=%s";
    // 是否显示口语训练功能
    private boolean isShowFreeTalk = true;
    // 是否启用海外翻译
    private boolean isEnableOversea = true;
    // 是否启用小星语音助手
    private boolean isEnableVoiceAssistant = true;
    // 是否显示小星语音助手
    private boolean isVoiceAssistantShow = true;

    // 授权码限制列表
    private List<AuthCodeLimit> authCodeLimitList = new ArrayList<>();

    // 手动选择服务器类型，0: 自动，1: 大陆服务器，2:海外新加坡服务器,3:海外墨西哥服务器,4:海外爱尔兰服务器,5:海外巴西服务器,6:海外利雅得
    private int serverType;
    // 是否使用海外服务器（由授权类型或服务器类型决定）
    private boolean isOversea = false;
    // 是否显示语言选择，目前只针对耳机模式
    private boolean isShowLanguageSelect = false;
    // 涂鸦蓝牙配网后搜索不到需要显示继续搜索按钮
    private boolean isShowReScan = false;
    // 是否启用通话转写UI
    private boolean isEnableCallTranslation = false;
    // 设备类型
    private int deviceType = 0;
    // 是否显示问题反馈功能
    private boolean isShowFeedback = true;
    // 主题模式，0：跟随系统，1：浅色，2：深色
    private int themeMode = 0;
    // 是否显示主题模式选择入口
    private boolean isShowThemeSelect = false;
    // 是否显示通话转写聊天功能
    private boolean isShowCallChat = true;
    // 是否显示中国移动AI功能
    private boolean isShowChinaMobileAi = false;
    // 是否使用微软翻译引擎
    private boolean useMicrosoftTranslation = false;
    // 上位机转写内录功能是否开启实时转文本
    private boolean enableCardRecordRealTimeTranscription = true;
    // 租赁版转写内录功能是否开启实时转文本
    private boolean enableCallRecordRealTimeTranscription = true;
    // 租赁版转写内录功能另一个声道增益，默认是 1.0倍
    private float callRecordOtherChannelGain = 1.0f;
    // 是否使用iflytek官方直接通话语音转写功能
    private boolean useIflyApi = true;
    // 是否显示发现功能
    private boolean isShowDiscover = false;
    // 是否显示关于
    private boolean isShowAbout = false;
    // 微软tts国内使用的节点，0：北京，1：上海
    private int msServerNode = 0;
    /**
     * Plain in-memory flag with default false; it is never written to SpUtil, so it returns to
     * false when the process restarts.
     */
    private boolean isSupportHongEn = false;
    // 是否显示视频翻译功能（双语视频生成）
    private boolean isShowVideoTranslation = false;

    /**
     * Returns the one shared instance. The holder class below is initialized by the JVM on first
     * access, so the instance is created lazily and only once, even when several threads call this
     * at the same time.
     */
    public static SettingsManager getInstance() {
        return SingleTon.instance;
    }

    private static final class SingleTon {
        public static final SettingsManager instance = new SettingsManager();
    }

    /**
     * Private, so getInstance is the only way to get an instance. Construction does not touch
     * SpUtil, so fields keep their declared defaults until loadSp runs.
     */
    private SettingsManager() {
    }

    /**
     * Restores the persisted settings with these defaults when a key is absent: speed 50, auto
     * broadcast true, assistant shown false, wake-up false, theme 0, node 0.
     */
    public void loadSp() {
        ttsSpeed = SpUtil.getInstance().getInt("tts_voice_speed", 50);
        autoBroadcast = SpUtil.getInstance().getBoolean("auto_broadcast", true);
        // The assignment inside the expression sets isVoiceAssistantShow first. Because &&
        // short-circuits, voice_wake_up is read only when the assistant is shown, so a stored show
        // value of false forces isVoiceWakeUp to false whatever wake-up value is stored.
        isVoiceWakeUp = (isVoiceAssistantShow = SpUtil.getInstance().getBoolean("voice_assistant_show", false)) && SpUtil.getInstance().getBoolean("voice_wake_up", false);
        // Goes through setServerType rather than assigning the field, so the license rules apply
        // and isOversea is derived again. The outcome depends on whatever auth state AuthManager
        // reports at this moment. With isEnableOversea false, the stored value is ignored and
        // serverType keeps its current value.
        setServerType(SpUtil.getInstance().getInt("server_type", Constant.SERVER_TYPE_AUTO));
        themeMode = SpUtil.getInstance().getInt("theme_mode", 0);
        msServerNode = SpUtil.getInstance().getInt("server_node_microsoft", 0);
    }

    public int getTtsSpeed() {
        return ttsSpeed;
    }

    /**
     * Written to storage on every call so loadSp can restore it; no range check is made.
     */
    public void setTtsSpeed(int ttsSpeed) {
        this.ttsSpeed = ttsSpeed;
        SpUtil.getInstance().putInt("tts_voice_speed", ttsSpeed);
    }

    public boolean isAutoBroadcast() {
        return autoBroadcast;
    }

    public void setAutoBroadcast(boolean autoBroadcast) {
        this.autoBroadcast = autoBroadcast;
        SpUtil.getInstance().putBoolean("auto_broadcast", autoBroadcast);
    }

    public boolean isVoiceWakeUp() {
        return isVoiceWakeUp;
    }

    /**
     * Wake-up can be on only while the assistant is shown. For example, isVoiceAssistantShow false
     * with voiceWakeUp true stores false, both in memory and in storage.
     */
    public void setVoiceWakeUp(boolean voiceWakeUp) {
        isVoiceWakeUp = isVoiceAssistantShow && voiceWakeUp;
        SpUtil.getInstance().putBoolean("voice_wake_up", isVoiceWakeUp);
    }

    public String getWakeUpKeyWord() {
        return wakeUpKeyWord;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one keeps the previous keyword. The
     * keyword is kept only in memory and returns to its default after a restart.
     */
    public void setWakeUpKeyWord(String wakeUpKeyWord) {
        if (TextUtils.isEmpty(wakeUpKeyWord)) return;
        this.wakeUpKeyWord = wakeUpKeyWord;
    }

    public String getWakeUpKeyWordLocal() {
        return wakeUpKeyWordLocal;
    }

    /**
     * Same rule as setWakeUpKeyWord: null or empty input keeps the previous local keyword.
     */
    public void setWakeUpKeyWordLocal(String wakeUpKeyWordLocal) {
        if (TextUtils.isEmpty(wakeUpKeyWordLocal)) return;
        this.wakeUpKeyWordLocal = wakeUpKeyWordLocal;
    }

    public boolean isShowHomeBack() {
        return isShowHomeBack;
    }

    public void setShowHomeBack(boolean showHomeBack) {
        isShowHomeBack = showHomeBack;
    }

    public boolean isConvTranAutoChange() {
        return isConvTranAutoChange;
    }

    public void setConvTranAutoChange(boolean convTranAutoChange) {
        isConvTranAutoChange = convTranAutoChange;
    }

    /**
     * The language key must match exactly. A missing key gives "" rather than null, so callers can
     * test the result with isEmpty; the other URL getters below follow the same rule.
     */
    public String getPolicyUrl(String lang) {
        String url = policyUrlMap.get(lang);
        return url == null ? "" : url;
    }

    public String getDarkPolicyUrl(String lang) {
        String url = darkPolicyUrlMap.get(lang);
        return url == null ? "" : url;
    }

    public String getAgreementUrl(String lang) {
        String url = agreementUrlMap.get(lang);
        return url == null ? "" : url;
    }

    public String getDarkAgreementUrl(String lang) {
        String url = darkAgreementUrlMap.get(lang);
        return url == null ? "" : url;
    }

    /**
     * put overwrites any URL already held for the same language. A null url makes the matching
     * getter return "" for that language.
     */
    public void addPolicyUrl(String lang, String url) {
        policyUrlMap.put(lang, url);
    }

    public void addDarkPolicyUrl(String lang, String url) {
        darkPolicyUrlMap.put(lang, url);
    }

    public void addAgreementUrl(String lang, String url) {
        agreementUrlMap.put(lang, url);
    }

    public void addDarkAgreementUrl(String lang, String url) {
        darkAgreementUrlMap.put(lang, url);
    }

    public String getActiveAgreementUrl(String lang) {
        String url = activeAgreementUrlMap.get(lang);
        return url == null ? "" : url;
    }

    public void addActiveAgreementUrl(String lang, String url) {
        activeAgreementUrlMap.put(lang, url);
    }

    public boolean isEnableUserModule() {
        return isEnableUserModule;
    }

    public void setEnableUserModule(boolean enableUserModule) {
        isEnableUserModule = enableUserModule;
    }

    public int getUiMode() {
        return uiMode;
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    public boolean isForceLogin() {
        return isForceLogin;
    }

    public void setForceLogin(boolean forceLogin) {
        isForceLogin = forceLogin;
    }

    public boolean isShowPolicyAndAgreement() {
        return isShowPolicyAndAgreement;
    }

    public void setShowPolicyAndAgreement(boolean showPolicyAndAgreement) {
        isShowPolicyAndAgreement = showPolicyAndAgreement;
    }

    public boolean isForceUseEarphone() {
        return isForceUseEarphone;
    }

    public void setForceUseEarphone(boolean forceUseEarphone) {
        isForceUseEarphone = forceUseEarphone;
    }

    /**
     * True only when recordingStrategy equals 2; any other value, including the default 0, gives
     * false.
     */
    public boolean isEnableBluetoothScoRecording() {
        return recordingStrategy == 2;
    }

    public int getRecordingStrategy() {
        return recordingStrategy;
    }

    /**
     * Any int is accepted as given and is not persisted.
     */
    public void setRecordingStrategy(int recordingStrategy) {
        this.recordingStrategy = recordingStrategy;
    }

    public SimpleLocation getSimpleLocation() {
        return simpleLocation;
    }

    /**
     * Stores the given reference as is, replacing the default SimpleLocation. A null argument is
     * accepted, so getSimpleLocation can return null afterwards.
     */
    public void setSimpleLocation(SimpleLocation simpleLocation) {
        this.simpleLocation = simpleLocation;
    }

    /**
     * Null until setLocale is called; loadSp does not restore it.
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Keeps the locale in memory and also hands it to MultiLanguageUtil.saveLanguageSetting.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
        MultiLanguageUtil.saveLanguageSetting(locale);
    }

    public boolean isShowContactUs() {
        return isShowContactUs;
    }

    public void setShowContactUs(boolean showContactUs) {
        isShowContactUs = showContactUs;
    }

    public String getContactUsEmail() {
        return contactUsEmail;
    }

    /**
     * Null, empty or whitespace-only input is ignored. Otherwise the value is trimmed before it is
     * stored, e.g. " a@b " becomes "a@b".
     */
    public void setContactUsEmail(String contactUsEmail) {
        if (contactUsEmail == null || contactUsEmail.trim().isEmpty()) return;
        this.contactUsEmail = contactUsEmail.trim();
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    public void setWeChatAppSecret(String weChatAppSecret) {
        this.weChatAppSecret = weChatAppSecret;
    }

    public boolean isAutoUpdateDeviceInfo() {
        return isAutoUpdateDeviceInfo;
    }

    public void setAutoUpdateDeviceInfo(boolean autoUpdateDeviceInfo) {
        isAutoUpdateDeviceInfo = autoUpdateDeviceInfo;
    }

    public boolean isShowDeepSeek() {
        return isShowDeepSeek;
    }

    public void setShowDeepSeek(boolean showDeepSeek) {
        isShowDeepSeek = showDeepSeek;
    }

    public boolean isEnableMacToLicense() {
        return isEnableMacToLicense;
    }

    public void setEnableMacToLicense(boolean enableMacToLicense) {
        isEnableMacToLicense = enableMacToLicense;
    }

    public boolean isShowVersion() {
        return isShowVersion;
    }

    public void setShowVersion(boolean showVersion) {
        isShowVersion = showVersion;
    }

    public boolean isShowRecordSummary() {
        return isShowRecordSummary;
    }

    public void setShowRecordSummary(boolean showRecordSummary) {
        isShowRecordSummary = showRecordSummary;
    }

    public String getDeepSeekLink() {
        return deepSeekLink;
    }

    public void setDeepSeekLink(String deepSeekLink) {
        this.deepSeekLink = deepSeekLink;
    }

    public boolean isOversea() {
        return isOversea;
    }

    /**
     * Sets the derived flag directly; a later setServerType call on a licensed device may
     * overwrite it.
     */
    public void setOversea(boolean oversea) {
        isOversea = oversea;
    }

    public boolean isShowFreeTalk() {
        return isShowFreeTalk;
    }

    public void setShowFreeTalk(boolean showFreeTalk) {
        isShowFreeTalk = showFreeTalk;
    }

    public boolean isEnableOversea() {
        return isEnableOversea;
    }

    /**
     * When this is false, setServerType returns at once, so serverType and isOversea stay at their
     * current values, including during loadSp.
     */
    public void setEnableOversea(boolean enableOversea) {
        isEnableOversea = enableOversea;
    }

    public int getServerType() {
        return serverType;
    }

    /**
     * Synchronized, so concurrent calls cannot interleave their field updates with the persisting
     * and the config refresh.
     */
    public synchronized void setServerType(int serverType) {
        if (!isEnableOversea) {
            return;
        }
        // Without a license, the requested value is stored and persisted exactly as given.
        // isOversea is left unchanged and AiService is not asked to update.
        if (!AuthManager.getInstance().isAuth()) {
            this.serverType = serverType;
            SpUtil.getInstance().putInt("server_type", this.serverType);
            return;
        }
        // A licensed device's choice is bounded by its license type: a China license forces the
        // China server, an oversea license forces SG, and only an all-region license honours the
        // argument.
        int licenseType = AuthManager.getInstance().getLicenseType();
        if (licenseType == Constant.LICENSE_TYPE_CHINA) {
            isOversea = false;
            this.serverType = Constant.SERVER_TYPE_CHINA;
        } else if (licenseType == Constant.LICENSE_TYPE_OVERSEA) {
            isOversea = true;
            this.serverType = Constant.SERVER_TYPE_SG;
        } else if (licenseType == Constant.LICENSE_TYPE_ALL) {
            this.serverType = serverType;
            // In auto mode, oversea means the region reported by ServiceLocationManager is
            // anything other than China.
            if (this.serverType == Constant.SERVER_TYPE_AUTO) {
                // 自动模式下按讯飞服务器所在区域判断是否海外
                isOversea = ServiceLocationManager.getInstance().getIflyServerType() != Constant.SERVER_TYPE_CHINA;
            } else if (this.serverType == Constant.SERVER_TYPE_CHINA) {
                isOversea = false;
            } else if (this.serverType == Constant.SERVER_TYPE_SG
                    || this.serverType == Constant.SERVER_TYPE_MEXICO
                    || this.serverType == Constant.SERVER_TYPE_IRELAND
                    || this.serverType == Constant.SERVER_TYPE_BRAZIL
                    || this.serverType == Constant.SERVER_TYPE_RIYADH
            ) {
                // A value that matches none of these types is still stored, but isOversea keeps
                // its previous value.
                isOversea = true;
            }
        }
        // Reached in every licensed case, including a license type that matches no branch. In that
        // case serverType and isOversea are unchanged, yet the value is still persisted and the
        // config is still refreshed. Persisting comes first, so the stored value already matches
        // the state AiService is told about.
        SpUtil.getInstance().putInt("server_type", this.serverType);
        AiService.getInstance().updateAiConfig();
    }

    /**
     * Turns auto into a concrete server type: auto and not oversea gives China, auto and oversea
     * gives the type from ServiceLocationManager, and any other stored value is returned
     * unchanged. In auto mode, isOversea was derived from the same manager, so the two agree
     * unless its answer has changed since.
     */
    public int getAdjustServerType() {
        if (serverType == Constant.SERVER_TYPE_AUTO) {
            if (!isOversea) {
                return Constant.SERVER_TYPE_CHINA;
            } else {
                return ServiceLocationManager.getInstance().getIflyServerType();
            }
        }
        return serverType;
    }

    /**
     * Derives the engine flags from the platform capabilities AuthManager reports. It calls
     * setServerType, so for a licensed device it also persists the server type and refreshes the
     * AI config.
     */
    public void refreshAiPlatform() {
        boolean supportIfly = AuthManager.getInstance().isAiPlatformSupportIfly();
        boolean supportMs = AuthManager.getInstance().isAiPlatformSupportMs();
        boolean supportMsOnly = AuthManager.getInstance().isAiPlatformSupportMsOnly();
        // Both real-time transcription flags are switched off exactly when
        // isAiPlatformSupportMsOnly is true, and switched on otherwise.
        setEnableCardRecordRealTimeTranscription(!supportMsOnly);
        setEnableCallRecordRealTimeTranscription(!supportMsOnly);
        // When both engines are supported, useMicrosoftTranslation is set to true. Calling
        // setServerType with the current value reapplies the license rules, so isOversea is
        // derived again without changing the user's choice.
        if (supportIfly && supportMs) {
            useMicrosoftTranslation = true;
            setServerType(getServerType());
        } else if (supportIfly) {
            useMicrosoftTranslation = false;
            setServerType(getServerType());
        } else if (supportMs) {
            useMicrosoftTranslation = true;
        }
    }

    public boolean isEnableVoiceAssistant() {
        return isEnableVoiceAssistant;
    }

    /**
     * Sets isVoiceWakeUp to the same value directly. Unlike setVoiceWakeUp, it skips the
     * isVoiceAssistantShow check and writes nothing to storage.
     */
    public void setEnableVoiceAssistant(boolean enable) {
        this.isEnableVoiceAssistant = enable;
        this.isVoiceWakeUp = enable;
    }

    public boolean isVoiceAssistantShow() {
        return isVoiceAssistantShow;
    }

    /**
     * Persists the visibility. Hiding the assistant also clears wake-up in memory and in storage,
     * so loadSp will not restore an enabled wake-up later.
     */
    public void setVoiceAssistantShow(boolean enabled) {
        this.isVoiceAssistantShow = enabled;
        SpUtil.getInstance().putBoolean("voice_assistant_show", enabled);
        if (!enabled) {
            isVoiceWakeUp = false;
            SpUtil.getInstance().putBoolean("voice_wake_up", false);
        } else isVoiceWakeUp = SpUtil.getInstance().getBoolean("voice_wake_up", MultiLanguageUtil.isChinese());
    }

    /**
     * Returns the held list itself, not a copy, so a caller's changes are seen by later callers.
     */
    public List<AuthCodeLimit> getAuthCodeLimitList() {
        return authCodeLimitList;
    }

    /**
     * Null is ignored and the current list is kept; any other list is stored by reference.
     */
    public void setAuthCodeLimitList(List<AuthCodeLimit> authCodeLimitList) {
        if (authCodeLimitList == null) return;
        this.authCodeLimitList = authCodeLimitList;
    }

    public boolean isShowLanguageSelect() {
        return isShowLanguageSelect;
    }

    public void setShowLanguageSelect(boolean showLanguageSelect) {
        isShowLanguageSelect = showLanguageSelect;
    }

    /**
     * The setter and isShowReScan use different names, but both act on the isShowReScan field.
     */
    public void setEnableShowReScan(boolean enable) {
        this.isShowReScan = enable;
    }

    public boolean isShowReScan() {
        return isShowReScan;
    }

    public boolean isEnableCallTranslation() {
        return isEnableCallTranslation;
    }

    public void setEnableCallTranslation(boolean enableCallTranslation) {
        isEnableCallTranslation = enableCallTranslation;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isShowFeedback() {
        return isShowFeedback;
    }

    public void setShowFeedback(boolean showFeedback) {
        isShowFeedback = showFeedback;
    }

    public int getThemeMode() {
        return themeMode;
    }

    /**
     * Persisted so loadSp restores it. No range check is made, so values outside 0–2 are stored as
     * given.
     */
    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
        SpUtil.getInstance().putInt("theme_mode", themeMode);
    }

    public boolean isShowThemeSelect() {
        return isShowThemeSelect;
    }

    public void setShowThemeSelect(boolean showThemeSelect) {
        isShowThemeSelect = showThemeSelect;
    }

    public boolean isShowCallChat() {
        return isShowCallChat;
    }

    public void setShowCallChat(boolean showCallChat) {
        isShowCallChat = showCallChat;
    }

    public boolean isUseMsTranslation() {
        return useMicrosoftTranslation;
    }

    public void setUseMicrosoftTranslation(boolean useMicrosoftTranslation) {
        this.useMicrosoftTranslation = useMicrosoftTranslation;
    }

    public boolean isEnableCardRecordRealTimeTranscription() {
        return enableCardRecordRealTimeTranscription;
    }

    public void setEnableCardRecordRealTimeTranscription(boolean enable) {
        this.enableCardRecordRealTimeTranscription = enable;
    }

    public boolean isEnableCallRecordRealTimeTranscription() {
        return enableCallRecordRealTimeTranscription;
    }

    public void setEnableCallRecordRealTimeTranscription(boolean enable) {
        this.enableCallRecordRealTimeTranscription = enable;
    }

    public float getCallRecordOtherChannelGain() {
        return this.callRecordOtherChannelGain;
    }

    /**
     * NaN or infinite input falls back to the default 1.0.
     */
    public void setCallRecordOtherChannelGain(float gain) {
        if (Float.isNaN(gain) || Float.isInfinite(gain)) {
            this.callRecordOtherChannelGain = 1.0f;
            return;
        }
        // Clamped to the range 1.0–4.0: 0.5 becomes 1.0, 6.0 becomes 4.0, and 2.5 stays 2.5. The
        // gain can therefore never lower the other channel.
        this.callRecordOtherChannelGain = Math.max(1.0f, Math.min(4.0f, gain));
    }

    public boolean isShowChinaMobileAi() {
        return isShowChinaMobileAi;
    }

    public void setShowChinaMobileAi(boolean showChinaMobileAi) {
        isShowChinaMobileAi = showChinaMobileAi;
    }

    public boolean isUseIflyApi() {
        return useIflyApi;
    }

    public void setUseIflyApi(boolean useIflyApi) {
        this.useIflyApi = useIflyApi;
    }

    public boolean isShowDiscover() {
        return isShowDiscover;
    }

    public void setShowDiscover(boolean showDiscover) {
        isShowDiscover = showDiscover;
    }

    public boolean isShowAbout() {
        return isShowAbout;
    }

    public void setShowAbout(boolean showAbout) {
        isShowAbout = showAbout;
    }

    public int getMsServerNode() {
        return msServerNode;
    }

    /**
     * Persisted under server_node_microsoft so loadSp restores it; no range check is made.
     */
    public void setMsServerNode(int msServerNode) {
        this.msServerNode = msServerNode;
        SpUtil.getInstance().putInt("server_node_microsoft", msServerNode);
    }

    public boolean isSupportHongEn() {
        return isSupportHongEn;
    }

    public void setSupportHongEn(boolean supportHongEn) {
        isSupportHongEn = supportHongEn;
    }

    public boolean isShowVideoTranslation() {
        return isShowVideoTranslation;
    }

    public void setShowVideoTranslation(boolean showVideoTranslation) {
        isShowVideoTranslation = showVideoTranslation;
    }
}
