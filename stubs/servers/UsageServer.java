package servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the usage server (com.selviro.ai.api.UsageReportApi / UsageReportService, used by
 * UsageStatisticsManager and UserDeviceUsageManager): an account gets a token, reported records add
 * to the device's time/token/photo usage (counting_type 0/1/2), and a device's usage is answered
 * back. Nothing is sold here, so a device stays unpaid: billing model 1 (pay per use) with thresholds
 * 0, which any usage reaches, no licence expiry, no trial quota.
 */
final class UsageServer {

    private static final Map<String, long[]> usageByMac = new ConcurrentHashMap<>();

    private UsageServer() {
    }

    static void register(LoopbackServer server) {
        server.on("/api/user/isUserRegistered", r -> {
            String account = r.form().get("account");
            if (account == null || account.isEmpty()) return reply(400, "account is empty", null);
            JsonObject data = new JsonObject();
            data.addProperty("token", Integer.toHexString(account.hashCode()) + Long.toHexString(System.nanoTime()));
            return reply(200, "ok", data);
        });
        server.on("/api/user/grantTrialQuota", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_delivered", false);
            return reply(104001, "no trial quota", data);
        });
        server.on("/api/device/getDeviceUsage", r -> {
            Map<String, String> f = r.form();
            return reply(200, "ok", usage(f.get("mac"), f.get("cid"), f.get("bid"), f.get("pid")));
        });
        server.on("/api/report/usageReporting_V1", r -> {
            JsonObject request = JsonParser.parseString(r.text()).getAsJsonObject();
            String mac = string(request, "mac");
            long[] usage = usageByMac.computeIfAbsent(String.valueOf(mac), m -> new long[3]);
            int count = 0;
            if (request.has("records")) {
                for (JsonElement record : request.getAsJsonArray("records")) {
                    int type = record.getAsJsonObject().get("counting_type").getAsInt();
                    usage[Math.max(0, Math.min(2, type))] += record.getAsJsonObject().get("count_value").getAsLong();
                    count++;
                }
            }
            JsonObject data = usage(mac, string(request, "cid"), string(request, "bid"), string(request, "pid"));
            data.addProperty("success_count", count);
            data.addProperty("fail_count", 0);
            data.addProperty("need_deduction", false);
            data.addProperty("billing_mode_changed", false);
            return reply(200, "ok", data);
        });
    }

    private static JsonObject usage(String mac, String cid, String bid, String pid) {
        long[] used = usageByMac.getOrDefault(String.valueOf(mac), new long[3]);
        JsonObject usage = new JsonObject();
        usage.addProperty("duration_usage", used[0]);
        usage.addProperty("token_usage", used[1]);
        usage.addProperty("photo_usage", used[2]);
        JsonObject threshold = new JsonObject();
        threshold.addProperty("duration_threshold", 0);
        threshold.addProperty("token_threshold", 0);
        threshold.addProperty("photo_threshold", 0);
        JsonObject billing = new JsonObject();
        billing.addProperty("billing_model", 1);
        billing.addProperty("license_expires_at", 0);
        JsonObject device = new JsonObject();
        device.addProperty("device_id", Math.abs(String.valueOf(mac).hashCode() % 100000));
        device.addProperty("device_name", "");
        device.addProperty("mac", mac);
        device.addProperty("cid", cid);
        device.addProperty("bid", bid);
        device.addProperty("pid", pid);
        JsonObject data = new JsonObject();
        data.add("usage", usage);
        data.add("threshold", threshold);
        data.add("billing", billing);
        data.add("device", device);
        return data;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static String reply(int code, String msg, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("show", 0);
        body.addProperty("msg", msg);
        if (data != null) body.add("data", data);
        return body.toString();
    }
}
