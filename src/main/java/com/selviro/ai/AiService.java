/*
 * Entry point the host app calls to start the SDK and to drive its background features. init runs
 * the license check through AuthManager, and only on success does it initialise the SDK, refresh
 * platform settings, report success and publish feature flags through a shared LiveData. The other
 * methods start, stop and query the record-card, free-talk and multimodal-chat background
 * services. Most start paths quietly do nothing when there is no application context or a required
 * setting is missing.
 */
package com.selviro.ai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selviro.ai.constant.Constant;
import com.selviro.ai.manager.ActivityManager;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.SDKInitManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.openinterface.IRecordingDevice;
import com.selviro.ai.service.CardRecordBgService;
import com.selviro.ai.service.FreeTalkBgService;
import com.selviro.ai.service.MultimodalAIChatBgService;
import com.selviro.ai.ui.HongEnWebActivity;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

public class AiService {

    private static final String TAG = "AiService";

    /**
     * volatile makes the double-checked lock in getInstance safe, so no thread sees a partly built
     * instance.
     */
    private static volatile AiService instance;
    /**
     * Static, so every observer shares one stream whatever the instance. postValue lets
     * updateAiConfig run off the main thread.
     */
    private static final MutableLiveData<AiConfig> aiConfigLiveData = new MutableLiveData<>();

