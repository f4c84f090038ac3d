/*
 * Checks an AuthRequest locally, waits for KeyManager to finish initializing, then sends an
 * asynchronous Retrofit call to query device activation, bind a license or extend one. Every
 * public request method first drops a null callback and reports a null or incomplete request
 * through onFailure with code 1. Building the call is deferred in a CallFactory until KeyManager
 * reports ready. execute then turns the reply into an AuthResult for onResult, or into an error
 * code and message for onFailure. checkDeviceActivation, bindLicense and extendLicense forward to
 * deviceState, enroll and extend.
 */
package com.selviro.ai.auth;

import com.selviro.ai.api.CommonApi;
import com.selviro.ai.api.CommonService;
import com.selviro.ai.constant.ErrorCode;
import com.selviro.ai.data.LicenseInfo;
import com.selviro.ai.data.response.LicensesResponse;
import com.selviro.ai.manager.KeyManager;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DeviceIdentityUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AuthValidator {

    private final CommonService service;

    /** 使用默认 CommonService。 */
    public AuthValidator() {
        this(CommonApi.create());
    }

    /** 注入自定义 CommonService。 */
    public AuthValidator(CommonService service) {
        // Rejects null at construction so the request methods never need to check the service.
        if (service == null) {
            throw new IllegalArgumentException("CommonService must not be null");
        }
        this.service = service;
    }

    /** 查询设备激活状态。 */
    public void deviceState(AuthRequest request, Callback callback) {
        if (callback == null) return;
        if (request == null) {
            callback.onFailure(1, "授权参数为空");
            return;
        }
        // Only the mac and device trio are needed for a state query; license, bid, pid and
        // featureType are not checked here.
        if (!hasDeviceParams(request)) {
            callback.onFailure(1, "校验失败,参数不完整");
            return;
        }
        // The lambda, including the encrypted device token, is evaluated only once KeyManager
        // reports success.
        executeWhenReady(callback, () -> service.checkDeviceActivation(
                request.getMac(),
                request.getDeviceCid(),
                request.getDeviceBid(),
                request.getDevicePid(),
                DeviceIdentityUtil.getDeviceTokenEncrypt()));
    }

    public void checkDeviceActivation(AuthRequest request, Callback callback) {
        deviceState(request, callback);
    }

    /** 绑定 license。 */
    public void enroll(AuthRequest request, Callback callback) {
        if (callback == null) return;
        if (request == null) {
            callback.onFailure(1, "授权参数为空");
            return;
        }
        if (!hasWriteParams(request)) {
            callback.onFailure(1, "校验失败,参数不完整");
            return;
        }
        executeWhenReady(callback, () -> service.bindLicense(
                String.valueOf(request.getFeatureType()),
                request.getLicense(),
                request.getBid(),
                request.getPid(),
                request.getMac(),
                request.getDeviceCid(),
                request.getDeviceBid(),
                request.getDevicePid(),
                request.getDeviceName()));
    }

    public void bindLicense(AuthRequest request, Callback callback) {
        enroll(request, callback);
    }

    /** 续期 license。 */
    public void extend(AuthRequest request, Callback callback) {
        if (callback == null) return;
        if (request == null) {
            callback.onFailure(1, "授权参数为空");
            return;
        }
        if (!hasWriteParams(request)) {
            callback.onFailure(1, "校验失败,参数不完整");
            return;
        }
        // Unlike enroll, the extend call does not send the device name.
        executeWhenReady(callback, () -> service.extendLicense(
                String.valueOf(request.getFeatureType()),
                request.getLicense(),
                request.getBid(),
                request.getPid(),
                request.getMac(),
                request.getDeviceCid(),
                request.getDeviceBid(),
                request.getDevicePid()));
    }

    public void extendLicense(AuthRequest request, Callback callback) {
        extend(request, callback);
    }

    /**
     * Every failure path ends in onFailure with code 1: KeyManager reporting failure, checkInit
     * throwing, or the factory or enqueue throwing inside onSuccess. The exception message is used
     * when present, otherwise a fixed text.
     */
    private void executeWhenReady(final Callback callback, final CallFactory callFactory) {
        try {
            KeyManager.getInstance().checkInit(new KeyManager.IKeyCallback() {
                @Override
                public void onSuccess() {
                    try {
                        execute(callFactory.create(), callback);
                    } catch (RuntimeException exception) {
                        callback.onFailure(1,
                                exception.getMessage() == null ? "授权初始化失败" : exception.getMessage());
                    }
                }

                @Override
                public void onFail() {
                    callback.onFailure(1, "授权初始化失败");
                }
            });
        } catch (RuntimeException e) {
            callback.onFailure(1,
                    e.getMessage() == null ? "授权初始化失败" : e.getMessage());
        }
    }

    private void execute(Call<LicensesResponse> call, final Callback callback) {
        if (call == null) {
            callback.onFailure(1, "授权请求为空");
            return;
        }
        call.enqueue(new retrofit2.Callback<LicensesResponse>() {
            @Override
            public void onResponse(Call<LicensesResponse> call,
                                   Response<LicensesResponse> response) {
                // A non-2xx status or empty body is treated as a transport failure: the HTTP
                // status becomes the error code, with 1 used if the status is 0.
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onFailure(
                            response.code() == 0 ? 1 : response.code(),
                            "授权服务响应异常");
                    return;
                }
                LicensesResponse body = response.body();
                ListHolder holder = new ListHolder(body);
                // A parsed body goes to onResult even when its errorCode is non-zero, so callers
                // test AuthResult.isSuccess. The message is looked up from the code with the
                // application context.
                int errorCode = body.getErrorCode();
                String msg = ErrorCode.getCodeStr(ContextUtil.getAppContext(), errorCode);
                callback.onResult(new AuthResult(errorCode, msg, holder.licenses));
            }

            @Override
            public void onFailure(Call<LicensesResponse> call, Throwable t) {
                // Network errors and other exceptions reported by Retrofit land here; a null
                // throwable or message falls back to a fixed text.
                callback.onFailure(1,
                        t == null || t.getMessage() == null ? "授权请求异常" : t.getMessage());
            }
        });
    }

    /** 取 LicensesResponse.getData().getLicenses()；data 为空时为 null。 */
    private static final class ListHolder {
        private final List<LicenseInfo> licenses;

        /**
         * A null list here is replaced by an empty list in AuthResult.
         */
        private ListHolder(LicensesResponse response) {
            this.licenses = response.getData() == null
                    ? null : response.getData().getLicenses();
        }
    }

    /**
     * All four device fields must be non-blank before the numeric check runs, so
     * isValidDeviceIdentity never sees null.
     */
    private boolean hasDeviceParams(AuthRequest request) {
        return notEmpty(request.getMac())
                && notEmpty(request.getDeviceCid())
                && notEmpty(request.getDeviceBid())
                && notEmpty(request.getDevicePid())
                && isValidDeviceIdentity(request.getDeviceCid(),
                request.getDeviceBid(), request.getDevicePid());
    }

    /**
     * All three values must parse as longs after trimming and be either all -1 or all positive.
     * Example: 12, 3, 7 passes; -1, -1, -1 passes; -1, 3, 7 and 0, 3, 7 fail; a non-numeric value
     * fails through NumberFormatException.
     */
    private boolean isValidDeviceIdentity(String deviceCid, String deviceBid, String devicePid) {
        try {
            long cid = Long.parseLong(deviceCid.trim());
            long bid = Long.parseLong(deviceBid.trim());
            long pid = Long.parseLong(devicePid.trim());
            boolean sentinel = cid == -1L && bid == -1L && pid == -1L;
            boolean assigned = cid > 0L && bid > 0L && pid > 0L;
            return sentinel || assigned;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean hasWriteParams(AuthRequest request) {
        // featureType must be 0 to 4, the same ids AuthResult maps to non-zero feature masks.
        // license, bid and pid must also be non-blank, on top of the device checks.
        return request.getFeatureType() >= 0
                && request.getFeatureType() <= 4
                && notEmpty(request.getLicense())
                && notEmpty(request.getBid())
                && notEmpty(request.getPid())
                && hasDeviceParams(request);
    }

    /**
     * Whitespace-only strings count as empty.
     */
    private boolean notEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /**
     * onResult means the server answered with a body. onFailure covers local checks,
     * initialization, HTTP and network errors, with code 1 for all but HTTP status errors.
     */
    public interface Callback {
        void onResult(AuthResult result);

        void onFailure(int errorCode, String message);
    }

    private interface CallFactory {
        Call<LicensesResponse> create();
    }
}
