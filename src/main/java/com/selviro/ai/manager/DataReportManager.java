/*
 * Sends usage analytics events for the app's features through the Umeng SDK. A single shared
 * instance holds the reporting switch, the app key and a Context. Callers set the switch and key,
 * then call init, which stores the Context and starts the SDK. Each report method returns at once
 * when the switch is off. Otherwise it reads the translation provider flag, and for some features
 * the UI mode, from SettingsManager, builds an event id from a base name plus suffixes, and sends
 * one map holding either a count of 1 or a duration.
 */
package com.selviro.ai.manager;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps its configuration in plain fields with no synchronization. initUm reads the switch and key
 * only at the moment it runs, so set both before calling init. Changing them later does not
 * restart the SDK, although the switch still gates every later report.
 */
public class DataReportManager {

    /**
     * The holder class defers building the instance until getInstance first touches it, and JVM
     * class initialization runs that construction once, even when the first calls are concurrent.
     */
    private static final class SingleTon {
        public final static DataReportManager instance = new DataReportManager();
    }

    /**
     * Stays null until init runs. Every report method passes this field to MobclickAgent as it is.
     */
    private Context context;

    /**
     * Defaults to false, so nothing is initialized or reported until setUseUmReport(true) is
     * called.
     */
    private boolean isUseUmReport;

    public boolean isUseUmReport() {
        return isUseUmReport;
    }

    /**
     * A change made after init still turns all later reports on or off, because each report method
     * checks this field. initUm is not rerun.
     */
    public void setUseUmReport(boolean useUmReport) {
        isUseUmReport = useUmReport;
    }

    /**
     * Read only by initUm. When StringUtil.isNullOrEmpty accepts the key, SDK setup is skipped.
     */
    private String umAppKey;

    public String getUmAppKey() {
        return umAppKey;
    }

    public void setUmAppKey(String umAppKey) {
        this.umAppKey = umAppKey;
    }

    /**
     * Private, so the only instance is the one the holder builds.
     */
    private DataReportManager() {
    }

    public static DataReportManager getInstance() {
        return DataReportManager.SingleTon.instance;
    }

    /**
     * The context is stored before initUm runs, so report methods have it even when the switch or
     * key check makes initUm return early.
     */
    public void init(Context context) {
        this.context = context;
        initUm(context);
    }

    /**
     * Public, so it can be called on its own with another context. That path starts the SDK with
     * the argument but leaves the stored context field unchanged.
     */
    public void initUm(Context context) {
        // With reporting off, the SDK is never configured here, and enabling it later requires
        // calling initUm again.
        if (!isUseUmReport) {
            return;
        }

        if (StringUtil.isNullOrEmpty(umAppKey)) {
            return;
        }

        // 友盟设置
        UMConfigure.preInit(context, umAppKey, "Umeng");
        // preInit runs before init with the same key and channel name. Both calls use the argument
        // context, not the field.
        UMConfigure.init(context, umAppKey, "Umeng", 1, "");
    }

