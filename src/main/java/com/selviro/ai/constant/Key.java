/*
 * Hands out credentials by picking a key name and asking KeyManager to decrypt it; a few values
 * come from native methods instead. Several names depend on an oversea flag, which the no-argument
 * overloads read from SettingsManager on each call. Azure key and region selection share one
 * server-node number: 0 means automatic and is resolved through ServiceLocationManager, and 1 to 7
 * pick a fixed key and region. The static initializer loads the native library when the class is
 * first initialized.
 */
package com.selviro.ai.constant;

import com.selviro.ai.manager.KeyManager;
import com.selviro.ai.manager.ServiceLocationManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.util.LogUtil;

public class Key {

    private static final String TAG = "Key";

    static {
        // The library must be loaded before any native method runs. If loading throws, class
        // initialization fails, and from then on every method of Key fails, including the ones
        // that only use KeyManager.
        System.loadLibrary("key_jni");
    }

    /**
     * Oversea callers get the name with the "_new" suffix, and domestic callers get the plain
     * name.
     */
    public static String getIflyAppId(boolean isOversea) {
        return KeyManager.getInstance().getDecryptedKey(isOversea ? "ifly_app_id_oversea_new" : "ifly_app_id");
    }

    public static String getIflyApiSecret(boolean isOversea) {
        return KeyManager.getInstance().getDecryptedKey(isOversea ? "ifly_api_secret_oversea_new" : "ifly_api_secret");
    }

    public static String getIflyApiKey(boolean isOversea) {
        return KeyManager.getInstance().getDecryptedKey(isOversea ? "ifly_api_key_oversea_new" : "ifly_api_key");
    }

    /**
     * The Old variants differ from the current ones only on the oversea side, where they drop the
     * "_new" suffix; the domestic key name is the same in both sets.
     */
    public static String getIflyAppIdOld(boolean isOversea) {
        return KeyManager.getInstance().getDecryptedKey(isOversea ? "ifly_app_id_oversea" : "ifly_app_id");
    }

    public static String getIflyApiSecretOld(boolean isOversea) {
        return KeyManager.getInstance().getDecryptedKey(isOversea ? "ifly_api_secret_oversea" : "ifly_api_secret");
    }

    public static String getIflyApiKeyOld(boolean isOversea) {
        return KeyManager.getInstance().getDecryptedKey(isOversea ? "ifly_api_key_oversea" : "ifly_api_key");
    }

    public static String getIflyRtasrKey(boolean isOversea) {
        return KeyManager.getInstance().getDecryptedKey(isOversea ? "ifly_rtasr_key_oversea" : "ifly_rtasr_key");
    }

    public static String getIflyRaasrKey(boolean isOversea) {
        return KeyManager.getInstance().getDecryptedKey(isOversea ? "ifly_raasr_key_oversea" : "ifly_raasr_key");
    }


    public static String getChatGptAzureKey() {
        return KeyManager.getInstance().getDecryptedKey("azure_api_key");
    }


    /**
     * A node of 0 is resolved from the country code. A manually chosen node 1 always maps to the
     * east-US key. A node 1 reached automatically maps to the east-US key only when the country is
     * in the east-US set, and otherwise to azure_api_key2. Any node outside 1 to 7 also keeps
     * azure_api_key2.
     */
    public static String getAzureApiKey() {
        int msServerNode = SettingsManager.getInstance().getMsServerNode();
        boolean isAutoMsServerNode = msServerNode == 0;
        String countryCode = ServiceLocationManager.getInstance().getCountryCode();
        if (isAutoMsServerNode) {
            msServerNode = ServiceLocationManager.resolveMicrosoftServerNode(countryCode);
        }

        String keyName = "azure_api_key2";
        if (msServerNode == 1) {
            // isAutoMsServerNode is taken before msServerNode is overwritten, so a user who picked
            // node 1 manually is never redirected to azure_api_key2.
            keyName = isAutoMsServerNode && !ServiceLocationManager.isMicrosoftEastUsCountry(countryCode)
                    ? "azure_api_key2"
                    : "azure_api_key_east_us";
        } else if (msServerNode == 2) {
            keyName = "azure_api_key_west_eu";
        } else if (msServerNode == 3) {
            keyName = "azure_api_key_east_asia";
        } else if (msServerNode == 4) {
            keyName = "azure_api_key_southeast_asia";
        } else if (msServerNode == 5) {
            keyName = "azure_api_key_brazil_south";
        } else if (msServerNode == 6) {
            keyName = "azure_api_key_uk_south";
        } else if (msServerNode == 7) {
            keyName = "azure_api_key_uae_north";
        }
        return KeyManager.getInstance().getDecryptedKey(keyName);
    }

