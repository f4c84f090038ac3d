/*
 * Brings up the iFlytek SparkChain and AIKit SDKs for the current license uid once
 * ServiceLocationManager finishes a refresh. initSDK triggers the refresh, whose callback enters a
 * synchronized method that sets a busy flag and queues the work on a single background thread.
 * That work skips iFlytek when the license is empty or when AuthManager reports
 * isAiPlatformSupportMsOnly. It answers at once when the last init used the same uid and oversea
 * setting, and otherwise un-initialises and re-initialises both SDKs. AIKit's authorisation result
 * arrives later through coreListener, which starts IVWManager on success.
 */
package com.selviro.ai.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.BaseLibrary;
import com.iflytek.aikit.core.CoreListener;
import com.iflytek.sparkchain.core.SparkChain;
import com.iflytek.sparkchain.core.SparkChainConfig;
import com.iflytek.sparkchain.core.common.ApiType;
import com.selviro.ai.constant.Key;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK初始化管理类，拉取Key与授权使用，相关 SDK 的初始化统一在该类中处理
 */
public class SDKInitManager {

    private static final String TAG = "SDKInitManager";
    /**
     * There is one worker thread, so init jobs never overlap.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Only the full init path posts onSuccess here; the early-success paths call it on the worker
     * thread.
     */
    private final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
    /**
     * Static and volatile so that isSDKInit sees the worker's latest write from any thread. No
     * path in this class sets it back to false.
     */
    private static volatile boolean isSDKInit = false;
    /**
     * Busy flag: it is set under the lock in initSDKAfterLocationResolved and cleared by the
     * worker on each return path.
     */
    private volatile boolean isInInit = false;
    /**
     * Together with lastUid, this records the oversea setting and uid of the last finished init so
     * that a change can be detected.
     */
    private boolean isOverseaLastInit = false;
    private String lastUid;
    private Context appContext;

    // AIKIT SDK 属性
    private boolean isAIKitInit = false;
    // SparkChain SDK 属性
    private boolean isSparkChainInit = false;

    private SDKInitManager() {
    }

    private static final class Singleton {
        private static final SDKInitManager INSTANCE = new SDKInitManager();
    }

    public static SDKInitManager getInstance() {
        return Singleton.INSTANCE;
    }

    // 初始化SDK，结果通过callback回调
    public void initSDK(ISDKInitCallback callback) {
        // 先刷新 ServiceLocation，再继续初始化
        ServiceLocationManager.getInstance().refresh(location -> {
                // The location passed to this lambda is not read; the refresh only orders this
                // step after it.
                initSDKAfterLocationResolved(callback);
        });
    }

    // 在ServiceLocation解析完成后继续初始化
    private synchronized void initSDKAfterLocationResolved(ISDKInitCallback callback) {
        if (appContext == null) {
            appContext = ContextUtil.getAppContext();
        }
        // A call made while a job is pending or running is dropped, and its callback is never
        // invoked.
        if (isInInit) {  // SDK鉴权需要耗时，所以设置防抖
            LogUtil.debug(TAG, "SDK正在初始化中");
            return;
        }
        isInInit = true;
        executorService.execute(() -> {
            // This check runs on the worker thread after isInInit was already set, so the flag
            // must be cleared before returning.
            if (callback == null) {
                LogUtil.error(TAG, "callback is null");
                isInInit = false;
                return;
            }

            // 获取UID，判断是否获取到key
            String uid = AuthManager.getInstance().getLicense();
            // With no license, the job ends without calling the callback and leaves isSDKInit as
            // it was.
            if (StringUtil.isNullOrEmpty(uid)) {
                LogUtil.warn(TAG, "SDK初始化 skipped: license is empty");
                isInInit = false;
                return;
            }
            // 是否切换了海外模式，一样的话就直接返回,如果isSDKInit为false则继续初始化
            boolean isOversea = SettingsManager.getInstance().isOversea();
            //判断ai接口权限是否支持讯飞
            if (AuthManager.getInstance().isAiPlatformSupportMsOnly()) {
                // In this case neither SDK is touched and isSDKInit is not set.
                LogUtil.debug(TAG, "isSupportMsOnly direct success");
                // 如果ai接口权限仅为微软，直接返回成功，不再处理讯飞
                callback.onSuccess();
                isInInit = false;
                return;
            }
            // Example: after an init with uid A and isOversea false, a second call with A and
            // false succeeds at once. Changing either value goes on to the block below.
            if (isSDKInit && isOverseaLastInit == isOversea && uid.equals(lastUid)) {
                callback.onSuccess();
                this.isInInit = false;
                return;
            }
            // On the first init isSDKInit is false, so nothing is torn down. After a change, the
            // language cache is cleared and both SDKs are un-initialised before the new init.
            if (isSDKInit && (isOverseaLastInit != isOversea || !uid.equals(lastUid))) {
                // 切换海内外，移除语言表缓存
                LanguageHelper.removeLanguageCache();
                // 反初始化
                unInitIflySDK(uid);
            }
            // 初始化讯飞相关 SDK
            initIflySDK(uid);
            // Set true whatever result codes the two SDK inits returned; the per-SDK outcome lives
            // in isSparkChainInit and isAIKitInit.
            isSDKInit = true;
            mainHandler.post(callback::onSuccess);
            isOverseaLastInit = isOversea;
            lastUid = uid;
            this.isInInit = false;

        });
    }

