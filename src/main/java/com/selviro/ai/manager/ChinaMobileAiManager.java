/*
 * Fetches a device's identity data from a remote service, caches it in memory and in
 * SharedPreferences, and reports the device at a limited rate. The chain runs uploadDeviceInfo,
 * which applies the rate limit and a per-device in-flight guard, then reportDeviceInfo, then
 * getDeviceInfo, which answers from cache or the network. All requests go through enqueueCall,
 * which turns a response into either a result or an error. init must run before any disk caching
 * or rate limiting takes effect. Each public entry point returns a Cancellable, which is a no-op
 * when the call finishes synchronously.
 */
package com.selviro.ai.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selviro.ai.api.ChinaMobileApi;
import com.selviro.ai.callback.Cancellable;
import com.selviro.ai.data.ChinaMobileAiConfig;
import com.selviro.ai.data.request.ChinaMobileDeviceInfoRequestBody;
import com.selviro.ai.data.request.ChinaMobileReportDeviceInfoRequestBody;
import com.selviro.ai.data.response.ChinaMobileCommonResponse;
import com.selviro.ai.data.response.ChinaMobileDeviceInfo;
import com.selviro.ai.data.response.ChinaMobileReportResult;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.LogUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Function;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChinaMobileAiManager {
    private static final String TAG = ChinaMobileAiManager.class.getSimpleName();

    /**
     * SharedPreferences file shared by cached device info (keyed by the config cache key) and
     * report marks (this prefix plus the same key).
     */
    private static final String PREF_NAME = "cmcc_ivs_cache";
    private static final String PREF_KEY_REPORT_MARK = "report_mark_";

    /**
     * Starts non-null, but setConfig accepts null, so readers of this field check for null.
     */
    private ChinaMobileAiConfig config = new ChinaMobileAiConfig();
    private LocalCache localCache = null;
    private final Gson gson = new Gson();

    // Two-tier cache: Memory + Disk (SP)
    private final Map<String, ChinaMobileDeviceInfo> memoryCache = new ConcurrentHashMap<>();
    /**
     * Absolute expiry time in epoch milliseconds for each memoryCache key; a missing entry means
     * the memory copy never expires.
     */
    private final Map<String, Long> memoryExpireAt = new ConcurrentHashMap<>();
    /**
     * Serialises creation of localCache and every write to both cache tiers, so memory and disk
     * stay paired.
     */
    private final Object cacheLock = new Object();
    /**
     * Keys with an upload in flight; a duplicate add fails, and uploadDeviceInfo uses that to drop
     * concurrent uploads for the same device.
     */
    private final Set<String> reportingSns = Collections.synchronizedSet(new HashSet<>());

    /**
     * Default is 604,800,000 ms (7 days) for device info; the next line's default report interval
     * is 43,200,000 ms (12 hours).
     */
    private static final long DEF_EXPIRY_DEVICE_INFO = 7 * 24 * 3600_000L;
    private static final long DEF_REPORT_INTERVAL = 12 * 3600_000L;

    /**
     * The holder class is only initialised on the first call, which gives a lazy singleton that
     * the JVM's class initialisation makes thread-safe.
     */
    public static ChinaMobileAiManager getInstance() {
        return SingleTon.instance;
    }

    private ChinaMobileAiManager() {

    }

    /**
     * Only the first context is used and later calls are ignored. LocalCache keeps the application
     * context, so no Activity stays reachable.
     */
    public void init(Context context) {
        synchronized (cacheLock) {
            if (localCache == null) {
                localCache = new LocalCache(context, PREF_NAME);
            }
        }
    }

    public void setConfig(ChinaMobileAiConfig config) {
        this.config = config;
    }

    public ChinaMobileAiConfig getConfig() {
        return this.config;
    }

    /**
     * 获取当前配置的AI配置号
     */
    public String getAiConfigNo() {
        // Returns "" when no type is set; if only the number is missing, string concatenation puts
        // the text "null" after the separator.
        String deviceNoType = config == null ? null : config.getDeviceNoType();
        String deviceNo = config == null ? null : config.getDeviceNo();
        if (deviceNoType == null) {
            return "";
        }
        return deviceNoType + "：" + deviceNo;
    }

    /**
     * 检查配置是否有效
     */
    public boolean isConfigValid() {
        return config != null && config.isValid();
    }

    /**
     * 获取设备信息
     * <p>
     * config.expiryDeviceInfo >> 设备信息本地有效期
     *
     * @param config 设备标识配置信息
     */
    public Cancellable getDeviceInfo(ChinaMobileAiConfig config, BiConsumer<ChinaMobileDeviceInfo, Throwable> callback) {
        // An invalid config is reported to the callback synchronously and gets a no-op
        // Cancellable, because nothing was started.
        if (config == null || !config.isValid()) {
            String invalidTip = config == null ? "Config is null" : config.getInvalidTip();
            if (callback != null) callback.accept(null, new IllegalArgumentException("Invalid config " + invalidTip));
            return () -> {
            };
        }

        // The same key is used in memory, on disk and as the device key in uploadDeviceInfo.
        String cacheKey = config.buildCacheKey();
        // 缓存有效期
        long expiryDeviceInfo = config.getExpiryDeviceInfo() > 0 ? config.getExpiryDeviceInfo() : DEF_EXPIRY_DEVICE_INFO;

        // On a hit, the callback runs synchronously on the caller's thread before this method
        // returns; a miss is answered later by the enqueued call.
        ChinaMobileDeviceInfo cached = getFromCache(cacheKey);

        // 检查缓存（内存优先）
        if (cached != null) {
            if (callback != null) {
                callback.accept(cached, null);
            }

            return () -> {
            };
        }

        // 请求参数
        ChinaMobileDeviceInfoRequestBody body = ChinaMobileDeviceInfoRequestBody.buildRequest(
                config.getProductId(),
                config.getProductKey(),
                config.getDeviceNo(),
                config.getDeviceNoType()
        );

        // 发起请求
        Call<ChinaMobileCommonResponse<ChinaMobileDeviceInfo>> call = ChinaMobileApi.create().getDeviceInfo(body);
        // The mapper fills the response from the request body and caches it before the callback
        // sees it. Null data is returned unchanged, so enqueueCall reports it as a "Data is null"
        // error.
        enqueueCall(call, data -> {
            if (data != null) {
                // 填充对象数据
                data.fillData(body);

                // 保存到缓存
                saveToCache(cacheKey, data, expiryDeviceInfo);
            }
            return data;
        }, callback);

        // Only the network call can be cancelled here; the cache-hit path has nothing pending.
        return call::cancel;
    }

    /**
     * 固定上报设备信息
     *
     * @param config 设备标识配置信息
     */
    public Cancellable reportDeviceInfo(ChinaMobileAiConfig config, BiConsumer<ChinaMobileReportResult, Throwable> callback) {
        if (config == null || !config.isValid()) {
            String invalidTip = config == null ? "Config is null" : config.getInvalidTip();
            if (callback != null) callback.accept(null, new IllegalArgumentException("Invalid config " + invalidTip));
            return () -> {
            };
        }

        // Read into locals now, because the report body is built later inside the asynchronous
        // device-info callback.
        String mac = config.getMac();
        String platform = config.getPlatform();
        String firmwareVersion = config.getFirmwareVersion();

        // The report call does not exist until device info arrives, so the reference and the
        // cancel flag let the returned Cancellable reach it.
        AtomicReference<Call<ChinaMobileCommonResponse<ChinaMobileReportResult>>> callRef = new AtomicReference<>();
        AtomicBoolean isCancelled = new AtomicBoolean(false);

        // Reporting needs device info first, so the report request is only built inside this
        // callback.
        Cancellable deviceInfoCancellable = getDeviceInfo(config, (data, err) -> {
            if (isCancelled.get()) return;

            if (err != null || data == null) {
                if (callback != null) {
                    callback.accept(null, err != null ? err : new IOException("Device info is null"));
                }
                return;
            }

            // 构建上报参数
            ChinaMobileReportDeviceInfoRequestBody reportBody = ChinaMobileReportDeviceInfoRequestBody.buildRequest(
                    data,
                    mac,
                    platform,
                    firmwareVersion
            );

            // 发起上报请求
            Call<ChinaMobileCommonResponse<ChinaMobileReportResult>> call = ChinaMobileApi.create().reportDeviceInfo(reportBody);
            callRef.set(call);

            // A cancel can land after the check at the top of the callback but before callRef was
            // set, when it would find no call to stop. Checking again after set closes that
            // window.
            if (isCancelled.get()) {
                call.cancel();
                return;
            }

            enqueueCall(call, result -> result, callback);
        });

        // Cancels whichever stage is active: the device-info fetch, the report call, or a report
        // call that has not yet been created, through the flag.
        return () -> {
            isCancelled.set(true);
            deviceInfoCancellable.cancel();
            Call<?> call = callRef.get();
            if (call != null) call.cancel();
        };
    }

    /**
     * Builds the page address from the device info fields and the current API language, then opens
     * it in the in-app web view.
     */
    public void openAiUI(Context context, String title, ChinaMobileDeviceInfo data) {
        AppUtil.jumpInnerWeb(context, title, "https://ai.vendor.example/otherai/cmcc/yyxl" +
                "?deviceNo=" + data.getDeviceNo() +
                "&deviceNoType=" + data.getDeviceNoType() +
                "&deviceId=" + data.getDeviceId() +
                "&productId=" + data.getProductId() +
                "&productKey=" + data.getProductKey() +
                "&deviceSecret=" + data.getDeviceSecret() +
                "&lang=" + ChinaMobileApi.getLang());
    }

    /**
     * 上传设备信息
     * <p>
     * config.expiryDeviceInfo >> 设备信息本地有效期
     * config.reportInterval >> 上报间隔
     */
    public Cancellable uploadDeviceInfo(ChinaMobileAiConfig config, boolean force) {
        if (config == null || !config.isValid()) {
            String invalidTip = config == null ? "Config is null" : config.getInvalidTip();
            LogUtil.warn(TAG, "Invalid config " + invalidTip);
            return () -> {
            };
        }

        // The cache key doubles as the device identifier for the rate-limit mark and for the
        // in-flight guard.
        String sn = config.buildCacheKey();
        String reportMarkKey = PREF_KEY_REPORT_MARK + sn;

        long reportInterval = config.getReportInterval() > 0 ? config.getReportInterval() : DEF_REPORT_INTERVAL;

        // 控频逻辑
        if (!force && localCache != null) {
            // The mark holds the last successful report time as a decimal string of epoch
            // milliseconds. A missing or unparsable mark leaves -1, so the check below is skipped
            // and the report goes ahead.
            String reportTimeStr = localCache.safeGet(reportMarkKey, null);
            long lastReportTime = -1;

            try {
                if (reportTimeStr != null) {
                    lastReportTime = Long.parseLong(reportTimeStr);
                }
            } catch (Exception ignore) {
            }

            if (lastReportTime > 0) {
                // Both conditions must hold to skip. For example, last report 09:00 and now 15:00
                // the same day: 6h is below the 12h default, so the report is skipped. Last report
                // 20:00 and now 02:00 the next day is a different day, so it reports after only
                // 6h.
                long currentTime = System.currentTimeMillis();
                // 是否同一天
                boolean isSameDay = isSameDay(lastReportTime, currentTime);
                // 是否间隔足够（上报间隔）
                boolean isIntervalEnough = (currentTime - lastReportTime) >= reportInterval;

                // 如果是同一天，并且间隔不足，则跳过
                if (isSameDay && !isIntervalEnough) {
                    LogUtil.debug(TAG, "Device " + sn + " already reported today and within 12h, skip.");
                    return () -> {
                    };
                }
            }
        }

        // add returns false if the key is already present, so a second upload for the same device
        // is dropped rather than queued.
        if (!reportingSns.add(sn)) {
            LogUtil.debug(TAG, "Device " + sn + " is reporting, skip.");
            return () -> {
            };
        }

        LogUtil.debug(TAG, "Ready to report device info for: " + sn);
        // Both the result callback and the Cancellable may try to release the key; compareAndSet
        // lets only the first remove it.
        AtomicBoolean released = new AtomicBoolean(false);

        Cancellable reportCancellable = reportDeviceInfo(config, (res, err) -> {
            try {
                if (err == null && res != null) {
                    LogUtil.info(TAG, "Report success for: " + sn);
                    if (localCache != null) {
                        // Written with no expiry and only on success, so a failure leaves the old
                        // mark and the next call may retry.
                        localCache.safePut(reportMarkKey, String.valueOf(System.currentTimeMillis()), -1);
                    }
                } else {
                    LogUtil.error(TAG, "Report failed for " + sn + ": " + (err != null ? err.getMessage() : "unknown"));
                }
            } finally {
                // Runs in finally, so the key is released even if logging or the cache write
                // throws.
                if (released.compareAndSet(false, true)) reportingSns.remove(sn);
            }
        });

        return () -> {
            LogUtil.debug(TAG, "Cancelling upload for: " + sn);
            reportCancellable.cancel();
            // Needed because reportDeviceInfo drops its callback after a cancel, so the finally
            // above might never run.
            if (released.compareAndSet(false, true)) reportingSns.remove(sn);
        };
    }

    /**
     * Compares year and day of year in the default time zone, so "same day" follows the device's
     * local calendar.
     */
    private boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 保存到缓存（线程安全）
     *
     * @param key     缓存Key
     * @param data    数据
     * @param expired 缓存有效时间
     */
    private void saveToCache(String key, ChinaMobileDeviceInfo data, long expired) {
        // Null data or an empty key is ignored and nothing is stored.
        if (data == null || TextUtils.isEmpty(key)) return;

        synchronized (cacheLock) {
            // 保存到内存
            memoryCache.put(key, data);
            // Memory and disk each compute now plus expired separately, so their deadlines can
            // differ by a few milliseconds.
            if (expired > 0) memoryExpireAt.put(key, System.currentTimeMillis() + expired);
            else memoryExpireAt.remove(key);
            try {
                // 保存到本地
                String json = gson.toJson(data);
                // If init was never called, localCache is null here; the exception is caught and
                // the entry stays in memory only.
                localCache.safePut(key, json, expired);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从缓存获取
     * - 优先从内存中获取
     * - 内存中没有拿到数据时从SP中获取
     * - SP中成功获取到数据时，保存到内存中
     *
     * @param key 缓存Key
     */
    private ChinaMobileDeviceInfo getFromCache(String key) {
        if (TextUtils.isEmpty(key)) return null;

        // 优先从内存中读取
        ChinaMobileDeviceInfo memData = memoryCache.get(key);
        Long memExpireAt = memoryExpireAt.get(key);
        // The read needs no lock because the maps are concurrent. An expired memory entry falls
        // through to disk instead of being returned.
        if (memData != null && (memExpireAt == null || System.currentTimeMillis() <= memExpireAt)) return memData;

        // Disk read and memory refill happen under the lock, so they cannot interleave with
        // saveToCache.
        synchronized (cacheLock) {
            // 从本地读取
            String json = localCache == null ? null : localCache.safeGet(key, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    ChinaMobileDeviceInfo parsed = gson.fromJson(json, ChinaMobileDeviceInfo.class);
                    if (parsed == null) return null;
                    // 保存到内存
                    memoryCache.put(key, parsed);
                    // The stored deadline is read directly, because safeGet has already rejected
                    // an expired entry. Copying the deadline keeps the memory copy from outliving
                    // the disk copy.
                    long diskExpireAt = localCache.preferences.getLong(key + LocalCache.EXPIRY_SUFFIX, -1);
                    if (diskExpireAt != -1) memoryExpireAt.put(key, diskExpireAt);
                    else memoryExpireAt.remove(key);
                    return parsed;
                } catch (Exception e) {
                    // JSON解析失败，缓存可能损坏，删除缓存防止下次还是失败
                    if (localCache != null) {
                        // Removing an unparsable entry makes the next call go to the network
                        // instead of failing to parse again.
                        localCache.safeRemove(key);
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 清除缓存
     *
     * @param key 缓存Key
     */
    private void clearCache(String key) {
        if (TextUtils.isEmpty(key)) return;

        // Memory and disk entries are removed together under the lock, so getFromCache cannot
        // refill memory in between.
        synchronized (cacheLock) {
            // 清除内存
            memoryCache.remove(key);
            // 清除本地
            if (localCache != null) {
                localCache.safeRemove(key);
            }
        }
    }

    /**
     * 通用执行方法
     *
     * @param call     请求
     * @param mapper   对响应数据的封装
     * @param callback 回调
     * @param <T>      响应Body数据类型
     * @param <R>      回调数据类型
     */
    private <T, R> void enqueueCall(Call<ChinaMobileCommonResponse<T>> call, Function<T, R> mapper, BiConsumer<R, Throwable> callback) {
        // Results arrive asynchronously; every path ends in exactly one callback.accept, with
        // either a result or an error.
        call.enqueue(new Callback<ChinaMobileCommonResponse<T>>() {
            @Override
            public void onResponse(Call<ChinaMobileCommonResponse<T>> call, Response<ChinaMobileCommonResponse<T>> response) {
                R res = null;
                Throwable err = null;

                try {
                    // A failure is set in three cases: an HTTP status outside the success range or
                    // an empty body, a business failure flagged inside the body, or an exception
                    // from the mapper.
                    if (response.isSuccessful() && response.body() != null) {
                        ChinaMobileCommonResponse<T> body = response.body();
                        if (body.isSuccess()) {
                            res = mapper.apply(body.getData());
                        } else {
                            err = new IOException("Business error: " + body.getMessage());
                        }
                    } else {
                        err = new IOException("HTTP error: " + response.code());
                    }
                } catch (Exception e) {
                    err = e;
                }

                if (callback != null) {
                    // A null mapped result with no recorded error still becomes an error, so
                    // callers never get (null, null).
                    if (res != null) callback.accept(res, null);
                    else callback.accept(null, err != null ? err : new IOException("Data is null"));
                }
            }

            @Override
            public void onFailure(Call<ChinaMobileCommonResponse<T>> call, Throwable t) {
                // Network failures and cancellation come through here, and the Throwable is passed
                // on unchanged.
                if (callback != null) {
                    callback.accept(null, t);
                }
            }
        });
    }

    /**
     * Stores each value as a string. An optional absolute deadline goes under the key plus
     * EXPIRY_SUFFIX, and a missing deadline is read back as -1, meaning no expiry.
     */
    private static class LocalCache {
        private static final String EXPIRY_SUFFIX = "_expiry";
        private final SharedPreferences preferences;

        private LocalCache(Context context, String name) {
            this.preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        /**
         * expiresTime is a duration; it is turned into an absolute deadline, e.g. 604,800,000
         * added to now. The write uses apply, so it is saved asynchronously.
         */
        public synchronized boolean safePut(String key, String value, long expiresTime) {
            try {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value);

                // A zero or negative duration also removes any earlier deadline, so overwriting a
                // timed entry makes it permanent.
                if (expiresTime > 0) {
                    long expireAt = System.currentTimeMillis() + expiresTime;
                    editor.putLong(key + EXPIRY_SUFFIX, expireAt);
                } else {
                    // 0或负数表示永久缓存
                    editor.remove(key + EXPIRY_SUFFIX);
                }

                editor.apply();
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }

        public synchronized String safeGet(String key, String defaultValue) {
            try {
                long expireAt = preferences.getLong(key + EXPIRY_SUFFIX, -1);
                // An expired entry is deleted when it is read, so stale data is cleared lazily
                // rather than by a sweep.
                if (expireAt != -1 && System.currentTimeMillis() > expireAt) {
                    // This nested call takes the same monitor again, which Java's reentrant locks
                    // allow.
                    safeRemove(key);
                    return defaultValue;
                }
                return preferences.getString(key, defaultValue);
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        public synchronized boolean safeRemove(String key) {
            try {
                // Removes the value and its deadline together, so no orphaned deadline remains to
                // affect a later put.
                preferences.edit().remove(key).remove(key + EXPIRY_SUFFIX).apply();
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Holder for the singleton; getInstance only references it, and the private constructor
     * prevents other instances.
     */
    private static final class SingleTon {
        public static final ChinaMobileAiManager instance = new ChinaMobileAiManager();
    }
}
