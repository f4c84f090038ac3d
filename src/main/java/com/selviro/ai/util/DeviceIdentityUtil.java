/*
 * Builds a JSON identity token from a per-install random UUID, the fixed type value 2 and the app
 * package name, and can encrypt it with a key taken from KeyManager. The UUID is created once,
 * stored through SpUtil under device_uuid_sp and read back on later calls, so the token stays the
 * same while that stored value lasts. getDeviceTokenEncrypt calls getDeviceTokenStr, which calls
 * the two private readers. SpUtil must be initialized first, or the token carries an empty
 * device_id.
 */
package com.selviro.ai.util;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selviro.ai.manager.KeyManager;

import java.util.UUID;

/**
 * 设备标识工具类
 * 生成唯一设备ID和身份令牌
 */
public final class DeviceIdentityUtil {

    private static final String TAG = "DeviceIdentityUtil";
    private static final String DEVICE_UUID_SP = "device_uuid_sp";
    /**
     * Guards only the create-and-store step of the UUID, so two threads cannot each store a
     * different UUID.
     */
    private static final Object LOCK = new Object();

    private DeviceIdentityUtil() {
    }

    /**
     * 获取或生成设备UUID（线程安全，DCL双重检查锁）
     */
    private static String getDeviceUuid() {
        // Before SpUtil is initialized nothing can be persisted, so an empty id is returned rather
        // than a UUID that would change on the next call.
        if (!SpUtil.getInstance().isInit()) return "";
        String uuid = SpUtil.getInstance().getString(DEVICE_UUID_SP, "");
        if (!StringUtil.isNullOrEmpty(uuid)) return uuid;
        synchronized (LOCK) {
            // Reads again inside the lock because another thread may have stored a UUID between
            // the first read and taking LOCK.
            uuid = SpUtil.getInstance().getString(DEVICE_UUID_SP, "");
            if (StringUtil.isNullOrEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SpUtil.getInstance().putString(DEVICE_UUID_SP, uuid);
            }
            return uuid;
        }
    }

    /** 获取应用包名 */
    private static String getPackageName() {
        Context ctx = ContextUtil.getAppContext();
        return ctx == null ? "" : ctx.getPackageName();
    }

    /** 获取设备身份令牌JSON字符串 */
    public static String getDeviceTokenStr() {
        String uuid = getDeviceUuid();
        String packageName = getPackageName();
        DeviceToken token = new DeviceToken(uuid, 2, packageName);
        return GsonUtil.toJson(token);
    }

    /**
     * 获取加密的设备身份令牌
     * 密钥不存在或出错时返回空字符串
     */
    public static String getDeviceTokenEncrypt() {
        try {
            // Without a stored key there is nothing to encrypt with, so the empty string also
            // serves as the "no token" result.
            String deviceKey = KeyManager.getInstance().getDecryptedKey("device_info_key");
            if(StringUtil.isNullOrEmpty(deviceKey)){
               return "";
            }
            String json = getDeviceTokenStr();
            // The key is stored as hex text and converted to raw bytes for SecretUtil. A malformed
            // key or any other exception is logged and also yields an empty string.
            return SecretUtil.encrypt(json, ByteUtil.hexStringToBytes(deviceKey));
        } catch (Exception e) {
            LogUtil.error(TAG, "getDeviceTokenEncrypt error " + e.getMessage());
            return "";
        }
    }

    /** 设备身份令牌数据类 */
    private static final class DeviceToken {
        @SerializedName("device_id")
        private String deviceId;
        @SerializedName("os_type")
        private int osType;
        @SerializedName("package_name")
        private String packageName;

        public DeviceToken() {
        }

        public DeviceToken(String deviceId, int osType, String packageName) {
            this.deviceId = deviceId;
            this.osType = osType;
            this.packageName = packageName;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public int getOsType() {
            return osType;
        }

        public void setOsType(int osType) {
            this.osType = osType;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