    // 是否正在初始化中
    public boolean isInInit() {
        return isInInit;
    }


    /**
     * SparkChain is initialised before AIKit, and both return early while appContext is still
     * null.
     */
    public void initIflySDK(String uid) {
        LogUtil.debug(TAG, "initIflySDK uid = " + uid);
        LogUtil.debug(TAG, "initIflySDK isOversea = " + SettingsManager.getInstance().isOversea());
        // 初始化SparkChain SDK
        initSparkChainSDK(uid);
        // 初始化AIKIT SDK
        initAiKitSDK(uid);
    }

    /**
     * 反初始化讯飞相关 SDK
     *
     * @param uid 用户ID
     */
    public void unInitIflySDK(String uid) {
        // IVWManager is un-initialised before the two SDKs and both per-SDK flags are reset, while
        // isSDKInit is left unchanged.
        IVWManager.getInstance().unInit();
        SparkChain.getInst().unInit();
        AiHelper.getInst().unInit();
        this.isAIKitInit = false;
        this.isSparkChainInit = false;
    }

    /**
     * 初始化SparkChain SDK
     *
     * @param uid 用户ID
     */
    private void initSparkChainSDK(String uid) {
        if (appContext == null) {
            LogUtil.error(TAG, "appContext Not init");
            return;
        }
        LogUtil.debug(TAG, "initSparkChainSDK");
        // sparkchain SDK配置参数
        SparkChainConfig config = SparkChainConfig.builder();
        // SparkChain takes the plain app id, key and secret from Key, while initAiKitSDK uses the
        // Old variants chosen by the oversea flag.
        config.appID(Key.getIflyAppId())
                .apiKey(Key.getIflyApiKey())
                .apiSecret(Key.getIflyApiSecret())
                .uid(uid)
                // 海外环境指定为ApiType.TYPE_SG；中文环境指定为ApiType.TYPE_CH
                .apiType(SettingsManager.getInstance().isOversea() ? ApiType.TYPE_SG : ApiType.TYPE_CH)
                .logPath(LogUtil.getCurrentLogFilePrefix() + "sparkchain.log")
                // 日志等级
                .logLevel(0)
        ;
        // 初始化
        int result = SparkChain.getInst().init(appContext, config);
        LogUtil.debug(TAG, "initSparkChainSDK result " + result);
        // Only a result of 0 counts as success; lastUid is updated here as well as at the end of
        // the worker job.
        if (result == 0) {
        // sdk 初始化成功
            lastUid = uid;
            isSparkChainInit = true;
        } else {
            isSparkChainInit = false;
        }

    }