    /**
     * 实时文本翻译——进入
     */
    public void reportTextTranslationEnter() {
        // Every report method opens with this gate. It checks only the switch, not whether initUm
        // got past its key check.
        if (!isUseUmReport) {
            return;
        }

        // Settings are read on each call, so switching the provider changes the id of the very
        // next event without any restart.
        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();
        // The UI mode is read on every call but only affects the id when the provider flag is
        // true.
        int uiMode = SettingsManager.getInstance().getUiMode();

        Map<String, Object> params = new HashMap<>();
        // Autoboxed to Integer. Each call reports exactly one occurrence, and any totals are built
        // on the analytics side.
        params.put("count", 1);

        String eventId = "text_translation_enter";

        // Example: provider flag true with uiMode 1 gives
        // "text_translation_enter_microsoft_simple". uiMode 0 or any negative value gives
        // "text_translation_enter_microsoft". With the flag false, the base id is kept whatever
        // the mode.
        if(microsoft){
            eventId = uiMode > 0 ? "text_translation_enter_microsoft_simple" : "text_translation_enter_microsoft";
        }
        // Sent with the context field set by init, not with a context supplied by the caller.
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 实时文本翻译——使用
     */
    public void reportTextTranslationUse() {
        if (!isUseUmReport) {
            return;
        }

        // Uses the same provider and mode lookups as the enter event. An enter and a use in one
        // session therefore fall into matching id families unless settings change between them.
        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();
        int uiMode = SettingsManager.getInstance().getUiMode();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "text_translation_use";

        // Provider flag true with uiMode 3 yields "text_translation_use_microsoft_simple". Any
        // uiMode above zero picks the simple variant.
        if(microsoft){
            eventId = uiMode > 0 ? "text_translation_use_microsoft_simple" : "text_translation_use_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 同声传译——进入
     */
    public void reportSimultaneousTranslationEnter() {
        if (!isUseUmReport) {
            return;
        }

        // Unlike text translation, this feature reads no UI mode, so it has only two possible ids.
        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "simultaneous_translation_enter";

        if(microsoft){
            // Flag true gives "simultaneous_translation_enter_microsoft"; flag false keeps the
            // base id.
            eventId = "simultaneous_translation_enter_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 同声传译——使用
     */
    public void reportSimultaneousTranslationUse() {
        if (!isUseUmReport) {
            return;
        }

        // Uses the same two-way provider choice as the enter event, with no UI mode split.
        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "simultaneous_translation_use";

        if(microsoft){
            eventId = "simultaneous_translation_use_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 同声传译——时长
     */
    public void reportSimultaneousTranslationDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        // The caller's value goes in unchanged under "duration" as a boxed Long. Zero or negative
        // values are not filtered, and the unit is whatever the caller measured.
        params.put("duration", duration);

        String eventId = "simultaneous_translation_duration";

        if(microsoft){
            // The provider flag is read when the duration is reported, not when the session began.
            // A provider change during the session therefore files the whole duration under the
            // new id.
            eventId = "simultaneous_translation_duration_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 视频翻译——进入
     */
    public void reportVideoTranslationEnter() {
        if (!isUseUmReport) {
            return;
        }

        // This feature has only the provider split, so the UI mode never changes its id.
        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "video_translation_enter";

        if(microsoft){
            eventId = "video_translation_enter_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 视频翻译——使用
     */
    public void reportVideoTranslationUse() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "video_translation_use";

        if(microsoft){
            // Matches the enter event's two-way choice, so enter and use counts for one provider
            // line up.
            eventId = "video_translation_use_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 视频翻译——时长
     */
    public void reportVideoTranslationDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        // Same pass-through rule as the other duration events: no range check and no unit
        // conversion.
        params.put("duration", duration);

        String eventId = "video_translation_duration";

        if(microsoft){
            eventId = "video_translation_duration_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * AI聊天——进入
     */
    public void reportAiChatEnter() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();
        // This feature reads the UI mode like text translation. Flag true with uiMode 0 gives
        // "ai_chat_enter_microsoft".
        int uiMode = SettingsManager.getInstance().getUiMode();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "ai_chat_enter";

        if(microsoft){
            eventId = uiMode > 0 ? "ai_chat_enter_microsoft_simple" : "ai_chat_enter_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * AI聊天——使用
     */
    public void reportAiChatUse() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();
        int uiMode = SettingsManager.getInstance().getUiMode();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "ai_chat_use";

        if(microsoft){
            // Flag true with uiMode 2 gives "ai_chat_use_microsoft_simple"; flag false gives
            // "ai_chat_use" for any mode.
            eventId = uiMode > 0 ? "ai_chat_use_microsoft_simple" : "ai_chat_use_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * DeepSeek——进入
     */
    public void reportDeepseekEnter() {
        if (!isUseUmReport) {
            return;
        }

        // Provider flag only. A true flag appends "_microsoft" to "deepseek_enter".
        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "deepseek_enter";

        if(microsoft){
            eventId = "deepseek_enter_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * DeepSeek——使用
     */
    public void reportDeepseekUse() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "deepseek_use";

        // Mirrors the enter event, so both ids change together when the provider flag flips.
        if(microsoft){
            eventId = "deepseek_use_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * AI绘画——进入
     */
    public void reportAiPaintingEnter() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "ai_painting_enter";

        // No UI mode split for painting events; both modes share one id per provider.
        if(microsoft){
            eventId = "ai_painting_enter_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * AI绘画——使用
     */
    public void reportAiPaintingUse() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "ai_painting_use";

        if(microsoft){
            // Flag true gives "ai_painting_use_microsoft".
            eventId = "ai_painting_use_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 录音摘要——进入
     */
    public void reportRecordingSummaryEnter() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        // This entry event is shared by both recording modes. Which mode is used afterwards is
        // recorded by the separate local and realtime use events.
        String eventId = "recording_summary_enter";

        if(microsoft){
            eventId = "recording_summary_enter_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 录音摘要——使用离线
     */
    public void reportRecordingSummaryUseLocal() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "recording_summary_use_local";

        if(microsoft){
            // Local and realtime use are separate event ids rather than a parameter, so each is
            // counted on its own.
            eventId = "recording_summary_use_local_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 录音摘要——使用实时
     */
    public void reportRecordingSummaryUseRealtime() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "recording_summary_use_realtime";

        if(microsoft){
            // Flag true gives "recording_summary_use_realtime_microsoft".
            eventId = "recording_summary_use_realtime_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 设备激活——进入
     */
    public void reportDeviceActivationEnter() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        // The activation screen event uses the same provider suffix as the feature events, though
        // it is not a translation feature itself.
        String eventId = "device_activation_enter";

        if(microsoft){
            eventId = "device_activation_enter_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 激活支付——进入
     */
    public void reportDeviceActivationPaymentEnter() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "device_activation_payment_enter";

        if(microsoft){
            // The payment flow has one event per step (enter, click, success, failure), each split
            // only by the provider flag.
            eventId = "device_activation_payment_enter_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 激活支付——点击
     */
    public void reportDeviceActivationPaymentClick() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "device_activation_payment_click";

        if(microsoft){
            // One count per click. Repeated taps each send a separate event, since nothing here
            // removes duplicates.
            eventId = "device_activation_payment_click_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 激活支付——成功
     */
    public void reportDeviceActivationPaymentSuccess() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "device_activation_payment_success";

        if(microsoft){
            // Success and failure are separate ids rather than one event with a result parameter.
            eventId = "device_activation_payment_success_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 激活支付——失败
     */
    public void reportDeviceActivationPaymentFailure() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "device_activation_payment_failure";

        if(microsoft){
            // Flag true gives "device_activation_payment_failure_microsoft".
            eventId = "device_activation_payment_failure_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * AI翻译——进入
     */
    public void reportAiTranslationEnter() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        // Only an entry event exists for this feature in this class.
        String eventId = "ai_translation_enter";

        if(microsoft){
            eventId = "ai_translation_enter_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 语音聊天——进入
     */
    public void reportChatTranslationEnter() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();
        int uiMode = SettingsManager.getInstance().getUiMode();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "chat_translation_enter";

        if(microsoft){
            // Voice chat reads the UI mode. Flag true with uiMode 1 gives
            // "chat_translation_enter_microsoft_simple".
            eventId = uiMode > 0 ? "chat_translation_enter_microsoft_simple" : "chat_translation_enter_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 语音聊天——使用
     */
    public void reportChatTranslationUse() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();
        int uiMode = SettingsManager.getInstance().getUiMode();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        String eventId = "chat_translation_use";

        if(microsoft){
            // Follows the same three-way choice as the enter event: the base id, the provider id,
            // or the provider id with the simple suffix.
            eventId = uiMode > 0 ? "chat_translation_use_microsoft_simple" : "chat_translation_use_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 语音翻译——进入
     */
    public void reportVoiceTranslationEnter() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        // Provider flag only, unlike voice chat, which also splits by UI mode.
        String eventId = "voice_translation_enter";

        if(microsoft){
            eventId = "voice_translation_enter_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 语音翻译——使用
     */
    public void reportVoiceTranslationUse() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        // Flag true gives "voice_translation_use_microsoft".
        String eventId = "voice_translation_use";

        if(microsoft){
            eventId = "voice_translation_use_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 自由聊天——进入
     */
    public void reportFreeChatEnter() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        // Provider flag only. A true flag appends "_microsoft".
        String eventId = "free_chat_enter";

        if(microsoft){
            eventId = "free_chat_enter_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 自由聊天——使用
     */
    public void reportFreeChatUse() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        // Mirrors the enter event's two-way choice.
        String eventId = "free_chat_use";

        if(microsoft){
            eventId = "free_chat_use_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 自由聊天——时长
     */
    public void reportFreeChatDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("duration", duration);

        String eventId = "free_chat_duration";

        // The duration passes through unchanged, as in the other duration events.
        if(microsoft){
            eventId = "free_chat_duration_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 语音翻译——时长
     */
    public void reportVoiceTranslationDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("duration", duration);

        // No UI mode split, so the durations for both modes share one id per provider.
        String eventId = "voice_translation_duration";

        if(microsoft){
            eventId = "voice_translation_duration_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 语音聊天——时长
     */
    public void reportChatTranslationDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();
        int uiMode = SettingsManager.getInstance().getUiMode();

        Map<String, Object> params = new HashMap<>();
        params.put("duration", duration);

        String eventId = "chat_translation_duration";

        if(microsoft){
            // Among the duration events, only this one reads the UI mode. Flag true with uiMode 1
            // gives "chat_translation_duration_microsoft_simple".
            eventId = uiMode > 0 ? "chat_translation_duration_microsoft_simple" : "chat_translation_duration_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 录音摘要——时长
     */
    public void reportRecordingSummaryDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("duration", duration);

        String eventId = "recording_summary_duration";

        if(microsoft){
            // Filed under the provider read at report time, like every duration event here.
            eventId = "recording_summary_duration_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 通话翻译——进入
     */
    public void reportCallTranslationEnter() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        // Provider flag only. A true flag gives "call_translation_enter_microsoft".
        String eventId = "call_translation_enter";

        if(microsoft){
            eventId = "call_translation_enter_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 通话翻译——使用
     */
    public void reportCallTranslationUse() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        // Mirrors the enter event's two-way choice.
        String eventId = "call_translation_use";

        if(microsoft){
            eventId = "call_translation_use_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 通话翻译——时长
     */
    public void reportCallTranslationDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("duration", duration);

        // The caller's value is sent unchanged under "duration".
        String eventId = "call_translation_duration";

        if(microsoft){
            eventId = "call_translation_duration_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 拍照识别 使用对应的次数
     */
    public void reportImageRecognitionUse() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        // This counts recognition attempts. The success and failure events below count outcomes
        // under their own ids.
        String eventId = "image_recognition_use";

        if(microsoft){
            eventId = "image_recognition_use_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 拍照识别 --成功次数
     */
    public void reportImageRecognitionSuccess() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        // Sent once per successful recognition. The attempt count comes from the use event, not
        // from this one.
        String eventId = "image_recognition_success";

        if(microsoft){
            eventId = "image_recognition_success_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 拍照识别 --识别失败次数
     */
    public void reportImageRecognitionFailure() {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("count", 1);

        // Flag true gives "image_recognition_failure_microsoft".
        String eventId = "image_recognition_failure";

        if(microsoft){
            eventId = "image_recognition_failure_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * AI聊天通话——时长
     */
    public void reportAiChatCallDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }

        boolean microsoft = SettingsManager.getInstance().isUseMsTranslation();

        Map<String, Object> params = new HashMap<>();
        params.put("duration", duration);

        // AI chat enter and use split by UI mode, but this duration event does not, so call
        // durations from both modes share one id per provider.
        String eventId = "ai_chat_call_duration";

        if(microsoft){
            eventId = "ai_chat_call_duration_microsoft";
        }
        MobclickAgent.onEventObject(context, eventId, params);
    }
}
