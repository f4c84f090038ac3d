/*
 * Singleton that holds one device's authorization state and keeps that device's license list in
 * SpUtil preferences, stored as JSON with a save timestamp in seconds. Callers first set the
 * device ID, DevInfo IDs, auth type, featureType and the stored BID/PID/license through setters.
 * createRequest reads those fields when a request is built, so they must be set before any
 * activation, switch, extend or state query. Replies from AuthValidator go through
 * handleWriteResult or getLicenseFromDeviceId, which save the whole list, copy the entry for the
 * requested featureType into runtime fields and notify listeners. isAuth and checkLicenseAndAuth
 * read the cache back, and checkLicenseAndAuth picks the next step through IAuthFlowCallback.
 */
package com.selviro.ai.manager;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthRequest;
import com.selviro.ai.auth.AuthResult;
import com.selviro.ai.auth.AuthValidator;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.SpConstant;
import com.selviro.ai.data.AuthCodeLimit;
import com.selviro.ai.data.LicenseInfo;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.IntUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 授权管理
 */
public class AuthManager {
    /**
     * Listeners are kept in a HashSet, so adding one that is already present (by equals/hashCode)
     * has no effect, and the order of notification is unspecified.
     */
    private final Set<IAuthEventListener> authEventListeners = new HashSet<>();

    /**
     * 设备id（MAC）
     */
    private String deviceId = "";
    /**
     * 设备分类ID（来自 DevInfo）
     */
    private String deviceCid = "";
    /**
     * 设备品牌ID（来自 DevInfo）
     */
    private String deviceBid = "";
    /**
     * 设备代码ID（来自 DevInfo）
     */
    private String devicePid = "";
    /**
     * 设备授权码（来自 DevInfo）
     */
    private String deviceLicense = "";
    /**
     * 设备名称
     */
    private String deviceName = "";
    /**
     * 设备的授权码
     */
    private String license = "";
    /**
     * 授权方式
     */
    private int authType;
    /**
     * 当前接口请求使用的 featureType。
     */
    private int featureType = FEATURE_TYPE_OFFLINE_TRANSCRIPTION;
    /**
     * featureType：离线单文件转写。
     */
    private static final int FEATURE_TYPE_OFFLINE_TRANSCRIPTION = 0;
    /**
     * featureType：双麦全双工翻译，支持的最大取值。
     */
    private static final int FEATURE_TYPE_DUAL_MIC_DUPLEX_TRANSLATION = 4;
    /**
     * 授权方式：激活码
     */
    private static final int AUTH_TYPE_ACTIVATION_CODE = 0;
    /**
     * 授权方式：设备激活
     */
    private static final int AUTH_TYPE_DEVICE_ACTIVATION = 1;
    /**
     * 授权方式：讯飞付费
     */
    private static final int AUTH_TYPE_PAY_IFLY = 2;
    /**
     * 授权方式：微软付费（设备激活）
     */
    private static final int AUTH_TYPE_PAY_MS = 3;
    /**
     * 授权方式：付费（激活码）
     */
    private static final int AUTH_TYPE_PAY_DEVICE = 4;
    /**
     * 允许过期需要提示需要续费
     */
    private boolean allowExtendPrompt = true;

    /**
     * Stored brand ID; createRequest uses it whenever the caller passes an empty BID, and
     * startDeviceAuth requires it to be non-empty.
     */
    private String authBid = "";
    /**
     * Stored product ID; createRequest falls back to it when the PID argument is empty, and
     * startDeviceAuth requires it.
     */
    private String authPid = "";
    /**
     * Stored license used as the default in createRequest and by startDeviceAuth; it is separate
     * from the effective license field filled from the cache.
     */
    private String authLicense = "";
    /**
     * 授权码类型
     */
    private int licenseType = Constant.LICENSE_TYPE_CHINA;

    /**
     * In seconds: 24 * 60 * 60 = 86,400. isLicenseCacheFresh uses it for the pay auth types,
     * counting from the cache save time.
     */
    private static final long PAY_EXPIRE_TIME = 24 * 60 * 60; // 创建时间开始的24小时后为过期
    /**
     * In seconds: 30 * 24 * 60 * 60 = 2,592,000, which is 30 days. It applies to the
     * activation-code and device-activation types.
     */
    private static final long COMMON_EXPIRE_TIME = 30 * 24 * 60 * 60; // 创建时间开始的24*30小时后为过期
    /**
     * Gson needs this captured generic type to rebuild List<LicenseInfo>; a plain List.class would
     * lose the element type to erasure.
     */
    private static final Type LICENSE_LIST_TYPE =
            new TypeToken<List<LicenseInfo>>() {}.getType();

    /**
     * 激活时间
     */
    private long activeTime = 0;
    /**
     * 同传权限
     */
    private int callTransType = Constant.LICENSE_CALLTRANS_TYPE_NOT_SUPPORT;

    /**
     * 支持平台
     */
    private int aiPlatform = 1;

    /**
     * 授权码到期时间
     */
    private int licenseExpires = 0;


    /**
     * Created lazily by getAuthValidator; setAuthValidator can replace it, and later requests then
     * use the new instance.
     */
    private AuthValidator authValidator;