    /**
     * 初始化AIKIT SDK
     *
     * @param uid 用户ID
     */
    private void initAiKitSDK(String uid) {
        if (appContext == null) {
            LogUtil.error(TAG, "initAiKitSDK Not init");
            return;
        }
        LogUtil.debug(TAG, "initAiKitSDK");
        // workDir is the files-dir folder that copyAiKitRes2Phone fills from the "iflytek" assets,
        // which is why the copy runs before initEntry.
        String workDir = appContext.getFilesDir() + File.separator + "iflytek" + File.separator;
        // 将场景文件拷贝到手机
        copyAiKitRes2Phone(appContext, "iflytek");
        boolean isOversea = SettingsManager.getInstance().isOversea();
        BaseLibrary.Params params = BaseLibrary.Params.builder()
                .appId(Key.getIflyAppIdOld(isOversea))
                .apiKey(Key.getIflyApiKeyOld(isOversea))
                .apiSecret(Key.getIflyApiSecretOld(isOversea))
                .workDir(workDir)
                .customDeviceId(uid)
                .authInterval(24 * 60 * 60)
                .build();
        // 按海内外设置 host
        if (isOversea) {
            // The host is chosen from the same oversea flag as the Old credentials above, so the
            // two choices stay paired.
            AiHelper.getInst().setConfig("host", "aee-api-gp.xf-yun.com");
        } else {
            AiHelper.getInst().setConfig("host", "aee.xf-yun.com");
        }
        // 注册回调
        AiHelper.getInst().registerListener(coreListener);
        // 初始化AIKIT SDK
        AiHelper.getInst().initEntry(appContext, params);
        // Set true as soon as initEntry returns; coreListener later sets it again from the AUTH
        // code.
        isAIKitInit = true;

    }

    /**
     * Mirrors an asset folder into the files dir recursively. A name that lists children is
     * treated as a directory and created, and one with no children is opened and copied as a file.
     */
    private void copyAiKitRes2Phone(Context mContext, String path) {
        // Each recursion level catches its own IOException, so a failure inside a child call does
        // not stop the parent's loop over the remaining names.
        try {
            //获取assets目录下的所有文件及目录名
            String[] fileList = mContext.getAssets().list(path);
            if (fileList == null) return;
            if (fileList.length > 0) {//如果是目录
                File file = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + path);
                //如果文件路径不存在
                file.mkdirs();//创建文件夹
                for (String fileName : fileList) {
                    // path is extended for the child and then cut back at the last separator. For
                    // example, iflytek becomes iflytek/a for the call and iflytek again
                    // afterwards.
                    path = path + File.separator + fileName;
                    copyAiKitRes2Phone(mContext, path);
                    path = path.substring(0, path.lastIndexOf(File.separator));
                }
            } else {//如果是文件
                InputStream inputStream = mContext.getAssets().open(path);
                File file = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + path);
                Log.i("copyAssets2Phone", "file:" + file);

                // 首先检查文件是否已存在且不为空，如果存在则不重复复制
                boolean shouldCopy = true;
                // An existing non-empty file is never overwritten, so a changed asset with the
                // same name is not recopied. The stream is closed here because the
                // try-with-resources below is skipped.
                if (file.exists() && file.length() > 0) {
                    shouldCopy = false;
                    inputStream.close();
                    LogUtil.debug(TAG, "文件已存在，无需复制 " + file.getName());
                }

                if (shouldCopy) {
                    try (InputStream in = inputStream;
                         FileOutputStream fos = new FileOutputStream(file)) {
                        int len = -1;
                        // The file is copied in 1024-byte chunks; the last read may fill fewer
                        // bytes, hence write with len.
                        byte[] buffer = new byte[1024];
                        while ((len = in.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                    }
                    LogUtil.debug(TAG, "文件复制完毕 " + file.getName());
                }
            }
        } catch (IOException e) {
            LogUtil.debug(TAG, "copyAssetsRes2Phone error " + e.getMessage());
        }

    }

    // ServiceCore回调接口
    private final CoreListener coreListener = (type, code) -> {
        Log.i(TAG, "core listener code:" + code);
        switch (type) {
            // Authorisation code 0 starts IVWManager and marks AIKit ready; any other code marks
            // it not ready.
            case AUTH:
                if (code == 0) {
                    LogUtil.debug(TAG, "SDK授权成功");
                    IVWManager.getInstance().initIVW();
                    isAIKitInit = true;
                } else {
                    LogUtil.error(TAG, "SDK授权失败，授权码为:" + code);
                    isAIKitInit = false;
                }
                break;
            // HTTP and all other event types are only logged.
            case HTTP:
                LogUtil.debug(TAG, "SDK状态：HTTP认证结果" + code);
                break;
            default:
                LogUtil.debug(TAG, "SDK状态：其他错误" + code);
                break;
        }

    };

    public boolean isSDKInit() {
        return isSDKInit;
    }


    /**
     * Only success is reported; the skip paths and the dropped duplicate call return without
     * calling back.
     */
    public interface ISDKInitCallback {
        void onSuccess();
    }
}
