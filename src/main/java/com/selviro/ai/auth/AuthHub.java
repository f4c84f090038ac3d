/*
 * Keeps one process-wide entry point for authorization. Chained setters and getters forward
 * straight to the AuthManager singleton, while two start methods launch AuthProxyActivity.
 * startWithCallback parks the caller's Callback in a map under a random UUID and passes that id in
 * the intent. The result comes back through dispatchCallback, which removes the entry and fires
 * onSuccess or onFail once. startWithProxy wraps a caller-supplied intent and keeps no callback,
 * and each start method has its own debounce timestamp.
 */
package com.selviro.ai.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.ui.AuthProxyActivity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * AISDK 授权入口。
 *
 * <p>职责：1) 授权状态存取（委托给 {@link AuthManager}）；2) 触发授权 UI。UI 完成后通过
 * {@link #dispatchCallback(String, boolean)} 投递结果。
 */
public final class AuthHub {

    /**
     * Minimum gap in milliseconds, measured on SystemClock.elapsedRealtime, between two accepted
     * starts of the same kind.
     */
    private static final long START_DEBOUNCE_INTERVAL_MS = 1000L;

    /**
     * Holds the singleton so it is built on the first getInstance call, when the JVM initializes
     * this nested class.
     */
    private static final class Holder {
        private static final AuthHub INSTANCE = new AuthHub();
    }

    public interface Callback {
        void onSuccess();

        void onFail();
    }

    /**
     * Callbacks waiting for a result, keyed by the UUID string sent to AuthProxyActivity. An entry
     * lives from the put in startWithCallback until dispatchCallback removes it or startActivity
     * throws.
     */
    private final Map<String, Callback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Last accepted start time for each start method; -1 means none yet, which tryAcquireStart
     * always treats as free.
     */
    private final AtomicLong lastCallbackStartTimeMs = new AtomicLong(-1L);
    private final AtomicLong lastProxyStartTimeMs = new AtomicLong(-1L);
    private final AuthManager delegate;

    private AuthHub() {
        this.delegate = AuthManager.getInstance();
    }

    public static AuthHub getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Each setter forwards to AuthManager and returns this so calls can be chained; the hub itself
     * stores none of these values.
     */
    public AuthHub setFeatureType(int featureType) {
        delegate.setFeatureType(featureType);
        return this;
    }

    public AuthHub setAuthType(int authType) {
        delegate.setAuthType(authType);
        return this;
    }

    public AuthHub setDeviceId(String deviceId) {
        delegate.setDeviceId(deviceId);
        return this;
    }

    public AuthHub setAuthInfo(String bid, String pid, String license) {
        delegate.setAuthBid(bid);
        delegate.setAuthPid(pid);
        delegate.setAuthLicense(license);
        return this;
    }

    public AuthHub setDeviceParams(
            String deviceCid,
            String deviceBid,
            String devicePid,
            String deviceName
    ) {
        delegate.setAuthDeviceParams(deviceCid, deviceBid, devicePid, deviceName);
        return this;
    }

    public AuthHub setAllowExtendPrompt(boolean allowExtendPrompt) {
        delegate.setAllowExtendPrompt(allowExtendPrompt);
        return this;
    }

    public AuthHub setDeviceLicense(String deviceLicense) {
        delegate.setDeviceLicense(deviceLicense);
        return this;
    }

    public int getAuthType() {
        return delegate.getAuthType();
    }

    public int getFeatureType() {
        return delegate.getFeatureType();
    }

    public boolean isAllowExtendPrompt() {
        return delegate.isAllowExtendPrompt();
    }

    public String getDeviceId() {
        return delegate.getDeviceId();
    }

    public String getDeviceCid() {
        return delegate.getDeviceCid();
    }

    public String getDeviceBid() {
        return delegate.getDeviceBid();
    }

    public String getDevicePid() {
        return delegate.getDevicePid();
    }

    public String getDeviceName() {
        return delegate.getDeviceName();
    }

    public String getAuthBid() {
        return delegate.getAuthBid();
    }

    public String getAuthPid() {
        return delegate.getAuthPid();
    }

    public int getLicenseExpires() {
        return delegate.getLicenseExpires();
    }

    public String getDeviceLicense() {
        return delegate.getDeviceLicense();
    }

    public String getLicense() {
        return delegate.getLicense();
    }

    /**
     * Forwards to AuthManager.cleanAuthInfo for the given device id and returns this for chaining.
     */
    public AuthHub clearAuthInfo(String deviceId) {
        delegate.cleanAuthInfo(deviceId);
        return this;
    }

    /** 拉起授权页，结果通过 callback 回传；1 秒内重复调用会被忽略。 */
    public void startWithCallback(Context context, Callback callback) {
        // Without a callback there is nothing to report to, so nothing starts; a missing context
        // fails at once through the callback.
        if (callback == null) return;
        if (context == null) {
            callback.onFail();
            return;
        }
        // A start within one second of the previous accepted one returns here without touching the
        // callback. The timestamp is recorded before startActivity, so a start that then throws
        // still blocks the next one for the interval.
        if (!tryAcquireStart(lastCallbackStartTimeMs)) return;

        String callbackId = UUID.randomUUID().toString();
        pendingCallbacks.put(callbackId, callback);
        Intent intent = new Intent(context, AuthProxyActivity.class)
                .putExtra("AUTH_CALLBACK_ID", callbackId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // The entry is removed before onFail so a later dispatchCallback with this id finds
            // nothing and cannot report a second time.
            pendingCallbacks.remove(callbackId);
            callback.onFail();
        }
    }

    /** 通用：由调用方显式给出目标 intent（拉起授权页）。hub 不做授权回调自管。 */
    public void startWithProxy(Context context, Intent targetIntent) {
        if (context == null || targetIntent == null) {
            return;
        }
        // Uses its own timestamp, so a callback start and a proxy start do not debounce each
        // other.
        if (!tryAcquireStart(lastProxyStartTimeMs)) {
            return;
        }
        Intent startIntent = new Intent(context, AuthProxyActivity.class)
                .putExtra("TARGET_INTENT", targetIntent);
        if (!(context instanceof Activity)) {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(startIntent);
    }

    /**
     * Accepts a start when none is recorded or the last one is at least START_DEBOUNCE_INTERVAL_MS
     * old, then records now with compareAndSet. If another thread changed the value in between,
     * the loop rereads and rechecks. Example: last 5000 and now 5600 gives 600, rejected; now 6000
     * gives exactly 1000, accepted.
     */
    private boolean tryAcquireStart(AtomicLong lastStartTimeMs) {
        long now = SystemClock.elapsedRealtime();
        while (true) {
            long last = lastStartTimeMs.get();
            if (last >= 0L && now - last < START_DEBOUNCE_INTERVAL_MS) return false;
            if (lastStartTimeMs.compareAndSet(last, now)) return true;
        }
    }

    public boolean hasPendingCallback(String callbackId) {
        return callbackId != null && pendingCallbacks.containsKey(callbackId);
    }

    /** 授权页结果返回时调用，投递并移除对应的 pending 回调。 */
    public void dispatchCallback(String callbackId, boolean success) {
        // remove both reads and clears the entry, so each id is delivered at most once; a null,
        // unknown or already delivered id is ignored.
        Callback callback = (callbackId == null) ? null : pendingCallbacks.remove(callbackId);
        if (callback == null) return;
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }
}