    /**
     * Private so that the holder class below can create the only instance.
     */
    private AuthManager() {

    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the instance
     * is created lazily without explicit locking.
     */
    private static final class SingleTon {
        /**
         * 单例对象实例
         */
        public static final AuthManager instance = new AuthManager();
    }

    /**
     * 获取授权管理实例。
     * <p>
     * 管理当前全局设备的授权鉴权状态
     *
     * @return 单例授权管理类，禁止外部创建
     */
    public static AuthManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * 获取当前授权设备 ID，一般为 MAC 地址。
     *
     * @return 当前授权设备 ID
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 设置当前授权设备 ID，一般为 MAC 地址。
     *
     * @param deviceId 授权设备 ID，一般为 MAC 地址
     */
    public void setDeviceId(String deviceId) {
        LogUtil.debug("AuthManager", "setDeviceId " + deviceId);
        this.deviceId = deviceId;
    }

    /**
     * 获取 DevInfo 中的 CID。
     *
     * @return 设备分类 ID
     */
    public String getDeviceCid() {
        return deviceCid;
    }

    /**
     * 设置 DevInfo 中的 CID。
     *
     * @param deviceCid 设备分类 ID
     */
    public void setDeviceCid(String deviceCid) {
        this.deviceCid = deviceCid;
    }

    /**
     * 获取 DevInfo 中的 BID。
     *
     * @return 设备品牌 ID
     */
    public String getDeviceBid() {
        return deviceBid;
    }

    /**
     * 设置 DevInfo 中的 BID。
     *
     * @param deviceBid 设备品牌 ID
     */
    public void setDeviceBid(String deviceBid) {
        this.deviceBid = deviceBid;
    }

    /**
     * 获取 DevInfo 中的 PID。
     *
     * @return 设备代码 ID
     */
    public String getDevicePid() {
        return devicePid;
    }

    /**
     * 设置 DevInfo 中的 PID。
     *
     * @param devicePid 设备代码 ID
     */
    public void setDevicePid(String devicePid) {
        this.devicePid = devicePid;
    }

    /**
     * 获取 DevInfo 中的授权码。
     *
     * @return 设备授权码
     */
    public String getDeviceLicense() {
        return deviceLicense;
    }

    /**
     * 设置 DevInfo 中的授权码。
     *
     * @param deviceLicense 设备授权码
     */
    public void setDeviceLicense(String deviceLicense) {
        this.deviceLicense = deviceLicense;
    }

    /**
     * 获取当前授权设备名称。
     *
     * @return 设备名称
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * 设置当前授权设备名称。
     *
     * @param deviceName 设备名称
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * 获取当前生效的授权码。
     *
     * @return 授权码
     */
    public String getLicense() {
        return license;
    }

    /**
     * 获取当前设备缓存的完整 License 列表。
     *
     * @return 授权列表
     */
    public List<LicenseInfo> getLicenses() {
        // Reads and parses preferences again on every call. Returns a read-only view of either the
        // parsed list or an empty list.
        return Collections.unmodifiableList(getCachedLicenses(deviceId));
    }

    /**
     * 当前手机ID或者该设备是否已经激活
     * 通过这个方法来判断当前授权缓存是否过期，过期直接移除
     *
     * @return 如果当前的{@link #deviceId}授权码有效，就返回true，否则返回false
     */
    public boolean isAuth() {
        // isAuth has side effects. A stale cache is deleted, a missing feature entry clears
        // license, and a hit refreshes every runtime field from the cached entry.
        if (StringUtil.isNullOrEmpty(deviceId)) {
            return false;
        }
        // Freshness depends on the current authType. Example: with a cache saved at 1,000,000 s, a
        // pay type expires after 1,086,400 and the other types after 3,592,000. Calling
        // setAuthType can therefore change whether the same cache still counts.
        if (!isLicenseCacheFresh(deviceId)) {
            removeAuthResult(deviceId);
            return false;
        }
        LicenseInfo feature = findCachedLicense(featureType);
        if (feature == null || StringUtil.isNullOrEmpty(feature.getLicense())) {
            // Only license is cleared here; licenseType, aiPlatform and the other runtime fields
            // keep the values they had before.
            license = "";
            return false;
        }

        // activeTime is the local cache save time in seconds, not a value that came from the
        // license entry.
        activeTime = SpUtil.getInstance().getLong(SpConstant.getLicenseSpActiveTime(deviceId), 0);
        applyLicenseInfo(feature, activeTime);

        LogUtil.debug("AuthManager", String.format(Locale.getDefault(),
                "isAuth deviceId=%s featureType=%s license=%s cacheSize=%s",
                deviceId,
                featureType,
                license,
                getCachedLicenses(deviceId).size()));

        return true;
    }



    /**
     * 移除缓存中的授权结果
     */
    private void removeAuthResult(String deviceId) {
        // Deletes both the list and its timestamp, so isLicenseCacheFresh and getCachedLicenses
        // both see nothing afterwards.
        if (StringUtil.isNullOrEmpty(deviceId)) {
            return;
        }
        SpUtil.getInstance().remove(SpConstant.getLicenseSpList(deviceId));
        SpUtil.getInstance().remove(SpConstant.getLicenseSpActiveTime(deviceId));
    }

    /**
     * 保存指定设备的完整授权列表。
     *
     * @param deviceId 设备 ID，一般为 MAC 地址
     * @param licenses 授权列表
     * @param cacheTime 缓存时间，单位为秒
     */
    private void saveLicenseInfos(String deviceId, List<LicenseInfo> licenses, long cacheTime) {
        // A null list saves nothing, so the earlier cached list and its timestamp stay in place.
        if (StringUtil.isNullOrEmpty(deviceId) || licenses == null) {
            return;
        }
        SpUtil.getInstance().putString(
                SpConstant.getLicenseSpList(deviceId),
                GsonUtil.toJson(licenses, LICENSE_LIST_TYPE));
        // The timestamp is written with each list and is later added to the expiry window in
        // isLicenseCacheFresh.
        SpUtil.getInstance().putLong(SpConstant.getLicenseSpActiveTime(deviceId), cacheTime);
    }

    /**
     * 获取指定设备缓存的完整授权列表。
     *
     * @param deviceId 设备 ID，一般为 MAC 地址
     * @return 授权列表，解析失败或未缓存时返回空列表
     */
    private List<LicenseInfo> getCachedLicenses(String deviceId) {
        if (StringUtil.isNullOrEmpty(deviceId)) {
            return Collections.emptyList();
        }
        // A missing key and an empty stored string are treated the same and give an empty list.
        String licensesJson = SpUtil.getInstance().getString(SpConstant.getLicenseSpList(deviceId), "");
        if (StringUtil.isNullOrEmpty(licensesJson)) {
            return Collections.emptyList();
        }
        try {
            // Gson may return null, for example for the JSON text "null"; that case is turned into
            // an empty list.
            List<LicenseInfo> licenses = GsonUtil.fromJson(licensesJson, LICENSE_LIST_TYPE);
            return licenses == null ? Collections.<LicenseInfo>emptyList() : licenses;
        } catch (RuntimeException e) {
            LogUtil.warn("AuthManager", "授权缓存解析失败，清理本地缓存");
            removeAuthResult(deviceId);
            return Collections.emptyList();
        }
    }

    /**
     * 获取指定 featureType 的授权信息。
     *
     * @param featureType 当前 featureType
     * @return 授权信息，未匹配时返回 null
     */
    private LicenseInfo findCachedLicense(int featureType) {
        // Wraps the cached list in an AuthResult with code 0 and an empty message only to reuse
        // its findFeature matching. It always reads the list of the current deviceId field.
        AuthResult authResult = new AuthResult(0, "", getCachedLicenses(deviceId));
        return authResult.findFeature(featureType);
    }

    /**
     * 判断当前授权缓存是否仍处于有效期内。
     *
     * @param deviceId 设备 ID，一般为 MAC 地址
     * @return 缓存有效返回 true，否则返回 false
     */
    private boolean isLicenseCacheFresh(String deviceId) {
        if (StringUtil.isNullOrEmpty(deviceId)) {
            return false;
        }
        // Checks that the list exists before the timestamp, so a timestamp without a list is never
        // treated as fresh.
        String licensesJson = SpUtil.getInstance().getString(SpConstant.getLicenseSpList(deviceId), "");
        if (StringUtil.isNullOrEmpty(licensesJson)) {
            return false;
        }

        long cacheTime = SpUtil.getInstance().getLong(SpConstant.getLicenseSpActiveTime(deviceId), 0);
        // A missing timestamp reads as 0, which counts as expired even when a list is stored.
        if (cacheTime <= 0) {
            return false;
        }

        long expireTime = isPayAuthType() ? PAY_EXPIRE_TIME : COMMON_EXPIRE_TIME;
        long endTime = cacheTime + expireTime;
        // Converts milliseconds to seconds to match the saved timestamp. The comparison is
        // inclusive, so the exact end second still counts as fresh.
        long currTime = System.currentTimeMillis() / 1000;
        return currTime <= endTime;
    }

    /**
     * 判断是否为支付授权类型。
     *
     * @return 支付授权类型返回 true，否则返回 false
     */
    private boolean isPayAuthType() {
        // Covers values 2, 3 and 4; types 0 and 1 get the 30-day window.
        return authType == AUTH_TYPE_PAY_IFLY
                || authType == AUTH_TYPE_PAY_MS
                || authType == AUTH_TYPE_PAY_DEVICE;
    }

    /**
     * 将授权信息同步到当前运行态字段。
     *
     * @param licenseInfo 授权信息
     * @param cacheTime 缓存时间，单位为秒
     */
    private void applyLicenseInfo(LicenseInfo licenseInfo, long cacheTime) {
        // Each numeric field comes from a string through parseInt with a fallback. Example:
        // licenseType "abc" becomes LICENSE_TYPE_CHINA, an empty platform string becomes 1, and an
        // empty expiry becomes 0.
        this.license = licenseInfo.getLicense();
        this.licenseType = parseInt(licenseInfo.getLicenseType(), Constant.LICENSE_TYPE_CHINA);
        this.activeTime = cacheTime;
        this.callTransType = parseInt(licenseInfo.getIsTranslation(),
                Constant.LICENSE_CALLTRANS_TYPE_NOT_SUPPORT);
        this.aiPlatform = parseInt(licenseInfo.getLicenseAiPlatform(), 1);
        this.licenseExpires = parseInt(licenseInfo.getLicenseExpiresAt(), 0);
    }

    /**
     * 根据扫描结果启动激活。
     *
     * @param scanResult 固定解析二维码提取的权限码
     * @param authCallback 授权回调
     */
    public void startCodeAuth(@Nullable String scanResult, @Nullable IAuthCallback authCallback) {
        // A null CodeResult means getCodeResult has either already reported the error or silently
        // rejected an empty scan or null callback.
        CodeResult codeResult = getCodeResult(scanResult, authCallback);
        if (codeResult == null) return;

        // The license is the third comma-separated field. Example: "10,20,xyz,extra" gives BID 10,
        // PID 20 and license xyz; later fields are ignored.
        startAuth(codeResult.bid, codeResult.pid, codeResult.split[2], authCallback);
    }

    /**
     * 根据扫描结果切换激活码。
     *
     * @param scanResult 固定解析二维码提取的权限码
     * @param authCallback 授权回调
     */
    public void startSwitchLicense(@Nullable String scanResult, @Nullable final IAuthCallback authCallback) {
        CodeResult codeResult = getCodeResult(scanResult, authCallback);
        if (codeResult == null) return;

        // Same parsing as startCodeAuth, but the request goes through the validator's extend call
        // instead of enroll.
        switchLicense(codeResult.bid, codeResult.pid, codeResult.split[2], authCallback);
    }

    /**
     * 续期入口，与授权码切换复用同一套写入流程。
     */
    public void startExtend(@Nullable String scanResult, @Nullable final IAuthCallback authCallback) {
        // Behaves exactly like startSwitchLicense.
        startSwitchLicense(scanResult, authCallback);
    }

    private static CodeResult getCodeResult(@Nullable String scanResult,
                                            @Nullable IAuthCallback authCallback) {
        // An empty scan with a non-null callback returns null without calling the callback, so the
        // caller hears nothing.
        if (StringUtil.isNullOrEmpty(scanResult)
                || authCallback == null) {
            return null;
        }
        // String.split drops trailing empty fields, so "10,20," has length 2 and is reported as
        // malformed data.
        String[] split = scanResult.split(",");
        if (split.length < 3) {
            authCallback.onFail(1, "二维码数据异常：" + scanResult);
            return null;
        }

        String bid = split[0];
        String pid = split[1];

        // An empty allowlist accepts any BID/PID. Otherwise the pair must match one entry exactly,
        // with case-sensitive equals.
        List<AuthCodeLimit> authCodeLimitList = SettingsManager.getInstance().getAuthCodeLimitList();
        if (!authCodeLimitList.isEmpty()) {
            boolean match = false;
            for (AuthCodeLimit authCodeLimit : authCodeLimitList) {
                if (authCodeLimit.getBid().equals(bid)
                        && authCodeLimit.getPid().equals(pid)) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                authCallback.onFail(1,
                        ContextUtil.getAppContext().getString(R.string.ysai_avtive_code_error));
                return null;
            }
        }
        return new CodeResult(split, bid, pid);
    }

    /**
     * 拼接授权相关信息
     *
     * @param bid         品牌id
     * @param pid         产品id
     * @param macadddress 设备id
     * @param license     授权码
     * @return 授权码相关信息
     */
    private String getAuthInfoStr(String bid, String pid, String macadddress, String license) {
        // Builds error text from the given BID/PID/MAC/license, while the DevInfo part always
        // comes from the current fields.
        return "BID：" + bid + "\n"
                + "PID：" + pid + "\n"
                + "MAC：" + macadddress + "\n"
                + "License：" + license + "\n" +
                "DevInfo：" + deviceCid + "," + deviceBid + "," + devicePid;
    }

    /**
     * 返回当前授权相关信息字符串。
     *
     * @return 当前授权相关信息字符串
     */
    public String getAuthInfoStr() {
        // Unlike the private overload, this uses the stored authBid/authPid and the effective
        // license, not authLicense.
        return "BID：" + authBid + "\n"
                + "PID：" + authPid + "\n"
                + "MAC：" + deviceId + "\n"
                + "License：" + license + "\n" +
                "DevInfo：" + deviceCid + "," + deviceBid + "," + devicePid;
    }

    /**
     * 通过扫码或手动输入激活码，在当前{@link #deviceId}进行激活授权流程
     *
     * @param authBid      设备产品品牌id
     * @param authPid      设备产品id
     * @param authLicense  设备授权码
     * @param authCallback 该方法的回调返回
     */
    public void startAuth(String authBid, String authPid, String authLicense, @Nullable IAuthCallback authCallback) {
        // Without a callback nothing is sent at all, so no cache or state changes happen.
        if ((authCallback == null)) {
            return;
        }

        // Empty arguments are replaced by the stored authBid/authPid/authLicense, and featureType
        // is frozen into the request at this point.
        AuthRequest request = createRequest(authBid, authPid, authLicense);
        if (!hasRequiredWriteParams(request, authCallback)) {
            return;
        }

        getAuthValidator().enroll(request, new AuthValidator.Callback() {
            @Override
            public void onResult(AuthResult result) {
                // Passes the featureType stored in the request, so a setFeatureType call during
                // the request does not change which entry is applied.
                handleWriteResult(request, result, authCallback,
                        request.getFeatureType());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // The appended info shows the arguments as passed, which can be empty where
                // createRequest used the stored values instead.
                authCallback.onFail(errorCode,
                        errorMessage + "\n" + getAuthInfoStr(authBid, authPid, deviceId, authLicense));
            }
        });
    }

    /**
     * 写入授权（注册或绑定）
     *
     * @param request 包含硬件信息的设备注册请求体
     */
    public void enroll(AuthRequest request, @Nullable IAuthCallback authCallback) {
        // Takes a caller-built request, so none of createRequest's fallbacks apply. The request
        // must already hold every field that hasRequiredWriteParams checks.
        if (authCallback == null) {
            return;
        }
        if (request == null) {
            authCallback.onFail(1, "激活参数为空");
            return;
        }
        if (!hasRequiredWriteParams(request, authCallback)) {
            return;
        }

        getAuthValidator().enroll(request, new AuthValidator.Callback() {
            @Override
            public void onResult(AuthResult result) {
                handleWriteResult(request, result, authCallback, request.getFeatureType());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Unlike startAuth, failures here pass the message through without the appended
                // auth info.
                authCallback.onFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * 绑定授权码，复用 enroll。
     */
    public void bindLicense(AuthRequest request, @Nullable IAuthCallback authCallback) {
        // Same as enroll.
        enroll(request, authCallback);
    }

    /**
     * 续期入口，复用与首次激活/绑定相同的授权结果落库流程。
     */
    public void extend(AuthRequest request, @Nullable IAuthCallback authCallback) {
        // Same checks and result handling as enroll, but calls the validator's extend operation.
        if (authCallback == null) {
            return;
        }
        if (request == null) {
            authCallback.onFail(1, "激活参数为空");
            return;
        }
        if (!hasRequiredWriteParams(request, authCallback)) {
            return;
        }

        getAuthValidator().extend(request, new AuthValidator.Callback() {
            @Override
            public void onResult(AuthResult result) {
                handleWriteResult(request, result, authCallback, request.getFeatureType());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                authCallback.onFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * 续期，复用 extend。
     */
    public void extendLicense(AuthRequest request, @Nullable IAuthCallback authCallback) {
        // Same as extend.
        extend(request, authCallback);
    }

    /**
     * 查询当前设备授权状态。
     *
     * @param request 设备授权状态查询请求
     * @param callback 授权验证回调
     */
    public void checkDeviceState(AuthRequest request, AuthValidator.Callback callback) {
        // No null checks and no local caching. The caller's callback gets the raw result, and the
        // cache is not updated on this path.
        getAuthValidator().deviceState(request, callback);
    }

    /**
     * 查询设备状态，复用 checkDeviceState。
     */
    public void deviceState(AuthRequest request, AuthValidator.Callback callback) {
        // Same as checkDeviceState.
        checkDeviceState(request, callback);
    }

    /**
     * 查询设备激活状态，复用 checkDeviceState。
     */
    public void checkDeviceActivation(AuthRequest request, AuthValidator.Callback callback) {
        // Same as checkDeviceState.
        checkDeviceState(request, callback);
    }

    /**
     * 切换当前设备授权码。
     *
     * @param switchBid 品牌 ID
     * @param switchPid 产品 ID
     * @param switchLicense 新授权码
     * @param callback 授权回调
     */
    public void switchLicense(String switchBid, String switchPid,
                              String switchLicense, @Nullable IAuthCallback callback) {
        // Mirrors startAuth, including the failure text with auth info, but uses the validator's
        // extend call.
        if (callback == null) {
            return;
        }
        AuthRequest request = createRequest(switchBid, switchPid, switchLicense);
        if (!hasRequiredWriteParams(request, callback)) {
            return;
        }

        getAuthValidator().extend(request, new AuthValidator.Callback() {
            @Override
            public void onResult(AuthResult result) {
                handleWriteResult(request, result, callback, request.getFeatureType());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                callback.onFail(errorCode,
                        errorMessage + "\n" + getAuthInfoStr(switchBid, switchPid, deviceId, switchLicense));
            }
        });
    }

    /**
     * 使用当前{@link #deviceId}查询设备授权状态，取回对应的授权码。
     *
     * @param authCallback 该方法的回调返回
     */
    public void getLicenseFromDeviceId(@Nullable IAuthCallback authCallback) {
        if (authCallback == null) {
            return;
        }

        // All three nulls make createRequest use the stored auth fields. Only the MAC is checked
        // here, not the full set that hasRequiredWriteParams checks.
        AuthRequest request = createRequest(null, null, null);
        if (StringUtil.isNullOrEmpty(request.getMac())) {
            authCallback.onFail(1, "设备id为空");
            return;
        }

        // Captured now so the result is matched against the featureType in effect when the request
        // was built.
        final int requestedFeatureType = request.getFeatureType();
        getAuthValidator().deviceState(request, new AuthValidator.Callback() {
            @Override
            public void onResult(AuthResult result) {
                if (result == null) {
                    // 501 is the same code handleWriteResult uses for an empty response.
                    authCallback.onFail(501,
                            "授权响应为空");
                    return;
                }

                if (result.isSuccess()) {
                    // A successful reply saves the whole list even when the requested feature
                    // turns out to be missing, so other features' entries are still cached.
                    deviceId = request.getMac();
                    saveLicenseInfos(deviceId, result.getLicenses(), System.currentTimeMillis() / 1000);
                }

                LicenseInfo feature = result.findFeature(requestedFeatureType);
                if (result.isSuccess()
                        && feature != null
                        && !StringUtil.isNullOrEmpty(feature.getLicense())) {
                    featureType = requestedFeatureType;
                    activeTime = SpUtil.getInstance().getLong(SpConstant.getLicenseSpActiveTime(deviceId), 0);
                    applyLicenseInfo(feature, activeTime);
                    // SettingsManager is asked to refresh its AI platform only when the
                    // offline-transcription feature (0) was applied.
                    if (requestedFeatureType == FEATURE_TYPE_OFFLINE_TRANSCRIPTION) {
                        SettingsManager.getInstance().refreshAiPlatform();
                    }

                    notifyAuthInfoChange(request.getMac(), feature.getLicense(),
                            parseInt(feature.getLicenseType(), Constant.LICENSE_TYPE_CHINA));
                    authCallback.onPass();
                } else if (result.isSuccess()) {
                    // Code 3121 means the call succeeded but gave no usable license for this
                    // featureType; checkDeviceLicense turns this into onNeedExtend.
                    authCallback.onFail(3121, result.getMessage());
                } else {
                    authCallback.onFail(result.getErrorCode(), result.getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                authCallback.onFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * 使用当前{@link #deviceId}进行设备激活方式的激活流程。
     *
     * @param authCallback 该方法的回调返回
     */
    public void startDeviceAuth(@Nullable IAuthCallback authCallback) {
        if (authCallback == null) {
            return;
        }
        // Checks run in order. With featureType 2 and authType 3, this first check already fails,
        // so the later device-activation message is never reached.
        if (!isAuthTypeSupportedForFeature()) {
            authCallback.onFail(1,
                    "当前 featureType 仅支持扫码激活或设备激活");
            return;
        }
        // Only device activation (1) and Microsoft pay (3) may start the automatic flow.
        if (authType != AUTH_TYPE_DEVICE_ACTIVATION
                && authType != AUTH_TYPE_PAY_MS) {
            authCallback.onFail(1,
                    "校验方式不是设备激活");
            return;
        }

        if (StringUtil.isNullOrEmpty(authBid)
                || StringUtil.isNullOrEmpty(authPid)
                || StringUtil.isNullOrEmpty(authLicense)
                || StringUtil.isNullOrEmpty(deviceId)) {
            authCallback.onFail(1,
                    "设备激活参数存在空值\n" + getAuthInfoStr(authBid, authPid, deviceId, license));
            return;
        }

        // Since every stored value is non-empty here, createRequest uses them unchanged.
        startAuth(authBid, authPid, authLicense, authCallback);
    }

    /**
     * 获取授权校验器。
     *
     * @return 授权校验器
     */
    private synchronized AuthValidator getAuthValidator() {
        // synchronized, so callers that race on first use share one validator instance.
        if (authValidator == null) {
            authValidator = new AuthValidator();
        }
        return authValidator;
    }

    /**
     * 设置授权校验器。
     *
     * @param authValidator 自定义授权校验器
     */
    public synchronized void setAuthValidator(AuthValidator authValidator) {
        this.authValidator = authValidator;
    }

    /**
     * 创建授权请求。
     *
     * @param requestBid 目标设备品牌 ID
     * @param requestPid 目标设备代码 ID
     * @param requestLicense 授权码
     * @return 授权请求
     */
    private AuthRequest createRequest(String requestBid, String requestPid, String requestLicense) {
        // Each argument falls back to its stored counterpart when null or empty. Passing an empty
        // string is therefore the same as passing null.
        String resolvedBid = StringUtil.isNullOrEmpty(requestBid) ? authBid : requestBid;
        String resolvedPid = StringUtil.isNullOrEmpty(requestPid) ? authPid : requestPid;
        String resolvedLicense = StringUtil.isNullOrEmpty(requestLicense) ? authLicense : requestLicense;

        String resolvedDeviceCid = deviceCid;
        String resolvedDeviceBid = deviceBid;
        String resolvedDevicePid = devicePid;
        String resolvedDeviceName = deviceName;
        // 没有 DevInfo 时设备参数统一填 -1
        if (StringUtil.isNullOrEmpty(resolvedDeviceCid)
                && StringUtil.isNullOrEmpty(resolvedDeviceBid)
                && StringUtil.isNullOrEmpty(resolvedDevicePid)) {
            resolvedDeviceCid = "-1";
            resolvedDeviceBid = "-1";
            resolvedDevicePid = "-1";
        }

        // A missing device name is looked up through BluetoothUtil using deviceId;
        // hasRequiredWriteParams does not check the name.
        if (StringUtil.isNullOrEmpty(resolvedDeviceName)
                && !StringUtil.isNullOrEmpty(deviceId)) {
            resolvedDeviceName = BluetoothUtil.getBluetoothDeviceName(deviceId);
        }

        // The MAC always comes from deviceId; no argument can override it.
        return AuthRequest.builder()
                .setFeatureType(featureType)
                .setLicense(resolvedLicense)
                .setBid(resolvedBid)
                .setPid(resolvedPid)
                .setMac(deviceId)
                .setDeviceIdentity(resolvedDeviceCid, resolvedDeviceBid, resolvedDevicePid)
                .setDeviceName(resolvedDeviceName)
                .build();
    }

    /**
     * 校验写入授权请求的关键参数。
     *
     * @param request 授权请求
     * @param authCallback 授权回调
     * @return 参数完整返回 true，否则返回 false
     */
    private boolean hasRequiredWriteParams(AuthRequest request, @Nullable IAuthCallback authCallback) {
        // Checks seven fields: BID, PID, license, MAC and the three DevInfo IDs. The first empty
        // one triggers onFail with code 1 and the request is dropped.
        if (authCallback == null) {
            return false;
        }
        if (StringUtil.isNullOrEmpty(request.getBid())
                || StringUtil.isNullOrEmpty(request.getPid())
                || StringUtil.isNullOrEmpty(request.getLicense())
                || StringUtil.isNullOrEmpty(request.getMac())
                || StringUtil.isNullOrEmpty(request.getDeviceCid())
                || StringUtil.isNullOrEmpty(request.getDeviceBid())
                || StringUtil.isNullOrEmpty(request.getDevicePid())) {
            authCallback.onFail(1,
                    "激活参数存在空值\n"
                            + getAuthInfoStr(request.getBid(), request.getPid(), request.getMac(),
                            request.getLicense()));
            return false;
        }
        return true;
    }

    /**
     * 处理授权写入结果并落库授权信息。
     *
     * @param request 授权请求
     * @param result 授权结果
     * @param authCallback 授权回调
     * @param requestedFeatureType 当前请求的 featureType
     */
    private void handleWriteResult(AuthRequest request,
                                   AuthResult result,
                                   @Nullable IAuthCallback authCallback,
                                   int requestedFeatureType) {
        // Every caller has already rejected a null callback before reaching this method.
        if (result == null) {
            authCallback.onFail(501, "授权响应为空");
            return;
        }
        if (!result.isSuccess()) {
            authCallback.onFail(result.getErrorCode(),
                    result.getMessage()
                            + "\n" + getAuthInfoStr(request.getBid(), request.getPid(), request.getMac(),
                            request.getLicense()));
            return;
        }

        // Every caller has passed hasRequiredWriteParams, so the MAC is non-empty and always
        // becomes the deviceId here.
        if (!StringUtil.isNullOrEmpty(request.getMac())) {
            deviceId = request.getMac();
        }
        // The list is saved before the feature check, so the cache is renewed even when the call
        // below ends in 3121.
        saveLicenseInfos(deviceId, result.getLicenses(), System.currentTimeMillis() / 1000);

        LicenseInfo feature = result.findFeature(requestedFeatureType);
        if (feature == null || StringUtil.isNullOrEmpty(feature.getLicense())) {
            authCallback.onFail(3121,
                    "授权响应未返回当前 featureType 的有效 license");
            return;
        }

        // A successful write switches the manager's featureType to the one requested.
        featureType = requestedFeatureType;
        // Reads back the timestamp just saved. If the reply had no list, this is the older stored
        // timestamp.
        activeTime = SpUtil.getInstance().getLong(SpConstant.getLicenseSpActiveTime(deviceId), 0);
        applyLicenseInfo(feature, activeTime);
        if (requestedFeatureType == FEATURE_TYPE_OFFLINE_TRANSCRIPTION) {
            SettingsManager.getInstance().refreshAiPlatform();
        }
        // Listeners get the license and type just applied by applyLicenseInfo.
        notifyAuthInfoChange(deviceId, license, licenseType);
        authCallback.onPass();
    }

    /**
     * 将字符串解析成整数，失败时返回默认值。
     *
     * @param value 原始字符串
     * @param defaultValue 默认值
     * @return 解析结果
     */
    private int parseInt(String value, int defaultValue) {
        // Null or empty gives the default, and so does any text Integer.parseInt rejects. Example:
        // " 1" with a space, or "2147483648", both give the default.
        if (StringUtil.isNullOrEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 判断当前设备的 ANDROIDID 是否已经激活
     *
     * @return 激活返回true 否则返回false
     */
    public boolean isAndroidIdActive() {
        // Because of short-circuit evaluation, isAuth and its cache side effects run only when
        // deviceId equals the Android ID.
        return deviceId.equals(AppUtil.getAndroidId(ContextUtil.getAppContext())) && isAuth();
    }

    /**
     * 将当前手机 MAC 地址绑定到 39 + "1"+ phoneMac
     *
     * @param phoneMac 手机的蓝牙 MAC 地址
     */
    public void bindMacToLicense(String phoneMac) {
        if (!SettingsManager.getInstance().isEnableMacToLicense()) {
            return;
        }
        // Example: "AA:BB:CC:DD:EE:FF" becomes license "aabbccddeeff" under BID 39 and PID 1. The
        // request MAC is still deviceId, and success replaces the cache and runtime license like
        // any other activation.
        startAuth("39", "1",
                phoneMac.replace(":", "").toLowerCase(Locale.ROOT),
                new IAuthCallback() {
                    @Override
                    public void onPass() {
                        LogUtil.debug("AuthManager", "bindMacToLicense Auth Pass");
                    }

                    @Override
                    public void onFail(int resultCode, String mag) {
                        LogUtil.debug("AuthManager", "bindMacToLicense Auth Fail");
                    }
                });
    }

    /**
     * 获取授权方式。
     *
     * @return 授权类型
     */
    public int getAuthType() {
        return authType;
    }

    /**
     * 设置当前接口模式的授权方式。
     *
     * @param authType 授权类型
     */
    public void setAuthType(int authType) {
        // No range check here; isAuthTypeSupportedForFeature rejects values outside 0..4.
        LogUtil.debug("AuthManager", "setAuthType " + authType);
        this.authType = authType;
    }

    /**
     * 获取当前接口请求使用的 featureType。
     *
     * @return 当前 featureType
     */
    public int getFeatureType() {
        return featureType;
    }

    /**
     * 设置当前请求使用的 featureType。
     *
     * @param featureType featureType
     */
    public void setFeatureType(int featureType) {
        // Only 0..4 inclusive is accepted. Any other value is logged and ignored, and the previous
        // featureType stays in effect.
        if (featureType < FEATURE_TYPE_OFFLINE_TRANSCRIPTION
                || featureType > FEATURE_TYPE_DUAL_MIC_DUPLEX_TRANSLATION) {
            LogUtil.warn("AuthManager", "Unsupported featureType " + featureType);
            return;
        }
        this.featureType = featureType;
    }

    /**
     * 设置 featureType，复用 setFeatureType。
     *
     * @param featureType featureType
     */
    public void setAuthFeatureType(int featureType) {
        setFeatureType(featureType);
    }

    /**
     * 是否允许过期提示续费。
     *
     * @return 允许提示续费返回 true，否则返回 false
     */
    public boolean isAllowExtendPrompt() {
        return allowExtendPrompt;
    }

    /**
     * 判断当前 featureType 与授权方式是否匹配。
     *
     * @return 当前 featureType 与授权来源匹配返回 true，否则返回 false
     */
    public boolean isAuthTypeSupported() {
        // Public access to the private compatibility check used by the auth flows.
        return isAuthTypeSupportedForFeature();
    }

    /**
     * 设置是否允许过期提示续费。
     *
     * @param allowExtendPrompt 允许提示为 true，否则为 false
     */
    public void setAllowExtendPrompt(boolean allowExtendPrompt) {
        this.allowExtendPrompt = allowExtendPrompt;
    }

    /**
     * 设置续期开关，复用 setAllowExtendPrompt。
     *
     * @param extendEnabled 允许续期为 true，否则为 false
     */
    public void setExtendEnabled(boolean extendEnabled) {
        setAllowExtendPrompt(extendEnabled);
    }

    /**
     * 设置授权时使用的设备参数。
     *
     * @param cid 设备分类 ID
     * @param bid 设备品牌 ID
     * @param pid 设备代码 ID
     * @param deviceName 设备名称
     */
    public void setAuthDeviceParams(String cid, String bid, String pid, String deviceName) {
        // Passing empty CID, BID and PID makes createRequest send -1 for all three.
        setDeviceCid(cid);
        setDeviceBid(bid);
        setDevicePid(pid);
        setDeviceName(deviceName);
    }

    /**
     * 设置接口模式使用的品牌 ID。
     *
     * @param authBid 品牌 ID
     */
    public void setAuthBid(String authBid) {
        this.authBid = authBid;
    }

    /**
     * 获取接口模式使用的品牌 ID。
     *
     * @return 接口模式品牌 ID
     */
    public String getAuthBid() {
        return authBid;
    }

    /**
     * 设置接口模式使用的产品 ID。
     *
     * @param authPid 产品 ID
     */
    public void setAuthPid(String authPid) {
        this.authPid = authPid;
    }

    /**
     * 获取接口模式使用的产品 ID。
     *
     * @return 接口模式产品 ID
     */
    public String getAuthPid() {
        return authPid;
    }

    /**
     * 设置当前生效的主授权码。
     *
     * @param license 授权码
     */
    public void setLicense(String license) {
        // Overwritten again by the next isAuth hit or successful write.
        this.license = license;
    }

    /**
     * 设置接口模式使用的授权码。
     *
     * @param authLicense 授权码
     */
    public void setAuthLicense(String authLicense) {
        // Used as the default license whenever a request is built with an empty license.
        this.authLicense = authLicense;
    }

    /**
     * 返回当前授权码类型。
     *
     * @return 授权码类型
     */
    public int getLicenseType() {
        return licenseType;
    }

    /**
     * 获取当前授权码支持的 AI 平台位图。
     *
     * @return AI 平台位图
     */
    public int getAiPlatform() {
        return aiPlatform;
    }

    /**
     * 手动设置当前授权码支持的 AI 平台位图。
     *
     * @param aiPlatform AI 平台位图，1 讯飞，2 微软
     */
    public void setAiPlatform(int aiPlatform) {
        // Replaced by the parsed license value on the next applyLicenseInfo.
        this.aiPlatform = aiPlatform;
    }

    /**
     * 是否支持讯飞
     *
     * @return 支持讯飞 返回true 不支持返回false
     */
    public boolean isAiPlatformSupportIfly() {
        return IntUtil.getBit(aiPlatform, 1);
    }

    /**
     * 只支持讯飞
     *
     * @return 只支持讯飞 返回true 不支持返回false
     */
    public boolean isAiPlatformSupportIflyOnly() {
        // Exact comparison, so any other value, including combined ones, gives false.
        return aiPlatform == 1;
    }

    /**
     * 只支持微软
     *
     * @return 只支持微软 返回true 不支持返回false
     */
    public boolean isAiPlatformSupportMsOnly() {
        // Exact comparison with 2; other values give false.
        return aiPlatform == 2;
    }

    /**
     * 是否支持微软
     *
     * @return 支持微软 返回true 不支持返回false
     */
    public boolean isAiPlatformSupportMs() {
        return IntUtil.getBit(aiPlatform, 2);
    }

    /**
     * 是否支持 CMCC 平台
     *
     * @return 支持 CMCC 平台 返回true 不支持返回false
     */
    public boolean isAiPlatformSupportCmcc() {
        return IntUtil.getBit(aiPlatform, 3);
    }

    /**
     * 设置授权码类型。
     *
     * @param licenseType 授权码类型
     */
    private void setLicenseType(int licenseType) {
        this.licenseType = licenseType;
    }

    /**
     * 获取同传权限。
     *
     * @return 当前的同传权限
     */
    public int getCallTransType() {
        return callTransType;
    }

    /**
     * 设置同传权限
     *
     * @param callTransType 同传权限
     */
    public void setCallTransType(int callTransType) {
        this.callTransType = callTransType;
    }

    /**
     * 获取授权码到期时间。
     *
     * @return 授权码到期时间
     */
    public int getLicenseExpires() {
        return licenseExpires;
    }

    /**
     * 设置授权码到期时间。
     *
     * @param licenseExpires 授权码到期时间
     */
    public void setLicenseExpires(int licenseExpires) {
        this.licenseExpires = licenseExpires;
    }

    /**
     * 当前授权码是否支持同传
     *
     * @return 同传权限不是“不支持”时返回true，否则返回false
     */
    public boolean isSupportCallTrans() {
        LogUtil.debug("AuthManager", "isSupportCallTrans " + callTransType);
        // Any value other than NOT_SUPPORT counts as support.
        return callTransType != Constant.LICENSE_CALLTRANS_TYPE_NOT_SUPPORT;
    }

    /**
     * 添加授权事件监听。
     *
     * @param authEventListener 授权事件监听
     */
    public void addAuthEventListener(IAuthEventListener authEventListener) {
        authEventListeners.add(authEventListener);
    }

    /**
     * 移除授权事件监听。
     *
     * @param authEventListener 授权事件监听
     */
    public void removeAuthEventListener(IAuthEventListener authEventListener) {
        authEventListeners.remove(authEventListener);
    }

    /**
     * 通知授权信息发生变化。
     *
     * @param deviceId 设备 ID
     * @param license 授权码
     * @param licenseType 授权码类型
     */
    public void notifyAuthInfoChange(String deviceId, String license, int licenseType) {
        // Runs synchronously on the calling thread; for validator callbacks that is whichever
        // thread the validator uses.
        for (IAuthEventListener authEventListener : authEventListeners) {
            authEventListener.onAuthInfoChange(deviceId, license, licenseType);
        }
    }

    /**
     * 业务授权流程，先判断本地是否已经激活，否则取回激活码并按授权方式处理
     */
    public void checkLicenseAndAuth(@Nullable IAuthFlowCallback callback) {
        // With no callback the flow stops at once and only logs an error.
        if (callback == null) {
            LogUtil.error("AuthManager", "checkLicenseAndAuth callback is null");
            return;
        }
        if (!isAuthTypeSupportedForFeature()) {
            callback.onAuthFail(1,
                    "当前 featureType 仅支持扫码激活或设备激活");
            return;
        }

        // A valid cache reports ready at once. bindMsPayDevice may still report onNeedPayMs later
        // for auth types 3 and 4.
        if (isAuth()) {
            callback.onAuthReady();
            bindMsPayDevice(callback);
            return;
        }
        // KeyManager must initialize before any network fetch; if it fails, the flow ends with the
        // network-error string.
        KeyManager.getInstance().checkInit(new KeyManager.IKeyCallback() {
            @Override
            public void onSuccess() {
                checkDeviceLicense(callback);
            }

            @Override
            public void onFail() {
                callback.onAuthFail(1,
                        ContextUtil.getAppContext().getString(R.string.ysai_activation_failed_network_error));
            }
        });
    }

    /**
     * isAuth has just removed a stale cache, so this usually sees either a fresh list whose
     * feature is missing or no list at all. An empty deviceId reaches getLicenseFromDeviceId,
     * fails with code 1 and falls through to dispatchAuthRequired.
     */
    private void checkDeviceLicense(@Nullable IAuthFlowCallback callback) {
        List<LicenseInfo> licenseInfos = getCachedLicenses(deviceId);
        boolean cacheFresh = isLicenseCacheFresh(deviceId);
        if (!cacheFresh || licenseInfos.isEmpty()) {
            getLicenseFromDeviceId(new IAuthCallback() {
                @Override
                public void onPass() {
                    callback.onAuthReady();
                    bindMsPayDevice(callback);
                }

                @Override
                public void onFail(int resultCode, String msg) {
                    // Only a successful reply without this feature leads to the extend prompt;
                    // every other failure code falls back to the auth-type choice.
                    if (resultCode == 3121 && allowExtendPrompt) {
                        callback.onNeedExtend();
                        return;
                    }

                    dispatchAuthRequired(callback);
                }
            });
            return;
        }

        LicenseInfo feature = findCachedLicense(featureType);

        if (feature == null || StringUtil.isNullOrEmpty(feature.getLicense())) {
            // A fresh cache without this feature is treated like the server's 3121 case.
            if (allowExtendPrompt) {
                callback.onNeedExtend();
            } else {
                dispatchAuthRequired(callback);
            }
            return;
        }

        // Same runtime refresh as in isAuth, but no listener is notified on this path.
        activeTime = SpUtil.getInstance().getLong(SpConstant.getLicenseSpActiveTime(deviceId), 0);
        applyLicenseInfo(feature, activeTime);
        callback.onAuthReady();
        bindMsPayDevice(callback);
    }

    private void dispatchAuthRequired(@Nullable IAuthFlowCallback callback) {
        // Maps 0 and 4 to asking for a code, 1 and 3 to automatic device activation, 2 to the
        // iFlytek pay step, and any other value to asking for a code.
        int authType = getAuthType();
        if (authType == AUTH_TYPE_ACTIVATION_CODE || authType == AUTH_TYPE_PAY_DEVICE) {
            callback.onNeedAuthCode();
        } else if (authType == AUTH_TYPE_DEVICE_ACTIVATION) {
            startDeviceAuth(new IAuthCallback() {
                @Override
                public void onPass() {
                    // No pay binding after type 1, because bindMsPayDevice would return at once
                    // for it.
                    callback.onAuthReady();
                }

                @Override
                public void onFail(int resultCode, String msg) {
                    callback.onAuthFail(resultCode, msg);
                }
            });
        } else if (authType == AUTH_TYPE_PAY_IFLY) {
            callback.onNeedPayIfly();
        } else if (authType == AUTH_TYPE_PAY_MS) {
            startDeviceAuth(new IAuthCallback() {
                @Override
                public void onPass() {
                    callback.onAuthReady();
                    bindMsPayDevice(callback);
                }

                @Override
                public void onFail(int resultCode, String msg) {
                    callback.onAuthFail(resultCode, msg);
                }
            });
        } else {
            callback.onNeedAuthCode();
        }
    }

    /**
     * featureType 为 0 时支持全部授权方式，其余仅支持激活码或设备激活。
     */
    private boolean isAuthTypeSupportedForFeature() {
        // featureType 0 accepts auth types 0..4. Other features accept only 0 and 1, so
        // featureType 4 with authType 2 gives false.
        if (featureType == FEATURE_TYPE_OFFLINE_TRANSCRIPTION) {
            return authType >= AUTH_TYPE_ACTIVATION_CODE
                    && authType <= AUTH_TYPE_PAY_DEVICE;
        }
        return authType == AUTH_TYPE_ACTIVATION_CODE
                || authType == AUTH_TYPE_DEVICE_ACTIVATION;
    }

    private void bindMsPayDevice(@Nullable IAuthFlowCallback callback) {
        // Only Microsoft pay (3) and device pay (4) request a trial quota; all other types return
        // straight away.
        if (getAuthType() != AUTH_TYPE_PAY_MS && getAuthType() != AUTH_TYPE_PAY_DEVICE) {
            return;
        }
        UserDeviceUsageManager.getInstance().checkAndGrantTrialQuota(
                new UserDeviceUsageManager.IBindResultCallback() {
                    @Override
                    public void onSuccess() {

                    }
                    @Override
                    public void onFail(int code, String msg) {
                        // Only failure is reported, and it may come after onAuthReady has already
                        // been sent.
                        if (callback != null) callback.onNeedPayMs();
                    }
                });
    }


    /**
     * 清理指定设备本地缓存/服务关联的授权码以及授权信息，
     * 清理完后授权信息就为空
     *
     * @param deviceId 设备 ID
     */
    public void cleanAuthInfo(String deviceId) {
        LogUtil.debug("AuthManager", "cleanAuthInfo " + deviceId);
        if (StringUtil.isNullOrEmpty(deviceId)) {
            return;
        }

        // Each cached license's usage cache is cleared before the list is deleted.
        for (LicenseInfo licenseInfo : getCachedLicenses(deviceId)) {
            if (licenseInfo != null && !StringUtil.isNullOrEmpty(licenseInfo.getLicense())) {
                UserDeviceUsageManager.getInstance().clearLicenseCache(licenseInfo.getLicense());
            }
        }

        // The entry under getLicenseSpKey is read here but not removed; removeAuthResult deletes
        // only the list and timestamp.
        String licenseKey = SpUtil.getInstance().getString(SpConstant.getLicenseSpKey(deviceId), "");
        if (!StringUtil.isNullOrEmpty(licenseKey)) {
            UserDeviceUsageManager.getInstance().clearLicenseCache(licenseKey);
        }

        removeAuthResult(deviceId);

        // Runtime fields are reset even when the deviceId argument differs from the current one.
        // The deviceId, authType and stored auth fields are kept.
        license = "";
        licenseType = Constant.LICENSE_TYPE_CHINA;
        activeTime = 0;
        callTransType = Constant.LICENSE_CALLTRANS_TYPE_NOT_SUPPORT;
        aiPlatform = 1;
        licenseExpires = 0;
        featureType = FEATURE_TYPE_OFFLINE_TRANSCRIPTION;
        notifyAuthInfoChange(deviceId, "", Constant.LICENSE_TYPE_CHINA);
    }

    /**
     * Keeps the whole split array so callers can take the license from index 2.
     */
    private static class CodeResult {
        public final String[] split;
        public final String bid;
        public final String pid;

        public CodeResult(String[] split, String bid, String pid) {
            this.split = split;
            this.bid = bid;
            this.pid = pid;
        }
    }

    /**
     * Outcomes of checkLicenseAndAuth. One run can send onAuthReady followed later by onNeedPayMs.
     */
    public interface IAuthFlowCallback {
        void onAuthReady();

        void onNeedAuthCode();

        void onNeedPayIfly();

        void onNeedPayMs();

        void onNeedExtend();

        void onAuthFail(int resultCode, String msg);
    }


    /**
     * Result of single activation, switch or fetch calls. Code 501 means an empty response and
     * 3121 means no license for the featureType.
     */
    public interface IAuthCallback {
        void onPass();

        /**
         * 授权失败。
         *
         * @param resultCode 错误码
         * @param mag 错误信息
         */
        void onFail(int resultCode, String mag);
    }

    /**
     * An abstract class with an empty default, so listeners override only the event they need.
     */
    public abstract static class IAuthEventListener {
        /**
         * 授权信息发生变化。
         *
         * @param deviceId 设备 ID
         * @param license 授权码
         * @param licenseType 授权码类型
         */
        public void onAuthInfoChange(String deviceId, String license, int licenseType) {

        }
    }
}