    public static AiService getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (AiService.class) {
                if (instance == null) {
                    instance = new AiService();
                }
            }
        }
        return instance;
    }

    private AiService() {
    }

    public void init() {
        // With a null callback, the result of the auth flow is only logged.
        init(null);
    }

    /**
     * init SDK：先校验授权，通过后初始化 SDK
     */
    public void init(InitCallback callback) {
        // 校验授权
        AuthManager.getInstance().checkLicenseAndAuth(new AuthManager.IAuthFlowCallback() {

            // Only this branch starts the SDK. onSuccess does not depend on the initSDK completion
            // lambda, which only logs. updateAiConfig runs after refreshAiPlatform has been
            // called.
            @Override
            public void onAuthReady() {
                LogUtil.debug(TAG, "onAuthReady");

                // 初始化 SDK
                SDKInitManager.getInstance().initSDK(() ->
                        LogUtil.debug(TAG, "initSDK onSuccess")
                );

                // 获取最新平台配置
                SettingsManager.getInstance().refreshAiPlatform();

                // 对外回调
                if (callback != null) callback.onSuccess();

                // 通知 UI，更新 AI 功能开关
                updateAiConfig();
            }

            // Each need-auth, need-payment and need-extend branch reports code 1 and passes the
            // branch name as the message. Callers tell them apart by the message text.
            @Override
            public void onNeedAuthCode() {
                LogUtil.debug(TAG, "onNeedAuthCode");
                if (callback != null) callback.onFail(1, "onNeedAuthCode");
            }

            @Override
            public void onNeedPayIfly() {
                LogUtil.debug(TAG, "onNeedPayIfly");
                if (callback != null) callback.onFail(1, "onNeedPayIfly");
            }

            @Override
            public void onNeedPayMs() {
                LogUtil.debug(TAG, "onNeedPayMs");
                if (callback != null) callback.onFail(1, "onNeedPayMs");
            }

            @Override
            public void onNeedExtend() {
                LogUtil.debug(TAG, "onNeedExtend");
                if (callback != null) callback.onFail(1, "onNeedExtend");
            }

            @Override
            public void onAuthFail(int code, String msg) {
                LogUtil.debug(TAG, "onAuthFail code=" + code + " msg=" + msg);
                // Passes the code and message from AuthManager through unchanged.
                if (callback != null) callback.onFail(code, msg);
            }
        });
    }

    public LiveData<AiConfig> getAiConfigLiveData() {
        return aiConfigLiveData;
    }

    /**
     * Builds a fresh snapshot on every call. For example, not oversea, no MS translation and
     * show-DeepSeek on gives both flags true. Turning MS translation on makes both false, and
     * being oversea also makes both false.
     */
    public void updateAiConfig() {
        AiConfig config = new AiConfig();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isSupportDeepSeek = !isOversea
                && SettingsManager.getInstance().isShowDeepSeek()
                && !SettingsManager.getInstance().isUseMsTranslation();
        config.setSupportAiDraw(!isUseMsTranslation && !isOversea);
        config.setSupportDeepSeek(isSupportDeepSeek);
        // Observers get the latest value on the main thread. Several posts made before it
        // dispatches may collapse into the last one.
        aiConfigLiveData.postValue(config);
    }

    /**
     * 启动录音卡服务（仅录音卡设备）
     */
    public void startCardRecordService() {
        Context context = ContextUtil.getAppContext();
        // With no application context, the call is a silent no-op.
        if (context == null) return;

        int deviceType = SettingsManager.getInstance().getDeviceType();
        // Only record-card devices run this service. Any other device type returns without
        // logging.
        if (deviceType != Constant.DEVICE_TYPE_RECORD_CARD) {
            return;
        }
        LogUtil.debug(TAG, "Starting CardRecordService");
        // Android expects a service started this way to call startForeground soon after it starts.
        context.startForegroundService(new Intent(context, CardRecordBgService.class));
    }

    /**
     * 停止录音卡服务
     */
    public void stopCardRecordService() {
        Context context = ContextUtil.getAppContext();
        if (context == null) return;
        LogUtil.debug(TAG, "Stopping CardRecordService");
        // Stops the service with no device-type check, so it still stops the service if the device
        // type changed after it started.
        context.stopService(new Intent(context, CardRecordBgService.class));
    }

    /**
     * 录音卡是否正在录音
     */
    public boolean isCardRecording() {
        return CardRecordBgService.isRecording();
    }

    /**
     * 停止录音卡的录音
     */
    public void stopCardRecording() {
        CardRecordBgService.stopRecord();
    }

    /** 闲聊：开启闲聊服务，需已设置录音设备。 */
    public void startFreeTalkService() {
        Context context = ContextUtil.getAppContext();
        IRecordingDevice recordingDevice = AiOpenInterface.getInstance().getRecordingDevice();
        // Free-talk needs a recording device registered through AiOpenInterface. Without one, the
        // call does nothing.
        if (context == null || recordingDevice == null) return;
        LogUtil.debug(TAG, "Starting FreeTalkBgService");
        FreeTalkBgService.startService();
    }

    /** 停止闲聊服务。 */
    public void stopFreeTalkService() {
        Context context = ContextUtil.getAppContext();
        if (context == null) return;
        LogUtil.debug(TAG, "Stopping FreeTalkBgService");
        context.stopService(new Intent(context, FreeTalkBgService.class));
    }

    /**
     * 启动闲聊
     */
    public void startFreeTalk(){
        Context context = ContextUtil.getAppContext();
        IRecordingDevice recordingDevice = AiOpenInterface.getInstance().getRecordingDevice();
        if (context == null || recordingDevice == null) return;
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        // When the web activity is in front, it handles the switch itself, and any talk already
        // running is stopped first. Otherwise the service starts talking with all-null arguments.
        if (activity instanceof HongEnWebActivity) {
            if (isFreeTalking()) {
                stopFreeTalk();
            }
            ((HongEnWebActivity) activity).evaluateSwitchRecord();
        } else {
            FreeTalkBgService.startFreeTalk(null, null, null);
        }
    }

    /**
     * 停止闲聊
     */
    public void stopFreeTalk() {
        if (ContextUtil.getAppContext() == null) return;
        // Acts only when the free-talk service is live. It stops recording in the web activity
        // before it stops the service's talk.
        if (FreeTalkBgService.isLive()) {
            Activity activity = ActivityManager.getInstance().getCurrentActivity();
            if (activity instanceof HongEnWebActivity) {
                ((HongEnWebActivity) activity).stopRecording();
            }
            if (isFreeTalkServiceLive()) {
                FreeTalkBgService.stopFreeTalk();
            }
        }
    }

    /**
     * 是否正在闲聊
     */
    public boolean isFreeTalking() {
        return FreeTalkBgService.isTalking();
    }

    public boolean isFreeTalkServiceLive() {
        return FreeTalkBgService.isLive();
    }

    /** 全模态对话：开启全模态对话服务。未设置全模态对话配置时不启动 */
    public void startMultimodalAIChatService() {
        Context context = ContextUtil.getAppContext();
        if (context == null) return;
        // Without a multimodal chat config, the service is not started.
        if (FeatureAi.getInstance().getMultimodalChatConfig() == null) {
            return;
        }
        MultimodalAIChatBgService.startService();
    }

    /** 停止全模态对话服务。 */
    public void stopMultimodalAIChatService() {
        // Unlike the start method, this has no context or config guard and always calls through to
        // the service.
        MultimodalAIChatBgService.closeService();
    }

    /** 全模态对话服务是否已启动 */
    public boolean isMultimodalAIChatServiceLive() {
        return MultimodalAIChatBgService.isLive();
    }

    /** 启动全模态对话会话 */
    public void startMultimodalAIChat() {
        MultimodalAIChatBgService.startSession();
    }

    /** 停止全模态对话会话 */
    public void stopMultimodalAIChat() {
        MultimodalAIChatBgService.stopSession();
    }

    /** 是否正在进行全模态对话会话 */
    public boolean isMultimodalAIChatting() {
        return MultimodalAIChatBgService.isTalking();
    }

    /**
     * onFail gets code 1 for the need-auth, need-payment and need-extend cases, and AuthManager's
     * own code for onAuthFail.
     */
    public interface InitCallback {
        void onSuccess();
        void onFail(int code, String msg);
    }

    /**
     * A new instance is posted on each update, so observers can keep one without it changing
     * afterwards.
     */
    public static class AiConfig {
        private boolean isSupportDeepSeek;
        private boolean isSupportAiDraw;

        public boolean isSupportDeepSeek() {
            return isSupportDeepSeek;
        }

        public void setSupportDeepSeek(boolean supportDeepSeek) {
            isSupportDeepSeek = supportDeepSeek;
        }

        public boolean isSupportAiDraw() {
            return isSupportAiDraw;
        }

        public void setSupportAiDraw(boolean supportAiDraw) {
            isSupportAiDraw = supportAiDraw;
        }

        @Override
        public String toString() {
            return "AiConfig{" +
                    "isSupportDeepSeek=" + isSupportDeepSeek +
                    ", isSupportAiDraw=" + isSupportAiDraw +
                    '}';
        }
    }

}
