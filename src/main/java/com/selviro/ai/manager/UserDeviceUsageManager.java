/*
 * Keeps a per-account token in shared preferences and a per-device usage cache, and decides
 * whether a feature may run. setUserInfo builds an account string and stores it through
 * setAccount, which calls registerIfNeeded when that account has no token; the asynchronous reply
 * saves the token. The token gates fetchDeviceUsage, whose response fills deviceUsageInfoMap.
 * checkDeviceUsage reads that map for the current device and, depending on the billing model,
 * compares membership quotas or usage against thresholds, answering through a callback.
 * checkAndGrantTrialQuota asks once per license for a trial quota, records success in preferences
 * and then refetches usage.
 */
package com.selviro.ai.manager;

import com.selviro.ai.api.UsageReportApi;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.SpConstant;
import com.selviro.ai.data.DeviceUsageInfo;
import com.selviro.ai.data.UsageQuotaInfo;
import com.selviro.ai.data.response.GrantTrialQuotaResponse;
import com.selviro.ai.data.response.UsageInfoResponse;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.data.response.UserRegisteredResponse;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserDeviceUsageManager {

    private static final String TAG = "UserUsageManager";

    private UserDeviceUsageManager() {
    }

    /**
     * One entry is stored under both the MAC and the numeric device id as text. Lookups in this
     * class use the value of AuthHub.getDeviceId(), so an entry is found only when that value
     * matches one of the two keys.
     */
    private final Map<String, DeviceUsageInfo> deviceUsageInfoMap = new HashMap<>();

    /**
     * Time in milliseconds of the last fetch started by fetchDeviceUsageLimit. Zero means no fetch
     * has been started yet, which bypasses the 10 second throttle.
     */
    private long lastFetchTime = 0L;


    /**
     * Holder class: the single instance is created by class initialization on the first call to
     * getInstance.
     */
    private static final class SingleTon {
        private static final UserDeviceUsageManager instance = new UserDeviceUsageManager();
    }

    public static UserDeviceUsageManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * Returns an empty string when no account has been stored yet.
     */
    public String getAccount() {
        return SpUtil.getInstance().getString("payment_user_account", "");
    }

    /**
     * Each account has its own token, stored under a key derived from that account. An empty
     * account returns an empty string without reading preferences.
     */
    public String getToken(String account) {
        if (StringUtil.isNullOrEmpty(account)) {
            return "";
        }
        return SpUtil.getInstance().getString(SpConstant.getUsageReportTokenKey(account), "");
    }

    public String getToken() {
        return getToken(getAccount());
    }

    /**
     * Builds the account as identifier#uid, taking the first non-empty identifier in this order:
     * area code and user name joined by '-', then email, openId, uuid. For example, area code 86,
     * user name 1380000 and uid 42 give 86-1380000#42. If all four identifiers are empty, nothing
     * is stored.
     */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        String uid = userInfo.getUid();
        if (!StringUtil.isNullOrEmpty(userInfo.getUserName())) {
            String account = userInfo.getAreaCode() + "-" + userInfo.getUserName() + "#" + uid;
            setAccount(account);
            return;
        }
        if (!StringUtil.isNullOrEmpty(userInfo.getEmail())) {
            String account = userInfo.getEmail() + "#" + uid;
            setAccount(account);
            return;
        }
        if (!StringUtil.isNullOrEmpty(userInfo.getOpenId())) {
            String account = userInfo.getOpenId() + "#" + uid;
            setAccount(account);
            return;
        }
        if (!StringUtil.isNullOrEmpty(userInfo.getUuid())) {
            String account = userInfo.getUuid() + "#" + uid;
            setAccount(account);
        }
    }

    /**
     * Returns early only when the account is unchanged and already has a token. Otherwise it
     * stores the account as current, and starts registration only if that account has no token
     * yet. Switching to an account that already has a token just changes the current account.
     */
    public void setAccount(String account) {
        if (StringUtil.isNullOrEmpty(account)) {
            return;
        }
        if (StringUtil.isEqual(getAccount(), account) && !StringUtil.isNullOrEmpty(getToken(account))) {
            // 和上一次账户相同，并且本地Token有效，则无需注册
            return;
        }
        SpUtil.getInstance().putString("payment_user_account", account);

        if (StringUtil.isNullOrEmpty(getToken(account))) {
            registerIfNeeded();
        }
    }


    public void registerIfNeeded() {
        String account = getAccount();
        if (StringUtil.isNullOrEmpty(account)) {
            LogUtil.warn(TAG, "registerIfNeeded skipped: account empty");
            return;
        }

        if (!StringUtil.isNullOrEmpty(getToken(account))) {
            LogUtil.debug(TAG, "registerIfNeeded skipped: token already exists for account=" + account);
            return;
        }

        // If the account has no '#', parts[0] is the whole account.
        String[] parts = account.split("#");
        String mobile = parts[0];
        if (!mobile.contains("-") || mobile.length() > 16) {
            mobile = null;
        }

        LogUtil.debug(TAG, "registerIfNeeded: account=" + account + ", mobile=" + mobile);

        Call<UserRegisteredResponse> call = StringUtil.isNullOrEmpty(mobile)
                ? UsageReportApi.create().isUserRegistered(account)
                : UsageReportApi.create().isUserRegistered(account, mobile);

        call.enqueue(new Callback<UserRegisteredResponse>() {
            @Override
            public void onResponse(Call<UserRegisteredResponse> call,
                                   Response<UserRegisteredResponse> response) {
                // Any failure path here leaves the account without a token, so a later setAccount
                // or registerIfNeeded call sends the request again.
                if (!response.isSuccessful() || response.body() == null) {
                    LogUtil.error(TAG, "isUserRegistered failed: " + response);
                    return;
                }

                UserRegisteredResponse body = response.body();
                // A body code other than 200 counts as failure even when the HTTP status was
                // successful.
                if (body.getCode() != 200) {
                    LogUtil.error(TAG, "isUserRegistered code=" + body.getCode()
                            + ", msg=" + body.getMsg());
                    return;
                }

                // The token is saved under the account captured before the request. If the current
                // account changed while the request was pending, the token still goes to the
                // earlier account.
                if (body.getData() != null
                        && !StringUtil.isNullOrEmpty(body.getData().getToken())) {
                    SpUtil.getInstance().putString(
                            SpConstant.getUsageReportTokenKey(account),
                            body.getData().getToken());
                    LogUtil.info(TAG, "isUserRegistered ok, account=" + account + ", token saved");
                }
            }

            @Override
            public void onFailure(Call<UserRegisteredResponse> call, Throwable t) {
                LogUtil.error(TAG, "isUserRegistered onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * 设备使用额度/订阅状态检查结果回调。
     */
    public interface IDeviceUsageCallback {
        void onPass();

        /**
         * The default drops the limit type and forwards to onNeedPay(). checkDeviceUsage calls
         * this variant for billing model 0 and the no-argument one for billing model 1, so
         * implementers that need the type override this method.
         */
        default void onNeedPay(UsageLimitType limitType) {
            onNeedPay();
        }

        void onNeedPay();

        void onFail(int code, String msg);
    }

    /**
     * 失败回调安全包装：
     * 无法确认付费状态时按放行处理。
     */
    public abstract static class SafeDeviceUsageCallback implements IDeviceUsageCallback {
        @Override
        public void onFail(int code, String msg) {
            onPass();
        }
    }

    public enum UsageLimitType {
        /**
         * 没有任何额度限制。
         */
        NONE,
        /**
         * 当天额度用完。
         */
        DAILY,
        /**
         * 总额度用完。
         */
        TOTAL,
        /**
         * 当天额度和总额度都用完。
         */
        DAILY_AND_TOTAL
    }

    public interface IBindResultCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }

    /**
     * The parameter type restricts callers to the safe wrapper. A device whose usage has not been
     * fetched yet therefore reaches onPass rather than a failure.
     */
    public void checkDeviceUsageSafe(int featureId, SafeDeviceUsageCallback callback) {
        checkDeviceUsage(featureId, callback);
    }

    /**
     * Reads only the cache. It reports NONE when nothing is cached or the billing model is not 0,
     * so threshold-billed devices never show a membership limit here.
     */
    public UsageLimitType getCurrentUsageLimitType(int featureId) {
        String mac = AuthHub.getInstance().getDeviceId();
        DeviceUsageInfo info = deviceUsageInfoMap.get(mac);
        if (info == null || info.getBillingModel() != 0) {
            return UsageLimitType.NONE;
        }
        return getMembershipLimitType(info, featureId);
    }

    /**
     * Decisions are made in this order. Auth type other than 3 or 4 passes, and an empty device id
     * passes. A missing cache entry gives onFail(1). Billing model 0 checks membership quotas. Any
     * billing model other than 0 or 1 passes. Billing model 1 compares usage with the threshold
     * for the feature's group. The method works only on cached data and never triggers a fetch.
     */
    private void checkDeviceUsage(int featureId, IDeviceUsageCallback callback) {
        int authType = AuthManager.getInstance().getAuthType();
        if (authType != 3 && authType != 4) {
            // 没有权限系统，直接通过
            callback.onPass();
            return;
        }

        String mac = AuthHub.getInstance().getDeviceId();
        if (StringUtil.isNullOrEmpty(mac)) {
            callback.onPass();
            return;
        }

        DeviceUsageInfo deviceUsageInfo = deviceUsageInfoMap.get(mac);
        // A real decision needs fetchDeviceUsage to have filled the cache for this device first.
        if (deviceUsageInfo == null) {
            callback.onFail(1, "deviceUsageInfo empty");
            return;
        }

        if (deviceUsageInfo.getBillingModel() == 0) {
            UsageLimitType limitType = getMembershipLimitType(deviceUsageInfo, featureId);
            if (limitType != UsageLimitType.NONE) {
                LogUtil.warn(TAG, "checkDeviceUsage: membership quota exhausted, featureId=" + featureId
                        + ", limitType=" + limitType
                        + ", info=" + deviceUsageInfo);
                callback.onNeedPay(limitType);
            } else {
                callback.onPass();
            }
            return;
        }

        if (deviceUsageInfo.getBillingModel() != 1) {
            LogUtil.warn(TAG, "checkDeviceUsage: unknown billing model=" + deviceUsageInfo.getBillingModel());
            callback.onPass();
            return;
        }

        // 阈值为负数表示不限制
        boolean needPay;
        // Example: feature 1 is in the duration group, so threshold 600 with usage 600 needs
        // payment, while threshold -1 never does. Feature ids outside all three groups set needPay
        // to false and pass.
        if (isDurationFeature(featureId)) {
            needPay = deviceUsageInfo.getDurationThreshold() >= 0
                    && deviceUsageInfo.getDurationUsage() >= deviceUsageInfo.getDurationThreshold();
        } else if (isTokenFeature(featureId)) {
            needPay = deviceUsageInfo.getTokenThreshold() >= 0
                    && deviceUsageInfo.getTokenUsage() >= deviceUsageInfo.getTokenThreshold();
        } else if (isPhotoFeature(featureId)) {
            needPay = deviceUsageInfo.getPhotoThreshold() >= 0
                    && deviceUsageInfo.getPhotoUsage() >= deviceUsageInfo.getPhotoThreshold();
        } else {
            needPay = false;
        }

        if (needPay) {
            LogUtil.warn(TAG, "checkDeviceUsage: usage exceeded, featureId=" + featureId
                    + ", info=" + deviceUsageInfo);
            callback.onNeedPay();
        } else {
            callback.onPass();
        }
    }

    /**
     * Combines the daily and total scopes. For example, for feature 7, daily remaining photo 0 and
     * total remaining photo 5 give DAILY, and both at 0 give DAILY_AND_TOTAL. A missing quota
     * object means no limit.
     */
    static UsageLimitType getMembershipLimitType(DeviceUsageInfo deviceUsageInfo, int featureId) {
        UsageQuotaInfo quota = deviceUsageInfo.getQuota();
        if (quota == null) {
            return UsageLimitType.NONE;
        }

        UsageQuotaInfo.Scope daily = quota.getDaily();
        UsageQuotaInfo.Scope total = quota.getTotal();
        boolean dailyExhausted = isQuotaExhausted(daily, featureId);
        boolean totalExhausted = isQuotaExhausted(total, featureId);

        if (dailyExhausted && totalExhausted) {
            return UsageLimitType.DAILY_AND_TOTAL;
        }
        if (dailyExhausted) {
            return UsageLimitType.DAILY;
        }
        if (totalExhausted) {
            return UsageLimitType.TOTAL;
        }
        return UsageLimitType.NONE;
    }

    /**
     * A scope limits only when it is present, enabled and has remaining values. The feature
     * group's remaining value at or below zero counts as used up, so a negative remaining also
     * blocks. Ids outside the three groups never exhaust.
     */
    static boolean isQuotaExhausted(UsageQuotaInfo.Scope scope, int featureId) {
        if (scope == null || !scope.isEnabled() || scope.getRemaining() == null) {
            return false;
        }
        UsageQuotaInfo.Values remaining = scope.getRemaining();
        if (isDurationFeature(featureId)) {
            return remaining.getDuration() <= 0;
        } else if (isTokenFeature(featureId)) {
            return remaining.getToken() <= 0;
        } else if (isPhotoFeature(featureId)) {
            return remaining.getPhoto() <= 0;
        }
        return false;
    }

    /**
     * Throttled refresh: a call within 10000 ms of the previous started fetch returns early. The
     * timestamp is set only after the settings check passes, so calls stopped by that check do not
     * start a new window.
     */
    public void fetchDeviceUsageLimit() {
        if (lastFetchTime > 0 && System.currentTimeMillis() - lastFetchTime < 10000) {
            LogUtil.debug(TAG, "fetchDeviceUsageLimit: skip");
            return;
        }
        if (!SettingsManager.getInstance().isUseMsTranslation()) {
            return;
        }
        fetchDeviceUsage();
        lastFetchTime = System.currentTimeMillis();
    }

    /**
     * Unthrottled refresh using the current device's identifiers. The trial-grant flow calls this
     * directly after a grant.
     */
    public void fetchDeviceUsage() {
        fetchDeviceUsage(
                AuthHub.getInstance().getDeviceCid(),
                AuthHub.getInstance().getDeviceBid(),
                AuthHub.getInstance().getDevicePid(),
                AuthHub.getInstance().getDeviceId()
        );
    }

    private void fetchDeviceUsage(String deviceCid, String deviceBid, String devicePid, String deviceMac) {
        // Without a token for the current account no request is sent. registerIfNeeded must have
        // saved a token first.
        if (StringUtil.isNullOrEmpty(getToken())) {
            LogUtil.warn(TAG, "fetchDeviceUsage: token empty");
            return;
        }

        UsageReportApi.create().getDeviceUsage(deviceCid, deviceBid, devicePid, deviceMac).enqueue(new Callback<UsageInfoResponse>() {
            @Override
            public void onResponse(Call<UsageInfoResponse> call, Response<UsageInfoResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    LogUtil.error(TAG, "getDeviceUsage response not successful");
                    return;
                }

                UsageInfoResponse body = response.body();
                UsageInfoResponse.Data data = body.getData();
                // All five sections must be present. A partial response is logged with its code
                // and dropped, and the previous cache entry stays.
                if (data == null || data.getDevice() == null || data.getUsage() == null || data.getThreshold() == null
                        || data.getBilling() == null) {
                    LogUtil.error(TAG, "getDeviceUsage code=" + body.getCode()
                            + ", msg=" + body.getMsg());
                    return;
                }

                LogUtil.info(TAG, "User usage fetched " + data);

                // The quota may still be null here, in which case getMembershipLimitType reports
                // no limit.
                updateDeviceUsageInfo(
                        data.getDevice().getDeviceId(),
                        data.getDevice().getMac(),
                        data.getDevice().getDeviceName(),
                        data.getUsage().getDurationUsage(),
                        data.getUsage().getTokenUsage(),
                        data.getUsage().getPhotoUsage(),
                        data.getThreshold().getDurationThreshold(),
                        data.getThreshold().getTokenThreshold(),
                        data.getThreshold().getPhotoThreshold(),
                        data.getBilling().getBillingModel(),
                        data.getBilling().getLicenseExpiresAt(),
                        data.getQuota());
            }

            @Override
            public void onFailure(Call<UsageInfoResponse> call, Throwable t) {
                LogUtil.error(TAG, "getDeviceUsage onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Overload without a quota. The stored entry gets a null quota, so membership checks on it
     * report NONE.
     */
    public void updateDeviceUsageInfo(int deviceId,
                                      String deviceMac,
                                      String deviceName,
                                      int durationUsage,
                                      int tokenUsage,
                                      int photoUsage,
                                      int durationThreshold,
                                      int tokenThreshold,
                                      int photoThreshold,
                                      int billingModel,
                                      long licenseExpiresAt) {
        updateDeviceUsageInfo(deviceId, deviceMac, deviceName, durationUsage, tokenUsage, photoUsage,
                durationThreshold, tokenThreshold, photoThreshold, billingModel, licenseExpiresAt, null);
    }

    public void updateDeviceUsageInfo(int deviceId,
                                      String deviceMac,
                                      String deviceName,
                                      int durationUsage,
                                      int tokenUsage,
                                      int photoUsage,
                                      int durationThreshold,
                                      int tokenThreshold,
                                      int photoThreshold,
                                      int billingModel,
                                      long licenseExpiresAt,
                                      UsageQuotaInfo quota) {
        // A new object replaces any earlier entry under the same keys; fields are not merged.
        DeviceUsageInfo deviceUsageInfo = new DeviceUsageInfo(deviceId, deviceMac, deviceName, durationUsage, tokenUsage, photoUsage,
                durationThreshold, tokenThreshold, photoThreshold,
                billingModel, licenseExpiresAt, quota);
        // An empty MAC or a non-positive id skips that key. If both are missing, the entry is not
        // stored at all.
        if (!StringUtil.isNullOrEmpty(deviceMac)) {
            deviceUsageInfoMap.put(deviceMac, deviceUsageInfo);
        }
        if (deviceId > 0) {
            deviceUsageInfoMap.put(String.valueOf(deviceId), deviceUsageInfo);
        }
    }

    /**
     * Checks run in order: token, device auth, license, then a per-license flag in preferences. A
     * set flag reports success without sending a request. After a positive reply the flag is set,
     * the callback succeeds and usage is refetched so the cache shows the new quota.
     */
    public void checkAndGrantTrialQuota(IBindResultCallback callback) {
        if (StringUtil.isNullOrEmpty(getToken())) {
            LogUtil.warn(TAG, "Grant trial quota skipped: token is empty");
            callback.onFail(1, "token is empty");
            return;
        }

        if (!AuthManager.getInstance().isAuth()) {
            LogUtil.warn(TAG, "Grant trial quota skipped: device not authenticated");
            callback.onFail(1, "device not authenticated");
            return;
        }
        String strLicense = AuthManager.getInstance().getLicense();

        if (StringUtil.isNullOrEmpty(strLicense)) {
            LogUtil.warn(TAG, "Grant trial quota skipped: license is empty");
            callback.onFail(1, "license is empty");
            return;
        }

        String spKey = SpConstant.getGrantTrialQuotaKey(strLicense);
        if (SpUtil.getInstance().getBoolean(spKey, false)) {
            LogUtil.debug(TAG, "Trial quota already granted for license: " + strLicense);
            callback.onSuccess();
            return;
        }

        String deviceCid = AuthHub.getInstance().getDeviceCid();
        String deviceBid = AuthHub.getInstance().getDeviceBid();
        String devicePid = AuthHub.getInstance().getDevicePid();
        String deviceMac = AuthHub.getInstance().getDeviceId();
        String deviceName = AuthHub.getInstance().getDeviceName();
        String bidCode = AuthHub.getInstance().getAuthBid();
        String pidCode = AuthHub.getInstance().getAuthPid();
        int expires = AuthHub.getInstance().getLicenseExpires();
        LogUtil.debug(TAG, "Attempting to grant trial quota...");

        UsageReportApi.create().grantTrialQuota(
                "1",
                deviceCid, deviceBid, devicePid, deviceMac, strLicense, bidCode, pidCode, deviceName, expires
        ).enqueue(new Callback<GrantTrialQuotaResponse>() {
            @Override
            public void onResponse(Call<GrantTrialQuotaResponse> call, Response<GrantTrialQuotaResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    LogUtil.error(TAG, "Grant trial quota failed: " + response);
                    callback.onFail(1, "request fail");
                    return;
                }

                GrantTrialQuotaResponse body = response.body();
                LogUtil.info(TAG, "Grant trial quota response: code=" + body.getCode()
                        + ", msg=" + body.getMsg());

                GrantTrialQuotaResponse.Data data = body.getData();

                // Because && binds tighter than ||, codes 104004 and 104002 count as success even
                // when data is null. Those codes also set the flag, so later calls return early.
                boolean isOk = data != null && data.isIs_delivered()
                        || body.getCode() == 104004
                        || body.getCode() == 104002;
                if (isOk) {
                    // The flag is keyed by license, so a new license triggers a new grant attempt.
                    SpUtil.getInstance().putBoolean(spKey, true);
                    LogUtil.info(TAG, "Trial quota granted successfully, saved to SP");
                    callback.onSuccess();
                    fetchDeviceUsage();
                } else {
                    LogUtil.warn(TAG, "Grant trial quota failed: " + body.getMsg());
                    callback.onFail(body.getCode(), body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<GrantTrialQuotaResponse> call, Throwable t) {
                LogUtil.error(TAG, "Grant trial quota onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Removes the grant flag, so the next checkAndGrantTrialQuota for this license sends the
     * request again.
     */
    public void clearLicenseCache(String license) {
        String spKey = SpConstant.getGrantTrialQuotaKey(license);
        SpUtil.getInstance().remove(spKey);
    }

    /**
     * Feature groups shared by the threshold check and the quota check. Ids 1–4 and 8–11 are
     * duration, 5–6 token and 7 photo; any other id belongs to no group.
     */
    private static boolean isDurationFeature(int featureId) {
        return featureId == 1
                || featureId == 2
                || featureId == 3
                || featureId == 4
                || featureId == 11
                || featureId == 9
                || featureId == 10
                || featureId == 8;
    }

    private static boolean isPhotoFeature(int featureId) {
        return featureId == 7;
    }

    private static boolean isTokenFeature(int featureId) {
        return featureId == 6
                || featureId == 5;
    }
}
