/*
 * Keeps an app salt and a list of encrypted secret keys, first read from SpUtil storage when the
 * singleton is built and later replaced through a signed KeyApi request. init and checkInit both
 * go through fetchSecretKey, which runs asynchronously, writes the salt and list to memory and
 * storage, refreshes ServiceLocationManager and then reports to an IKeyCallback. getDecryptedKey
 * finds an item by secret id in the held list and decrypts it with AppSaltCryptoUtil using the
 * held salt. Decryption therefore works only after a cache load or a fetch has supplied both
 * values. The string constants at the end are the secret ids that callers look up.
 */
package com.selviro.ai.manager;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.api.KeyApi;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.SecretKeyData;
import com.selviro.ai.util.AppSaltCryptoUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SecretUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Key 管理器
 * 负责从服务器获取 salt 和 secret_key，解密后提供给业务使用
 */
public class KeyManager {

    private static final String TAG = "KeyManager";

    // 从 Key 封装获取 appID
    private static final String KEY_APP_ID = Key.getKeyAppId();
    /**
     * Within this class the secret is only fed to the request signature; it is never passed as a
     * request argument.
     */
    private static final String KEY_APP_SECRET = Key.getKeyAppSecret();

    /**
     * Empty, not null, when nothing is cached; decrypt returns null while it is empty.
     */
    private String salt;
    /**
     * Null until a cache load or a fetch supplies a list. A fetch whose data has no list resets it
     * to null, but the JSON stored by an earlier fetch stays in storage.
     */
    private List<SecretKeyData.SecretKeyItem> secretKeyList;

    /**
     * Loading the cache here lets a key saved in an earlier run be decrypted before any network
     * call has finished.
     */
    private KeyManager() {
        // 从本地缓存加载
        loadFromCache();
    }

    /**
     * Holder class: the JVM builds INSTANCE once, when getInstance first touches this class.
     */
    private static final class Singleton {
        private static final KeyManager INSTANCE = new KeyManager();
    }

    public static KeyManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 从本地缓存加载 salt 和 secret_key
     */
    private void loadFromCache() {
        this.salt = SpUtil.getInstance().getString("secret_key_salt", "");

        String secretKeyJson = SpUtil.getInstance().getString("secret_key_list", "");
        // A TypeToken is needed so Gson keeps the item type of the generic list. Any parse error
        // is only logged and leaves the list null, so isInit stays false.
        if (!StringUtil.isNullOrEmpty(secretKeyJson)) {
            try {
                this.secretKeyList = GsonUtil.fromJson(secretKeyJson,
                        new com.google.gson.reflect.TypeToken<List<SecretKeyData.SecretKeyItem>>() {}.getType());
            } catch (Exception e) {
                LogUtil.error(TAG, "loadFromCache error: " + e.getMessage());
            }
        }
    }

    /**
     * 主动初始化，获取 secret 是异步的
     */
    public void init(){
        // The null callback means the outcome of this fetch can only be seen afterwards, through
        // isInit and the getters.
        fetchSecretKey(KEY_APP_ID, null);
    }

    /**
     * 是否已初始化（salt 和 secretKey 是否已获取）
     *
     * @return true 已初始化，false 未初始化
     */
    public boolean isInit() {
        // Only null is checked for the list, so an empty list from the server still counts as
        // initialised, even though every lookup will then return null.
        return !StringUtil.isNullOrEmpty(salt) && secretKeyList != null;
    }


    /**
     * 初始化 salt 和 secret_key（如果未初始化则自动获取）
     *
     * @param callback 回调
     */
    public void checkInit(IKeyCallback callback) {
        // When already initialised, the callback runs at once on the caller's thread. Otherwise it
        // runs later from the network callback, so callers should not depend on which thread they
        // are on.
        if (isInit()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            fetchSecretKey(KEY_APP_ID, callback);
        }
    }

