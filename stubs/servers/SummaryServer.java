package servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for iFlytek's summary service (com.selviro.ai.api.IflySolApi: full-text, template and
 * mind-map summaries as async tasks, then the result query). No language model is rebuilt: a task
 * is done at once; the summary is the transcript's first sentence of each paragraph, and the mind
 * map a Markdown outline with one branch per paragraph.
 */
final class SummaryServer {

    private static final Map<String, JsonObject> results = new ConcurrentHashMap<>();
    private static final AtomicInteger tasks = new AtomicInteger();

    private SummaryServer() {
    }

    static void register(LoopbackServer server) {
        server.on("/analyze/full_text_summary/async", r -> start(r, "full_text_summary"));
        server.on("/analyze/template_summary/async", r -> start(r, "template_summary"));
        server.on("/analyze/mind_map/async", r -> start(r, "mind_map"));
        server.on("/analyze/result/query", r -> {
            JsonObject result = results.get(String.valueOf(r.query.get("taskId")));
            if (result == null) return reply(9, "no such task", null);
            JsonObject info = new JsonObject();
            info.addProperty("task_id", r.query.get("taskId"));
            info.addProperty("status", "done");
            JsonObject data = new JsonObject();
            data.add("task_info", info);
            data.add("task_result", result);
            return reply(0, "success", data.toString());
        });
    }

    private static String start(LoopbackServer.Request r, String kind) {
        JsonObject request = JsonParser.parseString(r.text()).getAsJsonObject();
        StringBuilder summary = new StringBuilder();
        StringBuilder mindMap = new StringBuilder("# ").append(kind.equals("mind_map") ? "Outline" : "Summary").append('\n');
        for (JsonElement paragraph : request.getAsJsonArray("paragraphs")) {
            String text = paragraph.getAsJsonObject().get("ws").getAsString().trim();
            if (text.isEmpty()) continue;
            String first = text.split("(?<=[.!?。！？])", 2)[0];
            summary.append(summary.length() == 0 ? "" : " ").append(first);
            mindMap.append("- ").append(first).append('\n');
        }
        if (summary.length() == 0) return reply(20003, "empty text", null);
        JsonObject result = new JsonObject();
        result.addProperty(kind.equals("mind_map") ? "mind_map" : kind, kind.equals("mind_map") ? mindMap.toString() : summary.toString());
        String taskId = "sum" + tasks.incrementAndGet();
        results.put(taskId, result);
        return reply(0, "success", taskId);
    }

    private static String reply(int code, String desc, String data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("desc", desc);
        if (data != null) body.addProperty("data", data);
        return body.toString();
    }
}
