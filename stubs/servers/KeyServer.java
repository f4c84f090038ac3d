package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the key server (com.selviro.ai.api.KeyApi / KeyService, used by KeyManager): hands
 * out a salt made for the run and the cloud-service keys, each sealed with that salt the way
 * AppSaltCryptoUtil opens it (AES-256-GCM under SHA-256 of the salt; Base64URL of IV, tag,
 * ciphertext). The keys are this machine's own ("loopback-" and the key's name), which the cloud
 * stand-ins take; one id is asked with secret_id, all when it is empty. There is no key for the
 * licence or pay services (ys_license_api_secret, usage_pay_api_key).
 */
final class KeyServer {

    private static final String[] NAMES = {
            "ifly_app_id", "ifly_api_key", "ifly_api_secret", "ifly_rtasr_key", "ifly_raasr_key",
            "ifly_app_id_oversea", "ifly_api_key_oversea", "ifly_api_secret_oversea", "ifly_rtasr_key_oversea",
            "ifly_raasr_key_oversea", "ifly_app_id_oversea_new", "ifly_api_key_oversea_new", "ifly_api_secret_oversea_new",
            "ifly_sol_tenant_id", "ifly_sol_api_key", "ifly_ast_app_id_oversea", "ifly_ast_access_key_oversea",
            "ifly_ast_access_secret_oversea", "azure_api_key", "azure_api_key_east_us", "azure_api_key_west_eu",
            "azure_api_key_east_asia", "azure_api_key_southeast_asia", "azure_api_key_brazil_south",
            "azure_api_key_uk_south", "azure_api_key_uae_north", "device_info_key"};

    private KeyServer() {
    }

    static void register(LoopbackServer server) throws Exception {
        byte[] saltBytes = new byte[16];
        new SecureRandom().nextBytes(saltBytes);
        String salt = Base64.getEncoder().encodeToString(saltBytes);
        SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(saltBytes), "AES");
        server.on("/index.php/home/secretKey/getSecretKey", r -> {
            String wanted = r.form().get("secret_id");
            JsonArray list = new JsonArray();
            for (String name : NAMES) {
                if (wanted != null && !wanted.isEmpty() && !wanted.equals(name)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("secret_id", name);
                item.addProperty("secret_key", seal(key, "loopback-" + name));
                list.add(item);
            }
            JsonObject config = new JsonObject();
            config.addProperty("salt", salt);
            JsonObject data = new JsonObject();
            data.add("app_config", config);
            data.add("secret_key_list", list);
            return Accounts.reply(0, "ok", data);
        });
    }

    private static String seal(SecretKeySpec key, String plain) {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)); // ciphertext, then tag
            int textLength = sealed.length - 16;
            byte[] payload = new byte[12 + sealed.length];
            System.arraycopy(iv, 0, payload, 0, 12);
            System.arraycopy(sealed, textLength, payload, 12, 16);
            System.arraycopy(sealed, 0, payload, 28, textLength);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(payload);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