    /**
     * 从服务器获取 salt 和 secret_key
     *
     * @param appId    应用ID
     * @param callback 回调
     */
    public void fetchSecretKey(String appId, IKeyCallback callback) {
        // The timestamp is in whole seconds; for example, 12345678 ms gives 12345.
        int keyOsType = 1;
        long timestamp = System.currentTimeMillis() / 1000;

        // 构造签名参数
        Map<String, String> paramMap = new HashMap<>();
        // The signature covers exactly these three values, which are also passed as separate
        // arguments to getSecretKey, so a change to one must be made in both places.
        paramMap.put("app_id", appId);
        paramMap.put("key_os_type", String.valueOf(keyOsType));
        paramMap.put("timestamp", String.valueOf(timestamp));

        // 生成签名
        String signature = SecretUtil.genReverseSignature(paramMap, KEY_APP_SECRET);

        // enqueue returns at once and the result arrives in one of the two callback methods below,
        // so fetchSecretKey itself never returns success or failure.
        KeyApi.create().getSecretKey(appId, keyOsType, timestamp, signature, null)
                .enqueue(new Callback<CommonResponse<SecretKeyData>>() {
                    @Override
                    public void onResponse(Call<CommonResponse<SecretKeyData>> call,
                                           Response<CommonResponse<SecretKeyData>> response) {
                        // Success needs all four checks: HTTP success, a body, errorCode 0 and
                        // non-null data. Anything else falls through to the failure log and
                        // onFail.
                        if (response.isSuccessful() && response.body() != null) {
                            CommonResponse<SecretKeyData> body = response.body();
                            if (body.getErrorCode() == 0 && body.getData() != null) {
                                SecretKeyData data = body.getData();

                                // 保存 salt
                                if (data.getAppConfig() != null) {
                                    // The salt is replaced only when the response carries an app
                                    // config; otherwise the previous salt stays in memory and in
                                    // storage.
                                    salt = data.getAppConfig().getSalt();
                                    SpUtil.getInstance().putString("secret_key_salt", salt);
                                }

                                // 保存 secret_key_list
                                secretKeyList = data.getSecretKeyList();
                                // The in-memory list was already assigned above, even when null;
                                // only a non-null list is written to storage.
                                if (secretKeyList != null) {
                                    SpUtil.getInstance().putString("secret_key_list",
                                            GsonUtil.toJson(secretKeyList));
                                }

                                // The refresh and then the callback run only after both values are
                                // stored.
                                LogUtil.info(TAG, "fetchSecretKey success");

                                // 刷新 ServiceLocation
                                ServiceLocationManager.getInstance().refresh();

                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                // Returning here keeps the success path from also reaching the
                                // failure log and onFail below.
                                return;
                            }
                        }

                        // A successful HTTP reply with a non-zero errorCode logs the server's
                        // message; an HTTP error with no body logs "unknown error".
                        LogUtil.error(TAG, "fetchSecretKey failed: " +
                                (response.body() != null ? response.body().getMessage() : "unknown error"));
                        if (callback != null) {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse<SecretKeyData>> call, Throwable t) {
                        // Transport or conversion failures leave the held salt and list untouched.
                        LogUtil.error(TAG, "fetchSecretKey onFailure: " + t.getMessage());
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                });
    }

    /**
     * 获取 salt
     */
    public String getSalt() {
        return salt;
    }

    /**
     * 获取 secret_key_list
     */
    public List<SecretKeyData.SecretKeyItem> getSecretKeyList() {
        return secretKeyList;
    }

    /**
     * 根据指定的 secret id 获取加密的 secret_key
     *
     * @param targetSecretId 目标 secret id
     * @return 加密的 secret_key，未找到返回 null
     */
    private String getSecretKey(String targetSecretId) {
        // An empty id or a missing list gives null without scanning.
        if (secretKeyList == null || StringUtil.isNullOrEmpty(targetSecretId)) {
            return null;
        }

        // This is a linear scan by exact secret id; if two items share an id, the first one in
        // server order wins.
        for (SecretKeyData.SecretKeyItem item : secretKeyList) {
            if (targetSecretId.equals(item.getSecretId())) {
                return item.getSecretKey();
            }
        }
        return null;
    }

    /**
     * 解密指定 secret id 的 secret_key
     *
     * @param targetSecretId 目标 secret id
     * @return 解密后的 secret_key
     */
    public String getDecryptedKey(String targetSecretId) {
        // Returns null in four cases: an unknown id, an empty stored key, an empty salt, or an
        // exception during decryption. Callers have to treat null as "key unavailable".
        String key = getSecretKey(targetSecretId);
        if (StringUtil.isNullOrEmpty(key)) {
            return null;
        }
        return decrypt(key);
    }

    /**
     * 使用当前的 salt 解密数据
     *
     * @param cipherTextB64Url Base64URL编码的密文
     * @return 解密后的明文
     */
    public String decrypt(String cipherTextB64Url) {
        if (StringUtil.isNullOrEmpty(salt)) {
            LogUtil.error(TAG, "decrypt failed: salt is empty");
            return null;
        }

        try {
            // The ciphertext is expected as Base64URL. Any exception from the util is logged and
            // turned into null rather than thrown.
            return AppSaltCryptoUtil.decryptWithAppSalt(cipherTextB64Url, salt);
        } catch (Exception e) {
            LogUtil.error(TAG, "decrypt error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Each fetch reports exactly one of onSuccess or onFail. checkInit on an already initialised
     * manager reports onSuccess without fetching.
     */
    public interface IKeyCallback {
        void onSuccess();
        void onFail();
    }

    // ==================== Key 名称 ========================

    public static final String USAGE_PAY_API_KEY = "usage_pay_api_key";

    // === AZURE ===

    public static final String AZURE_API_KEY_WEST_EU = "azure_api_key_west_eu";
    /**
     * Each constant is a secret id for getDecryptedKey. It resolves only if the fetched list holds
     * an item whose id equals this text exactly.
     */
    public static final String AZURE_API_KEY_EAST_US = "azure_api_key_east_us";
    public static final String AZURE_API_KEY_BRAZIL_SOUTH = "azure_api_key_brazil_south";
    public static final String AZURE_API_KEY_EAST_ASIA = "azure_api_key_east_asia";
    public static final String AZURE_API_KEY_SOUTHEAST_ASIA = "azure_api_key_southeast_asia";
    public static final String AZURE_API_KEY_UK_SOUTH = "azure_api_key_uk_south";
    public static final String AZURE_API_KEY_UAE_NORTH = "azure_api_key_uae_north";
    public static final String AZURE_API_KEY = "azure_api_key";
    public static final String AZURE_API_KEY_2 = "azure_api_key2";

    // === 讯飞（iFlytek） ===

    public static final String IFLY_APP_ID = "ifly_app_id";
    public static final String IFLY_APP_ID_OVERSEA = "ifly_app_id_oversea";
    public static final String IFLY_APP_ID_OVERSEA_NEW = "ifly_app_id_oversea_new";

    public static final String IFLY_API_KEY = "ifly_api_key";
    public static final String IFLY_API_KEY_OVERSEA = "ifly_api_key_oversea";
    public static final String IFLY_API_KEY_OVERSEA_NEW = "ifly_api_key_oversea_new";

    public static final String IFLY_API_SECRET = "ifly_api_secret";
    public static final String IFLY_API_SECRET_OVERSEA = "ifly_api_secret_oversea";
    public static final String IFLY_API_SECRET_OVERSEA_NEW = "ifly_api_secret_oversea_new";

    public static final String IFLY_RAASR_KEY = "ifly_raasr_key";
    public static final String IFLY_RAASR_KEY_OVERSEA = "ifly_raasr_key_oversea";

    public static final String IFLY_RTASR_KEY = "ifly_rtasr_key";
    public static final String IFLY_RTASR_KEY_OVERSEA = "ifly_rtasr_key_oversea";

    public static final String IFLY_AST_APP_ID_OVERSEA = "ifly_ast_app_id_oversea";
    public static final String IFLY_AST_ACCESS_KEY_OVERSEA = "ifly_ast_access_key_oversea";
    public static final String IFLY_AST_ACCESS_SECRET_OVERSEA = "ifly_ast_access_secret_oversea";

    public static final String IFLY_SOL_API_KEY = "ifly_sol_api_key";
    public static final String IFLY_SOL_TENANT_ID = "ifly_sol_tenant_id";

    // === License / 设备 ===

    public static final String YS_LICENSE_API_SECRET = "ys_license_api_secret";
    public static final String DEVICE_INFO_KEY = "device_info_key";

}
