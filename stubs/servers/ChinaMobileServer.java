/*
 * Derives each device's id and secret from SHA-256 hex digests, so the same deviceNo, productId
 * and productKey always give the same pair. A report succeeds only for an id whose secret lookup
 * ran earlier in this run, and only with that secret. Replies carry success, message and optional
 * data.
 */
package servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for China Mobile's device service (com.selviro.ai.api.ChinaMobileApi: device secret
 * lookup and device report under /v2/customer/device). A device gets an id and secret derived
 * from its number and product, and a report is accepted only with that secret.
 */
final class ChinaMobileServer {

    private static final Map<String, String> secrets = new ConcurrentHashMap<>();

    private ChinaMobileServer() {
    }

    static void register(LoopbackServer server) {
        server.on("/v2/customer/device/secret/info", r -> {
            JsonObject request = JsonParser.parseString(r.text()).getAsJsonObject();
            String deviceNo = field(request, "deviceNo");
            if (deviceNo == null) return reply(false, "deviceNo is empty", null);
            String deviceId = "cm" + digest(deviceNo + field(request, "productId")).substring(0, 16);
            String secret = digest(deviceId + field(request, "productKey"));
            secrets.put(deviceId, secret);
            JsonObject data = new JsonObject();
            data.addProperty("deviceId", deviceId);
            data.addProperty("deviceNo", deviceNo);
            data.addProperty("deviceNoType", field(request, "deviceNoType"));
            data.addProperty("deviceSecret", secret);
            data.addProperty("productId", field(request, "productId"));
            data.addProperty("productKey", field(request, "productKey"));
            return reply(true, "ok", data);
        });
        server.on("/v2/customer/device/report", r -> {
            JsonObject request = JsonParser.parseString(r.text()).getAsJsonObject();
            String deviceId = field(request, "deviceId");
            String secret = deviceId == null ? null : secrets.get(deviceId);
            if (secret == null || !secret.equals(field(request, "deviceSecret"))) return reply(false, "unknown device", null);
            JsonObject data = new JsonObject();
            data.addProperty("deviceId", deviceId);
            data.addProperty("protocolTypeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            return reply(true, "ok", data);
        });
    }

    private static String field(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : null;
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String reply(boolean success, String message, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.addProperty("message", message);
        if (data != null) body.add("data", data);
        return body.toString();
    }
}