    /**
     * When the node is automatic, this uses getMicrosoftServerNode rather than the country-code
     * resolution used in getAzureApiKey. It logs the chosen region on every call.
     */
    public static String getAzureRegion() {
        int msServerNode = SettingsManager.getInstance().getMsServerNode();
        if (msServerNode == 0) {
            msServerNode = ServiceLocationManager.getInstance().getMicrosoftServerNode();
        }
        String region = getAzureRegion(msServerNode);
        LogUtil.info(TAG, "Azure region: " + region);
        return region;
    }

    public static String getAzureFastTranscriptionApiKey() {
        return getAzureFastTranscriptionApiKey(getAzureFastTranscriptionRegion());
    }

    /**
     * Any region other than the four listed uses the east-US key, including eastus2, null and
     * unknown strings.
     */
    public static String getAzureFastTranscriptionApiKey(String region) {

        String keyName = "azure_api_key_east_us";
        if ("westeurope".equals(region)) {
            keyName = "azure_api_key_west_eu";
        } else if ("southeastasia".equals(region)) {
            keyName = "azure_api_key_southeast_asia";
        } else if ("brazilsouth".equals(region)) {
            keyName = "azure_api_key_brazil_south";
        } else if ("uksouth".equals(region)) {
            keyName = "azure_api_key_uk_south";
        }
        return KeyManager.getInstance().getDecryptedKey(keyName);
    }

    /**
     * Remaps eastasia to southeastasia and uaenorth to eastus2, so the result is always a region
     * with its own branch or default in the key lookup above. For example, node 3 gives eastasia,
     * then southeastasia, then the southeast-Asia key.
     */
    public static String getAzureFastTranscriptionRegion() {
        String region = getAzureRegion();
        if ("eastasia".equals(region)) {
            return "southeastasia";
        } else if ("uaenorth".equals(region)) {
            return "eastus2";
        }
        return region;
    }

    /**
     * Nodes 0 and 1 and any number above 7 all give eastus2; the other nodes each get one fixed
     * region.
     */
    private static String getAzureRegion(int msServerNode) {

        String region = "eastus2";
        if (msServerNode == 2) {
            region = "westeurope";
        } else if (msServerNode == 3) {
            region = "eastasia";
        } else if (msServerNode == 4) {
            region = "southeastasia";
        } else if (msServerNode == 5) {
            region = "brazilsouth";
        } else if (msServerNode == 6) {
            region = "uksouth";
        } else if (msServerNode == 7) {
            region = "uaenorth";
        }
        return region;
    }

    public static String getLicenseApiSecret() {
        return KeyManager.getInstance().getDecryptedKey("ys_license_api_secret");
    }

    public static String getIflySolTenantId() {
        return KeyManager.getInstance().getDecryptedKey("ifly_sol_tenant_id");
    }

    public static String getIflySolApiKey() {
        return KeyManager.getInstance().getDecryptedKey("ifly_sol_api_key");
    }

    /**
     * The isOversea argument is not read, so both values return the oversea key name; the same
     * holds for the other two AST getters.
     */
    public static String getASTAppId(boolean isOversea) {
        return KeyManager.getInstance().getDecryptedKey("ifly_ast_app_id_oversea");
    }

    public static String getASTAccessKey(boolean isOversea) {
        return KeyManager.getInstance().getDecryptedKey("ifly_ast_access_key_oversea");
    }

    public static String getASTAccessSecret(boolean isOversea) {
        return KeyManager.getInstance().getDecryptedKey("ifly_ast_access_secret_oversea");
    }

    /**
     * The no-argument overloads re-read the oversea setting every time, so a change to that
     * setting takes effect on the next call.
     */
    public static String getIflyAppId() {
        return getIflyAppId(SettingsManager.getInstance().isOversea());
    }

    public static String getIflyApiSecret() {
        return getIflyApiSecret(SettingsManager.getInstance().isOversea());
    }

    public static String getIflyApiKey() {
        return getIflyApiKey(SettingsManager.getInstance().isOversea());
    }

    public static String getIflyRtasrKey() {
        return getIflyRtasrKey(SettingsManager.getInstance().isOversea());
    }

    public static String getIflyRaasrKey() {
        return getIflyRaasrKey(SettingsManager.getInstance().isOversea());
    }

    public static String getASTAppId() {
        return getASTAppId(SettingsManager.getInstance().isOversea());
    }

    public static String getASTAccessKey() {
        return getASTAccessKey(SettingsManager.getInstance().isOversea());
    }

    public static String getASTAccessSecret() {
        return getASTAccessSecret(SettingsManager.getInstance().isOversea());
    }

    public static String getUsagePayApiKey() {
        return KeyManager.getInstance().getDecryptedKey("usage_pay_api_key");
    }

    /**
     * These three values come straight from the native library loaded in the static block, not
     * from KeyManager.
     */
    public static native String getKeyAppId();

    public static native String getKeyAppSecret();

    public static native String getServiceKey();

}
