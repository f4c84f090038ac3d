/*
 * Works out which country the app treats as the user's location and turns it into speech-service
 * server choices. refresh reads the active AI session id and the VPN state, then reuses the
 * country already resolved for that session, or reuses a three-minute cache when no VPN is up, or
 * starts one asynchronous IP-location request that later callers join by queuing their callbacks.
 * finishQuery stores the result under the shared lock, refreshes the cache only after a successful
 * lookup made without a VPN, and then notifies every queued callback. Static resolvers map a
 * normalized two-letter code to an iFly server type or a Microsoft node number by checking sets in
 * a fixed order.
 */
package com.selviro.ai.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemClock;

import com.selviro.ai.api.OriginalSoundApi;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.IpLocationInfo;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceLocationManager {

    private static final String TAG = "ServiceLocationManager";
    /**
     * 3 * 60 * 1000 = 180000 ms, measured against elapsedRealtime, so time spent asleep still
     * counts toward expiry.
     */
    private static final long CACHE_DURATION_MS = 3 * 60 * 1000L;

    /**
     * Entries must be upper-case two-letter codes, because every lookup uses the output of
     * normalizeCountryCode; a code's server also depends on the order the resolvers test these
     * sets.
     */
    private static final Set<String> IFLY_MEXICO_COUNTRIES = countrySet(
            "US", "CA", "MX", "GT", "BZ", "SV", "HN", "NI", "CR", "PA",
            "BS", "CU", "JM", "HT", "DO");
    private static final Set<String> IFLY_BRAZIL_COUNTRIES = countrySet(
            "BR", "AR", "CL", "PY", "CO", "VE", "GY", "SR", "EC", "PE",
            "BO", "UY");
    private static final Set<String> IFLY_MIDDLE_EAST_COUNTRIES = countrySet(
            "SA", "IR", "IQ", "KW", "AE", "OM", "QA", "BH", "IL", "JO", "SY",
            "LB", "PS", "YE", "CY", "TR", "EG", "LY", "TN", "DZ", "MA", "SD");
    private static final Set<String> IFLY_IRELAND_COUNTRIES = countrySet(
            "GB", "IE", "FR", "DE", "NL", "BE", "LU", "ES", "PT", "IT", "CH",
            "AT", "SE", "NO", "DK", "FI", "IS", "PL", "CZ", "HU", "RO", "GR",
            "EE", "LV", "LT");
    private static final Set<String> MS_EAST_ASIA_COUNTRIES = countrySet(
            "CN", "TW", "HK", "MO", "JP", "KR", "KP", "MN");
    private static final Set<String> MS_SOUTHEAST_ASIA_COUNTRIES = countrySet(
            "VN", "TH", "ID", "SG", "MY", "PH", "IN", "AU", "NZ", "MM", "KH",
            "LA", "BN", "LK", "BD", "NP", "PK");
    private static final Set<String> MS_UK_SOUTH_COUNTRIES = countrySet(
            "GB", "IE");
    private static final Set<String> MS_EAST_US_COUNTRIES = countrySet(
            "US", "CA", "MX", "AR", "CL", "CO", "PE", "VE");
    private static final Set<String> MS_WEST_EUROPE_COUNTRIES = countrySet(
            "FR", "DE", "NL", "BE", "LU", "AT", "CH", "IT", "ES", "PT", "GR",
            "MT", "CY", "SE", "DK", "FI", "NO", "IS", "RU", "PL", "CZ", "SK",
            "HU", "RO", "BG", "UA", "BY", "MD", "TR", "RS", "HR", "SI", "BA",
            "AL", "MK", "ME", "XK", "EE", "LV", "LT", "GE", "AM", "AZ");
    private static final Set<String> MS_UAE_NORTH_COUNTRIES = countrySet(
            "AE", "SA", "QA", "KW", "OM", "BH", "IL", "JO", "LB", "IQ", "IR",
            "SY", "YE", "EG");

    /**
     * Receives the normalized code, which is an empty string when neither the IP lookup nor the
     * system locale gives a valid code.
     */
    public interface LocationCallback {
        void onResolved(String countryCode);
    }

    /**
     * Volatile so getCountryCode can read it without the lock; it is written only under the lock
     * and stays null until the first resolution.
     */
    private volatile String currentCountryCode;
    /**
     * Set together with lastSuccessfulQueryTimeMs, and only by a successful IP lookup made while
     * no VPN was active.
     */
    private String cachedCountryCode;
    private long lastSuccessfulQueryTimeMs;
    /**
     * Keeps at most one IP request outstanding; while it is true, further refresh calls only queue
     * their callbacks.
     */
    private boolean queryInProgress;
    private final Object lock = new Object();
    private final List<LocationCallback> pendingCallbacks = new ArrayList<>();
    /**
     * 0 means no AI session. resolvedAiSessionId is the session the current code belongs to;
     * queryingAiSessionId is the session the in-flight query will be credited to.
     */
    private long resolvedAiSessionId = 0L;
    private long queryingAiSessionId = 0L;

    private ServiceLocationManager() {

    }

    public static ServiceLocationManager getInstance() {
        return Singleton.INSTANCE;
    }

    public void refresh() {
        refresh(null);
    }

    public void refresh(LocationCallback callback) {
        Context context = ContextUtil.getAppContext();
        final long nowMs = SystemClock.elapsedRealtime();
        boolean vpnActive = isVpnActive(context);
        long activeSessionId = ActivityManager.getInstance().getActiveSessionId();

        String cachedValue = null;
        synchronized (lock) {
            // Branch order matters: a result already bound to this session wins even with a VPN
            // up, and only then is the time-based cache tried.
            if (isResolvedForAiSession(activeSessionId)) {
                cachedValue = currentCountryCode;
            } else if (!vpnActive && isCacheValid(nowMs)) {
                // Binds the cached code to the session. With session 0 this never satisfies
                // isResolvedForAiSession, so the next call checks the cache again.
                currentCountryCode = cachedCountryCode;
                resolvedAiSessionId = activeSessionId;
                cachedValue = cachedCountryCode;
            } else {
                if (callback != null) {
                    pendingCallbacks.add(callback);
                }
                if (queryInProgress) {
                    // A later caller with a real session takes over the in-flight query, so its
                    // result is credited to the newest session.
                    if (activeSessionId != 0L) {
                        queryingAiSessionId = activeSessionId;
                    }
                    return;
                }
                queryInProgress = true;
                queryingAiSessionId = activeSessionId;
            }
        }

        // The settings update and the callback run outside the lock.
        if (cachedValue != null) {
            applyCurrentCountryCode();
            notifyCallback(callback, cachedValue);
            return;
        }

        LogUtil.info(TAG, "Query IP location, vpnActive=" + vpnActive);
        //查询ip
        try {
            OriginalSoundApi.create().getUserIpAddress().enqueue(new Callback<CommonResponse<IpLocationInfo>>() {
                @Override
                public void onResponse(Call<CommonResponse<IpLocationInfo>> call, Response<CommonResponse<IpLocationInfo>> response) {
                    String countryCode = getCountryCode(response);
                    if (countryCode == null) {
                        LogUtil.warn(TAG, "IP location query failed, use system country");
                        // The system-locale fallback becomes the current code but never enters the
                        // cache.
                        finishQuery(getSystemCountryCode(), false);
                        return;
                    }
                    // A result seen through a VPN is used now but not cached.
                    finishQuery(countryCode, !vpnActive);
                }

                @Override
                public void onFailure(Call<CommonResponse<IpLocationInfo>> call, Throwable t) {
                    LogUtil.warn(TAG, "IP location query error, use system country: " + t.getMessage());
                    finishQuery(getSystemCountryCode(), false);
                }
            });
        } catch (RuntimeException e) {
            LogUtil.warn(TAG, "Unable to start IP location query, use system country: " + e.getMessage());
            // Finishing here clears queryInProgress and releases queued callbacks; otherwise every
            // later refresh would queue behind a request that never completes.
            finishQuery(getSystemCountryCode(), false);
        }
    }

    public String getCountryCode() {
        String countryCode = currentCountryCode;
        // Falls back to the system locale without starting a lookup, so it may return an empty
        // string.
        return countryCode == null ? getSystemCountryCode() : countryCode;
    }

    public int getIflyServerType() {
        return resolveIflyServerType(getCountryCode());
    }

    public int getMicrosoftServerNode() {
        return resolveMicrosoftServerNode(getCountryCode());
    }

    /**
     * A CN code on a device whose system region is HK, TW or MO goes to SG; other CN codes go to
     * China. Otherwise the first matching set wins, e.g. "MX" gives Mexico, and an unlisted or
     * empty code such as "ZA" or "" falls through to SG.
     */
    public static int resolveIflyServerType(String countryCode) {
        String normalized = normalizeCountryCode(countryCode);
        String systemCountryCode = getSystemCountryCode();
        if ("CN".equals(normalized)
                && ("HK".equals(systemCountryCode)
                || "TW".equals(systemCountryCode)
                || "MO".equals(systemCountryCode))) {
            return Constant.SERVER_TYPE_SG;
        }
        if ("CN".equals(normalized)) {
            return Constant.SERVER_TYPE_CHINA;
        }
        if (IFLY_MEXICO_COUNTRIES.contains(normalized)) {
            return Constant.SERVER_TYPE_MEXICO;
        }
        if (IFLY_BRAZIL_COUNTRIES.contains(normalized)) {
            return Constant.SERVER_TYPE_BRAZIL;
        }
        if (IFLY_MIDDLE_EAST_COUNTRIES.contains(normalized)) {
            return Constant.SERVER_TYPE_RIYADH;
        }
        if (IFLY_IRELAND_COUNTRIES.contains(normalized)) {
            return Constant.SERVER_TYPE_IRELAND;
        }
        return Constant.SERVER_TYPE_SG;
    }

    /**
     * Returns node numbers 1 to 7 by the first matching check. "BR" gives 5 before the East US set
     * is tested, "GB" gives 6, and unlisted or empty codes give 1. The CN special case returns the
     * same 3 that the East Asia set would give.
     */
    public static int resolveMicrosoftServerNode(String countryCode) {
        String normalized = normalizeCountryCode(countryCode);
        String systemCountryCode = getSystemCountryCode();
        if ("CN".equals(normalized)
                && ("HK".equals(systemCountryCode)
                || "TW".equals(systemCountryCode)
                || "MO".equals(systemCountryCode))) {
            return 3;
        }
        if (MS_EAST_ASIA_COUNTRIES.contains(normalized)) {
            return 3;
        }
        if (MS_SOUTHEAST_ASIA_COUNTRIES.contains(normalized)) {
            return 4;
        }
        if (MS_UK_SOUTH_COUNTRIES.contains(normalized)) {
            return 6;
        }
        if ("BR".equals(normalized)) {
            return 5;
        }
        if (MS_EAST_US_COUNTRIES.contains(normalized)) {
            return 1;
        }
        if (MS_WEST_EUROPE_COUNTRIES.contains(normalized)) {
            return 2;
        }
        if (MS_UAE_NORTH_COUNTRIES.contains(normalized)) {
            return 7;
        }
        return 1;
    }

    public static boolean isMicrosoftEastUsCountry(String countryCode) {
        return MS_EAST_US_COUNTRIES.contains(normalizeCountryCode(countryCode));
    }

    /**
     * Trims and upper-cases, then accepts only two letters A to Z: " us " becomes "US", while
     * "USA", "U1" and null all become "".
     */
    static String normalizeCountryCode(String countryCode) {
        if (countryCode == null) {
            return "";
        }
        String normalized = countryCode.trim().toUpperCase(Locale.ROOT);
        if (normalized.length() != 2
                || normalized.charAt(0) < 'A' || normalized.charAt(0) > 'Z'
                || normalized.charAt(1) < 'A' || normalized.charAt(1) > 'Z') {
            return "";
        }
        return normalized;
    }

    /**
     * Valid for less than 180000 ms after storage: a code stored at 1000000 is used through
     * 1179999 and expires at 1180000.
     */
    private boolean isCacheValid(long nowMs) {
        return cachedCountryCode != null
                && nowMs >= lastSuccessfulQueryTimeMs
                && nowMs - lastSuccessfulQueryTimeMs < CACHE_DURATION_MS;
    }

    /**
     * Session 0 never matches, so callers with no AI session always go on to the cache or a fresh
     * query.
     */
    private boolean isResolvedForAiSession(long activeSessionId) {
        return activeSessionId != 0L
                && activeSessionId == resolvedAiSessionId
                && currentCountryCode != null;
    }

    private void finishQuery(String countryCode, boolean updateCache) {
        String resolvedCountryCode = normalizeCountryCode(countryCode);
        List<LocationCallback> callbacks;
        // Copies and clears the queue under the lock, then notifies outside it, so callbacks that
        // call refresh start a new round instead of joining this list.
        synchronized (lock) {
            currentCountryCode = resolvedCountryCode;
            if (updateCache) {
                cachedCountryCode = resolvedCountryCode;
                lastSuccessfulQueryTimeMs = SystemClock.elapsedRealtime();
            }
            // Takes the session id as last updated by any caller that joined the query.
            resolvedAiSessionId = queryingAiSessionId;
            queryingAiSessionId = 0L;
            queryInProgress = false;
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        applyCurrentCountryCode();
        LogUtil.info(TAG, "Service country resolved: " + (resolvedCountryCode.isEmpty() ? "unknown" : resolvedCountryCode));
        for (LocationCallback callback : callbacks) {
            notifyCallback(callback, resolvedCountryCode);
        }
    }

    private void applyCurrentCountryCode() {
        SettingsManager settingsManager = SettingsManager.getInstance();
        // Writes AUTO again only when AUTO is already selected; an explicitly chosen server type
        // is left as it is.
        if (settingsManager.getServerType() == Constant.SERVER_TYPE_AUTO) {
            settingsManager.setServerType(Constant.SERVER_TYPE_AUTO);
        }
    }

    /**
     * Returns null for an HTTP failure, an empty body, a non-zero error code, missing data or an
     * invalid code, and null makes the caller use the system locale.
     */
    private static String getCountryCode(Response<CommonResponse<IpLocationInfo>> response) {
        if (response.isSuccessful() && response.body() != null) {
            CommonResponse<IpLocationInfo> commonResponse = response.body();
            LogUtil.debug(TAG, "getCountryCode " + commonResponse);
            if (commonResponse.getErrorCode() == 0 && commonResponse.getData() != null) {
                String countryCode = normalizeCountryCode(commonResponse.getData().getCountryCode());
                return countryCode.isEmpty() ? null : countryCode;
            }
        }
        return null;
    }

    private static String getSystemCountryCode() {
        // The result is an empty string when the preferred locale has no valid region.
        return normalizeCountryCode(MultiLanguageUtil.getSysPreferredLocale().getCountry());
    }

    private static boolean isVpnActive(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        try {
            Network[] networks = connectivityManager.getAllNetworks();
            // Any network carrying VPN transport counts, even if it is not the default route.
            for (Network network : networks) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            LogUtil.warn(TAG, "Unable to inspect VPN state: " + e.getMessage());
        }
        return false;
    }

    private static void notifyCallback(LocationCallback callback, String countryCode) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResolved(countryCode);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "Location callback failed: " + e.getMessage());
        }
    }

    private static Set<String> countrySet(String... countries) {
        // Repeated codes collapse, and the returned set cannot be changed.
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(countries)));
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, with
     * class-initialization locking.
     */
    private static final class Singleton {
        private static final ServiceLocationManager INSTANCE = new ServiceLocationManager();
    }
}
